/*
 * Runs a list of parsed batch operations in three phases: file side effects that must come first,
 * one storage call that executes the whole list, then side effects and events that follow it. The
 * list is passed to the storage service with a flag that is true as soon as any operation's action
 * is in the transactional set. Pre-actions must run before executeBatch because a binary write
 * gets its file reference id filled in there. Both dependencies are filled by the container when
 * the constructor runs.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.prpcclientstore.control.ServiceRequester;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action.BatchOperationNonDatabaseActionRunner;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.BatchOperationData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.BatchOperationData.BatchOperationAction;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageException;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class BatchRunner {

	/**
	 * Actions whose presence makes the whole batch run as one storage transaction; GET_ITEMS and
	 * RUN_QUERY are not in it.
	 */
	private static final Set<BatchOperationAction> transactionalActions;
	 
	static {
		transactionalActions = new HashSet<BatchOperationAction>();

		// actions that require the whole batch to run in a transaction
		transactionalActions.add(BatchOperationAction.ADD_ACTION);
		transactionalActions.add(BatchOperationAction.WRITE_ITEM);
		transactionalActions.add(BatchOperationAction.WRITE_BINARY_ITEM);
		transactionalActions.add(BatchOperationAction.ADD_ACTION_WITH_ITEM_REFERENCE);
		transactionalActions.add(BatchOperationAction.DELETE_ITEM_WITH_ACTION);
	}
	
	@Inject
	BatchOperationNonDatabaseActionRunner nonDatabaseActionRunner;
	@Inject
	IStorageService storageService;
	
	public BatchRunner(){
		// Self-injection, so a plain new BatchRunner() gets both fields without the framework
		// building it.
		ContainerInjector.getInstance().inject(this);
	}
	
	// is one of the actions transactional or not
	private boolean isTransactional(List<BatchOperationData> operations){
		boolean foundTransactional = false;
		// Stops at the first match: for [GET_ITEMS, WRITE_ITEM, RUN_QUERY] it returns true at
		// index 1, and an empty list gives false.
		for(int i = 0; i < operations.size() && !foundTransactional; i++){
			BatchOperationData currentOperation = operations.get(i);
			foundTransactional = transactionalActions.contains(currentOperation.getAction());
		}
		
		return foundTransactional;
	}
	
	public List<Object> runBatch(List<BatchOperationData> operations, ServiceRequester serviceRequester) throws FileStorageException, SQLStorageException {
		List<Object> batchResult = null;
		
		boolean isTransactional = isTransactional(operations);

		// Checked before any pre-action, so a rejected batch copies no files and touches no
		// storage.
		if (isTransactional) {
			// RUN_QUERY actions cannot run in transactions
			for (BatchOperationData operation : operations) {
				if (operation.getAction() == BatchOperationAction.RUN_QUERY) {
					throw new SQLStorageException("A batch with runQuery must not contain transactional commands");
				}
			}
		}

		// A FileStorageException from any pre-action ends the batch before executeBatch is called.
		for(BatchOperationData operation : operations){
			nonDatabaseActionRunner.runPreAction(operation);
		}
		
		batchResult = storageService.executeBatch(operations, isTransactional);

		// Reached only if executeBatch returns normally; a storage exception skips all
		// post-actions and events.
		for(BatchOperationData operation : operations){
			nonDatabaseActionRunner.runPostAction(operation, serviceRequester);
		}

		return batchResult;
	}
}

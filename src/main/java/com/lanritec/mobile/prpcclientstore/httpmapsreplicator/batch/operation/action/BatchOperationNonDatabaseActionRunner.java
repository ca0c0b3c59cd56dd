/*
 * Performs the work around a batch that happens outside the database. runPreAction acts only on
 * WRITE_BINARY_ITEM: it derives a file extension from the source URL, gets a new file reference id
 * for it, stores that id on the operation and copies the file into local storage, letting
 * FileStorageException propagate. runPostAction acts on ADD_ACTION, ADD_ACTION_WITH_ITEM_REFERENCE
 * and DELETE_ITEM_WITH_ACTION, each firing the requester's action-added event. Failures in
 * post-action file or marker work are only logged as warnings, so they never undo a batch that
 * storage already executed.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.action;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.prpcclientstore.control.ServiceRequester;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.AddActionData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.BatchOperationData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.DeleteItemWithActionData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data.WriteBinaryItemData;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageException;
import com.lanritec.mobile.prpcclientstore.httpmapsreplicator.filestorage.FileStorageManager;
import com.lanritec.mobile.prpcclientstore.storage.IStorageService;
import com.lanritec.mobile.prpcclientstore.storage.SQLStorageException;

import java.io.File;

import javax.inject.Inject;

public class BatchOperationNonDatabaseActionRunner {

	@Inject
	FileStorageManager fileStorageManager;
	@Inject
	IStorageService storageService;

	public BatchOperationNonDatabaseActionRunner(){
		ContainerInjector.getInstance().inject(this);
	}
	
	public void runPostAction(BatchOperationData batchOperation , ServiceRequester serviceRequester){
		
		// The casts below rely on each action value being paired with its data subclass, as the
		// factory does.
		switch (batchOperation.getAction()) {
			case ADD_ACTION:
				createNotEmptyFile((AddActionData) batchOperation);
				serviceRequester.fireOnActionAddedEvent();
				break;
			case ADD_ACTION_WITH_ITEM_REFERENCE:
				serviceRequester.fireOnActionAddedEvent();
				break;
			case DELETE_ITEM_WITH_ACTION:
				deleteBinaryItem(batchOperation, serviceRequester);
				serviceRequester.fireOnActionAddedEvent();
				break;
			default:
				break;
		}

	}
	
	public void runPreAction(BatchOperationData batchOperation) throws FileStorageException{
		
		switch (batchOperation.getAction()) {
		case WRITE_BINARY_ITEM:
			writeBinaryItem(batchOperation);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Negligible add actions leave the queue marker file alone; the flag defaults to false.
	 */
	private void createNotEmptyFile(AddActionData addAction){		
		if (!addAction.isNegligible()){
			try {
				storageService.createQueueNotEmptyFile();
			} catch (SQLStorageException e) {
				ALog.w(BatchOperationNonDatabaseActionRunner.class.getName(), "Could not create NotEmptyFile !", e);
			}
		}
	}
	
	private void deleteBinaryItem(BatchOperationData deleteOperationData, ServiceRequester serviceRequester) {
		DeleteItemWithActionData deleteItemOperation = (DeleteItemWithActionData) deleteOperationData;
		String reference = deleteItemOperation.getFileReferenceId();
		// Uploading of the file is stopped before the file is removed.
		serviceRequester.stopUploadingBinaryItem(reference);
		try {
			fileStorageManager.removeFileByReference(reference);
		} catch (FileStorageException e) {
			ALog.w(BatchOperationNonDatabaseActionRunner.class.getSimpleName(), "Can't delete file with reference " + reference, e);
		}
	}
	
	/**
	 * Takes the text after the last separator and after its last dot: "/sdcard/pics/photo.jpg"
	 * gives "jpg", while "archive.", "README", null or "" give null.
	 */
	private String getExtension(String attachmentUrl) {
		String ext = null;
		if (attachmentUrl != null && attachmentUrl.length() > 0) {
			String fileName = attachmentUrl.substring(attachmentUrl.lastIndexOf(File.separator) + 1);
			int i = fileName.lastIndexOf('.');
			if (i > -1 && i + 1 < fileName.length()) {
				ext = fileName.substring(i + 1);
			}
		}
		return ext;
	}
	
	private void writeBinaryItem(BatchOperationData writeBinaryItemOperationData) throws FileStorageException {
		WriteBinaryItemData writeBinaryItemData = (WriteBinaryItemData) writeBinaryItemOperationData;
		// The extension may be null and is passed as is.
		String reference = fileStorageManager.createFileReferenceId(getExtension(writeBinaryItemData.getFileReferenceUrl()));
		// Set on the operation before the copy, so executeBatch later sees the id.
		writeBinaryItemData.setFileReferenceId(reference);
		
		fileStorageManager.copyAttachedFileToLocalStorage(writeBinaryItemData.getFileReferenceUrl(), reference);
	}	
}

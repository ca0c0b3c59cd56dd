/*
 * Base of every batch operation: holds the action kind fixed at construction, which the runners
 * switch on. toString gives, for example, "[action = WRITE_ITEM]".
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data;

public class BatchOperationData {
	
	public static enum BatchOperationAction {
		WRITE_ITEM,
		GET_ITEMS,
		ADD_ACTION,
		WRITE_BINARY_ITEM,
		ADD_ACTION_WITH_ITEM_REFERENCE,
		DELETE_ITEM_WITH_ACTION,
		RUN_QUERY
	}
	
	private BatchOperationAction action;

	public BatchOperationData(BatchOperationAction action) {
		this.action = action;
	}
	
	public BatchOperationAction getAction() {
		return action;
	}
	
	@Override
	public String toString() {
		return "[action = " + action.name() + "]"; 
	}
}

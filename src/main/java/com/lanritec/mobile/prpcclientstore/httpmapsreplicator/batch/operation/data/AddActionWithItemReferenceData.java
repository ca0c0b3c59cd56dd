/*
 * ADD_ACTION_WITH_ITEM_REFERENCE operation: metadata and data like an add action, plus the
 * referenced item's type and handle kept by HandleTypeData, with no flags.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data;

public class AddActionWithItemReferenceData extends HandleTypeData {
	
	private String metadata;
	private String data;
	
	public AddActionWithItemReferenceData(String metadata, String data, String itemType, String itemHandle) {
		super(BatchOperationAction.ADD_ACTION_WITH_ITEM_REFERENCE, itemType, itemHandle);
		this.metadata = metadata;
		this.data = data;
	}
	
	public String getData() {
		return data;
	}

	public String getMetadata() {
		return metadata;
	}		
}

/*
 * DELETE_ITEM_WITH_ACTION operation with type, handle, metadata and data; its file reference id
 * starts null and is read by the action runner after the batch to stop that upload and remove that
 * file.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data;

public class DeleteItemWithActionData extends HandleTypeData {
	
	private String metadata;
	private String data;
	private String fileReferenceId;

	public DeleteItemWithActionData(String itemType, String itemHandle, String metadata, String data) {
		super(BatchOperationAction.DELETE_ITEM_WITH_ACTION, itemType, itemHandle);
		this.metadata = metadata;
		this.data = data;
	}
	
	public String getData() {
		return data;
	}

	public String getFileReferenceId() {
		return fileReferenceId;
	}
	
	public String getMetadata() {
		return metadata;
	}

	public void setFileReferenceId(String fileReferenceId) {
		this.fileReferenceId = fileReferenceId;
	}
}

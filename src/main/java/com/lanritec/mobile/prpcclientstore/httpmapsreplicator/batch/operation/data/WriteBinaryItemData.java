/*
 * WRITE_BINARY_ITEM operation; the source URL comes from the factory, and the reference id starts
 * null until the action runner's pre-action fills it, before storage executes the batch.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data;

public class WriteBinaryItemData extends HandleTypeData {

	private String fileReferenceUrl;
	private String fileReferenceId;
	
	public WriteBinaryItemData(String itemType, String itemHandle, String fileReferenceUrl) {
		super(BatchOperationAction.WRITE_BINARY_ITEM, itemType, itemHandle);
		this.fileReferenceUrl = fileReferenceUrl;
	}
	
	public String getFileReferenceId() {
		return fileReferenceId;
	}
	
	public String getFileReferenceUrl() {
		return fileReferenceUrl;
	}
	
	public void setFileReferenceId(String fileReferenceId) {
		this.fileReferenceId = fileReferenceId;
	}
}

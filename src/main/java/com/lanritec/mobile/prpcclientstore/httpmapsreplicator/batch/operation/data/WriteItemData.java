/*
 * WRITE_ITEM operation carrying a data string for the item named by type and handle; it makes its
 * batch transactional.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data;

public class WriteItemData extends HandleTypeData {
	
	private String writeData;

	public WriteItemData(String itemType, String itemHandle, String writeData) {
		super(BatchOperationAction.WRITE_ITEM, itemType, itemHandle);
		this.writeData = writeData;
	}
	
	public String getWriteData() {
		return writeData;
	}	
}

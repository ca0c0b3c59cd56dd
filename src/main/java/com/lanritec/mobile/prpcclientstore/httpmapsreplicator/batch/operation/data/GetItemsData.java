/*
 * GET_ITEMS operation naming items by type and handle only.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data;

public class GetItemsData extends HandleTypeData {
	
	public GetItemsData(String itemType, String itemHandle) {
		super(BatchOperationAction.GET_ITEMS, itemType, itemHandle);
	}			
}

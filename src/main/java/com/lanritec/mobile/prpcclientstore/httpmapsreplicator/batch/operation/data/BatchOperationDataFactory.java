/*
 * Turns one operation, given as a map of string keys, into the matching typed operation object.
 * parseOperation reads the "action" string and picks a builder; each builder casts the map values
 * it needs, so an absent key leaves that field null and a value of the wrong type throws
 * ClassCastException. The class has no instances and holds no state.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data;

import java.util.List;
import java.util.Map;

public class BatchOperationDataFactory {

	private BatchOperationDataFactory() {

	}
	
	/**
	 * A flag key that is absent leaves the flag at its default false; only a present Boolean
	 * overrides it.
	 */
	private static BatchOperationData createAddActionData(Map<String, Object> operationData) {
		AddActionData addActionObject = new AddActionData((String) operationData.get("metadata"), (String) operationData.get("data"));
		
		Boolean isSilent = (Boolean) operationData.get("isSilent");
		if (isSilent != null) {
			addActionObject.setSilent(isSilent.booleanValue());
		}

		Boolean isLax = (Boolean) operationData.get("isLax");
		if (isLax != null) {
			addActionObject.setLax(isLax.booleanValue());
		}
		
		Boolean isNegligible = (Boolean) operationData.get("isNegligible");
		if (isNegligible != null) {
			addActionObject.setNegligible(isNegligible.booleanValue());
		}
		
		return addActionObject;
	}
	
	private static BatchOperationData createAddActionWithItemReferenceData(Map<String, Object> operationData) {
		// This builder reads "offlineStorageType" and "offlineStorageHandle", not the "type" and
		// "handle" keys the other builders use.
		return new AddActionWithItemReferenceData((String) operationData.get("metadata"), (String) operationData.get("data"), (String) operationData.get("offlineStorageType"), (String) operationData.get("offlineStorageHandle"));
	}
	
	private static BatchOperationData createDeleteItemWithActionData(Map<String, Object> operationData) {
		// Argument order follows the constructor: type, handle, metadata, data.
		return new DeleteItemWithActionData((String) operationData.get("type"), (String) operationData.get("handle"), (String) operationData.get("metadata"), (String) operationData.get("data"));
	}
	
	private static BatchOperationData createGetItemsData(Map<String, Object> operationData) {
		return new GetItemsData((String) operationData.get("type"), (String) operationData.get("handle"));
	}

	private static BatchOperationData createRunQueryData(Map<String, Object> operationData) {
		// "args" is cast to a list of objects and kept without copying its elements.
		return new RunQueryData((String) operationData.get("query"), (String) operationData.get("targetTableName"), (List<Object>) operationData.get("args"));
	}

	private static BatchOperationData createWriteBinaryItemData(Map<String, Object> operationData) {
		return new WriteBinaryItemData((String) operationData.get("type"), (String) operationData.get("handle"), (String) operationData.get("fileReference"));
	}
	
	private static BatchOperationData createWriteItemsData(Map<String, Object> operationData) {
		return new WriteItemData((String) operationData.get("type"), (String) operationData.get("handle"), (String) operationData.get("data"));
	}
	
	/**
	 * Example: {"action": "getItems", "type": "t", "handle": "h"} gives GetItemsData for t and h.
	 */
	public static BatchOperationData parseOperation(Map<String, Object> operationData) {
		final String actionString = (String) operationData.get("action");
		
		BatchOperationData operation = null;

		// The switch on a String throws NullPointerException when "action" is absent; an unknown
		// name throws IllegalArgumentException.
		switch(actionString) {
			case "writeItem": 
				operation = BatchOperationDataFactory.createWriteItemsData(operationData);
				break;
			case "getItems":
				operation = BatchOperationDataFactory.createGetItemsData(operationData);
				break;
			case "addAction":
				operation = BatchOperationDataFactory.createAddActionData(operationData);
				break;
			case "writeBinaryItem":
				operation = BatchOperationDataFactory.createWriteBinaryItemData(operationData);
				break;
			case "addActionWithItemReference":
				operation = BatchOperationDataFactory.createAddActionWithItemReferenceData(operationData);
				break;
			case "deleteItemWithAction":
				operation = BatchOperationDataFactory.createDeleteItemWithActionData(operationData);
				break;
			case "runQuery":
				operation = BatchOperationDataFactory.createRunQueryData(operationData);
				break;
			default:
				throw new IllegalArgumentException("Unrecognized operation action");
		}
		
		return operation;
	}
	
}

package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;

import java.util.HashMap;
import java.util.Map;

/**
 * Class responsible for central interaction with data operations - creating and storing them
 */
public class ReplicatedQueryTable {
	/**
	 * Supported operations that are available within HTTP maps replicator approach:
	 * 	- record insert
	 * 	- record soft-delete
	 * 	- apply soft-inserted records
	 * 	- apply soft-deleted records
	 *  - reject transaction for soft-deleted records
	 *  - reject transaction for soft-inserted data
	 * 	- truncating entire table
	 */
	public enum Operation {
		DELETE_RECORD, INSERT_RECORD, APPLY_SOFT_DELETED, APPLY_SOFT_UPSERTED, REJECT_SOFT_INSERTED_TRANSACTION, 
		REJECT_SOFT_DELETED_TRANSACTION, TRUNCATE_TABLE
	}
	private final Map<String, String> queryMap;
	private final CUDTableDef def;
	
	public ReplicatedQueryTable(CUDTableDef def) {
		this.queryMap = new HashMap<String, String>();
		this.def = def;
	}
	
	/**
	 * Queries are cached by operation name and table flag, so the statement built on the first call
	 * for a given pair is reused on later calls with that pair. A null result is cached too.
	 */
	public String getOperationQuery(final Operation operationType, final boolean isTemporaryTable) {
		String query = null;
		String key = operationType.toString() + ":" + isTemporaryTable;
		if(queryMap.containsKey(key))
			query = queryMap.get(key);
		else {
			switch (operationType) {
			case DELETE_RECORD:
				query = new SoftDeleteRecordDataOperation(def).build(isTemporaryTable);
				break;
			case INSERT_RECORD:
				query = new SoftInsertRecordDataOperation(def).build(isTemporaryTable);
				break;
			case APPLY_SOFT_DELETED:
				query = new ApplySoftDeletedDataOperation(def).build(isTemporaryTable);
				break;
			case APPLY_SOFT_UPSERTED:
				query = new ApplySoftInsertDataOperation(def).build(isTemporaryTable);
				break;
			case REJECT_SOFT_DELETED_TRANSACTION:
				query = new RejectSoftDeletedTransactionDataOperation(def).build(isTemporaryTable);
				break;
			case REJECT_SOFT_INSERTED_TRANSACTION:
				query = new RejectSoftInsertedTransactionDataOperation(def).build(isTemporaryTable);
				break;
			case TRUNCATE_TABLE:
				query = new TruncateTableDataOperation(def).build(isTemporaryTable);
				break;
			default:
				break;
			}
			// containsKey is used instead of a null check, so a cached null is not rebuilt on
			// every call.
			queryMap.put(key, query);
		}
		return query;
	}
	
	public CUDTableDef getTableDefinition() {
		return this.def;
	}
}

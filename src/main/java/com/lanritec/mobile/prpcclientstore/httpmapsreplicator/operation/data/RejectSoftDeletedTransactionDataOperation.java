package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;

/**
 * Operation used for rejecting all soft-deleted transactions - after canceling the transaction, we need to 
 * revert back the 'soft-flag' property. All those records have value == 1
 */
public class RejectSoftDeletedTransactionDataOperation extends BaseDataOperation {

	public RejectSoftDeletedTransactionDataOperation(CUDTableDef def) {
		super(def);
	}

	/**
	 * Returns null for a temporary table. The rejected deletes are undone by setting flag 1 back
	 * to 0, which makes those rows active again.
	 */
	public String build(boolean isTempTable) {
		String query = null;
		if (!isTempTable) {
			final StringBuilder builder = new StringBuilder("UPDATE ");
			builder.append(getActiveTableName());
			builder.append(" SET ").append("\"softflag.INTERNAL@\"").append(" = ").append(0);
			builder.append(" WHERE ").append("\"softflag.INTERNAL@\"").append(" = ").append(1);
			query = builder.toString();
		}
		return query;
	}
}

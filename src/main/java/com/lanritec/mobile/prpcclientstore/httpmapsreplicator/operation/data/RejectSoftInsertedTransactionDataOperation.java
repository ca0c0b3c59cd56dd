/*
 * Builds the SQL that discards the soft-inserted rows (soft flag 2) of the active SRC_ table by
 * deleting them outright.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;

/**
 * Operation used for rejecting all soft-inserted data from the active table
 */
public class RejectSoftInsertedTransactionDataOperation extends BaseDataOperation {

	public RejectSoftInsertedTransactionDataOperation(CUDTableDef def) {
		super(def);
	}

	public String build(boolean isTempTable) {
		String query = null;
		// Only the active table is handled; for a temporary table the method returns null.
		if (!isTempTable) {
			final StringBuilder builder = new StringBuilder();
			builder.append("DELETE FROM ").append(getActiveTableName());
			builder.append(" WHERE ").append("\"softflag.INTERNAL@\"").append(" = ").append(2);
			query = builder.toString();
		}
		return query;
	}
}

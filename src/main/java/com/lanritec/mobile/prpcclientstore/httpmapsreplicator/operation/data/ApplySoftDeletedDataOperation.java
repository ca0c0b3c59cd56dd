/*
 * Builds the SQL that permanently removes rows of the active SRC_ table whose soft flag is 1,
 * which marks them as soft-deleted.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;

/**
 * Operation used for commiting all soft-deleted records from the table.
 */
public class ApplySoftDeletedDataOperation extends BaseDataOperation {

	public ApplySoftDeletedDataOperation(CUDTableDef def) {
		super(def);
	}

	public String build(boolean isTempTable) {
		String query = null;
		// A temporary table gets no statement here, so the caller receives null.
		if (!isTempTable) {
			final StringBuilder builder = new StringBuilder();
			builder.append("DELETE FROM ");
			builder.append(getActiveTableName());
			builder.append(" WHERE ").append("\"softflag.INTERNAL@\"").append(" = ").append(1);
			query = builder.toString();
		}
		return query;
	}
}

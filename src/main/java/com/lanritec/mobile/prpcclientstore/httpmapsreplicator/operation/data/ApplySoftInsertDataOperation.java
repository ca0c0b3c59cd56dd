package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;

/**
 * Operation used for committing all soft-inserted records in the active data table. All those
 * records have the soft-flag value = 2. After applying them we set their value back to 0, as it means "active data record".
 */
public class ApplySoftInsertDataOperation extends BaseDataOperation {

	public ApplySoftInsertDataOperation(CUDTableDef def) {
		super(def);
	}

	/**
	 * Returns null for a temporary table, so only the SRC_ table is updated.
	 */
	public String build(boolean isTempTable) {
		String query = null;
		if (!isTempTable) {
			final StringBuilder builder = new StringBuilder("UPDATE ");
			builder.append(getActiveTableName());
			// Flag 2 marks rows inserted in the pending transaction; resetting them to 0 makes
			// them ordinary active rows.
			builder.append(" SET ").append("\"softflag.INTERNAL@\"").append(" = ").append(0);
			builder.append(" WHERE ").append("\"softflag.INTERNAL@\"").append(" = ").append(2);
			query = builder.toString();
		}
		return query;
	}
}

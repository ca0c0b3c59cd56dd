/*
 * Builds a parameterised UPDATE that soft-deletes one record of the active table, changing its
 * soft flag from 0 to 1 where all key columns match.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;

/**
 * This operation is responsible for creating and storing query statements used for soft-deleting
 * data from the active data table.
 */
public class SoftDeleteRecordDataOperation extends BaseDataOperation {

	public SoftDeleteRecordDataOperation(CUDTableDef def) {
		super(def);
	}

	public String build(boolean isTempTable) {
		String query = null;
		if (!isTempTable) {
			final StringBuilder sbDelete = new StringBuilder("UPDATE ");
			sbDelete.append(getActiveTableName());
			sbDelete.append(" SET ").append("\"softflag.INTERNAL@\"").append(" = ").append(1);
			sbDelete.append(" WHERE ");
			boolean firstKey = true;
			for (int i = 0; i < def.getKeysNumber(); i++) {
				if (!firstKey) {
					sbDelete.append(" AND ");
				}
				firstKey = false;

				// Each key adds a column = ? test in key order, so bound values must follow that
				// order.
				final Integer numberOfColumnKey = def.getKeyIndexes().get(i);
				sbDelete.append(addSquareBracketsWhenNecessary(def.getColumnNameByIndex(numberOfColumnKey))).append(" = ? ");
			}
			// E.g. keys id and a.b give WHERE id = ?  AND [a.b] = ?  AND the flag test; with no
			// keys only the flag test remains.
			if (!firstKey) {
				sbDelete.append(" AND ");
			}
			sbDelete.append("\"softflag.INTERNAL@\"").append(" = ").append(0);
			query = sbDelete.toString();
		}
		return query;
	}
}

/*
 * Builds a parameterised INSERT for one record into the TMP_ or SRC_ table, chosen by the flag;
 * the column list and the VALUES placeholders grow in step, so their counts always match.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;

/**
 * This operation is responsible for creating and storing queries used for inserting data
 * to the active data table.
 */
public class SoftInsertRecordDataOperation extends BaseDataOperation {

	public SoftInsertRecordDataOperation(CUDTableDef def) {
		super(def);
	}

	public String build(boolean isTempTable) {
		final StringBuilder sbInsert = new StringBuilder();
		sbInsert.append("INSERT INTO ");
		if (isTempTable)
			sbInsert.append("TMP_");
		else
			sbInsert.append("SRC_");
		sbInsert.append(def.getTableName());

		final StringBuilder sbValues = new StringBuilder();
		sbInsert.append(" (");
		sbValues.append(" (");

		boolean first = true;
		for (int i = 0; i < def.getColumnsNumber(); i++) {
			if (!first) {
				sbInsert.append(", ");
				sbValues.append(", ");
			}

			first = false;
			sbInsert.append(addSquareBracketsWhenNecessary(def.getColumnNameByIndex(i)));
			sbValues.append("?");
		}

		// Only the active table gets the soft-flag column, with its own placeholder bound last;
		// e.g. columns a and b.c give INSERT INTO SRC_T (a, [b.c], "softflag.INTERNAL@") VALUES
		// (?, ?, ?).
		if (!isTempTable) {
			sbInsert.append(", ").append("\"softflag.INTERNAL@\"");
			sbValues.append(", ?");
		}

		sbInsert.append(")");
		sbValues.append(")");
		sbInsert.append(" VALUES ").append(sbValues);
		return sbInsert.toString();
	}
}

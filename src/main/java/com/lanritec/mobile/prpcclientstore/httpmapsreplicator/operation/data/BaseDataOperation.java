/*
 * Base for the data operations: holds the table definition and gives subclasses the SRC_-prefixed
 * active table name and dot-aware column quoting.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;

public abstract class BaseDataOperation {

	protected CUDTableDef def;

	public BaseDataOperation(CUDTableDef def) {
		this.def = def;
	}

	/**
	 * For example a.b becomes [a.b] while id stays id.
	 */
	public static String addSquareBracketsWhenNecessary(String columnName) {
		String name;
		if (columnName.indexOf('.') != -1)
			name = "[" + columnName + "]";
		else
			name = columnName;
		return name;
	}

	protected String getActiveTableName() {
		return "SRC_" + def.getTableName();
	}
}

/*
 * Builds a CREATE VIEW statement that selects the named columns from the given table, used as is
 * without a prefix, and leaves out rows whose soft flag is 2.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.schema;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operation responsible for building view schema operations - view used for filtering rejected 
 * inserted transactions from feed data
 */
public class CreateViewSchemaOperation implements BaseSchemaOperation {

	private String viewName;
	private String tableName;
	private JSONArray tableColumns;

	public CreateViewSchemaOperation(String viewName, String tableName, JSONArray tableColumns) {
		this.viewName = viewName;
		this.tableName = tableName;
		this.tableColumns = tableColumns;
	}

	public String build() throws JSONException {
		final StringBuilder sbView = new StringBuilder("CREATE VIEW ").append(viewName);
		sbView.append(" AS ").append("SELECT ");
		for (int i = 0; i < tableColumns.length(); i++) {
			final JSONObject column = tableColumns.getJSONObject(i);
			final String columnName = column.getString("name");
			if (columnName.indexOf('.') != -1) {
				sbView.append("[" + columnName + "]");
			} else {
				sbView.append(columnName);
			}
			// The comma is written only between columns, so the last column is followed directly
			// by FROM.
			if ((i + 1) != tableColumns.length()) {
				sbView.append(", ");
			}
		}
		sbView.append(" FROM ").append(tableName).append(" WHERE ");
		// Rows flagged 1 still pass this filter; only soft-inserted rows (flag 2) are hidden.
		sbView.append("\"softflag.INTERNAL@\"").append(" != ").append(2);
		return sbView.toString();
	}
}

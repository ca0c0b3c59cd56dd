/*
 * Builds the CREATE TABLE IF NOT EXISTS statement for a TMP_ table from a JSON array of column
 * descriptions, each needing name, type and isKey and optionally maxLength. Column definitions and
 * the key list are built side by side, and the soft-flag column is appended to both, so it is part
 * of the primary key.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.schema;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Operation used for creating temporary table - with additional soft-flag column
 */
public class CreateTemporaryTableSchemaOperation implements BaseSchemaOperation {

	private String tableName;
	private JSONArray tableColumns;

	public CreateTemporaryTableSchemaOperation(String tableName, JSONArray tableColumns) {
		this.tableName = tableName;
		this.tableColumns = tableColumns;
	}

	public String build() throws JSONException {
		final StringBuilder sbCreate = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sbCreate.append("TMP_").append(tableName).append(" (");
		final StringBuilder sbKeyColumns = new StringBuilder();
		for (int i = 0; i < tableColumns.length(); i++) {
			final JSONObject column = tableColumns.getJSONObject(i);
			final String columnName = column.getString("name");

			// Upper-casing with Locale.US keeps names like text matching the enum whatever the
			// device locale; an unknown type makes valueOf throw.
			final DATA_TYPES columnType = DATA_TYPES.valueOf(column.getString("type").toUpperCase(Locale.US));

			String dataType;
			if (column.has("maxLength")) {
				dataType = columnType.getTypeValue(column.getInt("maxLength"));
			} 
			else {
				dataType = columnType.getTypeValue();
			}

			final Boolean keyColumn = column.getBoolean("isKey");

			// we need to concat [] when column name contains '.'
			if (columnName.indexOf('.') != -1) {
				sbCreate.append("[" + columnName + "]");
			} 
			else {
				sbCreate.append(columnName);
			}

			sbCreate.append(" ").append(dataType);
			if(keyColumn) {
				if (columnName.indexOf('.') != -1) {
					sbKeyColumns.append("[" + columnName + "]").append(", ");
				}
				else {
					sbKeyColumns.append(columnName).append(", ");
				}
			}
			sbCreate.append(", ");
		}
		// when building a temporary table we always need to add soft-flag column
		sbCreate.append("\"softflag.INTERNAL@\"").append(" INTEGER DEFAULT 0, ");
		sbKeyColumns.append("\"softflag.INTERNAL@\"");
		// Example: id (number, key) and x.y (text, maxLength 20) give TMP_T (id BIGINT, [x.y]
		// VARCHAR(20), "softflag.INTERNAL@" INTEGER DEFAULT 0,  PRIMARY KEY (id,
		// "softflag.INTERNAL@")).
		sbCreate.append(" PRIMARY KEY (").append(sbKeyColumns).append("))");
		return sbCreate.toString();
	}
}

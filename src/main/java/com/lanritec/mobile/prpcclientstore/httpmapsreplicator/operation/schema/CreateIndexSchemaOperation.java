package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.schema;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Operation used for creating table indexes. There are two types of indexes - soft-flag values
 * and data-related columns
 */
public class CreateIndexSchemaOperation implements BaseSchemaOperation {

	private boolean softFlagIndex;
	private int indexNumber;
	private JSONArray index;
	private String tableName;

	// used for soft-delete index
	public CreateIndexSchemaOperation(String tableName) {
		this.tableName = tableName;
		softFlagIndex = true;
	}

	// used for data-column indexes
	public CreateIndexSchemaOperation(String tableName, JSONArray index, int indexNumber) {
		this.tableName = tableName;
		this.index = index;
		this.indexNumber = indexNumber;
	}

	/**
	 * Builds names such as SRC_T_idx3 for data indexes and SRC_T_idx_soft for the flag index.
	 * Distinct indexNumber values keep data index names unique.
	 */
	public String build() throws JSONException {
		final StringBuilder sbCreate = new StringBuilder("CREATE INDEX ");
		sbCreate.append("SRC_").append(this.tableName)
				.append("_idx");
		if (!softFlagIndex) {
			sbCreate.append(indexNumber);
		} else {
			sbCreate.append("_soft");
		}
		sbCreate.append(" ON ").append("SRC_").append(this.tableName).append("(");
		if (!softFlagIndex) {
			//  for non-soft flag index we need to consider whether column is with '.' inside
			boolean firstIndex = true;
			for (int i = 0; i < index.length(); i++) {
				if (!firstIndex) {
					sbCreate.append(", ");
				}
				firstIndex = false;
				// Each entry is a column optionally followed by a direction. "a.b DESC" splits at
				// the first whitespace into [a.b] and DESC.
				final String[] splitByAsc = index.getString(i).split("[ \t\n\f\r]", 2);
				String sortByColumn = splitByAsc[0];
				if (sortByColumn.indexOf('.') != -1) {
					sortByColumn = "[" + sortByColumn + "]";
				}
				sbCreate.append(sortByColumn);
				if (splitByAsc.length == 2) {
					sbCreate.append(" " + splitByAsc[1]);
				}
			}
		} else {
			sbCreate.append("\"softflag.INTERNAL@\"");
		}
		sbCreate.append(")");
		return sbCreate.toString();
	}
}

/*
 * Marks the schema operations and maps their column type names to SQL column types.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.schema;

public interface BaseSchemaOperation {
	enum DATA_TYPES {
		TEXT, NUMBER, DATETIME, DATE, TIME, REAL, BOOLEAN;

		public String getTypeValue() {
			return getTypeValue(0);
		}

		/**
		 * A maxLength of 0, which the no-argument form passes, keeps TEXT; any other value turns
		 * TEXT into VARCHAR, e.g. 40 gives VARCHAR(40); other types ignore it.
		 */
		public String getTypeValue(int maxLength) {
			String type;
			switch (this) {
			case NUMBER:
			case BOOLEAN:
				type = "BIGINT";
				break;
			case DATETIME:
			case DATE:
			case TIME:
				type = "DATETIME";
				break;
			case REAL:
				type = "REAL";
				break;
			case TEXT:
				type = "TEXT";
				if(maxLength != 0) {
					type = "VARCHAR(" + maxLength + ")";
				}
				break;
			default:
				type = "TEXT";
				break;
			}
			return type;
		}
	}
}

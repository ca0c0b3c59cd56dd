package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.operation.data;

import com.lanritec.mobile.prpcclientstore.control.CUDTableDef;

/**
 * Operation used for soft-deleting all data records from the active data table
 */
public class TruncateTableDataOperation extends BaseDataOperation {

	private static String QUERY = "UPDATE %s SET \"softflag.INTERNAL@\" = 1 WHERE \"softflag.INTERNAL@\" = 0";

	public TruncateTableDataOperation(CUDTableDef def) {
		super(def);
	}

	public String build(boolean isTempTable) {
		// The flag is ignored, and the SRC_ table is always used. Active rows become soft-deleted
		// instead of being removed.
		return String.format(QUERY, getActiveTableName());
	}
}

/*
 * RUN_QUERY operation holding query text, target table name and argument list as given;
 * BatchRunner rejects it in any batch that also has a transactional action.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data;

import java.util.List;

public class RunQueryData extends BatchOperationData {
	
	private String query;
	private String targetTableName;
	private List<Object> arguments;

	public RunQueryData(String query, String targetTableName, List<Object> arguments) {
		super(BatchOperationAction.RUN_QUERY);
		this.query = query;
		this.targetTableName = targetTableName;
		this.arguments = arguments;
	}
	
	public List<Object> getArguments() {
		return arguments;
	}
	
	public String getQuery() {
		return query;
	}
	
	public String getTargetTableName() {
		return targetTableName;
	}
}

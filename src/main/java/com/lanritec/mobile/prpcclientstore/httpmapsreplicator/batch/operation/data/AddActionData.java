/*
 * ADD_ACTION operation carrying metadata and data strings plus three flags that stay false unless
 * the factory finds their keys. Only isNegligible is read by the shown code: the action runner
 * skips the queue not-empty file for negligible actions.
 */
package com.lanritec.mobile.prpcclientstore.httpmapsreplicator.batch.operation.data;

public class AddActionData extends BatchOperationData {

	private String metadata;
	private String data;
	private boolean isSilent;
	private boolean isLax;
	private boolean isNegligible;
	
	public AddActionData(String metadata, String data) {
		super(BatchOperationAction.ADD_ACTION);
		this.metadata = metadata;
		this.data = data;
	}
	
	public String getData() {
		return data;
	}

	public String getMetadata() {
		return metadata;
	}
	
	public boolean isLax() {
		return isLax;
	}
	
	public boolean isNegligible() {
		return isNegligible;
	}
	
	public boolean isSilent() {
		return isSilent;
	}
	
	public void setLax(boolean isLax) {
		this.isLax = isLax;
	}
	
	public void setNegligible(boolean isNegligible) {
		this.isNegligible = isNegligible;
	}
	
	public void setSilent(boolean isSilent) {
		this.isSilent = isSilent;
	}
}

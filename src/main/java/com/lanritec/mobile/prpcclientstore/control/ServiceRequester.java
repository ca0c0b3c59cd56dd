/*
 * Lets callers signal an added action or stop uploading one binary item.
 */
package com.lanritec.mobile.prpcclientstore.control;

public interface ServiceRequester {
	void fireOnActionAddedEvent();

	void stopUploadingBinaryItem(String fileReferenceId);
}

/*
 * Receives sync progress values with their step, and the final outcome: failure, abort or success.
 */
package com.lanritec.mobile.prpcclientstore.control;

import com.lanritec.mobile.prpcclientstore.ErrorCode;

public interface ControlManager {
	void fireProgressEvent(double d ,int step);

	void onFailure(ErrorCode errCode, String errMsg);

	void onAborted();

	void onSucceed();
}

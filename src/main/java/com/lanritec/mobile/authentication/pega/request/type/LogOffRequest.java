/*
 * Log-off request that carries only the URL the factory built with the log-off activity; it adds
 * no headers or post parameters.
 */
package com.lanritec.mobile.authentication.pega.request.type;

import com.lanritec.mobile.authentication.pega.request.Request;
import com.lanritec.mobile.utils.filerequester.FileRequester;

public class LogOffRequest extends Request {
    public LogOffRequest(FileRequester fileRequester, String url) {
        super(fileRequester, url);
    }
}

/*
 * Transport that carries encoded messages and supplies its own JavaScript side.
 */
package com.lanritec.mobile.bridge;

import com.lanritec.mobile.plugin.JavaScriptAppender;

public interface Channel {
	void sendAsync(final String data);
	void purge();
	void dispose();
	void getJavascriptImplementation(JavaScriptAppender appender);
}

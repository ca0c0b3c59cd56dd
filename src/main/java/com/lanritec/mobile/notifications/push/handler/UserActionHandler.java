/*
 * Contract for notification user-action handlers: a predicate decides whether handleUserAction
 * runs.
 */
package com.lanritec.mobile.notifications.push.handler;

import android.content.Context;
import android.content.Intent;

public interface UserActionHandler
{
	boolean canHandleUserAction(Intent intent);

	void handleUserAction(Intent intent, Context context);
}

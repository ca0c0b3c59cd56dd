/*
 * Dispatches a notification user action to the first registered handler whose canHandleUserAction
 * accepts the intent, so registration order sets priority. An intent that no handler accepts is
 * dropped silently.
 */
package com.lanritec.mobile.notifications.push.handler;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class UserActionsManager
{

	private List<UserActionHandler> handlers = new ArrayList<>();

	public void manageUserAction(Intent intent, Context context)
	{
		for (UserActionHandler handler : handlers)
		{
			if (handler.canHandleUserAction(intent))
			{
				handler.handleUserAction(intent, context);
				break;
			}
		}
	}

	/**
	 * Registration of {@link UserActionHandler}. The order of registration is important.
	 */
	public void registerHandler(UserActionHandler handler)
	{
		// A handler equal to one already registered is ignored, so it keeps its first position.
		if (!handlers.contains(handler))
		{
			handlers.add(handler);
		}
	}
}

/*
 * Handles a tapped notification action by dismissing the notification and closing the notification
 * pane. It launches the app's launch activity when the action is a foreground one, then forwards
 * the notification's extras to NotificationService as an OnNotification event. canHandleUserAction
 * accepts every intent. Within UserActionsManager, this handler therefore sees only intents that
 * earlier handlers declined, and no handler registered after it ever runs. ContainerInjector fills
 * notificationService in the constructor, before any other method can use it.
 */
package com.lanritec.mobile.notifications.push.handler.impl;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanritec.mobile.activity.runner.RequestCodeGenerator;
import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.notifications.NotificationBroadcastReceiver;
import com.lanritec.mobile.notifications.NotificationEvent;
import com.lanritec.mobile.notifications.NotificationService;
import com.lanritec.mobile.notifications.Utils;
import com.lanritec.mobile.notifications.actions.NotificationAction;
import com.lanritec.mobile.notifications.categories.NotificationCategory;
import com.lanritec.mobile.notifications.push.handler.UserActionHandler;

import java.util.Date;

import javax.inject.Inject;

import org.json.JSONObject;

public class JavaScriptUserActionHandler implements UserActionHandler
{

	@Inject
	NotificationService notificationService;

	public JavaScriptUserActionHandler()
	{
		super();
		ContainerInjector.getInstance().inject(this);
	}

	/**
	 * Defaults to foreground: an unknown category, an unknown action or activation mode 0 all give
	 * true. Only an action that is found with a non-zero mode gives false.
	 */
	private boolean isActionForeground(String categoryName, String actionName)
	{
		boolean isForeground = true;
		NotificationCategory category = notificationService.getCategory(categoryName);

		if (category != null)
		{
			NotificationAction action = category.getAction(actionName);

			// activation mode 0 means foreground
			if (action != null && action.getActivationMode() != 0)
			{
				isForeground = false;
			}
		}
		return isForeground;
	}

	private void startHybridActivity(Context context)
	{
		Context appContext = context;
		Intent startIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());

		context.startActivity(startIntent);
	}

	@Override
	public boolean canHandleUserAction(Intent intent)
	{
		return true;
	}

	@Override
	public void handleUserAction(Intent intent, Context context)
	{
		// cancel notification
		String notificationId = intent.getStringExtra("hc_notification_id");
		// The id string is mapped to the int that NotificationManager.cancel takes through
		// RequestCodeGenerator. Without an id extra nothing is cancelled, but the rest of the
		// handling still runs.
		if (notificationId != null)
		{
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(RequestCodeGenerator.getRequestCode(notificationId));
		}

		String actionName = intent.getStringExtra("hc_notification_action");
		String title = intent.getStringExtra("hc_notification_title");
		String alertBody = intent.getStringExtra("hc_notification_message");
		// A missing repeat interval reads as 0.
		int repeatInterval = intent.getIntExtra("hc_notification_repeat_interval", 0);
		Date fireDate = Utils.dateFromString(intent.getStringExtra("hc_notification_fire_date"));
		String soundName = intent.getStringExtra("hc_notification_sound_name");
		String category = intent.getStringExtra("hc_notification_category");
		JSONObject userInfo = NotificationBroadcastReceiver.getCustomFields(intent);
		JSONObject actionsPayload = NotificationBroadcastReceiver.getActionsPayload(intent);
		JSONObject userAction = NotificationBroadcastReceiver.getUserAction(intent);
		String type = intent.getStringExtra("hc_notification_type");
		NotificationEvent.Type notificationType = NotificationEvent.typeFromString(type);

		// Close the system dialogs: close the notification pane
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		context.sendBroadcast(it);

		boolean actionForeground = isActionForeground(category, actionName);
		if (actionForeground)
		{
			startHybridActivity(context);
		}

		// The event is sent after any launch, whether or not the action was a foreground one.
		NotificationEvent.OnNotification notificationEvent = NotificationEvent
				.createOnNotificationEvent(notificationId, notificationType, title, alertBody, fireDate, soundName, repeatInterval, category, 0,
						userInfo, actionsPayload, userAction);
		notificationService.sendEvent(notificationEvent);
	}

}

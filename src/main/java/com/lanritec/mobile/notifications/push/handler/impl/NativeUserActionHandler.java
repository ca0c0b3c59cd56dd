/*
 * Handles notification actions whose payload names a URL by sending the user's response to that
 * URL over OkHttp, without opening the app. Both interface methods parse the JSON actions-payload
 * extra and look up the entry keyed by the action name. They take its "url", and handleUserAction
 * also takes its "method" and "params". handleUserAction first cancels the notification and closes
 * the notification pane. It then queues the request on the given HttpClient. The callback only
 * logs, so no outcome reaches the caller.
 */
package com.lanritec.mobile.notifications.push.handler.impl;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.activity.runner.RequestCodeGenerator;
import com.lanritec.mobile.notifications.NotificationBroadcastReceiver;
import com.lanritec.mobile.notifications.push.handler.UserActionHandler;
import com.lanritec.mobile.utils.net.HttpClient;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeUserActionHandler implements UserActionHandler
{
	private HttpClient httpClient;

	public NativeUserActionHandler(HttpClient httpClient)
	{
		this.httpClient = httpClient;
	}

	/**
	 * Builds the form fields from the action's params plus the user's reply. Example: params
	 * {"id":"7","n":3,"Message":"x"} with userText "ok" give id=7 and Message=ok. n is skipped
	 * because it is not a String, and the params' Message is skipped so the reply is the only
	 * Message. Null params give just the reply, and an empty userText adds nothing.
	 */
	private FormBody.Builder buildFormBody(JSONObject userAction, JSONObject params)
	{
		FormBody.Builder formBodyBuilder = new FormBody.Builder();
		if (params != null)
		{
			Iterator<String> iterator = params.keys();
			while (iterator.hasNext())
			{
				String key = iterator.next();
				Object value = params.opt(key);
				// only string params are added; the "Message" key is reserved for the user's reply text
				if (value != null && value instanceof String && !key.equals("Message"))
				{
					formBodyBuilder.add(key, (String) value);
				}
				else
				{
					ALog.w("NativeNotificationHandler",
							String.format("Unable to add request param with key: %s, and value: %s", key, value));
				}
			}
		}
		// section user response
		String userText = userAction.optString("userText");
		if (!TextUtils.isEmpty(userText))
		{
			formBodyBuilder.add("Message", userText);
		}
		return formBodyBuilder;
	}

	/**
	 * Returns actionsPayload[actionName][payloadKey], or null when the payload or action entry is
	 * missing or the value is not a JSON object.
	 */
	private JSONObject getActionPayloadObject(String actionName, String payloadKey, JSONObject actionsPayload)
	{
		JSONObject object = null;
		if (actionsPayload != null)
		{
			JSONObject actionObject = actionsPayload.optJSONObject(actionName);
			if (actionObject != null)
			{
				object = actionObject.optJSONObject(payloadKey);
			}
		}
		return object;
	}

	/**
	 * Same lookup as a string: null when the payload or action entry is missing, and optString's
	 * empty string for a missing key.
	 */
	private String getActionPayloadString(String actionName, String payloadKey, JSONObject actionsPayload)
	{
		String object = null;
		if (actionsPayload != null)
		{
			JSONObject actionObject = actionsPayload.optJSONObject(actionName);
			if (actionObject != null)
			{
				object = actionObject.optString(payloadKey);
			}
		}
		return object;
	}

	@Override
	public boolean canHandleUserAction(Intent intent)
	{
		try
		{
			boolean canHandle = false;
			// Both extras must be present. A payload that fails to parse is logged and declines
			// the intent.
			if (intent.hasExtra("hc_notification_actions_payload") && intent.hasExtra("hc_notification_action"))
			{
				JSONObject payload = new JSONObject(intent.getStringExtra("hc_notification_actions_payload"));
				String actionName = intent.getStringExtra("hc_notification_action");
				String userAction = getActionPayloadString(actionName, "url", payload);
				// A missing url key gives an empty string, not null, so an empty url is left to
				// later handlers.
				canHandle = !TextUtils.isEmpty(userAction);
			}
			return canHandle;
		}
		catch (JSONException e)
		{
			ALog.e("NativeNotificationHandler", "Wrong format of actions payload", e);
		}
		return false;
	}

	@Override
	public void handleUserAction(Intent intent, Context context)
	{
		try
		{
			String notificationId = intent.getStringExtra("hc_notification_id");
			if (notificationId != null)
			{
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(RequestCodeGenerator.getRequestCode(notificationId));
			}
			Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.sendBroadcast(it);

			// A payload that does not parse lands in the catch below after the notification is
			// already cancelled, so it is dismissed with no request sent.
			JSONObject payload = new JSONObject(intent.getStringExtra("hc_notification_actions_payload"));
			String actionName = intent.getStringExtra("hc_notification_action");
			String url = getActionPayloadString(actionName, "url", payload);
			String method = getActionPayloadString(actionName, "method", payload);
			// URLUtil.isValidUrl rejects an empty url, so an entry without a url only logs.
			if (URLUtil.isValidUrl(url))
			{
				FormBody.Builder formBodyBuilder;
				JSONObject userResponse;
				method = method == null || method.isEmpty() ? "POST" : method;
				ALog.d("NativeNotificationHandler", "Requesting action url: " + url);
				userResponse = NotificationBroadcastReceiver.getUserAction(intent);
				// Without a user-action extra no request is made, and only an error is logged.
				if (userResponse != null)
				{
					JSONObject params = getActionPayloadObject(actionName, "params", payload);
					formBodyBuilder = buildFormBody(userResponse, params);
					Request.Builder requestBuilder = new Request.Builder().url(url);
					// Method names match in any letter case, and unknown names fall to POST. GET
					// attaches no body, so the built form is unused for it.
					switch (method.toUpperCase(Locale.getDefault()))
					{
						case "GET":
							requestBuilder.get();
							break;
						case "DELETE":
							requestBuilder.delete(formBodyBuilder.build());
							break;
						case "PUT":
							requestBuilder.put(formBodyBuilder.build());
							break;
						case "PATCH":
							requestBuilder.patch(formBodyBuilder.build());
							break;
						case "POST":
						default:
							requestBuilder.post(formBodyBuilder.build());
							break;
					}
					requestBuilder.header("Content-Type", "application/x-www-form-urlencoded");
					Request request = requestBuilder.build();
					httpClient.newCall(request).enqueue(new Callback()
					{
						@Override
						public void onFailure(Call call, IOException e)
						{
							ALog.e("NativeNotificationHandler", "Error occurred during request for push action", e);
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException
						{
							// Only responses outside 2xx are logged, with their body when present.
							// Successful responses are ignored.
							if (!response.isSuccessful())
							{
								ALog.e("NativeNotificationHandler",
										String.format(Locale.getDefault(),
												"Request with url: %s failed. Response with code: %d and message: %s",
												response.request().url(),
												response.code(),
												response.message()));
								final ResponseBody body = response.body();
								if (body != null)
								{
									ALog.e("NativeNotificationHandler","Response body: " + body.string());
								}
							}
						}
					});
				}
				else
				{
					ALog.e("NativeNotificationHandler", "User action is missing!");
				}
			}
			else
			{
				ALog.d("NativeNotificationHandler", "Invalid url: ");
			}
		}
		catch (JSONException e)
		{
			ALog.e("NativeNotificationHandler", "Wrong format of actions payload", e);
		}
	}
}

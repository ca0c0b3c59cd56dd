/*
 * Sends a push token to the application server and registers the notification categories the
 * server returns. The task acts as a PushNotificationService callback: onSuccess starts it with
 * the token, and doInBackground posts a form with the token and device identifiers. A 200 reply
 * has its JSON body searched for a categories array, which is added to NotificationService. Any
 * other status triggers one retry under the legacy activity name, and for that retry only the
 * status is checked. Network errors are logged and the task returns nothing.
 */
package com.lanritec.mobile.notifications.push;

import com.lanritec.commontools.androidlogger.ALog;
import com.lanritec.mobile.notifications.NotificationException;
import com.lanritec.mobile.notifications.NotificationService;
import com.lanritec.mobile.notifications.categories.NotificationCategories;
import com.lanritec.mobile.notifications.categories.NotificationCategory;
import com.lanritec.mobile.utils.concurrency.ParallelAsyncTask;
import com.lanritec.mobile.utils.net.HttpClient;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationsRegistrationTask extends ParallelAsyncTask<String, Void, Void>
        implements PushNotificationService.Callback {

    private static final int HTTP_OK = 200;

    private final String applicationUrl;
    private final String webViewId;
    private final String deviceId;
    private final String nativeAppId;

    private NotificationService notificationService;
    private HttpClient httpClient;

    public PushNotificationsRegistrationTask(HttpClient httpClient, NotificationService notificationService, String applicationUrl, String webViewId, String deviceId, String nativeAppId) {
        this.applicationUrl = applicationUrl;
        this.webViewId = webViewId;
        this.deviceId = deviceId;
        this.nativeAppId = nativeAppId;
        this.httpClient = httpClient;
        this.notificationService = notificationService;
    }

    private void registerCategories(JSONArray categoriesJson) throws JSONException {
        List<NotificationCategory> parsedCategories = NotificationCategories.fromJSON(categoriesJson);
        notificationService.addCategories(parsedCategories);
    }

    /**
     * Every request carries the same six fields; only pyActivity differs between the general call
     * and the legacy call.
     */
    private FormBody createRequestBody(String pushToken, String activity) {
        return new FormBody.Builder().add("pyActivity", activity).add("platform", "Android").add("pushToken", pushToken).add("webViewID", webViewId).add("deviceID", deviceId).add("nativeAppID", nativeAppId).build();
    }

    private Request prepareRegistrationRequest(FormBody formData) {
        Request.Builder builder = new Request.Builder();
        builder.url(applicationUrl).header("Content-Type", "application/x-www-form-urlencoded").post(formData);
        return builder.build();
    }

    /**
     * Called only for 200 replies. A missing body, a missing categories key, an unreadable body or
     * invalid JSON each end in a log line with no categories added, and none of these cases counts
     * as a failed registration.
     */
    private void handleResponse(Response response) {
        try {
            if (response.body() == null) {
                ALog.d("PushNotificationsRegistrationTask", "No categories will be registered as response body is empty.");
            } else {
                String responseBody = response.body().string();

                JSONObject responseJson = new JSONObject(responseBody);

                if (!responseJson.has("categories")) {
                    ALog.d("PushNotificationsRegistrationTask", "No categories will be registered as categories field is empty.");
                } else {
                    // getJSONArray throws JSONException when categories is not an array, and the
                    // catch below only logs it.
                    registerCategories(responseJson.getJSONArray("categories"));
                }
            }
        } catch (IOException | JSONException e) {
            ALog.d("PushNotificationsRegistrationTask", "Unable to interpret response body", e);
        }
    }

    /**
     * A non-200 status from the legacy call is only logged; no further retry follows.
     */
    private void registerInLegacyMode(String pushToken) throws IOException {
        // Creating request with legacy pyActivity and without categories field.
        FormBody legacyRequestBody = createRequestBody(pushToken, "pzRegisterPushNotificationToken");
        Request legacyRequest = prepareRegistrationRequest(legacyRequestBody);
        Response legacyResponse = httpClient.newCall(legacyRequest).execute();

        if (legacyResponse.code() == HTTP_OK) {
            ALog.d("PushNotificationsRegistrationTask", "Successfully registered pushToken using legacy mode.");
        } else {
            ALog.e("PushNotificationsRegistrationTask", "PushToken registration using legacy mode failed! " + "Response with code: " + legacyResponse.code());
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            // Only the first parameter is read; onSuccess passes a single token.
            String pushToken = params[0];

            // Creating request with new pyActivity and categories field.
            FormBody generalRequestBody = createRequestBody(pushToken, "pyRegisterPushNotificationsTokenAndCategories");
            Request generalRequest = prepareRegistrationRequest(generalRequestBody);
            Response generalResponse = httpClient.newCall(generalRequest).execute();

            if (generalResponse.code() == HTTP_OK) {
                ALog.d("PushNotificationsRegistrationTask", "Successfully registered pushToken.");
                handleResponse(generalResponse);
            } else {
                ALog.d("PushNotificationsRegistrationTask", "PushToken registration failed! " + "Retrying to register using legacy mode...");
                // An IOException from the legacy call propagates to the catch below, just like one
                // from the general call.
                registerInLegacyMode(pushToken);
            }

        } catch (IOException e) {
            ALog.e("PushNotificationsRegistrationTask", "Registration request failed", e);
        }

        return null;
    }

    @Override
    public void onFailure(NotificationException e) {
        // Only logs the error; no request is sent when the token could not be obtained.
        ALog.e("PushNotificationsRegistrationTask", "Unable to register for push notifications: " + e.getMessage());
    }

    @Override
    public void onSuccess(String pushToken) {
        ALog.d("PushNotificationsRegistrationTask", "Push token: " + pushToken + " obtained successfully, registering received token on server side...");

        // Hands the token to doInBackground through executeParallel, where it arrives as
        // params[0].
        executeParallel(pushToken);
    }
}

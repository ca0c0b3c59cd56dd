/*
 * Checks the motion plugin end to end. Robolectric's sensor manager is given pressure,
 * linear-acceleration and gravity sensors before the page starts. The page then starts watches
 * through the bridge, sensor events or an activity recognition result are fed in, and the data
 * messages addressed to the starting call are read. Each watch is stopped by a separate call whose
 * answer is awaited under that call's own id. Other tests cover an activity sensor stopped right
 * after registering and the errors for a missing watch id, a watch never started, an unavailable
 * sensor and a watch lost when the API is injected again.
 */
package com.lanritec.mobile.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.lanritec.mobile.bridge.PagePlayer;
import com.lanritec.mobile.motion.sensor.activity.ActivityIntentService;
import com.lanritec.mobile.motion.sensor.activity.ActivitySensor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MotionTest {

    private PagePlayer page;
    private ShadowSensorManager sensors;
    /**
     * Incremented before every call, so each call gets a new id above the ones PagePlayer uses
     * itself and its messages can be told apart.
     */
    private long callbackId = 1000;

    @Before
    public void startPage() throws Exception {
        // The sensors are added before PagePlayer.start, so they are already present when the
        // container comes up.
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        for (int type : new int[] {Sensor.TYPE_PRESSURE, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GRAVITY}) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }
        page = PagePlayer.start();
        page.apiInjected();
    }

    @After
    public void stopServer() {
        PagePlayer.stopServing();
    }

    /**
     * Returns the call's id as a string because the watch's data messages come back with that id
     * as their destination, which awaitMessage matches on.
     */
    private String start(String sensor, int watchId) throws Exception {
        page.call(++callbackId, "Motion", "start" + sensor, new JSONObject().put("watchId", watchId).put("interval", 50));
        return String.valueOf(callbackId);
    }

    /**
     * The stop is a new call whose answer, onFinished or onError, is awaited under the stop call's
     * own id. The watch id goes as bare data, not inside an object.
     */
    private JSONObject stop(String sensor, int watchId, String answer) throws Exception {
        page.call(++callbackId, "Motion", "stop" + sensor, watchId);
        return page.awaitMessage(String.valueOf(callbackId), answer);
    }

    /**
     * Looks the sensor up by type from the same manager the plugin uses and sends one event,
     * timestamp 1, to every registered listener.
     */
    private void send(int type, float... values) {
        Sensor sensor = ((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).setTimestamp(1).build());
    }

    @Test
    public void altimeterDeviceMotionAndActivitySendDataUntilStopped() throws Exception {
        String altimeter = start("Altimeter", 1);
        send(Sensor.TYPE_PRESSURE, 1013.25f);
        // Data events without a pressure key may come first, so await keeps taking messages until
        // one has it. 1013.25 hPa is the standard sea-level pressure, hence the expected altitude
        // of about 0 within 0.5.
        JSONObject pressure = PagePlayer.await(() -> {
            JSONObject data = page.awaitMessage(altimeter, "onDataEvent").getJSONObject("data");
            return data.has("pressure") ? data : null;
        });
        assertEquals(0, pressure.getDouble("altitude"), 0.5);
        stop("Altimeter", 1, "onFinished");

        String motion = start("DeviceMotion", 2);
        send(Sensor.TYPE_LINEAR_ACCELERATION, 1, 2, 3);
        // Early motion events may lack acceleration or its x, so the wait continues until one has
        // them. z must equal the third value sent, 3.
        JSONObject acceleration = PagePlayer.await(() -> {
            JSONObject data = page.awaitMessage(motion, "onDataEvent").getJSONObject("data").optJSONObject("acceleration");
            return data != null && data.has("x") ? data : null;
        });
        assertEquals(3, acceleration.getDouble("z"), 0);
        stop("DeviceMotion", 2, "onFinished");

        String activity = start("Activity", 3);
        // Starting the activity watch registers a PendingIntent with the activity recognition API,
        // not necessarily at once, so the test waits for one and takes the first.
        PendingIntent registered = PagePlayer.await(() -> ActivityRecognition.ActivityRecognitionApi.getRegisteredPendingIntents().isEmpty()
                ? null : ActivityRecognition.ActivityRecognitionApi.getRegisteredPendingIntents().get(0));
        // The result lists two detected activities with confidences 80 and 20. The test expects
        // them back as walking above 0 and still equal to 20.
        Intent result = new Intent().putParcelableArrayListExtra(ActivityRecognitionResult.EXTRA_ACTIVITIES,
                new ArrayList<>(Arrays.asList(new DetectedActivity(7, 80), new DetectedActivity(3, 20))));
        registered.send(RuntimeEnvironment.getApplication(), 0, result);
        Intent started;
        // Sending the pending intent only records a service start, so started services are taken
        // until the one for ActivityIntentService, which is then created and run by hand.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ActivityIntentService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildIntentService(ActivityIntentService.class, started).create().handleIntent();
        JSONObject walking = PagePlayer.await(() -> {
            JSONObject data = page.awaitMessage(activity, "onDataEvent").getJSONObject("data");
            return data.optInt("walking") > 0 ? data : null;
        });
        assertEquals(20, walking.getInt("still"));
        stop("Activity", 3, "onFinished");
        // Stopping the activity watch must leave no pending intent registered.
        assertTrue(ActivityRecognition.ActivityRecognitionApi.getRegisteredPendingIntents().isEmpty());
    }

    @Test
    public void anActivitySensorStoppedWhileConnectingStartsNoUpdates() {
        // The sensor is unregistered before the main looper is idled, and afterwards no pending
        // intent may be registered.
        ActivitySensor sensor = new ActivitySensor(50);
        sensor.registerForEvents();
        sensor.unregisterForEvents();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ActivityRecognition.ActivityRecognitionApi.getRegisteredPendingIntents().isEmpty());
    }

    @Test
    public void watchesNeedAnIdAStartedSensorAndEndWithAReload() throws Exception {
        // A start without watchId must be refused with a message naming watchId. Stopping watch 9,
        // never started, must give an error naming ALTIMETER, and the pedometer, for which no
        // sensor was added, must be reported as not available.
        page.call(++callbackId, "Motion", "startAltimeter", new JSONObject().put("interval", 50));
        assertTrue(page.awaitMessage(String.valueOf(callbackId), "onError").getJSONObject("data").getString("message").contains("watchId"));
        assertTrue(stop("Altimeter", 9, "onError").getJSONObject("data").getString("message").contains("ALTIMETER"));
        page.call(++callbackId, "Motion", "startPedometer", new JSONObject().put("watchId", 4).put("interval", 50));
        assertTrue(page.awaitMessage(String.valueOf(callbackId), "onError").getJSONObject("data").getString("message").contains("not available"));

        start("Altimeter", 5);
        send(Sensor.TYPE_PRESSURE, 1000f);
        // After watch 5 is running, the API is injected again and the bridge settled. Stopping the
        // watch afterwards must answer onError, since the watch no longer exists.
        page.webView.getBridge().injectLaunchbox();
        page.settle();
        stop("Altimeter", 5, "onError");
    }
}

/*
 * Exposes motion sensors to JavaScript in a WebView. Each start call creates a sensor through the
 * injected factory and registers it for events. It then schedules a repeating CollectTask on the
 * shared executor, built from the sensor's data handler and the caller's callback. The sensor and
 * its scheduled future are both stored under the caller's watchId. A stop call or a repeated start
 * with that id cancels the future before unregistering the sensor, and onDestroy and onReload do
 * this for every watch.
 */
package com.lanritec.mobile.motion;

import android.webkit.JavascriptInterface;

import com.lanritec.mobile.di.ContainerInjector;
import com.lanritec.mobile.motion.sensor.CollectTask;
import com.lanritec.mobile.motion.sensor.DataHandler;
import com.lanritec.mobile.motion.sensor.MotionFactory;
import com.lanritec.mobile.motion.sensor.MotionSensor;
import com.lanritec.mobile.plugin.JavaScriptAppender;
import com.lanritec.mobile.plugin.JavaScriptCallback;
import com.lanritec.mobile.plugin.JavaScriptPlugin;
import com.lanritec.mobile.plugin.JavaScriptPluginContext;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The Motion class key tasks are:
 *   - Start and stop the collection of data from the available sensors
 */
public class Motion extends JavaScriptPlugin {


    @Inject ScheduledThreadPoolExecutor executor;
    @Inject MotionFactory motionFactory;

    /**
     * Keyed by the caller's watchId; a repeated start with the same id stops the earlier sensor and
     * replaces the entry.
     */
    Map<Integer, MotionSensor> sensorHandler;
    /**
     * Futures of the collect tasks, kept under the same watchId as the matching sensor in
     * sensorHandler.
     */
    Map<Integer, ScheduledFuture> scheduledFutureMap;

    /**
     * Selects which sensor the factory builds in startSensor.
     */
    public enum SensorName {
        ACTIVITY, ALTIMETER, DEVICE_MOTION, PEDOMETER
    }

    public Motion(JavaScriptPluginContext context) {
        super(context);
        // The module must be added before inject, since it supplies the executor and factory
        // bindings that fill the injected fields.
        ContainerInjector.getInstance().addModule(new MotionModule(context.getActivityContext()));
        ContainerInjector.getInstance().inject(this);

        this.sensorHandler = new HashMap<Integer, MotionSensor>();
        this.scheduledFutureMap = new HashMap<Integer, ScheduledFuture>();
    }

    private void cancelCollectTask(int watchId) {
        ScheduledFuture sf = scheduledFutureMap.get(watchId);
        // cancel(false) does not interrupt a collection already running; it only stops later runs.
        sf.cancel(false);
        scheduledFutureMap.remove(watchId);
    }

    private void cancelCollectTasks() {
        for (Iterator<ScheduledFuture> iterator = scheduledFutureMap.values().iterator(); iterator.hasNext();) {
            iterator.next().cancel(false);
        }
        scheduledFutureMap.clear();
    }

    private Map<String, Object> createErrorPayload(String errorMessage) {
        Map<String, Object> errorPayload = new HashMap<String, Object>();
        errorPayload.put("message", errorMessage);
        return errorPayload;
    }

    private void scheduleCollectTask(int watchId, int interval, DataHandler dataHandler, JavaScriptCallback callback) {
        // The first run comes 50 ms after scheduling. The period is the requested interval raised
        // to at least 50 ms, so 20 gives 50 and 200 stays 200.
        ScheduledFuture<?> sf = executor.scheduleAtFixedRate(new CollectTask(dataHandler, callback),
                MotionUtils.calculateTimerTaskDelay(),
                MotionUtils.calculateCollectionInterval(interval), TimeUnit.MILLISECONDS);
        scheduledFutureMap.put(watchId, sf);
    }

    private void startSensor(SensorName sensorName, Object options, JavaScriptCallback callback) {
        // Numbers arrive from JavaScript as BigDecimal values in a map; intValue drops any
        // fraction, so 100.7 becomes 100.
        Map<String, BigDecimal> argsMap = (Map<String, BigDecimal>)options;

        if (!argsMap.containsKey("watchId")) {
            callback.call("onError", createErrorPayload("No value for 'watchId' specified in options."));
            return;
        }

        int watchId = argsMap.get("watchId").intValue();
        int interval = argsMap.get("interval").intValue();

        MotionSensor sensor = motionFactory.createByOptions(sensorName, interval);
        // Availability is checked before the earlier entry is touched, so a failed start leaves an
        // existing watch with that id running.
        if (!sensor.isAvailable()) {
            callback.call("onError", createErrorPayload("Sensor '" + sensorName + "' is not available on this device."));
            return;
        }

        // remove both reads and drops the earlier sensor; its future is cancelled before the
        // sensor stops sending events.
        MotionSensor previous = sensorHandler.remove(watchId);
        if (previous != null) {
            cancelCollectTask(watchId);
            previous.unregisterForEvents();
        }

        sensor.registerForEvents();

        scheduleCollectTask(watchId, interval, sensor.getDataHandler(), callback);
        sensorHandler.put(watchId, sensor);

    }

    private void stopSensor(SensorName sensorName, Object options, JavaScriptCallback callback) {
        // Here options is the watchId itself, not a map. The sensor name only labels the error
        // message; the lookup uses the watchId alone.
        int watchId = ((BigDecimal)options).intValue();

        MotionSensor sensor = sensorHandler.get(watchId);
        if (sensor == null) {
            callback.call("onError", createErrorPayload("Cannot find registered sensor: " + sensorName));
            return;
        }

        cancelCollectTask(watchId);
        sensor.unregisterForEvents();

        sensorHandler.remove(watchId);

        callback.call("onFinished", null);
    }

    private void unregisterSensors() {
        for (Iterator<MotionSensor> iterator = sensorHandler.values().iterator(); iterator.hasNext();) {
            iterator.next().unregisterForEvents();
        }
        sensorHandler.clear();
    }

    @Override
    public void appendJavascript(JavaScriptAppender javaScriptAppender) {
        javaScriptAppender.appendFile("js/motion.js", false);
    }

    @Override
    public String getName() {
        return "Motion";
    }

    @Override
    public void onDestroy() {
        // Futures are cancelled before sensors are unregistered, so no new collection starts after
        // its sensor is unregistered.
        cancelCollectTasks();
        unregisterSensors();
    }

    @Override
    public void onReload() {
        // Same cleanup as onDestroy, so a reloaded page starts with no watches.
        cancelCollectTasks();
        unregisterSensors();
    }

    /**
     * Each method from here on can be called from the page's JavaScript and forwards its fixed
     * SensorName to startSensor or stopSensor.
     */
    @JavascriptInterface
    public void startActivity(Object options, JavaScriptCallback callback) {
        startSensor(SensorName.ACTIVITY, options, callback);
    }

    @JavascriptInterface
    public void startAltimeter(Object options, JavaScriptCallback callback) {
        startSensor(SensorName.ALTIMETER, options, callback);
    }

    @JavascriptInterface
    public void startDeviceMotion(Object options, JavaScriptCallback callback) {
        startSensor(SensorName.DEVICE_MOTION, options, callback);
    }

    @JavascriptInterface
    public void startPedometer(Object options, JavaScriptCallback callback) {
        startSensor(SensorName.PEDOMETER, options, callback);
    }

    @JavascriptInterface
    public void stopActivity(Object options, JavaScriptCallback callback) {
        stopSensor(SensorName.ACTIVITY, options, callback);
    }

    @JavascriptInterface
    public void stopAltimeter(Object options, JavaScriptCallback callback) {
        stopSensor(SensorName.ALTIMETER, options, callback);
    }

    @JavascriptInterface
    public void stopDeviceMotion(Object options, JavaScriptCallback callback) {
        stopSensor(SensorName.DEVICE_MOTION, options, callback);
    }

    @JavascriptInterface
    public void stopPedometer(Object options, JavaScriptCallback callback) {
        stopSensor(SensorName.PEDOMETER, options, callback);
    }

}

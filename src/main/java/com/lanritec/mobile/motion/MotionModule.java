/*
 * Dagger module added on top of BaseModule's graph. It supplies a sensor manager and an activity
 * recognition client, both built from the given context, plus one shared scheduler for the collect
 * tasks.
 */
package com.lanritec.mobile.motion;

import android.content.Context;
import android.hardware.SensorManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.lanritec.mobile.di.BaseModule;
import com.lanritec.mobile.motion.sensor.MotionFactory;
import com.lanritec.mobile.motion.sensor.activity.ActivitySensor;
import com.lanritec.mobile.motion.sensor.devicemotion.DMSensor;
import dagger.Module;
import dagger.Provides;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import javax.inject.Singleton;

@Module(
        addsTo = BaseModule.class,
        injects = { ActivitySensor.class, DMSensor.class, MotionFactory.class, Motion.class },
        library = true
)
public class MotionModule {
    private final Context context;

    public MotionModule(Context context) {
        this.context = context;
    }

    @Provides
    public GoogleApiClient provideGoogleApiClient() {
        // The client is built with the activity recognition API but is not connected here, and
        // each call returns a new client.
        return new GoogleApiClient.Builder(context).addApi(ActivityRecognition.API).build();
    }

    @Provides
    @Singleton
    public ScheduledThreadPoolExecutor provideScheduledThreadPoolExecutor() {
        // Two core threads run every scheduled collect task, so a third task due while two slow
        // ones are running waits for a free thread.
        return new ScheduledThreadPoolExecutor(2);
    }

    @Provides
    public SensorManager provideSensorManager() {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

}

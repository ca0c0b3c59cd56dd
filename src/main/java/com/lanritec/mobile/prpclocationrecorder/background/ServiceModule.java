/*
 * Supplies the graph that injects TrackerService, built around the one service instance passed to
 * the constructor. The service serves as the Context and as the source of system services and
 * location clients. Incoming messages on the Messenger go to a MessageHandler bound to the
 * service.
 */
package com.lanritec.mobile.prpclocationrecorder.background;

import android.content.Context;
import android.os.Messenger;
import android.os.PowerManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageHandler;
import com.lanritec.mobile.prpclocationrecorder.common.servicecommunication.MessageSender;

import java.util.Timer;

import javax.inject.Singleton;

import dagger.Provides;

/**
 * The tracker service's own graph, whole by itself: the service is its Context and receives the
 * messages of its Messenger; one MessageSender, location client and Timer for the service.
 */
@dagger.Module(injects = TrackerService.class, library = true)
public class ServiceModule {

    private final TrackerService service;

    public ServiceModule(TrackerService service) {
        this.service = service;
    }

    @Provides
    Context provideContext() {
        return service;
    }

    @Provides
    Messenger provideMessenger() {
        // Not a singleton: each injection builds a new Messenger with its own handler.
        return new Messenger(new MessageHandler(service));
    }

    @Provides
    @Singleton
    MessageSender provideMessageSender() {
        return new MessageSender();
    }

    @Provides
    PowerManager providePowerManager() {
        return (PowerManager) service.getSystemService(Context.POWER_SERVICE);
    }

    @Provides
    @Singleton
    GoogleApiClient provideGoogleApiClient() {
        return new GoogleApiClient.Builder(service).addApi(LocationServices.API).build();
    }

    @Provides
    FusedLocationProviderClient provideFusedLocationProviderClient() {
        return LocationServices.getFusedLocationProviderClient(service);
    }

    @Provides
    @Singleton
    Timer provideTimer() {
        // A daemon thread, so pending countdown tasks do not keep the JVM running; the name marks
        // the thread.
        return new Timer("TrackerCountdown", true);
    }
}

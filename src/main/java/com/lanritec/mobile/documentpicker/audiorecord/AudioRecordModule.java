/*
 * Supplies the audio recording objects for AudioRecordActivity's child graph, built on top of
 * BaseModule. Every provider is @Singleton, so within one such graph the controller, its Counter,
 * the recorder and its MediaRecorder are each created once. The Counter provider reuses the
 * controller method's name and differs only in parameter types.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

import android.media.MediaRecorder;

import com.lanritec.mobile.di.BaseModule;
import com.lanritec.mobile.utils.SystemTimeProvider;
import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module(addsTo = BaseModule.class, injects = {AudioRecordActivity.class}, library = true)
public class AudioRecordModule {

    @Provides
    @Singleton
    AudioRecorder provideAudioRecorder() {
        return new AudioRecorder(new MediaRecorder());
    }

    @Provides
    @Singleton
    AudioRecordViewController provideAudioRecordViewController(Counter counter, AudioRecorder recorder) {
        return new AudioRecordViewController(counter, recorder);
    }

    @Provides
    @Singleton
    Counter provideAudioRecordViewController(Scheduler scheduler, SystemTimeProvider timeProvider) {
        return new Counter(scheduler, timeProvider);
    }

    @Provides
    @Singleton
    SystemTimeProvider provideSystemTime() {
        return new SystemTimeProvider();
    }

    @Provides
    @Singleton
    Scheduler providerScheduler() {
        return new Scheduler();
    }
}

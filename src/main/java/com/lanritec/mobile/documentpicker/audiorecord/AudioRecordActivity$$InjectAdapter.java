/*
 * Injects AudioRecordActivity's audioRecordViewController field from the object graph. attach
 * looks up the controller binding by key, injectMembers copies its value into the field, and get
 * constructs an activity and injects it. The false flag leaves the activity unscoped. The
 * controller is listed under injectBindings because it fills a field, not a constructor argument.
 */
package com.lanritec.mobile.documentpicker.audiorecord;

import dagger.internal.Linker;
import dagger.internal.Binding;

import java.util.Set;

/**
 * A {@code Binding} implementation which injects
 * members of {@link com.lanritec.mobile.documentpicker.audiorecord.AudioRecordActivity}.
 */
public final class AudioRecordActivity$$InjectAdapter extends Binding<AudioRecordActivity> {
    private Binding<AudioRecordViewController> audioRecordViewController;

    /** Creates a new adapter. */
    public AudioRecordActivity$$InjectAdapter() {
        super("com.lanritec.mobile.documentpicker.audiorecord.AudioRecordActivity", "members/com.lanritec.mobile.documentpicker.audiorecord.AudioRecordActivity", false, AudioRecordActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        audioRecordViewController = (Binding<AudioRecordViewController>) linker.requestBinding("com.lanritec.mobile.documentpicker.audiorecord.AudioRecordViewController", AudioRecordActivity.class, getClass().getClassLoader());
    }

    @Override
    public AudioRecordActivity get() {
        AudioRecordActivity result = new AudioRecordActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
        injectBindings.add(audioRecordViewController);
    }

    @Override
    public void injectMembers(AudioRecordActivity object) {
        // Writes the package-private field directly, so that field must not become private.
        object.audioRecordViewController = audioRecordViewController.get();
    }
}

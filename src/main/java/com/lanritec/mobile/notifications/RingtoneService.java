/*
 * Plays a notification sound and a short vibration. It records which notification id started the
 * current sound, so only a stop request for that same id silences it. Both public methods are
 * synchronized on the shared instance, so play and stop calls never interleave while they read or
 * replace the ringtone and id fields.
 */
package com.lanritec.mobile.notifications;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Ringtone service responsible for ringing notifications
 */
@Singleton
public class RingtoneService {

    protected Ringtone ringtone;
    protected String notificationId;

    private Context context;

    @Inject
    public RingtoneService(Context context){
        this.context = context;
    }

    private Uri getSoundUri(String soundName) {
        Uri uri;

        if ("default".equals(soundName)) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        } else {

            //strip file type from sound names

            if(soundName.contains(".")) {
                soundName = soundName.substring(0, soundName.lastIndexOf('.'));
            }

            uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundName);
        }

        return uri;
    }

    private void vibrate(){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    public synchronized void playRingtone(final String notificationId, String soundName) {
        // A null sound name skips everything, including the vibration and the id update.
        if (soundName == null) {
            return;
        }

        this.notificationId = notificationId;

        // Stopping any sound still playing keeps at most one ringtone audible.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }

        Uri uri = getSoundUri(soundName);
        ringtone = RingtoneManager.getRingtone(context, uri);

        // getRingtone can return null, and the vibration below still runs.
        if(ringtone != null) {
            ringtone.play();
        }

        vibrate();
    }

    public synchronized void stopPlaying(String notificationId){
        // A stop for an older id leaves a newer notification's sound playing.
        if(notificationId.equals(this.notificationId)
                && ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }
}

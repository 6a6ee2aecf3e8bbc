// Stand-in for com.yzq.zxinglibrary.android.BeepManager of the zxing scanner library (not served
// by a registry): a short tone and/or vibration after a successful scan.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public class BeepManager {
    private static final long VIBRATE_DURATION = 200L;
    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep = true;
    private boolean vibrate = true;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * Prepares the tone when beeping is on; no tone is played while the ringer is not normal.
     */
    public synchronized void updatePrefs() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        boolean canBeep = playBeep && (audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
        if (canBeep && toneGenerator == null) {
            try {
                // This stub sounds a generated beep through ToneGenerator at volume 80 of 100 on
                // the music stream, unlike the library, which plays its bundled beep sound file
                // through a MediaPlayer.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        } else if (!canBeep) {
            close();
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}

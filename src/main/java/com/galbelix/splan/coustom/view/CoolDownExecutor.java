package com.galbelix.splan.coustom.view;

import android.os.Handler;
import android.os.Looper;

/**
 * A countdown of whole seconds on the main thread: onStart once, onProcess with the seconds
 * left after each second, onEnd at 0.
 */
public abstract class CoolDownExecutor {
    protected int duration;
    private int timeLeft;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeLeft--;
            if (timeLeft <= 0) {
                onEnd();
            } else {
                onProcess(timeLeft);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CoolDownExecutor(int duration) {
        this.duration = duration;
    }

    public abstract void onStart();

    public abstract void onProcess(int curTimeLeft);

    public abstract void onEnd();

    public void coolDown() {
        handler.removeCallbacks(tick);
        timeLeft = duration;
        onStart();
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the countdown and ends it at once.
     */
    public void immediatelyCooldown() {
        handler.removeCallbacks(tick);
        onEnd();
    }
}

package com.galbelix.splan.coustom.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Copy of an AnimationDrawable that calls onAnimationFinish once all frames have been shown.
 */
public abstract class CustomAnimationDrawable extends AnimationDrawable {
    private final Handler finishHandler = new Handler(Looper.getMainLooper());

    public CustomAnimationDrawable(AnimationDrawable aniDrawable) {
        for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
            addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
        }
    }

    /**
     * The callback runs on the main thread after the sum of the frame durations; with one-shot
     * off it still fires after the first pass.
     */
    @Override
    public void start() {
        super.start();
        finishHandler.removeCallbacksAndMessages(null);
        finishHandler.postDelayed(this::onAnimationFinish, sumFrameDurations());
    }

    private int sumFrameDurations() {
        int total = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            total += getDuration(i);
        }
        return total;
    }

    public abstract void onAnimationFinish();
}

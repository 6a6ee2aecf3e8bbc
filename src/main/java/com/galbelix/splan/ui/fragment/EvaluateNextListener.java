package com.galbelix.splan.ui.fragment;

public interface EvaluateNextListener {
    /**
     * Single callback; the caller passes its current ball count as curBallCount.
     */
    void onNextListener(int curBallCount);
}

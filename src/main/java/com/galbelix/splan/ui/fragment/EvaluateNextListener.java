package com.galbelix.splan.ui.fragment;

public interface EvaluateNextListener {
    /**
     * Single callback; the caller passes the step to show next.
     */
    void onNextListener(int step);
}

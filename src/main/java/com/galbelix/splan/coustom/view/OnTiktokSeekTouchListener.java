/*
 * Callback reporting a seek touch, with a flag that is true when the touch starts.
 */
package com.galbelix.splan.coustom.view;

public interface OnTiktokSeekTouchListener {
    void onSeekTouchListener(boolean isStart);
}

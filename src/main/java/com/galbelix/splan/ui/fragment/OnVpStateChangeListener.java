package com.galbelix.splan.ui.fragment;

/**
 * Single callback carrying one boolean show flag on change.
 */
public interface OnVpStateChangeListener {

    void onVpStateChangeListener(boolean show);
}

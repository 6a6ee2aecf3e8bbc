package com.galbelix.splan.ui.fragment;

/**
 * Single callback carrying whether the chart pager is scrolling.
 */
public interface OnVpStateChangeListener {

    void onVpStateChangeListener(boolean scroll);
}

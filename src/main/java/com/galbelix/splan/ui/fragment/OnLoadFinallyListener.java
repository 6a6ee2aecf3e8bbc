package com.galbelix.splan.ui.fragment;

/**
 * Reports the chart index and whether loading has reached the last page.
 */
public interface OnLoadFinallyListener {

    void loadFinallyListener(int index, boolean loadFinally);
}

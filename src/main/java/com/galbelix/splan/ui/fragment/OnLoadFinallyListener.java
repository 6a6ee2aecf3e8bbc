package com.galbelix.splan.ui.fragment;

/**
 * Reports a step number and whether the loaded data is network data.
 */
public interface OnLoadFinallyListener {

    void loadFinallyListener(int step, boolean isNetData);
}

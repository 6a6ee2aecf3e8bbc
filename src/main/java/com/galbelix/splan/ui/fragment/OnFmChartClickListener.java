package com.galbelix.splan.ui.fragment;

/**
 * Click callback carrying a type together with a position index.
 */
public interface OnFmChartClickListener {

    void onFmChartClickListener(int type, int position);
}

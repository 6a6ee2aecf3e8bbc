package com.galbelix.splan.ui.fragment;

/**
 * Click callback carrying the page position together with the item index in that page.
 */
public interface OnFmChartClickListener {

    void onFmChartClickListener(int parentPos, int childPos);
}

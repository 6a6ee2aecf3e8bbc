package com.galbelix.splan.coustom.view;

import android.view.View;

/**
 * Receives the tapped view itself, so one listener can tell several views apart.
 */
public interface MyIbClickListener {
    /**
     * 点击事件
     * @param view 点击View
     */
    void IbClickListener(View view);
}

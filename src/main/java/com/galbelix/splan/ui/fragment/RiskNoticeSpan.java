package com.galbelix.splan.ui.fragment;

import android.text.style.ForegroundColorSpan;

/**
 * Highlights the key part of the risk notice in the app's green.
 */
public class RiskNoticeSpan extends ForegroundColorSpan {
    public RiskNoticeSpan() {
        super(0xFFA6D02F);
    }
}

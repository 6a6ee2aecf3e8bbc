/*
 * Subclasses the Material TabLayout and passes each of the three standard view constructors
 * straight to the parent, so it can be built from code or inflated from XML.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 *  TabLayout子布局
 */

public class TabLayoutChild extends TabLayout {
    public TabLayoutChild(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument form.
     */
    public TabLayoutChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutChild(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void getTextView(){
    }
}

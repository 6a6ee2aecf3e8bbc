/*
 * Reuses the web base setup, then sets the customer-service title, hides the left back control and
 * shows the right.
 */
package com.galbelix.splan.ui.activity;

import android.os.Bundle;

import com.galbelix.splan.R;

public class AcContactUs extends AcWebBase {


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle(getString(R.string.splan_custom_service)).setLeftBackGone().setRightBackVisible();
    }
}

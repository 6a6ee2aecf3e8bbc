/*
 * Activity that runs its parent's init unchanged and adds nothing else.
 */
package com.galbelix.splan.ui.activity;

import android.os.Bundle;

public class AcBannerWeb extends AcWebBase {
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }
}

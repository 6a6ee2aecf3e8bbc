/*
 * Binds AcSuiLoginSure's confirm button and back icon by id under the given root, failing with the
 * field name if a view is missing or of the wrong type. unbind sets both fields back to null.
 */
package com.galbelix.splan.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;

public class AcSuiLoginSure_ViewBinding implements Unbinder {
    private AcSuiLoginSure target;

    @UiThread
    public AcSuiLoginSure_ViewBinding(AcSuiLoginSure target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AcSuiLoginSure_ViewBinding(AcSuiLoginSure target, View source) {
        this.target = target;

        target.suiLoginSureMtv = Utils.findRequiredViewAsType(source, R.id.mtv_sui_login_sure, "field 'suiLoginSureMtv'", MyTextView.class);
        target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_top_bar_back, "field 'backIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        AcSuiLoginSure target = this.target;
        // Calling unbind twice throws, because the first call already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.suiLoginSureMtv = null;
        target.backIv = null;
    }
}

/*
 * Connects FmEvaluateStart's four bound view fields to the views of its layout and releases them
 * again. The constructor looks each id up in source through Butter Knife's findRequiredViewAsType,
 * which casts to the given class and throws when a view is missing, naming the field from the
 * quoted string. unbind nulls the fields and the stored target, so a second call throws
 * IllegalStateException.
 */
package com.galbelix.splan.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.STextView;
import com.galbelix.splan.coustom.view.TagTextView;

public class FmEvaluateStart_ViewBinding implements Unbinder {
    private FmEvaluateStart target;

    public FmEvaluateStart_ViewBinding(FmEvaluateStart target, View source) {
        this.target = target;

        target.backIv = Utils.findRequiredViewAsType(source, R.id.ib_top_bar_back, "field 'backIv'", ImageView.class);
        target.tagTv = Utils.findRequiredViewAsType(source, R.id.tv_top_bar_tag, "field 'tagTv'", TagTextView.class);
        target.assessTv = Utils.findRequiredViewAsType(source, R.id.mtv_evaluate_start_to_assess, "field 'assessTv'", MyTextView.class);
        target.descTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_start_desc, "field 'descTv'", STextView.class);
    }

    @Override
    public void unbind() {
        FmEvaluateStart target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIv = null;
        target.tagTv = null;
        target.assessTv = null;
        target.descTv = null;
    }
}

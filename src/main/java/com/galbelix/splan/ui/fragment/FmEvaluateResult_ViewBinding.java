/*
 * Binds FmEvaluateResult's strength image, again and next buttons and notice text to views found
 * by id in source, and unbind sets those four fields to null. A second unbind throws because the
 * first one clears target.
 */
package com.galbelix.splan.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;

public class FmEvaluateResult_ViewBinding implements Unbinder {
  private FmEvaluateResult target;

  public FmEvaluateResult_ViewBinding(FmEvaluateResult target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source or the view has another type.
    target.strengthIv = Utils.findRequiredViewAsType(source, R.id.iv_evaluate_result_strength, "field 'strengthIv'", ImageView.class);
    target.againTv = Utils.findRequiredViewAsType(source, R.id.mtv_evaluate_result_again, "field 'againTv'", MyTextView.class);
    target.nextTv = Utils.findRequiredViewAsType(source, R.id.mtv_evaluate_result_next, "field 'nextTv'", MyTextView.class);
    target.noticeTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_result_notice, "field 'noticeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FmEvaluateResult target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.strengthIv = null;
    target.againTv = null;
    target.nextTv = null;
    target.noticeTv = null;
  }
}

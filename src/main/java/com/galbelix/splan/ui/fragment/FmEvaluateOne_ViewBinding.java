/*
 * Binds FmEvaluateOne's back icon, two check boxes and two labels to views found by id in source,
 * and unbind sets those fields to null again. A binding can be unbound only once; a second call
 * throws because target has already been cleared.
 */
package com.galbelix.splan.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyCheckBox;

public class FmEvaluateOne_ViewBinding implements Unbinder {
  private FmEvaluateOne target;

  public FmEvaluateOne_ViewBinding(FmEvaluateOne target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so a broken layout
    // fails as soon as the page is bound.
    target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_title_back, "field 'backIv'", ImageView.class);
    target.manCb = Utils.findRequiredViewAsType(source, R.id.cb_evaluate_one_man, "field 'manCb'", MyCheckBox.class);
    target.womanCb = Utils.findRequiredViewAsType(source, R.id.cb_evaluate_one_woman, "field 'womanCb'", MyCheckBox.class);
    target.manTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_one_sex_man, "field 'manTv'", TextView.class);
    target.womanTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_one_sex_woman, "field 'womanTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FmEvaluateOne target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.manCb = null;
    target.womanCb = null;
    target.manTv = null;
    target.womanTv = null;
  }
}

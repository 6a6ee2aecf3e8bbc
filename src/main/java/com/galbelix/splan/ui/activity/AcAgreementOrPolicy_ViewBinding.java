/*
 * Binds the agreement activity's view fields to their layout views and releases them again. The
 * one-argument constructor searches the window's decor view. The two-argument one looks up each id
 * in the given source view and throws when a view is missing or of the wrong type. unbind nulls
 * the same fields and throws IllegalStateException on a second call.
 */
package com.galbelix.splan.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.TagTextView;

public class AcAgreementOrPolicy_ViewBinding implements Unbinder {
  private AcAgreementOrPolicy target;

  public AcAgreementOrPolicy_ViewBinding(AcAgreementOrPolicy target) {
    this(target, target.getWindow().getDecorView());
  }

  public AcAgreementOrPolicy_ViewBinding(AcAgreementOrPolicy target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_agreement_policy_title, "field 'titleTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.tv_agreement_policy_content, "field 'contentTv'", TextView.class);
    target.backMib = Utils.findRequiredViewAsType(source, R.id.mib_back, "field 'backMib'", ImageView.class);
    target.smallTitleTv = Utils.findRequiredViewAsType(source, R.id.tt_small_title, "field 'smallTitleTv'", TagTextView.class);
    target.agreementPolicySc = Utils.findRequiredViewAsType(source, R.id.sv_agreement_policy, "field 'agreementPolicySc'", ScrollView.class);
    target.endTv = Utils.findRequiredViewAsType(source, R.id.tv_agreement_or_policy_end, "field 'endTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AcAgreementOrPolicy target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any further unbind call fail at the check above.
    this.target = null;

    target.titleTv = null;
    target.contentTv = null;
    target.backMib = null;
    target.smallTitleTv = null;
    target.agreementPolicySc = null;
    target.endTv = null;
  }
}

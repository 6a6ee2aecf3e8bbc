/*
 * Binds the login screen's views from a root view into the activity's fields and sends clicks on
 * five of them to the activity's single onViewClicked handler. Every lookup goes through
 * ButterKnife's required-view helpers, which throw if an id is missing from the layout or has the
 * wrong type; the quoted field names only label that error. The five clickable views are also kept
 * in this object, so unbind() can detach their listeners. The order must be bind, then unbind
 * exactly once; a second unbind throws.
 */
package com.galbelix.splan.ui.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.CvCoolDownButton;
import com.galbelix.splan.coustom.view.FixedCursorEditText;
import com.galbelix.splan.coustom.view.MyTextView;

public class AcLogin_ViewBinding implements Unbinder {
  private AcLogin target;

  /**
   * Kept only so unbind() can clear the listener on each clickable view after the activity's
   * fields are nulled.
   */
  private View userAgreementClick;
  private View privacyPolicyClick;
  private View areaClick;
  private View codeClearClick;
  private View phoneClearClick;

  public AcLogin_ViewBinding(AcLogin target) {
    // With no explicit root, the window's decor view is searched, so any view in the activity's
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public AcLogin_ViewBinding(final AcLogin target, View source) {
    this.target = target;

    target.loginSurface = Utils.findRequiredViewAsType(source, R.id.surface_login, "field 'loginSurface'", SurfaceView.class);
    target.phoneRl = Utils.findRequiredViewAsType(source, R.id.rl_login_mobile, "field 'phoneRl'", RelativeLayout.class);
    target.codeRl = Utils.findRequiredViewAsType(source, R.id.rl_login_code, "field 'codeRl'", RelativeLayout.class);
    target.mobileEt = Utils.findRequiredViewAsType(source, R.id.et_login_mobile, "field 'mobileEt'", FixedCursorEditText.class);
    target.sendCodeBtn = Utils.findRequiredViewAsType(source, R.id.btn_login_send_code, "field 'sendCodeBtn'", CvCoolDownButton.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.et_login_code, "field 'codeEt'", EditText.class);
    target.sureTv = Utils.findRequiredViewAsType(source, R.id.mtv_login_sure, "field 'sureTv'", MyTextView.class);
    target.agreementStartTv = Utils.findRequiredViewAsType(source, R.id.tv_login_agreement_start, "field 'agreementStartTv'", TextView.class);
    target.agreementEndTv = Utils.findRequiredViewAsType(source, R.id.tv_login_agreement_end, "field 'agreementEndTv'", TextView.class);
    // Reused as a temporary for each clickable view: found as a plain View first, then cast into
    // the typed field, then given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_login_user_agreement, "field 'userAgreementTv' and method 'onViewClicked'");
    target.userAgreementTv = Utils.castView(view, R.id.tv_login_user_agreement, "field 'userAgreementTv'", TextView.class);
    userAgreementClick = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap on a link triggers
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five clickable views share this handler, so onViewClicked must tell them apart by
        // the clicked view's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_privacy_policy, "field 'privacyPolicyTv' and method 'onViewClicked'");
    target.privacyPolicyTv = Utils.castView(view, R.id.tv_login_privacy_policy, "field 'privacyPolicyTv'", TextView.class);
    privacyPolicyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_area_code, "field 'areaTv' and method 'onViewClicked'");
    target.areaTv = Utils.castView(view, R.id.tv_login_area_code, "field 'areaTv'", TextView.class);
    areaClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.loginNoticeLl = Utils.findRequiredViewAsType(source, R.id.ll_login_notice, "field 'loginNoticeLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_code_clear, "field 'codeClearIv' and method 'onViewClicked'");
    target.codeClearIv = Utils.castView(view, R.id.iv_code_clear, "field 'codeClearIv'", ImageView.class);
    codeClearClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone_clear, "field 'phoneClearIv' and method 'onViewClicked'");
    target.phoneClearIv = Utils.castView(view, R.id.iv_phone_clear, "field 'phoneClearIv'", ImageView.class);
    phoneClearClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The checkbox gets no listener here; its checked state is read directly from the field.
    target.agreementCb = Utils.findRequiredViewAsType(source, R.id.cb_login_agreement, "field 'agreementCb'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AcLogin target = this.target;
    // The target is nulled on the first unbind, so a second call reaches this check and throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the activity.
    this.target = null;

    target.loginSurface = null;
    target.phoneRl = null;
    target.codeRl = null;
    target.mobileEt = null;
    target.sendCodeBtn = null;
    target.codeEt = null;
    target.sureTv = null;
    target.agreementStartTv = null;
    target.agreementEndTv = null;
    target.userAgreementTv = null;
    target.privacyPolicyTv = null;
    target.areaTv = null;
    target.loginNoticeLl = null;
    target.codeClearIv = null;
    target.phoneClearIv = null;
    target.agreementCb = null;

    // Each anonymous listener captures the final target, so removing the listeners stops the views
    // from keeping the activity reachable after unbind.
    userAgreementClick.setOnClickListener(null);
    userAgreementClick = null;
    privacyPolicyClick.setOnClickListener(null);
    privacyPolicyClick = null;
    areaClick.setOnClickListener(null);
    areaClick = null;
    codeClearClick.setOnClickListener(null);
    codeClearClick = null;
    phoneClearClick.setOnClickListener(null);
    phoneClearClick = null;
  }
}

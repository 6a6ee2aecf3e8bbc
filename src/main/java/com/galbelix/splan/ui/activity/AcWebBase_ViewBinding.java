/*
 * Binds AcWebBase's back button, right image, title text and WebView to views looked up by id in a
 * source view; by default the source is the activity window's decor view. Each lookup is required
 * and checked against the field's type, so a missing id or a mismatched view fails with a message
 * naming the field. unbind nulls all four fields and the stored target, and a second call throws
 * IllegalStateException because the target is already cleared.
 */
package com.galbelix.splan.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyImageButton;

public class AcWebBase_ViewBinding implements Unbinder {
  private AcWebBase target;

  public AcWebBase_ViewBinding(AcWebBase target) {
    this(target, target.getWindow().getDecorView());
  }

  public AcWebBase_ViewBinding(AcWebBase target, View source) {
    this.target = target;

    target.mibBack = Utils.findRequiredViewAsType(source, R.id.mib_web_comment_back, "field 'mibBack'", MyImageButton.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_web_comment_right, "field 'ivRight'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_web_comment_title, "field 'titleTv'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_web_comment, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    AcWebBase target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mibBack = null;
    target.ivRight = null;
    target.titleTv = null;
    target.mWebView = null;
  }
}

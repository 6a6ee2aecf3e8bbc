/*
 * Connects the take-photo screen's seven view fields to views looked up by id in its layout, and
 * clears them again. The one-argument constructor uses the window's decor view as the lookup root
 * and passes it to the two-argument constructor. unbind then nulls the same fields and can run
 * only once per binding.
 */
package com.galbelix.splan.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;

public class AcTakePhoto_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here marks the binding as already cleared.
   */
  private AcTakePhoto target;

  @UiThread
  public AcTakePhoto_ViewBinding(AcTakePhoto target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AcTakePhoto_ViewBinding(AcTakePhoto target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing from source or the view is not of the given class,
    // and the quoted field name goes into that message.
    target.backMib = Utils.findRequiredViewAsType(source, R.id.iv_take_photo_back, "field 'backMib'", ImageView.class);
    target.turnAwayCameraMib = Utils.findRequiredViewAsType(source, R.id.iv_take_photo_turn_away, "field 'turnAwayCameraMib'", ImageView.class);
    target.takePhotoIv = Utils.findRequiredViewAsType(source, R.id.iv_take_photo, "field 'takePhotoIv'", ImageView.class);
    target.mPreviewLayout = Utils.findRequiredViewAsType(source, R.id.fl_take_photo_view, "field 'mPreviewLayout'", FrameLayout.class);
    target.bottomRl = Utils.findRequiredViewAsType(source, R.id.rl_take_photo_bottom, "field 'bottomRl'", RelativeLayout.class);
    target.finishTv = Utils.findRequiredViewAsType(source, R.id.mtv_take_photo_finish, "field 'finishTv'", MyTextView.class);
    target.retakeTv = Utils.findRequiredViewAsType(source, R.id.mtv_take_photo_retake, "field 'retakeTv'", MyTextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    AcTakePhoto target = this.target;
    // A second unbind call fails here instead of nulling fields on a target this binding no longer
    // tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backMib = null;
    target.turnAwayCameraMib = null;
    target.takePhotoIv = null;
    target.mPreviewLayout = null;
    target.bottomRl = null;
    target.finishTv = null;
    target.retakeTv = null;
  }
}

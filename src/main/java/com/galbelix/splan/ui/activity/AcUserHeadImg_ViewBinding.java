/*
 * Connects AcUserHeadImg's back button, more button and head image to views found by id in a
 * source view, and clears them again. The one-argument constructor uses the activity window's
 * decor view as the source. Each lookup is required and type-checked, so a missing id or wrong
 * view type fails with a message naming the field. unbind nulls the three fields and the stored
 * target; calling it a second time throws.
 */
package com.galbelix.splan.ui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyImageButton;

public class AcUserHeadImg_ViewBinding implements Unbinder {
  private AcUserHeadImg target;

  public AcUserHeadImg_ViewBinding(AcUserHeadImg target) {
    this(target, target.getWindow().getDecorView());
  }

  public AcUserHeadImg_ViewBinding(AcUserHeadImg target, View source) {
    this.target = target;

    target.backMib = Utils.findRequiredViewAsType(source, R.id.mib_user_headimg_back, "field 'backMib'", MyImageButton.class);
    target.moreMib = Utils.findRequiredViewAsType(source, R.id.mib_user_headimg_more, "field 'moreMib'", MyImageButton.class);
    target.headImageIv = Utils.findRequiredViewAsType(source, R.id.iv_user_headimage, "field 'headImageIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    AcUserHeadImg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backMib = null;
    target.moreMib = null;
    target.headImageIv = null;
  }
}

/*
 * Binds the crop screen's four views from a root view into the activity's fields and clears them
 * on unbind; no listeners are set here, because the activity attaches its own. A missing or
 * mistyped id makes the required-view lookup throw during construction.
 */
package com.galbelix.splan.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.clip.ClipViewLayout;

public class AcPhotoManage_ViewBinding implements Unbinder {
  private AcPhotoManage target;

  public AcPhotoManage_ViewBinding(AcPhotoManage target) {
    // With no explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public AcPhotoManage_ViewBinding(AcPhotoManage target, View source) {
    this.target = target;

    target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_take_photo_back, "field 'backIv'", ImageView.class);
    target.sureMtv = Utils.findRequiredViewAsType(source, R.id.mtv_photo_manage_sure, "field 'sureMtv'", MyTextView.class);
    target.photoCvl = Utils.findRequiredViewAsType(source, R.id.cvl_photo_manage, "field 'photoCvl'", ClipViewLayout.class);
    target.rootCl = Utils.findRequiredViewAsType(source, R.id.cl_photo_manage, "field 'rootCl'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    AcPhotoManage target = this.target;
    // unbind() may run only once; the target is nulled first, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.sureMtv = null;
    target.photoCvl = null;
    target.rootCl = null;
  }
}

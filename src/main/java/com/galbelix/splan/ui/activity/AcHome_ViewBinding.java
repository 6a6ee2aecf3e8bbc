/*
 * Binds `AcHome`'s tab bar by id, taken either from the activity's decor view or from a supplied
 * source view, and clears that reference on unbind. Unbinding twice throws, because the first call
 * nulls the target.
 */
package com.galbelix.splan.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.TabWidgetLayout;

public class AcHome_ViewBinding implements Unbinder {
  private AcHome target;

  public AcHome_ViewBinding(AcHome target) {
    this(target, target.getWindow().getDecorView());
  }

  public AcHome_ViewBinding(AcHome target, View source) {
    this.target = target;

    target.homeTl = Utils.findRequiredViewAsType(source, R.id.tl_home, "field 'homeTl'", TabWidgetLayout.class);
  }

  @Override
  public void unbind() {
    AcHome target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeTl = null;
  }
}

/*
 * Connects FmEvaluateFour's view fields to its inflated layout and disconnects them again. The
 * constructor looks up each view by id in source and stores it in the matching field of the
 * fragment, and unbind later sets each of those fields back to null. A binding can be unbound only
 * once, after which the fragment no longer refers to those views.
 */
package com.galbelix.splan.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.STextView;
import com.galbelix.splan.coustom.view.TagTextView;

public class FmEvaluateFour_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  private FmEvaluateFour target;

  public FmEvaluateFour_ViewBinding(FmEvaluateFour target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from source or the view has
    // another type, so a layout change fails here rather than later as a null field.
    target.backMib = Utils.findRequiredViewAsType(source, R.id.iv_title_back, "field 'backMib'", ImageView.class);
    target.nextMtv = Utils.findRequiredViewAsType(source, R.id.mtv_evaluate_four_next, "field 'nextMtv'", MyTextView.class);
    target.bottomCl = Utils.findRequiredViewAsType(source, R.id.cl_evaluate_four_bottom, "field 'bottomCl'", ConstraintLayout.class);
    target.nsvEvaluateFour = Utils.findRequiredViewAsType(source, R.id.nsv_evaluate_four, "field 'nsvEvaluateFour'", NestedScrollView.class);
    target.rvEvaluateFour = Utils.findRequiredViewAsType(source, R.id.rv_evaluate_four, "field 'rvEvaluateFour'", RecyclerView.class);
    target.smallTitleTv = Utils.findRequiredViewAsType(source, R.id.tag_evaluate_four, "field 'smallTitleTv'", TagTextView.class);
    target.indexTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_four_index, "field 'indexTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_four_title, "field 'titleTv'", STextView.class);
    target.scrollDownIv = Utils.findRequiredViewAsType(source, R.id.iv_evaluate_four_scroll_down, "field 'scrollDownIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    FmEvaluateFour target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call hits the check above.
    this.target = null;

    target.backMib = null;
    target.nextMtv = null;
    target.bottomCl = null;
    target.nsvEvaluateFour = null;
    target.rvEvaluateFour = null;
    target.smallTitleTv = null;
    target.indexTv = null;
    target.titleTv = null;
    target.scrollDownIv = null;
  }
}

/*
 * Connects FmEvaluateTwo's annotated fields to views in an inflated layout and routes taps on the
 * three picker rows to its onViewClicked. The constructor needs a source view that contains every
 * listed id. unbind releases the fields and detaches the row listeners, and may run only once per
 * binding.
 */
package com.galbelix.splan.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.ChartNumTextView;
import com.galbelix.splan.coustom.view.MyTextView;

public class FmEvaluateTwo_ViewBinding implements Unbinder {

    /**
     * The fragment being bound; it is null after unbind, which is how a second unbind is detected.
     */
    private FmEvaluateTwo target;

    /**
     * Row views kept so that unbind can remove the click listeners installed on them.
     */
    private View birthRlView;
    private View weightRlView;
    private View heightRlView;

    public FmEvaluateTwo_ViewBinding(FmEvaluateTwo target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field when the id is missing or the view has
        // a different type.
        target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_ac_back, "field 'backIv'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.rl_evaluate_two_birth, "field 'birthRl' and method 'onViewClicked'");
        target.birthRl = Utils.castView(view, R.id.rl_evaluate_two_birth, "field 'birthRl'", RelativeLayout.class);
        birthRlView = view;
        // The debounced listener suppresses taps that arrive before the previous one has been
        // handled, so a quick double tap does not open two picker dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.rl_evaluate_two_weight, "field 'weightRl' and method 'onViewClicked'");
        target.weightRl = Utils.castView(view2, R.id.rl_evaluate_two_weight, "field 'weightRl'", RelativeLayout.class);
        weightRlView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.rl_evaluate_two_height, "field 'heightRl' and method 'onViewClicked'");
        target.heightRl = Utils.castView(view3, R.id.rl_evaluate_two_height, "field 'heightRl'", RelativeLayout.class);
        heightRlView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // Display and notice views are bound without listeners; loopViewListener toggles their
        // visibility and text.
        target.birthTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_two_birth, "field 'birthTv'", ChartNumTextView.class);
        target.birthNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_two_birth_notice, "field 'birthNoticeTv'", TextView.class);

        target.weightTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_two_weight, "field 'weightTv'", ChartNumTextView.class);
        target.weightNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_two_weight_notice, "field 'weightNoticeTv'", TextView.class);
        target.weightUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_two_weight_unit, "field 'weightUnitTv'", ChartNumTextView.class);

        target.heightTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_two_height, "field 'heightTv'", ChartNumTextView.class);
        target.heightUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_two_height_unit, "field 'heightUnitTv'", ChartNumTextView.class);
        target.heightNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_two_height_notice, "field 'heightNoticeTv'", TextView.class);

        target.nextMtv = Utils.findRequiredViewAsType(source, R.id.mtv_evaluate_two_next, "field 'nextMtv'", MyTextView.class);
    }

    @Override
    public void unbind() {
        FmEvaluateTwo target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIv = null;
        target.birthRl = null;
        target.weightRl = null;
        target.heightRl = null;

        target.birthTv = null;
        target.birthNoticeTv = null;

        target.weightTv = null;
        target.weightNoticeTv = null;
        target.weightUnitTv = null;

        target.heightTv = null;
        target.heightUnitTv = null;
        target.heightNoticeTv = null;

        target.nextMtv = null;

        // Listeners are removed from the kept row views so they no longer call into the fragment
        // after unbinding.
        birthRlView.setOnClickListener(null);
        birthRlView = null;
        weightRlView.setOnClickListener(null);
        weightRlView = null;
        heightRlView.setOnClickListener(null);
        heightRlView = null;
    }
}

/*
 * Connects each of FmEvaluateThree's eighteen bound view fields to its view in the layout and
 * releases them again. The constructor looks every id up in source through Butter Knife's
 * findRequiredViewAsType, which casts to the given class and throws when the view is missing,
 * using the quoted field name in its message. unbind reverses this: it takes the target, clears
 * the stored reference first and then nulls every field, so a repeated call finds no target and
 * throws IllegalStateException.
 */
package com.galbelix.splan.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.ChartNumTextView;
import com.galbelix.splan.coustom.view.LabelLayout;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.TagTextView;

public class FmEvaluateThree_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the bindings as cleared.
     */
    private FmEvaluateThree target;

    /**
     * Each id must match a view of a compatible type in the fragment's layout, or the lookup
     * throws before the fragment can use any view.
     */
    public FmEvaluateThree_ViewBinding(FmEvaluateThree target, View source) {
        this.target = target;

        // The back id is the same one FmEvaluateStart_ViewBinding uses; lookups run inside source,
        // so each page gets the view from its own layout.
        target.backMib = Utils.findRequiredViewAsType(source, R.id.ib_top_bar_back, "field 'backMib'", ImageView.class);
        target.nextMtv = Utils.findRequiredViewAsType(source, R.id.mtv_evaluate_three_next, "field 'nextMtv'", MyTextView.class);
        target.smallTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_small_title, "field 'smallTitleTv'", TagTextView.class);
        target.indexTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_three_index, "field 'indexTv'", TextView.class);
        target.evaluateThreeNsv = Utils.findRequiredViewAsType(source, R.id.nsv_evaluate_three, "field 'evaluateThreeNsv'", NestedScrollView.class);
        target.mainCl = Utils.findRequiredViewAsType(source, R.id.cl_evaluate_three_main, "field 'mainCl'", ConstraintLayout.class);
        target.midCl = Utils.findRequiredViewAsType(source, R.id.cl_evaluate_three_mid, "field 'midCl'", ConstraintLayout.class);
        target.evaluateLabel = Utils.findRequiredViewAsType(source, R.id.lable_evaluate_three, "field 'evaluateLabel'", LabelLayout.class);
        target.questionTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_three_question, "field 'questionTv'", TextView.class);
        target.shendunTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_three_shendun, "field 'shendunTv'", ChartNumTextView.class);
        target.shendunCl = Utils.findRequiredViewAsType(source, R.id.cl_evaluate_three_shendun, "field 'shendunCl'", ConstraintLayout.class);
        target.shendunNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_three_shendun_notice, "field 'shendunNoticeTv'", TextView.class);
        target.shendunUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_three_shendun_unit, "field 'shendunUnitTv'", ChartNumTextView.class);
        target.wotuiTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_three_wotui, "field 'wotuiTv'", ChartNumTextView.class);
        target.wotuiCl = Utils.findRequiredViewAsType(source, R.id.cl_evaluate_three_wotui, "field 'wotuiCl'", ConstraintLayout.class);
        target.wotuiNoticeTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_three_wotui_notice, "field 'wotuiNoticeTv'", TextView.class);
        target.wotuiUnitTv = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_three_wotui_unit, "field 'wotuiUnitTv'", ChartNumTextView.class);
        target.bottomCl = Utils.findRequiredViewAsType(source, R.id.cl_evaluate_three_bottom, "field 'bottomCl'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        FmEvaluateThree target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on the fragment's handlers find null fields; notifyQuestion's null check on
        // evaluateLabel covers this state.
        target.backMib = null;
        target.nextMtv = null;
        target.smallTitleTv = null;
        target.indexTv = null;
        target.evaluateThreeNsv = null;
        target.mainCl = null;
        target.midCl = null;
        target.evaluateLabel = null;
        target.questionTv = null;
        target.shendunTv = null;
        target.shendunCl = null;
        target.shendunNoticeTv = null;
        target.shendunUnitTv = null;
        target.wotuiTv = null;
        target.wotuiCl = null;
        target.wotuiNoticeTv = null;
        target.wotuiUnitTv = null;
        target.bottomCl = null;
    }
}

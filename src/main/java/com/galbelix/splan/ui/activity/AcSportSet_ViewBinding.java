/*
 * Binds AcSportSet's five view fields to their views by id, found under the given root. A lookup
 * that finds no view, or a view of another type, fails with the field name in its message. unbind
 * sets all five fields back to null.
 */
package com.galbelix.splan.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.TagTextView;

public class AcSportSet_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private AcSportSet target;

    @UiThread
    public AcSportSet_ViewBinding(AcSportSet target) {
        // Uses the window's decor view as the root, so the content view must already be set before
        // this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AcSportSet_ViewBinding(AcSportSet target, View source) {
        this.target = target;

        target.backIv = Utils.findRequiredViewAsType(source, R.id.iv_top_bar_back, "field 'backIv'", ImageView.class);
        target.sportSetRv = Utils.findRequiredViewAsType(source, R.id.rv_sport_set, "field 'sportSetRv'", RecyclerView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_top_bar_center, "field 'titleTv'", TagTextView.class);
        target.evaluateTv = Utils.findRequiredViewAsType(source, R.id.tv_top_bar_right, "field 'evaluateTv'", TagTextView.class);
        target.saveTv = Utils.findRequiredViewAsType(source, R.id.mtv_sport_set_save, "field 'saveTv'", MyTextView.class);
    }

    @Override
    public void unbind() {
        AcSportSet target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backIv = null;
        target.sportSetRv = null;
        target.titleTv = null;
        target.evaluateTv = null;
        target.saveTv = null;
    }
}

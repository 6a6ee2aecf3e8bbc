/*
 * Draws the same bar row as KjLinkedViewAdapter, but on BaseQuickAdapter and by changing views in
 * place. A tap marks the new item and its KclView selected, clears the previous one in both the
 * data and the view, and reports the list and position. None of this causes a full rebind. The
 * first selected item bound after setList is clicked automatically, which is how the listener
 * first learns of the starting selection.
 */
package com.galbelix.splan.ui.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.SportReportBean;
import com.galbelix.splan.coustom.view.KclView;
import com.galbelix.splan.utils.ScreenUtils;

import java.util.Collection;
import java.util.List;

public class KjLinkedViewAdapterC extends BaseQuickAdapter<SportReportBean.RecordBean, BaseViewHolder> {
    private KclView lastKclView = null;
    int tag;
    boolean first_select = true;
    private int last_select_pos = -1, first_select_pos;
    float maxKj = 0;
    int maxHeight = 0;
    private int gap = ScreenUtils.dp2px(17);


    public void setKclViewClickListener(OnKjLinkedItemClickListener onKclViewClick) {
        this.onKclViewClick = onKclViewClick;
    }

    private OnKjLinkedItemClickListener onKclViewClick;

    int cur_pos = -1, last_pos = -1;


    public KjLinkedViewAdapterC(int layoutResId) {
        super(layoutResId);
    }

    /**
     * A new list sets first_select again, so the first selected item bound afterwards is clicked
     * automatically. The last selection belonged to the old list and is forgotten.
     */
    @Override
    public void setList(Collection<? extends SportReportBean.RecordBean> list) {
        cur_pos = -1;
        first_select_pos = -1;
        last_select_pos = -1;
        lastKclView = null;
        first_select = true;
        super.setList(list);
    }

    @Override
    protected void convert(BaseViewHolder holder, SportReportBean.RecordBean model) {
        KclView kclView = holder.getView(R.id.kcl_item_sport_chart);
        // Each bar gets an equal share of the screen width minus 20dp; 3 items on a 1080px screen,
        // with 20dp as 60px, get 340px each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(20)) / getItemCount(), ViewGroup.LayoutParams.MATCH_PARENT);
        kclView.setLayoutParams(params);
        kclView.setMaxHeight(maxHeight)
                .setKj(Float.parseFloat(model.getKj().getVal()))
                .setBottomTv(model.getName())
                .setViewHeight(Float.parseFloat(model.getKj().getVal()) / maxKj)
                .setNoYetDue(model.isNot_yet_due())
                .setSelect(model.isSelect())
                .setEnabled(!model.isNot_yet_due());
        holder.itemView.setOnClickListener(v -> {
            // While first_select is true, the click passes even for a selected bar, so the
            // automatic click on the preselected item goes through; after that, selected or
            // not-yet-due bars ignore taps.
            if (first_select || !(kclView.isSelect() || kclView.isNot_yet_due())) {
                if (last_select_pos != -1) {
                    getData().get(last_select_pos).setSelect(false);
                    // The old view is unselected directly because no notify call follows to redraw
                    // it.
                    if (lastKclView != null) {
                        lastKclView.setSelect(false);
                    }
                }
                // The layout position is used as an index into getData().
                getData().get(holder.getLayoutPosition()).setSelect(true);
                kclView.setSelect(true);
                lastKclView = kclView;
                last_select_pos = holder.getLayoutPosition();

                if (onKclViewClick != null) {
                    onKclViewClick.onKjLinkedItemClickListener(getData(), holder.getLayoutPosition());
                }
            }
        });
        // Runs once per list: the click sets the selection and calls the listener, then
        // first_select turns off so later binds of selected items do not click again.
        if (model.isSelect() && first_select) {
            holder.itemView.performClick();
            last_select_pos = holder.getLayoutPosition();
            lastKclView = kclView;
            first_select = false;
        }
    }

    public KjLinkedViewAdapterC setMaxKj(float maxKj) {
        this.maxKj = maxKj;
        return this;
    }

    public KjLinkedViewAdapterC setMaxHeight(int maxHeight) {

        this.maxHeight = maxHeight;
        return this;
    }

    public KjLinkedViewAdapterC setFirstSelect(boolean firstSelect) {

        first_select = firstSelect;
        return this;
    }

    public KjLinkedViewAdapterC setIndex(int index) {
        this.tag = index;
        return this;
    }

    public int getGap() {
        return gap;
    }

    public interface OnKjLinkedItemClickListener {
        void onKjLinkedItemClickListener(List<SportReportBean.RecordBean> kcl_datas, int position);
    }

}

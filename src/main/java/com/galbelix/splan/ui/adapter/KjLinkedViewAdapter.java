/*
 * Draws a row of bar views, one per RecordBean. Each bar is the screen width minus 20dp divided by
 * the item count, and its height is scaled by kJ over maxKj. One item stays selected: tapping a
 * bar that is unselected and already due moves the select flag in the data, rebinds every row, and
 * reports the list and position to the listener. After notifyData, the first selected item that is
 * bound becomes cur_pos and is reported as soon as it binds.
 */
package com.galbelix.splan.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galbelix.splan.R;
import com.galbelix.splan.bean.SportReportBean;
import com.galbelix.splan.coustom.view.KclView;
import com.galbelix.splan.utils.ScreenUtils;

import java.util.List;

public class KjLinkedViewAdapter extends CommonAdapter<SportReportBean.RecordBean> {
    private KclView lastKclView = null;
    int tag;
    /**
     * While true, the next bound item flagged as selected becomes cur_pos and last_select_pos, and
     * this flag then turns false.
     */
    boolean first_select = true;
    /**
     * A value of -1 means no selection is known yet.
     */
    private int last_select_pos = -1, first_select_pos;
    float maxKj = 0;
    int maxHeight = 0;
    private int gap = ScreenUtils.dp2px(17);

    public void setKclViewClickListener(OnKjLinkedItemClickListener onKclViewClick) {
        this.onKclViewClick = onKclViewClick;
    }

    private OnKjLinkedItemClickListener onKclViewClick;

    int cur_pos = -1, last_pos = -1;


    /**
     * Clears the selection tracking so the new list's selected item is picked up again on bind;
     * data is iterated for logging before setData, so it must not be null.
     */
    public void notifyData(List<SportReportBean.RecordBean> data) {
        cur_pos = -1;
        last_select_pos = -1;
        first_select = true;
        for (int i = 0; i < data.size(); i++) {
            Log.i("RR", "notifyData: --> " + data.get(i).getTitle() + "  select---> " + data.get(i).isSelect());
        }
        setData(data);
    }


    public KjLinkedViewAdapter(Context context, int layoutId) {
        super(context, layoutId, null);
    }


    @Override
    public void convert(ViewHolder holder, SportReportBean.RecordBean model) {
        KclView kclView = holder.getView(R.id.kcl_item_sport_chart);
        // For example, a 1080px screen, with 20dp as 60px and 5 items, gives bars (1080 - 60) / 5
        // = 204px wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(20)) / getItemCount(), ViewGroup.LayoutParams.MATCH_PARENT);
        kclView.setLayoutParams(params);

        kclView.setMaxHeight(maxHeight)
                .setKj(Float.parseFloat(model.getKj().getVal()))
                .setBottomTv(model.getName())
                .setViewHeight(Float.parseFloat(model.getKj().getVal()) / maxKj)
                .setNoYetDue(model.isNot_yet_due())
                .setSelect(model.isSelect())
                .setEnabled(!model.isNot_yet_due());
        if (model.isSelect()) {
            lastKclView = kclView;
            if (first_select) {
                cur_pos = holder.getCurPosition();
                last_select_pos = cur_pos;
                first_select = false;
            }
            Log.i("RR", "convert: ---> " + model.getTitle() + " ---> " + model.isSelect());
        }
        holder.itemView.setOnClickListener(v -> {
            // Taps on the selected bar or on a bar not yet due are ignored.
            if (kclView.isSelect() || kclView.isNot_yet_due()) {
                return;
            }
            if (last_select_pos != -1) {
                getData().get(last_select_pos).setSelect(false);
            }
            cur_pos = holder.getCurPosition();
            getData().get(cur_pos).setSelect(true);
            // A full rebind redraws the old bar and the new bar from their flags.
            notifyDataSetChanged();
            last_select_pos = holder.getCurPosition();
            if (onKclViewClick != null) {
                onKclViewClick.onKjLinkedItemClickListener(getData(), holder.getCurPosition());
            }
        });
        // For the current holder the click returns early because its bar is selected, so the
        // listener is called directly here, and again on each rebind of that position.
        if (cur_pos == holder.getCurPosition()) {
            holder.itemView.performClick();
            if (last_select_pos == cur_pos) {
                if (onKclViewClick != null) {
                    onKclViewClick.onKjLinkedItemClickListener(getData(), holder.getCurPosition());
                }
            }
        }
    }

    public KjLinkedViewAdapter setMaxKj(float maxKj) {


        this.maxKj = maxKj;
        return this;
    }

    public KjLinkedViewAdapter setMaxHeight(int maxHeight) {

        this.maxHeight = maxHeight;
        return this;
    }

    public KjLinkedViewAdapter setFirstSelect(boolean firstSelect) {

        first_select = firstSelect;
        return this;
    }

    public KjLinkedViewAdapter setIndex(int index) {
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

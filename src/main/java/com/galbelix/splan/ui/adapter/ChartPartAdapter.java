/*
 * Renders one row per SportListBean: a date header built from its tag, and under it a nested
 * one-column list of its SingleBean entries. The tag must parse as a long timestamp, or binding
 * throws NumberFormatException. A child row in mode 10 summarises a plan (action count, groups and
 * weight); any other mode summarises a sport record (time, kcal and kJ). Tapping a child opens the
 * matching share screen. The index given to the constructor only decides whether the date header
 * is shown.
 */
package com.galbelix.splan.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.SportListBean;
import com.galbelix.splan.coustom.view.SingleReportProgressView;
import com.galbelix.splan.ui.activity.AcDayPlanShare;
import com.galbelix.splan.ui.activity.AcSportSingleShare;
import com.galbelix.splan.utils.TimeStampUtils;
import com.galbelix.splan.utils.Utils;

import java.util.List;

public class ChartPartAdapter extends BaseQuickAdapter<SportListBean, BaseViewHolder> {
    private int index;
    public ChartPartAdapter(int layoutResId, List<SportListBean> data,int index) {
        super(layoutResId, data);
        this.index=index;
    }

    @Override
    protected void convert(BaseViewHolder helper, SportListBean item) {
        //日期
        helper.setText(R.id.tv_item_chart_part_date, TimeStampUtils.getDateMonthAndDay(Long.parseLong(item.getTag())));
        // With index 1 the date is hidden; any other index shows it.
        helper.getView(R.id.tv_item_chart_part_date).setVisibility(index==1?View.GONE:View.VISIBLE);
        //部位
        RecyclerView recyclerView = helper.getView(R.id.rv_item_chart_part);
        // GridLayoutManager with a span of 1 lays the children out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // A new child adapter is built on every bind, so the nested list always holds the
        // SingleBeans of the item now bound.
        BaseQuickAdapter<SportListBean.SingleBean, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<SportListBean.SingleBean, BaseViewHolder>
                (R.layout.item_chart_part_child, item.getSingleBeans()) {
            @Override
            protected void convert(BaseViewHolder helper, SportListBean.SingleBean item) {
                helper.setText(R.id.tv_item_chart_part_child_title, item.getTitle());
                ((TextView) helper.getView(R.id.tv_item_chart_part_child_group_unit)).setTypeface(item.getMode() == 10 ? Typeface.DEFAULT : Utils.numTypeface());
                // Mode 10 rows read all their values from getPlan(), so items in this mode need a
                // non-null plan.
                if (item.getMode() == 10) {
                    helper.setImageResource(R.id.iv_item_chart_part_tag, R.mipmap.ic_single_report_plan);
                    helper.setText(R.id.cntv_item_chart_part_child_time, String.valueOf(item.getPlan().getAct_num()));
                    helper.setText(R.id.tv_item_chart_part_child_time_unit, getContext().getString(R.string.action));
                    helper.setText(R.id.cntv_item_chart_part_child_group, String.valueOf(item.getPlan().getGroup_num()));
                    helper.setText(R.id.tv_item_chart_part_child_group_unit, getContext().getString(R.string.group));
                    helper.setText(R.id.cntv_item_chart_part_child_kcl, String.valueOf(item.getPlan().getWeight()));
                    // A weight_unit of 1 shows KG; any other value shows LBS.
                    helper.setText(R.id.tv_item_chart_part_child_kcl_unit, item.getPlan().getWeight_unit() == 1 ? "KG" : "LBS");
                    ((SingleReportProgressView) helper.getView(R.id.srpv_item_chart_part_child_progress)).setData(String.valueOf(item.getSpeed()));
                    helper.getView(R.id.srpv_item_chart_part_child_progress).setVisibility(View.VISIBLE);
                    // Opens the day plan share screen for the plan's date; the cast requires the
                    // adapter's context to be an Activity.
                    helper.getView(R.id.cl_item_chart_part_child_root).setOnClickListener(v ->
                            AcDayPlanShare.launch((Activity) getContext(), item.getPlan().getDate())
                    );
                } else {
                    // Mode 1 gets the course icon and a visible progress bar; every other mode
                    // except 10 gets the train icon with the bar hidden.
                    helper.setImageResource(R.id.iv_item_chart_part_tag, item.getMode() == 1 ? R.mipmap.ic_single_report_course : R.mipmap.ic_single_report_train);
                    helper.getView(R.id.srpv_item_chart_part_child_progress).setVisibility(item.getMode() == 1 ? View.VISIBLE : View.GONE);
                    if (item.getMode() == 1) {
                        ((SingleReportProgressView) helper.getView(R.id.srpv_item_chart_part_child_progress)).setData(String.valueOf(item.getSpeed()));
                    }
                    // Total time goes through TimeStampUtils.SecondsForMinute and is labelled with
                    // the minute string.
                    helper.setText(R.id.cntv_item_chart_part_child_time, TimeStampUtils.SecondsForMinute(item.getTotal_time()));
                    helper.setText(R.id.tv_item_chart_part_child_time_unit, getContext().getString(R.string.minute));
                    // In this branch the group slot shows kcal and the kcl slot shows kJ, so the
                    // view ids do not match what they display here.
                    helper.setText(R.id.cntv_item_chart_part_child_group, item.getTotal_kcal());
                    helper.setText(R.id.tv_item_chart_part_child_group_unit, "Kcal");
                    helper.setText(R.id.cntv_item_chart_part_child_kcl, item.getTotal_kj());
                    helper.setText(R.id.tv_item_chart_part_child_kcl_unit, "KJ");
                    // Opens the single sport share screen for this record's sport id, with the
                    // same Activity cast.
                    helper.getView(R.id.cl_item_chart_part_child_root).setOnClickListener(v ->
                            AcSportSingleShare.launch((Activity) getContext(), item.getSport_id())
                    );
                }
            }
        };
        recyclerView.setAdapter(baseQuickAdapter);
    }
}

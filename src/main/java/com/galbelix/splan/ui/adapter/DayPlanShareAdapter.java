/*
 * Shows each action of a day plan with its image and name, and under it a nested one-column list
 * of its groups. Each group row shows its number, a completion mark and values picked by the
 * action's meter type and mirror flag. Mirror actions show weight, then reps or seconds, then
 * rest. Other actions show reps or seconds, then rest.
 */
package com.galbelix.splan.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.DayPlanShareBean;
import com.galbelix.splan.utils.GlideUtils;

import java.util.List;

public class DayPlanShareAdapter extends BaseQuickAdapter<DayPlanShareBean.ActListBean, BaseViewHolder> {
    public DayPlanShareAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DayPlanShareBean.ActListBean item) {
        GlideUtils.loadRoundImage(getContext(),item.getAct_img(),helper.getView(R.id.iv_item_day_plan_share),2);
        helper.setText(R.id.tv_item_day_plan_share_title,item.getAct_name());
        RecyclerView recyclerView = helper.getView(R.id.rv_item_day_plan_share);
        // A new ItemAdapter is made on every bind; the action's meter is passed along, and
        // use_mirror equal to 1 becomes the mirror flag.
        ItemAdapter itemAdapter = new ItemAdapter(R.layout.item_day_plan_share_item,item.getGroup_list(),item.getAct_meter(),item.getUse_mirror()==1);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        recyclerView.setAdapter(itemAdapter);
    }

     /**
      * Adapter for the group rows; act_meter and use_mirror are fixed for all rows of one action
      * when it is constructed.
      */
     class ItemAdapter extends BaseQuickAdapter<DayPlanShareBean.ActListBean.GroupListBean,BaseViewHolder>{
        private int act_meter;
        private boolean use_mirror;
        public ItemAdapter(int layoutResId, List<DayPlanShareBean.ActListBean.GroupListBean> data,int act_meter,boolean use_mirror) {
            super(layoutResId, data);
            this.act_meter=act_meter;
            this.use_mirror=use_mirror;
        }

        @Override
        protected void convert(BaseViewHolder helper, DayPlanShareBean.ActListBean.GroupListBean item) {
            // The third column appears only with mirror, where it holds the rest time.
            helper.getView(R.id.tv_item_day_plan_share_three).setVisibility(use_mirror?View.VISIBLE:View.GONE);
            // The group number is the 1-based layout position, so the first row shows 1.
            helper.setText(R.id.tv_item_day_plan_share_item_num,String.valueOf(helper.getLayoutPosition()+1));
            helper.getView(R.id.iv_item_day_plan_share_complete).setVisibility(item.isIs_complete()?View.VISIBLE:View.GONE);
            if (use_mirror){
                /**
                 * 重量
                 */
                helper.setText(R.id.tv_item_day_plan_share_one,item.getWeight()+(item.getWeight_unit()==1?"KG":"LBS"));
                // An act_meter of 1 shows times; any other value shows seconds, so second 30 shows
                // "30s".
                helper.setText(R.id.tv_item_day_plan_share_two,(act_meter==1?item.getTimes()+getContext().getString(R.string.times):item.getSecond()+"s"));
                helper.setText(R.id.tv_item_day_plan_share_three,item.getSpace()+getContext().getString(R.string.s_rest));
            }else {
                // Only meters 1 and 2 set text here; any other value sets none.
                switch (act_meter){
                    case 1:
                        //次数
                        helper.setText(R.id.tv_item_day_plan_share_one,item.getTimes()+getContext().getString(R.string.times));
                        helper.setText(R.id.tv_item_day_plan_share_two,item.getSpace()+getContext().getString(R.string.s_rest));
                        break;
                    case 2:
                        //时间
                        helper.setText(R.id.tv_item_day_plan_share_one,item.getSecond()+"s");
                        helper.setText(R.id.tv_item_day_plan_share_two,item.getSpace()+getContext().getString(R.string.s_rest));
                        break;
                }
            }
        }
    }
}

/*
 * Holds one dated day of a plan: a date string, a completion flag, an int type and an optional
 * TrainListBean. Its TrainListBean differs from the one in PlanPoolBean: it adds a lock flag and a
 * completion rate, and its act_list is typed as DayPlanBean.ActListBean rather than PlanPoolBean's
 * ActListBean, so lists from the two beans cannot be passed to each other without conversion. All
 * members are plain fields with getters and setters.
 */
package com.galbelix.splan.bean;

import java.util.List;

public class PlanPoolDayBean {

    private String date;
    private boolean is_complete;
    private int type;
    private TrainListBean train_list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isIs_complete() {
        return is_complete;
    }

    public void setIs_complete(boolean is_complete) {
        this.is_complete = is_complete;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TrainListBean getTrain_list() {
        return train_list;
    }

    public void setTrain_list(TrainListBean train_list) {
        this.train_list = train_list;
    }

    public static class TrainListBean {
        private int train_id;
        private String title;
        private int group_sum;
        private boolean is_lock;
        /**
         * Kept as a string, so any numeric use needs parsing by the caller, and this class does no
         * format check.
         */
        private String complete_rate;
        private List<DayPlanBean.ActListBean> act_list;

        public int getTrain_id() {
            return train_id;
        }

        public void setTrain_id(int train_id) {
            this.train_id = train_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getGroup_sum() {
            return group_sum;
        }

        public void setGroup_sum(int group_sum) {
            this.group_sum = group_sum;
        }

        public boolean isIs_lock() {
            return is_lock;
        }

        public void setIs_lock(boolean is_lock) {
            this.is_lock = is_lock;
        }

        public String getComplete_rate() {
            return complete_rate;
        }

        public void setComplete_rate(String complete_rate) {
            this.complete_rate = complete_rate;
        }

        public List<DayPlanBean.ActListBean> getAct_list() {
            return act_list;
        }

        public void setAct_list(List<DayPlanBean.ActListBean> act_list) {
            this.act_list = act_list;
        }

    }
}

/*
 * Holds one plan as a plain data object: its name, whether it is in use, whether it may be shared,
 * a text kept for when it may not, and the list of day entries. Each PlanContent carries a day's
 * date in three string forms, a completion flag, an int type and a select flag. Every member is a
 * bare field with a getter and setter, so nothing is checked or derived and any value, null lists
 * and strings included, is stored as given.
 */
package com.galbelix.splan.bean;

import java.util.List;

public class PlanInfoBean {
    private String plan_name;
    private boolean plan_used;
    private boolean plan_can_share;
    private String plan_not_share_tip;
    /**
     * May be null or empty; code that walks the days must handle both, since the setter stores
     * whatever list it gets and the getter hands back that same reference.
     */
    private List<PlanContent> plan_content;

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public boolean isPlan_used() {
        return plan_used;
    }

    public void setPlan_used(boolean plan_used) {
        this.plan_used = plan_used;
    }

    public boolean isPlan_can_share() {
        return plan_can_share;
    }

    public void setPlan_can_share(boolean plan_can_share) {
        this.plan_can_share = plan_can_share;
    }

    public String getPlan_not_share_tip() {
        return plan_not_share_tip;
    }

    public void setPlan_not_share_tip(String plan_not_share_tip) {
        this.plan_not_share_tip = plan_not_share_tip;
    }

    public List<PlanContent> getPlan_content() {
        return plan_content;
    }

    public void setPlan_content(List<PlanContent> plan_content) {
        this.plan_content = plan_content;
    }

    public static class PlanContent {
        private String date;
        /**
         * date, date_week and date_show are three separate strings; nothing here keeps them in
         * step, so setting one leaves the other two unchanged.
         */
        private String date_week;
        private String date_show;
        private boolean is_complete;
        private int type;
        /**
         * 是否选择
         */
        private boolean select;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDate_week() {
            return date_week;
        }

        public void setDate_week(String date_week) {
            this.date_week = date_week;
        }

        public String getDate_show() {
            return date_show;
        }

        public void setDate_show(String date_show) {
            this.date_show = date_show;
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
    }

}

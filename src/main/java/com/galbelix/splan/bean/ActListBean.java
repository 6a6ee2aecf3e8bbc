/*
 * Holds one page of the action list, read through getters: the outer object gives the page count
 * and the user's strength name, and each ItemsBean gives one action. Only ItemsBean has setters,
 * and only for rope_length, weight and is_actpack, so those three values can be changed after the
 * page is read while the rest stay as received.
 */
package com.galbelix.splan.bean;

import java.util.List;

/**
 * One page of the action list (yapi/course/actlist).
 */
public class ActListBean {
    private String user_strength_name;
    /**
     * Nothing in the class sets these fields, so total_page reads 0 and items reads null when
     * absent, and code looping over items must check for null first.
     */
    private int total_page;
    private List<ItemsBean> items;

    public String getUser_strength_name() {
        return user_strength_name;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One action row; rope_length is shown divided by 10.
     */
    public static class ItemsBean {
        private int act_id;
        private String act_name;
        private String act_img;
        private int use_mirror;
        /**
         * Stored as the raw integer; by the class comment a value of 15 is shown as 1.5, and the
         * division is not done here.
         */
        private int rope_length;
        private String weight;
        private int weight_unit;
        private boolean is_actpack;

        public int getAct_id() {
            return act_id;
        }

        public String getAct_name() {
            return act_name;
        }

        public String getAct_img() {
            return act_img;
        }

        public int getUse_mirror() {
            return use_mirror;
        }

        public int getRope_length() {
            return rope_length;
        }

        public void setRope_length(int rope_length) {
            this.rope_length = rope_length;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public int getWeight_unit() {
            return weight_unit;
        }

        public boolean isIs_actpack() {
            return is_actpack;
        }

        public void setIs_actpack(boolean is_actpack) {
            this.is_actpack = is_actpack;
        }
    }
}

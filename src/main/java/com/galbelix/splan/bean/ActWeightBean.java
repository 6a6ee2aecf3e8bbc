/*
 * Describes the weight and rope limits for a list of actions. It holds a user weight cap as
 * separate kg and lb strings, a unit code, a flag for whether the cap applies, act_max, rope
 * length bounds, and one ActListBean per action. No method here picks between kg and lb by
 * user_weight_unit, converts one to the other, or applies the limit, so callers must do all of
 * that.
 */
package com.galbelix.splan.bean;

import java.util.List;

public class ActWeightBean {

    /**
     * The limit flag starts false, and nothing here ties it to the kg or lb values.
     */
    private boolean user_weight_limit;
    /**
     * The kg and lb caps are independent strings, so setting one never updates the other.
     */
    private String user_weight_max_kg;
    private String user_weight_max_lb;
    /**
     * The user's unit is an int code that this class does not interpret.
     */
    private int user_weight_unit;

    public int getRope_length_max() {
        return rope_length_max;
    }

    public void setRope_length_max(int rope_length_max) {
        this.rope_length_max = rope_length_max;
    }

    private int rope_length_max;

    /**
     * act_max is a plain int, and it is never compared with the size of act_list.
     */
    private int act_max;
    private int rope_length_min;

    public int getAct_max() {
        return act_max;
    }

    public void setAct_max(int act_max) {
        this.act_max = act_max;
    }

    public int getRope_length_min() {
        return rope_length_min;
    }

    public void setRope_length_min(int rope_length_min) {
        this.rope_length_min = rope_length_min;
    }


    /**
     * act_list is null until set, and its getter returns the same instance, so edits through it
     * change this bean.
     */
    private List<ActListBean> act_list;

    public boolean isUser_weight_limit() {
        return user_weight_limit;
    }

    public void setUser_weight_limit(boolean user_weight_limit) {
        this.user_weight_limit = user_weight_limit;
    }

    public String getUser_weight_max_kg() {
        return user_weight_max_kg;
    }

    public void setUser_weight_max_kg(String user_weight_max_kg) {
        this.user_weight_max_kg = user_weight_max_kg;
    }

    public String getUser_weight_max_lb() {
        return user_weight_max_lb;
    }

    public void setUser_weight_max_lb(String user_weight_max_lb) {
        this.user_weight_max_lb = user_weight_max_lb;
    }

    public int getUser_weight_unit() {
        return user_weight_unit;
    }

    public void setUser_weight_unit(int user_weight_unit) {
        this.user_weight_unit = user_weight_unit;
    }

    public List<ActListBean> getAct_list() {
        return act_list;
    }

    public void setAct_list(List<ActListBean> act_list) {
        this.act_list = act_list;
    }

    /**
     * Holds one action entry in the list: its rope length, mirror code, id, name and image,
     * act_meter, weight with unit, and the times, space and second values.
     */
    public static class ActListBean {

        private int rope_length;
        private int use_mirror;
        private int act_id;
        private String act_name;
        private String act_img;
        /**
         * act_meter is an int with no meaning given in this class.
         */
        private int act_meter;
        private String weight;
        private int weight_unit;
        /**
         * times, space and second are stored as strings, so they are null until set and are not
         * parsed here.
         */
        private String times;
        private String space;
        private String second;

        public int getRope_length() {
            return rope_length;
        }

        public void setRope_length(int rope_length) {
            this.rope_length = rope_length;
        }

        public int getUse_mirror() {
            return use_mirror;
        }

        public void setUse_mirror(int use_mirror) {
            this.use_mirror = use_mirror;
        }

        public int getAct_id() {
            return act_id;
        }

        public void setAct_id(int act_id) {
            this.act_id = act_id;
        }

        public String getAct_name() {
            return act_name;
        }

        public void setAct_name(String act_name) {
            this.act_name = act_name;
        }

        public String getAct_img() {
            return act_img;
        }

        public void setAct_img(String act_img) {
            this.act_img = act_img;
        }

        public int getAct_meter() {
            return act_meter;
        }

        public void setAct_meter(int act_meter) {
            this.act_meter = act_meter;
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

        public void setWeight_unit(int weight_unit) {
            this.weight_unit = weight_unit;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getSpace() {
            return space;
        }

        public void setSpace(String space) {
            this.space = space;
        }

        public String getSecond() {
            return second;
        }

        public void setSecond(String second) {
            this.second = second;
        }
    }
}

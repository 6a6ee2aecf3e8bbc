/*
 * Holds weight settings for two modes side by side: free and course each have one WeightFreeBean
 * (an int type and an int value) and one list of ChildBean, with open_mode_num and weight_max as
 * ints. The same WeightFreeBean class serves both weight_free and weight_course, so a change to
 * that class affects both.
 */
package com.galbelix.splan.bean;

import java.util.List;

/**
 * 体重设置/查询
 */
public class WeightSetBean {

    private WeightFreeBean weight_free;
    private WeightFreeBean weight_course;
    private int open_mode_num;
    /**
     * An int here, though SportSingleShareBean keeps a field of the same name as a String.
     */
    private int weight_max;
    /**
     * mode_free and mode_course may each be null or empty as stored; nothing here keeps their
     * lengths in step.
     */
    private List<ChildBean> mode_free;
    private List<ChildBean> mode_course;

    public WeightFreeBean getWeight_free() {
        return weight_free;
    }

    public void setWeight_free(WeightFreeBean weight_free) {
        this.weight_free = weight_free;
    }

    public WeightFreeBean getWeight_course() {
        return weight_course;
    }

    public void setWeight_course(WeightFreeBean weight_course) {
        this.weight_course = weight_course;
    }

    public int getOpen_mode_num() {
        return open_mode_num;
    }

    public void setOpen_mode_num(int open_mode_num) {
        this.open_mode_num = open_mode_num;
    }

    public int getWeight_max() {
        return weight_max;
    }

    public void setWeight_max(int weight_max) {
        this.weight_max = weight_max;
    }

    public List<ChildBean> getMode_free() {
        return mode_free;
    }

    public void setMode_free(List<ChildBean> mode_free) {
        this.mode_free = mode_free;
    }

    public List<ChildBean> getMode_course() {
        return mode_course;
    }

    public void setMode_course(List<ChildBean> mode_course) {
        this.mode_course = mode_course;
    }

    public static class WeightFreeBean {
        private int type;
        private int value;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}

/*
 * Groups sport records by day: each SportListBean is one day, keyed by its tag, and holds the
 * SingleBean records of that day. A record's mode tells which fields apply, and only a day-plan
 * record is described with a PlanBean holding action, group and weight figures. Every class has a
 * setter for each field, so the list can be built in code and changed after it is filled.
 */
package com.galbelix.splan.bean;

import java.util.List;

/**
 * The records of one day in the sport list; tag is that day in epoch seconds.
 */
public class SportListBean {
    /**
     * Epoch seconds as text, so it must be parsed to a long and multiplied by 1000 before use with
     * a millisecond clock such as java.util.Date.
     */
    private String tag;
    /**
     * Null until setSingleBeans is called; the setter keeps the given list by reference rather
     * than copying it.
     */
    private List<SingleBean> singleBeans;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<SingleBean> getSingleBeans() {
        return singleBeans;
    }

    public void setSingleBeans(List<SingleBean> singleBeans) {
        this.singleBeans = singleBeans;
    }

    /**
     * One record. mode 10 is a day plan, 1 a course, anything else free training.
     * total_time is in seconds.
     */
    public static class SingleBean {
        private String title;
        private int mode;
        /**
         * Described only for mode 10 records, so check both mode and null before reading act_num
         * or date through it.
         */
        private PlanBean plan;
        private String speed;
        /**
         * Whole seconds: 3725 is 1 h 2 min 5 s, since 3725 / 3600 = 1 leaves 125, and 125 / 60 = 2
         * leaves 5.
         */
        private int total_time;
        /**
         * Both energy totals are strings and are kept as received; no conversion between kcal and
         * kJ (1 kcal = 4.184 kJ) is done here.
         */
        private String total_kcal;
        private String total_kj;
        /**
         * A string id, so compare it with equals, not ==.
         */
        private String sport_id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public PlanBean getPlan() {
            return plan;
        }

        public void setPlan(PlanBean plan) {
            this.plan = plan;
        }

        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public int getTotal_time() {
            return total_time;
        }

        public void setTotal_time(int total_time) {
            this.total_time = total_time;
        }

        public String getTotal_kcal() {
            return total_kcal;
        }

        public void setTotal_kcal(String total_kcal) {
            this.total_kcal = total_kcal;
        }

        public String getTotal_kj() {
            return total_kj;
        }

        public void setTotal_kj(String total_kj) {
            this.total_kj = total_kj;
        }

        public String getSport_id() {
            return sport_id;
        }

        public void setSport_id(String sport_id) {
            this.sport_id = sport_id;
        }

        /**
         * The day plan of a mode 10 record; date opens its share page.
         */
        public static class PlanBean {
            private int act_num;
            private int group_num;
            private String weight;
            private int weight_unit;
            /**
             * Kept as text and passed on as it is; no date format is checked here.
             */
            private String date;

            public int getAct_num() {
                return act_num;
            }

            public void setAct_num(int act_num) {
                this.act_num = act_num;
            }

            public int getGroup_num() {
                return group_num;
            }

            public void setGroup_num(int group_num) {
                this.group_num = group_num;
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

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }
    }
}

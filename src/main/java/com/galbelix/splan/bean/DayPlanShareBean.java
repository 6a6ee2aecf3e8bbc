/*
 * Carries one day's training as read-only data for a share picture: the user's head image and
 * nickname, the date and sport-time texts, and the totals, then the actions, each with its groups.
 * None of the three classes has a setter or constructor, so every field keeps its default (null, 0
 * or false) unless filled from outside. weight_unit sits both on the day and on each group, so a
 * group can carry its own unit.
 */
package com.galbelix.splan.bean;

import java.util.List;

/**
 * One day's training summary shared as a picture (yapi/plan/sharedaytrain).
 * The totals are display text.
 */
public class DayPlanShareBean {
    private String headimgurl;
    private String nickname;
    private int weight_unit;
    private String date_show;
    private String sport_time_show;
    private String weight_total;
    private String total_kj;
    private String total_kcal;
    /**
     * Null when absent, not an empty list, so code walking the actions must check it first.
     */
    private List<ActListBean> act_list;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getWeight_unit() {
        return weight_unit;
    }

    public String getDate_show() {
        return date_show;
    }

    public String getSport_time_show() {
        return sport_time_show;
    }

    public String getWeight_total() {
        return weight_total;
    }

    public String getTotal_kj() {
        return total_kj;
    }

    public String getTotal_kcal() {
        return total_kcal;
    }

    public List<ActListBean> getAct_list() {
        return act_list;
    }

    /**
     * One action of the day. act_meter 1 counts reps, 2 counts seconds.
     */
    public static class ActListBean {
        private String act_img;
        private String act_name;
        /**
         * Kept as a plain int; a value other than 1 or 2 passes through unchanged, since nothing
         * here checks the range.
         */
        private int act_meter;
        private int use_mirror;
        private List<GroupListBean> group_list;

        public String getAct_img() {
            return act_img;
        }

        public String getAct_name() {
            return act_name;
        }

        public int getAct_meter() {
            return act_meter;
        }

        public int getUse_mirror() {
            return use_mirror;
        }

        public List<GroupListBean> getGroup_list() {
            return group_list;
        }

        /**
         * One group of an action; space is the rest in seconds.
         */
        public static class GroupListBean {
            private boolean is_complete;
            private String weight;
            private int weight_unit;
            /**
             * times, second and space are strings, so a value such as 30 arrives as the text "30"
             * and must be parsed before any arithmetic; Integer.parseInt throws on an empty or
             * null value.
             */
            private String times;
            private String second;
            private String space;

            public boolean isIs_complete() {
                return is_complete;
            }

            public String getWeight() {
                return weight;
            }

            public int getWeight_unit() {
                return weight_unit;
            }

            public String getTimes() {
                return times;
            }

            public String getSecond() {
                return second;
            }

            public String getSpace() {
                return space;
            }
        }
    }
}

/*
 * Holds cumulative training totals for one user: user info, share title, counts and day totals,
 * time, energy in both kcal and kj, total weight and a per-part list. Every total is a String, so
 * the bean stores whatever text it receives and does no arithmetic; weight_unit is the only int.
 * Its PartBean adds a name to pos, weight and mix and is a different class from
 * SportReportBean.RecordBean.PartBean, which lacks the name but is Serializable.
 */
package com.galbelix.splan.bean;

import java.util.List;

/**
 * 累计训练统计
 */
public class SportTotalBean {

    private int weight_unit;
    private User.UserinfoBean userinfo;
    private String share_title;
    private String draw_num;
    private String total_day;
    private String sport_day;
    private String reg_time;
    private String sport_time;
    /**
     * total_kcal and total_kj are stored separately; nothing here converts one into the other, so
     * they agree only if whatever sets them makes them agree.
     */
    private String total_kcal;
    private String total_kj;
    private String weight_total;
    /**
     * May be null or empty as stored; the getter returns the list reference it was given.
     */
    private List<PartBean> all_part;

    public User.UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(User.UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getDraw_num() {
        return draw_num;
    }

    public void setDraw_num(String draw_num) {
        this.draw_num = draw_num;
    }

    public int getWeight_unit() {
        return weight_unit;
    }

    public void setWeight_unit(int weight_unit) {
        this.weight_unit = weight_unit;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getTotal_day() {
        return total_day;
    }

    public void setTotal_day(String total_day) {
        this.total_day = total_day;
    }

    public String getSport_day() {
        return sport_day;
    }

    public void setSport_day(String sport_day) {
        this.sport_day = sport_day;
    }

    public String getSport_time() {
        return sport_time;
    }

    public void setSport_time(String sport_time) {
        this.sport_time = sport_time;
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

    public String getWeight_total() {
        return weight_total;
    }

    public void setWeight_total(String weight_total) {
        this.weight_total = weight_total;
    }

    public List<PartBean> getAll_part() {
        return all_part;
    }

    public void setAll_part(List<PartBean> all_part) {
        this.all_part = all_part;
    }

    /**
     * Not Serializable, unlike the PartBean in SportReportBean, so it cannot go into a Java object
     * stream as it is; pos and mix are ints, weight a string.
     */
    public static class PartBean {
        private String name;
        private int pos;
        private String weight;
        private int mix;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public int getMix() {
            return mix;
        }

        public void setMix(int mix) {
            this.mix = mix;
        }
    }
}

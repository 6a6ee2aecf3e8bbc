/*
 * Holds the data for sharing one training session: ids, nickname, start and end values, date,
 * totals, course and weight figures, all plain fields with getters and setters and no checks. Some
 * numbers are typed differently from same-named fields elsewhere: draw_num is an int here but a
 * String in SportReportBean.RecordBean and SportTotalBean, and weight_max is a String here but an
 * int in WeightSetBean, so copying between these beans needs conversion.
 */
package com.galbelix.splan.bean;

/**
 * 单次训练分享
 */
public class SportSingleShareBean {

    private int id;
    private String nickname;
    /**
     * sport_st and sport_et are ints and total_time is a separate int; nothing here derives one
     * from the others, so setting the start or end leaves total_time as it was.
     */
    private int sport_st;
    private int sport_et;
    private String sport_date;
    private int total_time;
    private String total_kcal;
    private int draw_num;
    private String course_name;
    private String weight_max;
    private int weight_unit;
    /**
     * id is an int while sport_id is a String; the two are separate fields and nothing here links
     * them.
     */
    private String sport_id;
    private int mode;
    private int course_id;

    public String getSport_date() {
        return sport_date;
    }

    public void setSport_date(String sport_date) {
        this.sport_date = sport_date;
    }

    public int getWeight_unit() {
        return weight_unit;
    }

    public void setWeight_unit(int weight_unit) {
        this.weight_unit = weight_unit;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSport_id() {
        return sport_id;
    }

    public void setSport_id(String sport_id) {
        this.sport_id = sport_id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSport_st() {
        return sport_st;
    }

    public void setSport_st(int sport_st) {
        this.sport_st = sport_st;
    }

    public int getSport_et() {
        return sport_et;
    }

    public void setSport_et(int sport_et) {
        this.sport_et = sport_et;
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

    public int getDraw_num() {
        return draw_num;
    }

    public void setDraw_num(int draw_num) {
        this.draw_num = draw_num;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getWeight_max() {
        return weight_max;
    }

    public void setWeight_max(String weight_max) {
        this.weight_max = weight_max;
    }

}

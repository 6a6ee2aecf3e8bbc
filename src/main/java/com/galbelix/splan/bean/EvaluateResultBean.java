/*
 * Collects the user's assessment answers into one mutable object, with a getter and setter for
 * every field except sport_difficulty_level, which can be set but not read back through a method.
 * Nothing gives a default, so an unset int stays 0, bmi stays 0.0, and a string or list stays
 * null. Each of the two weight answers is a pair of an int type and a text value, and key_part and
 * equip_type hold several chosen ids as integer lists.
 */
package com.galbelix.splan.bean;

import java.util.List;

/**
 * The answers collected across the assessment pages; never parsed from JSON.
 */
public class EvaluateResultBean {
    private int sex;
    /**
     * birth, weight and height are plain text, so no unit or format is checked here; "170" and
     * "170.5" are both accepted as they are.
     */
    private String birth;
    private String weight;
    private String height;
    /**
     * bmi is stored, not computed from weight and height here, so changing either string leaves
     * bmi unchanged until setBmi is called again.
     */
    private float bmi;
    private int is_often_sport;
    private int sport_base;
    private int answer_pos;
    private String sport_difficulty_level;
    private int wotui_weight_type;
    private String wotui_weight_value;
    private int shendun_weight_type;
    private String shendun_weight_value;
    private int target;
    /**
     * The setter keeps the given list by reference, so later changes to the caller's list show
     * through getKey_part; null means no selection was set.
     */
    private List<Integer> key_part;
    private List<Integer> equip_type;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public float getBmi() {
        return bmi;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public int getIs_often_sport() {
        return is_often_sport;
    }

    public void setIs_often_sport(int is_often_sport) {
        this.is_often_sport = is_often_sport;
    }

    public int getSport_base() {
        return sport_base;
    }

    public void setSport_base(int sport_base) {
        this.sport_base = sport_base;
    }

    public int getAnswer_pos() {
        return answer_pos;
    }

    public void setAnswer_pos(int answer_pos) {
        this.answer_pos = answer_pos;
    }

    /**
     * There is no getter for this field, so code using the class cannot read the value back
     * through a method.
     */
    public void setSport_difficulty_level(String sport_difficulty_level) {
        this.sport_difficulty_level = sport_difficulty_level;
    }

    public int getWotui_weight_type() {
        return wotui_weight_type;
    }

    public void setWotui_weight_type(int wotui_weight_type) {
        this.wotui_weight_type = wotui_weight_type;
    }

    public String getWotui_weight_value() {
        return wotui_weight_value;
    }

    public void setWotui_weight_value(String wotui_weight_value) {
        this.wotui_weight_value = wotui_weight_value;
    }

    public int getShendun_weight_type() {
        return shendun_weight_type;
    }

    public void setShendun_weight_type(int shendun_weight_type) {
        this.shendun_weight_type = shendun_weight_type;
    }

    public String getShendun_weight_value() {
        return shendun_weight_value;
    }

    public void setShendun_weight_value(String shendun_weight_value) {
        this.shendun_weight_value = shendun_weight_value;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public List<Integer> getKey_part() {
        return key_part;
    }

    public void setKey_part(List<Integer> key_part) {
        this.key_part = key_part;
    }

    public List<Integer> getEquip_type() {
        return equip_type;
    }

    public void setEquip_type(List<Integer> equip_type) {
        this.equip_type = equip_type;
    }
}

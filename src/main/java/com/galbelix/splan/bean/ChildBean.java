/*
 * Holds one answer option for a question page, with its display name and intro, id, answer
 * mapping, item_type, a min/max range as strings, a key, and three icon resource ints. The three
 * constructors each fill a different subset of fields, and the rest keep their initial values.
 * Every field is a primitive or a String, so default Java serialization can write the whole object
 * with no custom handling.
 */
package com.galbelix.splan.bean;

import java.io.Serializable;

/**
 * One selectable option. checked, recommend and is_forbidden are independent flags, and no setter
 * clears another. Serializable because question pages keep their options in their arguments.
 */
public class ChildBean implements Serializable {
    private String name;
    private String intro;

    /**
     * 是否被选中
     * true-选中，false-未选中
     */
    private boolean checked = false;

    /**
     * 答案对应选项
     */
    private int answer_pos;
    /**
     * The answer name is null until set, because no constructor assigns it.
     */
    private String answer_name;
    private int id;
    /**
     * is_forbidden starts false and is changed only through its setter.
     */
    private boolean is_forbidden;

    /**
     * 题目选项类型
     */
    private int item_type = 2;
    /**
     * 最小范围
     */
    private String min;
    /**
     * max pairs with min, and both are strings that are never parsed or compared, so min <= max is
     * not enforced.
     */
    private String max;

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    /**
     * recommend starts false and is changed only through setRecommend.
     */
    private boolean recommend = false;
    /**
     * key is set only by the four-argument constructor or by setKey.
     */
    private String key;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }

    /**
     * default_res--图标默认
     * click_res--图标选中后
     * select_res--图标选中时
     */

    private int default_res = 0;
    /**
     * All three icon resource ints start at 0 and stay 0 until their setters run; no constructor
     * sets them.
     */
    private int click_res = 0;
    private int select_res = 0;
    /**
     * pos is set only by the five-argument constructor or by setPos.
     */
    private int pos;

    public int getClick_res() {
        return click_res;
    }

    public void setClick_res(int click_res) {
        this.click_res = click_res;
    }

    public int getDefault_res() {
        return default_res;
    }

    public void setDefault_res(int default_res) {
        this.default_res = default_res;
    }

    public int getSelect_res() {
        return select_res;
    }

    public void setSelect_res(int select_res) {
        this.select_res = select_res;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getAnswer_pos() {
        return answer_pos;
    }

    public void setAnswer_pos(int answer_pos) {
        this.answer_pos = answer_pos;
    }

    public String getAnswer_name() {
        return answer_name;
    }

    public void setAnswer_name(String answer_name) {
        this.answer_name = answer_name;
    }

    /**
     * Leaves item_type at 2 and checked and recommend false, with every String null.
     */
    public ChildBean() {
    }

    /**
     * Sets name, type, key and checked; pos, min and max keep their defaults of 0 and null.
     */
    public ChildBean(String name, int item_type, String key, boolean checked) {
        this.name = name;
        this.item_type = item_type;
        this.checked = checked;
        this.key = key;

    }

    /**
     * Sets name, checked, pos and the range; item_type keeps its initial 2 and key stays null.
     */
    public ChildBean(String name, boolean checked, int pos, String min, String max) {
        this.name = name;
        this.checked = checked;
        this.pos = pos;
        this.min = min;
        this.max = max;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isIs_forbidden() {
        return is_forbidden;
    }

    public void setIs_forbidden(boolean is_forbidden) {
        this.is_forbidden = is_forbidden;
    }
}

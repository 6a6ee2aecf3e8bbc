/*
 * Carries the parameters chosen for one action: pack and action ids, weight and rope length, the
 * allowed bounds, unit, title, images and a timestamp. Implementing Serializable lets the whole
 * object go through Java serialization. No serialVersionUID is declared, so the runtime derives
 * one from the class shape, and adding or removing fields changes it. Setters store values without
 * range checks against maxWeight, minLength or maxLength.
 */
package com.galbelix.splan.bean;

import java.io.Serializable;
import java.util.List;

public class ActParamsBean implements Serializable {
    //动作库Id
    private int pack_id = -1;
    private int act_id;

    //动作重量
    private String weight;

    //绳索长度
    private int length;

    /**
     * use_mirror is an int code that this class does not interpret.
     */
    private int use_mirror;

    private String act_img;

    //最大允许重量
    private String maxWeight;

    //最大允许下拉长度
    private int maxLength;

    //最小允许下拉长度
    private int minLength;

    //重量单位
    private int weight_unit;

    private String title;

    private List<String> part_img;

    /**
     * The timestamp starts at 0, and its unit is not fixed anywhere in this class.
     */
    private long timeStamp;

    public int getUse_mirror() {
        return use_mirror;
    }

    public void setUse_mirror(int use_mirror) {
        this.use_mirror = use_mirror;
    }

    public String getAct_img() {
        return act_img;
    }

    public void setAct_img(String act_img) {
        this.act_img = act_img;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns an Integer autoboxed from the int field, so it is never null. Comparing two results
     * with == compares objects, though, and is reliable only for values from -128 to 127.
     */
    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public List<String> getPart_img() {
        return part_img;
    }

    public void setPart_img(List<String> part_img) {
        this.part_img = part_img;
    }

    public String getMaxWeight() {
        return maxWeight;
    }

    public void setMaxWeight(String maxWeight) {
        this.maxWeight = maxWeight;
    }

    /**
     * This getter autoboxes the same way as getMinLength, so use equals or intValue when comparing
     * two results.
     */
    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Returns -1 until setPack_id is called, unlike the other int fields, which start at 0.
     */
    public int getPack_id() {
        return pack_id;
    }

    public void setPack_id(int pack_id) {
        this.pack_id = pack_id;
    }

    public int getAct_id() {
        return act_id;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getWeight_unit() {
        return weight_unit;
    }

    public void setWeight_unit(int weight_unit) {
        this.weight_unit = weight_unit;
    }

    /**
     * The int fields length, maxLength and minLength are wrapped in single quotes, so length 80
     * prints as length='80'. use_mirror, act_img and timeStamp are left out of the output.
     */
    @Override
    public String toString() {
        return "ActParamsBean{" +
                "pack_id=" + pack_id +
                ", act_id=" + act_id +
                ", weight='" + weight + '\'' +
                ", length='" + length + '\'' +
                ", maxWeight='" + maxWeight + '\'' +
                ", maxLength='" + maxLength + '\'' +
                ", minLength='" + minLength + '\'' +
                ", weight_unit=" + weight_unit +
                ", title='" + title + '\'' +
                ", part_img=" + part_img +
                '}';
    }
}

/*
 * Holds the rope settings for one action: id, name and image, the rope type, the current length
 * with its min, max and default, and an act_state code. Every int field starts at 0, and the plain
 * setters neither clamp the length into its range nor check min <= default <= max.
 */
package com.galbelix.splan.bean;

public class ActRopeBean {

    private int rope_length_default;
    private int act_id;
    private int rope_type;
    private String act_name;
    private String act_img;
    private int rope_length_min;
    private int rope_length_max;
    /**
     * Setting rope_length does not check it against rope_length_min or rope_length_max.
     */
    private int rope_length;
    /**
     * act_state is an int code whose values get no meaning in this class.
     */
    private int act_state;

    public int getRope_type() {
        return rope_type;
    }

    public void setRope_type(int rope_type) {
        this.rope_type = rope_type;
    }

    public int getRope_length_default() {
        return rope_length_default;
    }

    public void setRope_length_default(int rope_length_default) {
        this.rope_length_default = rope_length_default;
    }

    public int getRope_length_min() {
        return rope_length_min;
    }

    public void setRope_length_min(int rope_length_min) {
        this.rope_length_min = rope_length_min;
    }

    public int getRope_length_max() {
        return rope_length_max;
    }

    public void setRope_length_max(int rope_length_max) {
        this.rope_length_max = rope_length_max;
    }

    public int getRope_length() {
        return rope_length;
    }

    public void setRope_length(int rope_length) {
        this.rope_length = rope_length;
    }

    public int getAct_state() {
        return act_state;
    }

    public void setAct_state(int act_state) {
        this.act_state = act_state;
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
}

/*
 * Holds the full details of one exercise action as a mutable data holder: its id, name, intro,
 * risk text, video, images, a list of equipment entries, rope length settings and weight settings.
 * Each getter returns the stored value or reference directly, and each setter overwrites it
 * without checks. Bounds such as weight_min, weight_default and weight_max, or rope_length_min,
 * rope_length_default and rope_length_max, are never compared with each other or with the current
 * value. Weights are kept as strings and rope lengths as ints, so any parsing or arithmetic falls
 * to the caller.
 */
package com.galbelix.splan.bean;

import java.util.List;

public class ActDetailBean {

    /**
     * Rope type is an int code that this class never interprets; it reads 0 until set.
     */
    private int rope_type;
    /**
     * The current weight is a String, so it is null until set, and a value such as "20.5" is never
     * parsed or checked here.
     */
    private String weight;

    /**
     * The weight unit is an int code with no meaning attached in this class, and it defaults to 0.
     */
    private int weight_unit;
    /**
     * The weight bounds are strings, so nothing here enforces weight_min <= weight <= weight_max;
     * the caller must parse them first.
     */
    private String weight_min;
    private String weight_max;


    public String getWeight_min() {
        return weight_min;
    }

    public void setWeight_min(String weight_min) {
        this.weight_min = weight_min;
    }

    public String getWeight_max() {
        return weight_max;
    }

    public void setWeight_max(String weight_max) {
        this.weight_max = weight_max;
    }

    public String getWeight_default() {
        return weight_default;
    }

    public void setWeight_default(String weight_default) {
        this.weight_default = weight_default;
    }

    /**
     * This field is declared after its accessors. Java field order has no effect on them, and the
     * field is null until setWeight_default is called.
     */
    private String weight_default;

    public String getUser_strength_name() {
        return user_strength_name;
    }

    public void setUser_strength_name(String user_strength_name) {
        this.user_strength_name = user_strength_name;
    }

    private String user_strength_name;


    public int getRope_length_default() {
        return rope_length_default;
    }

    public void setRope_length_default(int rope_length_default) {
        this.rope_length_default = rope_length_default;
    }

    /**
     * The default rope length is an int and starts at 0, which cannot be told apart from an
     * explicit 0.
     */
    private int rope_length_default;


    /**
     * 负重类型
     */
    private int weight_type;

    /**
     * Only five fields are printed, so ids, names, images and lists never appear in log output.
     * For example, with rope_length 80 and weight "20", and the other printed fields unset, the
     * result is ActDetailBean{rope_type=0, rope_length=80, weight_type=0, weight='20',
     * rope_length_default=0}.
     */
    @Override
    public String toString() {
        return "ActDetailBean{" +
                "rope_type=" + rope_type +
                ", rope_length=" + rope_length +
                ", weight_type=" + weight_type +
                ", weight='" + weight + '\'' +
                ", rope_length_default=" + rope_length_default +
                '}';
    }

    /**
     * The doubled "is" prefix comes straight from the field name is_actpack, and it is kept
     * because the accessor follows the field name.
     */
    public boolean isIs_actpack() {
        return is_actpack;
    }

    public void setIs_actpack(boolean is_actpack) {
        this.is_actpack = is_actpack;
    }

    /**
     * This flag starts false until setIs_actpack is called.
     */
    private boolean is_actpack;


    public int getRope_type() {
        return rope_type;
    }

    public void setRope_type(int rope_type) {
        this.rope_type = rope_type;
    }

    public int getWeight_type() {
        return weight_type;
    }

    public void setWeight_type(int weight_type) {
        this.weight_type = weight_type;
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

    /**
     * act_id starts at 0 until set, and the text fields stay null until set.
     */
    private int act_id;
    private String act_name;
    private String act_intro;
    private String act_risk;
    private String video;
    private String act_img;
    /**
     * use_mirror is an int rather than a boolean, and this class gives its values no meaning.
     */
    private int use_mirror;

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

    /**
     * The minimum, maximum and current rope lengths all start at 0. setRope_length does not clamp
     * the value into the min..max range.
     */
    private int rope_length_min;
    private int rope_length_max;
    private int rope_length;

    public int getRope_length() {
        return rope_length;
    }

    public void setRope_length(int rope_length) {
        this.rope_length = rope_length;
    }

    /**
     * All four lists are null until set. Their getters hand back the same instance, so a caller
     * that edits a returned list also changes this bean.
     */
    private List<ActEquipBean> act_equip;
    private List<String> part_img;
    private List<String> right_img;
    private List<String> error_img;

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

    public String getAct_intro() {
        return act_intro;
    }

    public void setAct_intro(String act_intro) {
        this.act_intro = act_intro;
    }

    public String getAct_risk() {
        return act_risk;
    }

    public void setAct_risk(String act_risk) {
        this.act_risk = act_risk;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAct_img() {
        return act_img;
    }

    public void setAct_img(String act_img) {
        this.act_img = act_img;
    }

    public List<ActEquipBean> getAct_equip() {
        return act_equip;
    }

    public void setAct_equip(List<ActEquipBean> act_equip) {
        this.act_equip = act_equip;
    }

    public List<String> getPart_img() {
        return part_img;
    }

    public void setPart_img(List<String> part_img) {
        this.part_img = part_img;
    }

    public List<String> getRight_img() {
        return right_img;
    }

    public void setRight_img(List<String> right_img) {
        this.right_img = right_img;
    }

    public List<String> getError_img() {
        return error_img;
    }

    public void setError_img(List<String> error_img) {
        this.error_img = error_img;
    }

    public int getUse_mirror() {
        return use_mirror;
    }

    public void setUse_mirror(int use_mirror) {
        this.use_mirror = use_mirror;
    }

    /**
     * Describes one piece of equipment used by the action: its id, position, name and image
     * string. Like the outer class it is a plain holder with no validation.
     */
    public static class ActEquipBean {

        private int equip_id;
        /**
         * equip_pos is stored as given; nothing here sorts entries by it or checks it for
         * duplicates.
         */
        private int equip_pos;
        private String equip_name;
        private String img;

        public int getEquip_id() {
            return equip_id;
        }

        public void setEquip_id(int equip_id) {
            this.equip_id = equip_id;
        }

        public int getEquip_pos() {
            return equip_pos;
        }

        public void setEquip_pos(int equip_pos) {
            this.equip_pos = equip_pos;
        }

        public String getEquip_name() {
            return equip_name;
        }

        public void setEquip_name(String equip_name) {
            this.equip_name = equip_name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}

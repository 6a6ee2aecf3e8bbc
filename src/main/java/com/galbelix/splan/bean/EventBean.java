/*
 * Messages posted between screens: action names the event, from and to name the sender and the
 * target, and the other fields are optional payloads. The constructors all chain to the
 * three-string one, so action, from and to are set only at construction and have no setters. id,
 * obj_int, obj_str, tag and the pack counts can be set afterwards, while bitmap is set only
 * through its constructor.
 */
package com.galbelix.splan.bean;

import android.graphics.Bitmap;

/**
 * An EventBus message. Subscribers compare action, from and to with equals, so a constructor
 * that is not given one of them sets it to "". The one-argument form is addressed to AcHome.
 */
public class EventBean {
    private String action;
    private String from;
    private String to;
    private int id;
    private int obj_int;
    private String obj_str;
    private String tag;
    private int pack_max;
    private int pack_num;
    private Bitmap bitmap;

    public EventBean(String action) {
        this(action, "", "AcHome");
    }

    public EventBean(String action, String from, String to) {
        this.action = action;
        this.from = from;
        this.to = to;
    }

    /**
     * Leaves from empty: new EventBean(a, 5, t) gives from "", to t and id 5, with obj_int still
     * 0.
     */
    public EventBean(String action, int id, String to) {
        this(action, "", to);
        this.id = id;
    }

    /**
     * to is set to "", so a subscriber that checks to against its own name will not match this
     * event and must test action or from instead.
     */
    public EventBean(String action, String from, Bitmap bitmap) {
        this(action, from, "");
        this.bitmap = bitmap;
    }

    public String getAction() {
        return action;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getObj_int() {
        return obj_int;
    }

    public void setObj_int(int obj_int) {
        this.obj_int = obj_int;
    }

    public String getObj_str() {
        return obj_str;
    }

    public void setObj_str(String obj_str) {
        this.obj_str = obj_str;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getPack_max() {
        return pack_max;
    }

    public void setPack_max(int pack_max) {
        this.pack_max = pack_max;
    }

    public int getPack_num() {
        return pack_num;
    }

    public void setPack_num(int pack_num) {
        this.pack_num = pack_num;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

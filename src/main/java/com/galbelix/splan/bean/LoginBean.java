package com.galbelix.splan.bean;

/**
 * Login result. lang is "zh-CN", "ja" or "en"; assess 0 means the assessment is still to do.
 */
public class LoginBean {
    private String token;
    private String lang;
    private String timezone;
    private int assess;

    public String getToken() {
        return token;
    }

    public String getLang() {
        return lang;
    }

    public String getTimezone() {
        return timezone;
    }

    public int getAssess() {
        return assess;
    }
}

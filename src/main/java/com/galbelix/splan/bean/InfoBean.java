/*
 * Holds three start-up values through getters only; a missing boolean reads false and a missing
 * website_url reads null.
 */
package com.galbelix.splan.bean;

/**
 * Start-up settings of the signed-in user (yapi/user/initinfo).
 */
public class InfoBean {
    private boolean is_highrisk_assess;
    private boolean bind_device;
    private String website_url;

    public boolean isIs_highrisk_assess() {
        return is_highrisk_assess;
    }

    public boolean isBind_device() {
        return bind_device;
    }

    public String getWebsite_url() {
        return website_url;
    }
}

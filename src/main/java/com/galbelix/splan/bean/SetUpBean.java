/*
 * Holds a version string, a wx_headimg string and an is_bind_wx flag, each a plain field with a
 * getter and setter and no checks; the flag is false until set.
 */
package com.galbelix.splan.bean;

public class SetUpBean {
    private String version;
    private String wx_headimg;
    private boolean is_bind_wx;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWx_headimg() {
        return wx_headimg;
    }

    public void setWx_headimg(String wx_headimg) {
        this.wx_headimg = wx_headimg;
    }

    public boolean isIs_bind_wx() {
        return is_bind_wx;
    }

    public void setIs_bind_wx(boolean is_bind_wx) {
        this.is_bind_wx = is_bind_wx;
    }
}

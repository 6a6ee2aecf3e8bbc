/*
 * Holds a login result: an is_bind flag, a bind_token with its expiry kept as a string, a token
 * and an int assess. Nothing here ties the fields together, so which ones are filled is up to the
 * code that sets them.
 */
package com.galbelix.splan.bean;

public class WxLoginBean {
    private boolean is_bind;
    private String bind_token;
    private String bind_token_expire;
    private String token;
    private int assess;

    public boolean isIs_bind() {
        return is_bind;
    }

    public void setIs_bind(boolean is_bind) {
        this.is_bind = is_bind;
    }

    public String getBind_token() {
        return bind_token;
    }

    public void setBind_token(String bind_token) {
        this.bind_token = bind_token;
    }

    public String getBind_token_expire() {
        return bind_token_expire;
    }

    public void setBind_token_expire(String bind_token_expire) {
        this.bind_token_expire = bind_token_expire;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAssess() {
        return assess;
    }

    public void setAssess(int assess) {
        this.assess = assess;
    }
}

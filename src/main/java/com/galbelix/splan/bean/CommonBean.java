package com.galbelix.splan.bean;

/**
 * An HTML page: the user agreement or the privacy policy.
 */
public class CommonBean {
    private String content;

    public String getContent() {
        return content;
    }
}

package com.galbelix.splan.bean;

/**
 * The user's name, head image and upload folder after a profile save.
 */
public class NameHeadBean {
    private String nickname;
    private String headimgurl;
    private String upload_dir;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUpload_dir() {
        return upload_dir;
    }
}

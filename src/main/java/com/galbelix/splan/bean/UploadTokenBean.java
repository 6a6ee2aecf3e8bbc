/*
 * Holds an upload token string and an int expire value, unchecked; the bean does not compare
 * expire with any clock.
 */
package com.galbelix.splan.bean;

public class UploadTokenBean {
    private String upload_token;
    private int expire;

    public String getUpload_token() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }
}

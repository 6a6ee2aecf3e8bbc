package com.galbelix.splan.network.http;

/**
 * A failed response: the server's code and message, or -1 and the cause's message.
 */
public class BaseException extends Exception {
    private int code;
    private String msg;

    public BaseException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}

package com.belvabex.sign_in.http.net;

/**
 * The common part of every answer: status "1" on success or another code, and a message.
 */
public class BaseResponse {

    private String status;
    private String msg;

    public boolean isSurcess() {
        return "1".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

package com.belvabex.sign_in.http.net;

/**
 * Parameters of thirdlogin: the platform's user id and name, and the platform type ("1" Weibo,
 * "2" QQ).
 */
public class ThirdLoginRequest {

    private String userid;
    private String username;
    private String type;

    public ThirdLoginRequest(String userid, String username, String type) {
        this.userid = userid;
        this.username = username;
        this.type = type;
    }
}

package com.belvabex.sign_in.model;

import com.belvabex.sign_in.http.net.LoginResponse;

/**
 * The logged-in user. hdssessid is the session id sent with every request.
 */
public class UserInfo {

    private String account;
    private String username;
    private String hdssessid;

    /** An empty user, as when nobody is logged in. */
    public UserInfo() {
    }

    /** Built from the login or third-party login data. */
    public UserInfo(LoginResponse.Data data) {
        account = data.getAccount();
        username = data.getUsername();
        hdssessid = data.getHdssessid();
    }

    public String getAccount() {
        return account;
    }

    public String getUsername() {
        return username;
    }

    public String getHdssessid() {
        return hdssessid;
    }
}

package com.belvabex.sign_in.http.net;

/**
 * Parameters of login: the account name and the password.
 */
public class LoginRequest {

    private String username;
    private String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}

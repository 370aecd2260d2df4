/*
 * Holds the parsed login answer; ThirdLoginResponse extends it, so both kinds of login yield the
 * same Data.
 */
package com.belvabex.sign_in.http.net;

/**
 * Answer of login: the user and its session id.
 */
public class LoginResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String account;
        private String username;
        private String hdssessid;

        public String getAccount() {
            return account;
        }

        public String getUsername() {
            return username;
        }

        /**
         * APIClient sends the stored user's hdssessid with every request.
         */
        public String getHdssessid() {
            return hdssessid;
        }
    }
}

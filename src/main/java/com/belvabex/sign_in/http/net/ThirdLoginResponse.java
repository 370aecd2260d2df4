package com.belvabex.sign_in.http.net;

/**
 * Answer of thirdlogin: the same user data as login.
 */
public class ThirdLoginResponse extends LoginResponse {
}

package com.belvabex.sign_in.model;

/**
 * The sign-in id the server gave one uploaded code (addEventSigninDetailMore).
 */
public class AddEventSigninDetailMore {

    private String code;
    private String signin_detail_id;

    public String getCode() {
        return code;
    }

    public String getSignin_detail_id() {
        return signin_detail_id;
    }
}

package com.belvabex.sign_in.http.net;

/**
 * Parameters of deleteSigned: the sign-in to cancel.
 */
public class DeleteSignedRequest {

    private String signin_detail_id;

    public DeleteSignedRequest(String signin_detail_id) {
        this.signin_detail_id = signin_detail_id;
    }
}

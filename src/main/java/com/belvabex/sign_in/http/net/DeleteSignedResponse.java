package com.belvabex.sign_in.http.net;

/**
 * Answer of deleteSigned; only the status and message are read.
 */
public class DeleteSignedResponse extends BaseResponse {
}

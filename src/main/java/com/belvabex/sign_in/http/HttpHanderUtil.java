package com.belvabex.sign_in.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class HttpHanderUtil {

    /** Cancels each non-null handler, so it delivers no more callbacks. */
    public static void cancel(AsyncHttpResponseHandler... handlers) {
        for (AsyncHttpResponseHandler handler : handlers) {
            if (handler != null) {
                handler.cancel();
            }
        }
    }
}

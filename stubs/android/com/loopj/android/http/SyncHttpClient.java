// Stand-in for the HTTP client library (a modified android-async-http), written for this project:
// only the members the app calls.
package com.loopj.android.http;

/**
 * Runs a POST request on the calling thread (not the main thread).
 */
public class SyncHttpClient {

    /** Returns the body of a 2xx answer, or null when the request failed. */
    public String post(String url, RequestParams params) {
        AsyncHttpClient.Result result = AsyncHttpClient.execute(url, params);
        if (result.error != null || result.statusCode / 100 != 2) {
            return null;
        }
        return result.body;
    }
}

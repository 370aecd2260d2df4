// Stand-in for the HTTP client library (a modified android-async-http), written for this project:
// only the members the app calls.
package com.loopj.android.http;

/**
 * Callbacks of one request. onPreExecute() runs on the caller's thread when the request starts;
 * then, on the main thread, onSuccess (2xx answer), onError (other HTTP status) or onFailure (no
 * answer), and onFinish() last. After cancel() nothing more is delivered.
 */
public class AsyncHttpResponseHandler {

    private volatile boolean mCancelled;

    protected void onPreExecute() {
    }

    public void onSuccess(int statusCode, String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onError(String errorInfo) {
    }

    public void onFinish() {
    }

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /** Delivers the request's outcome on the main thread; nothing once cancelled. */
    void deliver(AsyncHttpClient.Result result) {
        if (mCancelled) {
            return;
        }
        if (result.error != null) {
            onFailure(result.error, result.body);
        } else if (result.statusCode / 100 == 2) {
            onSuccess(result.statusCode, result.body);
        } else {
            onError("服务器异常(" + result.statusCode + ")");
        }
        if (!mCancelled) {
            onFinish();
        }
    }
}

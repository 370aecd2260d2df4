// Stand-in for the HTTP client library (a modified android-async-http), written for this project:
// only the members the app calls.
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs POST requests over HttpURLConnection on a background thread and delivers the outcome to
 * the handler on the main thread.
 */
public class AsyncHttpClient {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "AsyncHttpClient");
                    t.setDaemon(true);
                    return t;
                }
            });

    public void post(final String url, final RequestParams params,
            final AsyncHttpResponseHandler handler) {
        handler.onPreExecute();
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (handler.isCancelled()) {
                    return;
                }
                final Result result = execute(url, params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.deliver(result);
                    }
                });
            }
        });
    }

    /** The outcome of one request: an HTTP status and body, or the error that prevented it. */
    static class Result {
        int statusCode;
        String body;
        Throwable error;
    }

    /** Sends the form and reads the whole answer, on the calling thread. */
    static Result execute(String url, RequestParams params) {
        Result result = new Result();
        HttpURLConnection conn = null;
        try {
            byte[] form = (params == null ? "" : params.encode()).getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(form.length);
            OutputStream out = conn.getOutputStream();
            out.write(form);
            out.close();
            result.statusCode = conn.getResponseCode();
            InputStream in = result.statusCode < 400 ? conn.getInputStream()
                    : conn.getErrorStream();
            result.body = in == null ? null : read(in);
        } catch (IOException e) {
            result.error = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

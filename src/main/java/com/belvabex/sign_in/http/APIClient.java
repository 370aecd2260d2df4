/*
 * Wraps each server call as a form POST. getParams turns a typed request object into form
 * parameters with Gson and appends the stored session id and the device uniqueId. post then sends
 * them through one shared asynchronous client, and the result reaches only the caller's handler.
 * The two bulk-upload methods use postSync instead: they send one json string on a blocking client
 * and return the body to the caller.
 */
package com.belvabex.sign_in.http;

import com.belvabex.sign_in.App;
import com.belvabex.sign_in.Constants;
import com.belvabex.sign_in.config.Config;
import com.belvabex.sign_in.http.net.ActivationRequest;
import com.belvabex.sign_in.http.net.ChangeStateForNetRequest;
import com.belvabex.sign_in.http.net.DeleteSignedRequest;
import com.belvabex.sign_in.http.net.EntranceSignCountRequest;
import com.belvabex.sign_in.http.net.EntranceSignRequest;
import com.belvabex.sign_in.http.net.LoginRequest;
import com.belvabex.sign_in.http.net.ProjectsRequest;
import com.belvabex.sign_in.http.net.ShowUserRequest;
import com.belvabex.sign_in.http.net.StatisticsSignRequest;
import com.belvabex.sign_in.http.net.ThirdLoginRequest;
import com.belvabex.sign_in.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.Map;

/**
 * The event platform's API. Every call is a POST to Config.API_URL + "/" + the method name, with
 * the request's fields as form parameters plus the session id (hdssessid) and the device's
 * uniqueId.
 */
public class APIClient {
    private static final String TAG = APIClient.class.getSimpleName();

    private static AsyncHttpClient sClient = new AsyncHttpClient();
    /**
     * Used only by postSync.
     */
    private static SyncHttpClient sSyncClient = new SyncHttpClient();

    public static void activation(ActivationRequest request, AsyncHttpResponseHandler handler) {
        post("activation", getParams(request), handler);
    }

    public static void login(LoginRequest request, AsyncHttpResponseHandler handler) {
        post("login", getParams(request), handler);
    }

    public static void thirdlogin(ThirdLoginRequest request, AsyncHttpResponseHandler handler) {
        post("thirdlogin", getParams(request), handler);
    }

    public static void getEvents(AsyncHttpResponseHandler handler) {
        // Sends only hdssessid and uniqueId.
        post("getEvents", getParams(null), handler);
    }

    public static void getProjects(ProjectsRequest request, AsyncHttpResponseHandler handler) {
        post("getProjects", getParams(request), handler);
    }

    public static void changeStateForNet(ChangeStateForNetRequest request,
            AsyncHttpResponseHandler handler) {
        post("changeStateForNet", getParams(request), handler);
    }

    public static void getCount(EntranceSignCountRequest request,
            AsyncHttpResponseHandler handler) {
        post("getCount", getParams(request), handler);
    }

    public static void setSign(EntranceSignRequest request, AsyncHttpResponseHandler handler) {
        post("setSign", getParams(request), handler);
    }

    public static void deleteSigned(DeleteSignedRequest request, AsyncHttpResponseHandler handler) {
        post("deleteSigned", getParams(request), handler);
    }

    public static void getCountBySigned(StatisticsSignRequest request,
            AsyncHttpResponseHandler handler) {
        post("getCountBySigned", getParams(request), handler);
    }

    public static void getCountByNoSign(StatisticsSignRequest request,
            AsyncHttpResponseHandler handler) {
        post("getCountByNoSign", getParams(request), handler);
    }

    public static void searchUser(String info, String eventId, String projectId,
            AsyncHttpResponseHandler handler) {
        // Built by hand rather than from a request object: getParams(null) adds only the two ids,
        // and then the three search fields are added under the server's names.
        RequestParams params = getParams(null);
        params.put("info", info);
        params.put("event_id", eventId);
        params.put("project_id", projectId);
        post("searchUser", params, handler);
    }

    public static void showUserInfo(ShowUserRequest request, AsyncHttpResponseHandler handler) {
        post("showUserInfo", getParams(request), handler);
    }

    /**
     * Uploads offline sign-ins, json being [["project_id","code"],...]. Blocks; returns the body,
     * or null on failure.
     */
    public static String addEventSigninDetailMore(String json) {
        return postSync("addEventSigninDetailMore", json);
    }

    /**
     * Uploads offline cancellations, json being ["signin_detail_id",...]. Blocks; returns the body,
     * or null on failure.
     */
    public static String delEventSigninDetailMore(String json) {
        return postSync("delEventSigninDetailMore", json);
    }

    private static String postSync(String method, String json) {
        RequestParams params = getParams(null);
        // The caller's json string goes in as one parameter named json, beside the session and
        // device ids.
        params.put("json", json);
        String url = Config.API_URL + "/" + method;
        // The logged string includes hdssessid and uniqueId, because getParams added them.
        LogUtil.d(TAG, url + "?" + params);
        return sSyncClient.post(url, params);
    }

    private static void post(String method, RequestParams params,
            AsyncHttpResponseHandler handler) {
        String url = Config.API_URL + "/" + method;
        LogUtil.d(TAG, url + "?" + params);
        // Returns at once; the outcome reaches only the handler.
        sClient.post(url, params, handler);
    }

    /** The request's non-null fields under their names, plus hdssessid and uniqueId. */
    private static RequestParams getParams(Object request) {
        RequestParams params = new RequestParams();
        // Calls with no typed request pass null here and get only the two ids.
        if (request != null) {
            // Gson serialises the request's fields under their Java names, which double as the
            // parameter names, and it leaves out null fields, so those are not sent; for example,
            // new StatisticsSignRequest("12", "1") yields project_id=12 and flag=1.
            for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(request).getAsJsonObject()
                    .entrySet()) {
                // getAsString works because every request field is a String; a nested object or
                // array field would throw here.
                params.put(e.getKey(), e.getValue().getAsString());
            }
        }
        // Read fresh on each call, so a login or logout takes effect on the next request.
        params.put("hdssessid", Constants.getUserInfo().getHdssessid());
        // Null until setUniqueId has stored a value.
        params.put("uniqueId", App.getPreferenceManager().getUniqueId());
        return params;
    }
}

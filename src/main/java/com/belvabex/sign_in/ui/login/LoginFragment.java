/*
 * Signs a user in, either with an account and password or through Sina Weibo or QZone, and on
 * success saves the returned user data, opens SelectEventsActivity and finishes. The password path
 * first makes sure the device holds a unique id: activation registers the device when none is
 * stored, and login then posts the credentials. The third-party path asks ShareSDK for the user's
 * profile, keeps the platform user id, name and type in fields, and sends a message whose handler
 * posts them to the server. Each server call records its handler in mHttpHandler or
 * mOpenLoginHandler, so a newer request or onDestroyView can cancel it.
 */
package com.belvabex.sign_in.ui.login;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.google.gson.Gson;
import com.belvabex.sign_in.App;
import com.belvabex.sign_in.Constants;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.ActivationRequest;
import com.belvabex.sign_in.http.net.ActivationResponse;
import com.belvabex.sign_in.http.net.LoginRequest;
import com.belvabex.sign_in.http.net.LoginResponse;
import com.belvabex.sign_in.http.net.ThirdLoginRequest;
import com.belvabex.sign_in.http.net.ThirdLoginResponse;
import com.belvabex.sign_in.model.UserInfo;
import com.belvabex.sign_in.ui.base.BaseFragment;
import com.belvabex.sign_in.ui.base.widget.ClearEditText;
import com.belvabex.sign_in.ui.selectevent.SelectEventsActivity;
import com.belvabex.sign_in.util.AppUtil;
import com.belvabex.sign_in.util.EditUtil;
import com.belvabex.sign_in.util.Engine;
import com.belvabex.sign_in.util.KeyboardUtil;
import com.belvabex.sign_in.util.LogUtil;
import com.belvabex.sign_in.util.MD5;
import com.belvabex.sign_in.util.RegexUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

public class LoginFragment extends BaseFragment implements Handler.Callback, PlatformActionListener {

    private final static String TAG = LoginFragment.class.getSimpleName();

    /**
     * Set in login(String, String, HashMap) to "1" for Sina Weibo and "2" for QZone, then sent as
     * the third ThirdLoginRequest argument.
     */
    private String mOpenLoginType;
    private String mUserid;
    private String mUsername;
    /**
     * Message codes for handleMessage; MSG_LOGIN and MSG_AUTH_COMPLETE lead to the same server
     * call.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    @InjectView(R.id.hds_login_account)
    ClearEditText account;
    @InjectView(R.id.hds_login_pass)
    ClearEditText pass;
    @InjectView(R.id.hds_login)
    Button loginBt;
    @InjectView(R.id.login_weibo)
    ImageView mSinalogin;
    @InjectView(R.id.login_qq)
    ImageView mQlogin;
    @InjectView(R.id.img_clear)
    ImageView mClear;

    /**
     * Handler of the running activation or password-login request. The two requests share this
     * field, so starting one cancels the other; it is cleared in onFinish and cancelled in
     * onDestroyView.
     */
    private AsyncHttpResponseHandler mHttpHandler;
    /**
     * Handler of the running third-party login request, kept apart from mHttpHandler so that
     * onDestroyView can cancel both.
     */
    private AsyncHttpResponseHandler mOpenLoginHandler;


    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Touching the password field regroups a mobile number in the account field into 3, 4 and
        // the rest (substrings 0-3, 3-7, 7-end), so 12345678901 becomes 123 4567 8901; login
        // strips these spaces again.
        pass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String unFormatStr = account.getText().toString();
                if (RegexUtil.isMobileNum(unFormatStr)) {
                    String formatStr = unFormatStr.substring(0, 3) + " " +
                            unFormatStr.substring(3, 7) +
                            " " + unFormatStr.substring(7);
                    account.setText(formatStr);
                }
                // Returning false leaves the touch unconsumed, so the field still takes focus as
                // usual.
                return false;
            }
        });
        // Both fields share one watcher, which enables the login button only while neither field
        // is empty.
        account.addTextChangedListener(mTextWatcher);
        pass.addTextChangedListener(mTextWatcher);
        KeyboardUtil.showSoftInputDelay(account);
        // ShareSDK is initialised here and stopped in onDestroy; weiboLogin and qqLogin depend on
        // it.
        ShareSDK.initSDK(getActivity().getApplicationContext());
    }


    @Override
    public void onDestroy() {
        ShareSDK.stopSDK(getActivity());
        super.onDestroy();
    }

    @OnClick(R.id.img_clear)
    public void clearEdittext() {
        account.setText("");
    }

    /**
     * Hides the keyboard, then goes through activation, which calls login either at once or after
     * registering the device.
     */
    @OnClick(R.id.hds_login)
    public void loginAction() {
        EditUtil.hideMethod(getActivity(), account);
        activation();
    }

    @OnClick(R.id.login_weibo)
    public void weiboLogin() {
        // Without a network connection no Platform object is created and only a toast appears;
        // qqLogin does the same.
        if (!AppUtil.hasInternet(getActivity())) {
            showToast("网络异常,请稍后再试!");
        } else {
            authorize(new SinaWeibo(getActivity()));
        }
    }

    @OnClick(R.id.login_qq)
    public void qqLogin() {
        if (!AppUtil.hasInternet(getActivity())) {
            showToast("网络异常,请稍后再试!");
        } else {
            authorize(new QZone(getActivity()));
        }
    }

    /**
     * Posts the typed credentials. Spaces are removed from the account, so 123 4567 8901 is sent
     * as 12345678901, while the password is sent as typed. An empty field, as judged by
     * EditUtil.haveDate, only produces a toast.
     */
    private void login() {
        String username = account.getText().toString().trim().replace(" ", "");
        String password = pass.getText().toString();
        if (!EditUtil.haveDate(account)) {
            showToast("请输入用户名");
        } else if (!EditUtil.haveDate(pass)) {
            showToast("请输入密码");
        } else {
            LoginRequest request = new LoginRequest(username, password);
            APIClient.login(request, new AsyncHttpResponseHandler() {

                @Override
                protected void onPreExecute() {
                    // Cancels whichever activation or login request is still recorded before
                    // taking its place, and disables the button so a second tap cannot start
                    // another.
                    HttpHanderUtil.cancel(mHttpHandler);
                    mHttpHandler = this;
                    loginBt.setEnabled(false);
                    showActivityLoadingView(R.string.loading);
                }

                @Override
                public void onFinish() {
                    mHttpHandler = null;
                    loginBt.setEnabled(true);
                    hideActivityLoadingView();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    LoginResponse response = null;
                    try {
                        response = new Gson().fromJson(content, LoginResponse.class);
                        // A parse error, or an exception from ResponseUtil.checkResponse, ends
                        // here with a format-error toast and nothing else runs.
                        ResponseUtil.checkResponse(response, content);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                        showToast(R.string.data_format_error);
                        return;
                    }
                    // Success without data does nothing and leaves the user on this screen; a
                    // failure shows the server's message only when there is one.
                    if (response.isSurcess()) {
                        if (response.getData() != null) {
                            // 登录信息
                            UserInfo userInfo = new UserInfo(response.getData());
                            Constants.saveUserInfo(userInfo);
                            startActivity(SelectEventsActivity.getIntent(getActivity()));
                            finish();
                        }
                    } else {
                        if (response.getMsg() != null) {
                            showMessage(response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    showToast(R.string.load_server_failure);
                }
            });
        }
    }

    /**
     * Starts a platform sign-in. The stored account is removed first; if the platform still
     * reports a valid session with a user id, that id is used directly. Otherwise this fragment
     * becomes the listener and showUser(null) requests the current user's profile, whose result
     * arrives in onComplete, onError or onCancel.
     */
    private void authorize(Platform plat) {
        plat.removeAccount();
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                login(plat.getName(), userId, null);
                return;
            }
        }
        plat.setPlatformActionListener(this);
        plat.SSOSetting(true);
        plat.showUser(null);
        showActivityLoadingView();
    }

    /**
     * Only the profile action continues. login stores the id, name and type before
     * MSG_AUTH_COMPLETE is sent, because openLoginAction reads those fields.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            login(platform.getName(), platform.getDb().getUserId(), res);
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
        }
    }

    /**
     * Errors and cancellations both hide the loading view and drop the platform's stored account;
     * only the profile action shows a toast, and it does so through handleMessage.
     */
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        hideActivityLoadingView();
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        platform.removeAccount();
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        hideActivityLoadingView();
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
        platform.removeAccount();
    }

    /**
     * Records the platform user for openLoginAction. The id is always stored, but the name and
     * type come only with a profile map, read from "nickname" for QZone and "name" for Sina Weibo.
     * With a null map, as from authorize, the earlier name and type values stay.
     */
    private void login(String platformName, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = platformName;
        mUserid = userId;
        if (userInfo != null) {
            if (QZone.NAME.equals(platformName)) {
                mUsername = (String) userInfo.get("nickname");
                mOpenLoginType = "2";
            } else if (SinaWeibo.NAME.equals(platformName)) {
                mUsername = (String) userInfo.get("name");
                mOpenLoginType = "1";
            } else {
                showMessage("登录方式平台不支持");
            }
        }
    }

    /**
     * Handles messages sent through ShareSDK's UIHandler with this fragment as callback. Once the
     * view is destroyed nothing is handled, so no toast or request starts for a screen that is
     * gone; false is returned in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (isDestroyView)
            return false;

        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(getActivity(), R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN:
            case MSG_AUTH_COMPLETE: {
                openLoginAction();
            }
            break;
            case MSG_AUTH_CANCEL: {
                Toast.makeText(getActivity(), R.string.auth_cancel, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_AUTH_ERROR: {
                Toast.makeText(getActivity(), R.string.auth_error, Toast.LENGTH_SHORT).show();
            }
            break;
        }
        return false;
    }

    /**
     * Posts the stored platform user to the server; an empty mUserid stops with a message before
     * any request is made.
     */
    private void openLoginAction() {
        if (TextUtils.isEmpty(mUserid)) {
            showMessage("用户名ID为空！");
            return;
        }
        ThirdLoginRequest request = new ThirdLoginRequest(mUserid, mUsername, mOpenLoginType);
        APIClient.thirdlogin(request, new AsyncHttpResponseHandler() {
            @Override
            protected void onPreExecute() {
                // Cancels only a previous third-party request and leaves mHttpHandler alone.
                HttpHanderUtil.cancel(mOpenLoginHandler);
                mOpenLoginHandler = this;
                showActivityLoadingView();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                ThirdLoginResponse response = null;
                try {
                    response = new Gson().fromJson(content,
                            ThirdLoginResponse.class);
                    ResponseUtil.checkResponse(response, content);
                } catch (Exception e) {
                    showToast(R.string.data_format_error);
                    return;
                }
                // Ends the same way as the password login: the data is saved and
                // SelectEventsActivity replaces this screen; success without data does nothing.
                if (response.isSurcess()) {
                    if (response.getData() != null) {
                        UserInfo userInfo = new UserInfo(response.getData());
                        Constants.saveUserInfo(userInfo);
                        startActivity(SelectEventsActivity.getIntent(getActivity()));
                        finish();
                    }
                } else {
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                showToast(R.string.load_server_failure);
            }

            @Override
            public void onError(String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFinish() {
                mOpenLoginHandler = null;
                hideActivityLoadingView();
            }
        });
    }

    /**
     * Makes sure the device holds a server-issued unique id before login. With an id stored, login
     * runs at once. Otherwise an activation request carries the IMEI, the OS release, the app
     * version code and an MD5 sign, and a successful reply stores the returned id before calling
     * login, so activation is skipped on every later attempt.
     */
    private void activation() {
        String uniqueId = App.getPreferenceManager().getUniqueId();
        if (!TextUtils.isEmpty(uniqueId)) {
            login();
        } else {
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            String version = android.os.Build.VERSION.RELEASE;
            String versionCode = String.valueOf(Engine.getVersionCode(getActivity()));
            StringBuffer sb = new StringBuffer();
            // The sign is the MD5 of a single string joined in this exact order: a fixed prefix,
            // the version code, "android", the OS release, the IMEI, "2" and a fixed suffix.
            // Changing the order or any part changes the sign.
            sb.append("100001").append(versionCode).append("android").append(version).append(imei).append(
                    "2").append("YOUR_APP_SECRET");
            String sign = MD5.getMd5(sb.toString());
            ActivationRequest activationRequest = new ActivationRequest(imei, version, versionCode, sign);
            APIClient.activation(activationRequest, new AsyncHttpResponseHandler() {
                @Override
                protected void onPreExecute() {
                    HttpHanderUtil.cancel(mHttpHandler);
                    mHttpHandler = this;
                    loginBt.setEnabled(false);
                    showActivityLoadingView();
                }

                @Override
                public void onFinish() {
                    mHttpHandler = null;
                    loginBt.setEnabled(true);
                    hideActivityLoadingView();
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    ActivationResponse response = null;
                    try {
                        response = new Gson().fromJson(content, ActivationResponse.class);
                        ResponseUtil.checkResponse(response, content);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e);
                        showToast(R.string.data_format_error);
                        return;
                    }
                    // Both success and non-null data are required; otherwise the server message is
                    // shown and no login follows.
                    if (response.isSurcess() && response.getData() != null) {
                        App.getPreferenceManager().setUniqueId(response.getData().getUniqueId());
                        login();
                    } else {
                        showMessage(response.getMsg());
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    showToast(R.string.load_server_failure);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels both kinds of request so that no callback touches views after they are gone.
        HttpHanderUtil.cancel(mHttpHandler, mOpenLoginHandler);
        super.onDestroyView();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Runs after any edit to either field, and changes the button's background together with
        // its enabled state.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(account.getText().toString()) || TextUtils.isEmpty(pass.getText().toString())) {
                loginBt.setEnabled(false);
                loginBt.setBackgroundResource(R.drawable.login_unable);
            } else {
                loginBt.setEnabled(true);
                loginBt.setBackgroundResource(R.drawable.login_btn);
            }
        }
    };

}

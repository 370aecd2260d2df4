package com.belvabex.sign_in;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belvabex.sign_in.config.Config;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.net.LoginRequest;
import com.belvabex.sign_in.http.net.LoginResponse;
import com.belvabex.sign_in.model.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ApiServer;

/** Shared steps of the job tests: the stub API server, waiting, network state, screens. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stub API server on an ephemeral loopback port and points the app at it. */
    public static ApiServer startServer() throws IOException {
        ApiServer server = ApiServer.start(0);
        Config.API_URL = "http://127.0.0.1:" + server.getPort();
        return server;
    }

    /**
     * Runs main-looper tasks until the condition holds: requests, loaders and AsyncTasks run on
     * other threads and post back into the looper.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met within 15 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Makes the call with a handler and waits for the body of its successful answer. */
    public static String answer(Consumer<AsyncHttpResponseHandler> call) {
        AtomicReference<String> body = new AtomicReference<>();
        call.accept(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                body.set(content);
            }
        });
        idleUntil(() -> body.get() != null);
        return body.get();
    }

    /** Logs in through the API the way LoginFragment does and saves the user. */
    public static void login(String account, String password) {
        String body = answer(h -> APIClient.login(new LoginRequest(account, password), h));
        LoginResponse response = new Gson().fromJson(body, LoginResponse.class);
        assertTrue(response.isSurcess());
        Constants.saveUserInfo(new UserInfo(response.getData()));
    }

    /** Connects or disconnects both the mobile and the Wi-Fi network. */
    public static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.DetailedState detailed = connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_MOBILE, 0, true, state);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(cm).setActiveNetworkInfo(connected ? mobile : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /** The activity that `from` started last, created and resumed from its intent. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a button of the dialog shown last. */
    public static void clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        dialog.getButton(which).performClick();
    }
}

/*
 * Exercises the login screen: account/password login, refusal of an empty account or a wrong
 * password, and third-party login through QQ and Weibo using ShareSDK test users. Before each
 * test, openLogin sets a device id, grants READ_PHONE_STATE and opens the activity, while the
 * empty signIn override keeps every test logged out. Outcomes are read back from App's preference
 * manager and from Constants' user info after waiting for the next started activity.
 */
package com.belvabex.sign_in.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belvabex.sign_in.App;
import com.belvabex.sign_in.Constants;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ScreenTest;
import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.ui.login.LoginActivity;
import com.belvabex.sign_in.ui.selectevent.SelectEventsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

public class LoginTest extends ScreenTest {

    private LoginActivity activity;

    /**
     * Empty so the base class's sign-in hook does nothing here. These tests need a logged-out
     * start; the first test checks that no unique id exists yet.
     */
    @Override
    protected void signIn() {
    }

    @Before
    public void openLogin() {
        // Set before the activity opens so the device id and permission are already in place at
        // its first lifecycle call.
        TelephonyManager tm = (TelephonyManager) TestSupport.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000001");
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = open(LoginActivity.class, LoginActivity.newIntent(TestSupport.app()));
    }

    @After
    public void clearTestUsers() {
        // Removes the test users registered with setTestUser so they do not carry into later
        // tests.
        ShareSDK.clearTestUsers();
    }

    private void typeAndLogin(String account, String password) {
        ((EditText) activity.findViewById(R.id.hds_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.hds_login_pass)).setText(password);
        activity.findViewById(R.id.hds_login).performClick();
    }

    private Intent awaitStarted() {
        // A one-element array lets the lambda hand back the intent, since a lambda can only
        // capture effectively final locals. getNextStartedActivity consumes the intent, so it must
        // be kept from the poll that first returns it.
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void firstLoginActivatesDeviceAndOpensEventList() {
        // No unique id exists before the first login. After it succeeds, one is stored, the screen
        // finishes and the user info holds the account and display name.
        assertNull(App.getPreferenceManager().getUniqueId());
        typeAndLogin("zhangwei", "123456");
        Intent next = awaitStarted();
        assertEquals(SelectEventsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNotNull(App.getPreferenceManager().getUniqueId());
        assertTrue(Constants.hashLogin());
        assertEquals("zhangwei", Constants.getUserInfo().getAccount());
        assertEquals("张伟", Constants.getUserInfo().getUsername());
    }

    @Test
    public void emptyAccountAndWrongPasswordAreRefused() {
        // The empty account is refused with a toast. The unique id is present even after this
        // refused attempt, so it is set without a successful login.
        typeAndLogin("", "123456");
        TestSupport.idleUntil(() -> "请输入用户名".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(App.getPreferenceManager().getUniqueId());

        typeAndLogin("zhangwei", "wrong");
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("用户名或密码错误",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A wrong password only shows the error dialog: no activity starts and no login is
        // recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(Constants.hashLogin());
    }

    @Test
    public void qqLoginOpensTheBoundAccountsEvents() {
        // Registers a QZone test user. After login the account is the openid with a qq_ prefix.
        ShareSDK.setTestUser(QZone.NAME, "openid_0001", "王芳");
        activity.findViewById(R.id.login_qq).performClick();
        Intent next = awaitStarted();
        assertEquals("qq_openid_0001", Constants.getUserInfo().getAccount());
        // The started intent is used to build a separate event list, which for this bound account
        // holds exactly one event. The controller is torn down at the end so it does not outlive
        // the test.
        ActivityController<SelectEventsActivity> list = Robolectric.buildActivity(SelectEventsActivity.class, next)
                .setup();
        ListView view = (ListView) list.get().findViewById(R.id.hds_select_listview);
        CursorAdapter events = (CursorAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        TestSupport.idleUntil(() -> events.getCount() == 1);
        Cursor row = (Cursor) events.getItem(0);
        assertEquals("读书分享会", row.getString(row.getColumnIndex("name")));
        list.pause().stop().destroy();
    }

    @Test
    public void weiboLoginWithNewUserCreatesAccount() {
        // A Weibo user with no existing account gets a new one: weibo_ plus the uid, with the
        // nickname as username.
        ShareSDK.setTestUser(SinaWeibo.NAME, "wb_9001", "微博新人");
        activity.findViewById(R.id.login_weibo).performClick();
        Intent next = awaitStarted();
        assertEquals(SelectEventsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("weibo_wb_9001", Constants.getUserInfo().getAccount());
        assertEquals("微博新人", Constants.getUserInfo().getUsername());
    }

    @Test
    public void thirdLoginWithoutPlatformUserOrNetworkStaysOnLogin() {
        // No test user is registered yet, so the QQ click ends with the auth_error toast.
        activity.findViewById(R.id.login_qq).performClick();
        String authError = activity.getString(R.string.auth_error);
        TestSupport.idleUntil(() -> authError.equals(ShadowToast.getTextOfLatestToast()));

        ShareSDK.setTestUser(QZone.NAME, "openid_0001", "王芳");
        // With a test user present but no network, the click ends with the network-error toast,
        // and the screen stays open and logged out.
        TestSupport.setNetwork(false);
        activity.findViewById(R.id.login_qq).performClick();
        TestSupport.idleUntil(() -> "网络异常,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(Constants.hashLogin());
    }
}

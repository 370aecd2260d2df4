/*
 * Tests the settings screen opened from the event list: the shown user name, version and cache
 * size, cache clearing, and logout. openSettings opens the event list, waits until the provider
 * holds two events, taps the title bar's left button and builds SetActivity from the intent that
 * starts, keeping its controller in settings. Logout is tested with and without offline attendee
 * rows: storeOfflinePerson writes rows with dirty set and marks event 101 offline. The tests then
 * check the upload, the refusal while offline, and the forced wipe when the server is stopped.
 */
package com.belvabex.sign_in.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.belvabex.sign_in.App;
import com.belvabex.sign_in.Constants;
import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ScreenTest;
import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.http.net.LoginResponse;
import com.belvabex.sign_in.model.UserInfo;
import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.login.LoginActivity;
import com.belvabex.sign_in.ui.login.SetActivity;
import com.belvabex.sign_in.ui.selectevent.SelectEventsActivity;
import com.belvabex.sign_in.util.EventDBUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends ScreenTest {

    /**
     * Kept so a test can pause, stop and destroy the screen and build a fresh one.
     */
    private ActivityController<SetActivity> settings;

    private SetActivity openSettings() {
        SelectEventsActivity list = open(SelectEventsActivity.class, SelectEventsActivity.getIntent(TestSupport.app()));
        // Waits for the first fetch to store both events, so settings opens after the list has
        // loaded.
        TestSupport.idleUntil(() -> count(EventListTable.CONTENT_URI) == 2);
        list.getTitleBar().getTopLeftBtn().performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), intent.getComponent().getClassName());
        settings = build(SetActivity.class, intent);
        return settings.get();
    }

    private static int count(Uri uri) {
        // Counts every row under the URI with no filter and closes the cursor before returning.
        Cursor c = TestSupport.app().getContentResolver().query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static void writeFile(File dir, String name, int bytes) throws IOException {
        // Writes exactly the given number of zero bytes, so the file sizes are exact.
        // try-with-resources closes the stream even if the write throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[bytes]);
        }
    }

    private static void storeOfflinePerson(String project, String person, String code, String flag,
            String signinId) {
        // Every row belongs to event 101 and has dirty set to 1; flag and signin_detail_id carry
        // its sign-in state. The event is switched offline after the insert.
        ContentValues v = new ContentValues();
        v.put("event_id", "101");
        v.put("project_id", project);
        v.put("data_id", person);
        v.put("code", code);
        v.put("flag", flag);
        v.put("signin_detail_id", signinId);
        v.put("dirty", 1);
        TestSupport.app().getContentResolver().insert(EventPorjectPersonnelListTable.CONTENT_URI, v);
        EventDBUtil.updateEventToOffLine(TestSupport.app(), "101");
    }

    private void logout(SetActivity activity) {
        // Taps exit and confirms the dialog, then runs the main looper so the work posted by the
        // confirmation finishes before the asserts.
        activity.findViewById(R.id.hds_set_exit).performClick();
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsUserVersionAndCacheSizeAndClearsCache() throws IOException {
        ((App) TestSupport.app()).onCreate();
        File external = TestSupport.app().getExternalCacheDir();
        File internal = TestSupport.app().getCacheDir();
        // 1024 + 1536 = 2560 bytes across the external and internal caches, which the screen shows
        // as 2560 / 1024 = 2.50KB.
        writeFile(external, "a.tmp", 1024);
        writeFile(internal, "b.tmp", 1536);
        SetActivity activity = openSettings();
        assertEquals("张伟", text(activity, R.id.hds_set_account));
        assertEquals("V 1.0", text(activity, R.id.tv_version));
        assertEquals("2.50KB", text(activity, R.id.set_clear_size));

        activity.findViewById(R.id.set_clear_layout).performClick();
        // Clearing empties both directories, and the label then reads 0.00KB.
        TestSupport.idleUntil(() -> "0.00KB".equals(text(activity, R.id.set_clear_size)));
        assertEquals(0, external.list().length);
        assertEquals(0, internal.list().length);

        settings.pause().stop().destroy();
        // Saves a user with an empty username. The rebuilt screen then shows the account in its
        // place.
        Constants.saveUserInfo(new UserInfo(new Gson().fromJson(
                "{\"account\":\"13900000002\",\"username\":\"\",\"hdssessid\":\"s\"}", LoginResponse.Data.class)));
        settings = build(SetActivity.class, SetActivity.getIntent(activity));
        assertEquals("13900000002", text(settings.get(), R.id.hds_set_account));
    }

    @Test
    public void logoutWithoutOfflineChangesEmptiesTablesAndOpensLogin() {
        SetActivity activity = openSettings();
        logout(activity);
        // With no offline rows, logout empties the event table at once, returns RESULT_OK and
        // starts the login screen.
        assertEquals(0, count(EventListTable.CONTENT_URI));
        assertFalse(Constants.hashLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void logoutUploadsOfflineSignInsAndCancellationsFirst() {
        SetActivity activity = openSettings();
        // Two offline changes: person 3001 in project 201 with flag 1 and no sign-in id, and
        // person 3007 in project 202 with flag 0 and sign-in id 5003.
        storeOfflinePerson("201", "3001", "C201001", "1", null);
        storeOfflinePerson("202", "3007", "C202002", "0", "5003");
        logout(activity);
        Intent[] next = new Intent[1];
        // Logout here waits for the upload, so the login screen starts only after polling, and
        // both tables are then empty.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(0, count(EventPorjectPersonnelListTable.CONTENT_URI));
        assertEquals(0, count(EventListTable.CONTENT_URI));
        assertFalse(Constants.hashLogin());

        // Logging back in shows the uploads took effect on the server: project 201 counts 3, one
        // more than the 2 SignHandWorkTest sees before signing, and project 202 counts 0.
        TestSupport.login("zhangwei", "123456");
        assertEquals("3", signedCount("201"));
        assertEquals("0", signedCount("202"));
    }

    @Test
    public void failedUploadIsRefusedOfflineAndForcedLogoutEmptiesTables() {
        SetActivity activity = openSettings();
        storeOfflinePerson("201", "3001", "C201001", "1", null);
        // With the network off and an offline row present, logout is refused: the user stays
        // logged in and the row is kept.
        TestSupport.setNetwork(false);
        logout(activity);
        assertEquals("当前无网络，无法退出",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(Constants.hashLogin());
        assertEquals(1, count(EventPorjectPersonnelListTable.CONTENT_URI));

        TestSupport.setNetwork(true);
        // server is inherited from ScreenTest. Stopping it makes the upload fail even with the
        // network on, so the dialog offers to wipe data and force the logout.
        server.stop();
        logout(activity);
        TestSupport.idleUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .endsWith("是否清空数据强制退出？"));
        assertEquals(1, count(EventPorjectPersonnelListTable.CONTENT_URI));
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(EventPorjectPersonnelListTable.CONTENT_URI));
        assertEquals(0, count(EventListTable.CONTENT_URI));
        assertFalse(Constants.hashLogin());
        assertTrue(activity.isFinishing());
        // A forced logout finishes the screen without starting the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

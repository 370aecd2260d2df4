/*
 * Drives event 101's project screen through the online and offline sign-in switch under
 * Robolectric, and checks both the widgets and the rows the content provider holds. Each test
 * reaches the screen the way a user does, by tapping the event in the event list. It then stores
 * attendees, toggles the network and the mode button, and asserts on the personnel table, the
 * event's is_off_line flag and the server's signed count. Further cases hold the AsyncTask until
 * the screen has closed, or point the API at an unreachable address, and check that a failed or
 * abandoned return to online leaves the event offline with its dirty rows kept.
 */
package com.belvabex.sign_in.projects;

import static com.belvabex.sign_in.TestSupport.answer;
import static com.belvabex.sign_in.TestSupport.app;
import static com.belvabex.sign_in.TestSupport.clickDialog;
import static com.belvabex.sign_in.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ScreenTest;
import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.config.Config;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.net.EntranceSignRequest;
import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.selectevent.EntranceSignActivity;
import com.belvabex.sign_in.ui.selectevent.SelectEventsActivity;
import com.belvabex.sign_in.ui.selectevent.SelectProjectsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ProjectsTest extends ScreenTest {

    /**
     * Personnel table URI; the checks below filter it by event_id, project_id, code, flag and
     * dirty.
     */
    private static final Uri PERSONNEL = EventPorjectPersonnelListTable.CONTENT_URI;

    /** Opens event 101 from the event list the way a user does. */
    private SelectProjectsActivity openFromEventList() {
        return open(SelectProjectsActivity.class, tapEvent101());
    }

    /** The intent the event list starts when event 101 is tapped. */
    private Intent tapEvent101() {
        // The event list fills asynchronously, so the test idles until the adapter reports three
        // items before it reads any of them.
        SelectEventsActivity events = open(SelectEventsActivity.class, SelectEventsActivity.getIntent(app()));
        ListView list = events.findViewById(R.id.hds_select_listview);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        Cursor row = (Cursor) list.getAdapter().getItem(1);
        // The test does not rely on the list order: if row 1's data_id is "101" that row is
        // tapped, otherwise event 101 is taken to be at position 2.
        int position = "101".equals(row.getString(row.getColumnIndex("data_id"))) ? 1 : 2;
        list.performItemClick(null, position, 0);
        // getNextStartedActivity only hands back the intent the click queued; open or build
        // launches it afterwards.
        Intent intent = shadowOf(events).getNextStartedActivity();
        assertEquals(SelectProjectsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Reads the title column of the cursor row the adapter holds at that position; callers pass 1
     * and 2.
     */
    private static String title(ListView list, int position) {
        Cursor row = (Cursor) list.getAdapter().getItem(position);
        return row.getString(row.getColumnIndex("title"));
    }

    /**
     * Each selection arg binds the next "?" in order, and the cursor is closed before the count is
     * returned.
     */
    private static int count(Uri uri, String selection, String... args) {
        Cursor cursor = app().getContentResolver().query(uri, null, selection, args, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    /**
     * True only when exactly one event row matches, so a second row with the same data_id would
     * make it false.
     */
    private static boolean offLine(String eventId) {
        return count(EventListTable.CONTENT_URI, "data_id = ? AND is_off_line = 1", eventId) == 1;
    }

    /**
     * signedCount answers with text, so it is parsed here to compare with int expectations.
     */
    private static int signedOnServer(String projectId) {
        return Integer.parseInt(signedCount(projectId));
    }

    @Test
    public void offlineRoundTripUploadsSignInAndTapOpensEntrance() {
        SelectProjectsActivity activity = openFromEventList();
        ListView list = projectList(activity);
        assertEquals("主会场签到", title(list, 1));
        assertEquals("午宴签到", title(list, 2));
        Button mode = activity.findViewById(R.id.hds_select_project_btn);
        // The mode button starts disabled; it is enabled only after the attendees are synced
        // below.
        assertFalse(mode.isEnabled());

        // After the sync, event 101 holds seven personnel rows and is marked is_sync; the sync
        // prompt is hidden and the right button is shown.
        syncAttendees(activity);
        assertEquals(7, count(PERSONNEL, "event_id = ?", "101"));
        assertEquals(1, count(EventListTable.CONTENT_URI, "data_id = ? AND is_sync = 1", "101"));
        assertEquals(View.GONE, activity.findViewById(R.id.hds_sync_data).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_right).getVisibility());
        assertTrue(mode.isEnabled());

        // Signs C201002 in on the server before switching, so the offline copy fetched by the
        // switch must show three signed people in project 201 rather than two.
        answer(h -> APIClient.setSign(new EntranceSignRequest("201", null, "C201002"), h));
        mode.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "切换离线签到成功".equals(dialogMessage()));
        assertTrue(offLine("101"));
        assertEquals(3, count(PERSONNEL, "event_id = ? AND project_id = ? AND flag = 1", "101", "201"));
        assertEquals("恢复在线模式", mode.getText().toString());

        // Marks C201001 signed with dirty set, as an offline sign-in would; uploading it takes
        // project 201's server count from 3 to the 4 asserted below.
        ContentValues signIn = new ContentValues();
        signIn.put("flag", 1);
        signIn.put("dirty", 1);
        app().getContentResolver().update(PERSONNEL, signIn, "event_id = ? AND code = ?",
                new String[]{"101", "C201001"});
        // A dirty copy under event 102 shows that going back online for 101 uploads only 101's
        // rows: the 102 row is still dirty afterwards.
        ContentValues otherEvent = new ContentValues(signIn);
        otherEvent.put("event_id", "102");
        otherEvent.put("project_id", "203");
        otherEvent.put("code", "C201001");
        app().getContentResolver().insert(PERSONNEL, otherEvent);
        mode.performClick();
        idleUntil(() -> !offLine("101") && "恢复在线模式成功".equals(dialogMessage()));
        assertEquals(4, signedOnServer("201"));
        assertEquals(0, count(PERSONNEL, "event_id = ? AND dirty = 1", "101"));
        assertEquals(1, count(PERSONNEL, "event_id = ? AND dirty = 1", "102"));
        assertEquals("切换离线模式", mode.getText().toString());

        // Back online, tapping project row 1 starts EntranceSignActivity for project 201. Its
        // isOffLine default is true, so a missing extra would fail the check.
        list.performItemClick(null, 1, 0);
        Intent entrance = shadowOf(activity).getNextStartedActivity();
        assertEquals(EntranceSignActivity.class.getName(), entrance.getComponent().getClassName());
        assertEquals("201", entrance.getStringExtra("projectId"));
        assertEquals("101", entrance.getStringExtra("eventId"));
        assertEquals("主会场签到", entrance.getStringExtra("title"));
        assertFalse(entrance.getBooleanExtra("isOffLine", true));
    }

    @Test
    public void withoutNetworkTheTapAndSwitchNeedStoredAttendees() {
        SelectProjectsActivity activity = openFromEventList();
        ListView list = projectList(activity);
        Button mode = activity.findViewById(R.id.hds_select_project_btn);
        TestSupport.setNetwork(false);
        // No attendees are stored yet, so both the tap and the switch are refused with a dialog
        // and nothing is started.
        list.performItemClick(null, 1, 0);
        assertEquals("当前无网络，无法执行签到！", dialogMessage());
        mode.performClick();
        assertEquals("当前无网络连接,无法切换!", dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestSupport.setNetwork(true);
        // Once attendees are stored, a tap without network offers to go offline. Confirming sets
        // the flag, then opens row 2 (project 202) with isOffLine true.
        syncAttendees(activity);
        TestSupport.setNetwork(false);
        list.performItemClick(null, 2, 0);
        assertEquals(activity.getString(R.string.currently_no_network_link_has_the_mode_switching_for_offline_mode),
                dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> offLine("101"));
        Intent entrance = shadowOf(activity).getNextStartedActivity();
        assertEquals("202", entrance.getStringExtra("projectId"));
        assertTrue(entrance.getBooleanExtra("isOffLine", false));

        // Returning to online without network is refused, and the event stays offline.
        mode.performClick();
        assertEquals("当前无网络连接，无法切换！", dialogMessage());
        assertTrue(offLine("101"));
    }

    @Test
    public void leavingWhileGoingBackOnlineLeavesTheClosedScreenAlone() throws Exception {
        // build rather than open, so the controller is kept and the screen can be closed while its
        // task is pending.
        ActivityController<SelectProjectsActivity> controller = build(SelectProjectsActivity.class, tapEvent101());
        SelectProjectsActivity activity = controller.get();
        projectList(activity);
        syncAttendees(activity);
        TestSupport.setNetwork(false);
        activity.findViewById(R.id.hds_select_project_btn).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> offLine("101"));

        TestSupport.setNetwork(true);
        // The executor override collects AsyncTask work instead of running it. The switch started
        // by the click therefore runs only after close, and idling the main looper delivers its
        // result to a closed screen, which must leave the event offline.
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        activity.findViewById(R.id.hds_select_project_btn).performClick();
        close(controller);
        queued.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offLine("101"));
    }

    @Test
    public void backOnlineUploadsOnlyWhenTheServerAnswers() {
        SelectProjectsActivity activity = openFromEventList();
        projectList(activity);
        Button mode = activity.findViewById(R.id.hds_select_project_btn);
        syncAttendees(activity);
        TestSupport.setNetwork(false);
        mode.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> offLine("101"));
        // Records an offline cancellation: flag 0 with dirty set, for C201003.
        ContentValues cancel = new ContentValues();
        cancel.put("flag", 0);
        cancel.put("dirty", 1);
        app().getContentResolver().update(PERSONNEL, cancel, "event_id = ? AND code = ?",
                new String[]{"101", "C201003"});

        TestSupport.setNetwork(true);
        // The real URL is saved for restoring. Port 1 on localhost is not expected to answer, so
        // the upload fails with the data_format_error toast, and the event stays offline with its
        // one dirty row.
        String url = Config.API_URL;
        Config.API_URL = "http://127.0.0.1:1";
        mode.performClick();
        String formatError = activity.getString(R.string.data_format_error);
        idleUntil(() -> formatError.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(offLine("101"));
        assertEquals(1, count(PERSONNEL, "dirty = 1"));

        // Resetting the toast makes the second wait see a new toast, not the first one; this time
        // two dirty rows must survive.
        ShadowToast.reset();
        ContentValues signIn = new ContentValues();
        signIn.put("flag", 1);
        signIn.put("dirty", 1);
        app().getContentResolver().update(PERSONNEL, signIn, "event_id = ? AND code = ?",
                new String[]{"101", "C202001"});
        mode.performClick();
        idleUntil(() -> formatError.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(offLine("101"));
        assertEquals(2, count(PERSONNEL, "dirty = 1"));

        // With the URL restored the upload succeeds: C201003's cancellation takes project 201 from
        // two signed to one, and no dirty rows remain.
        Config.API_URL = url;
        mode.performClick();
        idleUntil(() -> !offLine("101") && "恢复在线模式成功".equals(dialogMessage()));
        assertEquals(1, signedOnServer("201"));
        assertEquals(2, signedOnServer("202"));
        assertEquals(0, count(PERSONNEL, "dirty = 1"));
        // IFNULL treats null and '' alike; text > '' holds for any non-empty value, so the newly
        // signed row must have a stored signin_detail_id.
        assertEquals(1, count(PERSONNEL, "code = ? AND IFNULL(signin_detail_id, '') = ''", "C201003"));
        assertEquals(1, count(PERSONNEL, "code = ? AND signin_detail_id > ''", "C202001"));
    }
}

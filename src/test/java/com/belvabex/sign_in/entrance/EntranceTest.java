/*
 * Robolectric tests of the entrance sign-in screen for event 101 and project 201. Online, the
 * screen shows counts from the stub server; once the event is offline, it shows counts from the
 * local attendee table. Its buttons start scanning, manual sign-in and statistics, passing both
 * ids. Without a network it blocks these actions unless attendees are stored, and in that case it
 * switches the event offline.
 */
package com.belvabex.sign_in.entrance;

import static com.belvabex.sign_in.TestSupport.app;
import static com.belvabex.sign_in.TestSupport.clickDialog;
import static com.belvabex.sign_in.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ScreenTest;
import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.selectevent.EntranceSignActivity;
import com.belvabex.sign_in.ui.selectevent.SelectProjectsActivity;
import com.belvabex.sign_in.ui.selectevent.SignHandWorkActivity;
import com.belvabex.sign_in.ui.selectevent.StatisticsSignActivity;
import com.belvabex.sign_in.ui.sweep.CaptureActivity;
import com.belvabex.sign_in.util.EventDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class EntranceTest extends ScreenTest {

    private ActivityController<EntranceSignActivity> entrance;

    @Before
    public void storeEvent() {
        ContentValues event = new ContentValues();
        event.put("data_id", "101");
        event.put("name", "2015互联网创新大会");
        event.put("sync_time", System.currentTimeMillis());
        app().getContentResolver().insert(EventListTable.CONTENT_URI, event);
    }

    /**
     * build registers the controller so ScreenTest closes it after the test; keeping it in this
     * field lets a test drive pause, resume or destroy.
     */
    private Activity openEntrance() {
        entrance = build(EntranceSignActivity.class,
                EntranceSignActivity.getIntent(app(), "101", "201", false, "主会场签到"));
        return entrance.get();
    }

    /**
     * Clicks the view and checks that the started intent targets the given screen and carries ids
     * 101 and 201; the intent is returned so its other extras can be read.
     */
    private static Intent started(Activity activity, int clicked, Class<?> type) {
        activity.findViewById(clicked).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("eventId"));
        assertEquals("201", intent.getStringExtra("projectId"));
        return intent;
    }

    @Test
    public void countsComeFromServerOnlineAndFromLocalTableOffline() {
        SelectProjectsActivity projects = syncAttendees();
        // Position 0 is the header, so position 1 is the first project, and its started intent
        // opens the entrance screen.
        projectList(projects).performItemClick(null, 1, 0);
        entrance = build(EntranceSignActivity.class, shadowOf(projects).getNextStartedActivity());
        Activity activity = entrance.get();
        assertEquals("主会场签到", text(activity, R.id.tv_title));
        // Online, the stub server reports 2 signed and 3 not signed.
        idleUntil(() -> "2".equals(text(activity, R.id.entrance_sign_new_signed))
                && "3".equals(text(activity, R.id.entrance_sign_new_no_signed)));

        // Marking attendee C201001 signed and dirty in the local table, then flagging the event
        // offline, makes the screen count locally: 2 + 1 = 3 signed and 3 − 1 = 2 not signed.
        ContentValues signIn = new ContentValues();
        signIn.put("flag", 1);
        signIn.put("dirty", 1);
        app().getContentResolver().update(EventPorjectPersonnelListTable.CONTENT_URI, signIn,
                "event_id = ? AND code = ?", new String[]{"101", "C201001"});
        EventDBUtil.updateEventToOffLine(app(), "101");
        // Pausing and resuming makes the screen reload its counts, and idling the main looper lets
        // that load finish.
        entrance.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(activity, R.id.entrance_sign_new_signed));
        assertEquals("2", text(activity, R.id.entrance_sign_new_no_signed));
    }

    @Test
    public void buttonsHandTheProjectToScanManualAndStatistics() {
        Activity activity = openEntrance();
        // The defaults, true here and 0 below, make each check fail unless the screen sets the
        // extra itself.
        assertFalse(started(activity, R.id.entrance_sign_new_sweep_layout, CaptureActivity.class)
                .getBooleanExtra("isOffLine", true));
        assertFalse(started(activity, R.id.entrance_sign_new_handwork, SignHandWorkActivity.class)
                .getBooleanExtra("isOffLine", true));
        assertEquals(1, started(activity, R.id.entrance_sign_new_signed_linear, StatisticsSignActivity.class)
                .getIntExtra("type", 0));
        assertEquals(2, started(activity, R.id.entrance_sign_new_no_signed_linear, StatisticsSignActivity.class)
                .getIntExtra("type", 0));
    }

    @Test
    public void withoutNetworkAStoredCopySwitchesTheEventOffline() {
        // With no network and nothing stored, manual sign-in and the details view show only a
        // dialog and start no screen.
        TestSupport.setNetwork(false);
        Activity activity = openEntrance();
        activity.findViewById(R.id.entrance_sign_new_handwork).performClick();
        assertEquals(activity.getString(R.string.currently_no_network_can_not_be_executed), dialogMessage());
        activity.findViewById(R.id.entrance_sign_new_signed_linear).performClick();
        assertEquals(activity.getString(R.string.currently_no_network_can_not_view_details), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // ScreenTest's close checks isDestroyed, so destroying this screen early is not repeated
        // after the test.
        entrance.pause().stop().destroy();

        TestSupport.setNetwork(true);
        // The network is on only for the download; the stored copy then gives the same offline
        // counts, 2 and 3.
        syncAttendees();
        TestSupport.setNetwork(false);
        Activity second = openEntrance();
        assertEquals("2", text(second, R.id.entrance_sign_new_signed));
        assertEquals("3", text(second, R.id.entrance_sign_new_no_signed));
        second.findViewById(R.id.entrance_sign_new_sweep_layout).performClick();
        // The scan tap itself flags the event offline before the dialog is confirmed; confirming
        // then starts the scanner with isOffLine set to true.
        assertTrue(EventDBUtil.checkIsOffLien(app(), "101"));
        assertEquals(second.getString(R.string.currently_no_network_switch_to_offline_mode), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(second).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("isOffLine", false));
    }
}

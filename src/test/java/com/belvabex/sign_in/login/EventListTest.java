/*
 * Drives the event-selection screen under Robolectric and checks three things: events fetched for
 * the signed-in account are stored in the EventListTable provider, they are shown in the list, and
 * tapping one opens the project screen. Each test calls open() first, which fills the activity,
 * list and events fields that the other helpers read. Stored data is read straight from the
 * provider by stored(), and shown data is polled through the cursor adapter with idleUntil. The
 * network state, the API address and the logged-in account are switched during tests to reach the
 * offline, error and empty-account paths.
 */
package com.belvabex.sign_in.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.CursorAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ScreenTest;
import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.config.Config;
import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.selectevent.SelectEventsActivity;
import com.belvabex.sign_in.ui.selectevent.SelectProjectsActivity;
import com.belvabex.sign_in.util.EventDBUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class EventListTest extends ScreenTest {

    private SelectEventsActivity activity;
    private ListView list;
    /**
     * Data-row adapter taken out of the list's header wrapper, so its count leaves out header rows
     * while list positions include them.
     */
    private CursorAdapter events;

    private void open() {
        activity = open(SelectEventsActivity.class, SelectEventsActivity.getIntent(TestSupport.app()));
        list = (ListView) activity.findViewById(R.id.hds_select_listview);
        // The list hands out a HeaderViewListAdapter because it carries header views, so the
        // wrapped CursorAdapter is unwrapped to count data rows only.
        events = (CursorAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private List<String> stored(String column) {
        List<String> values = new ArrayList<>();
        // Queries a single column straight from the provider, ordered by data_id, so the expected
        // order does not depend on how the list sorts its rows.
        Cursor c = TestSupport.app().getContentResolver().query(EventListTable.CONTENT_URI,
                new String[]{column}, null, null, "data_id");
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    private String listedId(int position) {
        // The position is a ListView position, header rows included, and getItemAtPosition returns
        // the cursor moved to that row.
        Cursor row = (Cursor) list.getItemAtPosition(position);
        return row.getString(row.getColumnIndex("data_id"));
    }

    private void tap(int position) {
        // Builds the row view and fires the item click with the row id the list reports, as a real
        // tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    /**
     * Sends a single downward drag from the top-left corner: down at y=0, move to y=1000 after 50
     * ms, up at y=1000 after 100 ms.
     */
    private void pull() {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 1000, 0));
    }

    @Test
    public void eventsAreStoredListedAndOpenTheirProjects() {
        open();
        TestSupport.idleUntil(() -> events.getCount() == 2);
        // The fetch returns two events. Ordering by data_id puts 101 before 102.
        assertEquals(Arrays.asList("101", "102"), stored("data_id"));
        assertEquals(Arrays.asList("2015互联网创新大会", "秋季新品发布会"), stored("name"));

        // Read before the tap so the eventId extra can be compared with the row that was actually
        // tapped.
        String second = listedId(2);
        tap(2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectProjectsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second, next.getStringExtra("eventId"));
        // The default is true, so this fails both when the extra is missing and when it is true.
        assertFalse(next.getBooleanExtra("isOffLine", true));
    }

    @Test
    public void withoutNetworkOnlyEventsWithStoredAttendeesOpen() {
        open();
        TestSupport.idleUntil(() -> events.getCount() == 2);
        TestSupport.setNetwork(false);
        // The network is off and the event at position 1 has no stored attendees, so the tap shows
        // the no-network dialog and starts no activity.
        tap(1);
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.no_net_done_action), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Inserting one attendee row for the event at position 2 gives it stored attendees, which
        // is what lets it open while offline.
        String eventId = listedId(2);
        ContentValues person = new ContentValues();
        person.put("event_id", eventId);
        person.put("project_id", "203");
        person.put("data_id", "3008");
        person.put("code", "C203001");
        person.put("flag", "0");
        TestSupport.app().getContentResolver().insert(EventPorjectPersonnelListTable.CONTENT_URI, person);
        tap(2);
        TestSupport.idleUntil(() -> dialogMessage().equals(
                activity.getString(R.string.currently_no_network_switch_to_offline_mode)));
        // The event is already marked offline after the tap, before the dialog is confirmed.
        assertTrue(EventDBUtil.checkIsOffLien(TestSupport.app(), eventId));
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Runs the work posted by the dialog button so the activity start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectProjectsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(eventId, next.getStringExtra("eventId"));
        assertTrue(next.getBooleanExtra("isOffLine", false));
    }

    @Test
    public void pullToRefreshFetchesAgain() {
        open();
        TestSupport.idleUntil(() -> events.getCount() == 2);
        // Deleting 102 from the provider drops the adapter to one row, so the list follows
        // provider changes. The pull must then fetch 102 again.
        TestSupport.app().getContentResolver().delete(EventListTable.CONTENT_URI, "data_id = ?",
                new String[]{"102"});
        TestSupport.idleUntil(() -> events.getCount() == 1);
        pull();
        TestSupport.idleUntil(() -> events.getCount() == 2);
        assertEquals(Arrays.asList("101", "102"), stored("data_id"));
    }

    @Test
    public void failedFetchShowsErrorAndItsButtonRetries() {
        // The real address is kept for restoring before the retry. Nothing listens on port 1 of
        // localhost, so the first fetch fails.
        String url = Config.API_URL;
        Config.API_URL = "http://127.0.0.1:1";
        open();
        View retry = activity.findViewById(R.id.btn_action);
        // On failure the retry button becomes visible and the list is hidden with GONE.
        TestSupport.idleUntil(() -> retry.isShown());
        assertEquals(View.GONE, list.getVisibility());

        Config.API_URL = url;
        retry.performClick();
        TestSupport.idleUntil(() -> events.getCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        // After a successful retry the list is visible again and ly_defult is not shown.
        assertFalse(activity.findViewById(R.id.ly_defult).isShown());
    }

    @Test
    public void accountWithoutEventsShowsNoData() {
        // A second account whose fetch returns no events, logged in before the screen opens.
        TestSupport.login("13900000002", "abc123");
        open();
        View noData = activity.findViewById(R.id.select_events_nodata_layout);
        TestSupport.idleUntil(noData::isShown);
        assertFalse(activity.findViewById(R.id.ly_defult).isShown());
    }
}

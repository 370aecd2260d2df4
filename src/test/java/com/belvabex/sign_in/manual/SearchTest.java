/*
 * Covers attendee search for event 101, project 201, both online and offline. search() types the
 * text and sends Enter down and up to start the search. rows() counts data rows only, and tap()
 * clicks the row holding a name and returns the intent for SignUsersAct. Offline tests call
 * syncAttendees and then turn the network off, so results come from the stored attendees.
 */
package com.belvabex.sign_in.manual;

import static com.belvabex.sign_in.TestSupport.app;
import static com.belvabex.sign_in.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ScreenTest;
import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.model.StatisticsSign;
import com.belvabex.sign_in.ui.selectevent.SearchInfoAct;
import com.belvabex.sign_in.ui.selectevent.SignUsersAct;

import org.junit.Test;

public class SearchTest extends ScreenTest {

    private Activity open(boolean offLine) {
        // offLine goes into the intent and decides which mode the search screen starts in.
        return open(SearchInfoAct.class, SearchInfoAct.newIntent(app(), "101", "201", offLine));
    }

    private static void search(Activity activity, String text) {
        EditText edit = activity.findViewById(R.id.search_info);
        edit.setText(text);
        // Dispatches both the key-down and the key-up of Enter, as a real key press would.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.select_info_listview);
    }

    private static int rows(Activity activity) {
        ListView list = list(activity);
        // Header and footer rows are subtracted: with one header, one footer and one match,
        // getCount is 3 and this returns 1.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps the row showing this text and returns the attendee handed to SignUsersAct. */
    private static Intent tap(Activity activity, String text) {
        ListView list = list(activity);
        // The shadow list must build its row views before findItemContainingText can search them.
        // The test fails if no row holds the text.
        shadowOf(list).populateItems();
        View row = shadowOf(list).findItemContainingText(text);
        assertNotNull(row);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignUsersAct.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String rowText(Activity activity, String name, int id) {
        View row = shadowOf(list(activity)).findItemContainingText(name);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String emptyText(Activity activity) {
        TextView empty = activity.findViewById(R.id.empty);
        // Returns null while the empty view is hidden, so comparing it with an expected string
        // stays false until it shows.
        return empty.getVisibility() == View.VISIBLE ? empty.getText().toString() : null;
    }

    @Test
    public void nameFragmentFindsAttendeeOnlineAndTapOpensIt() {
        Activity activity = open(false);
        // 晓红 is only part of the name 陈晓红, so a fragment is enough to match online.
        search(activity, "晓红");
        idleUntil(() -> rows(activity) == 1);
        shadowOf(list(activity)).populateItems();
        assertEquals("未签到", rowText(activity, "陈晓红", R.id.tv_status));

        Intent intent = tap(activity, "陈晓红");
        StatisticsSign sign = (StatisticsSign) intent.getSerializableExtra("sign");
        assertEquals("3002", sign.getId());
        assertEquals("陈晓红", sign.getName());
        // The default is true, so this fails both when the extra is missing and when it is true.
        assertEquals(false, intent.getBooleanExtra("isOffLine", true));

        // Signing in from the detail screen must change the search list's status. The poll
        // rebuilds the row views each time, because views already built still show the old text.
        SignUsersAct detail = open(SignUsersAct.class, intent);
        View bottom = detail.findViewById(R.id.bottom_action);
        idleUntil(() -> bottom.getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_hand_sign).performClick();
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> {
            shadowOf(list(activity)).populateItems();
            return "已签到".equals(rowText(activity, "陈晓红", R.id.tv_status));
        });
    }

    @Test
    public void signedAttendeeOnlineOpensWithItsSignInId() {
        Activity activity = open(false);
        search(activity, "刘洋");
        idleUntil(() -> rows(activity) == 1);
        shadowOf(list(activity)).populateItems();
        assertEquals("已签到", rowText(activity, "刘洋", R.id.tv_status));

        Intent intent = tap(activity, "刘洋");
        // For a signed attendee the sign id is the sign-in id 5001, not a person id like 3002, and
        // the flag extra is 1.
        assertEquals("5001", ((StatisticsSign) intent.getSerializableExtra("sign")).getId());
        assertEquals("1", intent.getStringExtra("flag"));
    }

    @Test
    public void offlineMatchesNameContainsOrPhoneEnding() {
        syncAttendees();
        TestSupport.setNetwork(false);
        Activity activity = open(true);
        // Offline, 晓 matches two names by containment, 1111 matches nothing, and 0005 matches a
        // phone ending, which finds 孙丽.
        search(activity, "晓");
        idleUntil(() -> rows(activity) == 2);

        search(activity, "1111");
        idleUntil(() -> "暂无用户信息".equals(emptyText(activity)));

        search(activity, "0005");
        idleUntil(() -> rows(activity) == 1);
        Intent intent = tap(activity, "孙丽");
        StatisticsSign sign = (StatisticsSign) intent.getSerializableExtra("sign");
        assertEquals("3005", sign.getId());
        assertEquals("0", sign.getFlag());
        assertEquals(true, intent.getBooleanExtra("isOffLine", false));
    }

    @Test
    public void noMatchAndNoNetwork() {
        Activity activity = open(false);
        // 王五 matches nobody online, so the list is empty and the empty text is shown.
        search(activity, "王五");
        idleUntil(() -> "暂无用户信息".equals(emptyText(activity)));
        assertEquals(0, rows(activity));

        TestSupport.setNetwork(false);
        // Offline with nothing stored, the search is refused with a dialog. After syncAttendees
        // the same search switches to offline mode and finds the row.
        search(activity, "孙丽");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前无网络连接，无法搜索", dialogMessage());

        TestSupport.setNetwork(true);
        syncAttendees();
        TestSupport.setNetwork(false);
        search(activity, "孙丽");
        idleUntil(() -> rows(activity) == 1);
        assertEquals(app().getString(R.string.currently_no_network_switch_to_offline_mode), dialogMessage());
    }
}

/*
 * Tests the signed and not-signed tabs of project 201's statistics screen, online from the server
 * and offline from local rows. Its static helpers are also imported by SignUsersTest. Lists are
 * read by rendering each adapter row between the header and footer views, and waitNames idles
 * until the names match exactly. Long-pressing a signed row and confirming cancels that sign-in:
 * online this lowers the server count, offline it writes flag 0 with dirty set to the local row.
 */
package com.belvabex.sign_in.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ScreenTest;
import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.model.StatisticsSign;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.base.widget.CustomViewPager;
import com.belvabex.sign_in.ui.selectevent.SearchInfoAct;
import com.belvabex.sign_in.ui.selectevent.SignUsersAct;
import com.belvabex.sign_in.ui.selectevent.StatisticsSignActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StatisticsTest extends ScreenTest {

    /**
     * Sign times of the two signed people, in list order.
     */
    private static final List<String> SIGN_TIMES = Arrays.asList("2015-06-01 08:45:10", "2015-06-01 08:52:31");

    /**
     * The type picks the starting tab: 1 opens pager item 0 and 2 opens item 1, as the tests
     * assert.
     */
    private StatisticsSignActivity open(int type, boolean offLine) {
        return open(StatisticsSignActivity.class,
                StatisticsSignActivity.getIntent(TestSupport.app(), "101", "201", type, offLine));
    }

    static List<String> names(ListView list) {
        return texts(list, R.id.statistics_sign_name);
    }

    /**
     * Each data row is rendered through getView with no view to reuse, so the text comes from the
     * adapter's binding of that position.
     */
    static List<String> texts(ListView list, int id) {
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static void waitNames(ListView list, String... expected) {
        // Compares whole lists, so an extra, missing or reordered name keeps it waiting.
        TestSupport.idleUntil(() -> names(list).equals(Arrays.asList(expected)));
    }

    static String serverSignedCount() {
        return signedCount("201");
    }

    /**
     * Returns "flag/dirty" for event 101's row with this code, for example "0/1" after an offline
     * cancel. The code must match a row, or getString fails on the empty cursor.
     */
    static String localRow(String code) {
        Cursor c = TestSupport.app().getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI,
                new String[]{"flag", "dirty"}, "event_id = ? AND code = ?", new String[]{"101", code}, null);
        assertNotNull(c);
        c.moveToFirst();
        String row = c.getString(0) + "/" + c.getString(1);
        c.close();
        return row;
    }

    @Test
    public void onlineTabsLongPressCancelTapAndSearch() {
        StatisticsSignActivity activity = open(1, false);
        ListView signed = (ListView) activity.findViewById(R.id.hds_statistice_sign_left_listview);
        ListView noSigned = (ListView) activity.findViewById(R.id.hds_statistice_no_sign_listview);
        waitNames(signed, "刘洋", "赵敏");
        waitNames(noSigned, "陈晓明", "陈晓红", "孙丽");
        assertEquals(SIGN_TIMES, texts(signed, R.id.statistics_sign_time));
        assertEquals("共计  2 人", text(activity, R.id.total_sign_count));
        assertEquals("共计  3 人", text(activity, R.id.total_nosign_count));
        CustomViewPager pager = (CustomViewPager) activity.findViewById(R.id.root_container);
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.statistics_sign_radioright).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Long-pressing position 1 (刘洋) and confirming drops the server count to 1 and moves 刘洋 to
        // the end of the not-signed list.
        signed.getOnItemLongClickListener().onItemLongClick(signed, null, 1, 0);
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitNames(signed, "赵敏");
        assertEquals("共计  1 人", text(activity, R.id.total_sign_count));
        assertEquals("1", serverSignedCount());
        waitNames(noSigned, "陈晓明", "陈晓红", "孙丽", "刘洋");

        // After the cancel, position 1 is 赵敏; the detail intent carries her StatisticsSign with
        // sign_details_id 5002.
        signed.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignUsersAct.class.getName(), detail.getComponent().getClassName());
        StatisticsSign person = (StatisticsSign) detail.getSerializableExtra("sign");
        assertEquals("赵敏", person.getName());
        assertEquals("5002", person.getSign_details_id());

        // The search button starts SearchInfoAct with the current project id.
        activity.findViewById(R.id.btn_right_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchInfoAct.class.getName(), search.getComponent().getClassName());
        assertEquals("201", search.getStringExtra("projectId"));
    }

    @Test
    public void offlineTabsFromLocalRowsAndCancelMarksDirty() {
        // Attendees are stored while online so the offline screen has local rows to list.
        syncAttendees();
        TestSupport.setNetwork(false);
        StatisticsSignActivity activity = open(2, true);
        ListView signed = (ListView) activity.findViewById(R.id.hds_statistice_sign_left_listview);
        ListView noSigned = (ListView) activity.findViewById(R.id.hds_statistice_no_sign_listview);
        waitNames(signed, "刘洋", "赵敏");
        waitNames(noSigned, "陈晓明", "陈晓红", "孙丽");
        assertEquals(SIGN_TIMES, texts(signed, R.id.statistics_sign_time));
        assertEquals(1, ((CustomViewPager) activity.findViewById(R.id.root_container)).getCurrentItem());

        // Position 2 is 赵敏 (C201004); the offline cancel leaves her local row at "0/1".
        signed.getOnItemLongClickListener().onItemLongClick(signed, null, 2, 0);
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitNames(signed, "刘洋");
        assertEquals("共计  1 人", text(activity, R.id.total_sign_count));
        assertEquals("0/1", localRow("C201004"));
    }

    @Test
    public void withoutNetworkCancelIsRefusedOrGoesOffline() {
        StatisticsSignActivity activity = open(1, false);
        ListView signed = (ListView) activity.findViewById(R.id.hds_statistice_sign_left_listview);
        waitNames(signed, "刘洋", "赵敏");
        TestSupport.setNetwork(false);

        // No attendees are stored yet, so the cancel is refused.
        signed.getOnItemLongClickListener().onItemLongClick(signed, null, 1, 0);
        assertEquals("当前无网络连接，无法执行取消签到", dialogMessage());

        TestSupport.setNetwork(true);
        syncAttendees();
        TestSupport.setNetwork(false);
        // With stored rows, the first dialog offers offline mode and the second confirms the
        // cancel. The row becomes "0/1" while the server count stays at 2.
        signed.getOnItemLongClickListener().onItemLongClick(signed, null, 1, 0);
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> "确定要取消签到吗？".equals(dialogMessage()));
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitNames(signed, "赵敏");
        assertEquals("0/1", localRow("C201003"));
        assertEquals("2", serverSignedCount());

        // After the switch, the detail intent carries isOffLine true; the default of false makes a
        // missing extra fail.
        signed.performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(true, detail.getBooleanExtra("isOffLine", false));
    }
}

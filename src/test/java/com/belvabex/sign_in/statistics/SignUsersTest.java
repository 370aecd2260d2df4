/*
 * Tests the person detail screen that is reached from project 201's statistics lists, online and
 * offline. Tests open StatisticsSignActivity for event 101, tap a name to get the SignUsersAct
 * intent, press the sign or cancel button and confirm the dialog. They then check which button
 * shows, the server count via serverSignedCount and the local flag/dirty pair via localRow.
 * Offline cases first run syncAttendees so local rows exist, and the network is toggled with
 * TestSupport.setNetwork. One test holds the screen's AsyncTask and runs it only after the screen
 * has closed.
 */
package com.belvabex.sign_in.statistics;

import static com.belvabex.sign_in.statistics.StatisticsTest.localRow;
import static com.belvabex.sign_in.statistics.StatisticsTest.serverSignedCount;
import static com.belvabex.sign_in.statistics.StatisticsTest.waitNames;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ScreenTest;
import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.net.EntranceSignRequest;
import com.belvabex.sign_in.model.StatisticsSign;
import com.belvabex.sign_in.ui.base.widget.PullRefreshListView;
import com.belvabex.sign_in.ui.selectevent.SignUsersAct;
import com.belvabex.sign_in.ui.selectevent.StatisticsSignActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class SignUsersTest extends ScreenTest {

    /** Project 201's statistics on the not-signed tab, once it lists its three people. */
    private StatisticsSignActivity openNotSigned() {
        // Positions tapped later are counted against the exact order the not-signed list shows
        // here, so the wait fixes that order first.
        StatisticsSignActivity stats = open(StatisticsSignActivity.class,
                StatisticsSignActivity.getIntent(TestSupport.app(), "101", "201", 2, false));
        waitNames((ListView) stats.findViewById(R.id.hds_statistice_no_sign_listview), "陈晓明", "陈晓红", "孙丽");
        return stats;
    }

    /** Taps the list's row and opens the SignUsersAct it starts. */
    private SignUsersAct openDetail(StatisticsSignActivity stats, ListView list, int position) {
        // The started intent is passed to open so the detail screen actually runs instead of only
        // being recorded.
        list.performItemClick(null, position, 0);
        return open(SignUsersAct.class, shadowOf(stats).getNextStartedActivity());
    }

    /**
     * Header and footer positions are skipped, and each row's title and value are joined with a
     * space, giving entries such as "姓名 陈晓明".
     */
    private static List<String> rows(Activity detail) {
        ListView list = (ListView) detail.findViewById(R.id.userinfo_listview);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_value)).getText());
        }
        return rows;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The confirmation text is checked before the positive button is pressed, so an unexpected
     * dialog fails here rather than later.
     */
    private static void tapAndConfirm(Activity detail, int button, String question) {
        detail.findViewById(button).performClick();
        assertEquals(question, dialogMessage());
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void onlineSignThenCancelUpdatesNotSignedList() {
        StatisticsSignActivity stats = openNotSigned();
        ListView noSigned = (ListView) stats.findViewById(R.id.hds_statistice_no_sign_listview);

        // Position 1 opens 陈晓明, the first name, as the title check confirms; position 3 further
        // down opens 孙丽.
        SignUsersAct detail = openDetail(stats, noSigned, 1);
        assertEquals("陈晓明", detail.getTitleBar().getTopTitleView().getText().toString());
        TestSupport.idleUntil(() -> !rows(detail).isEmpty());
        assertEquals(Arrays.asList("姓名 陈晓明", "手机号 13811110001", "邮箱 chenxm@example.com", "性别 男",
                "票种 VIP票", "身份证 110101198501010011", "公司 星河科技", "职位 产品经理"), rows(detail));
        assertEquals(true, shown(detail, R.id.tv_no_sign));

        // An online sign raises the server count from 2 to 3, and the statistics screen drops the
        // person from the not-signed list, with its total following.
        tapAndConfirm(detail, R.id.btn_hand_sign, "确定手动签到吗？");
        TestSupport.idleUntil(() -> shown(detail, R.id.btn_change));
        assertEquals(true, shown(detail, R.id.tv_had_sign));
        assertEquals("3", serverSignedCount());
        waitNames(noSigned, "陈晓红", "孙丽");
        assertEquals("共计  2 人", ((TextView) stats.findViewById(R.id.total_nosign_count)).getText().toString());

        // Cancelling takes the server count back to 2, and the sign button returns.
        tapAndConfirm(detail, R.id.btn_change, "确定要取消签到吗？");
        TestSupport.idleUntil(() -> shown(detail, R.id.btn_hand_sign));
        assertEquals("2", serverSignedCount());
    }

    @Test
    public void openedWithoutNetworkThenPulledLoadsThePersonFromTheServer() {
        StatisticsSignActivity stats = openNotSigned();
        ListView noSigned = (ListView) stats.findViewById(R.id.hds_statistice_no_sign_listview);
        // The person is taken from the list while online, so the detail screen can be opened later
        // through newIntent with the network off.
        StatisticsSign person = (StatisticsSign) noSigned.getItemAtPosition(1);
        syncAttendees();
        TestSupport.setNetwork(false);
        SignUsersAct detail = open(SignUsersAct.class,
                SignUsersAct.newIntent(TestSupport.app(), "101", "201", false, person, null));
        // Opened without network, the screen fills from the stored attendee rows and shows the
        // person as not signed.
        TestSupport.idleUntil(() -> !rows(detail).isEmpty());
        assertEquals(true, shown(detail, R.id.tv_no_sign));

        TestSupport.setNetwork(true);
        // The person is signed on the server behind the screen, so only a refresh that reads the
        // server can turn the status to signed.
        TestSupport.answer(h -> APIClient.setSign(new EntranceSignRequest("201", null, "C201001"), h));
        ((PullRefreshListView) detail.findViewById(R.id.userinfo_listview)).triggerRefresh(true);
        TestSupport.idleUntil(() -> shown(detail, R.id.tv_had_sign));
    }

    @Test
    public void offlineCancelThenSignUpdatesSignedListAndLocalRow() {
        syncAttendees();
        TestSupport.setNetwork(false);
        // Opened offline on type 1; the signed list comes from the rows syncAttendees stored.
        StatisticsSignActivity stats = open(StatisticsSignActivity.class,
                StatisticsSignActivity.getIntent(TestSupport.app(), "101", "201", 1, true));
        ListView signed = (ListView) stats.findViewById(R.id.hds_statistice_sign_left_listview);
        waitNames(signed, "刘洋", "赵敏");

        SignUsersAct detail = openDetail(stats, signed, 1);
        TestSupport.idleUntil(() -> !rows(detail).isEmpty());
        assertEquals(Arrays.asList("姓名 刘洋", "手机号 13811110003", "邮箱 liuyang@example.com", "性别 男"), rows(detail));
        assertEquals(true, shown(detail, R.id.btn_change));

        tapAndConfirm(detail, R.id.btn_change, "确定要取消签到吗？");
        TestSupport.idleUntil(() -> shown(detail, R.id.btn_hand_sign));
        // An offline cancel writes "0/1" (flag 0, dirty 1) and a later sign writes "1/1"; the
        // server count stays at 2 because nothing is uploaded.
        assertEquals("0/1", localRow("C201003"));
        waitNames(signed, "赵敏");

        tapAndConfirm(detail, R.id.btn_hand_sign, "确定手动签到吗？");
        TestSupport.idleUntil(() -> shown(detail, R.id.btn_change));
        assertEquals("1/1", localRow("C201003"));
        assertEquals("2", serverSignedCount());
    }

    @Test
    public void leavingDuringTheLocalReadLeavesTheClosedScreenAlone() throws Exception {
        // Only the id is set; the offline intent makes the screen start a local read, which the
        // executor override holds.
        StatisticsSign person = new StatisticsSign();
        person.setId("3001");
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        close(build(SignUsersAct.class, SignUsersAct.newIntent(TestSupport.app(), "101", "201", true, person, null)));
        // Creating and closing the screen queues exactly one task; running it afterwards and
        // idling must not throw against the closed screen.
        assertEquals(1, queued.size());
        queued.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alreadySignedIsRefusedAndNoNetworkGoesOffline() {
        StatisticsSignActivity stats = openNotSigned();
        ListView noSigned = (ListView) stats.findViewById(R.id.hds_statistice_no_sign_listview);
        SignUsersAct detail = openDetail(stats, noSigned, 3);
        TestSupport.idleUntil(() -> shown(detail, R.id.btn_hand_sign));

        // C201005 is signed on the server first, so the screen's own attempt gets the
        // already-signed toast, the sign button stays, and the list keeps all three names.
        TestSupport.answer(h -> APIClient.setSign(new EntranceSignRequest("201", null, "C201005"), h));
        tapAndConfirm(detail, R.id.btn_hand_sign, "确定手动签到吗？");
        TestSupport.idleUntil(() -> "该人员已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, shown(detail, R.id.btn_hand_sign));
        waitNames(noSigned, "陈晓明", "陈晓红", "孙丽");

        TestSupport.setNetwork(false);
        // With no network and no stored rows, signing is refused outright.
        detail.findViewById(R.id.btn_hand_sign).performClick();
        assertEquals("当前无网络连接，无法执行签到", dialogMessage());

        TestSupport.setNetwork(true);
        syncAttendees();
        TestSupport.setNetwork(false);
        // With stored rows, the same tap offers offline mode; confirming leads to the usual sign
        // confirmation and then a local "1/1".
        detail.findViewById(R.id.btn_hand_sign).performClick();
        assertEquals("当前无网络，已切换至离线签到", dialogMessage());
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> "确定手动签到吗？".equals(dialogMessage()));
        TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> shown(detail, R.id.btn_change));
        assertEquals("1/1", localRow("C201005"));
    }
}

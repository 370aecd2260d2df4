/*
 * Tests manual sign-in by typed code or name for event 101, project 201, online and offline.
 * type() fills the edit box and taps the sign button. Results are read from the remand text, the
 * number of list rows, each row's icon drawable, the server's signed count and, offline, the
 * flag/dirty pair of the local row. Online sign-ins move the count between 2 and 3. Offline ones
 * change only the local row, and the server count stays at 2.
 */
package com.belvabex.sign_in.manual;

import static com.belvabex.sign_in.TestSupport.app;
import static com.belvabex.sign_in.TestSupport.clickDialog;
import static com.belvabex.sign_in.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ScreenTest;
import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.selectevent.SignHandWorkActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignHandWorkTest extends ScreenTest {

    private Activity open(boolean offLine) {
        return open(SignHandWorkActivity.class, SignHandWorkActivity.getIntent(app(), "101", "201", offLine));
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.hardwork_sign_edit)).setText(text);
        activity.findViewById(R.id.tv_sign_in).performClick();
    }

    private static String remand(Activity activity) {
        return ((TextView) activity.findViewById(R.id.hardwork_sign_remand)).getText().toString();
    }

    private static int rows(Activity activity) {
        ListView list = activity.findViewById(R.id.hardwork_sign_listView);
        return list.getAdapter().getCount();
    }

    private static ImageView icon(Activity activity, String name) {
        ListView list = activity.findViewById(R.id.hardwork_sign_listView);
        shadowOf(list).populateItems();
        return shadowOf(list).findItemContainingText(name).findViewById(R.id.sign_handwork_item_image);
    }

    private static boolean signedIcon(ImageView icon) {
        // A row counts as signed when its image was loaded from ic_result_success.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_result_success;
    }

    private static int signedCount() {
        // signedCount returns a string, so it is parsed here for project 201.
        return Integer.parseInt(signedCount("201"));
    }

    /** flag and dirty of the local row with this code in event 101 / project 201. */
    private static String localRow(String code) {
        Cursor cursor = app().getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI,
                new String[]{"flag", "dirty"}, "event_id = ? AND project_id = ? AND code = ?",
                new String[]{"101", "201", code}, null);
        assertTrue(cursor.moveToFirst());
        // Joined as flag/dirty: "1/1" means flag 1 with dirty 1, and "0/1" means flag 0 with dirty
        // still 1.
        String row = cursor.getString(0) + "/" + cursor.getString(1);
        cursor.close();
        return row;
    }

    @Test
    public void typedCodeSignsOnlineAndIconCancels() {
        Activity activity = open(false);
        type(activity, "C201001");
        // An exact code matches one attendee and signs at once, raising the server count from 2 to
        // 3.
        idleUntil(() -> rows(activity) == 1);
        assertTrue(remand(activity).startsWith("签到成功"));
        assertEquals(3, signedCount());

        ImageView icon = icon(activity, "陈晓明");
        assertTrue(signedIcon(icon));
        // Tapping the signed icon and confirming cancels the sign-in, bringing the count back to
        // 2.
        icon.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "取消签到成功".equals(remand(activity)));
        assertEquals(2, signedCount());
    }

    @Test
    public void typedCodeSignsOfflineAndIconCancels() {
        syncAttendees();
        TestSupport.setNetwork(false);
        Activity activity = open(true);
        type(activity, "C201001");
        idleUntil(() -> rows(activity) == 1);
        assertTrue(remand(activity).startsWith("签到成功"));
        // Offline, signing sets the local row to flag 1 and dirty 1.
        assertEquals("1/1", localRow("C201001"));

        icon(activity, "陈晓明").performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "取消签到成功".equals(remand(activity)));
        assertEquals("0/1", localRow("C201001"));
        // Cancelling offline clears the flag but keeps dirty. The server count is still 2, so
        // nothing was sent.
        assertEquals(2, signedCount());
    }

    @Test
    public void severalMatchesAreListedAndATapSignsOne() {
        Activity activity = open(false);
        // 陈晓 matches two attendees, so nothing is signed until one is chosen and the count stays
        // at 2.
        type(activity, "陈晓");
        idleUntil(() -> rows(activity) == 2);
        assertEquals("签到信息存在多人， 请选择确认", remand(activity));
        assertEquals(2, signedCount());

        icon(activity, "陈晓红").performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> remand(activity).startsWith("签到成功"));
        assertEquals(3, signedCount());
        assertTrue(signedIcon(icon(activity, "陈晓红")));
        // Only the chosen row switches to the success icon; the other match keeps its own.
        assertTrue(!signedIcon(icon(activity, "陈晓明")));
    }

    @Test
    public void emptyUnknownAndNoNetworkInput() {
        Activity activity = open(false);
        // Input that is only whitespace is refused with a toast right away, so no idle wait is
        // needed.
        type(activity, "  ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // An unknown code gives a toast, the failure text and a visible failure layout.
        type(activity, "C999999");
        idleUntil(() -> "未找到签到信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("签到失败", remand(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hardwork_sign_fail_layout).getVisibility());

        TestSupport.setNetwork(false);
        // The screen was opened online, so with no network and nothing stored the sign-in is
        // refused with a toast.
        type(activity, "C201001");
        assertEquals("当前无网络,无法签到", ShadowToast.getTextOfLatestToast());

        TestSupport.setNetwork(true);
        syncAttendees();
        TestSupport.setNetwork(false);
        // After syncAttendees, the same online-opened screen signs into the local row while
        // offline, and the server count stays at 2.
        type(activity, "C201001");
        assertEquals("1/1", localRow("C201001"));
        assertEquals(2, signedCount());
    }
}

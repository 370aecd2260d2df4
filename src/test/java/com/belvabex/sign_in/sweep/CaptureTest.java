/*
 * Robolectric tests of the scanning flow. openScanner taps scan on the entrance screen and builds
 * the scanner from the intent that screen started. scan then encodes a text as a QR code in one
 * synthetic camera preview frame. awaitSuccess or awaitFailure checks what the scanner did with
 * it. openScanner stores both controllers in fields, so it must run before the await helpers, and
 * close tears down whatever state each controller was left in. The offline test seeds the content
 * provider itself and reads the flag and dirty columns back.
 */
package com.belvabex.sign_in.sweep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Looper;

import com.belvabex.sign_in.R;
import com.belvabex.sign_in.ScreenTest;
import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.provider.table.EventListTable;
import com.belvabex.sign_in.provider.table.EventPorjectPersonnelListTable;
import com.belvabex.sign_in.ui.selectevent.EntranceSignActivity;
import com.belvabex.sign_in.ui.selectevent.SignSuccessActivity;
import com.belvabex.sign_in.ui.sweep.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class CaptureTest extends ScreenTest {

    /**
     * Both are set by openScanner and read by awaitSuccess and awaitFailure; capture is also
     * paused and resumed between scans, so it is the same scanner across a whole test.
     */
    private ActivityController<EntranceSignActivity> entrance;
    private ActivityController<CaptureActivity> capture;

    /**
     * Reads Activity's private mResumed and mStopped flags by reflection so that an activity the
     * test already paused or stopped is not paused or stopped a second time. It is then destroyed,
     * unless it already was.
     */
    @Override
    protected void close(ActivityController<?> controller) throws Exception {
        Field resumed = Activity.class.getDeclaredField("mResumed");
        Field stopped = Activity.class.getDeclaredField("mStopped");
        resumed.setAccessible(true);
        stopped.setAccessible(true);
        if (!controller.get().isDestroyed()) {
            if (resumed.getBoolean(controller.get())) {
                controller.pause();
            }
            if (!stopped.getBoolean(controller.get())) {
                controller.stop();
            }
            controller.destroy();
        }
    }

    /** The entrance screen of project 201, its scan button tapped and the scanner opened. */
    private CaptureActivity openScanner(boolean network) {
        // The network state is set before the entrance screen is built, so the screen sees it from
        // its first lifecycle call.
        TestSupport.setNetwork(network);
        entrance = build(EntranceSignActivity.class, EntranceSignActivity.getIntent(
                TestSupport.app(), "101", "201", false, "主会场签到"));
        entrance.get().findViewById(R.id.entrance_sign_new_sweep_layout).performClick();
        // Offline, a dialog comes up after the tap; its positive button is clicked and the looper
        // idled before the scanner intent exists to be read.
        if (!network) {
            TestSupport.clickDialog(DialogInterface.BUTTON_POSITIVE);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The started intent is taken from the shadow rather than launched, then passed to build
        // so the scanner gets the same extras.
        Intent intent = shadowOf(entrance.get()).getNextStartedActivity();
        // The entrance screen is paused and stopped as if covered; the first test restarts it at
        // the end to check its count.
        entrance.pause().stop();
        capture = build(CaptureActivity.class, intent);
        return capture.get();
    }

    private static Camera camera(CaptureActivity activity) throws Exception {
        // The scanner's private camera is needed to feed preview frames through its shadow and to
        // check that it was released.
        Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    /** One preview frame (NV21) holding the text as a QR code. */
    private static void scan(CaptureActivity activity, String text) throws Exception {
        Camera camera = camera(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height,
                Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution.
        // A 640×480 preview, for example, gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules get luma 16 and light ones 235. The QR matrix was encoded at the
                // full preview size, so each pixel maps to one matrix cell.
                frame[y * size.width + x] = (byte) (m.get(x, y) ? 16 : 235);
            }
        }
        // Chroma 128 is neutral, leaving a grey-scale image.
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The result screen the scanner opened, with "name state". */
    private ActivityController<SignSuccessActivity> awaitSuccess(String nameAndState) {
        // peek leaves the intent queued, so the next call can still take it.
        TestSupport.idleUntil(() -> shadowOf(capture.get()).peekNextStartedActivity() != null);
        ActivityController<SignSuccessActivity> success = Robolectric.buildActivity(SignSuccessActivity.class,
                shadowOf(capture.get()).getNextStartedActivity()).setup();
        // The scanner is paused as it would be under the result screen; tests resume it before the
        // next scan.
        capture.pause();
        // Name and state are joined with one space, e.g. "陈晓明" and "签到成功" give "陈晓明 签到成功".
        assertEquals(nameAndState, text(success.get(), R.id.success_sign_name) + " "
                + text(success.get(), R.id.success_sign_state));
        return success;
    }

    private AlertDialog awaitFailure(String message) {
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // A failure must neither open a screen nor finish the scanner, so scanning can continue
        // after the dialog.
        assertNull(shadowOf(capture.get()).getNextStartedActivity());
        assertFalse(capture.get().isFinishing());
        return dialog;
    }

    private static String[] localRow(String code) {
        // Returns { flag, dirty } of the row with this code; the caller expects such a row to
        // exist.
        Cursor c = TestSupport.app().getContentResolver().query(EventPorjectPersonnelListTable.CONTENT_URI,
                new String[]{"flag", "dirty"}, "code = ? ", new String[]{code}, null);
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(1)};
        c.close();
        return row;
    }

    @Test
    public void scannedCodeIsSignedInThenReportedAsRepeat() throws Exception {
        CaptureActivity scanner = openScanner(true);
        Camera camera = camera(scanner);
        scan(scanner, "C201001");
        ActivityController<SignSuccessActivity> success = awaitSuccess("陈晓明 签到成功");
        // The camera is already released by the time the result screen has opened.
        assertTrue(shadowOf(camera).isReleased());
        // The goto button finishes the result screen.
        success.get().findViewById(R.id.success_sign_goto).performClick();
        assertTrue(success.get().isFinishing());
        success.pause().stop().destroy();

        capture.resume();
        scan(scanner, "C201001");
        success = awaitSuccess("陈晓明 重复签到");
        // Advances the main looper clock by 16 s; the repeat result screen is expected to finish
        // on its own within that time, with no tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(success.get().isFinishing());
        success.pause().stop().destroy();
        capture.resume();

        // After the scanner closes and the entrance screen comes back, its signed count must reach
        // 3.
        capture.pause().stop().destroy();
        entrance.restart().resume();
        TestSupport.idleUntil(() -> "3".equals(text(entrance.get(), R.id.entrance_sign_new_signed)));
    }

    @Test
    public void unknownOrAmbiguousCodeShowsFailureAndScanningGoesOn() throws Exception {
        CaptureActivity scanner = openScanner(true);
        scan(scanner, "C999999");
        AlertDialog dialog = awaitFailure("未找到签到信息");
        // A valid scan while the failure dialog is still showing must leave that dialog up and
        // start nothing.
        scan(scanner, "C201002");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A partial name that fits more than one person must give a different failure message from
        // an unknown code.
        scan(scanner, "陈晓");
        awaitFailure("签到信息存在多人，请在手工签到中选择确认").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After that dialog is dismissed, scanning works again and signs the person in.
        scan(scanner, "C201002");
        awaitSuccess("陈晓红 签到成功");
    }

    @Test
    public void offlineScanSignsTheLocalRow() throws Exception {
        // Seeds event 101 and three people: two in project 201, the second already flagged 1, and
        // one in project 202. No dirty value is set.
        ContentValues event = new ContentValues();
        event.put("data_id", "101");
        event.put("sync_time", 1000);
        TestSupport.app().getContentResolver().insert(EventListTable.CONTENT_URI, event);
        String[][] persons = {{"201", "3001", "C201001", "陈晓明"}, {"201", "3003", "C201003", "刘洋"},
                {"202", "3006", "C202001", "周杰"}};
        ContentValues[] rows = new ContentValues[persons.length];
        for (int i = 0; i < persons.length; i++) {
            rows[i] = new ContentValues();
            rows[i].put("event_id", "101");
            rows[i].put("project_id", persons[i][0]);
            rows[i].put("data_id", persons[i][1]);
            rows[i].put("code", persons[i][2]);
            rows[i].put("name", persons[i][3]);
            rows[i].put("flag", i == 1 ? "1" : "0");
            rows[i].put("sync_time", 1000);
        }
        TestSupport.app().getContentResolver().bulkInsert(EventPorjectPersonnelListTable.CONTENT_URI, rows);

        CaptureActivity scanner = openScanner(false);
        scan(scanner, "C201001");
        awaitSuccess("陈晓明 签到成功").pause().stop().destroy();
        // An offline sign-in sets both flag and dirty to 1 on the local row.
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(localRow("C201001")));
        capture.resume();

        scan(scanner, "C201003");
        awaitSuccess("刘洋 重复签到").pause().stop().destroy();
        // Scanning someone already flagged must not mark the row dirty.
        assertNull(localRow("C201003")[1]);
        capture.resume();

        // A code from project 202, scanned in project 201's scanner, fails and leaves its row
        // untouched.
        scan(scanner, "C202001");
        awaitFailure("签到失败");
        assertEquals(Arrays.asList("0", null), Arrays.asList(localRow("C202001")));
    }
}

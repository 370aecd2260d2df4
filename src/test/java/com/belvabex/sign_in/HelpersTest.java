/*
 * Robolectric tests for helpers that the app calls directly: a fragment hosted in a title
 * activity, the popup list menu's click callback, HttpUtil downloads against a loopback HTTP
 * server, NetUtils, EventUrlUtil, MathUtil, DensityUtil and AppExitUtil. The network test and the
 * density test set device state through TestSupport or a resource qualifier.
 */
package com.belvabex.sign_in;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvabex.sign_in.test.TextFragment;
import com.belvabex.sign_in.ui.base.BaseTitleActivity;
import com.belvabex.sign_in.ui.base.widget.PopListMenu;
import com.belvabex.sign_in.util.AppExitUtil;
import com.belvabex.sign_in.util.DensityUtil;
import com.belvabex.sign_in.util.EventUrlUtil;
import com.belvabex.sign_in.util.HttpUtil;
import com.belvabex.sign_in.util.MathUtil;
import com.belvabex.sign_in.util.NetUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first commit's helpers that callers use as they stand. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** A BaseTitleActivity hosting TextFragment. */
    public static class Host extends BaseTitleActivity {
        /**
         * BaseTitleActivity takes the fragment to show from this override, so the host tests the
         * base class and TextFragment together.
         */
        @Override
        protected Fragment onCreateFragment() {
            return new TextFragment();
        }
    }

    @Test
    public void textFragmentShowsInATitleActivity() {
        // setupActivity runs create, start and resume, so the fragment is attached to
        // root_container before the lookup.
        Host host = Robolectric.setupActivity(Host.class);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.root_container) instanceof TextFragment);
        assertTrue(shadowOf((ViewGroup) host.findViewById(R.id.root_container)).innerText()
                .contains("测试"));
    }

    @Test
    public void popListMenuHandsTheTappedRowsPosition() {
        Host host = Robolectric.setupActivity(Host.class);
        PopListMenu<String> menu = new PopListMenu<>(host);
        // Each item is its own label, which lets the click below find a row by its text.
        menu.setOnPopListMenuItem(item -> item);
        menu.addAllData(Arrays.asList("甲", "乙", "丙"));
        AtomicInteger clicked = new AtomicInteger(-1);
        menu.setOnPopListMenuItemClickListener((sender, position) -> clicked.set(position));
        menu.showAsDropDown(host.getTitleBar());
        assertTrue(menu.isOpen());

        // Robolectric records the last popup window shown, here the menu's, so its list is found
        // by id.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list_view);
        // No layout pass runs, so the rows are built from the adapter by hand.
        shadowOf(list).populateItems();
        shadowOf(list).clickFirstItemContainingText("乙");
        assertEquals(1, clicked.get());
    }

    @Test
    public void httpUtilDownloadWritesTheServedBytes() throws Exception {
        // The bytes cycle through 0..255, so any shift, loss or truncation changes the content.
        byte[] body = new byte[3000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/logo.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AtomicInteger done = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();
        HttpUtil.DownLoadListener listener = new HttpUtil.DownLoadListener() {
            public void onDownloadChange(String url, int total, int complete) {
            }

            public void onDownloadDone(String url) {
                done.incrementAndGet();
            }

            public void onDownloadError(String url) {
                failed.incrementAndGet();
            }
        };
        try {
            File dir = Files.createTempDirectory("download").toFile();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/logo.png";
            // The downloaded file must hold exactly the served bytes, and the listener must report
            // completion once.
            File file = new HttpUtil().download(url, dir.getPath(), "logo.png", listener);
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            assertEquals(1, done.get());

            // This server ignores Range: its whole body must not land at the range's offset.
            new HttpUtil().downloadFile(url, file.getPath(), 1000, 2999, listener);
            // The call is asked to write bytes 1000 to 2999 but gets the full 3000-byte reply, and
            // it must report one error.
            assertEquals(1, failed.get());
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        } finally {
            // The server is stopped in finally, so a failed assertion still frees the port.
            server.stop(0);
        }
    }

    @Test
    public void netUtilsFindsWifiOnADeviceWithoutMobileNetwork() {
        TestSupport.setNetwork(true);
        ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the mobile entry after both networks are connected mimics a Wi-Fi-only device,
        // where the mobile lookup yields null.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        assertEquals(NetUtils.Status.WIFI, NetUtils.getNetworkState(TestSupport.app()));
    }

    @Test
    public void eventUrlGivesIdAndFlag() {
        String url = "http://www.example.com/event/42/?is_easy=1";
        // The URL with a trailing slash and a query passes and yields id 42 and flag 1; the bare
        // path without them fails.
        assertTrue(EventUrlUtil.checkWebEventUrl(url));
        assertEquals("42", EventUrlUtil.getEventId(url));
        assertEquals("1", EventUrlUtil.isEasy(url));
        assertFalse(EventUrlUtil.checkWebEventUrl("http://www.example.com/event/42"));
    }

    @Test
    public void mathUtilHasDataWhileRowsRemainAfterThePages() {
        // 25 rows exceed 2 pages of 10, which is 20, so more rows remain; 20 rows equal 2 × 10, so
        // none do, also when the arguments are strings.
        assertTrue(MathUtil.hasData(25, 2, 10));
        assertFalse(MathUtil.hasData("20", "2", "10"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void dip2pxRoundsAtTheDensity() {
        // hdpi is density 1.5, so 3 dp gives 4.5 px, which rounds to 5.
        assertEquals(5, DensityUtil.dip2px(TestSupport.app(), 3));
    }

    @Test
    public void secondBackPressWithinTheIntervalExits() throws InterruptedException {
        // A first press gives true and an immediate second gives false; after a 2.1 s wait, a
        // press counts as a first press again.
        assertTrue(AppExitUtil.onBackAction());
        assertFalse(AppExitUtil.onBackAction());
        Thread.sleep(2100);
        assertTrue(AppExitUtil.onBackAction());
    }
}

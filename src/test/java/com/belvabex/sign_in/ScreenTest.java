package com.belvabex.sign_in;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.net.EntranceSignCountRequest;
import com.belvabex.sign_in.http.net.EntranceSignCountResponse;
import com.belvabex.sign_in.ui.selectevent.SelectProjectsActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiServer;

/**
 * Base of the job tests: the stub API server, a connected network and a signed-in user per test,
 * and the screens a test opened, closed newest first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    protected ApiServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        TestSupport.setNetwork(true);
        signIn();
    }

    @After
    public void closeScreens() throws Exception {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            close(controllers.get(i));
        }
        server.stop();
    }

    protected void signIn() {
        TestSupport.login("zhangwei", "123456");
    }

    protected void close(ActivityController<?> controller) throws Exception {
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return build(type, intent).get();
    }

    /** The project list of event 101, once it shows its header and both projects. */
    protected static ListView projectList(SelectProjectsActivity projects) {
        ListView list = projects.findViewById(R.id.hds_select_project_listview);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    /** Taps the project list's 同步数据 button and waits for the download to be stored. */
    protected static void syncAttendees(SelectProjectsActivity projects) {
        projects.findViewById(R.id.hds_sync_data).performClick();
        TestSupport.idleUntil(() -> "同步离线签到数据成功".equals(dialogMessage()));
    }

    /**
     * Downloads event 101's attendees to the local table the way a user does: its project list's
     * 同步数据 button. Needs the network.
     */
    protected SelectProjectsActivity syncAttendees() {
        SelectProjectsActivity projects = open(SelectProjectsActivity.class,
                SelectProjectsActivity.getIntent(TestSupport.app(), "101", false, false));
        projectList(projects);
        syncAttendees(projects);
        return projects;
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String signedCount(String projectId) {
        String body = TestSupport.answer(h -> APIClient.getCount(new EntranceSignCountRequest(projectId), h));
        return new Gson().fromJson(body, EntranceSignCountResponse.class).getData().getSignin_num();
    }
}

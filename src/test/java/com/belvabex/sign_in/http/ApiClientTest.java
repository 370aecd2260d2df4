package com.belvabex.sign_in.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvabex.sign_in.TestSupport;
import com.belvabex.sign_in.http.APIClient;
import com.belvabex.sign_in.http.HttpHanderUtil;
import com.belvabex.sign_in.http.ResponseUtil;
import com.belvabex.sign_in.http.net.AddEventSigninDetailMoreResponse;
import com.belvabex.sign_in.http.net.EntranceSignCountRequest;
import com.belvabex.sign_in.http.net.EntranceSignCountResponse;
import com.belvabex.sign_in.http.net.EntranceSignRequest;
import com.belvabex.sign_in.http.net.EntranceSignResponse;
import com.belvabex.sign_in.http.net.LoginRequest;
import com.belvabex.sign_in.http.net.LoginResponse;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private ApiServer server;

    /** Records the callbacks in the order they come. */
    static class Recorder extends AsyncHttpResponseHandler {
        final List<String> calls = new ArrayList<>();
        String content;

        @Override
        public void onSuccess(int statusCode, String content) {
            calls.add("success");
            this.content = content;
        }

        @Override
        public void onFailure(Throwable error, String content) {
            calls.add("failure");
        }

        @Override
        public void onError(String errorInfo) {
            calls.add("error");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }

        <T> T await(Class<T> type) {
            TestSupport.idleUntil(() -> calls.contains("finish"));
            assertEquals(List.of("success", "finish"), calls);
            return new Gson().fromJson(content, type);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static EntranceSignResponse setSign(String code) {
        Recorder r = new Recorder();
        APIClient.setSign(new EntranceSignRequest("201", null, code), r);
        return r.await(EntranceSignResponse.class);
    }

    private static String signedCount() {
        Recorder r = new Recorder();
        APIClient.getCount(new EntranceSignCountRequest("201"), r);
        EntranceSignCountResponse response = r.await(EntranceSignCountResponse.class);
        assertTrue(response.isSurcess());
        return response.getData().getSignin_num();
    }

    @Test
    public void loginAnswersTheUserOrTheServersMessage() {
        Recorder right = new Recorder();
        APIClient.login(new LoginRequest("zhangwei", "123456"), right);
        LoginResponse ok = right.await(LoginResponse.class);
        assertTrue(ok.isSurcess());
        assertEquals("zhangwei", ok.getData().getAccount());
        assertEquals("张伟", ok.getData().getUsername());
        assertFalse(ok.getData().getHdssessid().isEmpty());

        Recorder wrong = new Recorder();
        APIClient.login(new LoginRequest("zhangwei", "654321"), wrong);
        LoginResponse refused = wrong.await(LoginResponse.class);
        assertFalse(refused.isSurcess());
        assertEquals("用户名或密码错误", refused.getMsg());
    }

    @Test
    public void setSignSignsOnceThenReportsTheRepeat() {
        EntranceSignResponse noSession = setSign("C201001");
        assertFalse(noSession.isSurcess());
        assertEquals("请先登录", noSession.getMsg());

        TestSupport.login("zhangwei", "123456");
        EntranceSignResponse first = setSign("C201001");
        assertEquals("1", first.getStatus());
        assertEquals("陈晓明", first.getData().get(0).getName());
        EntranceSignResponse again = setSign("C201001");
        assertEquals("7", again.getStatus());
        assertEquals("陈晓明", again.getData().get(0).getName());
        assertEquals("2", setSign("陈晓").getStatus());
        assertEquals("3", signedCount());
    }

    @Test
    public void uploadedSignInsShowInTheSignedCount() {
        TestSupport.login("zhangwei", "123456");
        assertEquals("2", signedCount());
        String body = APIClient.addEventSigninDetailMore("[[\"201\",\"C201002\"],[\"201\",\"C201005\"]]");
        AddEventSigninDetailMoreResponse response = new Gson().fromJson(body, AddEventSigninDetailMoreResponse.class);
        ResponseUtil.checkResponse(response, body);
        assertTrue(response.isSurcess());
        assertEquals(2, response.getData().size());
        assertEquals("C201002", response.getData().get(0).getCode());
        assertEquals("5004", response.getData().get(0).getSignin_detail_id());
        assertEquals("4", signedCount());
        assertEquals("7", setSign("C201005").getStatus());
    }

    @Test
    public void cancelledHandlerDeliversNothing() throws Exception {
        TestSupport.login("zhangwei", "123456");
        shadowOf(Looper.getMainLooper()).idle();
        Recorder old = new Recorder();
        APIClient.getCount(new EntranceSignCountRequest("201"), old);
        long deadline = System.currentTimeMillis() + 15000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("no answer", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        Recorder current = new Recorder() {
            @Override
            protected void onPreExecute() {
                HttpHanderUtil.cancel(old, null);
            }
        };
        APIClient.getCount(new EntranceSignCountRequest("201"), current);
        assertEquals("2", current.await(EntranceSignCountResponse.class).getData().getSignin_num());
        assertEquals(List.of(), old.calls);
    }

    @Test
    public void unreachableServerFailsEachCallKind() {
        server.stop();
        Recorder r = new Recorder();
        APIClient.getCount(new EntranceSignCountRequest("201"), r);
        TestSupport.idleUntil(() -> r.calls.contains("finish"));
        assertEquals(List.of("failure", "finish"), r.calls);
        assertNull(APIClient.addEventSigninDetailMore("[[\"201\",\"C201002\"]]"));
    }

    @Test
    public void checkResponseRejectsBodiesThatAreNotAJsonObject() {
        for (String body : new String[]{null, "", "  ", "服务器错误", "<html><body>502</body></html>", "[]", "{\"status\":"}) {
            try {
                ResponseUtil.checkResponse(body);
                fail("accepted: " + body);
            } catch (RuntimeException expected) {
            }
        }
        ResponseUtil.checkResponse("{\"status\":\"1\"}");
        try {
            ResponseUtil.checkResponse(null, "{\"status\":\"1\"}");
            fail("accepted a response that did not parse");
        } catch (RuntimeException expected) {
        }
    }
}

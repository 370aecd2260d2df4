package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in of the event platform's HTTP API for tests and local runs: a small HTTP server on
 * 127.0.0.1 that keeps accounts, devices, sessions, events, projects, attendees and sign-ins in
 * memory, loaded from stub-seed.json on the class path.
 *
 * Every call is a form POST to /{method} (the APIClient method name); every answer is HTTP 200 with
 * {"status": "1" on success or another code, "msg": ..., "data": ...}; a field of a person that
 * does not apply (sign-in id and time while not signed in) is left out. Calls other than activation,
 * login and thirdlogin need the hdssessid of an open session. An unknown path answers 404.
 *
 * Run alone: java -cp <gson.jar>:<classes>:stubs/server/resources stubserver.ApiServer [port]
 * (port from the argument, else the system property stub.port, else 8280; 0 picks a free one).
 */
public class ApiServer {

    static final String OK = "1";
    static final String SEVERAL = "2";
    static final String ALREADY_SIGNED = "7";
    static final String FAIL = "0";

    /** The app's fixed part of the activation sign (LoginFragment.activation). */
    static final String APP_ID = "100001";
    static final String PLATFORM = "android";
    static final String CLIENT_TYPE = "2";
    static final String APP_SECRET = "YOUR_APP_SECRET";

    // ---- data model, as read from the seed (field names = seed keys) ----

    static class Seed {
        List<Account> accounts;
    }

    static class Account {
        String account, password, username, open_id, open_type;
        List<Event> events = new ArrayList<Event>();
    }

    static class Event {
        String id, name, logo, address, place, start_time, end_time, h5_start_time_w;
        List<Project> projects = new ArrayList<Project>();
    }

    static class Project {
        String id, title, created_time;
        List<Attendee> attendees = new ArrayList<Attendee>();
    }

    static class Attendee {
        String id, code, name, telphone, email, ticket_id, ticket_name, order_id;
        String identity_card, card_type, gender, headimg;
        /** Set while signed in; signin_time is "yyyy-MM-dd HH:mm:ss". */
        String signin_detail_id, signin_time;
        List<ExtAttr> ext_attr = new ArrayList<ExtAttr>();

        boolean isSigned() {
            return signin_detail_id != null && !signin_detail_id.isEmpty();
        }
    }

    static class ExtAttr {
        String labelname, value;
    }

    // ---- state ----

    private final List<Account> mAccounts;
    /** imei -> uniqueId */
    private final Map<String, String> mDevices = new HashMap<String, String>();
    /** hdssessid -> account */
    private final Map<String, Account> mSessions = new HashMap<String, Account>();
    private long mNextSigninId = 5001;
    private HttpServer mServer;

    private ApiServer(Seed seed) {
        mAccounts = seed.accounts;
        for (Account a : mAccounts) {
            for (Event e : a.events) {
                for (Project p : e.projects) {
                    for (Attendee t : p.attendees) {
                        if (t.isSigned()) {
                            mNextSigninId = Math.max(mNextSigninId, Long.parseLong(t.signin_detail_id) + 1);
                        }
                    }
                }
            }
        }
    }

    /** Starts a server with fresh state from the seed on 127.0.0.1:port (0 = ephemeral). */
    public static ApiServer start(int port) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/stub-seed.json");
        if (in == null) {
            throw new IOException("stub-seed.json not on the class path");
        }
        Seed seed;
        try {
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } finally {
            in.close();
        }
        final ApiServer api = new ApiServer(seed);
        api.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api.mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                api.handle(exchange);
            }
        });
        api.mServer.start();
        return api;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8280);
        ApiServer server = start(port);
        System.out.println("http://127.0.0.1:" + server.getPort());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            JsonObject answer;
            synchronized (this) {
                try {
                    answer = dispatch(method, params);
                } catch (RuntimeException e) {
                    answer = fail("参数错误");
                }
            }
            if (answer == null) {
                send(exchange, 404, result("404", "接口不存在: /" + method, null));
            } else {
                send(exchange, 200, answer);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static JsonObject result(String status, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** Adds the property unless value is null: a field that does not apply stays absent. */
    private static void put(JsonObject o, String key, String value) {
        if (value != null) {
            o.addProperty(key, value);
        }
    }

    private static JsonObject ok(String msg, JsonElement data) {
        return result(OK, msg, data);
    }

    private static JsonObject fail(String msg) {
        return result(FAIL, msg, null);
    }

    /** The answer of one call, or null for an unknown method. */
    private JsonObject dispatch(String method, Map<String, String> p) {
        if ("activation".equals(method)) {
            return activation(p);
        } else if ("login".equals(method)) {
            return login(p);
        } else if ("thirdlogin".equals(method)) {
            return thirdlogin(p);
        }
        if (!KNOWN.contains(method)) {
            return null;
        }
        Account account = mSessions.get(p.get("hdssessid"));
        if (account == null) {
            return fail("请先登录");
        }
        if ("getEvents".equals(method)) {
            return getEvents(account);
        } else if ("getProjects".equals(method)) {
            return getProjects(account, p);
        } else if ("changeStateForNet".equals(method)) {
            return changeStateForNet(account, p);
        } else if ("setSign".equals(method)) {
            return setSign(account, p);
        } else if ("deleteSigned".equals(method)) {
            return deleteSigned(account, p);
        } else if ("getCount".equals(method)) {
            return getCount(account, p);
        } else if ("getCountBySigned".equals(method)) {
            return list(account, p, true);
        } else if ("getCountByNoSign".equals(method)) {
            return list(account, p, false);
        } else if ("searchUser".equals(method)) {
            return searchUser(account, p);
        } else if ("showUserInfo".equals(method)) {
            return showUserInfo(account, p);
        } else if ("addEventSigninDetailMore".equals(method)) {
            return addEventSigninDetailMore(account, p);
        } else {
            return delEventSigninDetailMore(account, p);
        }
    }

    private static final List<String> KNOWN = Arrays.asList("getEvents", "getProjects",
            "changeStateForNet", "setSign", "deleteSigned", "getCount", "getCountBySigned",
            "getCountByNoSign", "searchUser", "showUserInfo", "addEventSigninDetailMore",
            "delEventSigninDetailMore");

    // ---- devices and sessions ----

    private JsonObject activation(Map<String, String> p) {
        // An absent parameter counts as "null", as StringBuffer.append(null) gives on the client.
        String text = APP_ID + p.get("version_code") + PLATFORM + p.get("version") + p.get("imei")
                + CLIENT_TYPE + APP_SECRET;
        if (!md5(text).equalsIgnoreCase(String.valueOf(p.get("sign")))) {
            return fail("签名错误，激活失败");
        }
        String imei = String.valueOf(p.get("imei"));
        String uniqueId = mDevices.get(imei);
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString().replace("-", "");
            mDevices.put(imei, uniqueId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uniqueId", uniqueId);
        return ok("激活成功", data);
    }

    private JsonObject login(Map<String, String> p) {
        String name = p.get("username");
        for (Account a : mAccounts) {
            if (a.account.equals(name) && !a.password.isEmpty() && a.password.equals(p.get("password"))) {
                return ok("登录成功", openSession(a));
            }
        }
        return fail("用户名或密码错误");
    }

    private JsonObject thirdlogin(Map<String, String> p) {
        String userid = p.get("userid");
        String type = p.get("type");
        if (userid == null || userid.isEmpty()) {
            return fail("第三方账号信息不完整");
        }
        // Without a type (the client sends none when the platform was already authorized), the
        // open id alone finds the account.
        boolean anyType = type == null || type.isEmpty();
        for (Account a : mAccounts) {
            if (userid.equals(a.open_id) && (anyType || type.equals(a.open_type))) {
                return ok("登录成功", openSession(a));
            }
        }
        if (anyType) {
            return fail("第三方账号信息不完整");
        }
        Account a = new Account();
        a.account = ("1".equals(type) ? "weibo_" : "qq_") + userid;
        a.password = "";
        a.username = p.get("username") != null ? p.get("username") : a.account;
        a.open_id = userid;
        a.open_type = type;
        mAccounts.add(a);
        return ok("登录成功", openSession(a));
    }

    private JsonObject openSession(Account a) {
        String sessid = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(sessid, a);
        JsonObject data = new JsonObject();
        data.addProperty("account", a.account);
        data.addProperty("username", a.username);
        data.addProperty("hdssessid", sessid);
        return data;
    }

    // ---- events and projects ----

    private Event findEvent(Account a, String eventId) {
        for (Event e : a.events) {
            if (e.id.equals(eventId)) {
                return e;
            }
        }
        return null;
    }

    private Project findProject(Account a, String projectId) {
        for (Event e : a.events) {
            for (Project p : e.projects) {
                if (p.id.equals(projectId)) {
                    return p;
                }
            }
        }
        return null;
    }

    private JsonObject getEvents(Account a) {
        JsonArray list = new JsonArray();
        for (Event e : a.events) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.id);
            o.addProperty("name", e.name);
            o.addProperty("logo", e.logo);
            o.addProperty("address", e.address);
            o.addProperty("h5_start_time_w", e.h5_start_time_w);
            o.addProperty("start_time", e.start_time);
            o.addProperty("end_time", e.end_time);
            o.addProperty("place", e.place);
            list.add(o);
        }
        // An account without events gets no data, which the event list shows as 暂无活动.
        return ok("", list.size() == 0 ? null : list);
    }

    private JsonObject getProjects(Account a, Map<String, String> p) {
        Event e = findEvent(a, p.get("event_id"));
        if (e == null) {
            return fail("活动不存在");
        }
        JsonArray list = new JsonArray();
        for (Project pr : e.projects) {
            JsonObject o = new JsonObject();
            o.addProperty("id", pr.id);
            o.addProperty("title", pr.title);
            o.addProperty("created_time", pr.created_time);
            list.add(o);
        }
        return ok("", list);
    }

    private JsonObject changeStateForNet(Account a, Map<String, String> p) {
        Event e = findEvent(a, p.get("event_id"));
        if (e == null) {
            return fail("活动不存在");
        }
        JsonArray list = new JsonArray();
        for (Project pr : e.projects) {
            JsonArray detail = new JsonArray();
            for (Attendee t : pr.attendees) {
                JsonObject o = person(t);
                put(o, "ticket_name", t.ticket_name);
                put(o, "order_id", t.order_id);
                put(o, "signin_detail_id", t.signin_detail_id);
                put(o, "flag", flag(t));
                put(o, "sign_time", t.signin_time);
                put(o, "identity_card", t.identity_card);
                put(o, "card_type", t.card_type);
                put(o, "gender", t.gender);
                detail.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", pr.id);
            o.add("detail", detail);
            list.add(o);
        }
        return ok("", list);
    }

    // ---- sign-ins ----

    private static String flag(Attendee t) {
        return t.isSigned() ? "1" : "0";
    }

    private void signIn(Attendee t) {
        t.signin_detail_id = String.valueOf(mNextSigninId++);
        t.signin_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static void cancel(Attendee t) {
        t.signin_detail_id = null;
        t.signin_time = null;
    }

    /** EntranceSignInfo: a setSign result row. */
    private static JsonObject signInfo(Attendee t) {
        JsonObject o = person(t);
        put(o, "flag", flag(t));
        put(o, "ticket_id", t.ticket_id);
        put(o, "if_signin", flag(t));
        put(o, "ticket_name", t.ticket_name);
        put(o, "signin_detail_id", t.signin_detail_id);
        put(o, "signin_time", t.signin_time);
        return o;
    }

    private JsonObject setSign(Account a, Map<String, String> p) {
        Project pr = findProject(a, p.get("project_id"));
        if (pr == null) {
            return fail("签到项目不存在");
        }
        String content = p.get("content") == null ? "" : p.get("content").trim();
        if (content.isEmpty()) {
            return fail("请输入签到码");
        }
        // A code matches alone; otherwise a phone number ending in the content, or a name
        // containing it.
        List<Attendee> matches = new ArrayList<Attendee>();
        for (Attendee t : pr.attendees) {
            if (content.equalsIgnoreCase(t.code)) {
                matches.add(t);
            }
        }
        if (matches.isEmpty()) {
            for (Attendee t : pr.attendees) {
                if ((t.telphone != null && t.telphone.endsWith(content)) || (t.name != null && t.name.contains(content))) {
                    matches.add(t);
                }
            }
        }
        if (matches.isEmpty()) {
            return fail("未找到签到信息");
        }
        JsonArray data = new JsonArray();
        if (matches.size() > 1) {
            for (Attendee t : matches) {
                data.add(signInfo(t));
            }
            return result(SEVERAL, "存在多人，请选择", data);
        }
        Attendee t = matches.get(0);
        if (t.isSigned()) {
            data.add(signInfo(t));
            return result(ALREADY_SIGNED, "该人员已签到", data);
        }
        signIn(t);
        data.add(signInfo(t));
        return ok("签到成功", data);
    }

    /** The attendee signed in under signinId among the account's events, or null. */
    private Attendee findBySigninId(Account a, String signinId) {
        if (signinId == null || signinId.isEmpty()) {
            return null;
        }
        for (Event e : a.events) {
            for (Project pr : e.projects) {
                for (Attendee t : pr.attendees) {
                    if (signinId.equals(t.signin_detail_id)) {
                        return t;
                    }
                }
            }
        }
        return null;
    }

    private JsonObject deleteSigned(Account a, Map<String, String> p) {
        Attendee t = findBySigninId(a, p.get("signin_detail_id"));
        if (t == null) {
            return fail("签到记录不存在");
        }
        cancel(t);
        return ok("取消签到成功", null);
    }

    private JsonObject getCount(Account a, Map<String, String> p) {
        Project pr = findProject(a, p.get("project_id"));
        if (pr == null) {
            return fail("签到项目不存在");
        }
        int signed = 0;
        for (Attendee t : pr.attendees) {
            if (t.isSigned()) {
                signed++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("signin_num", String.valueOf(signed));
        data.addProperty("nosignin_num", String.valueOf(pr.attendees.size() - signed));
        return ok("", data);
    }

    /** The part of a person that every answer about attendees carries. */
    private static JsonObject person(Attendee t) {
        JsonObject o = new JsonObject();
        put(o, "id", t.id);
        put(o, "register_id", t.id);
        put(o, "name", t.name);
        put(o, "headimg", t.headimg);
        put(o, "code", t.code);
        put(o, "telphone", t.telphone);
        put(o, "email", t.email);
        return o;
    }

    private static String unixTime(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return null;
        }
    }

    /** getCountBySigned / getCountByNoSign: the signed or not-signed persons of a project. */
    private JsonObject list(Account a, Map<String, String> p, boolean signed) {
        Project pr = findProject(a, p.get("project_id"));
        if (pr == null) {
            return fail("签到项目不存在");
        }
        JsonArray rows = new JsonArray();
        for (Attendee t : pr.attendees) {
            if (t.isSigned() == signed) {
                JsonObject o = person(t);
                put(o, "registerid", t.id);
                put(o, "flag", flag(t));
                if (signed) {
                    // In the signed list, id is the sign-in id (deleteSigned sends it) and
                    // created_time the sign-in time in unix seconds.
                    put(o, "id", t.signin_detail_id);
                    put(o, "created_time", unixTime(t.signin_time));
                }
                rows.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", rows);
        data.addProperty("total", String.valueOf(rows.size()));
        return ok("", data);
    }

    /** The projects searched: the given one, else all of the event. */
    private List<Project> scope(Account a, Map<String, String> p) {
        List<Project> projects = new ArrayList<Project>();
        Project pr = findProject(a, p.get("project_id"));
        if (pr != null) {
            projects.add(pr);
        } else {
            Event e = findEvent(a, p.get("event_id"));
            if (e != null) {
                projects.addAll(e.projects);
            }
        }
        return projects;
    }

    private JsonObject searchUser(Account a, Map<String, String> p) {
        String info = p.get("info") == null ? "" : p.get("info").trim();
        if (info.isEmpty()) {
            return fail("请输入姓名或手机号");
        }
        JsonArray rows = new JsonArray();
        for (Project pr : scope(a, p)) {
            for (Attendee t : pr.attendees) {
                if ((t.name != null && t.name.contains(info)) || (t.telphone != null && t.telphone.contains(info))) {
                    JsonObject o = person(t);
                    put(o, "is_qiandao", flag(t));
                    put(o, "sign_details_id", t.signin_detail_id);
                    put(o, "sign_time", t.signin_time);
                    rows.add(o);
                }
            }
        }
        if (rows.size() == 0) {
            return fail("未搜索到" + info);
        }
        return ok("", rows);
    }

    private JsonObject showUserInfo(Account a, Map<String, String> p) {
        String id = p.get("register_id");
        for (Project pr : scope(a, p)) {
            for (Attendee t : pr.attendees) {
                if (t.id.equals(id) || (t.isSigned() && t.signin_detail_id.equals(id))) {
                    JsonObject o = person(t);
                    put(o, "flag", flag(t));
                    put(o, "is_qiandao", flag(t));
                    put(o, "sign_time", t.signin_time);
                    put(o, "sign_details_id", t.signin_detail_id);
                    o.add("ext_attr", extAttr(t));
                    JsonArray data = new JsonArray();
                    data.add(o);
                    return ok("", data);
                }
            }
        }
        return fail("用户不存在");
    }

    /** The detail rows: the person's own fields that have a value, then the seed's extra rows. */
    private static JsonArray extAttr(Attendee t) {
        String[][] rows = { { "姓名", t.name }, { "手机号", t.telphone }, { "邮箱", t.email },
                { "性别", t.gender }, { "票种", t.ticket_name }, { t.card_type, t.identity_card } };
        JsonArray list = new JsonArray();
        for (String[] row : rows) {
            if (row[0] != null && !row[0].isEmpty() && row[1] != null && !row[1].isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("labelname", row[0]);
                o.addProperty("value", row[1]);
                list.add(o);
            }
        }
        for (ExtAttr e : t.ext_attr) {
            JsonObject o = new JsonObject();
            put(o, "labelname", e.labelname);
            put(o, "value", e.value);
            list.add(o);
        }
        return list;
    }

    // ---- offline uploads ----

    private static JsonArray parseArray(String json) {
        try {
            JsonElement e = JsonParser.parseString(json == null ? "" : json);
            return e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** json: [["project_id","code"],...]; signs each code in and answers its signin_detail_id. */
    private JsonObject addEventSigninDetailMore(Account a, Map<String, String> p) {
        JsonArray rows = parseArray(p.get("json"));
        if (rows == null) {
            return fail("参数错误");
        }
        // Unknown pairs are skipped; the answer is "1" whenever json parses.
        JsonArray data = new JsonArray();
        for (JsonElement row : rows) {
            Attendee found = null;
            if (row.isJsonArray() && row.getAsJsonArray().size() == 2) {
                Project pr = findProject(a, row.getAsJsonArray().get(0).getAsString());
                String code = row.getAsJsonArray().get(1).getAsString();
                for (int i = 0; pr != null && i < pr.attendees.size() && found == null; i++) {
                    if (code.equalsIgnoreCase(pr.attendees.get(i).code)) {
                        found = pr.attendees.get(i);
                    }
                }
            }
            if (found == null) {
                continue;
            }
            if (!found.isSigned()) {
                signIn(found);
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", found.code);
            o.addProperty("signin_detail_id", found.signin_detail_id);
            data.add(o);
        }
        return ok("上传成功", data);
    }

    /** json: ["signin_detail_id",...]; cancels each of them. */
    private JsonObject delEventSigninDetailMore(Account a, Map<String, String> p) {
        JsonArray ids = parseArray(p.get("json"));
        if (ids == null) {
            return fail("参数错误");
        }
        for (JsonElement id : ids) {
            Attendee t = findBySigninId(a, id.isJsonPrimitive() ? id.getAsString() : null);
            if (t != null) {
                cancel(t);
            }
        }
        return ok("取消签到成功", null);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

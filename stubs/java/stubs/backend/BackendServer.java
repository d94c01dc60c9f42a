// Stand-in for the app's backend (HandlerApp.ashx, FileUploadApp.ashx, SendSMS_VerificationCode.ashx):
// in-memory tables seeded from seed.json; every answer is computed from the tables and the posted fields.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    private static final Set<String> RESERVED = Set.of("sqlname", "SQLName", "datatype", "pageindex", "PageIndex", "pagesize", "PageSize");
    private static final List<String> OPS = List.of("insert_", "update_", "delete_", "select_", "return_", "page_");
    private static final String NO_DATA = "未查询到数据";
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject procedures;
    private final HttpServer server;
    private int fileSeq;

    private BackendServer(int port) throws IOException {
        JSONObject seed = JSON.parseObject(readSeed(), Feature.OrderedField);
        JSONObject seedTables = seed.getJSONObject("tables");
        for (String name : seedTables.keySet()) {
            for (Object row : seedTables.getJSONArray(name)) {
                rows(name).add((JSONObject) row);
            }
        }
        procedures = seed.getJSONObject("procedures");
        // Areas: each district of Region with its province's and city's names (the address lists join it on AreaId)
        Map<String, JSONObject> region = rows("Region").stream().collect(Collectors.toMap(r -> str(r.get("Code")), r -> r));
        for (JSONObject d : rows("Region")) {
            JSONObject city = region.get(str(d.get("ParentId"))), province = city == null ? null : region.get(str(city.get("ParentId")));
            if (province != null) {
                rows("Areas").add(row("AreaId", d.get("Code"), "ProvinceName", province.get("Name"), "cityName", city.get("Name"), "AreaName", d.get("Name")));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        // the seeded pictures ("UploadFiles/<file beside seed.json>"): served as uploads are, at a whole URL once the port is known
        tables.values().forEach(t -> t.forEach(r -> r.replaceAll((k, v) -> v instanceof String && ((String) v).startsWith("UploadFiles/") ? seedPicture(((String) v).substring(12)) : v)));
    }

    private String seedPicture(String name) {
        files.computeIfAbsent(name, n -> {
            try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/backend/" + n)) {
                return in.readAllBytes();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return url() + "UploadFiles/" + name;
    }

    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized List<JSONObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public synchronized JSONObject insert(String table, JSONObject row) {
        if (!row.containsKey("Id")) {
            row.put("Id", nextId(rows(table), "Id"));
        }
        rows(table).add(row);
        return row;
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private static String readSeed() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/backend/seed.json")) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String lower = path.toLowerCase();
        byte[] body = ex.getRequestBody().readAllBytes();
        String answer;
        try {
            synchronized (this) {
                if (lower.endsWith("/handlerapp.ashx")) {
                    answer = handlerApp(form(ex, body));
                } else if (lower.endsWith("/fileuploadapp.ashx")) {
                    answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else if (lower.endsWith("/newpayapi.ashx")) {
                    answer = withdraw(form(ex, body));
                } else if (lower.endsWith("/pay/unifiedorder")) {
                    answer = unifiedOrder(new String(body, UTF_8));
                } else if (lower.contains("/api/sign/v1/user/")) {
                    answer = eSign(lower.endsWith("/contract"), form(ex, body));
                } else if (procedures.containsKey(lower.substring(lower.lastIndexOf('/') + 1))) {
                    JSONObject f = form(ex, body);
                    f.put("sqlname", procedures.getString(lower.substring(lower.lastIndexOf('/') + 1)));
                    answer = handlerApp(f);
                } else if (lower.endsWith("/axbautobind.aspx")) {
                    answer = axb(form(ex, body));
                } else if (lower.endsWith("/wxqrcode.ashx")) {
                    JSONObject row = insert("WxQrCodes", form(ex, body));
                    row.put("ticket", Long.toHexString(random.nextLong()));
                    answer = new JSONObject(Map.of("ticket", row.get("ticket"))).toJSONString();
                } else if (lower.endsWith("/cgi-bin/showqrcode")) {
                    String t = form(ex, body).getString("ticket");
                    JSONObject row = rows("WxQrCodes").stream().filter(r -> str(r.get("ticket")).equals(t)).findFirst().orElse(null);
                    if (row != null) {
                        send(ex, 200, qrImage(row.getString("scene_str")), "image/png");
                        return;
                    }
                    answer = "{\"errcode\":40001,\"errmsg\":\"invalid ticket\"}";
                } else if (lower.endsWith("/oanotice/display")) {
                    String page = noticePage(form(ex, body));
                    send(ex, page == null ? 404 : 200, page == null ? new byte[0] : page.getBytes(UTF_8), "text/html; charset=utf-8");
                    return;
                } else if (lower.endsWith("/signin.aspx")) {
                    answer = communitySignIn(form(ex, body));
                } else if (lower.endsWith("/sendsms_verificationcode.ashx")) {
                    answer = sendSms(form(ex, body).getString("phone"));
                } else {
                    byte[] file = path.startsWith("/UploadFiles/") ? files.get(path.substring(13)) : null;
                    String type = file == null ? null : URLConnection.guessContentTypeFromName(path);
                    send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, type == null ? "application/octet-stream" : type);
                    return;
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e).getBytes(UTF_8), "text/plain; charset=utf-8");
            return;
        }
        send(ex, 200, answer.getBytes(UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject form(HttpExchange ex, byte[] body) {
        JSONObject form = new JSONObject(true);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String posted = type != null && type.startsWith("multipart/") ? null : new String(body, UTF_8);
        for (String s : new String[]{ex.getRequestURI().getRawQuery(), posted}) {
            for (String pair : s == null ? new String[0] : s.split("&")) {
                int i = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
                }
            }
        }
        return form;
    }

    private String handlerApp(JSONObject p) {
        String name = p.containsKey("sqlname") ? p.getString("sqlname") : p.getString("SQLName");
        if ("select_System_Userinfo_Master_login".equals(name)) {
            return login(p);
        }
        if ("select_SMS_PhoneCode".equals(name)) {
            String code = smsCodes.get(p.getString("Phone"));
            boolean ok = code != null && code.equals(p.getString("Code"));
            return answer(1, "", status(ok ? 1 : 0, ok ? "验证成功" : "验证码不正确或已失效"));
        }
        if ("insert_App_Forum_Like".equals(name) || "return_App_Forum_ThemeNew".equals(name) || "return_App_Forum_Theme_info".equals(name) || "return_App_Forum_Theme".equals(name)) {
            return forum(name, p);
        }
        String wode = wode(name, p);
        if (wode != null) {
            return wode;
        }
        String wallet = walletProc(name, p);
        if (wallet != null) {
            return wallet;
        }
        String general = generalApproval(name, p);
        if (general != null) {
            return general;
        }
        String me = me(name, p);
        if (me != null) {
            return me;
        }
        String refused = orderMoves(name, p);
        if (refused != null) {
            return refused;
        }
        String oa = leave(name, p);
        if (oa != null) {
            return oa;
        }
        if (name != null && name.startsWith("insert_App_Exam_UserTestPaper")) {
            return exam(name, p);
        }
        if ("insert_CommodityOrders_APP".equals(name)) {
            return placeOrder(p);
        }
        JSONObject e = name == null ? null : procedures.getJSONObject(name);
        String op = e != null && e.containsKey("op") ? e.getString("op") : name == null ? "" : name.substring(0, name.indexOf('_') + 1);
        if (e == null || !OPS.contains(op)) {
            return answer(0, "未知的sqlname: " + name);
        }
        for (Object b : list(e, "base64")) {
            if (p.containsKey(b)) {
                p.put((String) b, unbase64(p.getString((String) b)));
            }
        }
        List<JSONObject> rows = rows(e.getString("table"));
        Map<String, String> keys = keys(e);
        if (op.equals("insert_")) {
            return insertRow(e, rows, p);
        }
        boolean select = !op.equals("update_") && !op.equals("delete_");
        List<JSONObject> hits = new ArrayList<>();
        if (e.containsKey("sets")) {
            JSONObject res = status(1, "查询成功");
            for (int i = 0; i < e.getJSONArray("sets").size(); i++) {
                JSONObject set = e.getJSONArray("sets").getJSONObject(i);
                res.put(i == 0 ? "Table" : "Table" + i, rows(set.getString("table")).stream().filter(r -> matches(r, p, keys(set), false) && within(r, set, p)).toArray());
            }
            return res.getJSONArray("Table").isEmpty() && !e.getBooleanValue("empty") ? answer(0, NO_DATA) : res.toJSONString();
        }
        JSONObject without = e.getJSONObject("without"); // {"table", "on"}: rows that have a match there are left out
        for (JSONObject row : rows) {
            if (matches(row, p, keys, select) && within(row, e, p) && (without == null || match(row, without) == null)) {
                hits.add(row);
            }
        }
        if (select && e.containsKey("count")) {
            return answer(1, "查询成功", new JSONObject(Map.of(e.get("count") instanceof String ? e.getString("count") : "count", hits.size())));
        }
        if (select) {
            return selectRows(e, hits, p);
        }
        if (hits.isEmpty()) {
            return e.containsKey("notFound") ? answer(1, e.getString("notFound"), status(0, e.getString("notFound"))) : answer(0, NO_DATA);
        }
        if (op.equals("delete_")) {
            rows.removeIf(r -> hits.stream().anyMatch(h -> h == r));
        } else {
            hits.forEach(r -> fill(r, e, p, keys.keySet()));
        }
        String msg = e.getString("message") != null ? e.getString("message") : op.equals("delete_") ? "删除成功" : "修改成功";
        return answer(1, msg, status(1, msg));
    }

    private String login(JSONObject p) {
        String password = unbase64(p.getString("UserPassword"));
        JSONObject staff = rows("Staff").stream().filter(r -> str(r.get("Phone")).equals(p.getString("UserName"))).findFirst().orElse(null);
        JSONObject res;
        if (staff == null || !str(staff.get("UserPassword")).equals(password)) {
            res = status(0, "账号或密码错误");
        } else {
            int state = staff.getIntValue("AuditState");
            res = status(state == 2 ? 1 : 2, state == 2 ? "登录成功" : state == 1 ? "您的认证信息正在审核中，请耐心等待" : "您还未实名认证，请先提交认证信息");
            staff.forEach(res::putIfAbsent);
            res.remove("UserPassword");
        }
        return answer(1, res.getString("Message"), res);
    }

    // Leave requests: each gets one step per row of UserLeaveApprover; the request's IsSatte follows its steps.
    private String leave(String name, JSONObject p) {
        List<JSONObject> steps = rows("UserLeaveApprovalProcessing");
        String id = p.getString("Id"), today = LocalDate.now().toString();
        JSONObject req = rows("UserLeaveRequest").stream().filter(r -> str(r.get("Id")).equals(id == null ? p.getString("UserLeaveRequestId") : id)).findFirst().orElse(null);
        switch (name == null ? "" : name) {
            case "insert_UserLeaveRequest_APP": {
                JSONObject row = new JSONObject(true), type = rows("UseraskForLeaveType").stream()
                        .filter(t -> str(t.get("Id")).equals(p.getString("askForLeaveTypeId"))).findFirst().orElse(new JSONObject());
                fill(row, new JSONObject(), p, Set.of());
                row.put("Name", p.containsKey("StaffName") ? p.get("StaffName") : staff(p.get("StaffId")).get("StaffName"));
                row.put("TypeName", type.get("TypeName"));
                row.put("IsSatte", 0);
                row.put("CreateTime", today + " " + LocalTime.now().withNano(0));
                insert("UserLeaveRequest", row);
                for (JSONObject a : rows("UserLeaveApprover")) {
                    steps.add(row("UserLeaveRequestId", row.get("Id"), "StaffId", a.get("StaffId"), "Sort", a.get("Sort"), "IsState", 0, "Remarks", "", "CreateTime", ""));
                    insert("NoticeInfo", row("StaffId", a.get("StaffId"), "Name", "您有一条请假申请待审批", "TypeId", "2", "MessageId", row.get("Id"), "IsRead", "0"));
                }
                return answer(1, "提交成功", status(1, "提交成功"));
            }
            case "select_UserLeaveRequest_APP": {
                String date = p.getString("EndTime"), state = p.getString("IsSatte");
                List<Object> out = new ArrayList<>();
                for (JSONObject r : rows("UserLeaveRequest")) {
                    boolean mine = steps.stream().anyMatch(s -> str(s.get("UserLeaveRequestId")).equals(str(r.get("Id"))) && str(s.get("StaffId")).equals(p.getString("StaffId")));
                    if (mine && (str(state).isEmpty() || state.equals(str(r.get("IsSatte"))))
                            && (str(date).isEmpty() || !day(date).isBefore(day(r.getString("BeginTime"))) && !day(date).isAfter(day(r.getString("EndTime"))))) {
                        JSONObject copy = new JSONObject(new LinkedHashMap<>(r));
                        copy.put("Avatar", str(staff(r.get("StaffId")).get("UserImg")));
                        out.add(copy);
                    }
                }
                return out.isEmpty() ? answer(0, "未查询到数据或请求失败") : answer(1, "查询成功", out.toArray());
            }
            case "return_UserLeaveApprovalProcessingDetails_APP":
            case "return_UserLeaveRequestDetails_APP": {
                if (req == null) {
                    return answer(0, NO_DATA);
                }
                JSONArray table1 = new JSONArray();
                for (JSONObject s : steps) {
                    if (str(s.get("UserLeaveRequestId")).equals(id)) {
                        JSONObject st = new JSONObject(new LinkedHashMap<>(s));
                        st.put("Name", staff(s.get("StaffId")).get("StaffName"));
                        st.put("Avatar", str(staff(s.get("StaffId")).get("UserImg")));
                        table1.add(st);
                    }
                }
                JSONObject res = status(1, "查询成功");
                res.put("Table", List.of(req));
                res.put("Table1", table1);
                return res.toJSONString();
            }
            case "insert_UserLeaveApprovalProcessing": {
                JSONObject step = steps.stream().filter(s -> req != null && str(s.get("UserLeaveRequestId")).equals(str(req.get("Id")))
                        && str(s.get("StaffId")).equals(p.getString("Login_StaffId")) && s.getIntValue("IsState") == 0).findFirst().orElse(null);
                if (step == null) {
                    return answer(1, "没有待您审批的流程", status(0, "没有待您审批的流程"));
                }
                step.put("IsState", p.getIntValue("IsState"));
                step.put("Remarks", p.getString("Remarks"));
                step.put("CreateTime", now());
                List<Integer> states = steps.stream().filter(s -> str(s.get("UserLeaveRequestId")).equals(str(req.get("Id")))).map(s -> s.getIntValue("IsState")).collect(Collectors.toList());
                req.put("IsSatte", states.contains(2) ? 3 : !states.contains(0) ? 2 : 1);
                return answer(1, "审批成功", status(1, "审批成功"));
            }
            case "select_UserLeaveRequest_YearOfMonth": {
                double year = 0, month = 0;
                for (JSONObject r : rows("UserLeaveRequest")) {
                    LocalDate b = day(r.getString("BeginTime"));
                    if (str(r.get("StaffId")).equals(p.getString("StaffId")) && r.getIntValue("IsSatte") != 3 && b.getYear() == LocalDate.now().getYear()) {
                        year += r.getDoubleValue("DaysOfLeave");
                        month += b.getMonth() == LocalDate.now().getMonth() ? r.getDoubleValue("DaysOfLeave") : 0;
                    }
                }
                JSONObject res = new JSONObject(true);
                res.put("YearDay", BigDecimal.valueOf(year).stripTrailingZeros().toPlainString());
                res.put("MonthDay", BigDecimal.valueOf(month).stripTrailingZeros().toPlainString());
                return answer(1, "查询成功", res);
            }
            default:
                return null;
        }
    }

    // General approvals (old OA): each gets one step per row of UserGeneralApprover; its IsState follows its steps
    // like a leave request's IsSatte (0 pending, 1 in progress, 2 approved, 3 rejected).
    private String generalApproval(String name, JSONObject p) {
        List<JSONObject> steps = rows("UserApprovalProcess");
        String id = p.containsKey("Id") ? p.getString("Id") : p.getString("UserLeaveRequestId");
        JSONObject ga = rows("UserGeneralApproval").stream().filter(r -> str(r.get("Id")).equals(id)).findFirst().orElse(null);
        switch (name == null ? "" : name) {
            case "insert_UserGeneralApproval_APP": {
                JSONObject row = new JSONObject(true);
                fill(row, new JSONObject(Map.of("set", Map.of("IsState", 0))), p, Set.of());
                row.put("CreateTime", now());
                insert("UserGeneralApproval", row);
                for (JSONObject a : rows("UserGeneralApprover")) {
                    steps.add(row("UserGeneralApprovalId", row.get("Id"), "StaffId", a.get("StaffId"), "Sort", a.get("Sort"), "IsState", 0, "Remarks", "", "CreateTime", ""));
                    insert("NoticeInfo", row("StaffId", a.get("StaffId"), "Name", "您有一条审批待处理", "TypeId", "6", "MessageId", row.get("Id"), "IsRead", "0"));
                }
                return answer(1, "提交成功", status(1, "提交成功"));
            }
            case "select_UserGeneralApprovalUserAuditor_APP": {
                List<Object> out = new ArrayList<>();
                for (JSONObject r : rows("UserGeneralApproval")) {
                    if (steps.stream().anyMatch(s -> str(s.get("UserGeneralApprovalId")).equals(str(r.get("Id"))) && str(s.get("StaffId")).equals(p.getString("StaffId")))) {
                        out.add(withStaff(r));
                    }
                }
                return out.isEmpty() ? answer(0, NO_DATA) : answer(1, "查询成功", out.toArray());
            }
            case "return_UserGeneralApprovalDetails_APP": {
                if (ga == null) {
                    return answer(0, NO_DATA);
                }
                JSONObject res = status(1, "查询成功");
                res.put("Table", List.of(withStaff(ga)));
                res.put("Table1", steps.stream().filter(s -> str(s.get("UserGeneralApprovalId")).equals(id)).map(this::withStaff).toArray());
                return res.toJSONString();
            }
            case "insert_UserApprovalProcess": {
                JSONObject step = steps.stream().filter(s -> ga != null && str(s.get("UserGeneralApprovalId")).equals(id)
                        && str(s.get("StaffId")).equals(p.getString("Login_StaffId")) && s.getIntValue("IsState") == 0).findFirst().orElse(null);
                if (step == null) {
                    return answer(1, "没有待您审批的流程", status(0, "没有待您审批的流程"));
                }
                step.putAll(Map.of("IsState", p.getIntValue("IsState"), "Remarks", p.getString("Remarks"), "CreateTime", now()));
                List<Integer> states = steps.stream().filter(s -> str(s.get("UserGeneralApprovalId")).equals(id)).map(s -> s.getIntValue("IsState")).collect(Collectors.toList());
                ga.put("IsState", states.contains(2) ? 3 : !states.contains(0) ? 2 : 1);
                return answer(1, "审批成功", status(1, "审批成功"));
            }
            default:
                return null;
        }
    }

    // Me tab: daily check-in (+5 growth value once a day), a staff member's skills (each chosen skill after its
    // parent category) and the version check (an update when the newest AppVersionInfo row is above the posted one).
    private String me(String name, JSONObject p) {
        switch (name == null ? "" : name) {
            case "insert_System_Userinfo_LogByusername": {
                JSONObject staff = rows("Staff").stream().filter(r -> str(r.get("Phone")).equals(p.getString("UserName"))).findFirst().orElse(null);
                String today = LocalDate.now().toString();
                if (staff == null || rows("GradeLog").stream().anyMatch(r -> str(r.get("UserId")).equals(str(staff.get("UserId"))) && today.equals(r.get("LogDate")) && "每日签到".equals(r.get("describe")))) {
                    return answer(0, staff == null ? NO_DATA : "今日已签到");
                }
                insert("GradeLog", row("UserId", staff.get("UserId"), "growthvalue", 5, "describe", "每日签到", "createtime", now(), "LogDate", today));
                rows("UserinfoGrade").stream().filter(r -> str(r.get("UserId")).equals(str(staff.get("UserId")))).forEach(r -> r.put("growthvalue", r.getIntValue("growthvalue") + 5));
                return answer(1, "签到成功", status(1, "签到成功"));
            }
            case "select_Personnel_Staff_bySkillId": {
                Set<String> mine = rows("StaffSkill").stream().filter(r -> str(r.get("StaffId")).equals(p.getString("StaffId"))).map(r -> str(r.get("SkillId"))).collect(Collectors.toSet());
                List<JSONObject> chosen = rows("InstallationSkills").stream().filter(r -> mine.contains(str(r.get("Id"))) && !"0".equals(str(r.get("pid")))).collect(Collectors.toList());
                List<Object> out = new ArrayList<>();
                rows("InstallationSkills").stream().filter(r -> "0".equals(str(r.get("pid"))) && chosen.stream().anyMatch(c -> str(c.get("pid")).equals(str(r.get("Id"))))).forEach(out::add);
                out.addAll(chosen);
                return out.isEmpty() ? answer(0, NO_DATA) : answer(1, "查询成功", out.toArray());
            }
            case "update_Personnel_Staff_bySkillId": {
                rows("StaffSkill").removeIf(r -> str(r.get("StaffId")).equals(p.getString("StaffId")));
                for (String id : p.getString("SkillId").split(",")) {
                    insert("StaffSkill", row("StaffId", p.getString("StaffId"), "SkillId", id));
                }
                return answer(1, "修改成功", status(1, "修改成功"));
            }
            case "select_appversioninfo": {
                JSONObject newest = rows("AppVersionInfo").stream().max((x, y) -> x.getIntValue("VersionCode") - y.getIntValue("VersionCode")).orElse(null);
                if (newest == null || newest.getIntValue("VersionCode") <= p.getIntValue("appersion")) {
                    return answer(1, "已是最新版本", status(0, "已是最新版本"));
                }
                JSONObject res = status(1, "有新版本");
                res.put("Remark", newest.get("Remark"));
                res.put("isforce", str(newest.get("isforce")));
                return answer(1, "有新版本", res);
            }
            default:
                return null;
        }
    }

    private JSONObject withStaff(JSONObject r) {
        JSONObject copy = new JSONObject(new LinkedHashMap<>(r)), s = staff(r.get("StaffId"));
        copy.put("Name", s.get("StaffName"));
        copy.put("Avatar", str(s.get("UserImg")));
        copy.put("DName", str(s.get("DepartmentName")));
        return copy;
    }

    // Grabbing an order (Source 1, either version) makes it the grabbing master's waiting order and takes it off the
    // new-order lists (its push rows are marked taken, the quotation history still joins them); a taken order is refused.
    // A quote marks the master's push row quoted (its Money and State). Accepting a reassignment hands the order to the
    // accepting master (share records hold user ids).
    private String orderMoves(String name, JSONObject p) {
        List<JSONObject> pushes = rows("Order_Push_Message").stream().filter(m -> str(m.get("OrderId")).equals(p.getString("OrderId"))).collect(Collectors.toList());
        if (("insert_Order_Push_Message_APP".equals(name) || "insert_OrderQuotations_APP".equals(name)) && "1".equals(p.getString("Source"))) {
            if (pushes.stream().anyMatch(m -> "1".equals(str(m.get("Taken"))))) {
                return answer(1, "该订单已被抢", status(1, "手慢了，该订单已被其他师傅抢走"));
            }
            rows("Order_OrderInfo").stream().filter(o -> str(o.get("OrderId")).equals(p.getString("OrderId"))).forEach(o -> {
                o.put("MasterWorkerId", p.getString("SUserId"));
                o.put("OrderStatusId", 6);
            });
            pushes.forEach(m -> m.put("Taken", "1"));
        } else if ("insert_Order_Push_Message_APP".equals(name)) {
            pushes.stream().filter(m -> str(m.get("UserId")).equals(p.getString("UserId"))).forEach(m -> m.putAll(Map.of("Money", p.getString("Moeny"), "State", "1")));
        } else if ("update_Order_Share_Record_ByState2".equals(name)) {
            rows("Order_Share_Record").stream().filter(s -> str(s.get("ShareId")).equals(p.getString("Id"))).findFirst().ifPresent(share ->
                    rows("Staff").stream().filter(st -> str(st.get("UserId")).equals(str(share.get("MasterWorkerIdAfter")))).findFirst().ifPresent(st ->
                            rows("Order_OrderInfo").stream().filter(o -> str(o.get("OrderId")).equals(str(share.get("ORDER_ID"))))
                                    .forEach(o -> o.put("MasterWorkerId", st.get("StaffId")))));
        }
        return null;
    }

    private JSONObject staff(Object staffId) {
        return rows("Staff").stream().filter(r -> str(r.get("StaffId")).equals(str(staffId))).findFirst().orElse(new JSONObject());
    }

    private static LocalDate day(String ymd) {
        return LocalDate.parse(ymd, DateTimeFormatter.ofPattern("y-M-d"));
    }

    /** A mall order: one CommoditySubOrders row per spec bought (OrderStatus 1), its cart rows removed. */
    private String placeOrder(JSONObject p) {
        JSONObject address = rows("CommodityUserAddress").stream().filter(r -> str(r.get("Id")).equals(p.getString("AddressId"))).findFirst().orElse(null);
        String[] specs = p.getString("SpecId").split(","), counts = p.getString("Number").split(",");
        if (address == null) {
            return answer(1, "收货地址不存在", status(0, "收货地址不存在"));
        }
        List<JSONObject> bought = new ArrayList<>();
        for (String spec : specs) {
            rows("CommoditySpecifications").stream().filter(r -> str(r.get("SpecId")).equals(spec)).findFirst().ifPresent(bought::add);
        }
        if (bought.size() != specs.length) {
            return answer(1, "商品不存在", status(0, "商品不存在"));
        }
        long orderId = nextId(rows("CommoditySubOrders"), "OrderId");
        LocalDateTime now = LocalDateTime.now();
        for (int i = 0; i < specs.length; i++) {
            JSONObject row = new JSONObject(new LinkedHashMap<>(bought.get(i)));
            row.remove("Id");
            row.putAll(Map.of("OrderId", orderId, "OrderNumber", "SC" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + orderId,
                    "OrderTime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")), "OrderStatus", 1, "UserId", p.getString("UserId"),
                    "Number", counts[i], "FullName", address.get("FullName"), "Phone", address.get("Phone"), "ReceivingAddress", address.get("ReceivingAddress")));
            row.putAll(Map.of("ExpressNumber", "", "FreightBillNo", "null"));
            insert("CommoditySubOrders", row);
        }
        List<String> cart = Arrays.asList(str(p.getString("ShoppingCartId")).split(","));
        rows("CommodityShoppingCart").removeIf(r -> cart.contains(str(r.get("id"))) && str(r.get("UserId")).equals(p.getString("UserId")));
        JSONObject res = status(1, "下单成功");
        res.put("OrderId", orderId);
        return answer(1, "下单成功", res);
    }

    // Old exam: the last answer per question is logged and checked against its Answer; handing in scores the
    // paper in percent (60 passes: ResponseNum 2) and clears the answers for the next attempt.
    private String exam(String name, JSONObject p) {
        String user = p.getString("UserId"), paper = p.getString("TestPaperid");
        boolean answer = name.endsWith("AnswerLog");
        List<JSONObject> questions = rows("App_Exam_Questions").stream().filter(q -> str(q.get("TestPaperid")).equals(paper)).collect(Collectors.toList());
        List<JSONObject> log = rows("App_Exam_AnswerLog");
        if (answer) {
            log.removeIf(r -> str(r.get("UserId")).equals(user) && str(r.get("Questionsid")).equals(p.getString("Questionsid")));
            insert("App_Exam_AnswerLog", row("UserId", user, "TestPaperid", paper, "Questionsid", p.getString("Questionsid"), "UserAnswer", p.getString("UserAnswer")));
        }
        long done = 0, correct = 0;
        for (JSONObject q : questions) {
            for (JSONObject r : log) {
                if (str(r.get("UserId")).equals(user) && str(r.get("Questionsid")).equals(str(q.get("Questionsid")))) {
                    done++;
                    correct += str(r.get("UserAnswer")).equals(str(q.get("Answer"))) ? 1 : 0;
                }
            }
        }
        long fraction = questions.isEmpty() ? 0 : correct * 100 / questions.size();
        JSONObject res = answer ? status(1, "提交成功") : status(fraction >= 60 ? 2 : 1, fraction >= 60 ? "考试合格" : "考试不合格");
        if (answer) {
            res.putAll(Map.of("Correct", correct, "Error", done - correct, "NotDat", questions.size() - done, "Done", done, "Total", questions.size()));
        } else {
            log.removeIf(r -> str(r.get("UserId")).equals(user) && str(r.get("TestPaperid")).equals(paper));
            insert("App_Exam_UserTestPaperLog", row("UserId", user, "TestPaperid", paper, "UserName", p.getString("UserName"), "Fraction", fraction));
            res.put("Fraction", fraction);
        }
        return answer(1, res.getString("Message"), res);
    }

    // Old community check-in: type "add" stores today's sign-in of username; every call answers the user's sign-in
    // days, oldest first, as the XML rows (<Table><addtime>) the check-in screen parses.
    private String communitySignIn(JSONObject p) {
        String user = p.getString("username");
        if ("add".equals(p.getString("type"))) {
            insert("SignIn", row("username", user, "addtime", now()));
        }
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        rows("SignIn").stream().filter(r -> str(r.get("username")).equals(user)).forEach(r -> xml.append("<Table><addtime>").append(r.get("addtime")).append("</addtime></Table>"));
        return xml.append("</NewDataSet>").toString();
    }

    private String insertRow(JSONObject e, List<JSONObject> rows, JSONObject p) {
        JSONObject row = new JSONObject(true);
        fill(row, e, p, Set.of());
        rows.removeIf(r -> !list(e, "replace").isEmpty() && list(e, "replace").stream().allMatch(c -> str(r.get(c)).equals(str(row.get(c)))));
        for (Object col : list(e, "unique")) {
            for (JSONObject r : rows) {
                if (str(r.get(col)).equals(str(row.get(col)))) {
                    String msg = e.containsKey("duplicate") ? e.getString("duplicate") : "数据已存在";
                    JSONObject res = status(0, msg);
                    list(e, "ids").forEach(id -> res.put((String) id, r.get(id)));
                    return answer(1, msg, res);
                }
            }
        }
        String msg = e.containsKey("message") ? e.getString("message") : "添加成功";
        JSONObject res = status(e.containsKey("okNum") ? e.getIntValue("okNum") : 1, msg);
        for (Object col : list(e, "ids")) {
            row.put((String) col, nextId(rows, (String) col));
            res.put((String) col, row.get(col));
        }
        res.put("Id", insert(e.getString("table"), row).get("Id"));
        // "with": {table: {column: value}}: a row the insert also adds to each of those tables, carrying its "ids"
        JSONObject with = e.containsKey("with") ? e.getJSONObject("with") : new JSONObject();
        with.forEach((table, values) -> {
            JSONObject extra = new JSONObject(new LinkedHashMap<>((JSONObject) values));
            list(e, "ids").forEach(id -> extra.put((String) id, row.get(id)));
            insert(table, extra);
        });
        JSONObject removes = e.getJSONObject("removes"); // {"table", "keys"}: the rows there that match the posted keys go
        if (removes != null) {
            rows(removes.getString("table")).removeIf(r -> matches(r, p, keys(removes), false));
        }
        return answer(1, msg, res);
    }

    private String selectRows(JSONObject e, List<JSONObject> hits, JSONObject p) {
        JSONArray out = new JSONArray();
        for (JSONObject row : hits) {
            JSONObject copy = new JSONObject(new LinkedHashMap<>(row));
            for (Object j : list(e, "join")) {
                // one join or a list, each on the row as joined so far; no match leaves the joined columns empty, as a
                // left join would
                JSONObject join = (JSONObject) j;
                Optional.ofNullable(match(copy, join)).or(() -> rows(join.getString("table")).stream().findFirst()
                                .map(any -> new JSONObject(any.keySet().stream().collect(Collectors.toMap(k -> k, k -> (Object) "")))))
                        .ifPresent(r -> r.forEach(copy::putIfAbsent));
            }
            JSONObject as = e.getJSONObject("as"); // {"column as the caller reads it": "stored or joined column"}
            if (as != null) {
                as.forEach((k, v) -> copy.put(k, copy.get(v)));
            }
            list(e, "hide").forEach(copy::remove);
            if (e.getBooleanValue("rowNumber")) {
                copy.put("RowNumber", out.size() + 1);
            }
            out.add(copy);
        }
        String pageIndex = p.containsKey("pageindex") ? p.getString("pageindex") : p.getString("PageIndex");
        if ("Table".equals(e.getString("shape"))) {
            Collections.reverse(out);
            JSONObject res = status(out.isEmpty() ? 0 : 1, out.isEmpty() ? NO_DATA : "查询成功");
            res.put("Table", out);
            return res.toJSONString();
        }
        if (pageIndex == null) {
            return out.isEmpty() && !e.getBooleanValue("empty") ? answer(0, e.containsKey("notFound") ? e.getString("notFound") : NO_DATA)
                    : answer(1, e.containsKey("message") ? e.getString("message") : "查询成功", out.toArray());
        }
        String size = p.containsKey("pagesize") ? p.getString("pagesize") : p.getString("PageSize");
        int n = size == null || size.isEmpty() ? 10 : Integer.parseInt(size), from = Math.max(0, (Integer.parseInt(pageIndex) - (e.getBooleanValue("from0") ? 0 : 1)) * n);
        JSONObject res = new JSONObject(true);
        res.put("ResponseNum", out.isEmpty() && !e.getBooleanValue("empty") ? 0 : 1);
        if ("data".equals(e.getString("page"))) {
            res.put("count", out.size());
            res.put("data", out.subList(Math.min(from, out.size()), Math.min(from + n, out.size())));
            return res.toJSONString();
        }
        res.put("Message", out.isEmpty() ? NO_DATA : "查询成功");
        res.put("Table", out.subList(Math.min(from, out.size()), Math.min(from + n, out.size())));
        res.put("Table1", List.of(Map.of("Counts", out.size())));
        return res.toJSONString();
    }

    // Community posts: the feed (paged, newest first) and one post with its replies, each with the author's name and
    // picture, like and reply counts and whether the asking staff member liked it; a like counts once per staff member.
    private String forum(String name, JSONObject p) {
        String staffId = p.getString("StaffId");
        if (name.startsWith("insert_")) {
            boolean liked = rows("ForumLike").stream().anyMatch(l -> str(l.get("ThemeId")).equals(p.getString("ThemeId")) && str(l.get("StaffId")).equals(staffId));
            if (!liked) {
                insert("ForumLike", new JSONObject(new HashMap<>(Map.of("ThemeId", p.getString("ThemeId"), "StaffId", staffId))));
            }
            return answer(1, liked ? "您已经点过赞了" : "点赞成功", status(liked ? 0 : 1, liked ? "您已经点过赞了" : "点赞成功"));
        }
        boolean info = name.endsWith("_info");
        List<JSONObject> themes = new ArrayList<>();
        for (JSONObject t : rows("ForumTheme")) {
            String id = str(t.get("Id"));
            if (!info || id.equals(p.getString("Id"))) {
                JSONObject r = withAuthor(t);
                r.put("LikeCount", rows("ForumLike").stream().filter(l -> str(l.get("ThemeId")).equals(id)).count());
                r.put("isLike", rows("ForumLike").stream().anyMatch(l -> str(l.get("ThemeId")).equals(id) && str(l.get("StaffId")).equals(staffId)) ? "1" : "0");
                r.put("ReplyCount", rows("ForumReply").stream().filter(l -> str(l.get("ThemeId")).equals(id)).count());
                themes.add(0, r);
            }
        }
        if (!info) {
            return selectRows(new JSONObject(), themes, p);
        }
        if (themes.isEmpty()) {
            return answer(0, NO_DATA);
        }
        JSONObject res = new JSONObject(true);
        res.put("ResponseNum", 1);
        res.put("Message", "查询成功");
        res.put("Table", themes);
        res.put("Table1", rows("ForumReply").stream().filter(r -> str(r.get("ThemeId")).equals(p.getString("Id"))).map(this::withAuthor).toArray());
        return res.toJSONString();
    }

    private JSONObject withAuthor(JSONObject row) {
        JSONObject r = new JSONObject(new LinkedHashMap<>(row)), s = staff(row.get("StaffId"));
        r.put("Name", s.get("StaffName"));
        r.put("UserImg", s.get("UserImg"));
        return r;
    }

    /** The first row of the join's table whose "on" columns (one both share, or {"row column": "its column"}) equal the row's. */
    private JSONObject match(JSONObject row, JSONObject join) {
        Map<String, Object> on = join.get("on") instanceof String ? Map.of(join.getString("on"), join.getString("on")) : join.getJSONObject("on");
        return rows(join.getString("table")).stream().filter(r -> on.entrySet().stream()
                .allMatch(o -> str(row.get(o.getKey())).equals(str(r.get(o.getValue()))))).findFirst().orElse(null);
    }

    /**
     * The row has the procedure's fixed values ("where") and lies in its "between": [date column, posted first day,
     * posted last day] (all rows when no first day is posted; an undated row never).
     */
    private static boolean within(JSONObject row, JSONObject e, JSONObject p) {
        JSONObject where = e.containsKey("where") ? e.getJSONObject("where") : new JSONObject();
        JSONArray between = e.getJSONArray("between");
        String date = between == null ? "" : str(row.get(between.getString(0))).split("[ T]")[0];
        return where.entrySet().stream().allMatch(w -> str(row.get(w.getKey())).equals(str(w.getValue())))
                && (between == null || str(p.getString(between.getString(1))).isEmpty() || !date.isEmpty()
                && !day(date).isBefore(day(p.getString(between.getString(1)))) && !day(date).isAfter(day(p.getString(between.getString(2)))));
    }

    private static boolean matches(JSONObject row, JSONObject p, Map<String, String> keys, boolean select) {
        for (Map.Entry<String, String> k : keys.entrySet()) {
            String v = p.getString(k.getKey());
            if (v == null && select) {
                continue;
            }
            if (!Arrays.asList((v == null ? "" : v).split(",", -1)).contains(str(row.get(k.getValue())))) {
                return false;
            }
        }
        return true;
    }

    private static void fill(JSONObject row, JSONObject e, JSONObject p, Set<String> skip) {
        JSONObject fields = e.containsKey("fields") ? e.getJSONObject("fields") : new JSONObject();
        p.forEach((k, v) -> {
            if (!RESERVED.contains(k) && !skip.contains(k)) {
                row.put(fields.containsKey(k) ? fields.getString(k) : k, v);
            }
        });
        if (e.containsKey("set")) {
            row.putAll(e.getJSONObject("set"));
        }
        list(e, "now").forEach(c -> row.put((String) c, now()));
        list(e, "nowT").forEach(c -> row.put((String) c, now().replace(' ', 'T'))); // as the server's dates answer: date T time
    }

    private static Map<String, String> keys(JSONObject e) {
        Map<String, String> keys = new LinkedHashMap<>();
        Object k = e.get("keys");
        if (k instanceof JSONArray) {
            ((JSONArray) k).forEach(n -> keys.put((String) n, (String) n));
        } else if (k instanceof JSONObject) {
            ((JSONObject) k).forEach((n, col) -> keys.put(n, (String) col));
        }
        return keys;
    }

    /** Privacy-number binding: one virtual number per (A, B) pair, numbered from the bindings table. */
    private String axb(JSONObject p) {
        String a = str(p.get("bindNumberA")), b = str(p.get("bindNumberB"));
        JSONObject res = new JSONObject(true);
        if (!a.matches("1\\d{10}") || !b.matches("1\\d{10}")) {
            res.put("code", 400);
            res.put("msg", "号码格式错误");
            return res.toJSONString();
        }
        JSONObject row = rows("AXBBindings").stream().filter(r -> a.equals(r.get("bindNumberA")) && b.equals(r.get("bindNumberB"))).findFirst().orElse(null);
        if (row == null) {
            row = insert("AXBBindings", p);
            row.put("res", String.format("+86170%08d", row.getLongValue("Id")));
        }
        res.put("code", 200);
        res.put("res", row.get("res"));
        res.put("msg", "绑定成功");
        return res.toJSONString();
    }

    /** A PNG whose 21x21 cells come from the scene's hash (a picture of the scene, not a scannable code). */
    private static byte[] qrImage(String scene) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-256").digest(str(scene).getBytes(UTF_8));
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(84, 84, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 84 * 84; i++) {
                int cell = (i / 84 / 4) * 21 + (i % 84) / 4;
                img.setRGB(i % 84, i / 84, (h[cell / 8 % 32] >> (cell % 8) & 1) == 1 ? 0 : 0xFFFFFF);
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String sendSms(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return status(0, "手机号格式错误").toJSONString();
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        return status(1, "验证码已发送").toJSONString();
    }

    private String upload(String type, byte[] body) {
        int b = type == null ? -1 : type.indexOf("boundary=");
        List<String> urls = new ArrayList<>();
        if (b >= 0) {
            String boundary = "--" + type.substring(b + 9).split(";")[0].replace("\"", "").trim();
            for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
                if (m.find() && part.endsWith("\r\n")) {
                    String fileName = new String(m.group(1).getBytes(ISO_8859_1), UTF_8).replaceAll("[^\\w.-]", "_");
                    String name = ++fileSeq + "_" + (fileName.isEmpty() ? "file" : fileName);
                    files.put(name, part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1));
                    urls.add(url() + "UploadFiles/" + name);
                    JSONObject row = new JSONObject(true);
                    row.put("Name", name);
                    row.put("Url", urls.get(urls.size() - 1));
                    rows("UploadFiles").add(row);
                }
            }
        }
        JSONObject res = new JSONObject();
        res.put("res", String.join(",", urls));
        return res.toJSONString();
    }

    // Old "me" tab: notice readers, account cancellation and the insurance record lists, in the shapes those screens read.
    private String wode(String name, JSONObject p) {
        JSONObject res = new JSONObject(true);
        switch (name == null ? "" : name) {
            case "select_NoticeIsSee":
                List<JSONObject> seen = rows("NoticeInfo_Issee").stream().filter(r -> str(r.get("NoticeId")).equals(p.getString("NoticeId"))).collect(Collectors.toList());
                res.put("Count", seen.size());
                res.put("ResultObj", seen);
                return res.toJSONString();
            case "return_system_userinfo_cancellation":
                boolean gone = rows("Staff").removeIf(r -> str(r.get("Phone")).equals(p.getString("UserName")));
                res.put("Table", List.of(status(gone ? 1 : 0, gone ? "注销成功" : "账号不存在")));
                return res.toJSONString();
            case "return_MiDuoBaoReports_APP":
            case "return_MiDuoBaoInsure_APP":
                List<JSONObject> out = new ArrayList<>();
                for (JSONObject r : rows("Insurance_Report")) {
                    if (str(r.get("StaffId")).equals(p.getString("StaffId")) && List.of("1", "2").contains(str(r.get("TypeId"))) == name.contains("Reports")) {
                        JSONObject row = new JSONObject(new LinkedHashMap<>(r));
                        row.put("RowNumber", out.size() + 1);
                        row.put("TypeName", r.get("RiskCategory"));
                        row.put("Mailbox", r.get("MailBox"));
                        row.put("IdentityIdImg", r.get("IdentityIDImg"));
                        row.putIfAbsent("Remarks", "");
                        out.add(row);
                    }
                }
                int from = Math.min(out.size(), (Integer.parseInt(p.getString("PageIndex")) - 1) * 10);
                res.putAll(status(out.isEmpty() ? 0 : 1, out.isEmpty() ? NO_DATA : "查询成功"));
                res.put("Table", out.subList(from, Math.min(from + 10, out.size())));
                res.put("Table1", List.of(Map.of("Counts", out.size())));
                return res.toJSONString();
            case "select_Order_OrderQuotation":
                // a quotation for another client has no order: its OrderNumber is null
                List<JSONObject> quotes = new ArrayList<>();
                for (JSONObject r : rows("Order_OrderQuotation")) {
                    if (str(r.get("StaffId")).equals(p.getString("StaffId"))) {
                        JSONObject row = new JSONObject(new LinkedHashMap<>(r));
                        row.put("OrderNumber", rows("Order_OrderInfo").stream().filter(o -> str(o.get("OrderId")).equals(str(r.get("OrderId"))))
                                .map(o -> o.get("OrderNumber")).findFirst().orElse(null));
                        quotes.add(row);
                    }
                }
                res.putAll(status(quotes.isEmpty() ? 0 : 1, quotes.isEmpty() ? NO_DATA : "查询成功"));
                res.put("ResultObj", quotes);
                return JSON.toJSONString(res, com.alibaba.fastjson.serializer.SerializerFeature.WriteMapNullValue);
            default:
                return null;
        }
    }

    private String walletProc(String name, JSONObject p) {
        String user = p.getString(p.containsKey("UserId") ? "UserId" : "userid");
        if ("insert_UserWithdrawalRecord".equals(name)) {
            // the wallet home's withdrawal: refused above the balance, else the balance falls and the total withdrawn rises
            JSONObject w = rows("UserWallet").stream().filter(r -> str(r.get("UserId")).equals(user)).findFirst().orElse(new JSONObject());
            BigDecimal money = new BigDecimal(p.getString("money")), left = new BigDecimal(str(w.getOrDefault("SurplusAmount", "0"))).subtract(money);
            if (money.signum() <= 0 || left.signum() < 0) {
                return answer(1, "账户余额不足", status(0, "账户余额不足"));
            }
            w.put("SurplusAmount", left.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            w.put("Withdrawals", new BigDecimal(str(w.getOrDefault("Withdrawals", "0"))).add(money).stripTrailingZeros().toPlainString());
            return null;
        }
        if ("SELECT_Personnel_Staff_ByIDNumber".equals(name)) {
            JSONObject staff = rows("Staff").stream().filter(r -> str(r.get("StaffId")).equals(p.getString("StaffId"))).findFirst().orElse(null);
            return staff == null ? "<NewDataSet />" : "<NewDataSet><Table><Column1>" + str(staff.get("IDNumber")) + "</Column1></Table></NewDataSet>";
        }
        if ("select_Personnel_Staff_paypwd_bycode".equals(name)) {
            String code = smsCodes.get(p.getString("phone"));
            List<JSONObject> hits = rows("StaffPayPwd").stream().filter(r -> str(r.get("Phone")).equals(p.getString("phone"))).toList();
            String msg = code == null || !code.equals(p.getString("code")) ? "验证码不正确或已失效" : hits.isEmpty() ? "未设置支付密码" : null;
            hits.forEach(r -> r.put("PayPwd", msg == null ? p.getString("paypwd") : r.get("PayPwd")));
            return answer(1, msg == null ? "修改成功" : msg, status(msg == null ? 1 : 0, msg == null ? "修改成功" : msg));
        }
        boolean micCoin = "return_Order_OrderMicCoin_ByApp".equals(name);
        if (!micCoin && !"page_Personnel_WagesWithdrawal_byuserid".equals(name)) {
            return "insert_Personnel_Bond".equals(name) ? bond(p) : null;
        }
        String from = p.getString(micCoin ? "BeginDate" : "begindate"), to = p.getString(micCoin ? "EndDate" : "enddate") + "T99";
        List<JSONObject> hits = new ArrayList<>();
        double[] sums = new double[3];
        for (JSONObject r : rows(micCoin ? "OrderMicCoin" : "WagesWithdrawal")) {
            String t = str(r.get("CreateTime"));
            if (str(r.get(micCoin ? "UserId" : "userid")).equals(user) && t.compareTo(from) >= 0 && t.compareTo(to) <= 0) {
                sums[0] += r.getDoubleValue("MiCoin");
                sums[1] += r.getDoubleValue("supplemented");
                sums[2] += r.getDoubleValue("deductible");
                if (!micCoin || p.getString("State").isEmpty() || str(r.get("State")).equals(p.getString("State"))) {
                    hits.add(r);
                }
            }
        }
        int n = Integer.parseInt(p.getString("pagesize")), i = Integer.parseInt(p.getString("pageindex")) * n;
        JSONObject res = new JSONObject(true);
        List<JSONObject> page = hits.subList(Math.min(i, hits.size()), Math.min(i + n, hits.size()));
        if (!micCoin) {
            res.put("count", hits.size());
            res.put("data", page);
            return res.toJSONString();
        }
        res.putAll(status(1, "查询成功"));
        res.put("Table", List.of(Map.of("AllMicoin", sums[0], "supplemented", sums[1], "deductible", sums[2])));
        res.put("Table1", page);
        res.put("Table2", List.of(Map.of("rows", hits.size())));
        return res.toJSONString();
    }

    private JSONObject wallet(String user) {
        return rows("Wallet").stream().filter(r -> str(r.get("UserId")).equals(user)).findFirst().orElseGet(() -> insert("Wallet", row("UserId", user, "withdrawable", 0)));
    }

    private String bond(JSONObject p) {
        JSONObject w = wallet(p.getString("userid")), level = rows("BondLevel").stream().filter(r -> str(r.get("UserId")).equals(p.getString("userid"))).findFirst().orElse(null);
        double money = Double.parseDouble(p.getString("money")), sign = level != null && level.getDoubleValue("bondprice") > Double.parseDouble(p.getString("bondprice")) ? -1 : 1;
        if ("0".equals(p.getString("source")) && w.getDoubleValue("withdrawable") < sign * money) {
            return answer(1, "余额不足", status(0, "余额不足"));
        }
        if ("0".equals(p.getString("source"))) {
            w.put("withdrawable", w.getDoubleValue("withdrawable") - sign * money);
        }
        JSONObject row = new JSONObject(true);
        fill(row, new JSONObject(Map.of("now", "createtime")), p, Set.of());
        insert("Bond", row);
        return answer(1, "提交成功", status(1, "提交成功"));
    }

    private String withdraw(JSONObject p) {
        JSONObject w = wallet(p.getString("UserId"));
        double money = Double.parseDouble(p.getString("paymentAmount"));
        if (money <= 0 || w.getDoubleValue("withdrawable") < money) {
            return status(0, "可提现金额不足").toJSONString();
        }
        w.put("withdrawable", w.getDoubleValue("withdrawable") - money);
        insert("WagesWithdrawal", row("userid", p.getString("UserId"), "money", money, "CreateTime", now(), "State", 1, "bankCardNo", p.getString("bankCardNo")));
        return status(1, "提现申请已提交").toJSONString();
    }

    /**
     * No sign is checked or returned here, while WeChat Pay's unified order rejects a request
     * whose sign does not match and signs its own reply.
     */
    private String unifiedOrder(String xml) {
        Map<String, String> f = new HashMap<>();
        Matcher m = Pattern.compile("<(\\w+)><!\\[CDATA\\[(.*?)]]></\\1>").matcher(xml);
        while (m.find()) {
            f.put(m.group(1), m.group(2));
        }
        boolean known = rows("WxMerchant").stream().anyMatch(r -> str(r.get("appid")).equals(f.get("appid")) && str(r.get("mch_id")).equals(f.get("mch_id")));
        String err = !known ? "appid和mch_id不匹配" : !f.getOrDefault("total_fee", "").matches("[1-9]\\d*") ? "total_fee 小于最小值 1" : null;
        StringBuilder out = new StringBuilder("<xml><return_code><![CDATA[SUCCESS]]></return_code>");
        if (err == null) {
            JSONObject order = insert("WxOrder", row("out_trade_no", f.get("out_trade_no"), "total_fee", f.get("total_fee"), "body", f.get("body"), "paid", 0));
            f.put("prepay_id", "wx" + order.get("Id"));
        }
        // nonce_str is echoed from the request; WeChat Pay answers with a nonce_str of its own and
        // also returns trade_type.
        for (String k : new String[]{"appid", "mch_id", "nonce_str", "prepay_id"}) {
            out.append(f.containsKey(k) ? "<" + k + "><![CDATA[" + f.get(k) + "]]></" + k + ">" : "");
        }
        return out.append("<result_code><![CDATA[").append(err == null ? "SUCCESS" : "FAIL").append("]]></result_code>")
                .append(err == null ? "" : "<err_code_des><![CDATA[" + err + "]]></err_code_des>").append("</xml>").toString();
    }

    private String eSign(boolean contract, JSONObject p) {
        JSONObject res = new JSONObject(true);
        List<JSONObject> doc = rows("SignContract");
        boolean empty = str(p.get("data")).isEmpty() || str(p.get("sign")).isEmpty();
        boolean ok = !doc.isEmpty() && !empty && p.containsKey("mess") && p.containsKey("timestamp");
        res.put("code", ok ? "0000" : "2002");
        res.put("message", ok ? "操作成功" : doc.isEmpty() ? "未配置签约协议" : empty ? "请求数据或签名为空" : "参数错误");
        if (ok && contract) {
            res.put("data", row("title", doc.get(0).get("title"), "url", doc.get(0).get("url")));
        } else if (ok) {
            insert("UserSign", new JSONObject(new LinkedHashMap<>(p)));
        }
        return res.toJSONString();
    }

    /** The old notice body: its title and content as a page; reading it marks it read for that user, who joins its readers. */
    private String noticePage(JSONObject p) {
        JSONObject notice = rows("OANotice").stream().filter(n -> str(n.get("Id")).equals(p.getString("NoticeId")) && str(n.get("UserId")).equals(p.getString("UserId")))
                .findFirst().orElse(null);
        if (notice == null) {
            return null;
        }
        notice.put("IsSee", "1");
        if (!str(p.getString("UserName")).isEmpty() && rows("NoticeInfo_Issee").stream().noneMatch(r -> str(r.get("NoticeId")).equals(p.getString("NoticeId")) && str(r.get("UserName")).equals(p.getString("UserName")))) {
            insert("NoticeInfo_Issee", row("NoticeId", notice.get("Id"), "UserName", p.getString("UserName"), "Column1", ""));
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>" + str(notice.get("Title")).replace("&", "&amp;").replace("<", "&lt;")
                + "</h3>" + str(notice.get("Content")) + "</body></html>";
    }

    private static JSONObject row(Object... kv) {
        JSONObject r = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String answer(int num, String msg, Object... resultObj) {
        JSONObject res = new JSONObject(true);
        res.put("ResponseNum", num);
        res.put("Message", msg);
        res.put("ResultObj", resultObj);
        return res.toJSONString();
    }

    private static JSONObject status(int num, String msg) {
        JSONObject res = new JSONObject(true);
        res.put("ResponseNum", num);
        res.put("Message", msg);
        return res;
    }

    private static long nextId(List<JSONObject> rows, String col) {
        long max = 0;
        for (JSONObject r : rows) {
            String v = str(r.get(col));
            max = v.matches("\\d{1,18}") ? Math.max(max, Long.parseLong(v)) : max;
        }
        return max + 1;
    }

    private static String unbase64(String s) {
        try {
            return s == null ? "" : new String(Base64.getMimeDecoder().decode(s.trim()), UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(JSONObject e, String key) {
        Object v = e.get(key);
        return v instanceof List ? (List<Object>) v : v == null ? List.of() : List.of(v);
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }
}

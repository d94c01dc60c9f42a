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
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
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
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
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

    public static void main(String[] a) {
        System.out.println(start(a.length > 0 ? Integer.parseInt(a[0]) : 8099).url());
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
            if (in != null) {
                return new String(in.readAllBytes(), UTF_8);
            }
        }
        return Files.readString(Path.of("stubs/java/stubs/backend/seed.json"));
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
        JSONObject e = name == null ? null : procedures.getJSONObject(name);
        String op = name == null ? "" : name.substring(0, name.indexOf('_') + 1);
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
        for (JSONObject row : rows) {
            if (matches(row, p, keys, select)) {
                hits.add(row);
            }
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

    private String insertRow(JSONObject e, List<JSONObject> rows, JSONObject p) {
        JSONObject row = new JSONObject(true);
        fill(row, e, p, Set.of());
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
        JSONObject res = status(1, msg);
        for (Object col : list(e, "ids")) {
            row.put((String) col, nextId(rows, (String) col));
            res.put((String) col, row.get(col));
        }
        res.put("Id", insert(e.getString("table"), row).get("Id"));
        return answer(1, msg, res);
    }

    private String selectRows(JSONObject e, List<JSONObject> hits, JSONObject p) {
        JSONArray out = new JSONArray();
        for (JSONObject row : hits) {
            JSONObject copy = new JSONObject(new LinkedHashMap<>(row));
            list(e, "hide").forEach(copy::remove);
            out.add(copy);
        }
        String pageIndex = p.containsKey("pageindex") ? p.getString("pageindex") : p.getString("PageIndex");
        if (pageIndex == null) {
            return out.isEmpty() ? answer(0, NO_DATA) : answer(1, e.containsKey("message") ? e.getString("message") : "查询成功", out.toArray());
        }
        String size = p.containsKey("pagesize") ? p.getString("pagesize") : p.getString("PageSize");
        int n = size == null || size.isEmpty() ? 10 : Integer.parseInt(size), from = Math.max(0, (Integer.parseInt(pageIndex) - 1) * n);
        JSONObject res = new JSONObject(true);
        res.put("ResponseNum", out.isEmpty() ? 0 : 1);
        res.put("Message", out.isEmpty() ? NO_DATA : "查询成功");
        res.put("Table", out.subList(Math.min(from, out.size()), Math.min(from + n, out.size())));
        res.put("Table1", List.of(Map.of("Counts", out.size())));
        return res.toJSONString();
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

    private static List<Object> list(JSONObject e, String key) {
        return e.containsKey(key) ? e.getJSONArray(key) : List.of();
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }
}

/*
 * Stand-in for the SDK's backend server (the config's logUrl), used by the tests, the start command
 * and the example. Binds 127.0.0.1 only; keeps everything in memory. A plain socket server, as the
 * JDK's com.sun.net.httpserver refuses (400) paths starting with "//", which "<logUrl>/check.html" has.
 *
 * Start: BackendStub.start(18080) in a test, or: java -cp <classes> stub.server.BackendStub [port]
 * (port 18080 by default; runs until killed).
 *
 * Params come from the URL query and the POST body (key=value&..., values URL-encoded). Leading
 * slashes of the path are dropped. Answers: {"code":200,"error_msg":"","data":{..}}.
 *
 * Anti-addiction. Types: "0" not verified, "1" adult, "2" under 8, "3" 8-15, "4" 16-17.
 * - A user's type: the verified one (antiIndulgence/verified or setUserType), else the "userType"
 *   override, else the userType the request reports, else the one kept from the user's last
 *   getLoginTime, else "0".
 * - Remaining minutes are kept per userId and type, starting at the "minutes.<type>" override, else
 *   "0": 60 (trial), "2"/"3"/"4": 90, other types: -1 (no limit). reportOnline takes its "minute"
 *   off (not below 0; -1 stays).
 * - verified needs a name and a valid 18-digit ID (check digit, real past birth date); the age from
 *   the birth date gives the type.
 *
 * Paths -> data fields:
 *   check.html                     {"status":1,"info":"ok"} (status 0 when a code is forced)
 *   sdk.ip.php                     {"status":1,"ip":"<the caller's address, from the connection>"}
 *   api/login                      userId (fixed per channel uid), token, thirdAccountId, extension;
 *                                  code 1001 when channelData lacks uid or token
 *   antiIndulgence/getLoginTime    onlineTime, userType, msg
 *   antiIndulgence/reportOnline, antiIndulgence/changeUserType (the type comes with the next
 *   getLoginTime), api/reportLog, data/ADManageSubmit   {}
 *   antiIndulgence/verified        userType, msg; code 1002 empty name, 1003 invalid ID
 *   antiIndulgence/getRealNameInfo userType (the verified one, else "0"), msg
 *   api/submitInit, api/submitLogin, api/submitEntergame, api/reportRoleInfo, client/log/payment,
 *   api/payment                    confine ("confine" override, default false)
 *   api/selectRoleVipStatus        status, url; api/getVipStatus: is_vip, vip_level, potential (VIP
 *                                  only when the "vipLevel" override is set; "vipPotential")
 *   api/order                      transactionId ("T" + gameOrderId), oExInfo (cpPrivateInfo),
 *                                  channelProduct (productId), currency_money (money, if currency sent)
 *   api/payway                     confineChannelPay, isWapPay ("payway.confineChannelPay" /
 *                                  "payway.isWapPay" overrides, default false), exInfo (wap page URL or "")
 *   api/versionVerify              needUpdate false, gameVersion (as sent), downloadUrl "", content "";
 *                                  with "update"=true: needUpdate true, gameVersion + 1, downloadUrl
 *                                  <base>download/update.apk, or download/redirect/update.apk (a 302 to
 *                                  it) with "update.redirect"=true; "update.gameVersion" and
 *                                  "update.downloadUrl" replace the answered version and address
 *   download/<name>                "download.size" zero bytes (default 1 MiB); with "download.cut"=true
 *                                  the connection closes halfway through the (chunked) body
 *   other *.html                   a small page (wap pay page, VIP page)
 *
 * Test control: set(key, value) (overrides above; "<path>.code" forces that code with "<path>.msg" as
 * error_msg and empty data, e.g. set("api/order.code", "1025")); setMinutes, minutes, setUserType;
 * received(path) / awaitRequest(path, ms) give the params of requests seen; reset() clears all.
 */
package stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {
    private static ServerSocket server;
    private static Thread acceptThread;
    private static final Map<String, String> overrides = new HashMap<String, String>();
    /** userId -> type from real-name verification */
    private static final Map<String, String> verifiedTypes = new HashMap<String, String>();
    /** userId -> type answered by the last getLoginTime */
    private static final Map<String, String> keptTypes = new HashMap<String, String>();
    /** userId|type -> remaining minutes */
    private static final Map<String, Integer> minutes = new HashMap<String, Integer>();
    private static final List<String> paths = new ArrayList<String>();
    private static final List<Map<String, String>> params = new ArrayList<Map<String, String>>();

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getLocalPort() + "/");
        acceptThread.join();
    }

    /** Starts the server; does nothing while it is already running. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        final ServerSocket socket;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress("127.0.0.1", port));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server = socket;
        acceptThread = daemon(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    final Socket client;
                    try {
                        client = socket.accept();
                    } catch (IOException e) {
                        return; // closed by stop()
                    }
                    daemon(new Runnable() {
                        @Override
                        public void run() {
                            handle(client);
                        }
                    });
                }
            }
        });
    }

    private static Thread daemon(Runnable runnable) {
        Thread t = new Thread(runnable, "backend-stub");
        t.setDaemon(true);
        t.start();
        return t;
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            server = null;
        }
    }

    // ---- test control ----

    /** Sets an override (see the top of the file); a null value removes it. */
    public static synchronized void set(String key, String value) {
        if (value == null) {
            overrides.remove(key);
        } else {
            overrides.put(key, value);
        }
    }

    public static synchronized void setMinutes(String userId, String userType, int remaining) {
        minutes.put(userId + "|" + userType, remaining);
    }

    /** Remaining minutes of a user and type, as getLoginTime would answer them. */
    public static synchronized int minutes(String userId, String userType) {
        return remaining(userId, userType);
    }

    /** Gives the user a type as if verified with it. */
    public static synchronized void setUserType(String userId, String userType) {
        verifiedTypes.put(userId, userType);
    }

    /** Params of each request seen on a path (e.g. "api/submitLogin"), oldest first. */
    public static synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i).equals(path)) {
                list.add(params.get(i));
            }
        }
        return list;
    }

    /** Waits until a request on the path has been seen; its params (the latest), or null. */
    public static synchronized Map<String, String> awaitRequest(String path, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        List<Map<String, String>> list = received(path);
        while (list.isEmpty() && System.currentTimeMillis() < end) {
            BackendStub.class.wait(Math.max(1, end - System.currentTimeMillis()));
            list = received(path);
        }
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Clears overrides, users, minutes and the record of requests. */
    public static synchronized void reset() {
        overrides.clear();
        verifiedTypes.clear();
        keptTypes.clear();
        minutes.clear();
        paths.clear();
        params.clear();
    }

    // ---- serving ----

    /** One request per connection (answered with "Connection: close"). */
    private static void handle(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String target = readLine(in).split(" ")[1];
            Map<String, String> headers = new HashMap<String, String>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                    copy(in, body, n);
                }
                while (!readLine(in).isEmpty()) {
                    // trailers
                }
            } else if (headers.containsKey("content-length")) {
                copy(in, body, Integer.parseInt(headers.get("content-length")));
            }
            int q = target.indexOf('?');
            // "<logUrl>/check.html" arrives as "//check.html"
            String path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^/+", "");
            Map<String, String> p = new LinkedHashMap<String, String>();
            parse(q < 0 ? null : target.substring(q + 1), p);
            parse(new String(body.toByteArray(), "UTF-8"), p);
            serve(path, p, "http://" + headers.get("host") + "/", socket.getInetAddress().getHostAddress(), socket.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Answers, then records the request (so a test that sees it also sees its effect), then sends. */
    private static void serve(String path, Map<String, String> p, String base, String caller, OutputStream os) throws IOException {
        String status = "200 OK";
        String header = null;
        String type = "application/json;charset=utf-8";
        byte[] body;
        if (path.startsWith("download/redirect/")) {
            status = "302 Found";
            header = "Location: " + base + "download/" + path.substring(18);
            body = new byte[0];
        } else if (path.startsWith("download/")) {
            type = "application/vnd.android.package-archive";
            body = new byte[Integer.parseInt(get("download.size", "1048576"))];
        } else if (path.endsWith(".html") && !path.equals("check.html")) {
            type = "text/html;charset=utf-8";
            body = ("<html><body>" + path + "</body></html>").getBytes("UTF-8");
        } else {
            String json = answer(path, p, base, caller);
            if (json == null) {
                status = "404 Not Found";
                json = result(404, "no such path", "{}");
            }
            body = json.getBytes("UTF-8");
        }
        synchronized (BackendStub.class) {
            paths.add(path);
            params.add(p);
            BackendStub.class.notifyAll();
        }
        boolean cut = path.startsWith("download/") && Boolean.valueOf(get("download.cut", "false"));
        String head = "HTTP/1.1 " + status + "\r\n" + (header == null ? "" : header + "\r\n") + "Content-Type: " + type
                + (cut ? "\r\nTransfer-Encoding: chunked" : "\r\nContent-Length: " + body.length) + "\r\nConnection: close\r\n\r\n";
        os.write(head.getBytes("ISO-8859-1"));
        if (cut) {
            // one chunk of the whole body is announced, half of it is sent
            os.write((Integer.toHexString(body.length) + "\r\n").getBytes("ISO-8859-1"));
            os.write(body, 0, body.length / 2);
        } else {
            os.write(body);
        }
        os.flush();
    }

    private static synchronized String answer(String path, Map<String, String> p, String base, String caller) {
        String forced = overrides.get(path + ".code");
        if (path.equals("check.html")) {
            return forced != null ? "{\"status\":0,\"info\":\"\"}" : "{\"status\":1,\"info\":\"ok\"}";
        }
        if (path.equals("sdk.ip.php")) {
            return obj("status", 1, "ip", caller);
        }
        if (forced != null) {
            return result(Integer.parseInt(forced), get(path + ".msg", "请求被拒绝(" + forced + ")"), "{}");
        }
        String userId = value(p, "userId");
        if (path.equals("api/login")) {
            String uid = field(value(p, "channelData"), "uid");
            String token = field(value(p, "channelData"), "token");
            if (uid.isEmpty() || token.isEmpty()) {
                return result(1001, "渠道登录信息无效", "{}");
            }
            String id = String.valueOf(100000000000L + (uid.hashCode() & 0x7fffffffL));
            return ok(obj("userId", id, "token", UUID.randomUUID().toString().replace("-", ""),
                    "thirdAccountId", uid, "extension", "ext-" + id));
        } else if (path.equals("antiIndulgence/getLoginTime")) {
            String type = typeOf(userId, value(p, "userType"));
            keptTypes.put(userId, type);
            int left = remaining(userId, type);
            String msg = left < 0 ? "" : left == 0 ? "您今日的游戏时间已用完。"
                    : type.equals("0") ? "您尚未实名认证，剩余体验时间" + left + "分钟。"
                    : "您今日剩余游戏时间" + left + "分钟。";
            return ok(obj("onlineTime", left, "userType", type, "msg", msg));
        } else if (path.equals("antiIndulgence/reportOnline")) {
            String type = keptTypes.containsKey(userId) ? keptTypes.get(userId) : typeOf(userId, "");
            int left = remaining(userId, type);
            if (left > 0) {
                minutes.put(userId + "|" + type, Math.max(0, left - Integer.parseInt(value(p, "minute"))));
            }
            return ok("{}");
        } else if (path.equals("antiIndulgence/verified")) {
            if (value(p, "name").isEmpty()) {
                return result(1002, "姓名不能为空", "{}");
            }
            String type = typeFromId(value(p, "idCard"));
            if (type == null) {
                return result(1003, "身份证号码无效", "{}");
            }
            verifiedTypes.put(userId, type);
            return ok(obj("userType", type, "msg", "实名认证成功"));
        } else if (path.equals("antiIndulgence/getRealNameInfo")) {
            String type = verifiedTypes.containsKey(userId) ? verifiedTypes.get(userId) : "0";
            return ok(obj("userType", type, "msg", type.equals("0") ? "未实名认证" : "已实名认证"));
        } else if (path.equals("api/submitInit") || path.equals("api/submitLogin") || path.equals("api/submitEntergame")
                || path.equals("api/reportRoleInfo") || path.equals("client/log/payment") || path.equals("api/payment")) {
            return ok(obj("confine", Boolean.valueOf(get("confine", "false"))));
        } else if (path.equals("antiIndulgence/changeUserType") || path.equals("api/reportLog")
                || path.equals("data/ADManageSubmit")) {
            return ok("{}");
        } else if (path.equals("api/selectRoleVipStatus")) {
            boolean vip = overrides.containsKey("vipLevel");
            return ok(obj("status", vip, "url", vip ? base + "vip.html?roleId=" + value(p, "roleId") : ""));
        } else if (path.equals("api/getVipStatus")) {
            return ok(obj("is_vip", overrides.containsKey("vipLevel"), "vip_level", get("vipLevel", "0"),
                    "potential", get("vipPotential", "")));
        } else if (path.equals("api/order")) {
            String data = obj("transactionId", "T" + value(p, "gameOrderId"), "oExInfo", value(p, "cpPrivateInfo"),
                    "channelProduct", value(p, "productId"));
            if (p.containsKey("currency")) {
                data = data.substring(0, data.length() - 1) + ",\"currency_money\":\"" + esc(value(p, "money")) + "\"}";
            }
            return ok(data);
        } else if (path.equals("api/payway")) {
            boolean wap = Boolean.valueOf(get("payway.isWapPay", "false"));
            return ok(obj("confineChannelPay", Boolean.valueOf(get("payway.confineChannelPay", "false")),
                    "isWapPay", wap, "exInfo", wap ? base + "wap/pay.html?transactionId=" + value(p, "transactionId") : ""));
        } else if (path.equals("api/versionVerify")) {
            long version = Long.parseLong(value(p, "gameVersion"));
            if (!Boolean.valueOf(get("update", "false"))) {
                return ok(obj("needUpdate", false, "gameVersion", version, "downloadUrl", "", "content", ""));
            }
            String url = get("update.downloadUrl", base + (Boolean.valueOf(get("update.redirect", "false")) ? "download/redirect/" : "download/") + "update.apk");
            return ok(obj("needUpdate", true, "gameVersion", Long.parseLong(get("update.gameVersion", String.valueOf(version + 1))), "downloadUrl", url,
                    "content", "发现新版本，请更新后继续游戏。"));
        }
        return null;
    }

    /** The type rule at the top of the file. */
    private static String typeOf(String userId, String reported) {
        return verifiedTypes.containsKey(userId) ? verifiedTypes.get(userId)
                : overrides.containsKey("userType") ? overrides.get("userType")
                : !reported.isEmpty() ? reported
                : keptTypes.containsKey(userId) ? keptTypes.get(userId) : "0";
    }

    private static int remaining(String userId, String type) {
        Integer left = minutes.get(userId + "|" + type);
        if (left == null) {
            String start = overrides.get("minutes." + type);
            left = start != null ? Integer.parseInt(start)
                    : type.equals("0") ? 60 : type.matches("[234]") ? 90 : -1;
            minutes.put(userId + "|" + type, left);
        }
        return left;
    }

    /** Type given by a valid 18-digit ID's birth date, or null for an invalid ID. */
    private static String typeFromId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
        if (birth.isAfter(LocalDate.now())) {
            return null;
        }
        int age = Period.between(birth, LocalDate.now()).getYears();
        return age >= 18 ? "1" : age < 8 ? "2" : age < 16 ? "3" : "4";
    }

    // ---- helpers ----

    private static synchronized String get(String key, String def) {
        return overrides.containsKey(key) ? overrides.get(key) : def;
    }

    private static String value(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    /** A string field of a flat JSON text, or "". */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return m.find() ? m.group(1).trim() : "";
    }

    private static void parse(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // raw text with a stray "%": keep it, only turning "%2b" back into "+"
                v = v.replace("%2b", "+").replace("%2B", "+");
            }
            p.put(key, v);
        }
    }

    private static String ok(String data) {
        return result(200, "", data);
    }

    private static String result(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"error_msg\":\"" + esc(msg) + "\",\"data\":" + data + "}";
    }

    /** Flat JSON object from key, value pairs; strings are quoted, other values written as is. */
    private static String obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":");
            sb.append(kv[i + 1] instanceof String ? "\"" + esc((String) kv[i + 1]) + "\"" : String.valueOf(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /** A header line without its CRLF ("" at the end of the stream). */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static void copy(InputStream in, OutputStream out, int n) throws IOException {
        byte[] buf = new byte[4096];
        for (int r; n > 0 && (r = in.read(buf, 0, Math.min(n, buf.length))) != -1; n -= r) {
            out.write(buf, 0, r);
        }
    }
}

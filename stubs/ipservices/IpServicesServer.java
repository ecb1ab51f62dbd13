// Stand-in for api.ipify.org, api6.ipify.org, api.ipdata.co, ipinfo.io, vpnapi.io and flagcdn.com, which no machine here reaches.
package ipservices;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** https://HOST/PATH?QUERY arrives as /HOST/PATH?QUERY; JSON comes from addresses.json by caller address, flags from flags/. */
public final class IpServicesServer {
    /** The system property the lookup client and the Glide stand-in read, e.g. "http://127.0.0.1:PORT". */
    public static final String PROPERTY = "ipservices.base";

    private final HttpServer http;
    private final Map<InetAddress, JsonObject> table = new HashMap<>();

    private IpServicesServer(InetAddress bind) throws IOException {
        try (InputStream in = IpServicesServer.class.getResourceAsStream("addresses.json")) {
            JsonObject all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String address : all.keySet()) table.put(InetAddress.getByName(address), all.getAsJsonObject(address));
        }
        http = HttpServer.create(new InetSocketAddress(bind, 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on a free port bound to {@code bind} (e.g. "127.0.0.1", "::1"), or to every address when null. */
    public static IpServicesServer start(String bind) throws IOException {
        return new IpServicesServer(bind == null ? null : InetAddress.getByName(bind));
    }

    public int port() { return http.getAddress().getPort(); }

    /** The base URL for callers that reach the server at {@code host}, e.g. "127.0.0.1" or "::1". */
    public String base(String host) {
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + port();
    }

    public void stop() { http.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        InetAddress caller = ex.getRemoteAddress().getAddress();
        String path = ex.getRequestURI().getPath();
        String service = path.substring(1).split("/", 2)[0];
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getQuery();
        if (raw != null) for (String kv : raw.split("&")) query.put(kv.replaceFirst("=.*", ""), kv.replaceFirst("^[^=]*=?", ""));
        JsonObject record = table.get(caller);
        switch (service) {
            case "api.ipify.org":
            case "api6.ipify.org":
                if (caller instanceof Inet4Address != service.equals("api.ipify.org")) send(ex, 421, "text/plain", "wrong address family");
                else send(ex, 200, "text/plain", text(caller));
                return;
            case "api.ipdata.co": json(ex, record, "ipdata", query.get("api-key"), caller); return;
            // A missing token gives 401 here; ipinfo.io answers without one.
            case "ipinfo.io": json(ex, record, "ipinfo", query.get("token"), caller); return;
            case "vpnapi.io": json(ex, record, "vpnapi", query.get("key"), caller); return;
            case "flagcdn.com":
                // Only the file name counts, so every size folder gives the same image;
                // flagcdn.com serves each width at its own size.
                String name = path.substring(path.lastIndexOf('/') + 1);
                InputStream png = name.matches("[a-z]{2}\\.png") ? IpServicesServer.class.getResourceAsStream("flags/" + name) : null;
                if (png == null) { send(ex, 404, "text/plain", "Not Found"); return; }
                try (png) { send(ex, 200, "image/png", png.readAllBytes()); }
                return;
            default: send(ex, 404, "text/plain", "Not Found");
        }
    }

    private void json(HttpExchange ex, JsonObject record, String service, String key, InetAddress caller) throws IOException {
        JsonObject body = new JsonObject();
        int status = 200;
        if (key == null || key.isEmpty()) { status = 401; body.addProperty("error", "missing API key"); }
        else if (record == null || !record.has(service)) { status = 404; body.addProperty("error", "no data for " + text(caller)); }
        else {
            // Fields come as stored in addresses.json, with only ip added; the real services look
            // the address up live.
            body.addProperty("ip", text(caller));
            record.getAsJsonObject(service).entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        }
        send(ex, status, "application/json", body);
    }

    private static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (var out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** The address as text, IPv6 in its compressed form ("::1", RFC 5952). */
    static String text(InetAddress a) {
        if (a instanceof Inet4Address) return a.getHostAddress();
        byte[] b = a.getAddress();
        int[] g = new int[8];
        int best = -1, len = 1; // the longest run of two or more zero groups becomes "::"
        for (int i = 0; i < 8; i++) g[i] = (b[2 * i] & 255) << 8 | b[2 * i + 1] & 255;
        for (int i = 0, j; i < 8; i = j + 1) {
            for (j = i; j < 8 && g[j] == 0; ) j++;
            if (j - i > len) { best = i; len = j - i; }
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            if (i == best) { s.append("::"); i += len - 1; continue; }
            if (s.length() > 0 && s.charAt(s.length() - 1) != ':') s.append(':');
            s.append(Integer.toHexString(g[i]));
        }
        return s.toString();
    }

    public static void main(String[] args) throws IOException {
        IpServicesServer s = start(args.length > 0 ? args[0] : null);
        System.out.println(s.base("127.0.0.1") + " " + s.base("::1"));
    }
}

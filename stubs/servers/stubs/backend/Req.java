// Stand-in for the landing HTTP API: one request as the handlers see it (query, form and JSON body merged).
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    private final HttpExchange ex;
    private final State state;
    private final String body;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, String> replyHeaders = new LinkedHashMap<>();

    Req(HttpExchange ex, State state) throws IOException {
        this.ex = ex;
        this.state = state;
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        body = out.toString("UTF-8");
        parseForm(ex.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parseForm(body);
        } else if (body.trim().startsWith("{")) {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                add(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void add(String k, String v) {
        params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
    }

    public String method() { return ex.getRequestMethod(); }

    public String path() { return ex.getRequestURI().getPath(); }

    public String param(String name) {
        List<String> v = params.get(name);
        return v == null ? null : v.get(0);
    }

    /** all values of a repeated parameter (?a=1&a=2) */
    public List<String> params(String name) {
        List<String> v = params.get(name);
        return v == null ? new ArrayList<>() : v;
    }

    public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

    public String body() { return body; }

    public State.User user() { return state.userByToken(header("Authorization")); }

    public void replyHeader(String name, String value) { replyHeaders.put(name, value); }

    /** opens a session for u: the reply carries its `token` header (how the app learns its token) */
    public String login(State.User u) {
        String token = state.issueToken(u);
        replyHeader("token", token);
        return token;
    }
}

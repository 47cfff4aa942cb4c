// Stand-in for the landing HTTP API (BACKEND.md): loopback server on a free port, in-memory State, the BaseResponse envelope
// {code,msg,data}, token header sessions. Each part registers its endpoints from its own <Part>Endpoints class.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String[] PARTS = {"BaseEndpoints", "ToolEndpoints", "PhoneEndpoints", "LoginEndpoints",
            "CourseEndpoints", "ChatEndpoints", "ClassroomWebEndpoints", "ReplayEndpoints"};
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    public final State state = new State();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(pool);
    }

    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        for (String part : PARTS) {
            Class<?> c;
            try {
                c = Class.forName("stubs.backend." + part);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                c.getMethod("register", BackendServer.class).invoke(null, s);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("register " + part, e);
            }
        }
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** exact path ("/app/x" and "app/x" are the same); any method */
    public void route(String path, Handler h) {
        routes.put(path.startsWith("/") ? path : "/" + path, h);
    }

    /** wraps a handler of a protected endpoint: without a valid token it answers 9001 (the app then re-logs in) */
    public static Handler authed(Handler h) {
        return r -> r.user() == null ? fail(9001, "登录已过期，请重新登录") : h.handle(r);
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("msg", "成功");
        m.put("data", data);
        return m;
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        Req r = null;
        try {
            r = new Req(ex, state);
            Handler h = routes.get(ex.getRequestURI().getPath());
            Object reply;
            if (h == null) {
                status = 404;
                reply = fail(404, "no such path " + ex.getRequestURI().getPath());
            } else {
                reply = h.handle(r);
            }
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = "application/octet-stream";
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=UTF-8";
            } else {
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        Object lasted = state.data.get("lastedVersion");
        if (lasted != null) ex.getResponseHeaders().set("lastedVersion", String.valueOf(lasted));
        if (r != null) {
            for (Map.Entry<String, String> e : r.replyHeaders.entrySet()) ex.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}

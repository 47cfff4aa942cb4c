// Stand-in for the landing HTTP API, part tool: the log upload that the app's HttpLogWriter sends
// (GenericHttpConnection): a text record (form logMessage) or a whole log file (multipart). Signed
// uploads are kept in state.data "mobileLogs"; a wrong signature is refused.
package stubs.backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ToolEndpoints {
    public static final String LOG_PATH = "/app/common/log/mobileLog";

    public static void register(BackendServer s) {
        List<String> logs = new CopyOnWriteArrayList<>();
        s.state.data.put("mobileLogs", logs);
        s.route(LOG_PATH, r -> {
            String action = r.header("Pmi-Action");
            String sign = State.md5(action + r.header("Pmi-source") + r.header("Pmi-Timestamp") + "PMI_SECRET_PLACEHOLDER");
            if (!"SEND_MOBILE_APP_LOG".equals(action) || !sign.equals(r.header("Pmi-Authorization"))) {
                return BackendServer.fail(403, "签名错误");
            }
            String message = r.param("logMessage");
            logs.add(message != null ? message : r.body());
            return BackendServer.ok(null);
        });
    }
}

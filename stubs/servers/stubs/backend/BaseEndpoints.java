// Stand-in for the landing HTTP API: the endpoints of landing/base (config G1, token refresh L9, ...).
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseEndpoints {
    public static void register(BackendServer s) {
        // G1: the config reply points every domain at this server
        s.route("/app/common/config", r -> {
            Map<String, Object> android = new LinkedHashMap<>();
            android.put("innerVersion", 0);
            android.put("version", "1.0.0");
            android.put("name", "landing");
            android.put("forceVersion", 0);
            android.put("wxbMode", 0);
            android.put("wxbVersion", "");
            android.put("apkMd5", "");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("android", android);
            d.put("mobileDomain", s.baseUrl());
            d.put("trainDomain", s.baseUrl());
            d.put("trainFileDomain", s.baseUrl());
            d.put("trainUploadFileDomain", s.baseUrl());
            d.put("fileRoot", "zj/");
            return BackendServer.ok(d);
        });
        // L9: token refresh by encryptKey (TokenInterceptor); only the token header matters
        s.route("/app/login/normal/autoLogin", r -> {
            State.User u = s.state.byEncryptKey(String.valueOf(r.param("encryptKey")));
            if (u == null) return BackendServer.fail(9002, "请重新登录");
            r.login(u);
            return BackendServer.ok(null);
        });
    }
}

// Stand-in for the replay side of the classroom sites: serves recordings (WRF/MP4 bytes; HEAD gives the
// length, a "Range: bytes=a-b" GET gives exactly those bytes), answers the player's ValidationURL
// polling ({"Play":1} for a user the recording was issued to, else {"Play":0,"Message":...})
// and records the play reports (PlayReportURL / PlayingReportURL: the URL ends with "pos=", the
// player appends the position in seconds and its other fields).
package stubs.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ReplayEndpoints {
    public static class Recording {
        public final byte[] data;
        public final Set<String> users = ConcurrentHashMap.newKeySet();
        public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

        Recording(byte[] data) {
            this.data = data;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Recording> recordings(BackendServer s) {
        return (Map<String, Recording>) s.state.data.computeIfAbsent("replayRecordings", k -> new ConcurrentHashMap<String, Recording>());
    }

    /** stores a recording issued to the given users; returns its URL */
    public static String putRecording(BackendServer s, String name, byte[] data, String... users) {
        Recording rec = new Recording(data);
        Collections.addAll(rec.users, users);
        recordings(s).put(name, rec);
        return s.baseUrl() + "/replay/file?name=" + name;
    }

    public static Recording recording(BackendServer s, String name) {
        return recordings(s).get(name);
    }

    /** the name of the recording served at url ("" when none is: validation refuses it) */
    static String nameOf(BackendServer s, String url) {
        for (String name : recordings(s).keySet()) if ((s.baseUrl() + "/replay/file?name=" + name).equals(url)) return name;
        return "";
    }

    public static String validationUrl(BackendServer s, String user, String name) {
        return s.baseUrl() + "/replay/validate?user=" + user + "&name=" + name;
    }

    public static String reportUrl(BackendServer s, String user, String name) {
        return s.baseUrl() + "/replay/report?user=" + user + "&name=" + name + "&pos=";
    }

    /** a launch's [WRFPlay] items that have the player validate the recording and report its play here, as the user */
    public static Map<String, String> playItems(BackendServer s, String user, String name) {
        Map<String, String> items = new LinkedHashMap<>();
        items.put("ValidationURL", validationUrl(s, user, name));
        items.put("ValidationTimeOut", "60");
        items.put("PlayReportURL", reportUrl(s, user, name));
        items.put("PlayingReportURL", reportUrl(s, user, name));
        return items;
    }

    public static void register(BackendServer s) {
        s.route("/replay/file", r -> {
            Recording rec = recordings(s).get(String.valueOf(r.param("name")));
            if (rec == null) return BackendServer.fail(404, "no such recording");
            if ("HEAD".equals(r.method())) {
                r.replyHeader("Content-Length", String.valueOf(rec.data.length));
                return new byte[0];
            }
            String range = r.header("Range");
            if (range == null || !range.startsWith("bytes=")) return rec.data;
            String[] ab = range.substring(6).split("-", 2);
            int from = Integer.parseInt(ab[0].trim());
            int to = ab.length > 1 && !ab[1].trim().isEmpty() ? Integer.parseInt(ab[1].trim()) : rec.data.length - 1;
            to = Math.min(to, rec.data.length - 1);
            if (from > to) return new byte[0];
            byte[] part = new byte[to - from + 1];
            System.arraycopy(rec.data, from, part, 0, part.length);
            return part;
        });
        s.route("/replay/validate", r -> {
            Recording rec = recordings(s).get(String.valueOf(r.param("name")));
            boolean ok = rec != null && rec.users.contains(String.valueOf(r.param("user")));
            return ok ? "{\"Play\":1}" : "{\"Play\":0,\"Message\":\"帐号在其他设备上使用\"}";
        });
        s.route("/replay/report", r -> {
            Recording rec = recordings(s).get(String.valueOf(r.param("name")));
            if (rec == null) return BackendServer.fail(404, "no such recording");
            Map<String, String> rep = new ConcurrentHashMap<>();
            for (String k : new String[]{"user", "pos", "start", "played", "time", "mac", "vpplayid"}) {
                if (r.param(k) != null) rep.put(k, r.param(k));
            }
            rec.reports.add(rep);
            return "ok";
        });
    }
}

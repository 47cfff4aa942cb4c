/*
 * A tag-keyed listener registry: callers register a NotifyListen under a tag, and notify(tag,
 * params) later runs the single listener stored under that tag synchronously on the caller's
 * thread, doing nothing when none is registered. Registering again under the same tag replaces the
 * earlier listener. getInstance(Context) lets a context implementing NotifyBean supply its own
 * instance; otherwise the lazily created static instance is shared.
 */
package net.quatenex.netstudy.tool.uitls;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NotifyUtil {
    /**
     * Wrapped in a synchronized map so register, remove and lookup from different threads do not
     * corrupt it.
     */
    private Map<String, NotifyListen> listenMap = Collections.synchronizedMap(new HashMap<String, NotifyListen>());

    private static NotifyUtil notifyService;

    public interface NotifyBean {
        NotifyUtil getBean();
    }

    public interface NotifyListen {
        /**
         * 通知事件
         *
         * @param params 参数
         */
        void run(Map<String, Object> params);
    }

    public static NotifyUtil getInstance() {
        if (notifyService == null)
            notifyService = new NotifyUtil();
        return notifyService;
    }

    public static NotifyUtil getInstance(Context context) {
        if (context != null && context instanceof NotifyBean) {
            return ((NotifyBean) context).getBean();
        }
        return getInstance();
    }

    public void register(String tag, NotifyListen onNotifyListen) {
        listenMap.put(tag, onNotifyListen);
    }

    public void remove(String tag) {
        listenMap.remove(tag);
    }

    public void notify(String tag, Map<String, Object> params) {
        NotifyListen bean = listenMap.get(tag);
        if (bean != null) {
            bean.run(params);
        }
    }

    public boolean hasNotify(String tag) {
        return listenMap.get(tag) != null;
    }

}

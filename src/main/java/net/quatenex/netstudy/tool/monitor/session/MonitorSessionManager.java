/*
 * Holds the single process-wide session in a volatile static field and forwards calls to it,
 * returning null or doing nothing when no session exists.
 */
package net.quatenex.netstudy.tool.monitor.session;

import net.quatenex.netstudy.tool.log.LogUtil;

/**
 * MonitorSessionManage
 * @desc 管理监控日志session
 */
public class MonitorSessionManager {

    private volatile  static MonitorSession session;

    public static MonitorSession openSession() {
        MonitorSession s = getSession();
        // An open session is reused; a missing or closed one is replaced.
        if (s == null || s.hasClosed()) {
            LogUtil.debug(">>>>>>>>>MonitorSessionManager->openSession()->new MonitorSession()");
            s = new MonitorSession();
        }
        LogUtil.debug(">>>>>>>>>MonitorSessionManager->openSession()");
        session = s;
        return s;
    }

    public static String getMessage() {
        MonitorSession s = getSession();
        if (s == null) return null;
        return s.getMessage();
    }

    public static MonitorSession markThread(Object runnable) {
        MonitorSession s = getSession();
        if (s == null) return null;
        return s.markThread(runnable);
    }

    public static void write(String message) {
        MonitorSession s = getSession();
        if (s == null) return;
        s.write(message);
    }

    public static void closeSession() {
        MonitorSession s = getSession();
        if (s == null) return;
        s.close();
        // Clearing the reference after close means the next openSession starts a new tree.
        session = null;
    }

    public static MonitorSession getSession() {
        return session;
    }

    public static boolean hasSession() {
        // A session closed through MonitorSession.close stays referenced here but counts as
        // absent.
        return session != null && !session.hasClosed();
    }
}

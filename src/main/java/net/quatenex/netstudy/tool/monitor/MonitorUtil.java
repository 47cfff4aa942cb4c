/*
 * Static entry point for flow monitoring. Session calls are passed to MonitorSessionManager only
 * when useMonitor is set. The factory methods return schedulers and executors that wrap each task
 * in MonitorRunnable, so messages written inside a task nest under the message of the thread that
 * scheduled it. hasSession and the factory methods ignore useMonitor.
 */
package net.quatenex.netstudy.tool.monitor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import net.quatenex.netstudy.tool.monitor.session.MonitorSessionManager;
import net.quatenex.netstudy.tool.monitor.thread.MonitorMainSchedulerWrapper;
import net.quatenex.netstudy.tool.monitor.thread.MonitorScheduledExecutorService;
import net.quatenex.netstudy.tool.monitor.thread.MonitorThreadPoolExecutor;

/**
 * 执行流程监控
 */
public class MonitorUtil {

    /**
     * Global switch read on every gated call; while false, createSession, closeSession and write
     * do nothing and getMessage returns null.
     */
    public static boolean useMonitor;

    public static void createSession() {
        if (!useMonitor) return;
        // Closing first drops any open session, so openSession always builds a new tree instead of
        // reusing the old one.
        MonitorSessionManager.closeSession();
        MonitorSessionManager.openSession();
    }

    public static void closeSession() {
        if (!useMonitor) return;
        MonitorSessionManager.closeSession();
    }

    public static boolean hasSession() {
        return MonitorSessionManager.hasSession();
    }

    public static String getMessage() {
        if (!useMonitor) return null;
        return MonitorSessionManager.getMessage();
    }

    public static void write(String message) {
        if (!useMonitor) return;
        MonitorSessionManager.write(message);
    }

    public static Scheduler createMainScheduler() {
        return new MonitorMainSchedulerWrapper();
    }

    public static Scheduler createThreadScheduler() {
        return Schedulers.from(createThreadExecutor());
    }

    public static Executor createThreadExecutor() {
        return new MonitorThreadPoolExecutor();
    }
    public static ScheduledExecutorService createScheduledExecutorService() {
        return new MonitorScheduledExecutorService(20);
    }

}

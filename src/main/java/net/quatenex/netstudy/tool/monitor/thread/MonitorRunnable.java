/*
 * Wraps a task: the thread that creates the wrapper marks its current node, and the thread that
 * runs it attaches a child node for the task's duration and then detaches it.
 */
package net.quatenex.netstudy.tool.monitor.thread;

import net.quatenex.netstudy.tool.monitor.session.MonitorSession;
import net.quatenex.netstudy.tool.monitor.session.MonitorSessionManager;

/**
 * ThreadRunnable
 * @desc 标记执行/流转线程
 * @note 流转路由起始点从线程执行时切入起作用
  */
class MonitorRunnable implements Runnable {

    private Runnable mRun;
    private MonitorSession mSession;

    public MonitorRunnable(Runnable run) {
        mRun = run;
        mSession = MonitorSessionManager.markThread(this);
    }

    @Override
    public void run() {
        MonitorSession session = mSession;
        if (session != null) session.attachThread(this);
        try {
            mRun.run();
        } finally {
            MonitorSession currentSession = mSession;
            if (currentSession != null) {
                currentSession.dettachThread(this);
                // Clearing the session makes a second run of the same wrapper skip attach and
                // detach.
                mSession = null;
            }
        }
    }
}

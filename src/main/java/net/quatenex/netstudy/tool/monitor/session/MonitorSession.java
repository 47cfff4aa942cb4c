/*
 * Tracks one monitoring run as a tree of MonitorMessage nodes, one node per thread hop, with the
 * root bound to the constructing thread. Before a task is handed off, markThread stores the
 * scheduling thread's node keyed by the task. On the executing thread, attachThread binds a new
 * child of that node in the ThreadLocal, write appends to the bound node, and dettachThread
 * unbinds it. MonitorRunnable performs this mark, attach, write, dettach order.
 */
package net.quatenex.netstudy.tool.monitor.session;

import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quatenex.netstudy.tool.log.LogUtil;

/**
 * MonitorSession
 * @desc 监控日志会话
 */
public class MonitorSession {

    private volatile boolean closed;
    private MonitorMessage mRootMessage;
    /**
     * Current node of each thread; a thread with no node set writes nothing.
     */
    private ThreadLocal<MonitorMessage> messageThreadLocal = new ThreadLocal<MonitorMessage>();
    private Map<Object, MonitorMessage> mParentMessageMap = new ConcurrentHashMap<>();
    private MonitorMessage mLastDettachMessage; // detach时，临时记录，用于避免new MonitorRunnable()，在主线程中子线程runnable执行时，找不到父threadlocal；

    public MonitorSession() {
        mRootMessage = new MonitorMessage(null);
        messageThreadLocal.set(mRootMessage);
    }

    public String getMessage() {
        if (mRootMessage == null) return "";
        return mRootMessage.toString();
    }

    public void write(String message) {
        if (hasClosed()) {
            LogUtil.debug(">>>>>>>>>MonitorSession->write()->hasClosed");
            return;
        }
        MonitorMessage m = messageThreadLocal.get();
        // On the main thread, the node last detached on any thread becomes the parent of a fresh
        // node bound here, replacing the main thread's node. The field is then cleared, so only
        // the first main-thread write after a detach does this.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            MonitorMessage lastDettachMessage = mLastDettachMessage;
            if (lastDettachMessage != null) {
                m = new MonitorMessage(lastDettachMessage);
                messageThreadLocal.set(m);
                mLastDettachMessage = null;
            }
        }
        if (m == null) return;
        LogUtil.debug(">>>>>>>>>MonitorSession->write()->append："+Thread.currentThread().getName());
        m.append(message);
    }

    // 主动标记父线程
    public MonitorSession markThread(Object thread) {
        if (hasClosed()) {
            LogUtil.debug(">>>>>>>>>MonitorSession->markThread()->hasClosed");
            return null;
        }
        LogUtil.debug(">>>>>>>>>MonitorSession->markThread()："+Thread.currentThread().getName());
        // A thread with no node removes any old mapping for the key instead of storing null, which
        // ConcurrentHashMap rejects.
        if (messageThreadLocal.get() == null) {
            mParentMessageMap.remove(thread);
            return this;
        }
        mParentMessageMap.put(thread, messageThreadLocal.get());
        return this;
    }

    // 子线程执行前，挂载到父threadLocal上
    public void attachThread(Object thread) {
        if (hasClosed()) {
            LogUtil.debug(">>>>>>>>>MonitorSession->attachThread()->hasClosed");
            return;
        }
        LogUtil.debug(">>>>>>>>>MonitorSession->attachThread():" + Thread.currentThread().getName());
        MonitorMessage parentMessage = mParentMessageMap.get(thread);
        // If nothing was marked for this key, the node gets no parent and is left out of
        // getMessage output.
        messageThreadLocal.set(new MonitorMessage(parentMessage));
    }

    // 子线程执行完成，断开父threadlocal
    public void dettachThread(Object thread) {
        LogUtil.debug(">>>>>>>>>MonitorSession->dettachThread():" + Thread.currentThread().getName());
        mLastDettachMessage = messageThreadLocal.get();
        mParentMessageMap.remove(thread);
        messageThreadLocal.remove();
    }

    public boolean hasClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        messageThreadLocal.remove();
    }
}

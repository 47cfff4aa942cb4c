/*
 * Thread pool whose execute wraps each task in MonitorRunnable on the submitting thread, so work
 * it runs nests under the submitter's node. Threads come from DefaultThreadFactory with numbered
 * names.
 */
package net.quatenex.netstudy.tool.monitor.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.quatenex.netstudy.tool.log.LogUtil;

/**
 * ThreadPoolExecutorWrapper
 * @desc 标记子线程，用于执行流程监控跟踪
 */
public class MonitorThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "monitor";
    private final AtomicInteger ordering = new AtomicInteger();

    public MonitorThreadPoolExecutor() {
        // Because the LinkedBlockingQueue is unbounded, extra tasks queue once 5 threads exist, so
        // the pool stays at 5 threads. The 10 ms keep-alive covers only threads above the core, so
        // it never takes effect.
        super(5, 20, 10, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new DefaultThreadFactory());
    }

    @Override
    public void execute(Runnable command) {
        LogUtil.debug(">>>>>>>>>MonitorThreadPoolExecutor->execute():"+Thread.currentThread().getName());
        super.execute(new MonitorRunnable(command));
    }

    public static class DefaultThreadFactory implements ThreadFactory {

        int threadNum = 0;

        @Override
        public synchronized Thread newThread(Runnable r) {
            String name = "monitor-pool-thread-" + threadNum;
            LogUtil.debug(TAG, name);
            Thread t = new Thread(r, name);
            threadNum++;
            return t;
        }
    }

}

/*
 * Executor for log work that runs tasks one at a time, in submission order, on a lowest-priority
 * thread. newTaskFor wraps each submitted runnable in a LoadTask stamped with an increasing
 * counter, and the priority queue orders tasks by that stamp.
 */
package net.quatenex.netstudy.tool.log.core.thread;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 写入日志的线程池
 * 满足线程优先级
 */
public class LogThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "LogThreadPoolExecutor";
    private final AtomicInteger ordering = new AtomicInteger();


    public LogThreadPoolExecutor() {
        // Core size 0 with maximum 1: because the unbounded queue never fills, the pool starts a
        // single worker when work is queued, and that worker ends after 60 idle seconds.
        super(0, 1, 60, TimeUnit.SECONDS,new PriorityBlockingQueue(), new DefaultThreadFactory());
    }

    /**
     * Uses the executor's default thread factory, so threads keep normal priority, but tasks are
     * still wrapped as LoadTask.
     */
    public LogThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        Log.d(TAG,"log-newTaskFor-"+ordering.get());
        // getAndIncrement gives each task a distinct stamp even when tasks are submitted from
        // several threads.
        return new LoadTask<>(runnable, value, ordering.getAndIncrement());
    }


    static class LoadTask<T> extends FutureTask<T>
            implements Comparable<LoadTask<?>>{
        private final int order;

        public LoadTask(Runnable r, T t,int order) {
            super(r, t);
            this.order = order;
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof LoadTask)
                    && ((LoadTask<?>)obj).order == this.order;
        }


        @Override
        public int hashCode() {
            return order;
        }

        @Override
        public int compareTo(LoadTask<?> another) {
            return this.order - another.order;
        }
    }

    public static class DefaultThreadFactory  implements ThreadFactory {

        int threadNum  = 0;

        public Thread newThread(final Runnable r) {
            Log.d(TAG,"log-pool-thread-"+threadNum);
            Thread t = new Thread(r,"log-pool-thread-"+threadNum) {
                public void run() {
                    // Process.setThreadPriority(int) affects the calling thread, so it must run
                    // inside the new thread before the worker loop starts.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                    super.run();
                }
            };
            threadNum++;
            return t;
        }

    }
}

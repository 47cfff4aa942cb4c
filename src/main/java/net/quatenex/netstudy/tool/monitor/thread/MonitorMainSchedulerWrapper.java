/*
 * RxJava Scheduler over the Android main-thread scheduler that wraps each task in MonitorRunnable,
 * both for direct scheduling and through workers. The wrapping runs on the scheduling thread, so
 * the task's messages attach under that thread's current node.
 */
package net.quatenex.netstudy.tool.monitor.thread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.tool.log.LogUtil;

/**
 * MainThreadSchedulerWrapper
 * @desc 主线程监控wrapper
 */
public class MonitorMainSchedulerWrapper extends Scheduler {

    private Scheduler scheduler;

    public MonitorMainSchedulerWrapper() {
        scheduler = AndroidSchedulers.mainThread();
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        LogUtil.debug(">>>>>>>>>MonitorMainSchedulerWrapper->scheduleDirect():"+Thread.currentThread().getName());
        return scheduler.scheduleDirect(new MonitorRunnable(run), delay, unit);
    }

    @Override
    public Worker createWorker() {
        return new DefaultWorkerWrapper(scheduler.createWorker());
    }

    /**
     * Worker that passes disposal and state queries to the main-thread worker and only wraps the
     * tasks it schedules.
     */
    static class DefaultWorkerWrapper extends Worker {

        private Worker mWorker;

        public DefaultWorkerWrapper(Worker worker) {
            mWorker = worker;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            LogUtil.debug(">>>>>>>>>MonitorMainSchedulerWrapper->DefaultWorkerWrapper->scheduleDirect():"+Thread.currentThread().getName());
            return mWorker.schedule(new MonitorRunnable(run), delay, unit);
        }

        @Override
        public void dispose() {
            // Disposing acts on the delegate, so tasks already handed to it are cancelled too.
            mWorker.dispose();
        }

        @Override
        public boolean isDisposed() {
            return mWorker.isDisposed();
        }
    }
}

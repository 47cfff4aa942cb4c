/*
 * ScheduledThreadPoolExecutor with a fixed core size. Its delayed one-shot schedule call wraps the
 * command in MonitorRunnable, which marks the caller's node at scheduling time.
 */
package net.quatenex.netstudy.tool.monitor.thread;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitorScheduledExecutorService extends ScheduledThreadPoolExecutor {
    public MonitorScheduledExecutorService(int threadNumber) {
        super(threadNumber);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return super.schedule(new MonitorRunnable(command), delay, unit);
    }
}

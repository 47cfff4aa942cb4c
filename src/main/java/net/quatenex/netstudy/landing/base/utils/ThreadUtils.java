package net.quatenex.netstudy.landing.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background jobs (uploads, cache clearing, probes) off the main thread.
 */
public class ThreadUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void schedule(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}

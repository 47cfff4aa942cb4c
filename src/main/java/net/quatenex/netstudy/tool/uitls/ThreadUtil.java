package net.quatenex.netstudy.tool.uitls;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread on a shared pool.
 */
public class ThreadUtil {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void schedule(Runnable runnable) {
        executor.execute(runnable);
    }
}

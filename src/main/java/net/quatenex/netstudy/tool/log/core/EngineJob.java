/*
 * Submits log-writing runnables to the executor given at construction, which decides the thread
 * and order of each write.
 */
package net.quatenex.netstudy.tool.log.core;

import java.util.concurrent.ThreadPoolExecutor;

public class EngineJob {

    private ThreadPoolExecutor logService;

    public EngineJob(ThreadPoolExecutor threadPoolExecutor) {
        this.logService = threadPoolExecutor;
    }

    public void start(EngineRunner runner) {
        logService.submit(runner);
    }
}

/*
 * Queues a cleanup pass on the given executor: each clean call wraps the cleaner and file writer
 * in a CleanRunner, submits it and returns at once.
 */
package net.quatenex.netstudy.tool.log.core.clean;

import java.util.concurrent.ThreadPoolExecutor;

import net.quatenex.netstudy.tool.log.core.write.file.IFileWriter;

public class CleanJob {

    private ThreadPoolExecutor logService;

    public CleanJob(ThreadPoolExecutor threadPoolExecutor) {
        this.logService = threadPoolExecutor;
    }

    public void clean(LogCleanner cleanner,IFileWriter writter) {
        logService.submit(new CleanRunner(cleanner,writter));
    }
}

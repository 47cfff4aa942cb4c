/*
 * Runnable that performs one expired-log cleanup on a pool thread, handing its writer to the
 * cleaner so the cleaner can locate the log directory.
 */
package net.quatenex.netstudy.tool.log.core.clean;

import net.quatenex.netstudy.tool.log.core.write.file.IFileWriter;

public class CleanRunner implements Runnable {


    private LogCleanner cleanner;
    private IFileWriter writer;

    public CleanRunner(LogCleanner cleanner, IFileWriter writer) {
        this.cleanner = cleanner;
        this.writer = writer;
    }

    @Override
    public void run() {
        cleanner.clearOverTimeLog(writer);
    }
}

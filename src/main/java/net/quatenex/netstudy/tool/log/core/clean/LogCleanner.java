/*
 * Deletes each file in the log directory that was last modified more than a week ago.
 */
package net.quatenex.netstudy.tool.log.core.clean;

import java.io.File;
import java.util.Date;

import net.quatenex.netstudy.tool.log.core.write.file.IFileWriter;

/**
 * 日志清理工具
 * 可根据一定的策略清理日志
 */
public class LogCleanner {

    //清除存活时间大于一周的日志
    private final long LOG_OVER_TIME = 1*7*24*60*60*1000;

    /**
     * 清除超过一周的日志
     */
    public void clearOverTimeLog(IFileWriter writter) {
        File logFile = writter.getFile("/log/");
        File[] files = logFile.listFiles();
        // listFiles gives null for a missing or unreadable directory.
        if(files == null || files.length <= 0)
            return;
        long expireTime = new Date().getTime() - LOG_OVER_TIME;
        for(File file : files){
            if (file.lastModified() < expireTime) {
                file.delete();
            }
        }
    }
}

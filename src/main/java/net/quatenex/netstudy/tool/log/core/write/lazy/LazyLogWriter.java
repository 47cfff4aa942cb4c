/*
 * Writes every message to a local file at once and, when at least duration milliseconds have
 * passed since the last upload, wraps the file for the current message's level and tag into a new
 * message and passes it to the HTTP writer. The last-upload time is shared by all tags and levels,
 * so one due upload covers only the file of the message that triggered it; other files wait for
 * their own next message after a later interval.
 */
package net.quatenex.netstudy.tool.log.core.write.lazy;

import java.util.Date;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;
import net.quatenex.netstudy.tool.log.core.write.ILogWriter;
import net.quatenex.netstudy.tool.log.core.write.file.IFilePath;
import net.quatenex.netstudy.tool.log.core.write.file.IFileWriter;

/**
 * 懒写入行为的实现类，该行为首先是将日志写入到本地文件系统中，
 * 每隔特定的时间间隔，会将日志文件传送到远程服务器中
 */
public class LazyLogWriter implements ILogWriter {
    /**
     * 传输时间间隔
     */
    private long duration;
    /**
     * 上一次传输日志文件的时间
     */
    private long time;
    /**
     * 远程服务器写日志的行为实现
     */
    private ILogWriter httpLogWriter;
    /**
     * 文件写日志的行为实现
     */
    private ILogWriter fileLogWriter;
    /**
     * 用于文件日志消息的构建
     */
    private ILogMessage.LogMessageFactory fileLogMessageFactory;
    /**
     * 文件写入器，用于获取日志文件
     */
    private IFileWriter writer;
    /**
     * 文件路径的构造器，用于构造日志文件的路径
     */
    private IFilePath filePathBuilder;

    public LazyLogWriter(long duration, ILogWriter httpLogWriter, ILogWriter fileLogWriter,
                         IFilePath filePathBuilder, ILogMessage.LogMessageFactory fileLogMessageFactory,
                         IFileWriter writer){
        this.duration=duration;
        // The clock starts at construction, so the first upload can happen no sooner than duration
        // milliseconds after the writer is created.
        this.time=new Date().getTime();
        this.httpLogWriter=httpLogWriter;
        this.fileLogWriter=fileLogWriter;
        this.filePathBuilder=filePathBuilder;
        this.fileLogMessageFactory=fileLogMessageFactory;
        this.writer=writer;
    }


    @Override
    public void write(ILogMessage message) {
        fileLogWriter.write(message);
        long rtime=new Date().getTime();
        // Example: with duration 60000 and time 1,000,000, a write at 1,050,000 only appends; one
        // at 1,060,000 uploads and sets time to 1,060,000. A duration of zero or less uploads on
        // every write.
        if (duration<=rtime-time){
            // time is updated before the upload, so a failed upload is not retried until the next
            // interval has passed.
            time=rtime;
            // 以日志文件构造的消息
            ILogMessage rmessage = fileLogMessageFactory.build(writer.getFile(filePathBuilder.build(message)),message.getLevel(),message.getTag());
            httpLogWriter.write(rmessage);
        }
    }

    public static class Factory implements ILogWriter.LogWriterFactory{
        /**
         * 传输时间间隔
         */
        private long duration;
        /**
         * 远程服务器写日志的行为实现
         */
        private ILogWriter httpLogWriter;
        /**
         * 文件写日志的行为实现
         */
        private ILogWriter fileLogWriter;
        /**
         * 用于文件日志消息的构建
         */
        private ILogMessage.LogMessageFactory fileLogMessageFactory;
        /**
         * 文件写入器，用于获取日志文件
         */
        private IFileWriter writer;
        /**
         * 文件路径的构造器，用于构造日志文件的路径
         */
        private IFilePath filePathBuilder;

        public Factory(long duration, ILogWriter httpLogWriter, ILogWriter fileLogWriter,
                       IFilePath filePathBuilder, ILogMessage.LogMessageFactory fileLogMessageFactory,
                       IFileWriter writer){
            this.duration=duration;
            this.httpLogWriter=httpLogWriter;
            this.fileLogWriter=fileLogWriter;
            this.filePathBuilder=filePathBuilder;
            this.fileLogMessageFactory=fileLogMessageFactory;
            this.writer=writer;
        }

        @Override
        public ILogWriter build() {
            return new LazyLogWriter(duration,httpLogWriter,fileLogWriter,filePathBuilder,
                    fileLogMessageFactory,writer);
        }
    }
}

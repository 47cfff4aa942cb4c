/*
 * Appends each message's text plus a fixed separator to the file IFilePath picks for that message,
 * holding a lock keyed by the message while it checks the size, may delete the file, and appends.
 * The nested Factory hands the same three collaborators to every writer it builds, so those
 * writers share them.
 */
package net.quatenex.netstudy.tool.log.core.write.file;

import android.util.Log;

import net.quatenex.netstudy.tool.log.core.lock.IKey;
import net.quatenex.netstudy.tool.log.core.lock.LogKeyFactory;
import net.quatenex.netstudy.tool.log.core.lock.LogLocker;
import net.quatenex.netstudy.tool.log.core.message.ILogMessage;
import net.quatenex.netstudy.tool.log.core.write.ILogWriter;

/**
 * 将日志消息写入到本地文件中的行为实现
 * 默认日志文件大小限制为2M，超过2M后会删除文件
 * 并且为提高并发和高效，只会将消息写入到文件末尾
 */
public class FileLogWriter implements ILogWriter {
    /**
     * 默认日志消息的分隔符，以方便日志消息的分割
     */
    public static final String separator="1_9_9_9_1";
    /**
     * 文件写入器，负责将日志消息写入到文件中
     */
    private IFileWriter writer;
    /**
     * 文件路径构造器，负责生成文件路径
     */
    private IFilePath pathBuilder;
    /**
     * 日志锁，保证日志写入到文件是安全的
     */
    private LogLocker locker;

    public FileLogWriter(IFileWriter writer, IFilePath pathBuilder, LogLocker locker) {
        this.locker = locker;
        this.writer = writer;
        this.pathBuilder=pathBuilder;
    }

    @Override
    public void write(ILogMessage message) {
        IKey key = LogKeyFactory.generateKey(message);
        String content=message.getMessage()+separator;
        String path=pathBuilder.build(message);
        try {
            // Holding the lock across the check, the delete and the append stops another holder of
            // the same key from appending between them.
            locker.acquire(key);
            // 2 * 1024 * 1024 is 2,097,152 bytes; a file of 2,097,153 bytes is deleted and this
            // entry starts a new one, while a file of exactly 2,097,152 is kept, so a file can
            // pass the limit by one entry.
            if (writer.getFileSize(path)>2 * 1024 * 1024){
                writer.deleteFile(path);
            }
            writer.writeFileEnd(content.getBytes(),path);
        } catch (Exception e) {
            Log.e("netstudy", e.getMessage(), e);
        } finally {
            locker.release(key);
        }
    }

    public static class Factory implements ILogWriter.LogWriterFactory{
        private IFileWriter writer;
        private IFilePath pathBuilder;
        private LogLocker locker;

        public Factory(IFileWriter writer,IFilePath pathBuilder,LogLocker locker){
            this.writer=writer;
            this.pathBuilder=pathBuilder;
            this.locker=locker;
        }

        @Override
        public ILogWriter build() {
            return new FileLogWriter(writer,pathBuilder,locker);
        }
    }
}

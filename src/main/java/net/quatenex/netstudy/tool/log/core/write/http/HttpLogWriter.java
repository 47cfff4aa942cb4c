/*
 * Sends log messages to a server URL chosen from the message tag: text messages go straight
 * through IHttpConnection, while file messages are uploaded under a lock keyed by the message and
 * the local file is removed after a successful upload. Messages of any other type are ignored, and
 * every send error is logged and swallowed.
 */
package net.quatenex.netstudy.tool.log.core.write.http;

import android.util.Log;

import java.io.File;

import net.quatenex.netstudy.tool.log.core.lock.IKey;
import net.quatenex.netstudy.tool.log.core.lock.LogKeyFactory;
import net.quatenex.netstudy.tool.log.core.lock.LogLocker;
import net.quatenex.netstudy.tool.log.core.message.FileLogMessage;
import net.quatenex.netstudy.tool.log.core.message.ILogMessage;
import net.quatenex.netstudy.tool.log.core.message.StringLogMessage;
import net.quatenex.netstudy.tool.log.core.write.ILogWriter;

/**
 * 将日志消息传送到远程服务器的行为实现
 * 文件消息发送后会删除本地文件
 */
public class HttpLogWriter implements ILogWriter {
    /**
     * Url获取器，所有实现了IUrlGetter的获取器都能获取资源路径
     */
    private IUrlGetter httpGetter;
    /**
     * Http请求器控制器，负责请求远程连接
     */
    private IHttpConnection httpConnection;
    /**
     * 日志锁，保证日志写入到远程服务器是安全的
     */
    private LogLocker locker;

    public HttpLogWriter(IUrlGetter httpGetter, IHttpConnection httpConnection, LogLocker locker) {
        this.httpGetter = httpGetter;
        this.httpConnection = httpConnection;
        this.locker = locker;
    }

    @Override
    public void write(ILogMessage message) {
        // The URL is resolved before the type check, so it is looked up even for messages of other
        // types that are then dropped.
        final String url = httpGetter.get(message.getTag());
        if (message instanceof StringLogMessage) {
                try {
                    httpConnection.send((String) message.getMessage(), url);
                } catch (Exception e) {
                    Log.e("HttpLogWriter", String.valueOf(e.getMessage()), e);
                }
        } else if (message instanceof FileLogMessage) {
            IKey key = LogKeyFactory.generateKey(message);
            try {
                // The lock is held through both the upload and the delete, so nothing else holding
                // this key can touch the file in between.
                locker.acquire(key);
                File file = (File) message.getMessage();
                // The file is deleted only when send does not throw and reports success.
                if (httpConnection.send(file, url)) {
                    file.delete();
                }
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null to Log.e.
                Log.e("HttpLogWriter", String.valueOf(e.getMessage()), e);
            } finally {
                locker.release(key);
            }
        }
    }

    public static class Factory implements ILogWriter.LogWriterFactory {
        private IUrlGetter httpGetter;
        private IHttpConnection httpConnection;
        private LogLocker locker;


        public Factory(IUrlGetter httpGetter, IHttpConnection httpConnection, LogLocker locker) {
            this.httpGetter = httpGetter;
            this.httpConnection = httpConnection;
            this.locker = locker;
        }

        @Override
        public ILogWriter build() {
            return new HttpLogWriter(httpGetter, httpConnection, locker);
        }
    }
}

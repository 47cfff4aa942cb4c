/*
 * Routes log messages by tag to writers. The constructor builds shared parts: a lock, a file path
 * builder, a file writer, and one thread pool that feeds both the engine job and the clean job. It
 * then builds the message and writer factories, which read those fields. reportLog wraps the text
 * in a string message, looks up the tag's mode in tagMap (set by setLogMode) and lets the engine
 * write it. sendServer instead builds a file-mode message and always goes through the HTTP writer,
 * whose URL the inner UrlGetter reads from urlMap.
 */
package net.quatenex.netstudy.tool.log;

import android.app.Application;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.quatenex.netstudy.tool.log.core.Engine;
import net.quatenex.netstudy.tool.log.core.EngineJob;
import net.quatenex.netstudy.tool.log.core.clean.CleanJob;
import net.quatenex.netstudy.tool.log.core.clean.LogCleanner;
import net.quatenex.netstudy.tool.log.core.lock.LogLocker;
import net.quatenex.netstudy.tool.log.core.message.FileLogMessage;
import net.quatenex.netstudy.tool.log.core.message.ILogMessage;
import net.quatenex.netstudy.tool.log.core.message.StringLogMessage;
import net.quatenex.netstudy.tool.log.core.thread.LogThreadPoolExecutor;
import net.quatenex.netstudy.tool.log.core.write.ILogWriter;
import net.quatenex.netstudy.tool.log.core.write.file.FileLogWriter;
import net.quatenex.netstudy.tool.log.core.write.file.IFilePath;
import net.quatenex.netstudy.tool.log.core.write.file.IFileWriter;
import net.quatenex.netstudy.tool.log.core.write.http.HttpLogWriter;
import net.quatenex.netstudy.tool.log.core.write.http.IUrlGetter;
import net.quatenex.netstudy.tool.log.core.write.lazy.LazyLogWriter;
import net.quatenex.netstudy.tool.log.core.write.normal.NormalLogWriter;
import net.quatenex.netstudy.tool.log.core.write.wrapper.WrapperLogWriter;
import net.quatenex.netstudy.tool.log.generic.GenericFilePathBuilder;
import net.quatenex.netstudy.tool.log.generic.GenericFileWriter;
import net.quatenex.netstudy.tool.log.generic.GenericHttpConnection;

public class CustomLog {

    // log本地存储目录
    public static final String LOG_DIR = "/log/";

    // debug级别
    public static final int LEVEL_DEBUG = 0x0000;

    // info级别
    public static final int LEVEL_INFO = 0x0001;

    // error级别
    public static final int LEVEL_ERROR = 0x0002;

    // 普通模式
    public static final int MODE_NORMAL = 0x0000;

    // 文件模式
    public static final int MODE_FILE   = 0x0001;

    // http模式
    public static final int MODE_HTTP   = 0x0002;

    // 懒加载模式
    public static final int MODE_LAZY   = 0x0003;

    // 文件存储的内容类型：字符串
    public static final String MESSAGE_MODE_STRING = "string";

    // 文件存储的内容类型：文件路径
    public static final String MESSAGE_MODE_FILE = "file";

    // 懒加载闲置时间
    private static final long LAZY_DURATION = 600000;   // 10分钟

    // 日志操作锁
    private LogLocker logLocker;

    // log当前输出级别
    private int logLevel;

    // 应用Application
    private Application application;

    // 文件路径构建器
    private IFilePath filePathBuilder;

    // 文件写入者
    private IFileWriter fileWriter;

    // url地址
    private Map<String, String> urlMap;

    // 输出类型
    private Map<String, Integer> tagMap;

    // log线程池
    private ThreadPoolExecutor logService;

    // 任务执行
    private EngineJob engineJob;

    // 执行引擎
    private Engine engine;

    // 清理逻辑
    private CleanJob cleanJob;

    // 消息工厂
    private MessageFactory messageFactory;

    // log处理者的工厂
    private WriterFactory writerFactory;

    public WriterFactory getWriterFactory() {
        return writerFactory;
    }

    /**
     * 构造函数
     * @param level
     * @param application
     */
    public CustomLog(int level, Application application) {
        // Order matters: MessageFactory reads filePathBuilder and fileWriter, and WriterFactory
        // reads those plus logLocker and messageFactory, so both factories must be built after
        // those fields. Built earlier, they would capture nulls.
        this.logLevel = level;
        this.application = application;
        // 初始化日志锁
        logLocker = new LogLocker();
        // 初始化文件路径构建器
        filePathBuilder = new GenericFilePathBuilder();
        // 初始化文件写入者
        fileWriter = new GenericFileWriter();
        // 初始化url映射
        urlMap = new HashMap<>();
        // 初始化mode映射
        tagMap = new HashMap<>();
        // 初始化log线程池
        logService = new LogThreadPoolExecutor();
        // 初始化job
        engineJob = new EngineJob(logService);
        // 初始化引擎
        engine = new Engine(engineJob);
        // 初始化清理任务
        cleanJob = new CleanJob(logService);
        // 初始化消息工厂
        messageFactory = new MessageFactory();
        // 初始化log处理者的工厂
        writerFactory = new WriterFactory();
    }

    /**
     * 上报log
     * @param tag
     * @param object
     * @param level
     */
    public void reportLog(String tag, String object, int level) {
        // 消息体
        ILogMessage logMessage = this.messageFactory.getMessageFactory(MESSAGE_MODE_STRING).build(object, level, tag);
        // 获取 writer
        ILogWriter logWriter = writerFactory.getWriter(tagMap.get(tag));
        // 写入
        engine.writeLog(logMessage, logWriter);
    }

    /**
     * 上报错误
     * @param tag
     * @param error
     */
    public void reportError(String tag, Throwable error) {
        // 获取错误信息
        String errorMsg = Log.getStackTraceString(error);
        // 上报log
        reportLog(tag, errorMsg, LEVEL_ERROR);
    }

    /**
     * 发送log到服务端
     * @param tag
     * @param level
     */
    public void sendServer(String tag, int level) {
        // The file-mode message is built with a null body instead of text. The tag's mode in
        // tagMap is not consulted: getWriter(MODE_HTTP) always returns a new wrapper pairing the
        // normal writer with the HTTP writer at the current logLevel.
        ILogMessage logMessage = this.messageFactory.getMessageFactory(MESSAGE_MODE_FILE).build(null, level, tag);
        // 获取http writer
        ILogWriter httpWriter = this.writerFactory.getWriter(MODE_HTTP);
        // 发送
        engine.writeLog(logMessage, httpWriter);
    }

    /**
     * 清理
     */
    public void cleanLog() {
        // Each call makes a fresh LogCleanner and runs it through cleanJob, which shares
        // logService with the engine job.
        cleanJob.clean(new LogCleanner(), fileWriter);
    }

    /**
     * 设置日志模式
     * @param tag
     * @param mode
     * @param url
     */
    public void setLogMode(String tag, int mode, String url) {
        // Registering a tag again overwrites both its mode and its URL. The URL is stored even for
        // non-HTTP modes, and UrlGetter looks URLs up by the same key.
        tagMap.put(tag, mode);
        urlMap.put(tag, url);
    }

    /**
     * Logwriter的工厂
     */
    public class WriterFactory {

        /**
         * Maps mode codes to writers: the four built-in modes are filled at construction, and
         * addWriter can add more.
         */
        private HashMap<Integer, ILogWriter> logWriters;

        /**
         * The lazy writer is built last because it takes the HTTP and file writers already in the
         * map and the file message factory. It is given LAZY_DURATION, 600000 ms or ten minutes.
         */
        public WriterFactory() {
            // 初始化写日志的分配控制器
            this.logWriters = new HashMap<>();
            // 创建普通写入者
            this.logWriters.put(MODE_NORMAL, new NormalLogWriter.Factory().build());
            // 创建文件写入者
            this.logWriters.put(MODE_FILE, new FileLogWriter.Factory(fileWriter, filePathBuilder, logLocker).build());
            // 创建http写入者
            this.logWriters.put(MODE_HTTP, new HttpLogWriter.Factory(new UrlGetter(), new GenericHttpConnection(), logLocker).build());
            // 创建lazy写入者
            this.logWriters.put(MODE_LAZY, new LazyLogWriter.Factory(
                    LAZY_DURATION,
                    this.logWriters.get(MODE_HTTP),
                    this.logWriters.get(MODE_FILE),
                    filePathBuilder,
                    messageFactory.getMessageFactory(MESSAGE_MODE_FILE),
                    fileWriter
            ).build());
        }

        /**
         * 获取对应的log写入者
         * @param key
         * @return
         */
        public ILogWriter getWriter(Integer key) {
            // A tag with no mode (tagMap returns null) or MODE_NORMAL gets the shared normal
            // writer. Any other key builds a new wrapper on every call, pairing the normal writer
            // with the keyed writer and logLevel. For a key never registered, e.g. 7, the keyed
            // writer passed in is null.
            if (key == null || key.equals(MODE_NORMAL)) {
                return this.logWriters.get(MODE_NORMAL);
            } else {
                return new WrapperLogWriter.Factory(this.logWriters.get(MODE_NORMAL), this.logWriters.get(key), logLevel).build();
            }
        }

        /**
         * 添加log写入者
         * @param key
         * @param logWriter
         */
        public void addWriter(Integer key, ILogWriter logWriter) {
            // The first registration wins. Keys 0 to 3 are taken at construction, so addWriter
            // cannot replace a built-in writer, and a repeat key is ignored without notice.
            if (!this.logWriters.containsKey(key)) {
                this.logWriters.put(key, logWriter);
            }
        }

    }

    /**
     * 消息工厂
     */
    public class MessageFactory {

        // log消息工厂
        private Map<String, ILogMessage.LogMessageFactory> logMessageMap;

        public MessageFactory() {
            // 创建log消息工厂
            this.logMessageMap = new HashMap<>();
            // 注册默认的消息体
            registerMessage(MESSAGE_MODE_FILE, new FileLogMessage.Factory(filePathBuilder, fileWriter));
            registerMessage(MESSAGE_MODE_STRING, new StringLogMessage.Factory());
        }

        /**
         * 获取消息工厂
         * @param key
         * @return
         */
        public ILogMessage.LogMessageFactory getMessageFactory(String key) {
            // Unknown keys, e.g. "json", are served by the string factory, so a lookup here never
            // returns null once the defaults are registered.
            ILogMessage.LogMessageFactory logMessageFactory = logMessageMap.get(key);
            if (logMessageFactory == null) {
                return logMessageMap.get(MESSAGE_MODE_STRING);
            } else {
                return logMessageFactory;
            }
        }

        /**
         * 注册新的消息工厂
         * @param key
         * @param factory
         */
        public void registerMessage(String key, ILogMessage.LogMessageFactory factory) {
            // put overwrites, so registering "file" or "string" again replaces a default, unlike
            // addWriter, which keeps the first writer.
            logMessageMap.put(key, factory);
        }

    }

    /**
     * url获取者
     */
    public class UrlGetter implements IUrlGetter {

        @Override
        public String get(String key) {
            // Returns null for a key never passed to setLogMode.
            return urlMap.get(key);
        }
    }

}

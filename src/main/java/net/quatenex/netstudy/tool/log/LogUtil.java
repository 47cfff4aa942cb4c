/*
 * Static logging front end. Until initLog stores a CustomLog, every call goes straight to
 * android.util.Log. After that, calls go through CustomLog's reportLog or reportError with the
 * matching level, so routing follows setLogMode. Debug calls return early unless
 * ContextUtil.isDebug() is true, while info and error always log. syncServer and addWrite do
 * nothing useful before initLog.
 */
package net.quatenex.netstudy.tool.log;

import android.util.Log;

import net.quatenex.netstudy.tool.log.core.write.ILogWriter;
import net.quatenex.netstudy.tool.uitls.ContextUtil;

public class LogUtil {

    /**
     * Default tag for the overloads that take no tag; it is also the key setLogMode must use to
     * route those calls.
     */
    public static final String TAG = "netstudy";

    /**
     * Shared by every static method; null means fall back to logcat.
     */
    private static CustomLog log;

    /**
     * 初始化log
     * @param log
     */
    public static void initLog(CustomLog log) {
        // Passing null switches back to plain logcat output.
        LogUtil.log = log;
    }

    /**
     * debug log
     * @param tag
     * @param info
     */
    public static void debug(String tag, String info) {
        // release退出log
        if (!ContextUtil.isDebug()) {
            // Debug output is dropped entirely outside debug builds, even when a CustomLog is set.
            return;
        }
        if (log == null) {
            Log.d(tag, info);
        } else {
            log.reportLog(tag, info, CustomLog.LEVEL_DEBUG);
        }
    }

    /**
     * 标准 debug log
     * @param info
     */
    public static void debug(String info) {
        // release退出log
        if (!ContextUtil.isDebug()) {
            return;
        }
        if (log == null) {
            Log.d(TAG, info);
        } else {
            log.reportLog(TAG, info, CustomLog.LEVEL_DEBUG);
        }
    }

    /**
     * info log
     * @param tag
     * @param info
     */
    public static void info(String tag, String info) {
        if (log == null) {
            Log.i(tag, info);
        } else {
            log.reportLog(tag, info, CustomLog.LEVEL_INFO);
        }
    }

    /**
     * 标准info
     * @param info
     */
    public static void info(String info) {
        if (log == null) {
            Log.i(TAG, info);
        } else {
            log.reportLog(TAG, info, CustomLog.LEVEL_INFO);
        }
    }

    /**
     * error log
     * @param tag
     * @param error
     */
    public static void error(String tag, String error) {
        if (log == null) {
            Log.e(tag, error);
        } else {
            log.reportLog(tag, error, CustomLog.LEVEL_ERROR);
        }
    }

    /**
     * error log
     * @param tag
     * @param t
     */
    public static void error(String tag, Throwable t) {
        if (log == null) {
            // A null message with a throwable makes logcat print just the stack trace.
            Log.e(tag, null, t);
        } else {
            // reportError turns the throwable into its stack-trace string and logs it at
            // LEVEL_ERROR.
            log.reportError(tag, t);
        }
    }

    /**
     * 错误集中处理
     * @param t
     */
    public static void error(Throwable t) {
        if (log == null) {
            Log.e(TAG, null, t);
        } else {
            log.reportError(TAG, t);
        }
    }

    /**
     * 错误集中处理
     * @param error
     */
    public static void error(String error) {
        if (log == null) {
            Log.e(TAG, error);
        } else {
            log.reportLog(TAG, error, CustomLog.LEVEL_ERROR);
        }
    }

    /**
     * 同步日志文件到服务端
     * @param tag
     * @param logLevel
     */
    public static void syncServer(String tag, int logLevel) {
        // Without a CustomLog nothing can be sent, so the failure is only written to logcat under
        // the given tag.
        if (log == null) {
            Log.e(tag, "执行失败，log未初始化");
            return;
        }
        // 发送
        log.sendServer(tag, logLevel);
    }

    /**
     * 添加日志处理
     * @param key
     * @param writer
     */
    public static void addWrite(int key, ILogWriter writer) {
        // Before initLog the writer is dropped silently, so writers must be added after
        // initialising; addWriter also skips keys already taken.
        if (LogUtil.log == null) {
            return;
        }
        log.getWriterFactory().addWriter(key, writer);
    }

}

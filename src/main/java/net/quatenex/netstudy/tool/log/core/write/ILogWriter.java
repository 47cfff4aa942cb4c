/*
 * Defines the single write operation every log sink implements, plus a factory interface whose
 * build() returns a configured writer.
 */
package net.quatenex.netstudy.tool.log.core.write;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;

/**
 * 日志的写入行为的抽象
 */
public interface ILogWriter {
    /**
     * 将日志消息写入到指定系统或组件中
     * @param message 日志消息
     */
    void write(ILogMessage message);
    /**
     * ILogWriter的工厂需要实现的方法
     */
    interface LogWriterFactory{
        ILogWriter build();
    }
}

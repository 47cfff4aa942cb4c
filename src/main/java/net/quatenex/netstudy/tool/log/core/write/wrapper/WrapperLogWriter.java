/*
 * Sends every message to the origin writer and also to a second writer when the message's level
 * reaches logLevel, so one sink receives all output and another only the higher levels. Either
 * writer may be null and is then skipped; the Factory passes the same three values to every
 * wrapper it builds.
 */
package net.quatenex.netstudy.tool.log.core.write.wrapper;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;
import net.quatenex.netstudy.tool.log.core.write.ILogWriter;

/**
 * 日志消息写入包装类的行为实现
 */
public class WrapperLogWriter implements ILogWriter {
    /**
     * 原始的日志输出行为实现
     */
    private ILogWriter originLogWriter;
    /**
     * 扩展的日志输出行为实现，可为null
     * 当指定的日志等级到达logLevel后,logWriter将作为日志输出的行为实现
     */
    private ILogWriter logWriter;
    /**
     * 将logWriter设置为输出行为的触发点
     */
    private int logLevel;
    public WrapperLogWriter(ILogWriter originLogWriter,ILogWriter logWriter,int logLevel){
        this.originLogWriter=originLogWriter;
        this.logWriter=logWriter;
        this.logLevel=logLevel;
    }
    @Override
    public void write(ILogMessage message) {
        if (originLogWriter!=null)
            originLogWriter.write(message);
        // Example with logLevel 2: a level 1 message goes only to the origin, a level 2 message
        // goes to both, origin first.
        if (logWriter!=null&&message.getLevel()>=logLevel){
            logWriter.write(message);
        }
    }

    public static class Factory implements ILogWriter.LogWriterFactory{
        /**
         * 原始的日志输出行为实现
         */
        private ILogWriter originLogWriter;
        /**
         * 扩展的日志输出行为实现，可为null
         * 当指定的日志等级到达logLevel后,logWriter将作为日志输出的行为实现
         */
        private ILogWriter logWriter;
        /**
         * 将logWriter设置为输出行为的触发点
         */
        private int logLevel;

        public Factory(ILogWriter originLogWriter,ILogWriter logWriter,int logLevel){
            this.originLogWriter=originLogWriter;
            this.logWriter=logWriter;
            this.logLevel=logLevel;
        }

        @Override
        public ILogWriter build() {
            return new WrapperLogWriter(originLogWriter,logWriter,logLevel);
        }
    }
}

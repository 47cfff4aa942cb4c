/*
 * Hands each log write to a background executor: writeLog wraps the message and writer in an
 * EngineRunner and passes it to the shared EngineJob, so the caller returns before anything is
 * written.
 */
package net.quatenex.netstudy.tool.log.core;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;
import net.quatenex.netstudy.tool.log.core.write.ILogWriter;

/**
 * 日志输出引擎
 */
public class Engine {

    private EngineJob engineJob;

    public Engine(EngineJob engineJob){
        this.engineJob = engineJob;
    }

    /**
     * 在子线程中写入日志
     * @param message 字符串信息
     * @param writer 写入工具
     */
    public void writeLog(ILogMessage message, ILogWriter writer) {
        EngineRunner engineRunner = new EngineRunner(message, writer);
        //触发子线程，执行写入
        engineJob.start(engineRunner);
    }

    public void clearLog(){

    }
}

/*
 * Runnable that carries one message and its writer to a pool thread, where run makes a single
 * write call; under EngineJob's submit, any exception it throws is captured in the returned
 * future.
 */
package net.quatenex.netstudy.tool.log.core;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;
import net.quatenex.netstudy.tool.log.core.write.ILogWriter;

/**
 * 子线程执行写入操作
 */
public class EngineRunner implements Runnable{

    private ILogMessage message;

    private ILogWriter writer;

    public EngineRunner(ILogMessage message, ILogWriter writer) {
        this.message = message;
        this.writer = writer;
    }

    @Override
    public void run() {
        writer.write(message);
    }
}

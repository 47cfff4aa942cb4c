/*
 * Prints a message's content to the Android log, picking Log.d, Log.i or Log.e from the numeric
 * level; null content is skipped.
 */
package net.quatenex.netstudy.tool.log.core.write.normal;

import android.util.Log;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;
import net.quatenex.netstudy.tool.log.core.write.ILogWriter;

/**
 * 本地基础的日志消息写入系统工具
 */
public class NormalLogWriter implements ILogWriter {
    @Override
    public void write(ILogMessage message) {
        String msg=message.getContent();
        if (msg==null){
            return;
        }
        // 0: debug, 1: info, 2: error
        switch (message.getLevel()){
            case 0:
                Log.d(message.getTag(),msg);
                break;
            case 1:
                Log.i(message.getTag(),msg);
                break;
            case 2:
                Log.e(message.getTag(),msg);
                break;
        }
    }

    public static class Factory implements ILogWriter.LogWriterFactory{
        @Override
        public ILogWriter build() {
            return new NormalLogWriter();
        }
    }
}

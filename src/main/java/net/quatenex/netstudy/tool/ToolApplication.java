/*
 * Lazily created singleton whose one method hands a log writer to LogUtil under an integer mode
 * key; LogUtil ignores it until initLog has supplied a CustomLog.
 */
package net.quatenex.netstudy.tool;

import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.log.core.write.ILogWriter;

public class ToolApplication {

    private static ToolApplication instance;

    public static ToolApplication getInstance() {
        if (instance == null) {
            instance = new ToolApplication();
        }
        return instance;
    }

    private ToolApplication() {

    }

    /**
     * 添加log输出条件
     * @param key
     * @param writer
     */
    public void addLogWriter(int key, ILogWriter writer) {
        LogUtil.addWrite(key, writer);
    }

}

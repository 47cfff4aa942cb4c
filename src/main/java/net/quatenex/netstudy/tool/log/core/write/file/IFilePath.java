package net.quatenex.netstudy.tool.log.core.write.file;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;

/**
 * 日志文件路径的构造器接口
 * 所有能够建造系统本地路径的工具类都必须实现该接口
 */
public interface IFilePath {
    /**
     * 构建系统本地文件路径
     * @param level 文件等级
     * @param tag 文件标签
     * @return 系统本地路径
     */
    String build(int level,String tag);

    /**
     * 构建系统本地文件路径
     * @param message 日志消息
     * @return 系统本地路径
     */
    String build(ILogMessage message);
}

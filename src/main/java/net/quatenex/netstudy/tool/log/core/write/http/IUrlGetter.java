package net.quatenex.netstudy.tool.log.core.write.http;

/**
 * 日志消息，请求远程服务器URL的获取
 */
public interface IUrlGetter {
    /**
     * 获取远程服务器地址
     * @param tag 日志的标签，Url由该标签决定
     * @return 远程服务器地址
     */
    String get(String tag);
}

package net.quatenex.netstudy.tool.log.core.write.http;

import java.io.File;

/**
 * Http链接器的具体行为，所有的Http链接器都将实现该接口
 */
public interface IHttpConnection {
    /**
     * 发送文件到远程服务器
     * @param file 需要发送的文件
     * @param url 远程服务器地址
     * @return 是否发送成功
     * @throws Exception
     */
    boolean send(File file, String url) throws Exception;

    /**
     * 发送文本到远程服务器
     * @param message 需要发送的文本
     * @param url 远程服务器地址
     * @return 是否发送成功
     * @throws Exception
     */
    boolean send(String message, String url) throws Exception;
}

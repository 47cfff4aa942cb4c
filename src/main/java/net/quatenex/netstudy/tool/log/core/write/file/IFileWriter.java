package net.quatenex.netstudy.tool.log.core.write.file;

import java.io.File;
import java.io.IOException;

/**
 *
 * 文件日志写入器的行为抽象
 *
 */
public interface IFileWriter {
    /**
     * 删除文件
     * @param path 系统本地文件路径
     * @return 是否删除文件成功
     */
    boolean deleteFile(String path);

    /**
     * 获取文件大小
     * @param path 系统本地文件路径
     * @return 文件大小
     */
    long getFileSize(String path);

    /**
     * 写入字节到系统本地日志文件
     * @param data  字节数组
     * @param path 系统本地文件路径
     * @return 是否完成写入
     * @throws IOException
     */
    Boolean writeFileEnd(byte[] data,String path) throws IOException;

    /**
     * 获取系统本地文件
     * @param path 系统本地文件路径
     * @return 文件对象
     */
    File getFile(String path);
}

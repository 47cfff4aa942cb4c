/*
 * Implements IFileWriter by passing each call straight to the FileUtil static method of the same
 * name, adding no checks of its own, so any IOException from writeFileEnd reaches the caller.
 */
package net.quatenex.netstudy.tool.log.generic;

import java.io.File;
import java.io.IOException;

import net.quatenex.netstudy.tool.log.core.write.file.IFileWriter;
import net.quatenex.netstudy.tool.uitls.FileUtil;

/**
 * 常用的文件写入类实现了IFileWriter的所有方法
 */
public class GenericFileWriter implements IFileWriter {
    @Override
    public Boolean writeFileEnd(byte[] data, String path) throws IOException {
        return FileUtil.writeFileEnd(data, path);
    }

    @Override
    public long getFileSize(String path) {
        return FileUtil.getFileSize(path);
    }

    @Override
    public boolean deleteFile(String path) {
        return FileUtil.deleteFile(path);
    }

    @Override
    public File getFile(String path) {
        return FileUtil.getFile(path);
    }
}

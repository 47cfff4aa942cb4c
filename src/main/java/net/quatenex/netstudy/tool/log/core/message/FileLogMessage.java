/*
 * Log message whose payload is a File rather than text; its Factory resolves that file from the
 * level and tag.
 */
package net.quatenex.netstudy.tool.log.core.message;

import java.io.File;

import net.quatenex.netstudy.tool.log.core.write.file.IFilePath;
import net.quatenex.netstudy.tool.log.core.write.file.IFileWriter;

public class FileLogMessage extends ILogMessage<File> {

    private File file;

    public FileLogMessage(int level, String tag,File file) {
        super(level, tag);
        this.file = file;
    }

    @Override
    public File getMessage() {
        return file;
    }

    @Override
    public String getContent() {
        // Has no text content; consumers read the File from getMessage instead.
        return null;
    }

    public static class Factory implements ILogMessage.LogMessageFactory<File,ILogMessage>{

        private IFilePath filePathBuilder;

        private IFileWriter fileWriter;

        public Factory(IFilePath filePathBuilder,IFileWriter fileWriter){
            this.filePathBuilder = filePathBuilder;
            this.fileWriter = fileWriter;
        }

        @Override
        public ILogMessage<File> build(ILogMessage logMessage, int level, String tag) {
            String filePath = filePathBuilder.build(level,tag);
            File file = fileWriter.getFile(filePath);
            return new FileLogMessage(level,tag,file);
        }
    }
}

/*
 * Base for log messages: holds level and tag, leaves payload and text to subclasses, and declares
 * a factory that builds a message from an input, a level and a tag.
 */
package net.quatenex.netstudy.tool.log.core.message;

public abstract class ILogMessage<LogType> {

    private int level;
    private String tag;

    public ILogMessage(int level, String tag) {
        this.level = level;
        this.tag = tag;
    }

    public abstract LogType getMessage();
    public abstract String getContent();

    public int getLevel() {
        return level;
    }

    public String getTag() {
        if(tag == null)
            return "";
        return tag;
    }

    public interface LogMessageFactory<LogType,MessageType>{
        public ILogMessage<LogType> build(MessageType logMessage,int level,String tag);
    }
}

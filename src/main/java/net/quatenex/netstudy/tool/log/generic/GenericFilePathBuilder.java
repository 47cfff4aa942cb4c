package net.quatenex.netstudy.tool.log.generic;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;
import net.quatenex.netstudy.tool.log.core.write.file.IFilePath;

/**
 * 常用的文件构造器实现类
 * 根据日志文件的Tag、Level、时间构造文件的系统本地路径
 */
public class GenericFilePathBuilder implements IFilePath {
    private String date;

    public GenericFilePathBuilder() {
        // The date is set when the builder is created and refreshed on every build, so the file
        // name follows the current day.
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
    @Override
    public String build(ILogMessage message) {
        return build(message.getLevel(),message.getTag());
    }

    @Override
    public String build(int level, String tag) {
        // For example, tag "app" and level 2 give "/log/app_2_", then the formatted date, then
        // ".log".
        date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return "/log/"+tag+"_"+level+"_"+date+".log";
    }
}

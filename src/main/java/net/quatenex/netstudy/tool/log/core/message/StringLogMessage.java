/*
 * Text log message: getContent returns the raw string, while getMessage formats it as a delimited
 * block of key : value lines that adds level, tag, time, app version, device, network and user
 * fields before the content.
 */
package net.quatenex.netstudy.tool.log.core.message;

import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.quatenex.netstudy.tool.log.generic.GenericLogUtil;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.NetworkUtil;
import net.quatenex.netstudy.tool.uitls.VersionUtil;

public class StringLogMessage extends ILogMessage<String>{

    private String message;

    /**
     * Each message owns its own formatter, so no SimpleDateFormat instance is shared between
     * messages.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public StringLogMessage(String message, int level, String tag) {
        super(level, tag);
        this.message = message;

    }

    @Override
    public String getContent() {
        return message;
    }

    @Override
    public String getMessage() {
        // The block is rebuilt on every call, so the timestamp records when getMessage runs, not
        // when the message was created, and two calls can differ.
        HashMap<String,String> map = new LinkedHashMap<>();
        //执行消息
        map.put("level",""+getLevel());
        map.put("tag",getTag());
        //自动补充
        map.put("os","android");
        map.put("timestamp",formatter.format(new Date()));
        map.put("version",VersionUtil.getVersionName()+"##"+VersionUtil.getVersionCode());
        map.put("sdk",android.os.Build.VERSION.SDK+" 系统版本："+ Build.VERSION.RELEASE);
        map.put("cpu", Build.CPU_ABI+"--"+Build.CPU_ABI2);
        map.put("device", Build.MODEL);
        map.put("net",NetworkUtil.getNetworkType(ContextUtil.getApplication()));
        //通用补充
        map.put("realName",GenericLogUtil.getRealName());
        map.put("userName",GenericLogUtil.getUserName());
        map.put("platType",GenericLogUtil.getPlatType());
        //最后追加信息内容
        map.put("content",message);

        StringBuffer sb = new StringBuffer();
        sb.append("----------------日志开始---------------\n");
        // LinkedHashMap keeps insertion order, so the fields appear as added, with content last.
        for(Map.Entry<String,String> entry : map.entrySet()){
            // Each line is written as key, " : ", value and a newline; a null value appears as
            // "null".
            sb.append(entry.getKey()+" : "+entry.getValue()+ "\n");
        }
        sb.append("----------------日志结束--------------\n");
        return sb.toString();
    }

    /**
     * The factory's input is the raw text itself, passed unchanged as the content.
     */
    public static class Factory implements ILogMessage.LogMessageFactory<String,String>{

        @Override
        public ILogMessage<String> build(String message, int level, String tag) {
            return new StringLogMessage(message,level,tag);
        }
    }
}

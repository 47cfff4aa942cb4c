/*
 * Identifies a log message by its tag followed by its level, so messages with the same tag and
 * level make equal keys.
 */
package net.quatenex.netstudy.tool.log.core.lock;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;

public class LogKey implements IKey{

    /**
     * Static cache of hash codes shared by every LogKey; each cached value equals key.hashCode().
     */
    private static Map<String,Integer> keyMap = new HashMap<String,Integer>();

    private String key;

    private ILogMessage message;

    public LogKey(ILogMessage message) {
        // Plain concatenation: tag "net" with level 3 gives "net3", and a null tag contributes "".
        this.key = message.getTag() + message.getLevel();
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if(!((LogKey)o).getKey().equals(getKey()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        Integer code;
        if((code = keyMap.get(key)) == null){
            code = key.hashCode();
            keyMap.put(key,code);
        }
        return code;
    }

    @Override
    public String toString(){
        return "logkey:【"+key+"】";
    }

    public ILogMessage getMessage(){
        return this.message;
    }

    public String getKey() {
        return key;
    }
}

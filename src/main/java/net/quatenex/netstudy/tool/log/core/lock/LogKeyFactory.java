/*
 * Creates the IKey for a message; every key it returns is a LogKey.
 */
package net.quatenex.netstudy.tool.log.core.lock;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;

public class LogKeyFactory {

    public static IKey generateKey(ILogMessage logMessage){
        return new LogKey(logMessage);
    }
}

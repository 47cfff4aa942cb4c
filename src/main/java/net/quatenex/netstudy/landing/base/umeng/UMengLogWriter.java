/*
 * Forwards log messages of level 2 to the analytics SDK as error reports and drops every other
 * level. The nested Factory holds the Application so the logging framework can build writers on
 * demand, each bound to that same Application.
 */
package net.quatenex.netstudy.landing.base.umeng;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

import net.quatenex.netstudy.tool.log.core.message.ILogMessage;
import net.quatenex.netstudy.tool.log.core.write.ILogWriter;

public class UMengLogWriter implements ILogWriter {

    private Application application;

    public UMengLogWriter(Application application) {
        this.application = application;
    }

    @Override
    public void write(ILogMessage message) {
        // Levels 0 and 1 do nothing, and so does any other value, because the switch has no
        // default branch.
        int level = message.getLevel();
        switch (level) {
            case 0:
                break;
            case 1:
                break;
            // Only level 2 is reported, and its payload must be a String or the cast below throws
            // ClassCastException.
            case 2:
                //写入到友盟
                String log = (String) message.getMessage();
                MobclickAgent.reportError(this.application,log);
                break;
        }
    }

    public static class Factory implements LogWriterFactory {

        private Application application;

        public Factory(Application application) {
            this.application = application;
        }

        @Override
        public ILogWriter build() {
            return new UMengLogWriter(this.application);
        }
    }

}

/*
 * Watches every response for a lastedVersion header and opens the update dialog when that version
 * is newer. The check and set of VersionManager2.opening happen under a static lock, so two
 * concurrent responses cannot both start the dialog. The dialog itself is launched after the lock
 * is released.
 */
package net.quatenex.netstudy.landing.base.net.interceptor;

import java.io.IOException;

import net.quatenex.netstudy.landing.base.business.update.UpdateModel;
import net.quatenex.netstudy.landing.base.install.VersionManager2;
import net.quatenex.netstudy.tool.log.LogUtil;

import okhttp3.Interceptor;
import okhttp3.Response;

public class VersionInterceptor implements Interceptor {
    private final String TAG = ">>>VersionInterceptor";
    private static final Object OPEN_LOCK = new Object();
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        //检测版本更新
        if (!response.headers("lastedVersion").isEmpty()) {
            // Only the first header value is used; a non-numeric value makes Long.valueOf throw
            // out of intercept.
            long lastedVersion = Long.valueOf(response.headers("lastedVersion").get(0));

            boolean open = false;
            synchronized (OPEN_LOCK) {
                // Example: with installed version 120, canceled version 125 and header 130, the
                // dialog opens. A header of 125 does not open it, because it is not newer than the
                // canceled version.
                if (VersionManager2.getLocalInnerVersion() < lastedVersion
                        && VersionManager2.getCanceledVersion() < lastedVersion
                        && !VersionManager2.opening
                        && VersionManager2.enter) {
                    VersionManager2.opening = true;
                    open = true;
                }
            }
            if (open) {
                LogUtil.debug(TAG, "----enter");
                //弹升级窗口
                UpdateModel.updateVersion(lastedVersion, null);
            }

            LogUtil.debug(TAG, "lastedVersion==" + lastedVersion);
            LogUtil.debug(TAG, "localInnerVersion==" + VersionManager2.getLocalInnerVersion());
        }

        return response;
    }
}

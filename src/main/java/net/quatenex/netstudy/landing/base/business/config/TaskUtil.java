/*
 * Fetches the remote configuration once and hands it to ConfigUtil.initConfig, using static flags
 * to throttle requests. lastUpdateTime blocks non-forced calls for 60 seconds after a request
 * starts. loading blocks overlapping requests, and hasInit blocks every later request once a
 * payload has been stored.
 */
package net.quatenex.netstudy.landing.base.business.config;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.netstudy.landing.base.net.BaseApiUtil;
import net.quatenex.netstudy.landing.base.net.BaseObserver;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.retrofit.HttpExceptionHandle;
import net.quatenex.netstudy.tool.uitls.ContextUtil;

public class TaskUtil {
    public static final String TAG = "TASK_CONFIG";
    public static long lastUpdateTime = -1l;
    public static boolean hasInit;
    public static boolean loading;

    /**
     * 发起异步任务
     * @param context 上下文
     * @param force 是否强制初始化
     */
    public static void startAync(Context context, boolean force) {
        // A request started at time t sets lastUpdateTime to t + 60000 ms, so a non-forced call at
        // t + 30000 returns here even if that request failed.
        if (!force&&lastUpdateTime> System.currentTimeMillis()) {
            return;
        }

        // Checked even when force is true, so forcing only skips the time window.
        if(loading || hasInit){
            return;
        }

        loading = true;
        lastUpdateTime  = System.currentTimeMillis()+60*1000;
        BaseApiUtil.getBaseService()
                .config(ContextUtil.getContext().getConfigUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ConfigResponse>() {
                    @Override
                    public void onSuccess(ConfigResponse result) {
                        // A missing payload clears loading without setting hasInit, as onError
                        // does, so a later call can retry.
                        if(result != null && result.getData() != null){
                            start(result.getData());
                        } else {
                            loading = false;
                        }
                    }

                    @Override
                    public void onError(HttpExceptionHandle.ResponeException exception) {
                        loading = false;
                        LogUtil.error(TAG, exception.message);
                    }
                });
    }

    /**
     * Can be called directly with a payload; it marks initialization done, which stops startAync
     * from fetching again.
     */
    public static void start(ConfigResponse.DataBean data) {
        loading = false;
        hasInit = true;
        ConfigUtil.initConfig(data);
    }
}

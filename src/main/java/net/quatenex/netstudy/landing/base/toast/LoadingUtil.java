/*
 * Holds one process-wide loading dialog: getInstance creates the holder, startLoading shows a
 * dialog through ToastUtil.showLoading, endLoading dismisses it, and destroy dismisses it and
 * drops both the instance and its context.
 */
package net.quatenex.netstudy.landing.base.toast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

public class LoadingUtil {

    private Context context;
    private Dialog dialog;
    private static LoadingUtil loadingUtil;

    private LoadingUtil(Context context){
        this.context = context;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance with that
     * earlier context until destroy clears the static reference.
     */
    public static LoadingUtil getInstance(Context context) {
        if(loadingUtil == null) {
            loadingUtil = new LoadingUtil(context);
        }
        return loadingUtil;
    }

    public void startLoading(String content){
        if(context == null){
            return;
        }
        // Nothing is shown for an Activity that is finishing; from API 17, where isDestroyed
        // exists, a destroyed Activity is skipped too.
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (Build.VERSION.SDK_INT >= 17) {
                if(activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }else {
                if(activity.isFinishing()){
                    return;
                }
            }
        }
        // The previous dialog reference is replaced, so endLoading only dismisses the most recent
        // one.
        dialog = ToastUtil.showLoading(context, content);
    }
    public void endLoading(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    public void destroy(){
        endLoading();
        if(loadingUtil != null) {
            loadingUtil = null;
            context = null;
        }
    }
}

/*
 * Splash presenter for ISplashView. It only stores the activity passed to its constructor.
 */
package net.quatenex.netstudy.landing.splash;

import android.app.Activity;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;

public class SplashPresenter extends BasePresenter<ISplashView> {

    private Activity activity;

    public SplashPresenter(Activity context) {
        activity = context;
    }

}

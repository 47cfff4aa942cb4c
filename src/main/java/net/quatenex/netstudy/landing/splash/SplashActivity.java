/*
 * Hosts the splash screen reached through the route "/landing/splash". It builds a SplashPresenter
 * bound to itself and draws under a transparent status bar with light icons. Its frame is filled
 * with a new SplashFragment on each onResume. onCreate records app status 0 and then closes the
 * activity when it was started on top of an existing task, either by a launcher MAIN intent or by
 * an intent with no action and no launcher category.
 */
package net.quatenex.netstudy.landing.splash;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;

import net.quatenex.landing.R;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.phone.splash.SplashFragment;
import net.quatenex.netstudy.tool.uitls.AppStatusManager;

@Route(path = "/landing/splash")
public class SplashActivity extends BaseActivity<ISplashView, SplashPresenter> implements ISplashView {

    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;

    private Intent intent;

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(false).transparentStatusBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status 0 is written before super.onCreate, so it is already in place during the
        // base-class setup.
        AppStatusManager.getInstance().setAppStatus(0);//程序状态
        super.onCreate(savedInstanceState);
        intent = getIntent();
        //判断当前activity是不是所在任务栈的根
        if (!isTaskRoot()) {
            if (intent != null) {
                String action = intent.getAction();//动作
                // If this is not the task root and a launcher MAIN intent arrives, the app was
                // reopened over an existing task, so this copy closes and skips the rest.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
                // No action and no launcher category also closes the activity. An intent with an
                // action but no launcher category keeps it open.
                if (intent.getAction() == null && !intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    finish();
                }
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_app_activity_splash;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void loadData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, returning to the screen swaps in a fresh
        // SplashFragment instance each time.
        initFragment();
    }

    private void initFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, SplashFragment.newInstance()).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

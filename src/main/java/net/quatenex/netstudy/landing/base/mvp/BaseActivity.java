/*
 * Base activity for MVP pages. onCreate inflates and binds the layout, runs initView, registers
 * with the global observable, attaches the presenter and loads data, and onDestroy undoes each of
 * these steps. A subclass can pick a NotifyType to be reloaded on resume or on global
 * notifications. It can also supply a container, where a shared SpecialView shows no-network and
 * error states with a retry that calls loadData again. Progress overlays go into that container,
 * or into the root view when there is none.
 */
package net.quatenex.netstudy.landing.base.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.Observable;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.GlobalObservable;
import net.quatenex.netstudy.landing.base.utils.Observe.GlobalObserver;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.tool.uitls.ActivityManager;
import net.quatenex.netstudy.tool.uitls.AppStatusManager;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.KeyboardUtil;
import net.quatenex.netstudy.tool.uitls.NetworkUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public abstract class BaseActivity<V, T extends BasePresenter<V>> extends AppCompatActivity implements BaseView, GlobalObserver {
    public T mPresenter;
    protected View rootView;
    private Unbinder unbinder;
    private NotifyType notifyType;
    /**
     * Holds the value of Constant.GlobalRequestId seen at the last resume; a change since then
     * makes a notifying page reload in onResume.
     */
    private long requestId = 0;
    /**
     * Stays false until the first onResume, so the first resume does not repeat the load onCreate
     * has just done, except for NOTIFY_ALL_TIME.
     */
    private boolean isInit = false;
    protected ImmersionBar immersionBar;
    private SpecialView mSpecialView;
    private ViewGroup mSpecialViewContainer;

    private boolean wxbQuit;

    protected abstract int getLayoutId();

    protected abstract void initView();

    public abstract void loadData();

    protected abstract T createPresenter();

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected NotifyType initNotifyType() {
        return NotifyType.NOTIFY_NONE;
    }
    protected ViewGroup initSpecialViewContainer() {
        return null;
    }

    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarColor(R.color.ldkt_common_white).
                statusBarDarkFont(true).
                fitsSystemWindows(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Constant.GlobalIsTokenNeedRefresh = false;
        MobclickAgent.onResume(this);
        // Example: the page was left with requestId 5 and comes back when the global id is 6, on a
        // page whose type is not NOTIFY_NONE, so it reloads once and records 6. NOTIFY_ALL_TIME
        // reloads on every resume, the first one included.
        if (isInit && notifyType != NotifyType.NOTIFY_NONE && requestId != Constant.GlobalRequestId) {
            requestId = Constant.GlobalRequestId;
            loadData();
        } else if (notifyType == NotifyType.NOTIFY_ALL_TIME) {
            requestId = Constant.GlobalRequestId;
            loadData();
        }
        requestId = Constant.GlobalRequestId;
        isInit = true;

        // Only the stored string "true" counts; a blank or other value leaves wxbQuit false.
        wxbQuit = !ValidateUtil.isBlank(UserDataUtil.getData("wxbQuit"))
                && UserDataUtil.getData("wxbQuit").equals("true");
        if (DomainUtil.isLinChuangPad()) {
            if (wxbQuit) {
                DomainUtil.removeWhiteList(BaseActivity.this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 应用状态为1时，清空任务栈并重新从启动页进入
        int appStatus = AppStatusManager.getInstance().getAppStatus();
        // Returning here skips the layout, presenter and observer setup, which is why onDestroy
        // null-checks the unbinder and the presenter.
        if (appStatus == 1) {
            Intent intent = new Intent(this, ContextUtil.getContext().getSplashActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            return;
        }

        ActivityManager.getInstance().addActivity(this);
        ARouter.getInstance().inject(this);
        rootView = LayoutInflater.from(this).inflate(getLayoutId(), null, false);
        setContentView(rootView);

        unbinder = ButterKnife.bind(this);
        initView();
        GlobalObservable.getInstance().addObserver(this);
        // notifyType and the presenter are set after initView, so initView cannot use mPresenter
        // yet.
        this.notifyType = initNotifyType();
        this.mPresenter = createPresenter();
        if (this.mPresenter != null) {
            // The cast is unchecked, so a subclass must itself implement V for the presenter's
            // calls on the view to work.
            this.mPresenter.attachView((V) this);
        }
        if (isImmersionBarEnabled()) {
            // A bar already assigned before this point, for example in initView, is kept instead
            // of building one from initImmersionBar.
            if (immersionBar == null) {
                immersionBar = initImmersionBar();
            } else {
                immersionBar.init();
            }
            immersionBar.init();
        }
        // Without a container the first load runs at once; with one, an offline device gets the
        // no-network view instead of a load.
        mSpecialViewContainer = initSpecialViewContainer();
        if (mSpecialViewContainer == null) {
            loadData();
        } else {
            if (!NetworkUtil.isConnected(BaseActivity.this)) {
                this.noNetwork();
            } else {
                loadData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Forcing nonRoot to true lets any activity in the task move it to the back, not only the
        // task's root activity.
        return super.moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (this.mPresenter != null) {
            this.mPresenter.onDestroy();
            this.mPresenter = null;
        }
        LoadingUtil.getInstance(BaseActivity.this).destroy();
        // Unregistering stops global notifications from reloading a destroyed activity.
        GlobalObservable.getInstance().deleteObserver(this);
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        KeyboardUtil.hideSoftInput(this);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        KeyboardUtil.hideSoftInput(this);
        super.onBackPressed();
    }

    protected SpecialView getSpecialView() {
        if (mSpecialViewContainer == null) {
            return null;
        }
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(BaseActivity.this);
            // In a LinearLayout, index 0 places the view before the existing children; other
            // containers append it, and in a FrameLayout that draws it above the content.
            if(mSpecialViewContainer instanceof LinearLayout){
                mSpecialViewContainer.addView(mSpecialView,0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }else {
                mSpecialViewContainer.addView(mSpecialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return mSpecialView;
    }

    /**
     * Builds a detached view with a 300dp minimum height for the caller to place, such as in a
     * list. It shares mSpecialView with getSpecialView, so whichever runs first decides whether
     * the view sits in the container.
     */
    protected SpecialView getListSpecialView() {
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(BaseActivity.this);
            mSpecialView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mSpecialView.setMinimumHeight(UiUtil.dp2px(300));
        }
        return mSpecialView;
    }

    @Override
    public void showProgress() {
        // Without a container the root view is used, so the layout's root element must be a
        // ViewGroup for this cast.
        ToastUtil.startLoading(BaseActivity.this,mSpecialViewContainer==null?(ViewGroup) rootView:mSpecialViewContainer);
    }

    @Override
    public void hideProgress() {
        ToastUtil.endLoading(mSpecialViewContainer==null?(ViewGroup) rootView:mSpecialViewContainer);
    }

    @Override
    public void noNetwork() {
        if (getSpecialView() != null) {
            getSpecialView().showNoNet();
            // A tap while still offline leaves the no-network view in place; once connected, the
            // tap dismisses it and reloads.
            getSpecialView().setSpecialViewListener(() -> {
                if (NetworkUtil.isConnected(BaseActivity.this)) {
                    getSpecialView().dismiss();
                    loadData();
                }
            });
        }
    }

    @Override
    public void error(boolean show, String code, String msg) {
        // Nothing happens when show is false or no container was given; an offline device gets the
        // no-network view instead of the error view.
        if (getSpecialView() != null && show) {
            if (!NetworkUtil.isConnected(BaseActivity.this)) {
                noNetwork();
            } else {
                getSpecialView().showError();
                getSpecialView().setSpecialViewListener(() -> {
                    getSpecialView().dismiss();
                    loadData();
                });
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        int status = (int) arg;
        if (o instanceof GlobalObservable) {
            // Reloads when the posted Integer matches this page's type value, or on any posted
            // value when the page chose NOTIFY_ALL.
            if (status == notifyType.getNotifyType() || notifyType.getNotifyType() == NotifyType.NOTIFY_ALL.getNotifyType()) {
                // Observers are called on the notifying thread, so the reload is posted to the UI
                // thread.
                runOnUiThread(this::loadData);
            }
        }
    }
}

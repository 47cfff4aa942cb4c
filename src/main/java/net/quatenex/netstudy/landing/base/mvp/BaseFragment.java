/*
 * Base fragment for MVP pages. onCreate reads the arguments and attaches a presenter. onCreateView
 * inflates and binds the layout once and registers with the global observable, and onResume runs
 * the first load, then reloads on later resumes if the page chose a NotifyType. The no-network,
 * error and progress handling mirrors the activity base, using an optional container for a shared
 * SpecialView. onDestroy unbinds, drops the presenter, unregisters and resets the first-load flag.
 */
package net.quatenex.netstudy.landing.base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;

import java.util.Observable;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.constant.Constant;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.GlobalObservable;
import net.quatenex.netstudy.landing.base.utils.Observe.GlobalObserver;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.NetworkUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;

public abstract class BaseFragment<V, T extends BasePresenter<V>> extends Fragment implements BaseView, GlobalObserver {
    protected T mPresenter;
    private Context context;
    private View rootView;
    protected ImmersionBar immersionBar;
    private Unbinder unbinder;
    private NotifyType notifyType;
    /**
     * Set once a first load has actually run; it stays false while offline, so the next resume
     * tries the first load again.
     */
    protected boolean isInitData = false;
    private long requestId = 0;
    protected SpecialView mSpecialView;
    private ViewGroup mSpecialViewContainer;
    public View getRootView() {
        return rootView;
    }

    protected NotifyType initNotifyType() {
        return NotifyType.NOTIFY_NONE;
    }
    protected ViewGroup initSpecialViewContainer() {
        return null;
    }

    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarColor(R.color.ldkt_common_trans).
                fitsSystemWindows(true);
    }

    public abstract T createPresenter();

    /**
     * 返回一个用于显示界面的布局id
     */
    public abstract int getLayoutId();

    /**
     * 通过Bundle初始化参数
     */
    protected void initBundle(Bundle bundle) {
    }

    public abstract void initView();

    /**
     * 加载数据
     */
    public abstract void loadData();

    /**
     * Off by default here, unlike the activity base, so initImmersionBar is used only when a
     * subclass returns true.
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Returns the context stored in onAttach, which is never cleared, so unlike Fragment's own
     * getContext it still returns it after the fragment is detached.
     */
    @Override
    public Context getContext(){
        return context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null for a fragment created without arguments, so overrides must
        // handle a null bundle.
        initBundle(getArguments());
        this.mPresenter = createPresenter();
        if (this.mPresenter != null) {
            this.mPresenter.attachView((V) this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is created again the same view
        // is returned and the binding, registration and initView are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
            notifyType = initNotifyType();
            GlobalObservable.getInstance().addObserver(this);
            if (isImmersionBarEnabled()) {
                if (immersionBar == null) {
                    immersionBar = initImmersionBar();
                } else {
                    immersionBar.init();
                }
                immersionBar.init();
            }
            initView();
            mSpecialViewContainer = initSpecialViewContainer();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Constant.GlobalIsTokenNeedRefresh = false;
        if (mPresenter == null) {
            this.mPresenter = createPresenter();
        }
        if (!isInitData) {
            LogUtil.info(">>>", this.getClass().getName() + "--init data");
            // With a container and no network, the offline view is shown and isInitData stays
            // false, so the next resume tries the first load again.
            if (mSpecialViewContainer == null) {
                loadData();
                isInitData = true;
            } else {
                if (!NetworkUtil.isConnected(getContext())) {
                    this.noNetwork();
                } else {
                    loadData();
                    isInitData = true;
                }
            }
        } else {
            // Unlike the activity base, this does not compare the global request id, so any type
            // other than NOTIFY_NONE reloads on every later resume.
            if (notifyType != NotifyType.NOTIFY_NONE){
                requestId = Constant.GlobalRequestId;
                loadData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (this.mPresenter != null) {
            this.mPresenter.onDestroy();
            this.mPresenter = null;
        }
        GlobalObservable.getInstance().deleteObserver(this);
        super.onDestroy();
        // Clearing the flag after destruction makes a reused instance run its first load again.
        isInitData = false;
    }

    /**
     * The view is created lazily in the container, at index 0 for a LinearLayout and appended
     * otherwise. Without a container this returns null, and the no-network and error handlers do
     * nothing.
     */
    protected SpecialView getSpecialView() {
        if (mSpecialViewContainer == null) {
            return null;
        }
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(getContext());
            if(mSpecialViewContainer instanceof LinearLayout){
                mSpecialViewContainer.addView(mSpecialView,0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }else {
                mSpecialViewContainer.addView(mSpecialView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return mSpecialView;
    }

    /**
     * Builds a detached view with a 300dp minimum height for the caller to place. It shares
     * mSpecialView with getSpecialView, so the first caller decides whether the view lands in the
     * container.
     */
    protected SpecialView getListSpecialView() {
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(getContext());
            mSpecialView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mSpecialView.setMinimumHeight(UiUtil.dp2px(300));
        }
        return mSpecialView;
    }

    @Override
    public void showProgress() {
        // Without a container the cached root view is used, which must be a ViewGroup.
        ToastUtil.startLoading(getContext(),mSpecialViewContainer==null?(ViewGroup) getRootView():mSpecialViewContainer);
    }

    @Override
    public void hideProgress() {
        ToastUtil.endLoading(mSpecialViewContainer==null?(ViewGroup) getRootView():mSpecialViewContainer);
    }

    @Override
    public void noNetwork() {
        if (getSpecialView() != null) {
            getSpecialView().showNoNet();
            getSpecialView().setSpecialViewListener(() -> {
                // A tap while still offline keeps the no-network view; once connected, the tap
                // dismisses it and reloads.
                if (NetworkUtil.isConnected(getContext())) {
                    getSpecialView().dismiss();
                    loadData();
                }
            });
        }
    }

    @Override
    public void error(boolean show, String code, String msg) {
        // Nothing happens when show is false or no container exists; an offline device gets the
        // no-network view instead of the error view.
        if (getSpecialView() != null && show) {
            if (!NetworkUtil.isConnected(getContext())) {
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
        // The argument must be an Integer. It is matched against this page's notifyType, and any
        // value matches when the page chose NOTIFY_ALL.
        int status = (int) arg;
        if (o instanceof GlobalObservable) {
            if (status == notifyType.getNotifyType() || notifyType.getNotifyType() == NotifyType.NOTIFY_ALL.getNotifyType()) {
                // Observers run on the notifying thread, so the reload is posted to the hosting
                // activity's UI thread.
                getActivity().runOnUiThread(() -> loadData());
            }
        }
    }
}

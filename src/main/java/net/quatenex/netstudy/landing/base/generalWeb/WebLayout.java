/*
 * Provides the web page's IWebLayout: a SmartRefreshLayout inflated from a layout resource that
 * wraps the IWebView, with pull-to-refresh on only when canPullDown is true. The web view's
 * callbacks end the refresh and show or hide the parent WebParentLayout's error frame. A
 * SpecialView created on first use shows no-network and error states and reloads when asked.
 * getLayout() must already sit inside a WebParentLayout before attachedView or these callbacks
 * run, because they cast its parent to that type.
 */
package net.quatenex.netstudy.landing.base.generalWeb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.web.interfaces.IJsInteractiveOffer;
import net.quatenex.netstudy.web.interfaces.IWebLayout;
import net.quatenex.netstudy.web.interfaces.IWebRefreshListener;
import net.quatenex.netstudy.web.interfaces.IWebView;
import net.quatenex.netstudy.web.view.WebParentLayout;

public class WebLayout implements IWebLayout {

    private Activity activity;
    private boolean canPullDown;

    private SmartRefreshLayout refreshLayout;

    private IWebView webView;

    private FrameLayout videoContainer;
    private SpecialView mSpecialView;

    private IJsInteractiveOffer baseWebAppInterface;

    public WebLayout(Activity activity, boolean canPullDown,
                     IJsInteractiveOffer baseWebAppInterface) {
        this.activity = activity;
        this.canPullDown = canPullDown;
        this.baseWebAppInterface = baseWebAppInterface;
        initView();
    }


    private void initView() {
        // Inflated without a parent, so the caller has to add getLayout() to its own container.
        refreshLayout = (SmartRefreshLayout) LayoutInflater.from(activity).inflate(R.layout.ldkt_common_refresh_web, null);

        refreshLayout.setRefreshHeader(new ClassicsHeader(activity));
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(canPullDown);

        webView = refreshLayout.findViewById(R.id.webView);
        // The JS interface is given to the web view before the refresh listener is set and before
        // any pull can reload.
        webView.prepare(baseWebAppInterface);
        webView.setWebRefreshListener(new IWebRefreshListener() {
            @Override
            public void onRefreshFinish() {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onNoNetWork() {
                ((WebParentLayout) getLayout().getParent()).showPageMainFrameError();
                // mSpecialView stays null until getSpecialView creates it, for example through
                // attachedView, so every callback checks for null.
                if (mSpecialView != null) {
                    mSpecialView.showNoNet();
                }
            }

            @Override
            public void onError() {
                ((WebParentLayout) getLayout().getParent()).showPageMainFrameError();
                if (mSpecialView != null) {
                    mSpecialView.showError();
                }
            }

            @Override
            public void onStart() {
                ((WebParentLayout) getLayout().getParent()).hideErrorLayout();
                if (mSpecialView != null) {
                    mSpecialView.dismiss();
                }
            }
        });

        // Pulling down reloads through toReload. When the web view reports onRefreshFinish, the
        // refresh header closes.
        refreshLayout.setOnRefreshListener(refreshlayout -> webView.toReload());
    }

    protected SpecialView getSpecialView() {
        // Created once and then reused. Its retry action reloads the underlying WebView.
        if (mSpecialView == null) {
            mSpecialView = new SpecialView(activity);
            mSpecialView.setSpecialViewListener(() -> getWebView().reload());
        }
        return mSpecialView;
    }


    /**
     * 放入 errorLayout
     */
    @Override
    public void attachedView() {
        ((WebParentLayout) getLayout().getParent()).setErrorView(getSpecialView());
    }

    @Override
    @NonNull
    public ViewGroup getLayout() {

        return refreshLayout;
    }

    @Override
    @Nullable
    public WebView getWebView() {

        // Passes through the IWebView's WebView, which the annotation allows to be null.
        return webView.getWebView();
    }
}

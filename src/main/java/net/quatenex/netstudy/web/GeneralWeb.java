/*
 * Assembles a WebView host through a staged fluent builder: with() yields a GeneralBuilder,
 * setGeneralWebParent() a DefaultBuilder, an indicator choice a CommonBuilder, and
 * createGeneralWeb() a PreGeneralWeb wrapping the built GeneralWeb. Every stage writes into one
 * shared GeneralBuilder. The private constructor reads it once to pick a web creator, URL loader
 * and lifecycle, and uses the Default implementations for any left unset. PreGeneralWeb.go() then
 * marks the instance ready and hands the URL and optional headers to the chosen IUrlLoader.
 */
package net.quatenex.netstudy.web;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import net.quatenex.netstudy.web.header.interfaces.IHeaderView;
import net.quatenex.netstudy.web.impl.DefaultUrlLoader;
import net.quatenex.netstudy.web.impl.DefaultWebCreator;
import net.quatenex.netstudy.web.impl.DefaultWebLifeCycle;
import net.quatenex.netstudy.web.interfaces.IJsInteractiveOffer;
import net.quatenex.netstudy.web.interfaces.IUrlLoader;
import net.quatenex.netstudy.web.interfaces.IWebCreator;
import net.quatenex.netstudy.web.interfaces.IWebLayout;
import net.quatenex.netstudy.web.interfaces.IWebLifeCycle;
import net.quatenex.netstudy.web.interfaces.IWebView;
import net.quatenex.netstudy.web.view.BaseIndicatorView;
import net.quatenex.netstudy.web.view.LollipopFixedWebView;

public class GeneralWeb {

    private static final String TAG = "GeneralWeb";
    private Activity mActivity;
    private ViewGroup mViewGroup;
    private static final int FRAGMENT_TAG = 1;
    private static final int ACTIVITY_TAG = 0;
    private boolean mEnableIndicator;

    /**
     * Copied from the builder's mTag: ACTIVITY_TAG (0) or FRAGMENT_TAG (1), set by whichever
     * with() overload started the build.
     */
    private int TAG_TARGET;
    private IUrlLoader mUrlLoader;
    private IWebLifeCycle mWebLifeCycle;
    private IWebCreator mWebCreator;
    private GeneralWeb mGeneralWeb;

    /**
     *  默认开启 进度条
     */
    public static GeneralBuilder with(@NonNull Activity activity) {
        return new GeneralBuilder(activity);
    }

    /**
     * 默认开启 进度条
     */
    public static GeneralBuilder with(@NonNull Fragment fragment) {
        // A fragment that is not attached to an activity returns null here, so the build fails at
        // once instead of later without a context.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            throw new NullPointerException("activity can not be null .");
        }
        return new GeneralBuilder(activity, fragment);
    }

    private GeneralWeb(GeneralBuilder builder) {
        this.TAG_TARGET = builder.mTag;
        // These fields must be copied before configWebCreator runs on the next statement, because
        // it reads mActivity, mViewGroup and mEnableIndicator from this instance rather than from
        // the builder.
        this.mActivity = builder.mActivity;
        this.mViewGroup = builder.mViewGroup;
        this.mEnableIndicator = builder.mEnableIndicator;
        this.mWebCreator = builder.mWebCreator == null ? configWebCreator(builder.mBaseIndicatorView, builder.mIndex, builder.mLayoutParams,
                builder.mIndicatorColor, builder.mHeight, builder.mWebView, builder.mWebLayout, builder.mJsInteractiveOffer) : builder.mWebCreator;

        // Each default component wraps the WebView reached through mWebCreator.create(), so a
        // caller-supplied creator also decides which WebView the default loader and lifecycle
        // drive.
        this.mUrlLoader = builder.mUrlLoader == null ? new DefaultUrlLoader(mWebCreator.create().getWebView()) : builder.mUrlLoader;
        this.mWebLifeCycle = builder.mWebLifeCycle == null ? new DefaultWebLifeCycle(mWebCreator.create().getWebView()) : builder.mWebLifeCycle;

        // A header view is attached only when the creator's WebView is a LollipopFixedWebView;
        // with any other WebView the builder's header is ignored. When attached, it is both
        // installed on the WebView and bound back to it as an IWebView.
        if (mWebCreator != null && mWebCreator.getWebView() instanceof LollipopFixedWebView) {
            if (builder.mHeaderView != null) {
                ((LollipopFixedWebView) mWebCreator.getWebView()).setHeaderView(builder.mHeaderView);
                builder.mHeaderView.bindWithWebView((IWebView) mWebCreator.getWebView());
            }
        }

        mGeneralWeb = this;

        init();
    }

    private void init() {
    }


    public IUrlLoader getUrlLoader() {
        return mUrlLoader;
    }

    public IWebLifeCycle getWebLifeCycle() {
        return mWebLifeCycle;
    }


    public IWebCreator getmWebCreator() {
        return mWebCreator;
    }

    /**
     * Picks one of three DefaultWebCreator constructors: a custom indicator view when one was
     * supplied and indicators are on, a default indicator from indicatorColor and height when only
     * indicators are on, and no indicator otherwise. For example, useDefaultIndicator() alone
     * reaches the second case with color -1 and height -1, while closeIndicator() reaches the
     * third.
     */
    private IWebCreator configWebCreator(BaseIndicatorView baseIndicatorView, int index, ViewGroup.LayoutParams mLayoutParams,
                                         int indicatorColor, int height,
                                         WebView webView, IWebLayout webLayout, IJsInteractiveOffer jsInteractiveOffer) {

        if (baseIndicatorView != null && mEnableIndicator) {
            return new DefaultWebCreator(mActivity, mViewGroup, mLayoutParams, index, baseIndicatorView, webView, webLayout, jsInteractiveOffer);
        } else if (mEnableIndicator) {
            return new DefaultWebCreator(mActivity, mViewGroup, mLayoutParams, index, indicatorColor, height, webView, webLayout, jsInteractiveOffer);
        } else {
            return new DefaultWebCreator(mActivity, mViewGroup, mLayoutParams, index, webView, webLayout, jsInteractiveOffer);
        }
    }

    /**
     * -----------------------------------------GeneralBuilder---------------------------------------------------------
     */
    public static final class GeneralBuilder {
        private boolean mIsNeedDefaultProgress;
        private Activity mActivity;
        private Fragment mFragment;
        private ViewGroup mViewGroup;
        private IJsInteractiveOffer mJsInteractiveOffer;
        /**
         * Indicators start enabled, so among the indicator methods only closeIndicator() turns
         * them off.
         */
        private boolean mEnableIndicator = true;
        private IWebCreator mWebCreator;
        private IUrlLoader mUrlLoader;
        private IWebLifeCycle mWebLifeCycle;
        private IHeaderView mHeaderView;
        private ViewGroup.LayoutParams mLayoutParams = null;
        /**
         * -1 marks unset values: mIndex stays -1 unless the three-argument setGeneralWebParent is
         * used, and mIndicatorColor and mHeight stay -1 unless a useDefaultIndicator overload
         * supplies them. These values go straight to DefaultWebCreator.
         */
        private int mIndex = -1;
        private int mIndicatorColor = -1;
        private int mHeight = -1;
        private int mTag = -1;

        private BaseIndicatorView mBaseIndicatorView;
        private IWebLayout mWebLayout = null;
        private WebView mWebView;

        public GeneralBuilder(@NonNull Activity mActivity) {
            this.mActivity = mActivity;
            mTag = ACTIVITY_TAG;
        }

        public GeneralBuilder(@NonNull Activity mActivity, @NonNull Fragment mFragment) {
            this.mActivity = mActivity;
            this.mFragment = mFragment;
            mTag = FRAGMENT_TAG;
        }


        /**
         * These two overloads are GeneralBuilder's only route to the next stage, so a parent
         * ViewGroup and layout params are always recorded before an indicator is chosen.
         */
        public DefaultBuilder setGeneralWebParent(@NonNull ViewGroup mViewGroup, @NonNull ViewGroup.LayoutParams mLayoutParams) {
            this.mViewGroup = mViewGroup;
            this.mLayoutParams = mLayoutParams;
            return new DefaultBuilder(this);
        }

        public DefaultBuilder setGeneralWebParent(@NonNull ViewGroup mViewGroup, int index, @NonNull ViewGroup.LayoutParams mLayoutParams) {
            this.mViewGroup = mViewGroup;
            this.mLayoutParams = mLayoutParams;
            this.mIndex = index;
            return new DefaultBuilder(this);
        }

        /**
         * build GeneralWeb
         */
        private PreGeneralWeb buildGeneralWeb() {
            // Only the fragment path checks for a missing parent; in activity mode a null
            // ViewGroup reaches the web creator unchecked.
            if (mTag == FRAGMENT_TAG) {// fragment GeneralWeb
                if (mViewGroup == null) {
                    throw new NullPointerException("ViewGroup is null,Please check your parameters .");
                }
            }
            return new PreGeneralWeb(new GeneralWeb(this));
        }
    }

    /**
     * -----------------------------------------DefaultBuilder---------------------------------------------------------
     */
    public static class DefaultBuilder {
        private GeneralBuilder mGeneralBuilder = null;

        public DefaultBuilder(GeneralBuilder generalBuilder) {
            this.mGeneralBuilder = generalBuilder;
        }

        /**
         * Leaves mEnableIndicator untouched and relies on its default of true.
         */
        public CommonBuilder useDefaultIndicator(@ColorInt int color, int height) {
            mGeneralBuilder.mIndicatorColor = color;
            mGeneralBuilder.mHeight = height;
            return new CommonBuilder(mGeneralBuilder);
        }

        public CommonBuilder useDefaultIndicator(@ColorInt int color) {
            mGeneralBuilder.mEnableIndicator = true;
            mGeneralBuilder.mIndicatorColor = color;
            return new CommonBuilder(mGeneralBuilder);
        }

        public CommonBuilder useDefaultIndicator() {
            mGeneralBuilder.mEnableIndicator = true;
            return new CommonBuilder(mGeneralBuilder);
        }

        /**
         * A null argument still enables the indicator but does not assign mBaseIndicatorView.
         * Unless it was set earlier, configWebCreator then takes its color-and-height branch.
         */
        public CommonBuilder setCustomIndicator(@NonNull BaseIndicatorView indicator) {
            if (indicator != null) {
                mGeneralBuilder.mEnableIndicator = true;
                mGeneralBuilder.mBaseIndicatorView = indicator;
                mGeneralBuilder.mIsNeedDefaultProgress = false;
            } else {
                mGeneralBuilder.mEnableIndicator = true;
                mGeneralBuilder.mIsNeedDefaultProgress = true;
            }
            return new CommonBuilder(mGeneralBuilder);
        }

        /**
         * With mEnableIndicator false, configWebCreator takes its no-indicator branch whatever
         * color, height or custom view was set before.
         */
        public CommonBuilder closeIndicator() {
            mGeneralBuilder.mEnableIndicator = false;
            mGeneralBuilder.mIndicatorColor = -1;
            mGeneralBuilder.mHeight = -1;
            return new CommonBuilder(mGeneralBuilder);
        }
    }

    /**
     * -----------------------------------------CommonBuilder---------------------------------------------------------
     */
    public static class CommonBuilder {
        private GeneralBuilder mGeneralBuilder;

        /**
         * 构造方法
         */
        public CommonBuilder(GeneralBuilder generalBuilder) {
            this.mGeneralBuilder = generalBuilder;
        }

        /**
         * 设置 IUrlLoader
         */
        public CommonBuilder setUrlLoader(@Nullable IUrlLoader urlLoader) {
            mGeneralBuilder.mUrlLoader = urlLoader;
            return this;
        }

        public CommonBuilder setWebLifeCycle(@Nullable IWebLifeCycle webLifeCycle) {
            mGeneralBuilder.mWebLifeCycle = webLifeCycle;
            return this;
        }

        public CommonBuilder setJsInteractiveOffer(@Nullable IJsInteractiveOffer jsInteractiveOffer) {
            mGeneralBuilder.mJsInteractiveOffer = jsInteractiveOffer;
            return this;
        }

        public CommonBuilder setWebLayout(@Nullable IWebLayout webLayout) {
            mGeneralBuilder.mWebLayout = webLayout;
            return this;
        }

        /**
         * This WebView is forwarded to DefaultWebCreator and is not used when the builder already
         * holds an IWebCreator.
         */
        public CommonBuilder setWebView(@Nullable WebView webView) {
            mGeneralBuilder.mWebView = webView;
            return this;
        }

        public CommonBuilder setHeaderView(@Nullable IHeaderView header) {
            mGeneralBuilder.mHeaderView = header;
            return this;
        }

        /**
         * The GeneralWeb and its default components are created here, before any URL is loaded.
         */
        public PreGeneralWeb createGeneralWeb() {
            return mGeneralBuilder.buildGeneralWeb();
        }
    }

    public static class PreGeneralWeb {

        /**
         * Guards ready() so that GeneralWeb.ready() runs at most once per wrapper, whether it is
         * reached through ready(), get() or go().
         */
        private boolean isReady = false;
        private GeneralWeb mGeneralWeb;

        PreGeneralWeb(GeneralWeb mGeneralWeb) {
            this.mGeneralWeb = mGeneralWeb;
        }

        public PreGeneralWeb ready() {
            if (!isReady) {
                mGeneralWeb.ready();
                isReady = true;
            }
            return this;
        }

        public GeneralWeb get() {
            ready();
            return mGeneralWeb;
        }

        /**
         * Passes null headers, so this call behaves like go(url, null).
         */
        public GeneralWeb go(@Nullable String url) {
            if (!isReady) {
                ready();
            }
            return mGeneralWeb.go(url, null);
        }

        public GeneralWeb go(@Nullable String url, Map<String, String> headers) {
            if (!isReady) {
                ready();
            }
            return mGeneralWeb.go(url, headers);
        }

    }

    /**
     * Loads through the IUrlLoader chosen in the constructor and returns this instance so the
     * caller keeps a handle.
     */
    private GeneralWeb go(String url, Map<String, String> headers) {
        this.getUrlLoader().loadUrl(url, headers);
        return this;
    }

    /**
     * Returns the instance without further work; PreGeneralWeb only records whether it has been
     * called.
     */
    private GeneralWeb ready() {
        return this;
    }
}

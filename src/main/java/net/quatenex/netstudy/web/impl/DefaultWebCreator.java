/*
 * Builds a page's view tree on demand. The constructors only record the parent, its layout params,
 * the insert index and the content source, which is a custom web layout, a supplied WebView, or
 * neither, and whether a progress indicator is wanted. The first create() builds the container,
 * fills it, stacks the indicator over the content and inserts the container into the parent. Later
 * calls return at once, and the getters hold meaningful values only after that first call. The
 * indicator is also handed to the WebView when that view is a LollipopFixedWebView, so progress
 * calls on the view drive it.
 */
package net.quatenex.netstudy.web.impl;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import net.quatenex.netstudy.web.interfaces.IIndicator;
import net.quatenex.netstudy.web.interfaces.IJsInteractiveOffer;
import net.quatenex.netstudy.web.interfaces.IWebCreator;
import net.quatenex.netstudy.web.interfaces.IWebLayout;
import net.quatenex.netstudy.web.interfaces.IWebView;
import net.quatenex.netstudy.web.view.BaseIndicatorView;
import net.quatenex.netstudy.web.view.GeneralWebView;
import net.quatenex.netstudy.web.view.LollipopFixedWebView;
import net.quatenex.netstudy.web.view.WebParentLayout;

/**
 * Builds the page once, on the first create(): a WebParentLayout (added to the parent at index)
 * holding the web layout (or the WebView) and, when on, the progress indicator over it.
 */
public class DefaultWebCreator implements IWebCreator {

    private final Activity activity;
    private final ViewGroup viewGroup;
    private final ViewGroup.LayoutParams layoutParams;
    private final int index;
    private final boolean enableIndicator;
    /**
     * -1 marks "not given": LineIndicator then uses its default colour, and -1 for height gives a
     * 2dp bar.
     */
    private int indicatorColor = -1;
    private int height = -1;
    /**
     * Stays null when the indicator is disabled, so offer() then returns null.
     */
    private BaseIndicatorView indicatorView;
    private WebView webView;
    private final IWebLayout webLayout;
    private final IJsInteractiveOffer jsInteractiveOffer;
    private WebParentLayout webParentLayout;
    private boolean created;

    public DefaultWebCreator(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams lp, int index,
                             BaseIndicatorView indicatorView, WebView webView, IWebLayout webLayout, IJsInteractiveOffer jsInteractiveOffer) {
        this(activity, viewGroup, lp, index, true, webView, webLayout, jsInteractiveOffer);
        // Set after the delegated constructor, which enables the indicator. If this is null,
        // create() builds a LineIndicator with the default colour and height.
        this.indicatorView = indicatorView;
    }

    public DefaultWebCreator(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams lp, int index,
                             int indicatorColor, int height, WebView webView, IWebLayout webLayout, IJsInteractiveOffer jsInteractiveOffer) {
        this(activity, viewGroup, lp, index, true, webView, webLayout, jsInteractiveOffer);
        this.indicatorColor = indicatorColor;
        this.height = height;
    }

    public DefaultWebCreator(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams lp, int index,
                             WebView webView, IWebLayout webLayout, IJsInteractiveOffer jsInteractiveOffer) {
        // This constructor turns the indicator off entirely.
        this(activity, viewGroup, lp, index, false, webView, webLayout, jsInteractiveOffer);
    }

    private DefaultWebCreator(Activity activity, ViewGroup viewGroup, ViewGroup.LayoutParams lp, int index, boolean enableIndicator,
                              WebView webView, IWebLayout webLayout, IJsInteractiveOffer jsInteractiveOffer) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.layoutParams = lp;
        this.index = index;
        this.enableIndicator = enableIndicator;
        this.webView = webView;
        this.webLayout = webLayout;
        this.jsInteractiveOffer = jsInteractiveOffer;
    }

    @Override
    public IWebCreator create() {
        // Keeps a second container from being built and inserted into the parent.
        if (created) {
            return this;
        }
        created = true;
        webParentLayout = new WebParentLayout(activity);
        if (webLayout != null) {
            // With a web layout, any WebView passed in is replaced by the layout's own, and
            // jsInteractiveOffer is not used.
            webView = webLayout.getWebView();
            webParentLayout.addView(webLayout.getLayout(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            if (webView == null) {
                // Only a WebView built here gets the JS bridge prepared; a supplied WebView is
                // added as it is.
                webView = new GeneralWebView(activity);
                if (jsInteractiveOffer != null) {
                    ((IWebView) webView).prepare(jsInteractiveOffer);
                }
            }
            webParentLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (enableIndicator) {
            if (indicatorView == null) {
                indicatorView = new LineIndicator(activity, indicatorColor, height);
            }
            // Added after the content so the FrameLayout draws it on top, using the layout params
            // the indicator supplies.
            webParentLayout.addView(indicatorView, indicatorView.offerLayoutParams());
            if (webView instanceof LollipopFixedWebView) {
                ((LollipopFixedWebView) webView).setIndicator(indicatorView);
            }
        }
        if (viewGroup != null) {
            // With no parent, the container stays detached and the caller must place
            // getWebParentLayout() itself.
            viewGroup.addView(webParentLayout, index, layoutParams);
        }
        if (webLayout != null) {
            // Called last, once the layout is inside the container and, if a parent was given, in
            // the view tree.
            webLayout.attachedView();
        }
        return this;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public FrameLayout getWebParentLayout() {
        return webParentLayout;
    }

    @Override
    public IIndicator offer() {
        return indicatorView;
    }

    /**
     * Default indicator: a bar along the top whose width follows the load progress.
     */
    private static class LineIndicator extends BaseIndicatorView {
        private final Paint paint = new Paint();
        private final int barHeight;
        private int progress;

        LineIndicator(Activity activity, int color, int height) {
            super(activity);
            // With -1 the fixed default colour is used; otherwise the given ARGB colour is used.
            paint.setColor(color == -1 ? 0xFF1AA7FF : color);
            // The default bar is 2dp tall, which is 6 px at density 3.
            barHeight = height == -1 ? (int) (2 * activity.getResources().getDisplayMetrics().density) : height;
            // Clears the will-not-draw flag so that onDraw runs and the bar is painted.
            setWillNotDraw(false);
        }

        @Override
        public void show() {
            setVisibility(VISIBLE);
        }

        @Override
        public void hide() {
            setVisibility(GONE);
        }

        @Override
        public void reset() {
            setProgress(0);
        }

        @Override
        public void setProgress(int newProgress) {
            progress = newProgress;
            // Redraws at the new width; values are read on a 0..100 scale.
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The bar's width is the progress share of the view's width: 40 on a 1080 px view
            // fills 432 px.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        }

        @Override
        public FrameLayout.LayoutParams offerLayoutParams() {
            // Full width and barHeight tall; the FrameLayout's default gravity places it at the
            // top.
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight);
        }
    }
}

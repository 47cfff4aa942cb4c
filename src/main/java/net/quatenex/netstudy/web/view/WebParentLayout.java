/*
 * A FrameLayout that holds one replaceable error view over its other children, hidden until a
 * main-frame load error is reported.
 */
package net.quatenex.netstudy.web.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the web layout and, over it, the error view shown when the main page fails to load.
 */
public class WebParentLayout extends FrameLayout {

    private View errorView;

    public WebParentLayout(Context context) {
        super(context);
    }

    public void setErrorView(View errorView) {
        if (this.errorView != null) {
            // Any previous error view is removed, so at most one is held.
            removeView(this.errorView);
        }
        this.errorView = errorView;
        // addView throws if the view still has a parent, so it is detached first.
        if (errorView.getParent() instanceof ViewGroup) {
            ((ViewGroup) errorView.getParent()).removeView(errorView);
        }
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorView.setVisibility(GONE);
    }

    public void showPageMainFrameError() {
        if (errorView != null) {
            errorView.setVisibility(VISIBLE);
            // Views added after the error view would draw over it; bringing it to the front keeps
            // it on top, for example above the progress indicator.
            errorView.bringToFront();
        }
    }

    public void hideErrorLayout() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }
}

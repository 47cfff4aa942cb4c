/*
 * Builds a WebView and its FrameLayout parent. create returns an IWebCreator, so the getters can
 * be chained after it, and offer comes from the raw IWebIndicator.
 */
package net.quatenex.netstudy.web.interfaces;

import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * <p>
 * 描述: 包含创建的接口
 * </p>
 */
public interface IWebCreator extends IWebIndicator {

    IWebCreator create();

    WebView getWebView();

    FrameLayout getWebParentLayout();

}

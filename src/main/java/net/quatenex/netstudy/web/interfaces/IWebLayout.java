/*
 * Pairs a WebView of type T with its container of type V. The container is declared non-null, but
 * the WebView may be null.
 */
package net.quatenex.netstudy.web.interfaces;

import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>
 * 描述:布局接口
 * </p>
 */
public interface IWebLayout<T extends WebView, V extends ViewGroup> {

    @Nullable
    T getWebView();

    @NonNull
    V getLayout();

    void attachedView();

}

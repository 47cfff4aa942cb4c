/*
 * Supplies FrameLayout layout parameters typed to any FrameLayout.LayoutParams subclass.
 */
package net.quatenex.netstudy.web.interfaces;

import android.widget.FrameLayout;

/**
 * <p>
 * 描述:布局参数提供
 * </p>
 */
public interface ILayoutParamsOffer<T extends FrameLayout.LayoutParams> {

    T offerLayoutParams();

}

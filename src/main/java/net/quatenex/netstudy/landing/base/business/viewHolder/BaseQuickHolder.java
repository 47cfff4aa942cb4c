/*
 * Extends the quick adapter's view holder with an abstract bindData hook, so each subclass fills
 * its own views from a bean and its adapter position.
 */
package net.quatenex.netstudy.landing.base.business.viewHolder;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Holder that binds its own bean.
 */
public abstract class BaseQuickHolder<T> extends BaseViewHolder {

    public BaseQuickHolder(View view) {
        super(view);
    }

    public abstract void bindData(T bean, int position);
}

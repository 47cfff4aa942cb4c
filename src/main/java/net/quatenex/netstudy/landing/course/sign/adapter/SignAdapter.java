/*
 * Lists SignBean marks and hands each row to SignHolder.bindData, using the context given at
 * construction. Unlike the lesson adapter, it sets no row click handling. The empty view and the
 * footer are each created once and then reused.
 */
package net.quatenex.netstudy.landing.course.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.sign.bean.SignBean;

public class SignAdapter extends BaseQuickAdapter<SignBean, SignHolder> {

    Context context;
    private SpecialView emptyView;
    private View footerView;


    public SignAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(SignHolder helper, final SignBean resultBean) {
        helper.bindData(resultBean,context);
    }

    /**
     * The view is created only on the first call, with that call's context; later calls just
     * reattach the same view.
     */
    public void showEmptyView(Context context) {
        if (emptyView == null) {
            emptyView = new SpecialView(context);
            emptyView.showEmpty(R.mipmap.ldkt_common_img_empty_material, null, "还没有标签哦", null);
        }

        setEmptyView(emptyView);
    }

    /**
     * 底部补齐效果
     *
     * @param context
     */
    public void showFooterView(Context context) {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.ldkt_common_item_foot, null, false);
        }
        // Removing all footer children first means repeated calls leave a single footer instead of
        // piling up copies.
        if (getFooterLayout() != null)
            getFooterLayout().removeAllViews();
        addFooterView(footerView);
    }
}

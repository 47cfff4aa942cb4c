/*
 * Supplies exam rows to a BaseQuickAdapter list, handing each row's drawing to ExamHolder, and
 * manages the list's empty and footer views. Both views are created on first request and reused on
 * later calls. The header view passed in is bound into an ExamSubHolder at construction.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.quatenex.netstudy.landing.base.business.exam.ExamBean;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.phone.R;

public class ExamAdapter extends BaseQuickAdapter<ExamBean, ExamHolder> {
    private View headerView, footerView;
    private SpecialView emptyView;
    private final ExamSubHolder headerHolder;

    public ExamAdapter(int layoutResId, View headerView) {
        super(layoutResId);
        this.headerView = headerView;
        headerHolder = new ExamSubHolder(headerView);
    }

    @Override
    protected void convert(ExamHolder holder, ExamBean item) {
        // The holder's current adapter position is passed along with the item, since convert
        // itself receives no position.
        holder.bindData(item, holder.getAdapterPosition());
    }

    public void showEmptyView(Context context) {
        // Built only once, so repeated calls reattach the same view with its listener.
        if (emptyView == null) {
            emptyView = new SpecialView(context);
            emptyView.showEmpty(R.mipmap.ldkt_common_img_empty_exam, null, "没有可以练习的练习", "");
            emptyView.setSpecialViewListener(new SpecialView.SpecialViewListener() {
                @Override
                public void onOperatorBtnClicked() {
                    RoutePageUtil.navHome();
                }
            });
        }
        setEmptyView(emptyView);
    }

    public void showFooterView(Context context) {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.ldkt_common_item_foot, null, false);
        }
        // Clearing the footer container first keeps repeated calls from stacking copies of the
        // footer; the container may still be null before any footer has been added.
        if (getFooterLayout() != null)
            getFooterLayout().removeAllViews();
        addFooterView(footerView);
    }

}

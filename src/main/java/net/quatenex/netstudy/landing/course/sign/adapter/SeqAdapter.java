/*
 * Lists a course's lesson sequences. Each CourseTimesBean row is drawn by SeqHolder.bindData, and
 * tapping a row opens the sign page for that course and the row's seq. The adapter builds its
 * empty-state view and its footer lazily and reuses the same instances on later calls.
 */
package net.quatenex.netstudy.landing.course.sign.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimesBean;

public class SeqAdapter extends BaseQuickAdapter<CourseTimesBean, SeqHolder> {

    Context context;
    private SpecialView emptyView;
    private View footerView;

    public SeqAdapter(int layoutResId, Context context, long courseId) {
        super(layoutResId);
        this.context = context;
        // courseId is captured by the listener, so every row in this adapter opens the sign page
        // of the one course passed to the constructor.
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseTimesBean resultBean = (CourseTimesBean) adapter.getData().get(position);
                RoutePageUtil.startSign(context,courseId,resultBean.getSeq());
            }
        });
    }

    @Override
    protected void convert(SeqHolder helper, final CourseTimesBean resultBean) {
        helper.bindData(resultBean,context);
    }

    /**
     * The view is built only on the first call and reused afterwards, so the context argument
     * matters only on that first call.
     */
    public void showEmptyView(Context context) {
        if (emptyView == null) {
            emptyView = new SpecialView(context);
            emptyView.showEmpty(R.mipmap.ldkt_common_img_empty_material, null, "还没有课次哦", null);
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
        // Clearing the footer container first keeps repeated calls from stacking the same footer
        // view more than once.
        if (getFooterLayout() != null)
            getFooterLayout().removeAllViews();
        addFooterView(footerView);
    }
}

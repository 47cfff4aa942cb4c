/*
 * Binds a mixed list of CourseTimesShowBean rows to three layouts picked by each row's item type:
 * type 0 shows a title, type 1 hands the row to a LearnDetailHolder, and type 2 opens an accounts
 * web page when tapped. The setters store purchase settings: trial flag, audition count, fission
 * flag, price and order type. convert passes them to every type-1 row, so new values only show on
 * rows bound after they are set. The empty view and footer view are built once and then reused.
 */
package net.quatenex.netstudy.landing.course.detail.learn.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.detail.learn.bean.CourseTimesShowBean;

/**
 * 课程-适配器
 */

public class LearnDetailAdapter extends BaseMultiItemQuickAdapter<CourseTimesShowBean, BaseViewHolder> {

    private SpecialView emptyView; //空页面
    private View footerView;

    private long courseId;

    private boolean hasTry;
    private int auditionTimes;
    private boolean hasFission;   //是否裂变
    private float price;    //钱
    private int orderType;  //订单类型

    /**
     * Registers which layout each item type uses; the type number comes from the bean, so a bean
     * whose type is not 0, 1 or 2 has no layout here.
     */
    public LearnDetailAdapter(List<CourseTimesShowBean> data, long id) {
        super(data);
        this.courseId = id;
        addItemType(0, R.layout.ldkt_course_item_learn_detail_head);
        addItemType(1, R.layout.ldkt_course_item_learn_detail);
        addItemType(2, R.layout.ldkt_course_item_learn_detail_header);

    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTimesShowBean item) {

        int itemType = helper.getItemViewType();
        switch (itemType){
            case 0:
                //标题
                helper.setText(R.id.tv_seq_name,item.getTitle());
                break;
            case 1:
                //课程
                LearnDetailHolder holder = new LearnDetailHolder(helper.itemView);
                holder.bindData(item.getData(),courseId, hasTry,auditionTimes,hasFission,
                        price, orderType);
                break;
            case 2:
                // The listener is set again on every bind, replacing the previous one. The view's
                // context must be an Activity, or the cast fails.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = DomainUtil.getPage("/h5/assist/accounts");
                        RoutePageUtil.openUrl((Activity) view.getContext(), url, "",1);
                    }
                });
                break;
        }
    }

    /**
     * The context is only used the first time; later calls reuse the same empty view.
     */
    public void showEmptyView(Context context) {
        if (emptyView == null) {
            emptyView = new SpecialView(context);
            emptyView.showEmpty(R.mipmap.ldkt_common_img_empty_course, null, "暂无课次", null);
        }
        setEmptyView(emptyView);
    }

    public void showFooterView(Context context) {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.ldkt_common_item_foot, null, false);
        }
        // Removing whatever the footer layout holds before adding keeps exactly one footer, even
        // when this is called repeatedly.
        if(getFooterLayout()!=null){//防止添加多次
            getFooterLayout().removeAllViews();
        }
        addFooterView(footerView);
    }

    /**
     * None of these setters refreshes the list; rows already on screen keep the old values until
     * they are bound again.
     */
    public void setHasTry(boolean hasTry) {
        this.hasTry = hasTry;
    }

    public void setAuditionTimes(int auditionTimes) {
        this.auditionTimes = auditionTimes;
    }

    public void setHasFission(boolean hasFission) {
        this.hasFission = hasFission;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
}

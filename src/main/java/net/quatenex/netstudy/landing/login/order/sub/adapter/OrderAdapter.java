/*
 * Binds each order in a RecyclerView list to a row showing its time, total, status, nested course
 * entries and whichever action buttons apply, and handles taps on those buttons. initData fills a
 * row, building the course block by hand from getCourseView and getItemLine. setListener installs
 * one child-click handler that reads the tapped order from mData by position. Cancelling goes
 * through a confirm dialog into OrderModel, and on success the ListRefreshListener, if one is set,
 * is asked to reload. The ldsourcetype given to the constructor is carried into the detail URL and
 * the pay call.
 */
package net.quatenex.netstudy.landing.login.order.sub.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.adapter.brvah.BaseBrvahAdapter;
import net.quatenex.netstudy.landing.base.business.ListRefreshListener;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.UmengMockUtil;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.order.sub.OrderModel;
import net.quatenex.netstudy.landing.login.util.response.OrderResponse;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.web.nav.NavUtil;
import net.quatenex.netstudy.web.nav.bean.NavBean;

/**
 * Describe: 订单列表适配器
 */
public class OrderAdapter extends BaseBrvahAdapter<OrderResponse.DataBeanX.DataBean, BaseViewHolder> {
    /**
     * Optional and set through setListener(ListRefreshListener); it is consulted only after a
     * successful cancel, so leaving it null just skips the reload.
     */
    ListRefreshListener listener;
    /**
     * One model per adapter, used both for cancelling an order and for starting payment.
     */
    private OrderModel orderModel = new OrderModel();
    /**
     * Fixed at construction; it is appended as an ldsourcetype query parameter when opening order
     * detail and is handed to gotoPay.
     */
    private String ldsourcetype;

    public void setListener(ListRefreshListener listener) {
        this.listener = listener;
    }

    public OrderAdapter(List<OrderResponse.DataBeanX.DataBean> data, Context context,String ldsourcetype) {
        super(R.layout.ldkt_login_item_order, data, context);
        this.ldsourcetype=ldsourcetype;
    }


    @Override
    protected void initData(BaseViewHolder helper, OrderResponse.DataBeanX.DataBean item) {
        helper.setText(R.id.tv_order_time, item.getCreationTimeStr());
        // The range 0 to 4 covers exactly the four characters of the "总计:¥" prefix, so the span
        // applies to the label and leaves the price after it untouched.
        helper.setText(R.id.tv_amount, TextSpannableUtil.getSizeSP("总计:¥" + item.getPriceStr(), 11, 0, 4));
        helper.setText(R.id.tv_order_status, item.getStatusTxt());
        helper.setTextColor(R.id.tv_order_status, mContext.getResources().getColor(item.getStatusColor()));
        // The divider and the operation bar show when the order can be operated on or has
        // logistics; with neither, the whole bottom area is gone.
        helper.setGone(R.id.view_line, item.isCanOperate() || item.isShowLogistics());
        helper.setGone(R.id.rl_operate, item.isCanOperate() || item.isShowLogistics());
        helper.setGone(R.id.tv_cancel_order, item.isCanOperate());
        helper.setGone(R.id.tv_pay_now, item.isCanOperate());
        helper.setGone(R.id.tv_pay_now, !item.isOrderPayOverTime());
        helper.setText(R.id.tv_notice, item.getOrderShowStatus());
        helper.setGone(R.id.tv_show_path, item.isShowLogistics());
        helper.setGone(R.id.tv_pay_now, !item.isShowLogistics());

        // These ids are only registered as clickable here; what each one does is decided in the
        // single handler set up in setListener.
        helper.addOnClickListener(R.id.cl_root);
        helper.addOnClickListener(R.id.tv_cancel_order);
        helper.addOnClickListener(R.id.tv_pay_now);
        helper.addOnClickListener(R.id.tv_show_path);
        LinearLayout view = helper.getView(R.id.ll_course);

        // Rows are recycled, so course views added for an earlier bound order must be cleared
        // before this order's are added.
        view.removeAllViews();
        if (!ValidateUtil.isEmpty(item.getOrderDetailList())) {
            for (int i = 0; i < item.getOrderDetailList().size(); i++) {
                view.addView(getCourseView(item.getOrderDetailList().get(i)));
                // A divider goes only between entries: three courses produce course, line, course,
                // line, course, with nothing after the last.
                if (i < item.getOrderDetailList().size() - 1) {
                    view.addView(getItemLine());
                }
            }
        }
    }

    @Override
    protected void setListener(BaseViewHolder helper, OrderResponse.DataBeanX.DataBean item) {
        // setOnItemChildClickListener holds one listener for the whole adapter, so each call
        // replaces the previous one; the handler ignores the item argument and looks the order up
        // in mData by the position the click reports.
        this.setOnItemChildClickListener((adapter, view, position) -> {
            // The same map, holding only the order id, is sent with whichever analytics event the
            // tapped view triggers.
            Map<String, Object> map = new HashMap<>();
            String orderId = mData.get(position).getOrderId();
            map.put("orderId", orderId);
            if (view.getId() == R.id.cl_root) {
                UmengMockUtil.eventUpload(mContext, "see_order_detail_click", map);
                NavBean navBean = NavUtil.getNavBean("/app/order/orderDetail");
                // The detail URL gets orderId and then ldsourcetype appended through
                // UrlUtil.addParams, while the NavBean is looked up from the bare path.
                String newUrl = UrlUtil.addParams("/app/order/orderDetail", "orderId=" + mData.get(position).getOrderId());
                newUrl = UrlUtil.addParams(newUrl, "ldsourcetype=" + ldsourcetype);
                RoutePageUtil.navPage((Activity) mContext, navBean, newUrl, null);
            }
            if (view.getId() == R.id.tv_cancel_order) {
                UmengMockUtil.eventUpload(mContext, "cancel_order_click", map);
                cancelOrder(orderId);
            }
            // The first two checks are separate ifs and the last two form an if/else chain; a view
            // has a single id, so only one branch runs per tap.
            if (view.getId() == R.id.tv_show_path) {
                UmengMockUtil.eventUpload(mContext, "show_path", map);
                NavBean navBean = NavUtil.getNavBean("/h5/order/logistics");
                String newUrl = UrlUtil.addParams("/h5/order/logistics", "id=" + orderId);
                RoutePageUtil.navPage((Activity) mContext, navBean, newUrl, null);
            } else if (view.getId() == R.id.tv_pay_now) {
                UmengMockUtil.eventUpload(mContext, "pay_order_click", map);
                // Payment is given the order's raw getPrice value, not the formatted getPriceStr
                // shown in the row.
                orderModel.gotoPay((Activity) mContext, mData.get(position).getOrderId(), mData.get(position).getPrice(),ldsourcetype);
            }
        });
    }


    private void cancelOrder(String orderId){
        // Nothing is sent until the user confirms the dialog; the confirm callback then starts the
        // cancel request.
        ToastUtil.showConfirm(mContext, "", "确定取消该订单吗？", v -> orderModel.cancelOrder(orderId, new BaseApiListener() {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.showToast(mContext, "订单取消成功");
                if (OrderAdapter.this.listener != null) {
                    // Passes -1 to refresh; what that value selects is decided by the
                    // ListRefreshListener implementation.
                    OrderAdapter.this.listener.refresh(-1);
                }
            }

            @Override
            public void onFail(String data) {
                LogUtil.debug(">>>",data);
                // Failure text may carry a code and a message joined by "&&". split with limit -1
                // keeps trailing empty pieces, so args[1] exists even for "4002&&", which gives
                // ["4002", ""] and falls back to "订单取消失败". "4002&&已发货" shows 已发货 in an alert, and
                // any other code shows its message as an error.
                if (data.contains("&&")){
                    String[] args=data.split("&&", -1);
                    if ("4002".equals(args[0])){
                        ToastUtil.showAlert(mContext,"提示",ValidateUtil.isBlank(args[1]) ? "订单取消失败" : args[1]);
                    }else {
                        ToastUtil.showError(mContext, ValidateUtil.isBlank(args[1]) ? "订单取消失败" : args[1]);
                    }

                }else {
                    // Without the separator the whole text is shown, or the default message when
                    // the text is blank.
                    ToastUtil.showError(mContext, ValidateUtil.isBlank(data) ? "订单取消失败" : data);
                }

            }
        }));
    }

    private View getCourseView(OrderResponse.DataBeanX.DataBean.OrderDetailListBean orderDetailListBean) {
        // The view is inflated with no parent, so the XML root's layout params are dropped, and
        // the LinearLayout applies its own defaults when the view is added.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ldkt_login_item_order_couse, null, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        TextView tvCourseStatus = view.findViewById(R.id.tv_course_status);
        TextView tvOriginalPrice = view.findViewById(R.id.tv_original_price);
        String tag = orderDetailListBean.getCourse().getSubjectName();
        // When a subject name exists it is prefixed to the course name and styled from 0 to its
        // length. For example, subject 数学 with course X gives 数学X, with the background span over
        // the first two characters.
        if (!ValidateUtil.isBlank(tag)) {
            tvTitle.setText(TextSpannableUtil.getBgSP(tag + orderDetailListBean.getCourse().getCourseName(), mContext.getResources().getColor(R.color.ldkt_common_tag_gray), mContext.getResources().getColor(R.color.ldkt_common_white), UiUtil.getDimension(R.dimen.ldkt_common_font_11), 0, tag.length()));
        } else {
            tvTitle.setText(orderDetailListBean.getCourse().getCourseName());
        }
        tvDesc.setText(orderDetailListBean.getCourse().getShowCourseTimeAndTeacher());
        tvOriginalPrice.setText("¥" + orderDetailListBean.getPriceStr());
        // A null or blank quit message becomes an empty string rather than being passed to
        // setText.
        tvCourseStatus.setText(ValidateUtil.isBlank(orderDetailListBean.getOrderQuitMsg()) ? "" : orderDetailListBean.getOrderQuitMsg());

        return view;
    }

    private View getItemLine() {
        View line = new View(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, UiUtil.dp2px(0.5f));
        params.topMargin = UiUtil.dp2px(10);
        line.setLayoutParams(params);
        line.setBackgroundColor(mContext.getResources().getColor(R.color.ldkt_common_line_ee));

        return line;
    }
}

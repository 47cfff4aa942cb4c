package net.quatenex.netstudy.landing.login.order.sub;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseView;
import net.quatenex.netstudy.landing.login.util.response.OrderResponse;

/**
 * Callbacks the orders presenter uses to deliver results to its view: a first page, a further
 * page, an empty result or a failure message. isLastPage tells the view whether to stop offering
 * load-more.
 */
interface IOrdersView extends BaseView {
    /**
     * func: 获取订单list
     */
    void getOrderList(boolean isLastPage, List<OrderResponse.DataBeanX.DataBean> orderBeanList);

    void getOrderMore(boolean isLastPage, List<OrderResponse.DataBeanX.DataBean> orderBeanList);

    void getOrderEmpty(String message);

    void getOrderListFail(String message);
}

/*
 * Tracks paging for one order list and turns OrderModel responses into IOrdersView calls.
 * getOrders resets to page 1 and getMoreOrders moves to the next page. Both then call loadOrders,
 * which records whether the request is a load-more so the callback can choose between getOrderMore
 * and getOrderList or getOrderEmpty. When a load-more fails, the page counter goes back one.
 */
package net.quatenex.netstudy.landing.login.order.sub;

import android.content.Context;

import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.login.util.response.OrderResponse;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

class OrdersPresenter extends BasePresenter<IOrdersView> {
    private OrderModel orderModel;
    private Context context;
    /**
     * Page to request; it starts at 1, is reset by getOrders and is raised by getMoreOrders.
     */
    private int page = 1;
    private boolean isLoadMore = false;

    public OrdersPresenter(Context context) {
        this.context = context;
        orderModel = new OrderModel();
    }

    @Override
    protected void fetchData() {

    }


    public void getOrders(int status, boolean isRefresh) {
        isLoadMore = false;
        page = 1;
        loadOrders(status);
    }

    public void getMoreOrders(int status) {
        isLoadMore = true;
        page++;
        loadOrders(status);
    }

    private void loadOrders(int status) {
        // Captured so the callback knows which kind of request it answers, even if isLoadMore
        // changes before the response arrives.
        final boolean loadMore = isLoadMore;
        orderModel.orderList(page, status, new BaseApiListener<OrderResponse>() {
            @Override
            public void onSuccess(OrderResponse response) {
                // Responses are dropped when mView is null.
                if (response != null && mView != null) {
                    if (loadMore) {
                        // Missing data gives isLastPage false and a null list, which the view
                        // skips.
                        mView.getOrderMore(response.getData() != null && response.getData().isLastPage(), response.getData() == null ? null : response.getData().getData());
                    } else {
                        // An empty first page goes straight to the empty-state callback.
                        if (response.getData() == null || ValidateUtil.isEmpty(response.getData().getData())) {
                            mView.getOrderEmpty("");
                        } else {
                            mView.getOrderList(response.getData().isLastPage(), response.getData().getData());
                        }
                    }
                }
            }

            @Override
            public void onFail(String error) {
                // roll back the page that failed to load
                if (isLoadMore) {
                    // Example: if page 3 fails, page returns to 2, so the next load-more asks for
                    // page 3 again.
                    page--;
                }
                if (mView != null) {
                    mView.getOrderListFail(error);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

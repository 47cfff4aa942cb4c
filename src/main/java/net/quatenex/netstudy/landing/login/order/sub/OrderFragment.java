/*
 * Shows the orders for one status in a list with pull-to-refresh and load-more, plus an
 * empty-state panel. newInstance stores status and ldsourcetype as arguments, which initBundle
 * reads back. initView wires refresh and load-more to the presenter and builds the adapter over
 * orderBeanList. Presenter results come back through the IOrdersView callbacks. These switch
 * between the list and the empty panel and end the refresh layout's animations.
 */
package net.quatenex.netstudy.landing.login.order.sub;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.business.ListRefreshListener;
import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.Observe.NotifyType;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.landing.login.order.OrderEnum;
import net.quatenex.netstudy.landing.login.order.sub.adapter.OrderAdapter;
import net.quatenex.netstudy.landing.login.util.response.OrderResponse;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class OrderFragment extends BaseFragment<IOrdersView, OrdersPresenter> implements IOrdersView, ListRefreshListener {
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R2.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R2.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R2.id.text)
    TextView textView;
    @BindView(R2.id.image)
    ImageView imageView;


    /**
     * Backing list given to the adapter; a first-page result clears it and refills it in place.
     */
    private List<OrderResponse.DataBeanX.DataBean> orderBeanList = new ArrayList<>();

    private OrderAdapter orderAdapter;
    /**
     * Status code sent with each request and used in the empty message, e.g. 3 on the all tab and
     * 0 on the unfinished tab.
     */
    private int status;

    private String ldsourcetype;

    public static OrderFragment newInstance(int status,String ldsourcetype) {
        Bundle args = new Bundle();
        args.putInt("status", status);
        args.putString("ldsourcetype", ldsourcetype);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle savedInstance) {
        super.initBundle(savedInstance);
        // Keys must match those written in newInstance.
        status = savedInstance.getInt("status");
        ldsourcetype = savedInstance.getString("ldsourcetype");
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return rlRoot;
    }

    @Override
    protected NotifyType initNotifyType() {
        return NotifyType.NOTIFY_ORDER;
    }

    @Override
    public OrdersPresenter createPresenter() {
        return new OrdersPresenter(getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_login_coupons_fragment;
    }

    @Override
    public void initView() {

        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // A pull-down refresh restarts at page 1 and does not show the progress overlay.
            mPresenter.getOrders(status, true);
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Reaching the bottom asks the presenter for the next page of the same status.
            mPresenter.getMoreOrders(status);
        });
        orderAdapter = new OrderAdapter(orderBeanList, getContext(),ldsourcetype);
        orderAdapter.setRecyclerManager(recyclerView);
        orderAdapter.setListener(this);
    }

    @Override
    public void loadData() {
        // Posted to the UI thread because showProgress changes views; getActivity() must be
        // non-null at this point.
        this.getActivity().runOnUiThread(() -> {
            showProgress();
            mPresenter.getOrders(status, false);
        });
    }

    @Override
    public void getOrderList(boolean isLastPage, List<OrderResponse.DataBeanX.DataBean> orders) {
        hideProgress();
        smartRefreshLayout.finishRefresh();
        // Replaces rather than appends, because this callback always carries page 1.
        orderBeanList.clear();

        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        orderBeanList.addAll(orders);
        LogUtil.debug(">>>init order", "status==" + status);
        LogUtil.debug(">>>init order", ValidateUtil.isEmpty(orderBeanList) ? "empty" : "" + orderBeanList.size());

        orderAdapter.setNewData(orderBeanList);

        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.ldkt_common_bg_f8));
        // Fallback only: the presenter already sends empty first pages to getOrderEmpty.
        if (ValidateUtil.isEmpty(orderBeanList)) {
            getOrderEmpty("");
        } else {
            // On the last page the footer shows no-more-data; otherwise setNoMoreData(false) turns
            // load-more back on if an earlier last page had turned it off.
            if (isLastPage) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                smartRefreshLayout.setNoMoreData(false);
            }
        }

    }

    @Override
    public void getOrderMore(boolean isLastPage, List<OrderResponse.DataBeanX.DataBean> orders) {
        smartRefreshLayout.finishRefresh();
        // Null or empty pages are skipped, because the presenter passes null when the response has
        // no data.
        if (!ValidateUtil.isEmpty(orders)) {
            orderAdapter.addData(orders);
        }
        LogUtil.debug(">>>init order", "status==" + status);
        LogUtil.debug(">>>init order", ValidateUtil.isEmpty(orderBeanList) ? "empty" : "" + orderBeanList.size());

        if (isLastPage) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void getOrderEmpty(String message) {
        hideProgress();
        smartRefreshLayout.finishRefresh();
        orderBeanList.clear();
        // Replacing the adapter data with the now-empty list removes the rows from the screen.
        orderAdapter.replaceData(orderBeanList);
        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.jyt_color_white));
        emptyLayout.setVisibility(View.VISIBLE);

        imageView.setImageResource(R.mipmap.ldkt_common_img_empty_order);
        // For example, status 0 produces the unfinished label inside the message; an unknown code
        // leaves a blank where the label goes.
        textView.setText(String.format("没有%s的订单", OrderEnum.fromType(status)));

        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void getOrderListFail(String message) {
        hideProgress();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.ldkt_common_bg_f8));

        // If nothing has been shown yet, the failure falls back to the empty panel and no toast
        // appears. Otherwise the error is toasted and the load-more footer stops, so the rows
        // already loaded stay on screen.
        if (ValidateUtil.isEmpty(orderBeanList)) {
            getOrderEmpty("");
        } else {
            ToastUtil.showError(getContext(), message);
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void refresh(int pos) {
        loadData();
    }

    @Override
    public void refresh(int pos, int type) {

    }
}

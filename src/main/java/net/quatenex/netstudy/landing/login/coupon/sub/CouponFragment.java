/*
 * Shows one tab's coupons, for a status string passed in through the fragment arguments. It
 * implements ICouponsView, so CouponsPresenter calls back into it with results. A pull-to-refresh
 * reloads page one, and a load-more asks for the next page. Each callback edits couponBeanList,
 * the list the adapter was built over, and then calls notifyDataSetChanged. It also toggles
 * between the list and the empty layout and ends the refresh and load-more indicators.
 */
package net.quatenex.netstudy.landing.login.coupon.sub;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.landing.login.coupon.sub.adapter.CouponAdapter;
import net.quatenex.netstudy.landing.login.util.response.CouponResponse;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class CouponFragment extends BaseFragment<ICouponsView, CouponsPresenter> implements ICouponsView {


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

    private CouponAdapter couponAdapter;
    /**
     * Never reassigned: callbacks clear or append in place so the adapter built over it sees the
     * changes.
     */
    private List<CouponResponse.DataBeanX.DataBean> couponBeanList = new ArrayList<>();
    private String status;

    /**
     * Stores status under "status", the key initBundle reads back; CouponsActivity passes "UNUSED"
     * or "INVALID".
     */
    public static CouponFragment newInstance(String status) {
        Bundle args = new Bundle();
        args.putString("status", status);

        CouponFragment fragment = new CouponFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);

        status = bundle.getString("status");
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return rlRoot;
    }

    @Override
    public CouponsPresenter createPresenter() {
        return new CouponsPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_login_coupons_fragment;
    }

    @Override
    public void initView() {

        // Refresh restarts from page one, while load-more asks the presenter for the next page;
        // both send the same status.
        smartRefreshLayout.setOnRefreshListener(refresh -> {
            mPresenter.getCoupons(status);
        });
        smartRefreshLayout.setOnLoadMoreListener(loadMore -> {
            mPresenter.getMoreCoupons(status);
        });
        couponAdapter = new CouponAdapter(couponBeanList, getContext(), status);
        couponAdapter.setRecyclerManager(recyclerView);

    }

    @Override
    public void loadData() {
        // The progress shown here is hidden by getCouponList, getCouponEmpty or getCouponListFail,
        // whichever answers the first request.
        showProgress();
        mPresenter.getCoupons(status);
    }

    @Override
    public void getCouponList(boolean isLastPage, List<CouponResponse.DataBeanX.DataBean> couponList) {

        hideProgress();
        smartRefreshLayout.finishRefresh();
        // A first page replaces everything shown, and the list is made visible again in case an
        // earlier empty state hid it.
        couponBeanList.clear();
        couponBeanList.addAll(couponList);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        couponAdapter.notifyDataSetChanged();
        // The presenter already sends empty first pages to getCouponEmpty, so this is a second
        // guard.
        if (ValidateUtil.isEmpty(couponBeanList)) {
            getCouponEmpty("");
        } else {
            // When the first page is also the last, further load-more is turned off.
            if (isLastPage) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void getCouponMore(boolean isLastPage, List<CouponResponse.DataBeanX.DataBean> couponList) {

        smartRefreshLayout.finishRefresh();
        // An empty appended page changes nothing shown; the footer is still closed below.
        if (!ValidateUtil.isEmpty(couponList)) {
            couponBeanList.addAll(couponList);
            couponAdapter.notifyDataSetChanged();
        }

        // A last page stops load-more for good; otherwise finishLoadMore ends the footer so the
        // next one can start.
        if (isLastPage) {
            smartRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void getCouponEmpty(String message) {
        hideProgress();
        smartRefreshLayout.finishRefresh();
        couponBeanList.clear();
        couponAdapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.VISIBLE);
        // The message argument is not used; the text comes from status, e.g. "UNUSED" gives
        // "没有未使用的优惠券".
        textView.setText(String.format("没有%s的优惠券", getCouponType()));
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Maps the four known statuses to labels; any other status yields "", giving "没有的优惠券".
     */
    private String getCouponType() {

        if (status.equals("UNUSED")) {
            return "未使用";
        } else if (status.equals("USED")) {
            return "已使用";
        } else if (status.equals("TIMEOUT")) {
            return "已过期";
        } else if (status.equals("INVALID")) {
            return "已失效";
        }
        return "";
    }

    @Override
    public void getCouponListFail(String message) {
        hideProgress();
        smartRefreshLayout.finishRefresh();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // With nothing shown yet, a failed load falls back to the empty layout. Otherwise the
        // current items stay, the error is toasted and the load-more footer is closed.
        if (ValidateUtil.isEmpty(couponBeanList)) {
            getCouponEmpty("");
        } else {
            ToastUtil.showError(getContext(), message);
            smartRefreshLayout.finishLoadMore();
        }
    }
}

/*
 * Shows one tab's help entries as a vertical list. A fragment is built with newInstance, which
 * stores the tab type in its arguments, and initBundle reads it back. loadData then asks
 * HelpSubPresenter for that tab's list, passing the type as a string, and the presenter answers
 * through loadHelpSuccess or loadHelpFail. Pull-to-refresh and load-more are both switched off, so
 * the list shown comes from the request made by loadData. Page view tracking is keyed on the same
 * tab type.
 */
package net.quatenex.netstudy.landing.login.help.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.landing.login.help.adapter.HelpAdapter;
import net.quatenex.netstudy.landing.login.help.bean.HelpBean;

public class HelpFragment extends BaseFragment<IHelpSubView, HelpSubPresenter>
        implements IHelpSubView {

    @BindView(R2.id.help_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R2.id.help_refreshlayout)
    SmartRefreshLayout mRefreshLayout;

    private HelpAdapter adapter;

    private int page;
    private long tabType;

    /**
     * The tab type goes into the arguments Bundle under the key tabType, which the system keeps
     * when it re-creates the fragment; initBundle must read the same key.
     */
    public static HelpFragment newInstance(long tabType) {
        Bundle bundle = new Bundle();
        bundle.putLong("tabType", tabType);
        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle arguments) {
        tabType = arguments.getLong("tabType");
    }

    @Override
    public HelpSubPresenter createPresenter() {
        return new HelpSubPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_login_help_fragment;
    }

    @Override
    public void initView() {
        initRefresh();
        initRecyclerView();
    }

    private void initRefresh() {
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HelpAdapter(R.layout.ldkt_login_item_help);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        mPresenter.getHelpList(String.valueOf(tabType));
    }

    @Override
    public void loadHelpSuccess(List<HelpBean> helpList) {
        adapter.setNewData(helpList);
    }

    @Override
    public void loadHelpFail(String msg) {
        ToastUtil.showError(getContext(), msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end must report the same page name, so both build it from tabType; tab 3, for
        // example, becomes 3 followed by the fixed page suffix.
        MobclickAgent.onPageStart(tabType + "登录帮助页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tabType + "登录帮助页");
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return false;
    }
}

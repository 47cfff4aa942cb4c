/*
 * Screen that lists the user's saved addresses in a pull-to-refresh list and can also act as an
 * address picker. loadData and pull-to-refresh both call AddressPresenter.loadAddress, which
 * answers with exactly one of getAddressList, getAddressEmpty or getAddressListFail. Each of the
 * three hides the progress and ends the refresh, then shows either the rows or the empty layout.
 * In picking mode a row tap returns the chosen address as JSON and closes the screen. The add
 * button and the adapter's edit button both start the edit screen with request code 1116, and a
 * RESULT_OK back reloads the list.
 */
package net.quatenex.netstudy.landing.login.address;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.landing.login.address.adapter.AddressAdapter;
import net.quatenex.netstudy.landing.login.util.response.AddressResponse;
import net.quatenex.netstudy.tool.net.util.UrlUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingLogin/address")
public class AddressActivity extends BaseActivity<IAddressView, AddressPresenter> implements IAddressView {


    @BindView(R2.id.headerView)
    NativeHeaderView headerView;

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R2.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    private AddressAdapter addressAdapter;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private List<AddressResponse.DataBean.UserAddressVOsBean> addressBeanList = new ArrayList<>();
    @BindView(R2.id.empty_layout)
    LinearLayout emptyLayout;
    @Autowired
    boolean isCanSelect;

    @Autowired
    String url;
    /**
     * Stays 0 unless the url carries an addressId parameter.
     */
    private int selectAddressId;

    @Autowired
    String navCallBack;


    @Override
    protected AddressPresenter createPresenter() {
        return new AddressPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_address_activity;
    }

    @Override
    protected void initView() {
        headerView.createTitle(getString(R.string.ldkt_common_my_address));
        headerView.createBack();
        // A non-blank url overrides the isCanSelect extra. For example,
        // "...?select=true&addressId=12" gives isCanSelect true and selectAddressId 12. A url
        // without select=true turns selection off. A non-numeric addressId makes Integer.valueOf
        // throw NumberFormatException.
        if(!ValidateUtil.isBlank(url)){
            isCanSelect= "true".equals(UrlUtil.getParamByKey("select",url));
            String addressId = UrlUtil.getParamByKey("addressId", url);
            if(!ValidateUtil.isBlank(addressId)){
                selectAddressId=Integer.valueOf(addressId);
            }
        }
        // Pull-to-refresh reloads the whole list without showing the progress dialog.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(v -> mPresenter.loadAddress());

        // This runs after the url parsing because the adapter receives isCanSelect and
        // selectAddressId by value. Later changes to these fields do not reach it.
        addressAdapter=new AddressAdapter(this,addressBeanList,isCanSelect,selectAddressId);
        addressAdapter.setRecyclerManager(recyclerView);
        addressAdapter.setOnSelectListener(position -> {
            // A negative position, which RecyclerView reports for a row that is no longer laid
            // out, is ignored so that get(position) cannot fail.
            if(position>=0){
                selectAddress(position);
            }
        });
    }

    @Override
    public void loadData() {
        showProgress();
        mPresenter.loadAddress();
    }

    @Override
    public void getAddressList(List<AddressResponse.DataBean.UserAddressVOsBean> list) {
        hideProgress();
        smartRefreshLayout.finishRefresh();
        addressBeanList.clear();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.ldkt_common_bg_f8));
        addressBeanList.addAll(list);
        addressAdapter.notifyDataSetChanged();
        if(ValidateUtil.isEmpty(addressBeanList)){
            getAddressEmpty("");
        }
    }

    @SingleClick
    @OnClick(R2.id.btn_add_address)
    public void clickAddNew() {

        // editType 0 opens the edit screen for a new address. Request code 1116 must match the
        // check in onActivityResult.
        ARouterUtil.getARouterNormal("/landingLogin/addressEdit").withInt("editType", 0).navigation(this,1116);
    }

    @Override
    public void getAddressEmpty(String msg) {
        hideProgress();
        smartRefreshLayout.finishRefresh();
        addressBeanList.clear();
        addressAdapter.notifyDataSetChanged();
        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.jyt_color_white));
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

    }

    @Override
    public void getAddressListFail(String msg) {
        hideProgress();
        smartRefreshLayout.finishRefresh();
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        smartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.ldkt_common_bg_f8));
        if(ValidateUtil.isEmpty(addressBeanList)){
            getAddressEmpty("");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both add and edit use request code 1116. Any other request code, or a cancelled edit,
        // leaves the list as it is.
        if(resultCode==RESULT_OK&&requestCode==1116){
            loadData();
        }

    }


    /**
     * With navCallBack "onPick" and an address serialized as {"id":3,...}, the callBack extra
     * becomes "onPick({"id":3,...})". A blank navCallBack yields an empty string. The result is
     * RESULT_OK either way, and the screen then closes.
     */
    public void selectAddress(int position) {
        Intent intent = new Intent();
        String json = new Gson().toJson(addressBeanList.get(position));

        intent.putExtra("callBack",!ValidateUtil.isBlank(navCallBack)?navCallBack+"("+json+")":"");
        setResult(RESULT_OK,intent);
        finish();

    }
}

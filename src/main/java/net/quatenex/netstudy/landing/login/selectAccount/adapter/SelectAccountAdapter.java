/*
 * Shows a list of LoginBean accounts. Each row is inflated from the select-account item layout and
 * filled with the account's real name and user name. The constructor also keeps the type, phone,
 * access token, platform type and back type in fields.
 */
package net.quatenex.netstudy.landing.login.selectAccount.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.base.business.autoLogin.AutoLoginModel;
import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.login.R;

public class SelectAccountAdapter extends BaseQuickAdapter<LoginBean, BaseViewHolder> {

    private int type;
    private String phone, accessToken;
    private int platformType, backType;
    private AutoLoginModel loginModel;

    public SelectAccountAdapter(List<LoginBean> data, Context context, int type, String phone, String accessToken, int platformType, int backType) {
        super(R.layout.ldkt_login_item_select_account);
        this.type = type;
        this.phone = phone;
        this.accessToken = accessToken;
        this.platformType = platformType;
        this.backType = backType;
    }

    @Override
    protected void convert(BaseViewHolder helper, LoginBean item) {
        // BaseQuickAdapter calls convert once for each bound row. setText returns the holder, so
        // both labels are set in one chain.
        helper.setText(R.id.tv_name, item.getRealName())
                .setText(R.id.tv_user_name, item.getUserName());
    }
}

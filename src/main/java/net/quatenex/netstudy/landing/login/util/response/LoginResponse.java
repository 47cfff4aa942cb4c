/*
 * Response body whose data is a list of LoginBean entries, carried on top of the fields of
 * BaseResponse.
 */
package net.quatenex.netstudy.landing.login.util.response;

import java.util.ArrayList;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginBean;
import net.quatenex.netstudy.landing.base.net.BaseResponse;

public class LoginResponse extends BaseResponse{
    private ArrayList<LoginBean> data;

    public ArrayList<LoginBean> getData() {
        return data;
    }

    public void setData(ArrayList<LoginBean> data) {
        this.data = data;
    }
}

/*
 * Screen for editing a user's real name: it reads the user and record ids from the launching
 * intent, keeps the save button enabled only while the trimmed input is non-blank, and on click
 * sends the name and both ids through ModifyPresenter. The presenter later calls saveSuccess,
 * which returns the sent name to the caller as the activity result and closes the screen, or
 * saveFailed, which shows the failure message as a toast.
 */
package net.quatenex.netstudy.landing.login.modifyName;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingLogin/modifyName")
public class ModifyNameActivity extends BaseActivity<IModifyNameView, ModifyPresenter> implements IModifyNameView{

    @BindView(R2.id.headerView)
    NativeHeaderView headerView;

    @BindView(R2.id.cet_name)
    ClearEditText etNewName;
    @BindView(R2.id.btn_save)
    Button btnSave;
    /**
     * Ids taken from the launching intent; if an extra is absent the field is null and is sent as
     * a null value.
     */
    private String userId;
    private String id;
    /**
     * Trimmed name captured at each save click and read back by saveSuccess.
     */
    private String pendingName;
    @Override
    protected ModifyPresenter createPresenter() {
        return new ModifyPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_modify_name_activity;
    }

    @Override
    protected void initView() {
        Intent intent=getIntent();
        userId=intent.getStringExtra("userId");
        id=intent.getStringExtra("id");

        headerView.createTitle(getString(R.string.ldkt_login_edit_user_name));
        headerView.createBack();

        etNewName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than s so the check uses trimmed text; input of
                // only spaces keeps the button disabled.
                String name = etNewName.getText().toString().trim();
                btnSave.setEnabled(!ValidateUtil.isBlank(name));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void loadData() {

        // ModifyPresenter.fetchData has an empty body, so nothing is loaded here.
        mPresenter.fetchData();

    }
    @SingleClick
    @OnClick({R2.id.btn_save})
    public void clickSave() {
        // The keys realName, infoId and userId reach saveRealName unchanged through
        // ModifyPresenter and ModifyNameModel.
        ArrayMap<String, String> data = new ArrayMap<>();
        pendingName = etNewName.getText().toString().trim();
        data.put("realName", pendingName);
        data.put("infoId", id);
        data.put("userId", userId);
        mPresenter.saveNewName(data);
    }

    @Override
    public void saveSuccess() {
        // The name copied at click time is returned, so the caller gets the name that was sent.
        Intent data = new Intent();
        data.putExtra("name", pendingName);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void saveFailed(String msg) {
        // The message is the error text that ModifyNameModel passed on, shown as is.
        ToastUtil.showToast(this,msg);
    }
}

/*
 * Screen for adding or editing a postal address: the launching Intent supplies editType, the
 * existing address and a callback name, and the form fields are prefilled from that address. Text
 * watchers and the region picker keep the save button enabled only while name, phone, region and
 * detail are all non-blank. Saving builds a field map and hands it to the presenter for the add or
 * update request; the presenter then calls editSuccess or delSuccess, which return the saved map
 * as JSON inside the callback string and close the screen. Regions are fetched once through the
 * presenter and then reused for the picker.
 */
package net.quatenex.netstudy.landing.login.address.edit;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.bean.RegionData;
import net.quatenex.netstudy.landing.base.dialog.addressNew.NewAddressPickerView;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.view.ClearEditText;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.landing.login.util.response.AddressResponse;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.KeyboardUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

@Route(path = "/landingLogin/addressEdit")
public class EditAddressActivity extends BaseActivity<IEditAddressView,EditAddressPresenter> implements IEditAddressView, TextWatcher {

    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @BindView(R2.id.cet_name)
    ClearEditText etName;
    @BindView(R2.id.cet_phone)
    ClearEditText etPhone;
    @BindView(R2.id.cet_detail)
    ClearEditText etDetail;
    @BindView(R2.id.cet_address)
    TextView tvAddress;
    @BindView(R2.id.switch_default)
    Switch switchDefault;
    @BindView(R2.id.btn_save_address)
    Button btnSave;

    /**
     * 0 selects the add title; 1 selects the edit title, the delete button, the addressId entry
     * and the update request.
     */
    @Autowired
    int editType;
    /**
     * Address being edited; read in initViewWithData, and for its id when editType is 1.
     */
    @Autowired(name = "dataBean")
    AddressResponse.DataBean.UserAddressVOsBean dataBean;
    /**
     * Name wrapped around the saved JSON in the result extra; a blank value gives an empty
     * callback string.
     */
    @Autowired
    String navCallBack;


    /**
     * Region code and display name, taken from the picker or the existing address and sent as
     * addressCode and addressCodeName.
     */
    private String addressCode,addressCodeName;

    private boolean isDefault = false;

    /**
     * Last map built by getMap; operateSuccess serializes it, and editSuccess may add the new id
     * to it first.
     */
    private Map<String,Object> saveMap;

    /**
     * Region tree cache; null or empty until getRegionSuccess fills it, after which clickAddress
     * opens the picker without a request.
     */
    List<RegionData> regionList ;
    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_edit_address_activity;
    }

    @Override
    protected EditAddressPresenter createPresenter() {
        return new EditAddressPresenter(this);
    }

    @Override
    protected void initView() {
        // editType 0 shows the add-address title; any other value shows the edit-address title.
        headerView.createTitle(editType == 0 ? "添加地址" : "修改地址");
        headerView.createBack();
        if(editType == 1){
            headerView.createRightTextBtn("删除地址" , view -> {
                // Deletion only runs after the user confirms the dialog.
                ToastUtil.showConfirm(this, "提示", "确定删除该地址吗？", view1 -> {
                    LogUtil.debug(">>>>","delete address");
                    mPresenter.delAddress(dataBean.getId());
                });
            });
        }

        // All three edits share this activity as watcher, so each keystroke rechecks the save
        // button through onTextChanged.
        etName.addTextChangedListener(this);
        etPhone.addTextChangedListener(this);
        etDetail.addTextChangedListener(this);

        initViewWithData();
    }

    @Override
    public void loadData() {

    }

    private void initViewWithData(){
        if(dataBean != null){
            etName.setText(dataBean.getCompleteRealName());
            etPhone.setText(dataBean.getPhone());
            etDetail.setText(dataBean.getSendDetail());

            switchDefault.setChecked(dataBean.isDefault());

            //地址编码
            addressCode = dataBean.getAddressCode();
            addressCodeName = dataBean.getAddressCodeName();
            // Spaces are stripped for display only; addressCodeName itself keeps them for the
            // request.
            tvAddress.setText(addressCodeName.replace(" ",""));
        }
        // Runs even without dataBean so the button starts disabled for an empty form.
        enableSave();
    }

    /**
     * Returns null after a toast when the trimmed phone fails the check, and the presenter then
     * skips the request; otherwise the map is also kept in saveMap for the success callback.
     */
    private Map getMap(){

        if(!ValidateUtil.checkPhone(etPhone.getText().toString().trim())){
            ToastUtil.showToast(this,"请输入正确的手机号！");
            return null;
        }

        Map<String,Object> map = new HashMap<>();

        if(editType == 1){
            map.put("addressId",dataBean.getId());
        }
        map.put("realName",etName.getText().toString().trim());
        map.put("phone",etPhone.getText().toString().trim());
        map.put("addressCode",addressCode);
        map.put("addressCodeName",addressCodeName);
        map.put("sendDetail",etDetail.getText().toString().trim());
        isDefault = switchDefault.isChecked();
        // The server gets the flag as the strings YES or NO, not a boolean.
        map.put("isDefault",isDefault ? "YES" : "NO");
        saveMap = map;
        return map;
    }

    /**
     * The region is checked through the text shown in tvAddress rather than through addressCode.
     */
    private void enableSave(){
        if(ValidateUtil.isBlank(etName.getText().toString().trim())
                || ValidateUtil.isBlank(etPhone.getText().toString().trim())
                || ValidateUtil.isBlank(tvAddress.getText().toString().trim())
                || ValidateUtil.isBlank(etDetail.getText().toString().trim())){
            btnSave.setEnabled(false);
        }else{
            btnSave.setEnabled(true);
        }
    }

    @SingleClick
    @OnClick(R2.id.cet_address)
    public void clickAddress(){

        //隐藏软键盘
        KeyboardUtil.hideSoftInput(this);

        //选择地址
        if (ValidateUtil.isEmpty(regionList)){
            mPresenter.getRegion();
        }else {
            showRegionPicker();
        }
    }

    private void showRegionPicker() {
        NewAddressPickerView.getInstance().build(this)
                .setOptionItem(regionList)
                .setListener((name, index1, index2, index3) -> {
                            // The code comes from the deepest level that has entries: picking
                            // index1 2 whose entry has no children takes
                            // regionList.get(2).getValue() and ignores index2 and index3, while a
                            // province with cities but a chosen city with no districts takes that
                            // city's value.
                            if(ValidateUtil.isEmpty(regionList.get(index1).getChildren())){
                                addressCode = regionList.get(index1).getValue();
                            }else{
                                if(ValidateUtil.isEmpty(regionList.get(index1).getChildren().get(index2).getChildren())){
                                    addressCode = regionList.get(index1).getChildren().get(index2).getValue();
                                }else{
                                     addressCode = regionList.get(index1).getChildren().get(index2).getChildren().get(index3).getValue();
                                }
                            }

                            addressCodeName = name;
                            tvAddress.setText(addressCodeName.replace(" ",""));
                            enableSave();
                        }
                )
                .show();
    }

    @OnClick(R2.id.btn_save_address)
    public void clickSave(){
        // editType 1 updates; every other value, including 0, adds.
        if(editType == 1){
            mPresenter.updateAddress(getMap());
        }else {
            mPresenter.addAddress(getMap());
        }
    }

    @Override
    protected void onDestroy() {
        // The picker is a shared instance, so it is torn down together with this screen.
        NewAddressPickerView.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public void editSuccess(String id) {
        // Add requests pass the new id; update requests pass an empty string, so the map keeps the
        // addressId it already has.
        if(!ValidateUtil.isBlank(id)){
            saveMap.put("addressId",id);
        }
        operateSuccess();
    }

    @Override
    public void delSuccess() {
        operateSuccess();
    }

    @Override
    public void getRegionSuccess(List<RegionData> regionList) {
        // A one-entry list is refilled in place instead of being replaced by the new list
        // reference.
        if(this.regionList != null && this.regionList.size() == 1){
            this.regionList.clear();
            this.regionList.addAll(regionList);
        }else {
            this.regionList = regionList;
        }
        // A null or empty result shows a failure toast and leaves the picker closed.
        if(ValidateUtil.isEmpty(this.regionList)){
            ToastUtil.showToast(this,"地区获取失败");
            return;
        }
        showRegionPicker();
    }


    /**
     * For navCallBack cb and a saveMap holding phone 123, the extra becomes cb({"phone":"123"}); a
     * blank navCallBack gives an empty string. After delSuccess, saveMap is whatever getMap last
     * built, or null if save was never tapped, which Gson writes as the text null.
     */
    public void operateSuccess() {
        Intent intent = new Intent();
        String json = new Gson().toJson(saveMap);
        intent.putExtra("callBack",ValidateUtil.isBlank(navCallBack) ? "" : navCallBack + "(" + json + ")");
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Every text change re-evaluates whether save is allowed.
        enableSave();
    }


    @Override
    public void afterTextChanged(Editable editable) {

    }
}

/*
 * Shows the signed-in user's profile (avatar, name, sex, region and grade) and lets each field be
 * edited. loadData asks PersonalPresenter for the profile, and getUserinfoSuccess stores it in
 * personalRespoens. That object supplies the info id and user id the edit requests send, so most
 * handlers do nothing until it is loaded. Edits run through the presenter and come back through
 * the IPersonalView callbacks, which update the matching TextView. Name and school edits and the
 * photo pick-and-crop steps return through onActivityResult under request codes 1112 to 1117, and
 * regions are fetched when first needed and then cached in regionList for the two-level picker.
 */
package net.quatenex.netstudy.landing.login.personal;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.business.bean.NewRegionData;
import net.quatenex.netstudy.landing.base.dialog.addressNew.TwoOptionPickerView;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.ARouterUtil;
import net.quatenex.netstudy.landing.base.utils.image.GlideLoader;
import net.quatenex.netstudy.landing.base.utils.image.ImageLoader;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.landing.login.personal.bean.PersonalRespoens;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.KeyboardUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

/**
 * 个人信息
 */
@Route(path = "/landingLogin/personal")
public class PersonalActivity extends BaseActivity<IPersonalView, PersonalPresenter> implements IPersonalView {
    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @BindView(R2.id.iv_head_img)
    ImageView ivHeadImg;
    @BindView(R2.id.iv_name_arrow)
    ImageView ivNameArrow;
    @BindView(R2.id.tv_user_name)
    TextView tvUserName;
    @BindView(R2.id.tv_sex)
    TextView tvSex;
    @BindView(R2.id.tv_address)
    TextView tvAddress;
    @BindView(R2.id.tv_grade)
    TextView tvGrade;
    /**
     * addressCode and addressCodeName are set by the picker callback and sent with the region
     * edit; personalRespoens stays null until the profile loads, and regionList is the cached
     * region tree.
     */
    private String addressCode;
    private String addressCodeName;
    //个人信息
    private PersonalRespoens personalRespoens;
    //区域信息
    private List<NewRegionData> regionList;

    @Override
    protected PersonalPresenter createPresenter() {
        return new PersonalPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_personal_activity;
    }

    @Override
    protected void initView() {
        headerView.createTitle(getString(R.string.ldkt_common_my_personal_info));
        headerView.createBack();
        // The arrow is hidden only when the register type equals "0", ignoring case; a blank type
        // shows it, matching the gate in modifyUserName.
        ivNameArrow.setVisibility(ValidateUtil.isBlank(LoginDataUtil.getRegisterType()) ? View.VISIBLE : LoginDataUtil.getRegisterType().equalsIgnoreCase("0") ? View.GONE : View.VISIBLE);
    }


    @Override
    public void loadData() {
        // Only the profile is requested up front; regions and grade options wait for the first tap
        // on their rows.
        mPresenter.getUpdateUserInfo();
    }

    //头像修改
    @OnClick(R2.id.rl_head_img)
    @SingleClick
    public void modifyHeadImg(View view) {
        // The upload path and ids come from the loaded info, read when the crop returns.
        if (personalRespoens == null) return;
        mPresenter.modifyHeadImg();
    }

    //姓名修改
    @OnClick(R2.id.rl_user_name)
    @SingleClick
    public void modifyUserName(View view) {
        if (personalRespoens == null) return;


        // Both branches open the same page, so editing is allowed when the register type is blank
        // or anything other than "0"; the new name comes back under request code 1112.
        if (ValidateUtil.isBlank(LoginDataUtil.getRegisterType())) {
            ARouterUtil.getARouterNormal("/landingLogin/modifyName")
                    .withString("userId", personalRespoens.getData().getUserId())
                    .withString("id", personalRespoens.getData().getinfoId())
                    .navigation(this, 1112);
        } else if (!LoginDataUtil.getRegisterType().equalsIgnoreCase("0")) {
            ARouterUtil.getARouterNormal("/landingLogin/modifyName")
                    .withString("userId", personalRespoens.getData().getUserId())
                    .withString("id", personalRespoens.getData().getinfoId())
                    .navigation(this, 1112);
        }
    }

    //性别修改
    @OnClick(R2.id.rl_sex)
    @SingleClick
    public void modifySex(View view) {
        if (personalRespoens != null) {
            // The presenter receives only the two ids, and the chosen sex arrives later through
            // modifySexSuccess.
            mPresenter.modifySex(personalRespoens.getData().getinfoId(), personalRespoens.getData().getUserId());
        }
    }

    //年级修改
    @OnClick(R2.id.rl_grade)
    @SingleClick
    public void modifyGrade(View view) {
        // Grade options are fetched on every tap; getClassJsonSuccess then passes them, with the
        // ids, to modifyGrade.
        mPresenter.getClassJson();
    }

    //地址修改
    @OnClick(R2.id.rl_address)
    @SingleClick
    public void modifyAddress(View view) {
        // Hides the soft keyboard first so it does not stay over the picker.
        KeyboardUtil.hideSoftInput(this);
        // Regions are fetched only while the cache is empty. getRegionSuccess opens the picker
        // once they arrive, and later taps reuse the cached list.
        if (ValidateUtil.isEmpty(regionList)) {
            mPresenter.getRegion();
        } else {
            showRegionPicker();
        }
    }

    private void showRegionPicker() {
        TwoOptionPickerView.getInstance().build(this).setOptionItem(regionList).setListener((options1Name, first_position, second_position) -> {
            // 返回选中的地区名及两个级别的选中位置
            if (personalRespoens == null) return;
            // A first-level entry without children uses its own code. Otherwise the chosen child's
            // code is used, except that a child whose code is "000000" falls back to the parent's
            // code.
            if (ValidateUtil.isEmpty(regionList.get(first_position).getSubList())) {
                addressCode = regionList.get(first_position).getFullCode();
            } else if (!regionList.get(first_position).getSubList().get(second_position).getFullCode().equals("000000")) {
                addressCode = regionList.get(first_position).getSubList().get(second_position).getFullCode();
            } else {
                addressCode = regionList.get(first_position).getFullCode();
            }
            addressCodeName = options1Name;
            // The field shows the name with every space removed, while modifyRegion receives the
            // name exactly as the picker gave it.
            tvAddress.setText(addressCodeName.replace(" ", ""));
            mPresenter.modifyRegion(addressCodeName, addressCode, personalRespoens.getData().getinfoId(), personalRespoens.getData().getUserId());

        }).setTitle("选择地区").show();
    }


    @Override
    protected void onDestroy() {
        // The picker comes from a shared getInstance and was built with this activity, so it is
        // destroyed together with the page.
        TwoOptionPickerView.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1112:
                    if (data != null) {
                        // The name edit page returns the new name under the extra "name".
                        String name = data.getStringExtra("name");
                        updateName(name);
                    }
                    break;
                case 1113:
                    if (mPresenter != null) {
                        // A 1113 result crops the presenter's own photo Uri, while a 1114 result
                        // crops the Uri carried by the returned intent; both go on to startCrop.
                        mPresenter.startCrop(mPresenter.getPhotoUri());
                    }
                    break;
                case 1114:
                    if (mPresenter != null) {
                        mPresenter.startCrop(data.getData());
                    }
                    break;
                case 1115:
                    // A page rebuilt during the crop (the phone turned) may not have its profile
                    // back yet; the upload path comes from it.
                    if (mPresenter != null && personalRespoens != null) {
                        // The profile's path template has its "<timestamp>" marker replaced by the
                        // current time in milliseconds, so a/<timestamp>.jpg becomes a/ followed
                        // by that number and .jpg. The path is then passed, with the ids, to
                        // getQiniuToken.
                        String path = personalRespoens.getData().getPathFormat().replace("<timestamp>", System.currentTimeMillis() + "");
                        mPresenter.getQiniuToken(path, personalRespoens.getData().getinfoId(), personalRespoens.getData().getUserId());
                    }
                    break;
                case 1117:
                    if (data != null) {
                        String schoolName = data.getStringExtra("school");
                        // A school result only reaches modifySchoolSuccess, which shows a toast
                        // and updates no field.
                        modifySchoolSuccess(schoolName);
                    }
                    break;
            }
        }

    }

    private void updateName(String name) {
        ToastUtil.showToast(this, "修改成功");
        // A null or blank name clears the field rather than keeping the old text.
        tvUserName.setText(ValidateUtil.isBlank(name) ? "" : name);
    }

    @Override
    public void getClassJsonSuccess(List<String> list) {
        if (personalRespoens == null) return;
        // The raw ArrayList cast needs the presenter to deliver an ArrayList; any other List type
        // would throw ClassCastException.
        mPresenter.modifyGrade(personalRespoens.getData().getinfoId(), personalRespoens.getData().getUserId(), (ArrayList) list);
    }

    @Override
    public void getClassJsonFail(String message) {
        ToastUtil.showError(this, message);
    }

    @Override
    public void getUserinfoSuccess(PersonalRespoens bean) {
        personalRespoens = bean;
        // A blank avatar URL loads the bundled default picture; otherwise the URL is loaded, with
        // the same default resource also passed in.
        if (ValidateUtil.isBlank(personalRespoens.getData().getAvatarFile())) {
            //默认头像
            GlideLoader.loadDeafulCircleLocalPic(this, R.mipmap.ldkt_common_default_head, ivHeadImg);
        } else {
            GlideLoader.loadCirclePic(this, R.mipmap.ldkt_common_default_head, personalRespoens.getData().getAvatarFile(), ivHeadImg);
        }
        // A blank name, region or grade leaves the layout's text in place.
        if (!ValidateUtil.isBlank(personalRespoens.getData().getRealName())) {
            tvUserName.setText(personalRespoens.getData().getRealName());
        }
        // Sex 1 shows 男 and 2 shows 女; any other value leaves the text as the layout set it.
        if (personalRespoens.getData().getSex() == 1) {
            tvSex.setText("男");
        } else if (personalRespoens.getData().getSex() == 2) {
            tvSex.setText("女");
        }

        if (!ValidateUtil.isBlank(personalRespoens.getData().getRegionName())) {
            tvAddress.setText(personalRespoens.getData().getRegionName());
        }

        if (!ValidateUtil.isBlank(personalRespoens.getData().getGradeNameStr())) {
            tvGrade.setText(personalRespoens.getData().getGradeNameStr());
        }
    }

    @Override
    public void getUserinfoFail(String message) {
        ToastUtil.showError(this, message);
    }


    @Override
    public void modifySexSuccess(String sex) {
        ToastUtil.showToast(this, "修改成功");
        tvSex.setText(sex);
    }

    @Override
    public void modifyRegionSuccess(String address) {
        ToastUtil.showToast(this, "修改成功");
        tvAddress.setText(address);
    }

    @Override
    public void modifyGradeSuccess(String grade) {
        ToastUtil.showToast(this, "修改成功");
        tvGrade.setText(grade);
    }

    @Override
    public void modifySchoolSuccess(String school) {
        ToastUtil.showToast(this, "修改成功");
    }

    /**
     * Ignores the path argument and shows the locally cropped file from getCroppedPath, casting to
     * GlideLoader to reach its local-file loader.
     */
    @Override
    public void modifyHeadImgSuccess(String path) {
        ((GlideLoader) ImageLoader.getImageLoader()).loadCircleLocalPic(this, R.mipmap.ldkt_common_default_head, mPresenter.getCroppedPath(), ivHeadImg);
        ToastUtil.showTip(this, "头像保存成功");
    }

    @Override
    public void modifyHeadImgFail(String message) {
        // The presenter's message is not shown; the user always sees the fixed failure text.
        ToastUtil.showError(this, "头像保存失败");
    }

    @Override
    public void modifySexFail(String message) {
        ToastUtil.showError(this, message);
    }

    @Override
    public void modifyRegionFail(String message) {
        ToastUtil.showError(this, message);
    }

    @Override
    public void modifyFailed(String message) {
        ToastUtil.showError(this, message);
    }

    /**
     * 获取地区信息
     */
    @Override
    public void getRegionSuccess(List<NewRegionData> regionBeans) {
        // When the cached list holds exactly one entry it is refilled in place; in every other
        // case the field is pointed at the new list.
        if (regionList != null && regionList.size() == 1) {
            regionList.clear();
            regionList.addAll(regionBeans);
        } else {
            regionList = regionBeans;
        }
        // An empty result shows a failure toast and no picker, so the next tap requests the
        // regions again.
        if (ValidateUtil.isEmpty(regionList)) {
            ToastUtil.showToast(this, "地区获取失败");
            return;
        }
        showRegionPicker();
    }
}

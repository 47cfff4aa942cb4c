/*
 * Shows the about screen: app version, internal version codes, agreement links, and company text
 * loaded through AboutPresenter. initView fills in the local parts, and loadData asks the
 * presenter, which calls back loadAboutInfo or loadAboutInfoFail. A hidden gesture of three
 * extra-finger touches, each at most two seconds apart, reveals a region spinner. The chosen
 * region is saved to UserDataUtil, and the stored login info is cleared. websiteConfigList is
 * shared by the spinner adapter, the selection lookup and the selection listener.
 */
package net.quatenex.netstudy.landing.login.about;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.business.config.ConfigUtil;
import net.quatenex.netstudy.landing.base.constant.WebsiteConfig;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.landing.base.utils.text.TextSpannableUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.base.wxb.PelbezoUtil;
import net.quatenex.netstudy.landing.login.R;
import net.quatenex.netstudy.landing.login.R2;
import net.quatenex.netstudy.landing.login.util.response.AboutResponse;
import net.quatenex.netstudy.tool.uitls.UserDataUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.tool.uitls.VersionUtil;

@Route(path = "/landingLogin/about")
public class AboutActivity extends BaseActivity<IAboutView, AboutPresenter> implements IAboutView {

    /**
     * Largest gap, in milliseconds, between pointer-down events that still count toward the same
     * gesture.
     */
    public static final long CLICK_DELAY_TIME = 2000;  // 连续点击时间间隔
    /** 自定义标题 */
    @BindView(R2.id.headerView)
    NativeHeaderView headerView;
    @BindView(R2.id.about_layout)
    RelativeLayout aboutLayout;
    @BindView(R2.id.tv_about_us_app_version)
    TextView tvAboutUsAppVersion;
    @BindView(R2.id.tv_others_version)
    TextView tvOthersVersion;
    @BindView(R2.id.tv_company)
    TextView tvCompanyName;
    @BindView(R2.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R2.id.regionLayout)
    LinearLayout regionLayout;
    @BindView(R2.id.spinnerArea)
    Spinner spinnerArea;

    /**
     * Time of the previous counted pointer-down; 0 means no gesture is in progress.
     */
    private long lastClickTime = 0;
    /**
     * Reset to 0 after a completed gesture and to 1 after a touch that comes too late.
     */
    private int count = 0;//连续点击次数
    /**
     * Replaced in initView from ConfigUtil; positions in this list are the spinner positions.
     */
    private List<WebsiteConfig> websiteConfigList = new ArrayList<>();

    @Override
    protected AboutPresenter createPresenter() {
        return new AboutPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_login_about_activity;
    }

    @Override
    protected void initView() {
        /** 自定义标题 */
        headerView.createTitle("关于蓝叮课堂");
        headerView.createBack();
        tvAboutUsAppVersion.setText(String.format("版本号：%s", VersionUtil.getVersionName()));
        // No minimum version is known yet, so only the two version codes show until loadAboutInfo
        // replaces the text.
        tvOthersVersion.setText(getOtherInfo("").toString());

        // 协议
        String linkName[] = {getString(R.string.ldkt_common_custom_protocol),
                getString(R.string.ldkt_common_privacy_protocol)};
        String ineerUrl[] = {DomainUtil.getPage("/app/common/agreement/user"),
                DomainUtil.getPage("/app/common/agreement/privacy")};

        // Both names are joined into the displayed text. Names and page URLs are passed as arrays
        // matched by index, so the order of linkName and ineerUrl must agree.
        SpannableString spannableString = TextSpannableUtil.createLink(this, linkName[0] + linkName[1], linkName, ineerUrl, getResources().getColor(R.color.ldkt_common_text_66));
        tvProtocol.setText(spannableString);
        // Without a LinkMovementMethod the link spans would render, but taps on them would not be
        // handled.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());

        // Loaded before the adapter is built, because the adapter, getSelectedRegion and the
        // selection listener all read this list.
        websiteConfigList = ConfigUtil.getWebsiteConfigList();
        aboutLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchEvent(event);
                // Returning true consumes every event, so the layout keeps receiving the rest of a
                // multi-finger touch.
                return true;
            }
        });


        ArrayAdapter adapter;
        adapter = new ArrayAdapter<>(this, R.layout.ldkt_login_spinner_item, R.id.text, websiteConfigList);
        spinnerArea.setAdapter(adapter);
        // Preselects the entry whose URL matches the current domain. No listener is attached yet,
        // so this writes no settings.
        int pos = getSelectedRegion();
        spinnerArea.setSelection(pos);
        spinnerArea.setPrompt("选择地区");
    }

    @Override
    public void loadData() {
        mPresenter.fetchData();
    }

    /**
     * Builds the version line as segments separated by " / ": the internal version code, then the
     * PelbezoUtil code, then a minimum-version segment only when wxbVersionCode is non-empty.
     */
    private StringBuilder getOtherInfo(String wxbVersionCode) {
        StringBuilder version = new StringBuilder();

        version.append("内部版本号:");
        version.append(VersionUtil.getVersionCode());
        version.append(" / ");

        version.append("无限宝版本号:");
        version.append(PelbezoUtil.getWxbVersionCode(this));

        if (!TextUtils.isEmpty(wxbVersionCode)) {
            version.append(" / ");
            version.append("无限宝最小版本号:");
            version.append(wxbVersionCode);
        }

        return version;
    }

    @Override
    public void loadAboutInfo(AboutResponse.DataBean dataBean) {
        tvCompanyName.setText(String.format("%s\n%s", dataBean.getCompany(), dataBean.getCopyright()));
        tvOthersVersion.setText(getOtherInfo(dataBean.getWxbMinVersion()).toString());
    }

    @Override
    public void loadAboutInfoFail(String message) {
        ToastUtil.showError(this, message);
    }


    /**
     * 触摸事件：多指连续点击三次时显示或隐藏地区选择
     *
     * @param ev
     */
    private void touchEvent(MotionEvent ev) {
        ev.getPointerCount();
        // Only ACTION_POINTER_DOWN counts, meaning a second or later finger touching down;
        // single-finger taps are ignored.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            long time = System.currentTimeMillis();
            // The first touch of a gesture sets the reference time, so its gap is 0 and it counts
            // as touch one.
            if (lastClickTime == 0) {
                lastClickTime = time;
            }
            // Example: touches at 0, 1500 and 3000 ms give counts 1, 2 and 3 and complete the
            // gesture. A touch arriving 2500 ms after the previous one restarts the count at 1.
            if ((time - lastClickTime) <= CLICK_DELAY_TIME) {
                lastClickTime = time;
                count++;
                if (count >= 3) {
                    // The region row is shown only when the trimmed mobile domain differs from the
                    // trimmed release domain; otherwise a completed gesture hides it.
                    if (!ConfigUtil.getMobileDomain().trim().equals(ConfigUtil.releaseDomainUrl.trim())) {
                        regionLayout.setVisibility(View.VISIBLE);
                        initRegin();
                    } else {
                        regionLayout.setVisibility(View.GONE);
                    }
                    // Resets so that the next gesture needs three fresh touches.
                    lastClickTime = 0;
                    count = 0;
                }
            } else {
                lastClickTime = time;
                count = 1;
            }
        }


    }

    /**
     * Runs on each gesture that shows the row. It re-syncs the selection to the current domain and
     * sets the listener again, replacing any earlier one.
     */
    private void initRegin() {

        int spinnerPosition = getSelectedRegion();
        spinnerArea.setSelection(spinnerPosition);
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The position indexes websiteConfigList directly, matching the adapter built from
                // the same list.
                WebsiteConfig config = websiteConfigList.get(position);
                UserDataUtil.setData("select_region", config.getRegionId());
                UserDataUtil.setData("mobileDomain", config.getDominUrl());
                // Saving a region writes both its id and its domain, then clears the stored login
                // info.
                LoginDataUtil.clearUserLoginInfo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Returns the index of the first config whose URL equals the current domain. A blank domain is
     * replaced by a fixed default first.
     */
    private int getSelectedRegion(){
        String mobileDomain = DomainUtil.getDomain();
        if (ValidateUtil.isBlank(mobileDomain)) mobileDomain = "https://mobile.coursehub.example";
        for (int i = 0; i < websiteConfigList.size(); i++) {
            if (mobileDomain.equals(websiteConfigList.get(i).getDominUrl())) {
                return i;
            }
        }
        // Fallback when no entry matches the domain.
        return 1;
    }
}

/*
 * Shows a downloaded course file in this page using a preview fragment chosen by the file's name
 * and extension. initView reads the extras, sets up the header and requests storage and
 * network-state permissions. When all of them are granted, it records that and starts the X5 core
 * for extensions that OpenFileUtil reports as supported. loadData adds the fragment only if
 * permissions were granted and a fragment exists, so it relies on the permission callback having
 * already run.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.Manifest;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.smtt.sdk.QbSdk;

import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.utils.OpenFileUtil;
import net.quatenex.netstudy.tool.log.LogUtil;
import net.quatenex.netstudy.tool.permission.SoulPermission;
import net.quatenex.netstudy.tool.permission.bean.Permission;
import net.quatenex.netstudy.tool.permission.bean.Permissions;
import net.quatenex.netstudy.tool.permission.callbcak.CheckRequestPermissionsListener;

/**
 * @name MaterialPreViewActivity
 * @description 文件预览界面
 */
@Route(path = "/landingCourse/material/preview")
public class MaterialPreViewActivity extends BaseActivity {

    @BindView(R2.id.nhv_material_preview)
    NativeHeaderView mHeader;

    private String fileName;
    private String fileExt;

    private boolean hasPermissions;


    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_course_activity_material_preview;
    }

    @Override
    protected void initView() {
        fileName = getIntent().getStringExtra("courseFileName");
        fileExt = getIntent().getStringExtra("courseFileExt");

        mHeader.createBack();
        mHeader.createBottomUnderline();
        mHeader.createTitle(fileName);

        // Computed once here and captured by the permission callback below.
        boolean x5Support = OpenFileUtil.isX5Support(fileExt);

        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(permissions),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onAllPermissionOk(Permission[] allPermissions) {
                        // 已经获取所有权限，进行下一步的初始化操作
                        hasPermissions = true;
                        if(x5Support){
                            initX5();
                        }
                    }
                    @Override
                    public void onPermissionDenied(Permission[] refusedPermissions) {
                        ToastUtil.showError(MaterialPreViewActivity.this, "相关权限非授予，功能无法使用");
                    }
                });
    }

    /**
     * Kept across loadData calls, so a repeated call reuses the same fragment instead of building
     * a new one.
     */
    private Fragment mFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    public void loadData() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        if (mFragment == null) {
            // A null result means there is no preview fragment for this name and extension.
            mFragment = OpenFileUtil.getFileFragment(fileName, fileExt);
        }
        // Both conditions must hold. A refused permission and an unsupported type both end in the
        // same "无法打开此类型文件" toast.
        if (hasPermissions && mFragment != null) {
            fragmentTransaction.add(R.id.preview_material_container, mFragment, "materialFragment");
            // commit schedules the transaction, so the fragment is attached on a later pass of the
            // main thread.
            fragmentTransaction.commit();
        } else {
            ToastUtil.showError(MaterialPreViewActivity.this, "无法打开此类型文件");
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


    //x5内核初始化接口
    private void initX5(){
        /* 初始化x5内核加载 */
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                // Both callbacks only log. loadData does not wait for X5 initialisation to finish.
                LogUtil.error("onCoreInitFinished:");
            }

            /**
             * 内核初始化完成
             *
             * @param b 加载内核是否成功
             */
            @Override
            public void onViewInitFinished(boolean b) {
                LogUtil.error("加载内核是否成功:" + b);
            }
        });
    }

    /**
     * Assigned when the activity is constructed, so it is already set when initView runs.
     * onAllPermissionOk fires only when all three permissions are granted.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
    };



}

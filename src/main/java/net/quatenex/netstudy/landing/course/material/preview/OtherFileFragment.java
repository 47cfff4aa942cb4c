/*
 * Shows a file that has no inline preview as an icon plus its name, with a button that hands the
 * path to OpenFileUtil. The path travels from newInstance through the argument bundle to
 * initBundle. initView reads the path, so initBundle must run before it.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.utils.OpenFileUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;

/**
 * @name OtherFileFragment
 * @description 其他类型文件的预览
 */
public class OtherFileFragment extends BaseFragment   {

    @BindView(R2.id.iv_preview_material_type)
    ImageView ivMaterialType;

    @BindView(R2.id.tv_preview_material_name)
    TextView mMaterialName;

    @BindView(R2.id.tv_preview_material_size)
    TextView mMaterialSize;

    private String filePath;

    public static OtherFileFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        OtherFileFragment fragment = new OtherFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        filePath = bundle.getString("filePath");
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_course_fragment_file_other;
    }

    @Override
    public void initView() {
        // Only a lowercase "mp4" ending gets the video icon. Every other path gets the generic
        // icon, including one ending in "MP4".
        if (filePath.endsWith("mp4")) {
            ivMaterialType.setImageResource(R.mipmap.ldkt_course_ic_material_video);
        } else {
            ivMaterialType.setImageResource(R.mipmap.ldkt_course_ic_material_other);
        }
        // Shows the part after the last '/'. For example, "/sdcard/a/notes.docx" gives
        // "notes.docx". A path with no '/' gives an index of -1 + 1 = 0, so the whole string is
        // shown.
        mMaterialName.setText(filePath.substring(filePath.lastIndexOf("/") + 1));
        // No size is available here, so the size row is hidden.
        mMaterialSize.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @SingleClick
    @OnClick(R2.id.tv_open_other_material)
    public void openOtherFile(View v) {
        // Passes the clicked view's context together with the stored path.
        OpenFileUtil.openFile(v.getContext(), filePath);
    }
}

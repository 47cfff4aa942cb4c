/*
 * Shows a course's materials as one list in which HEAD rows are section titles and BODY rows are
 * files. Callers set hasTry and auditionTimes. While hasTry is true, any BODY row whose seq is
 * above auditionTimes is drawn locked, and tapping it opens a course dialog instead of the file.
 * Tapping any other BODY row goes to openDownload. That method opens the file at once if
 * OpenFileUtil.validFile accepts it, and otherwise checks with MaterialModel.validMaterial first.
 * The isClick flag is shared by every row and blocks new taps until the current open clears it.
 */
package net.quatenex.netstudy.landing.course.material.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.netstudy.landing.base.net.BaseApiListener;
import net.quatenex.netstudy.landing.base.net.BaseResponse;
import net.quatenex.netstudy.landing.base.toast.LoadingUtil;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.view.SpecialView;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.material.MaterialModel;
import net.quatenex.netstudy.landing.course.material.bean.MaterialBean;
import net.quatenex.netstudy.landing.course.material.bean.MaterialShowBean;
import net.quatenex.netstudy.landing.course.utils.OpenFileUtil;
import net.quatenex.netstudy.landing.course.utils.ResUtils;
import net.quatenex.netstudy.landing.phone.dialog.DialogUtil;

public class MaterialAdapter extends BaseMultiItemQuickAdapter<MaterialShowBean, BaseViewHolder> {

    private View footerView;
    private SpecialView emptyView;
    /**
     * Set on the first tap of any row and cleared by each finishing path: after the lock dialog,
     * just before a direct open, or in either network callback. While it stays true, taps on all
     * rows are ignored.
     */
    private boolean isClick;
    /**
     * Example: with hasTry true and auditionTimes 2, rows with seq 1 and 2 open normally and rows
     * with seq 3 or more are locked. With hasTry false, every row opens.
     */
    boolean hasTry;
    int auditionTimes;
    int seq;
    int courseId;

    /**
     * Maps each view type to its layout. Every item's getItemType must return HEAD or BODY to get
     * a layout.
     */
    public MaterialAdapter(List<MaterialShowBean> data, int courseId) {
        super(data);
        this.courseId = courseId;
        addItemType(MaterialShowBean.HEAD, R.layout.ldkt_course_item_material_head);
        addItemType(MaterialShowBean.BODY, R.layout.ldkt_course_item_material);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MaterialShowBean item) {
        switch (helper.getItemViewType()) {
            case MaterialShowBean.HEAD:
                helper.setText(R.id.tv_seq_name, item.getSeqName());
                break;
            case MaterialShowBean.BODY:
                helper.setText(R.id.tv_material_name, item.getMaterialBean().getFileName());
                helper.setText(R.id.tv_material_size, item.getMaterialBean().getFileSizeStr());
                helper.setImageResource(R.id.iv_material_type, ResUtils.getFileIcon(item.getMaterialBean().getFileExt()));
                // Both views are reset to the unlocked state on every bind because holders are
                // recycled. Without this, a lock drawn for one row would stay visible when the
                // holder is reused for an unlocked row.
                helper.setGone(R.id.iv_material_enter, true);
                helper.setGone(R.id.bg_locked, false);
                if (hasTry && item.getSeq() > auditionTimes) {
                    helper.setGone(R.id.iv_material_enter, false);
                    helper.setGone(R.id.bg_locked, true);
                }
                // The listener is replaced on each bind so it captures the item now bound to this
                // holder, not an earlier one.
                helper.itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isClick) {
                                    return;
                                }
                                isClick = true;
                                if (hasTry) {//试听
                                    if (item.getSeq() > auditionTimes) {//锁住的
                                        // No download starts on this path, so isClick is cleared
                                        // here. Otherwise every later tap would be ignored.
                                        DialogUtil.showOpenCourse(v.getContext(), courseId, 0);
                                        isClick = false;
                                    } else {
                                        openDownload(item, v.getContext());
                                    }
                                } else {
                                    openDownload(item, v.getContext());
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Both branches end in OpenFileUtil.openFile with the same URL, name, extension and size. The
     * only difference is whether a server check runs first.
     */
    private void openDownload(MaterialShowBean item, Context context) {
        MaterialBean materialBean = item.getMaterialBean();
        String fileUrl = materialBean.getFilePath();
        String fileName = materialBean.getFileName();
        String fileExt = materialBean.getFileExt();
        String fileSize = materialBean.getFileSizeStr();
        if (OpenFileUtil.validFile(fileName, fileExt)) {
            isClick = false;
            OpenFileUtil.openFile(context, fileUrl, fileName, fileExt, fileSize);
        } else {
            // The loading indicator stays up until one of the two callbacks below ends it. Both
            // callbacks also clear isClick.
            LoadingUtil
                    .getInstance(context)
                    .startLoading("加载中...");
            new MaterialModel().validMaterial(materialBean.getId(), new BaseApiListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse baseResponse) {
                    isClick = false;
                    LoadingUtil
                            .getInstance(context)
                            .endLoading();
                    OpenFileUtil.openFile(context, fileUrl, fileName, fileExt, fileSize);
                }

                @Override
                public void onFail(String errorMsg) {
                    isClick = false;
                    LoadingUtil
                            .getInstance(context)
                            .endLoading();
                    ToastUtil.showError(context, errorMsg);
                }
            });
        }
    }


    /**
     * The empty view is built once and reused on later calls.
     */
    public void showEmptyView(Context mContext) {
        if (emptyView == null) {
            emptyView = new SpecialView(mContext);
            emptyView.showEmpty(R.mipmap.ldkt_common_img_empty_material, null, "还没有资料哦", null);
        }
        setEmptyView(emptyView);
    }

    /**
     * The footer view is inflated once. Existing footers are removed before it is added again, so
     * repeated calls do not stack footers or re-add a view that still has a parent.
     */
    public void showFooterView(Context context) {
        if (footerView == null) {
            footerView = LayoutInflater.from(context).inflate(R.layout.ldkt_common_item_foot, null, false);
        }
        if (getFooterLayout() != null) {
            getFooterLayout().removeAllViews();
        }
        addFooterView(footerView);
    }


    /**
     * None of these setters refreshes the list. New values only reach rows when they are bound
     * again, so set them before supplying data or notify afterwards.
     */
    public void setHasTry(boolean hasTry) {
        this.hasTry = hasTry;
    }

    public void setAuditionTimes(int auditionTimes) {
        this.auditionTimes = auditionTimes;
    }


    public void setSeq(int seq) {
        this.seq = seq;
    }
}

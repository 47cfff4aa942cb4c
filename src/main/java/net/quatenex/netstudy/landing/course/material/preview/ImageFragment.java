/*
 * Shows a local image file at full size with touch zoom. newInstance stores the path in the
 * argument bundle, and initBundle reads it back. initView adds a centered PhotoView to the bound
 * container, and loadData has Glide decode the file into that view. loadData uses both filePath
 * and photoView, so initBundle and initView must both run before it.
 */
package net.quatenex.netstudy.landing.course.material.preview;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import net.quatenex.netstudy.landing.base.mvp.BaseFragment;
import net.quatenex.netstudy.landing.base.mvp.BasePresenter;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;

/**
 * @name ImageFragment
 * @description 图片文件的预览
 */
public class ImageFragment extends BaseFragment {

    @BindView(R2.id.image_preview_container)
    FrameLayout mContainer;

    private PhotoView photoView;

    private String filePath;

    /**
     * The path is stored under the "filePath" key, which is the key initBundle reads back.
     */
    public static ImageFragment newInstance(String filePath) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", filePath);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        filePath = bundle.getString("filePath");
    }

    @Override
    public int getLayoutId() {
        return R.layout.ldkt_course_fragment_file_image;
    }

    @Override
    public void initView() {
        photoView = new PhotoView(getContext());
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT with center gravity keeps an image smaller than the container in the middle
        // instead of at the top-left corner.
        layoutParams.gravity = Gravity.CENTER;
        mContainer.addView(photoView,layoutParams);
        // Turns on PhotoView's touch zoom handling for the image.
        photoView.enable();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void loadData() {
        // Disk caching is off, so each load decodes the file again. If the load fails, the
        // fallback mipmap is shown in the view.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.ldkt_common_advert_big)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        File file = new File(filePath);
        // Only a path ending in "gif" or "GIF" takes the animated branch. For example, "a/b.Gif"
        // takes the plain load below.
        if (filePath.endsWith("gif") || filePath.endsWith("GIF")) {
            Glide.with(photoView).asGif().apply(options).load(file).into(photoView);
        } else {
            Glide.with(photoView).load(file).apply(options).into(photoView);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // This fragment has no presenter, so all of its work happens in the view methods above.
        return null;
    }
}

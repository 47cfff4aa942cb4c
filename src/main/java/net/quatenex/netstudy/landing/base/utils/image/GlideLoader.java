/*
 * Implements IImageLoader on Glide and adds static helpers for common ImageView loads. Each
 * interface load method gets a RequestManager from a Context, turns its source into a
 * RequestBuilder and hands it to the private load. That method applies an Options bundle and sends
 * the request into either an ImageView or a caller-supplied Glide Target. The static helpers that
 * take server URLs pass them through DomainUtil.getUploadFileUrl first, except
 * AnsyGlideUrlToBitmap. GlideUrlToBitmap blocks on a Glide future, while loadBitmap and
 * AnsyGlideUrlToBitmap work through asynchronous callbacks.
 */
package net.quatenex.netstudy.landing.base.utils.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.concurrent.ExecutionException;

import net.quatenex.netstudy.landing.base.R;
import net.quatenex.netstudy.landing.base.utils.DomainUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;

public class GlideLoader implements IImageLoader {
    /**
     * A fresh Glide.with lookup per call ties each request to the lifecycle of the given Context.
     */
    private RequestManager getRequestManager(Context context) {
        return Glide.with(context);
    }

    @Override
    public void loadNet(ImageView target, String url, Options options) {
        // Server paths are resolved through DomainUtil before loading, unlike in the other
        // interface methods.
        String imgUrl = DomainUtil.getUploadFileUrl(url);
        RequestManager requestManager = getRequestManager(target.getContext());
        load(requestManager.load(imgUrl), target, options, null);
    }

    @Override
    public void loadResource(ImageView target, int resId, Options options) {
        RequestManager requestManager = getRequestManager(target.getContext());
        load(requestManager.load(resId), target, options, null);
    }

    @Override
    public void loadAsset(ImageView target, String filename, Options options) {
        RequestManager requestManager = getRequestManager(target.getContext());
        load(requestManager.load("file:///android_asset/" + filename), target, options, null);
    }

    @Override
    public void loadStorage(ImageView target, String filepath, Options options) {
        RequestManager requestManager = getRequestManager(target.getContext());
        load(requestManager.load(filepath), target, options, null);
    }

    @Override
    public void loadStorage(ImageView target, Uri fileUri, Options options) {
        RequestManager requestManager = getRequestManager(target.getContext());
        load(requestManager.load(fileUri), target, options, null);
    }

    @Override
    public void loadStorage(ImageView target, File file, Options options) {
        RequestManager requestManager = getRequestManager(target.getContext());
        load(requestManager.load(file), target, options, null);
    }

    @Override
    public <T> void loadStorage(Context context, String filepath, Options options, Target<T> target) {
        RequestManager requestManager = getRequestManager(context);
        // A null ImageView tells load to deliver into the supplied Target, which can impose its
        // own size.
        load(requestManager.load(filepath), null, options, target);
    }

    @Override
    public <T> void loadStorage(Context context, Uri fileUri, Options options, Target<T> target) {
        RequestManager requestManager = getRequestManager(context);
        load(requestManager.load(fileUri), null, options, target);
    }

    @Override
    public <T> void loadStorage(Context context, File file, Options options, Target<T> target) {
        RequestManager requestManager = getRequestManager(context);
        load(requestManager.load(file), null, options, target);
    }

    @Override
    public void clearMemoryCache(Context context) {
        Glide.get(context).clearMemory();
    }

    @Override
    public void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    /**
     * Applies Options to the builder in place; RequestBuilder setters mutate and return the same
     * builder, so their return values can be ignored and the CheckResult lint is suppressed.
     */
    @SuppressLint("CheckResult")
    private <T> void load(RequestBuilder glideRequest, ImageView target, Options options, Target<T> viewTarget) {
        // A null Options falls back to defaultOptions: no placeholder or error image, RESOURCE
        // disk caching, cross-fade on.
        if (options == null) {
            options = Options.defaultOptions();
        }
        // A resource id of 0 means none, so no placeholder or error drawable is set.
        if (options.loadingResId != 0) {
            //load 中的图片
            glideRequest.placeholder(options.loadingResId);
        }
        if (options.loadErrorResId != 0) {
            //错误的图片
            glideRequest.error(options.loadErrorResId);
        }
        if (options.signature != null) {
            glideRequest.signature(options.signature);
        }
        if (options.animator) {
            glideRequest.transition(DrawableTransitionOptions.withCrossFade());
        } else {
            glideRequest.dontAnimate();
        }


        glideRequest.diskCacheStrategy(options.cacheStrategy);
        // Memory caching is skipped only with DiskCacheStrategy.NONE, so that strategy bypasses
        // both caches while RESOURCE, the default, keeps the in-memory cache.
        glideRequest.skipMemoryCache(options.cacheStrategy == DiskCacheStrategy.NONE);

        // A supplied Target wins over the ImageView; the interface methods always pass exactly one
        // of them non-null.
        if (viewTarget != null) {
            glideRequest.into(viewTarget);
        } else {
            glideRequest.into(target);
        }
    }

    public static void loadRoundPic(Context context, String urlAddress, int errResourceId,int round,
                                    int width,int height, ImageView imageView) {
        String imgUrl = DomainUtil.getUploadFileUrl(urlAddress);
        // Without a Context the error image is shown immediately and no request is made; the URL
        // has already been resolved above.
        if (context == null) {
            imageView.setImageResource(errResourceId);
            return;
        }
        // bitmapTransform makes RoundedCorners the only transformation, with the radius converted
        // from dp; override fixes the decode size to width x height, and RESOURCE caches that
        // transformed result on disk.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(UiUtil.dp2px(round)))
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(errResourceId)
                .error(errResourceId);

        Glide.with(context).load(imgUrl)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadPicNoPlaceholder(Context context, String urlAddress, int errResourceId, ImageView imageView){
        String imgUrl = DomainUtil.getUploadFileUrl(urlAddress);
        if (context == null) {
            imageView.setImageResource(errResourceId);
            return;
        }
        // Only an error drawable is set, so there is no placeholder while the request runs.
        Glide.with(context)
                .load(imgUrl)
                .error(errResourceId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)     //使用缓存策略
                .transform(new CenterCrop())   //centerCrop()和centerInside()不能合并使用
                .into(imageView);
    }

    public static void loadPic(Context context, String urlAddress, int errResourceId, ImageView imageView) {
        String imgUrl = DomainUtil.getUploadFileUrl(urlAddress);
        if (context == null) {
            imageView.setImageResource(errResourceId);
            return;
        }
        // Zero falls back to the shared grey placeholder, but only after the null-Context branch,
        // which still calls setImageResource with the raw id.
        errResourceId = errResourceId==0? R.drawable.ldkt_common_placehodle_eee_r6 : errResourceId;
        Glide.with(context)
                .load(imgUrl)
                .placeholder(errResourceId)
                .error(errResourceId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)     //使用缓存策略
                .transform(new CenterCrop())   //centerCrop()和centerInside()不能合并使用
                .into(imageView);
    }

    public static void loadBitmap(Context context, String imgUrl, ImageView imageView){
        String url =  DomainUtil.getUploadFileUrl(imgUrl);
        if(context == null){
            return;
        }

        // downloadOnly fetches the source into Glide's disk cache and hands back the File; the
        // bitmap is then decoded here at full size, without Glide's downsampling.
        Glide.with(context)
                .load(url)
                .downloadOnly( new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        Bitmap bitmapTemp = BitmapFactory.decodeFile(resource.getAbsolutePath());
                        // Undecodable files leave the view unchanged.
                        if (bitmapTemp == null) {
                            return;
                        }
                        int originWidth = bitmapTemp.getWidth();
                        int originHeight = bitmapTemp.getHeight();
                        if(originHeight != 0){
                            float widthByHeightRatio = ((float)originWidth * 1.0f)/((float)originWidth * 1.0f);

                            int scaleWidth = originWidth;
                            int scaleHeight = (int)(originHeight * widthByHeightRatio);
                            Bitmap matrixBitmap;
                            try {
                                matrixBitmap = Bitmap.createScaledBitmap(bitmapTemp,
                                        scaleWidth,
                                        scaleHeight,
                                        true);
                            }catch (Exception e){
                                // If scaling fails, the full decoded bitmap is shown instead.
                                imageView.setImageBitmap(bitmapTemp);
                                return;
                            }


                            // Example: an 800x1200 result is cut to its top 800x200 strip, while
                            // 800x150 keeps its whole height.
                            int finalWidthEdge = matrixBitmap.getWidth();
                            int finalWidthHeight = matrixBitmap.getHeight();

                            // 高度最多保留 200 像素
                            if (200 <= finalWidthHeight){
                                finalWidthHeight = 200;
                            }

                            Bitmap bitmap = null;
                            try {
                                bitmap = Bitmap.createBitmap(matrixBitmap, 0,0, finalWidthEdge, finalWidthHeight);
                                // createBitmap may return its source unchanged when the subset
                                // covers the whole immutable bitmap; recycling it then would free
                                // the bitmap about to be displayed.
                                if (bitmap != matrixBitmap) {
                                    matrixBitmap.recycle();
                                }
                            }catch (Exception e){
                                // On cropping failure the original decode is displayed.
                                imageView.setImageBitmap(bitmapTemp);
                                return;
                            }
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
    }

    public static void loadRoundPic(Context context, String urlAddress, int errResourceId, int round, ImageView imageView){
        String imgUrl = DomainUtil.getUploadFileUrl(urlAddress);
        if (context == null) {
            imageView.setImageResource(errResourceId);
            return;
        }
        errResourceId = errResourceId==0? R.drawable.ldkt_common_placehodle_eee_r6 : errResourceId;
        // Transformations run in order: CenterCrop first fills the view, then RoundedCorners
        // rounds the cropped edges.
        Glide.with(context)
                .load(imgUrl)
                .placeholder(errResourceId)
                .error(errResourceId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)     //使用缓存策略
                .transform(new CenterCrop(),
                        new RoundedCorners(UiUtil.dp2px(round)))   //CenterCrop 圆角时 使用 CenterCrop 优先使用
                .into(imageView);
    }

    public static void loadCirclePic(Context context, int errResourceId, String url,ImageView head) {
        String imgUrl = DomainUtil.getUploadFileUrl(url);
        // circleCropTransform supplies the circle crop while the placeholder and error set on the
        // builder are kept, since these options set neither.
        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context)
                .load(imgUrl)
                .placeholder(R.drawable.ldkt_common_placehodle_eee_r6)
                .error(errResourceId)
                .apply(requestOptions)
                .into(head);
    }

    public static void loadDeafulCircleLocalPic(Context context, int errResourceId,ImageView imageView) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The given resource is both the image and its error fallback, circle-cropped the same way
        // as loadCirclePic.
        Glide.with(context)
                .load(errResourceId)
                .placeholder(R.drawable.ldkt_common_placehodle_eee_r6)
                .error(errResourceId)
                .apply(requestOptions)
                .into(imageView);
    }

    public void loadCircleLocalPic(Context context, int errResourceId,String path,ImageView head) {
        // NONE keeps the local file out of Glide's disk cache; the memory cache is not disabled
        // here.
        RequestOptions requestOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .load(path)
                .placeholder(errResourceId)
                .error(errResourceId)
                .apply(requestOptions)
                .into(head);
    }

    /**
     * 通过URl获取Bitmap
     */
    public Bitmap GlideUrlToBitmap(Context context, String url, View view) {
        String imgUrl = DomainUtil.getUploadFileUrl(url);
        Bitmap bitmap = null;
        try {
            // Blocks until the bitmap arrives, so it must run off the main thread; the target size
            // is the view's measured size, so the view should be laid out first. Failures return
            // null.
            bitmap = Glide.with(context).asBitmap().
                    load(imgUrl).centerCrop()
                    .submit(view.getMeasuredWidth(), view.getMeasuredHeight())
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void AnsyGlideUrlToBitmap(Context context, String url, final IGlideCallBack callBack) {
        // A blank URL returns without invoking the callback; a non-blank one is loaded as given,
        // without DomainUtil resolution.
        if (ValidateUtil.isBlank(url)) {
            return;
        }
        Glide.with(context).asBitmap().
                load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.getBitmap(null);
                }
                // Returning true marks the failure as handled, so Glide does not pass it on to the
                // target.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (callBack != null) {
                    callBack.getBitmap(resource);
                }
                // Returning false lets Glide also deliver the bitmap to the submit() future, which
                // nothing here reads.
                return false;
            }
        }).submit();

    }
}

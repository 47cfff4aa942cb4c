package net.quatenex.netstudy.landing.base.utils.image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public interface IImageLoader {

    /**
     * Per-request settings for GlideLoader.load. A resource id of 0 means none, and cacheStrategy
     * NONE also skips the memory cache.
     */
    class Options {
        public int loadingResId;   //加载中的缓冲图标
        public int loadErrorResId; //加载失败后显示的图标
        public DiskCacheStrategy cacheStrategy; //缓存策略
        /**
         * A non-null signature is added to the cache key, so changing it forces a reload of the
         * same source.
         */
        public Key signature;
        /**
         * true cross-fades the image in; false turns animation off.
         */
        public boolean animator = true;

        public Options(int loadingResId, int loadErrorResId) {
            init(loadingResId, loadErrorResId, DiskCacheStrategy.RESOURCE, null, true);
        }

        public Options(int loadingResId, int loadErrorResId, @NonNull DiskCacheStrategy cacheStrategy) {
            init(loadingResId, loadErrorResId, cacheStrategy, null, true);
        }

        public Options(int loadingResId, int loadErrorResId, @NonNull DiskCacheStrategy cacheStrategy, Key signature,boolean animator) {
            init(loadingResId, loadErrorResId, cacheStrategy, signature, animator);
        }

        /**
         * Signature only: no placeholder or error image, RESOURCE caching, cross-fade on.
         */
        public Options(Key signature) {
            init(0, 0, DiskCacheStrategy.RESOURCE, signature, true);
        }

        private void init(int loadingResId, int loadErrorResId, @NonNull DiskCacheStrategy cacheStrategy, Key signature, boolean animator) {
            this.loadingResId = loadingResId;
            this.loadErrorResId = loadErrorResId;
            this.cacheStrategy = cacheStrategy;
            this.signature = signature;
            this.animator = animator;
        }

        /**
         * Same as Options(0, 0): no images, RESOURCE caching, cross-fade.
         */
        public static Options defaultOptions() {
            return new Options(0, 0);
        }

    }

    /**
     * 加载网络图片
     *
     * @param target
     * @param url
     * @param options
     */
    void loadNet(ImageView target, String url, Options options);

    /**
     * 加载项目资源图片
     *
     * @param target
     * @param resId
     * @param options
     */
    void loadResource(ImageView target, int resId, Options options);

    /**
     * 加载asset图片
     *
     * @param target
     * @param filename
     * @param options
     */
    void loadAsset(ImageView target, String filename, Options options);

    /**
     * 加载本地存储图片
     *
     * @param target
     * @param filepath
     * @param options
     */
    void loadStorage(ImageView target, String filepath, Options options);

    /**
     * 加载本地存储图片
     *
     * @param target
     * @param fileUri
     * @param options
     */
    void loadStorage(ImageView target, Uri fileUri, Options options);

    /**
     * 加载本地存储图片
     *
     * @param target
     * @param file
     * @param options
     */
    void loadStorage(ImageView target, File file, Options options);


    /**
     * 此方法可实现设置图片的宽高。
     * 加载本地存储图片
     *
     * @param context
     * @param filepath
     * @param options
     * @param target
     */
    <T> void loadStorage(Context context, String filepath, Options options, Target<T> target);

    /**
     * 加载本地存储图片
     *
     * @param context
     * @param fileUri
     * @param options
     * @param target
     * @param <T>
     */
    <T> void loadStorage(Context context, Uri fileUri, Options options, Target<T> target);

    /**
     * 加载本地存储图片
     *
     * @param context
     * @param file
     * @param options
     * @param target
     * @param <T>
     */
    <T> void loadStorage(Context context, File file, Options options, Target<T> target);

    /**
     * 清理内存缓存
     *
     * @param context
     */
    void clearMemoryCache(Context context);

    /**
     * 清理磁盘缓存
     *
     * @param context
     */
    void clearDiskCache(Context context);
}

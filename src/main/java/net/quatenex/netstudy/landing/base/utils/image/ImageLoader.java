/*
 * Lazily creates one shared IImageLoader, always a GlideLoader, using double-checked locking on a
 * volatile field so concurrent first calls get the same instance.
 */
package net.quatenex.netstudy.landing.base.utils.image;

/**
 * 图片加载
 */
public class ImageLoader {
    private static volatile IImageLoader imageLoader;
    private ImageLoader() {
    }
    public static IImageLoader getImageLoader() {
        // 目前只使用到了Glide,如有其他需要，可根据情况判断
        if (imageLoader == null) {
            synchronized(ImageLoader.class) {
                if (imageLoader == null) {
                    imageLoader = new GlideLoader();
                }
            }
        }
        return imageLoader;
    }
}

// Stand-in for Umeng share's com.umeng.socialize.media.UMImage (not served by any registry): a thumbnail from a url or a resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public enum CompressStyle {SCALE}

    public CompressStyle compressStyle;

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}

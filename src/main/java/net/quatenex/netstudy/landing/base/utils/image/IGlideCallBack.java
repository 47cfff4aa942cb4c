/*
 * Receives the bitmap from AnsyGlideUrlToBitmap, or null if loading failed.
 */
package net.quatenex.netstudy.landing.base.utils.image;

import android.graphics.Bitmap;

public interface IGlideCallBack {
    void getBitmap(Bitmap bitmap);
}

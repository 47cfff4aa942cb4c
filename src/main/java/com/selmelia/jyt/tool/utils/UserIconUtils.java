package com.selmelia.jyt.tool.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads a user's avatar into an ImageView with rounded corners (radius in dp); without an avatar
 * the default icon shows.
 */
public class UserIconUtils {
    public static void setUserIconImage(Context context, ImageView imageView, int size, int iconShowType, String avatar,
                                        String name, float radiusDp, int defaultIcon) {
        if (avatar == null || avatar.length() == 0) {
            imageView.setImageResource(defaultIcon);
            return;
        }
        int radius = Math.max(1, (int) DisplayUtils.getPxByDp(context, radiusDp));
        Glide.with(context).load(avatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)).override(size).placeholder(defaultIcon).error(defaultIcon))
                .into(imageView);
    }
}

/*
 * Sizes views and builds GradientDrawable shapes in code. scaleViewHeight sets a view's height in
 * proportion to a design size. The createShapeDrawable overloads all feed the seven-argument
 * version, which fills the drawable, optionally sizes and strokes it, then applies its shape and
 * corner radius.
 */
package net.quatenex.netstudy.landing.base.utils.image;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

public class LdktImageUtil {

    public static void scaleViewHeight(View view,float realImgWidth,float imgDesignWidth,float imgHeight){
        scaleViewHeight(view,realImgWidth,imgDesignWidth,imgHeight,false);
    }

    public static void scaleViewHeight(View view,float realImgWidth,float imgDesignWidth,float imgHeight,boolean isAllWidth){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        //根据宽高比例,计算随实际宽度 等比缩放后的高度
        int realImgHeight = (int)((realImgWidth / imgDesignWidth) * imgHeight);
        // Example: a design 750 wide and 300 high, shown 1080 wide, gets height (1080/750)*300 =
        // 432; the view must already have layout params.
        layoutParams.height = realImgHeight;
        if (isAllWidth) {
            layoutParams.width = (int)realImgWidth;
        }

        view.setLayoutParams(layoutParams);
     }

    public static Drawable createShapeDrawable(@ColorInt int fillColor, @ColorInt int strokeColor, int strokeWidth, float corner){
        return createShapeDrawable(fillColor,strokeColor,strokeWidth,0,0,GradientDrawable.RECTANGLE,corner);
    }

    public static Drawable createShapeDrawable(@ColorInt int fillColor,float corner){

        // Stroke colour equals fill and width is 0, so no stroke is drawn: a plain filled rounded
        // rectangle.
        return createShapeDrawable(fillColor,fillColor,0,corner);
    }

    public static Drawable createShapeDrawable(@ColorInt int fillColor, int strokeColor, int strokeWidth,
                                               int widthSize, int heightSize, int shap, float corner){

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(fillColor);
        // Size is set only when both sides are positive, and a stroke only when its width is
        // positive; otherwise the drawable keeps its defaults.
        if (widthSize > 0 && heightSize > 0) {
            gradientDrawable.setSize(widthSize, heightSize);
        }
        if (strokeWidth > 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        gradientDrawable.setShape(shap);
        gradientDrawable.setCornerRadius(corner);

        return gradientDrawable;

    }
}

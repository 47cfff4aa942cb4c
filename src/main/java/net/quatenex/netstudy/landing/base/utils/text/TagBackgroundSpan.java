/*
 * Replaces a run of text with a tag: the text is drawn in its own color and size on a rounded
 * background box that is vertically centered in the line, with a gap after it. getSize reserves
 * the width, and draw paints the box and text into that space; both measure the text at textSize.
 */
package net.quatenex.netstudy.landing.base.utils.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import net.quatenex.netstudy.tool.uitls.UiUtil;

public class TagBackgroundSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;
    private int textSize;
    private int drawHeight = UiUtil.dp2px(16);
    private int padding = UiUtil.dp2px(2.5f);
    private int radius = UiUtil.dp2px(3);
    private int spacing = UiUtil.dp2px(5);

    public TagBackgroundSpan(int bgColor, int textColor, int textSize){
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public TagBackgroundSpan(int bgColor, int textColor, int textSize, int drawHeight, int padding, int radius, int spacing){
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.drawHeight = drawHeight;
        this.padding = padding;
        this.radius = radius;
        this.spacing = spacing;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(textSize);
        // The reserved width is the text width plus padding on both sides plus spacing, so text 40
        // px wide with padding 5 and spacing 10 takes 60 px, while the box drawn below is only 50
        // px wide.
        return (int) paint.measureText(text,start,end)+padding*2+spacing;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(bgColor);
        int top2 = top,bottom2 = bottom;
        // The box is shrunk to drawHeight only when the line is taller: top 0, bottom 24 and
        // drawHeight 16 give add 4, so the box spans 4 to 20. Otherwise it fills the full line
        // height.
        if(drawHeight < (bottom - top)){
            int add = ((bottom - top) - drawHeight)/2;
            top2 = top + add;
            bottom2 = top2 + drawHeight;
        }
        paint.setTextSize(textSize);
        RectF rect = new RectF(x, top2, x + (int) paint.measureText(text, start, end)+padding*2, bottom2);
        canvas.drawRoundRect(rect,radius,radius,paint);//绘制圆角矩形
        // A square of side radius*2 over the top-left corner keeps that corner sharp while the
        // other three stay rounded.
        canvas.drawRect(x,top2,x+radius*2,top2+radius*2,paint);//绘制矩形
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // The baseline is the box center plus getFontBaseLine, which centers the glyphs
        // vertically: ascent -10 and descent 4 give an offset of 3.
        canvas.drawText(text, start, end, x+padding, ((top2 + bottom2 )/2 + getFontBaseLine(paint)), paint);
        paint.setColor(color);
    }

    public float getFontBaseLine(Paint paint){
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return -(fontMetrics.ascent + fontMetrics.descent)/2;
    }

}

/*
 * An image view used as a tutorial overlay: it draws its image, covers it with a dark translucent
 * mask, and cuts one soft oval highlight chosen by setType. drawMaskView picks a pad or phone
 * layout from the app's teacher mode and computes the highlight rectangle in pixels. The oval is
 * drawn shifted away by a large offset, and its shadow is pushed back by the same amount onto the
 * rectangle. Because the shadow color has zero alpha and the paint uses SRC mode, the shadow is
 * what marks the highlight. An unmatched type leaves the rectangle empty, so only the mask shows.
 */
package pelbezo.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import pelbezo.imeeting.iMeetingApp;

@SuppressLint("AppCompatCustomView")
public class HighlightImageTeacherView extends ImageView {

    // 引导遮罩背景色
    private static final int TutorialBackgroundColor = 0xCC000000;
    /**
     * Horizontal bounds of the pad highlights in dp, converted with VPUtils.dip2px when drawing.
     */
    private final int m_docSwitchLeftOffsetDP = 490; // 切换文档按钮
    private final int m_docSwitchRightOffsetDP = 545;

    private final int m_docOpenLeftOffsetDP = 60;    // 打开文档按此键
    private final int m_docOpenRightOffsetDP = 175;

    public HighlightImageTeacherView(Context context) {
        super(context);

        m_curType = 0;
        m_context = null;

        init(context);
    }

    public HighlightImageTeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_curType = 0;
        m_context = null;

        init(context);
    }

    public HighlightImageTeacherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        m_curType = 0;
        m_context = null;

        init(context);
    }

    private void init(Context context) {
        // Shadow layers on shapes need software rendering, and the highlight is drawn entirely as
        // a shadow.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.m_context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Anti-aliasing and bitmap filtering smooth the edge of the highlight oval.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // create the mask
        canvas.save();
        //step 1 倒入底图
        canvas.drawColor(TutorialBackgroundColor);

        drawMaskView(canvas);

        canvas.restore();
    }

    private int m_curType;
    private Context m_context;

    public void setType(int type) {
        m_curType = type;
    }

    public int getType() {
        return m_curType;
    }

    private void drawMaskView(Canvas canvas) {
        // The layout editor has no app instance, so only the plain mask is drawn there.
        if (isInEditMode())
            return;

        // If neither teacher mode is set, no highlight is cut and the whole view stays masked.
        if (iMeetingApp.getInstance().isTeacherPadMode()) {
            drawMaskViewForPad(canvas);
        } else if (iMeetingApp.getInstance().isTeacherPhoneMode()){
            drawMaskViewForPhone(canvas);
        }
    }

    private void drawMaskViewForPad(Canvas canvas){
        final int Type_DocOpen = 1;
        final int Type_DocSwitch = 2;
        final int Type_ScreenRecord = 8;
        RectF rect = new RectF();

        if (m_curType == Type_DocOpen) {
            // Type 1 spans 60 dp to 175 dp across, and from 5 px down to 48 dp, near the top edge.
            rect.set(VPUtils.dip2px(m_docOpenLeftOffsetDP),5,VPUtils.dip2px(m_docOpenRightOffsetDP),VPUtils.dip2px(48f));
        } else if (m_curType == Type_DocSwitch) {
            rect.set(VPUtils.dip2px(m_docSwitchLeftOffsetDP),5,VPUtils.dip2px(m_docSwitchRightOffsetDP),VPUtils.dip2px(48f));
        } else if (m_curType == Type_ScreenRecord){
            // Type 8 sits in the top-right corner, from 45 dp left of the right edge to 5 px from
            // it, and from 10 px to 45 dp down.
            rect.set(getWidth() - VPUtils.dip2px(45),10,getWidth() - 5,VPUtils.dip2px(45f));
        }

        // Any type other than 1, 2 or 8 leaves the rectangle at zero size.
        if (rect.isEmpty()) {
            return;
        }

        // 将椭圆画到可见区域外，只留下其阴影作为高亮区域
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColor(0xffff0000);
        // The shadow is offset by +1000 px on both axes and the oval by −1000 px, so the blurred
        // shadow lands back on the computed rectangle.
        paint.setShadowLayer(15,1000,1000,0x00ffffff);
        rect.offset(-1000,-1000);
        canvas.drawOval(rect, paint);
        paint.reset();
        paint.reset();
    }


    private void drawMaskViewForPhone(Canvas canvas){
        final int Type_ScreenShare = 1;
        final int DocOpenMarginDp = 30;
        final int MarginDp = 40;

        RectF rect = new RectF();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int margin = (int)VPUtils.dip2px(MarginDp);
        int docOpenMargin = (int)VPUtils.dip2px(DocOpenMarginDp);
        // The highlight height is the view width minus 160 dp; e.g. a width of 1080 px at density
        // 3 gives 1080 − 480 = 600 px.
        int docOpenHeight = viewWidth - (int)VPUtils.dip2px(160);

        if (m_curType == Type_ScreenShare) {
            // Inset 40 dp from each side and ending 30 dp above the bottom; with height 1920 px at
            // density 3 this gives left 120, right 960, top 1920 − 90 − 600 = 1230, bottom 1830.
            rect.set(margin,viewHeight - docOpenMargin - docOpenHeight,viewWidth - margin,viewHeight - docOpenMargin);
        }

        // Also returns when the view is 160 dp wide or less, since the height is then zero or
        // negative and RectF reports it empty.
        if (rect.isEmpty()) {
            return;
        }

        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        paint.setColor(0xffff0000);
        // Same shadow trick as the pad version, with a 10000 px offset.
        paint.setShadowLayer(15,10000,10000,0x00ffffff);
        rect.offset(-10000,-10000);
        canvas.drawOval(rect, paint);
        paint.reset();
        paint.reset();
    }
}

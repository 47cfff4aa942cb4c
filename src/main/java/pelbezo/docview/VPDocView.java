/*
 * Renders a shared meeting document page and its annotations into one static offscreen bitmap,
 * copies the visible part into a child ImageView, and turns touch input into panning, pinch zoom,
 * freehand brush strokes, rubber-band selection, dragging and deletion of pen objects. Touch
 * events pass through beforeTouchEvent, which may force or restore the work mode, and then go
 * either to the nested MoveControl or to drawPath. MoveControl keeps the scale and the clamped pan
 * offset that invalidate turns into the memory canvas matrix. drawPath dispatches on the global
 * DocUtil.m_wPenObjType selection state. Screen points become page units as (screen − centering
 * offset − pan offset) / scale before they reach pen objects. The offscreen bitmap, the page image
 * and its fade-out predecessor, the scale ceiling and the notes permission are static, so every
 * instance shares them; the drawEnt and drawHatch calls let DXF plotting code stroke or fill
 * geometry into the same memory canvas.
 */
package pelbezo.docview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPLog;
import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.docview.penobj.ArrowObject;
import pelbezo.docview.penobj.BrushObject;
import pelbezo.docview.penobj.CircleObject;
import pelbezo.docview.penobj.CrossObject;
import pelbezo.docview.penobj.DxfRectObject;
import pelbezo.docview.penobj.ImgObj;
import pelbezo.docview.penobj.LineObject;
import pelbezo.docview.penobj.PenObj;
import pelbezo.docview.penobj.RectObject;
import pelbezo.docview.penobj.TickObject;
import pelbezo.docview.penobj.backgroud;
import pelbezo.docview.seg.AssetsSegDataMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.PenChooseController;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.WGuid;
import pelbezo.und.VPUndDataMgr;

/**
 * Acts as the view side of a RemoteDocument: the document calls back through the INetDocmentView
 * methods (setActiveView, onViewPage, onDrawPage, onPageStatus and the animation callbacks), and
 * most of those end in invalidate, so the next onDraw repaints with the new page, step or scale.
 */
@SuppressLint("NewApi")
public class VPDocView extends RelativeLayout implements INetDocmentView {

    /**
     * Static, so one controller serves every instance; every use is null-checked, and it is told
     * to re-check its UI after draws, page changes and each invalidate.
     */
    private static DocViewController s_pDocViewController;

    public static void setController(DocViewController controller) {
        s_pDocViewController = controller;
    }

    /**
     * Needs the inflated layout because it looks up the ImageView child. The ImageView's layer
     * type is recorded before checkDocCompModeChange runs, so a later switch back out of software
     * mode restores the real original value instead of 0.
     */
    public void setDxfView()
    {
        CCJavaPlotDxfEnt.SetDsView(this);
        showBrushAndEarser();

        if (m_ImageView == null)
            m_ImageView = (ImageView) this.findViewById(R.id.imageView_content);

        m_initLayerType = this.getLayerType();
        if (m_ImageView != null)
            m_initLayerTypeImage = m_ImageView.getLayerType();

        checkDocCompModeChange();
    }


    /**
     * Window after ACTION_DOWN in which a second finger turns a brush or selection gesture into
     * pan and zoom; beforeTouchEvent compares it against the tick stored at the down event.
     */
    private final int TouchEventWorkModeDelayMs = 500;
    /**
     * Minimum gap between incremental network updates of a stroke that is still being drawn.
     */
    private final int SEND_PENDATA_TIME_INTERVAL = 100;
    /**
     * Longer gap used once a brush stroke holds more than 500 points, so large strokes are resent
     * less often.
     */
    private final int SEND_PENDATA_ZLIB_TIME_INTERVAL = 1000;


    /**
     * Receives a fresh bitmap copy of the visible page on every onDraw; it is looked up lazily
     * because onDraw may run before setDxfView.
     */
    private ImageView m_ImageView = null;

    /**
     * Decoded background image of the current page; static, so all instances share and recycle the
     * same bitmap. Null means the page is still loading or the document has no page image.
     */
    private static Bitmap m_pCurrPageImgOnlyOne;
    /**
     * Previous page image, kept and drawn underneath while the new page fades in; onDrawPage
     * recycles it when the next page change arrives.
     */
    private static Bitmap m_pCurrPageImgFadeOut;
    /**
     * Added to the memory canvas on each draw so all drawing there gets anti-aliasing and bitmap
     * filtering.
     */
    private PaintFlagsDrawFilter m_pfd = null;

    /**
     * Alpha of the incoming page image, 0 to 255; driven by the "AlphaFadeInOut" property animator
     * and forced back to 255 when nothing is fading out.
     */
    private int m_nAlphaFadeInOut = 255;
    private int m_initLayerType = 0;
    private int m_initLayerTypeImage = 0;
    /**
     * Document ID last loaded into the PPT web view; a different current ID makes gotoCurrStep
     * tell the web view that the slide belongs to a new document.
     */
    private String m_strLastPPTViewDocID = "";

    /**
     * Called from both constructors. Field initializers such as m_MoveCtrol have already run, so
     * checkMemBitmap can ask for the fit scale; with no document yet, getPageMinScale returns 1.0
     * and the memory bitmap is sized for an unscaled board.
     */
    public void initDsView(Context context) {
        m_pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        m_Paint = new Paint();
        m_Paint.setAntiAlias(true);
        m_Paint.setDither(true);
        m_Paint.setColor(0xff000000);
        m_Paint.setStyle(Paint.Style.STROKE);
        m_Paint.setStrokeJoin(Paint.Join.ROUND);
        m_Paint.setStrokeCap(Paint.Cap.ROUND);
        m_Paint.setStrokeWidth(1.0f);
        // Both mask filters are built once and kept, because embossViewImage and paintBlur toggle
        // by comparing the paint's current filter with these exact objects.
        m_Emboss = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        m_Blur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        m_delBtn = new DelBtn(context);
        checkMemBitmap();
        mPath = new Path();

        // Holds IDs of documents whose free-navigation prompt was already shown; see
        // canAttendeeNavigate.
        m_PromptedFreeNavigateDocIDSet = new TreeSet<>();

        m_nAlphaFadeInOut = 255;
    }


    /**
     * Public and static, so the DXF drawing calls and onDraw all paint into the same canvas. It is
     * null after clearMemory until the next checkMemBitmap; invalidate sets its matrix only when
     * it exists.
     */
    public static Canvas s_MemCanvas = null;
    private static Bitmap s_MemBitmap = null;
    private static int s_MemBitmap_Width = 0;
    private static int s_MemBitmap_Height = 0;
    /**
     * Logical page size, in page units, used for whiteboards and for documents whose page image is
     * not loaded; the _W pair replaces it when the document reports isFitViewSize.
     */
    public static final int WhiteBoardWidth = 950;
    public static final int WhiteBoardHeight = 1150;
    public static final int WhiteBoardWidth_W = 1280;
    public static final int WhiteBoardHeight_W = 800;

    /**
     * Upper limit for zoom and multiplier for the memory bitmap size. Each oversized or failed
     * allocation lowers it by 10%, and being static it stays lowered for every instance until
     * clearMemory resets it to 10.
     */
    private static float maxScaleValue = 10.0f;

    /**
     * Software rendering is chosen when the device check asks for it or when the "useDocCompMode"
     * preference is 1; otherwise the ImageView returns to the layer type recorded in setDxfView,
     * which is 0 if setDxfView has not run yet.
     */
    public void checkDocCompModeChange() {

        int useDocCompMode = iMeetingApp.getInstance().getpreint("useDocCompMode", 0);
        boolean allowDocCompMode = VPUtils.needDisableHardwareAcceleration();
        if (allowDocCompMode || useDocCompMode == 1) {
            VPLog.logI("A needDisableHardwareAcceleration()=%b useDocCompMode=%d",
                    VPUtils.needDisableHardwareAcceleration(),
                    useDocCompMode);
            if (m_ImageView != null) {
                m_ImageView.setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        } else {
            VPLog.logI("B needDisableHardwareAcceleration()=%b useDocCompMode=%d",
                    VPUtils.needDisableHardwareAcceleration(),
                    useDocCompMode);
            if (m_ImageView != null) {
                m_ImageView.setLayerType(m_initLayerTypeImage, null);
            }
        }


        // The PPT web view applies the same rendering choice to itself.
        if (m_PPTView != null)
            m_PPTView.checkDocCompModeChange();

    }


    /**
     * Releases the static bitmaps shared by all instances, so any other instance loses its images
     * too. Zeroing the stored size and resetting the scale ceiling make the next checkMemBitmap
     * build a fresh full-size canvas.
     */
    public void clearMemory() {

        if (m_pCurrPageImgOnlyOne != null && !m_pCurrPageImgOnlyOne.isRecycled())
            m_pCurrPageImgOnlyOne.recycle();
        m_pCurrPageImgOnlyOne = null;

        if (m_pCurrPageImgFadeOut != null && !m_pCurrPageImgFadeOut.isRecycled())
            m_pCurrPageImgFadeOut.recycle();
        m_pCurrPageImgFadeOut = null;

        if (s_MemBitmap != null && !s_MemBitmap.isRecycled())
            s_MemBitmap.recycle();
        s_MemBitmap = null;

        s_MemCanvas = null;
        s_MemBitmap_Width = 0;
        s_MemBitmap_Height = 0;
        maxScaleValue = 10.0f;

        if (m_PPTView != null)
            m_PPTView.clearMemory();
    }

    public boolean isBlackBG() {
        return (m_pCurrDoc != null && m_pCurrDoc.isBlackBG());
    }

    /**
     * Ensures the shared offscreen bitmap exists and is big enough for the page at the current fit
     * scale. It is rebuilt only when missing or too small. Its size is the base page size times
     * maxScaleValue, and it recurses with the ceiling 10% lower whenever a side would reach 4000
     * pixels or allocation fails.
     */
    private void checkMemBitmap() {

        int nBaseWidth = WhiteBoardWidth;
        int nBaseHeight = WhiteBoardHeight;
        if (m_pCurrDoc != null && m_pCurrDoc.isFitViewSize()) {
            nBaseWidth = WhiteBoardWidth_W;
            nBaseHeight = WhiteBoardHeight_W;
        }

        // Size the page needs at the current scale; for example a 950 × 1150 board at scale 1.0
        // needs 950 × 1150.
        int intWidth = (int) (nBaseWidth * m_MoveCtrol.getPageFitScale());
        int intHeight = (int) (nBaseHeight * m_MoveCtrol.getPageFitScale());


        int nWidth = s_MemBitmap_Width;
        int nHeight = s_MemBitmap_Height;
        // A large enough existing bitmap is kept even after zooming out, so its size only grows
        // until clearMemory.
        if (s_MemBitmap == null || intWidth > nWidth || intHeight > nHeight) {
            s_MemBitmap_Width = (int) (((double) intWidth) * 2.3);
            s_MemBitmap_Height = (int) (((double) intHeight) * 2.3);

            if (s_MemBitmap_Width >= (int) (nBaseWidth * maxScaleValue)) {
                s_MemBitmap_Width = (int) (nBaseWidth * maxScaleValue);
            }
            if (s_MemBitmap_Height >= (int) (nBaseHeight * maxScaleValue)) {
                s_MemBitmap_Height = (int) (nBaseHeight * maxScaleValue);
            }

            // The final size follows base size × maxScaleValue, so the bitmap is large enough for
            // the highest zoom that getPageFitScale allows.
            s_MemBitmap_Width = (int) (nBaseWidth * maxScaleValue);
            s_MemBitmap_Height = (int) (nBaseHeight * maxScaleValue);

            // Starting from the default 10 with a 950 × 1150 base, the ceiling shrinks 10, 9, 8.1
            // … until both sides are under 4000; it settles near 3.14, which gives a bitmap of
            // about 2981 × 3608.
            if (s_MemBitmap_Width >= 4000 || s_MemBitmap_Height >= 4000) {

                maxScaleValue = maxScaleValue * 0.9f;
                checkMemBitmap();
                return;
            }

            // The recursion can land on the size the current bitmap already has; it is then kept
            // rather than reallocated.
            if (nWidth == s_MemBitmap_Width && nHeight == s_MemBitmap_Height)
                return;

            if (s_MemBitmap != null) {
                s_MemBitmap.recycle();
            }

            VPLog.logI("checkMemBitmap s_MemBitmap_Width=%d s_MemBitmap_Height=%d maxScaleValue=%f", s_MemBitmap_Width, s_MemBitmap_Height, maxScaleValue);

            try {
                // Both references are cleared before allocation, so an OutOfMemoryError leaves
                // them null and the check below retries smaller.
                s_MemBitmap = null;
                s_MemCanvas = null;
                s_MemBitmap = Bitmap.createBitmap(s_MemBitmap_Width, s_MemBitmap_Height, Bitmap.Config.ARGB_8888);
                if (s_MemBitmap == null) {
                    maxScaleValue = maxScaleValue * 0.9f;
                    checkMemBitmap();
                    return;
                }
                s_MemCanvas = new Canvas(s_MemBitmap);
            } catch (OutOfMemoryError e) {
                VPLog.logE("checkMemBitmap OutOfMemoryError");
            }

            // Any failed allocation retries with a 10% lower ceiling; each retry lowers
            // maxScaleValue further.
            if (s_MemBitmap == null || s_MemCanvas == null) {

                if (s_MemBitmap != null)
                    s_MemBitmap.recycle();

                maxScaleValue = maxScaleValue * 0.9f;
                checkMemBitmap();
                return;
            }
        }
    }


    public VPDocView(Context context) {
        super(context);
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

        initDsView(context);
    }

    public VPDocView(Context context, AttributeSet attrs) {
        super(context, attrs);

        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

        initDsView(context);
    }


    /**
     * Must be set before brush input or setWorkMode, since both use the foreground view's point
     * list without a null check.
     */
    public void setForegroundView(VPDocForegroundView foregroundView) {
        m_pDocForegroundView = foregroundView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change alters the fit scale and the centering offsets, so a full redraw
        // recomputes both.
        invalidate();
    }

    /**
     * Draws the rubber-band rectangle only in the two selection states: 1011 while dragging out a
     * rectangle and 1012 once objects are selected. Widths and dash lengths are divided by the
     * page scale, so they keep the same on-screen size at any zoom.
     */
    private void drawselectrect(Canvas initcanvas) {
        if ((DocUtil.m_wPenObjType == 1011)
                || (DocUtil.m_wPenObjType == 1012)) {
            // setEmpty leaves all four edges at 0, which is read here as "no selection".
            if ((m_SelectRect.left == 0.0f) && (m_SelectRect.right == 0.0f) &&
                    (m_SelectRect.top == 0.0f) && (m_SelectRect.bottom == 0.0f)) {
                return;
            }
            RectF rect = new RectF(m_SelectRect);
            this.correctRect(rect);
            Paint p = new Paint(m_Paint);
            float f = m_MoveCtrol.getPageFitScale();
            p.setStrokeWidth(VPUtils.dip2px(1) / f);
            p.setColor(Color.parseColor("#6f6e6f"));
            p.setPathEffect(new DashPathEffect(new float[]{VPUtils.dip2px(2) / f, VPUtils.dip2px(2) / f, VPUtils.dip2px(2) / f, VPUtils.dip2px(2) / f}, 0.0f));
            initcanvas.drawRect(rect, p);


            // The translucent fill is inset by 1dp so it does not cover the dashed border;
            // rectangles 2dp or smaller get only the border.
            if (rect.width() > VPUtils.dip2px(2) / f && rect.height() > VPUtils.dip2px(2) / f) {
                rect.left += VPUtils.dip2px(1) / f;
                rect.right -= VPUtils.dip2px(1) / f;
                rect.top += VPUtils.dip2px(1) / f;
                rect.bottom -= VPUtils.dip2px(1) / f;

                p.setStyle(Paint.Style.FILL);
                p.setColor(Color.parseColor("#33a8e1ff"));
                initcanvas.drawRect(rect, p);
            }


            // The delete button appears only when pick-up mode has a live selection.
            if ((m_nWorkMode == WorkMode_PickUp)
                    && (DocUtil.m_wPenObjType == 1012)) {
                m_delBtn.draw(initcanvas);
            }
        }
    }


    /**
     * Draws dashed page edges for whiteboards, only on the sides where the page is centered with a
     * margin. Each edge is drawn twice, first solid in the background color and then dashed on
     * top, so the gaps between dashes show that solid color.
     */
    private void drawWhiteBoardRect(Canvas initcanvas, Rect LogicRect, boolean IsDrawLeftRight, boolean IsDrawTopBottom) {

        if (m_pCurrDoc == null || !m_pCurrDoc.isWhiteBoard())
            return;


        RectF whiteBoardRect = new RectF(LogicRect);
        correctRect(whiteBoardRect);
        // Shifting left and top by one unit keeps those edges from being clipped at the bitmap
        // origin.
        whiteBoardRect.left += 1;
        whiteBoardRect.top += 1;

        float f = m_MoveCtrol.getPageFitScale();
        Paint paint2 = new Paint(m_Paint);
        paint2.setStrokeWidth(VPUtils.dip2px(1));
        if (m_pCurrDoc.isBlackBG()) {
            paint2.setColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_doc_panel3));
        } else {
            paint2.setColor(0xffffffff);
        }

        Paint paint = new Paint(m_Paint);
        paint.setStrokeWidth(VPUtils.dip2px(1));
        paint.setColor(Color.parseColor(m_pCurrDoc.isBlackBG() ? "#163836" : "#DFE2E8"));
        // Dash lengths are divided by the scale so dashes stay 4dp on screen; the stroke width is
        // not divided, so the line thickens as the page zooms.
        paint.setPathEffect(new DashPathEffect(new float[]{VPUtils.dip2px(4) / f, VPUtils.dip2px(4) / f}, 0.0f));

        if (IsDrawLeftRight) {
            initcanvas.drawLine(whiteBoardRect.left, whiteBoardRect.top, whiteBoardRect.left, whiteBoardRect.bottom, paint2);
            initcanvas.drawLine(whiteBoardRect.right, whiteBoardRect.top, whiteBoardRect.right, whiteBoardRect.bottom, paint2);
            initcanvas.drawLine(whiteBoardRect.left, whiteBoardRect.top, whiteBoardRect.left, whiteBoardRect.bottom, paint);
            initcanvas.drawLine(whiteBoardRect.right, whiteBoardRect.top, whiteBoardRect.right, whiteBoardRect.bottom, paint);
        }
        if (IsDrawTopBottom) {
            initcanvas.drawLine(whiteBoardRect.left, whiteBoardRect.top, whiteBoardRect.right, whiteBoardRect.top, paint2);
            initcanvas.drawLine(whiteBoardRect.left, whiteBoardRect.bottom, whiteBoardRect.right, whiteBoardRect.bottom, paint2);
            initcanvas.drawLine(whiteBoardRect.left, whiteBoardRect.top, whiteBoardRect.right, whiteBoardRect.top, paint);
            initcanvas.drawLine(whiteBoardRect.left, whiteBoardRect.bottom, whiteBoardRect.right, whiteBoardRect.bottom, paint);
        }

    }


    /**
     * Creates the asset segment data manager with the application context before any DXF drawing
     * in onDraw; it does nothing when there is no main activity.
     */
    private void prepareDxfEnvironmentData() {
        if (null != m_pIMainActivity)
            AssetsSegDataMgr.Instance(m_pIMainActivity.getActivity().getApplicationContext());
    }

    /**
     * Draws everything into the shared memory canvas, whose matrix invalidate has already set to
     * scale and pan, and then copies the page-sized corner of that bitmap into a new bitmap on the
     * ImageView. The view itself shows only its background color behind the ImageView.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {

        this.prepareDxfEnvironmentData();


        // checkMemBitmap recreates s_MemCanvas here when clearMemory has set it to null.
        checkMemBitmap();

        s_MemCanvas.setDrawFilter(m_pfd);

        super.onDraw(s_MemCanvas);

        // Background order: web-view documents use the doc panel color, black-background documents
        // panel3, light whiteboards panel2, and everything else the general panel color.
        int color = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel);
        if (isUseWebView()) {
            color = iMeetingApp.getInstance().getColor(R.color.vp_bg_doc_panel);
        } else {
            if (m_pCurrDoc != null && m_pCurrDoc.isBlackBG())
                color = iMeetingApp.getInstance().getColor(R.color.vp_bg_doc_panel3);
            else if (m_pCurrDoc != null && m_pCurrDoc.isWhiteBoard() && !m_pCurrDoc.isBlackBG())
                color = iMeetingApp.getInstance().getColor(R.color.vp_bg_doc_panel2);
        }

        // setBackgroundColor invalidates the view, so calling it on every draw would keep
        // scheduling redraws; m_nBackgroundColor starts at 1 so that in practice the first draw
        // applies the color.
        if (color != m_nBackgroundColor) {
            this.setBackgroundColor(color);
            m_nBackgroundColor = color;
        }
        // CLEAR mode makes every pixel transparent whatever the color argument, leaving the view
        // background to show through the copied bitmap.
        s_MemCanvas.drawColor(color, PorterDuff.Mode.CLEAR);


        if (m_pCurrDoc != null) {
            // The document draws its page image and annotations in page units; the canvas matrix
            // scales and pans them.
            m_pCurrDoc.draw(s_MemCanvas, m_Paint, m_SelectRect);
        }
        drawselectrect(s_MemCanvas);

        m_ElePos.drawPos(s_MemCanvas, m_Paint);

        Rect CanvasCurrRect = null;
        Rect ScreenRect = null;

        if (m_pCurrDoc != null) {
            if (!m_pCurrDoc.isWhiteBoard()) {
                if (m_SwitchTab) {
                    m_SwitchTab = false;
                }

                // No page image: either still loading or a page with no background, which is laid
                // out with the whiteboard size.
                if (m_pCurrPageImgOnlyOne == null) {
                    m_SwitchTab = true;

                    WPageObj pWPageObj = m_pCurrDoc.getCurrentPage();
                    // A page that expects a background file but has none loaded yet gets no
                    // rectangles, so nothing is copied and the ImageView keeps its previous
                    // content.
                    if (pWPageObj != null && pWPageObj.wBackImg.m_wgFileID.isSet()) {
                        CanvasCurrRect = null;
                        ScreenRect = null;
                    } else {
                        int nPicWidth = WhiteBoardWidth;
                        int nPicHeight = WhiteBoardHeight;
                        if (m_pCurrDoc != null && m_pCurrDoc.isFitViewSize()) {
                            nPicWidth = WhiteBoardWidth_W;
                            nPicHeight = WhiteBoardHeight_W;
                        }

                        // Example: board 950 wide at scale 0.8 gives a 760-pixel-wide copy
                        // rectangle; in a 1080-wide view the centering offset below is (1080 −
                        // 760) / 2 = 160.
                        CanvasCurrRect = new Rect(0, 0, (int) (nPicWidth * m_MoveCtrol.getPageFitScale()), (int) (nPicHeight * m_MoveCtrol.getPageFitScale()));

                        int draw_pic_width = CanvasCurrRect.width();
                        int draw_pic_heigh = CanvasCurrRect.height();

                        m_pOffsetPoint.x = 0;
                        m_pOffsetPoint.y = 0;
                        // The page is centered only on an axis where it is smaller than the view;
                        // otherwise the offset is 0 and the pan offset in MoveControl applies
                        // instead.
                        if (this.getWidth() > draw_pic_width && draw_pic_width > 0)
                            m_pOffsetPoint.x = (this.getWidth() - draw_pic_width) / 2;
                        if (this.getHeight() > draw_pic_heigh && draw_pic_heigh > 0)
                            m_pOffsetPoint.y = (this.getHeight() - draw_pic_heigh) / 2;
                        ScreenRect = new Rect(m_pOffsetPoint.x, m_pOffsetPoint.y, m_pOffsetPoint.x + draw_pic_width, m_pOffsetPoint.y + draw_pic_heigh);

                        CanvasCurrRect = new Rect(CanvasCurrRect);
                        ScreenRect = new Rect(ScreenRect);
                    }

                    if (s_pDocViewController != null)
                        s_pDocViewController.checkDocView();

                } else {
                    // With an image, the copy rectangle is the image size times the current scale.
                    CanvasCurrRect = new Rect(0, 0, (int) (m_pCurrPageImgOnlyOne.getWidth() * m_MoveCtrol.getPageFitScale()), (int) (m_pCurrPageImgOnlyOne.getHeight() * m_MoveCtrol.getPageFitScale()));

                    int draw_pic_width = CanvasCurrRect.width();
                    int draw_pic_heigh = CanvasCurrRect.height();

                    m_pOffsetPoint.x = 0;
                    m_pOffsetPoint.y = 0;
                    if (this.getWidth() > draw_pic_width && draw_pic_width > 0)
                        m_pOffsetPoint.x = (this.getWidth() - draw_pic_width) / 2;
                    if (this.getHeight() > draw_pic_heigh && draw_pic_heigh > 0)
                        m_pOffsetPoint.y = (this.getHeight() - draw_pic_heigh) / 2;
                    ScreenRect = new Rect(m_pOffsetPoint.x, m_pOffsetPoint.y, m_pOffsetPoint.x + draw_pic_width, m_pOffsetPoint.y + draw_pic_heigh);

                    CanvasCurrRect = new Rect(CanvasCurrRect);
                    ScreenRect = new Rect(ScreenRect);

                    if (s_pDocViewController != null)
                        s_pDocViewController.checkDocView();
                }

            } else if (m_pCurrDoc.isWhiteBoard()) {
                int nPicWidth = WhiteBoardWidth;
                int nPicHeight = WhiteBoardHeight;

                if (m_pCurrDoc != null && m_pCurrDoc.isFitViewSize()) {
                    nPicWidth = WhiteBoardWidth_W;
                    nPicHeight = WhiteBoardHeight_W;
                }

                CanvasCurrRect = new Rect(0, 0, (int) (nPicWidth * m_MoveCtrol.getPageFitScale()), (int) (nPicHeight * m_MoveCtrol.getPageFitScale()));

                int draw_pic_width = CanvasCurrRect.width();
                int draw_pic_heigh = CanvasCurrRect.height();

                m_pOffsetPoint.x = 0;
                m_pOffsetPoint.y = 0;
                if (this.getWidth() > draw_pic_width && draw_pic_width > 0)
                    m_pOffsetPoint.x = (this.getWidth() - draw_pic_width) / 2;
                if (this.getHeight() > draw_pic_heigh && draw_pic_heigh > 0)
                    m_pOffsetPoint.y = (this.getHeight() - draw_pic_heigh) / 2;
                ScreenRect = new Rect(m_pOffsetPoint.x, m_pOffsetPoint.y, m_pOffsetPoint.x + draw_pic_width, m_pOffsetPoint.y + draw_pic_heigh);

                CanvasCurrRect = new Rect(CanvasCurrRect);
                ScreenRect = new Rect(ScreenRect);
            }
        }


        if (CanvasCurrRect != null) {
            // Dividing by the scale turns the copy rectangle back into page units, since the
            // border is drawn through the scaled canvas matrix.
            Rect LogicRect = new Rect(0, 0,
                    (int) (CanvasCurrRect.width() / m_MoveCtrol.getPageFitScale()),
                    (int) (CanvasCurrRect.height() / m_MoveCtrol.getPageFitScale()));
            // Borders are drawn only on axes where the page is centered, meaning it does not fill
            // the view in that direction.
            drawWhiteBoardRect(s_MemCanvas, LogicRect, (m_pOffsetPoint.x > 0), (m_pOffsetPoint.y > 0));
        }

        if (m_ImageView == null)
            m_ImageView = (ImageView) this.findViewById(R.id.imageView_content);

        if (m_ImageView != null && CanvasCurrRect != null && ScreenRect != null) {
            Drawable drawable = m_ImageView.getDrawable();
            // The bitmap previously shown is recycled once it has been replaced, since a new copy
            // is made on every draw.
            Bitmap bmp = null;
            if (drawable != null && drawable instanceof BitmapDrawable) {
                bmp = ((BitmapDrawable) drawable).getBitmap();
            }

            Bitmap tmpBmp = null;

            try {
                // A new bitmap is made on every draw; on OutOfMemoryError nothing is replaced and
                // the previous image stays on screen.
                tmpBmp = Bitmap.createBitmap(CanvasCurrRect.width(), CanvasCurrRect.height(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                VPLog.logW(" OutOfMemoryError. onDraw");
                // The low-memory tip is shown at most once every 20 seconds, however often drawing
                // fails.
                if (VPUtils.getTickCount64() - s_nLastOutOfMemoryErrorTipTime > 20000) {
                    s_nLastOutOfMemoryErrorTipTime = VPUtils.getTickCount64();
                    iMeetingApp.getInstance().showAppTips("设备内存资源不足，文档无法正常显示，建议清理内存或者杀掉App重新打开");
                }
            }

            if (tmpBmp != null) {
                Canvas cas = new Canvas(tmpBmp);
                Paint pant = new Paint();
                // Copies the top-left region unscaled, since the new canvas has an identity
                // matrix; scale and pan were already applied when the memory bitmap was drawn.
                cas.drawBitmap(s_MemBitmap, CanvasCurrRect, CanvasCurrRect, pant);

                BitmapDrawable newDr = new BitmapDrawable(getResources(), tmpBmp);

                newDr.setAntiAlias(true);    //防锯齿
                newDr.setDither(true);        //防颜色抖动

                m_ImageView.setImageDrawable(newDr);
                // The old bitmap is recycled only after the ImageView holds the new drawable, so
                // the view never draws a recycled bitmap.
                if (bmp != null && !bmp.isRecycled())
                    bmp.recycle();
            }
        }

    }

    public RemoteDocument getCurDoc() {
        return m_pCurrDoc;
    }

    /**
     * 是否有使用上一步功能
     */
    public boolean canDoPreAction() {
        // Needs both a current document and page-operation permission; the document decides
        // whether a previous step exists.
        if (m_pCurrDoc == null)
            return false;

        if (!DocManger.getInstance().canOptDocViewPage())
            return false;
        return m_pCurrDoc.canDoPreAction();
    }

    /**
     * 是否有使用到下一步功能
     */
    public boolean canDoNextAction() {
        if (m_pCurrDoc == null)
            return false;

        if (!DocManger.getInstance().canOptDocViewPage())
            return false;
        return m_pCurrDoc.canDoNextAction();
    }

    /**
     * 执行上一步功能
     */
    public void doPreAction() {
        if (m_pCurrDoc == null)
            return;

        // 无翻页权限且不是Reader模式时不可以翻页
        if (!DocManger.getInstance().canOptDocViewPage()) {
            if (!iMeetingApp.getInstance().isUndReaderMode())
                return;
        }

        m_pCurrDoc.doPreAction();

    }

    /**
     * 执行下一步功能
     */
    public void doNextAction() {
        if (m_pCurrDoc == null)
            return;

        // 无翻页权限且不是Reader模式时不可以翻页
        if (!DocManger.getInstance().canOptDocViewPage()) {
            if (!iMeetingApp.getInstance().isUndReaderMode())
                return;
        }

        m_pCurrDoc.doNextAction();

    }

    /**
     * 获取当前显示文档的页面索引
     */
    public int getCurPageNow() {
        if (m_pCurrDoc == null)
            return 0;

        return m_pCurrDoc.getCurPageNow();
    }

    /**
     * Clears any erase or SRC_ATOP mode and restores full opacity on the shared paint.
     */
    public void initViewPaint() {
        m_Paint.setXfermode(null);
        m_Paint.setAlpha(0xff);
    }

    private MaskFilter m_Blur;
    private MaskFilter m_Emboss;

    /**
     * Toggles emboss by object identity: if the paint already holds m_Emboss, the filter is
     * removed; any other filter, blur included, is replaced.
     */
    public void embossViewImage() {
        MaskFilter testfilter = m_Paint.getMaskFilter();
        if (testfilter != m_Emboss)
            m_Paint.setMaskFilter(m_Emboss);
        else
            m_Paint.setMaskFilter(null);
    }

    public void paintBlur() {
        MaskFilter testfilter = m_Paint.getMaskFilter();
        if (testfilter != m_Blur)
            m_Paint.setMaskFilter(m_Blur);
        else
            m_Paint.setMaskFilter(null);
    }

    /**
     * CLEAR mode makes later strokes with the shared paint erase to transparent instead of drawing
     * color.
     */
    public void eraseView() {
        m_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Strokes then paint only where pixels already exist, at half alpha.
     */
    public void srcatopView() {
        m_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        m_Paint.setAlpha(0x80);
    }

    public int getColor() {
        return m_Paint.getColor();
    }

    public void setColor(int color) {
    }


    /**
     * desc: 设置文档操作工作模式
     *
     * @param mode 0 移动 / 1 按移动处理 / 2画笔模式 / 3橡皮擦 / 4拾取.
     */
    public boolean setWorkMode(int mode) {
        // Selecting the active mode again toggles back to move mode (0) and returns false, without
        // clearing the selection.
        if (mode == m_nWorkMode) {
            m_nWorkMode = 0;
            return false;
        }

        // Pending selections are released and synced before the mode changes, so no object stays
        // highlighted in the new mode.
        this.clearSelectObj();
        m_nWorkMode = mode;
        // Mode 1 has no constant of its own and is treated as move mode.
        if (m_nWorkMode == 1) {
            m_nWorkMode = WorkMode_Move;
        }
        // Leaving brush mode discards any unfinished preview stroke on the foreground view.
        if (m_nWorkMode != WorkMode_Brush) {
            if (m_pDocForegroundView.m_points.size() != 0) {
                m_pDocForegroundView.m_points.clear();
                m_pDocForegroundView.invalidate();
            }
        }

        // Eraser and pick-up both start in the idle rubber-band state 1011.
        if (m_nWorkMode == WorkMode_Clean) {
            DocUtil.m_wPenObjType = 1011;
        }
        if (m_nWorkMode == WorkMode_PickUp) {
            DocUtil.m_wPenObjType = 1011;
        }
        return true;
    }


    /**
     * Returns false only when there is no current page or the brush or eraser page checks fail;
     * otherwise events are consumed even when they are ignored.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!this.canDoTouchAction())
            return false;

        if (m_pCurrDoc == null)
            return false;

        // beforeTouchEvent runs first because it may change m_nWorkMode, which every check below
        // reads.
        boolean result = beforeTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        // The gesture detector only sees move-mode events; m_FingerNumber keeps the largest
        // pointer count since the last fling and is zeroed in other modes, so a fling counts as
        // two-finger only when started in move mode.
        if (m_nWorkMode == 0) {
            m_detector.onTouchEvent(event);
            int iFingerNum = event.getPointerCount();
            if (m_FingerNumber < iFingerNum)
                m_FingerNumber = iFingerNum;
        } else
            m_FingerNumber = 0;


        // Thumbnail mode treats every gesture as move and leaves the stored mode unchanged.
        int nWorkMode = m_nWorkMode;
        if (m_bThumbnailMode)
            nWorkMode = 0;

        // A false result from beforeTouchEvent means the event is swallowed: consumed but not
        // acted on.
        if (!result) return true;

        if ((nWorkMode == WorkMode_Move && m_BeScaleMove)) {
            if (event.getPointerCount() == 1) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Down anchors the drag: the touch point becomes the origin and the
                        // current pan offset becomes the start offset, so moves add the finger
                        // delta to it.
                        m_MoveCtrol.m_movex = x;
                        m_MoveCtrol.m_movey = y;
                        m_MoveCtrol.m_startx = m_MoveCtrol.m_endx;
                        m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The first single-finger event after a pinch only re-anchors; moving from
                        // the old anchor would make the page jump by the distance between the
                        // lifted finger and the remaining one.
                        if (!m_MoveCtrol.m_isTwoPoint_ToOnePoint)//如果刚从双指变成单指，那么在第一次单击的时候不移动位置
                            touchMoveCalculate(x, y);
                        else {
                            m_MoveCtrol.m_movex = x;
                            m_MoveCtrol.m_movey = y;
                            m_MoveCtrol.m_startx = m_MoveCtrol.m_endx;
                            m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;

                            m_MoveCtrol.m_isTwoPoint_ToOnePoint = false;
                        }
                        invalidateByNoGotoStep();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!m_MoveCtrol.m_isTwoPoint_ToOnePoint)//如果刚从双指变成单指，那么在第一次单击的时候不移动位置
                            touchMoveCalculate(x, y);
                        else {
                            m_MoveCtrol.m_movex = x;
                            m_MoveCtrol.m_movey = y;
                            m_MoveCtrol.m_startx = m_MoveCtrol.m_endx;
                            m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;

                            m_MoveCtrol.m_isTwoPoint_ToOnePoint = false;
                        }

                        invalidateByNoGotoStep();
                        break;
                }
            } else if (event.getPointerCount() == 2) {
                // Each coordinate is halved before adding, giving the midpoint of the two fingers.
                float centerX = event.getX(0) / 2 + event.getX(1) / 2;
                float centerY = event.getY(0) / 2 + event.getY(1) / 2;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // The midpoint becomes the zoom anchor, and twoPointTouchDown records the
                    // starting finger distance for the scale ratio.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        m_MoveCtrol.m_movex = centerX;
                        m_MoveCtrol.m_movey = centerY;
                        m_MoveCtrol.m_startx = m_MoveCtrol.m_endx;
                        m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;

                        m_MoveCtrol.twoPointTouchDown(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Commits the pinch scale and marks the switch back to one finger.
                        m_MoveCtrol.twoPointTouchUp(event);
                        invalidateByNoGotoStep();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // scale and reposition simultaneously when pinched on screen with two fingers.
                        m_MoveCtrol.twoPointTouchMove(event);
                        invalidateByNoGotoStep();
                        break;
                    default:
                        break;
                }
            }
        } else if (nWorkMode == WorkMode_Brush) {
            // Brush input also needs the page image to exist and not have failed.
            if (!canDoTouchAction2())
                return false;

            // Repeated here because permission or meeting state can change between
            // beforeTouchEvent and this branch; losing any of them drops back to move mode.
            if (!m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument") || !m_Noteable || MeetingMgr.getInstance().getWRFPlayingUserID() != 0 || !MeetingMgr.getInstance().isMeetingLogined()) {
                m_nWorkMode = 0;
                return true;
            }

            if (m_pCurrDoc.getCurrentPage() == null)
                return true;

            // The pointer ID of the first pointer decides whether move and up events come from the
            // finger that started the stroke.
            int pointId = event.getPointerId(0);
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Down starts a fresh stroke: no pen object exists until the finger actually
                    // moves, and only the foreground view previews the points, in screen
                    // coordinates.
                    m_pCurrDoc.getCurrentPage().Currentobj = null;
                    changePaint(true);

                    m_pDocForegroundView.checkPenColor();  //切换画笔颜色

                    m_pDocForegroundView.m_points.clear();

                    m_pDocForegroundView.m_points.add(new PointF(x, y));

                    m_pDocForegroundView.invalidDirtyRect((int) x, (int) y);
                    m_pDocForegroundView.m_pointsRect.set(x, y, x, y);

                    break;
                case MotionEvent.ACTION_UP:
                    // Only the original finger adds a final point; an up from another pointer just
                    // commits what has been drawn.
                    if (pointId == 0) {
                        m_pDocForegroundView.m_points.add(new PointF(x, y));
                        m_pDocForegroundView.invalidDirtyRect((int) x, (int) y);

                        RectF rc = new RectF(m_pDocForegroundView.m_pointsRect);
                        float fLeft = Math.min(rc.left, x);
                        float fRight = Math.max(rc.right, x);
                        float fTop = Math.min(rc.top, y);
                        float fBottom = Math.max(rc.bottom, y);
                        m_pDocForegroundView.m_pointsRect.set(fLeft, fTop, fRight, fBottom);

                        m_pDocForegroundView.m_points.clear();
                        m_pDocForegroundView.invalidate();

                        if (m_pCurrDoc.getCurrentPage().Currentobj != null) {
                            // Screen to page units: with x = 600, centering offset 65, pan −100
                            // and scale 2, the page x is (600 − 65 + 100) / 2 = 317.5.
                            m_pCurrDoc.getCurrentPage().Currentobj
                                    .drawPreobj((x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale(),
                                            (y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale(), 0);
                            // The finished stroke is always sent in full on lift, whatever the
                            // throttle state.
                            m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true);
                            m_lastPenObjSendTick = VPUtils.getTickCount();
                        }

                    } else {
                        m_pDocForegroundView.m_points.clear();
                        m_pDocForegroundView.invalidate();

                        if (m_pCurrDoc.getCurrentPage().Currentobj != null) {
                            m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true);
                            m_lastPenObjSendTick = VPUtils.getTickCount();
                        }

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pointId == 0) {
                        m_pDocForegroundView.m_points.add(new PointF(x, y));
                        m_pDocForegroundView.invalidDirtyRect((int) x, (int) y);
                        RectF rc = new RectF(m_pDocForegroundView.m_pointsRect);
                        float fLeft = Math.min(rc.left, x);
                        float fRight = Math.max(rc.right, x);
                        float fTop = Math.min(rc.top, y);
                        float fBottom = Math.max(rc.bottom, y);
                        m_pDocForegroundView.m_pointsRect.set(fLeft, fTop, fRight, fBottom);

                        // The pen object is created on the first move that leaves the down point,
                        // so a tap without movement creates no object.
                        if (m_pCurrDoc.getCurrentPage().Currentobj == null) {
                            if (m_pDocForegroundView.m_points.get(0).x == x && m_pDocForegroundView.m_points.get(0).y == y) {
                                // 还没有离开第一个点
                                break;
                            }

                            m_pCurrDoc.getCurrentPage().Currentobj = new BrushObject();
                            // Non-solid tool settings mark the brush as dashed.
                            if (!DocUtil.issolid) {
                                BrushObject tmpBrushObject = (BrushObject) m_pCurrDoc.getCurrentPage().Currentobj;
                                tmpBrushObject.m_bPenStyle = 1;
                            }

                            m_lastPenObjSendTick = VPUtils.getTickCount();

                            changePaint(true);

                            // Buffered screen points, the down point included, are replayed into
                            // the new object in page units so the stroke starts where the finger
                            // did.
                            for (PointF ptf : m_pDocForegroundView.m_points) {
                                m_pCurrDoc.getCurrentPage()
                                        .Currentobj
                                        .drawPreobj((ptf.x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale(),
                                                (ptf.y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale(), 0);

                            }

                            m_pCurrDoc.addPenObj(m_pCurrDoc.getCurPageNow(), m_pCurrDoc.getCurrentPage().Currentobj, true, false);


                        } else if (m_pCurrDoc.getCurrentPage().Currentobj != null) {
                            m_pCurrDoc.getCurrentPage()
                                    .Currentobj
                                    .drawPreobj((x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale(),
                                            (y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale(), 0);

                            // Example: a brush with 600 points is resent at most once per 1000 ms;
                            // shorter strokes or other types once per 100 ms.
                            int iSendTick = SEND_PENDATA_TIME_INTERVAL;
                            if (m_pCurrDoc.getCurrentPage().Currentobj.m_wPenObjType == 101) {

                                BrushObject tmpBrushObj = (BrushObject) m_pCurrDoc.getCurrentPage().Currentobj;
                                if (tmpBrushObj.pointsCount() > 500) {
                                    iSendTick = SEND_PENDATA_ZLIB_TIME_INTERVAL;
                                }
                            }


                            if ((VPUtils.getTickCount() - m_lastPenObjSendTick) > iSendTick) {
                                m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true, false);
                                m_lastPenObjSendTick = VPUtils.getTickCount();
                            }


                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (nWorkMode == WorkMode_Clean) {
            if (!this.canDoTouchAction2())
                return false;

            if (!m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument") || !m_Noteable || MeetingMgr.getInstance().getWRFPlayingUserID() != 0 || !MeetingMgr.getInstance().isMeetingLogined()) {
                m_nWorkMode = 0;
                return true;
            }

            // Eraser gestures reuse rubber-band selection: dragging out a rectangle selects the
            // objects it covers.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    drawPath((x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale(),
                            (y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale(), event.getAction());
                    break;
                case MotionEvent.ACTION_UP:
                    drawPath((x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale(),
                            (y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale(), event.getAction());

                    // 橡皮擦抬起时删除选中的注解
                    if (DocUtil.m_wPenObjType == 1012) {
                        ArrayList<WGuid> delguids = new ArrayList<>();
                        for (int i = 0; i < m_pCurrPageObj.SelectedList.size(); i++) {
                            delguids.add(m_pCurrPageObj.SelectedList.get(i).m_PenObjID);
                        }

                        if (delguids.size() > 0) {
                            this.m_pCurrDoc.deletePenObjs(this.m_pCurrDoc.m_iCurrPage, delguids, true, false);
                        }
                    }
                    DocUtil.m_wPenObjType = 1011;
                    m_SelectRect.setEmpty();
                    invalidateByNoGotoStep();
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawPath((x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale(),
                            (y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale(), event.getAction());
                    break;
                default:
                    break;
            }
        } else if (nWorkMode == WorkMode_PickUp) {
            // Pick-up checks permission but, unlike brush and eraser, not whether the page image
            // is ready.
            if (!m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument") || !m_Noteable || MeetingMgr.getInstance().getWRFPlayingUserID() != 0 || !MeetingMgr.getInstance().isMeetingLogined()) {
                m_nWorkMode = 0;
                return true;
            }
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    drawPath((x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale(),
                            (y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale(), event.getAction());
                    break;
                case MotionEvent.ACTION_UP:
                    drawPath((x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale(),
                            (y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale(), event.getAction());
                    break;
                case MotionEvent.ACTION_MOVE:
                    drawPath((x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale(),
                            (y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale(), event.getAction());
                    break;
                default:
                    break;
            }
        }

        // The last point is stored only after dispatch, because drawSelecedtList drags by the
        // difference between this event and the previous one.
        m_pLastPoint.set((int) ((x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale()),
                (int) ((y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale()));
        m_pLastPointF.set((x - this.m_pOffsetPoint.x - m_MoveCtrol.m_endx) / m_MoveCtrol.getPageFitScale(),
                (y - this.m_pOffsetPoint.y - m_MoveCtrol.m_endy) / m_MoveCtrol.getPageFitScale());

        return true;
    }

    public boolean isNoteable() {
        return m_Noteable;
    }


    /**
     * Static, so it revokes note taking for every instance until onUserPrivilegeChange recomputes
     * it.
     */
    public static void resetNoteable() {
        m_Noteable = false;
    }

    /**
     * Decides whether the event may act and adjusts the mode. Returning true lets it proceed;
     * returning false swallows it. It forces move mode without notes permission, on a phone
     * outside full screen, or while playback is running, and on each down it restores the user's
     * chosen mode.
     */
    private boolean beforeTouchEvent(MotionEvent event) {
        if (!m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument")
                || !m_Noteable
                || MeetingMgr.getInstance().getWRFPlayingUserID() != 0
                || !MeetingMgr.getInstance().isMeetingLogined()) {
            m_nWorkMode = 0;
            return true;
        }

        // On non-pad devices annotation works only in full-screen mode.
        if (!VPUtils.isPadDevice() && m_pIMainActivity != null && !m_pIMainActivity.isFullScreenMode()) {
            m_nWorkMode = 0;
            return true;
        }

        if (dealAbnormalOperation(event))
            return false;

        // When the user's chosen mode is move there is nothing to restore or switch.
        if (m_nPureWorkMode == WorkMode_Move)
            return true;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The mode changed temporarily by an earlier two-finger gesture is reset at each down;
            // ispure false keeps the user's chosen mode unchanged.
            setDifWorkMode(m_nPureWorkMode, false);
            m_MoveCtrol.m_isTwoPoint_ToOnePoint = false;
            m_lastDownTime = VPUtils.getTickCount();
        }

        if (event.getPointerCount() == 2) {
            m_MoveCtrol.m_isTwoPoint_ToOnePoint = false;
        }

        // In move mode after a pinch, single-finger events are ignored until the next down.
        if ((m_nWorkMode == WorkMode_Move && m_MoveCtrol.m_isTwoPoint_ToOnePoint)) {
            return false;
        }

        if (event.getPointerCount() == 2) {
            // Example: a second finger 300 ms after the down switches to pan and zoom; after 600
            // ms the gesture stays in its mode.
            if (VPUtils.getTickCount() - m_lastDownTime <= TouchEventWorkModeDelayMs) {
                setDifWorkMode(WorkMode_Move, false);

                if (m_nPureWorkMode == WorkMode_Brush) {

                    // A stroke started by the first finger is deleted so an accidental mark is not
                    // left when the user meant to pinch.
                    PenObj pCurPenObj = m_pCurrDoc.getCurrentPage().Currentobj;
                    if (pCurPenObj != null) {
                        ArrayList<WGuid> delguids = new ArrayList<>();
                        delguids.add(pCurPenObj.m_PenObjID);
                        if (delguids.size() > 0) {
                            this.m_pCurrDoc.deletePenObjs(this.m_pCurrDoc.m_iCurrPage, delguids, true, false);
                        }
                    }

                    m_pDocForegroundView.m_points.clear();
                    m_pDocForegroundView.invalidate();
                }

            }
        }


        return true;
    }

    /**
     * Handles gestures that were in progress when the document changed: setActiveView sets
     * m_bAbnormalTouch, and until the next down every event is swallowed after the mode's pending
     * work is finished or dropped. A down always clears the flag and is never swallowed here.
     */
    private boolean dealAbnormalOperation(MotionEvent event) {
        boolean bResult = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            m_bAbnormalTouch = false;
            return bResult;
        }

        int nWorkMode = m_nWorkMode;
        if (m_bThumbnailMode)
            nWorkMode = 0;

        switch (nWorkMode) {
            case WorkMode_Move:
                break;
            case WorkMode_Brush:
                if (m_bAbnormalTouch) {
                    // A brush stroke in progress is committed rather than lost.
                    if (m_pCurrDoc.getCurrentPage().Currentobj != null) {
                        m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true);
                    }

                    m_pDocForegroundView.m_points.clear();
                    m_pDocForegroundView.invalidate();
                    bResult = true;
                }
                break;
            case WorkMode_Clean:
            case WorkMode_PickUp:
                if (m_bAbnormalTouch) {
                    //取消所有已选框
                    clearSelectObj();

                    // 将所有编辑图形恢复成空闲状态
                    DocUtil.m_wPenObjType = 1011;
                    bResult = true;
                }
                break;
        }

        return bResult;
    }


    /**
     * Normalizes so left ≤ right and top ≤ bottom; for example (50, 80, 10, 20) becomes (10, 20,
     * 50, 80).
     */
    public void correctionRect(RectF rect) {
        if (rect.left > rect.right) {
            float temp = rect.left;
            rect.left = rect.right;
            rect.right = temp;
        }
        if (rect.top > rect.bottom) {
            float temp = rect.top;
            rect.top = rect.bottom;
            rect.bottom = temp;
        }
    }


    /**
     * Converts a circular angle in degrees to the matching angle on an ellipse of the given width
     * and height as atan(width / height × tan(angle)), plus the whole quarter turns removed
     * beforehand. Example: width 200, height 100, 45° gives atan(2) ≈ 63.43°.
     */
    public double toEllipseAngle(float width, float height, double pencircleangle) {
        double tempangle = pencircleangle;
        // Whole quarter turns are removed and added back at the end, since tan only covers one
        // quadrant; integer division truncates toward zero.
        int circlecount = (int) (tempangle / 90);
        tempangle = tempangle % 90;

        double ttcount = Math.abs(pencircleangle) % 180;
        float tmp = 0;
        // In the second and fourth quadrant of each half turn the axes swap. Example: 135° becomes
        // 90 + atan(100 / 200 × tan 45°) ≈ 116.57°.
        if (ttcount > 90) {
            tmp = width;
            width = height;
            height = tmp;
        }

        double cc = Math.atan((double) width / height * Math.tan(tempangle * Math.PI / 180));
        cc = cc * 180 / Math.PI;
        double c = circlecount * 90;
        return cc + c;
    }


    void setPaintDash() {
        m_isDash = true;
    }

    void setPaintWeight(int w) {
        m_PaintWeight = w;
    }

    /**
     * m_ResetPaint 0 applies weight, color and dash on every call and resetPaint clears them
     * afterwards. 1 applies them once and moves to 2. At 2 nothing is reapplied or cleared, so a
     * run of DXF entities keeps one setting.
     */
    void setPaint() {
        if (m_ResetPaint == 1 || m_ResetPaint == 0) {

            m_Paint.setStrokeWidth(m_PaintWeight);
            // Plain DXF lines are white on black-background documents and black otherwise.
            m_Paint.setColor(isBlackBG() ? 0xffffffff : 0xff000000);

            if (m_isDash) {
                DashPathEffect dashPath = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
                m_Paint.setPathEffect(dashPath);
            }

            if (m_ResetPaint == 1) {
                m_ResetPaint = 2;
            }
        }
    }

    /**
     * Clears pen settings only in per-call mode 0; in modes 1 and 2 they persist across draws.
     */
    void resetPaint() {
        if (m_ResetPaint == 0) {
            m_PaintWeight = 1;
            m_Paint.setPathEffect(null);
            m_isDash = false;
            mPath.reset();
        }
    }

    /**
     * Switching back to 0 clears the settings at once, ending a persistent run.
     */
    void resetPaintOn(int reset) {
        m_ResetPaint = reset;
        if (m_ResetPaint == 0) {
            m_PaintWeight = 1;
            m_Paint.setPathEffect(null);
            m_isDash = false;
            mPath.reset();
        }
    }

    public void clearPath() {
        mPath.reset();
    }

    /**
     * Adds an elliptical arc to the shared path without resetting it, so it becomes part of the
     * region that drawHatch later fills.
     */
    public void drawHatchPolyArc(float l, float t, float r, float b, float sa, float swa) {
        RectF ovalRect = new RectF(l, t, r, b);
        this.correctionRect(ovalRect);
        float width = Math.abs(r - l);
        float height = Math.abs(b - t);

        float tempsa = (float) toEllipseAngle(width, height, sa);
        float tempswa = (float) toEllipseAngle(width, height, swa + sa) - tempsa;

        mPath.addArc(ovalRect, tempsa, tempswa);

        m_Hatch_Arc = true;
    }

    /**
     * Set while a hatch outline is being built; drawHatch fills it and clears these flags.
     */
    private boolean m_isPolyLine = false;
    private boolean m_isDash = false;
    private boolean m_Hatch_Arc = false;
    private int m_ResetPaint = 0;
    private int m_PaintWeight = 1;
    /**
     * When true, move mode pans and zooms.
     */
    private boolean m_BeScaleMove = true;
    private boolean m_bThumbnailMode = false;

    /**
     * Builds a hatch outline from segments sent one by one: the first call moves to its start, a
     * start that differs from the previous end adds a connecting line, and each end is remembered
     * in DocUtil for the next call. Nothing is drawn until drawHatch.
     */
    public void drawHatchPolyline(float sx, float sy, float ex, float ey) {
        if (m_pCurrDoc != null && m_pCurrDoc.getCurrentPage() == null)
            return;

        if (!m_isPolyLine) {
            mPath.moveTo(sx, sy);
            DocUtil.HatchPolyx = sx;
            DocUtil.HatchPolyy = sy;
            m_isPolyLine = true;
        }

        if ((DocUtil.HatchPolyx != sx) || (DocUtil.HatchPolyy != sy)) {
            mPath.lineTo(sx, sy);
        }

        if ((ex != sx) || (ey != sy)) {
            mPath.lineTo(ex, ey);
        }
        DocUtil.HatchPolyx = ex;
        DocUtil.HatchPolyy = ey;
    }

    /**
     * Fills the outline collected by the hatch calls with solid black or white and clears the
     * shared state; the path is reset even when no outline was started.
     */
    public void drawHatch() {
        if (m_pCurrDoc != null && m_pCurrDoc.getCurrentPage() == null)
            return;
        if (m_isPolyLine || (true == m_Hatch_Arc)) {
            Paint PathPaint = new Paint();

            PathPaint.setAntiAlias(true);    //防锯齿
            PathPaint.setDither(true);        //防颜色抖动

            PathPaint.setStrokeWidth(1.0f);
            PathPaint.setColor(isBlackBG() ? 0xffffffff : 0xff000000);
            PathPaint.setStyle(Paint.Style.FILL);
            s_MemCanvas.drawPath(mPath, PathPaint);

            DocUtil.HatchPolyx = 0;
            DocUtil.HatchPolyy = 0;

            m_isPolyLine = false;
            m_Hatch_Arc = false;
        }
        mPath.reset();
    }


    /**
     * Strokes a single arc immediately; unlike drawHatchPolyArc it resets the path first.
     */
    public void drawPolyArc(float l, float t, float r, float b, float sa, float swa) {
        mPath.reset();

        RectF ovalRect = new RectF(l, t, r, b);
        this.correctionRect(ovalRect);
        float width = Math.abs(r - l);
        float height = Math.abs(b - t);

        float tempsa = (float) toEllipseAngle(width, height, sa);
        float tempswa = (float) toEllipseAngle(width, height, swa + sa) - tempsa;

        mPath.addArc(ovalRect, tempsa, tempswa);

        setPaint();
        s_MemCanvas.drawPath(mPath, m_Paint);
        resetPaint();
    }


    /**
     * Each drawEnt call resets the shared path, strokes one entity into the memory canvas through
     * the current matrix, and then applies the reset rules of resetPaint.
     */
    public void drawEntLine(float sx, float sy, float ex, float ey) {
        mPath.reset();
        mPath.moveTo(sx, sy);
        mPath.lineTo(ex, ey);

        setPaint();
        s_MemCanvas.drawPath(mPath, m_Paint);
        resetPaint();
    }

    /**
     * Takes left, top, width and height, unlike drawEntEllipse, which takes two corners in any
     * order.
     */
    public void drawEntCircle(float l, float t, float w, float h) {
        mPath.reset();

        RectF circleRect = new RectF(l, t, l + w, t + h);
        mPath.addOval(circleRect, Path.Direction.CW);

        setPaint();
        s_MemCanvas.drawPath(mPath, m_Paint);
        resetPaint();
    }

    public void drawEntEllipse(float l, float t, float r, float b) {
        mPath.reset();

        RectF ovalRect = new RectF(l, t, r, b);
        this.correctionRect(ovalRect);
        mPath.addOval(ovalRect, Path.Direction.CW);

        setPaint();
        s_MemCanvas.drawPath(mPath, m_Paint);
        resetPaint();
    }

    /**
     * The angles are converted to the ellipse form, and the arc is drawn open, without lines to
     * the center.
     */
    public void drawEntArc(float l, float t, float r, float b, float sa, float swa) {
        mPath.reset();

        RectF ovalRect = new RectF(l, t, r, b);
        this.correctionRect(ovalRect);
        float width = Math.abs(r - l);
        float height = Math.abs(b - t);

        float tempsa = (float) toEllipseAngle(width, height, sa);
        float tempswa = (float) toEllipseAngle(width, height, swa + sa) - tempsa;

        setPaint();
        s_MemCanvas.drawArc(ovalRect, tempsa, tempswa, false, m_Paint);
        resetPaint();
    }


    /**
     * Draws DXF text in black or white. drawText positions the baseline, so y is pushed down by a
     * fraction of the size and x nudged per size band. Example: other = 20 with typestyle false
     * gives x − 3, y + 18 and size 20.
     */
    public void drawMText(String info, int randn, float sx, float sy, int other, boolean typestyle) {
        Paint tpaint = new Paint();
        tpaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        tpaint.setTypeface(Typeface.create("sns", 1));
        tpaint.setTextAlign(Paint.Align.LEFT);
        if (isBlackBG())
            tpaint.setARGB(0xff, 0xff, 0xff, 0xff);
        else
            tpaint.setARGB(0xff, 0x0, 0x0, 0x0);

        if (!typestyle) {
            if (other < 10) {
                sx -= (float) (other * 0.2);
                sy += other;
                tpaint.setTextSize(10);
            } else if (other < 15 && other > 10) {
                sy += (float) (other * 0.8);
                tpaint.setTextSize(other);
            } else if (other < 29 && other > 15) {
                sx -= (float) (0.15 * other);
                sy += (float) (other * 0.9);
                tpaint.setTextSize(other);
            } else if (other < 40 && other > 29) {
                sx += (float) (0.05 * other);
                sy += (float) (other * 0.9);
                tpaint.setTextSize(other);
            } else {
                sx += (float) (0.03 * other);
                sy += (float) (other * 0.75);
                tpaint.setTextSize(other);
            }
        } else {
            // In typestyle mode both coordinates shift by 0.6 × size; for size 30 that is 18
            // units.
            float offset = (float) (other * 0.6);
            sx += offset;
            sy += offset;
            tpaint.setTextSize(other);
        }

        s_MemCanvas.drawText(info, sx, sy, tpaint);
    }


    public void finishdxf() {
        if (m_pCurrDoc != null && m_pCurrDoc.getCurrentPage().Currentobj == null) {

        }
    }


    /**
     * Copies the current pen object's paint, applies the DocUtil tool settings and gives the paint
     * back to the object. isnew true serves a just-created object; false only affects an object
     * that is selected and also redraws. Without a current object nothing happens.
     */
    public void changePaint(boolean isnew) {
        if (isnew) {
            if (m_pCurrDoc.getCurrentPage().Currentobj == null)
                return;
        } else {
            if ((m_pCurrDoc.getCurrentPage().Currentobj == null)
                    || (!m_pCurrDoc.getCurrentPage().Currentobj.getSelect()))
                return;
        }
        Paint pt = new Paint(m_pCurrDoc.getCurrentPage().Currentobj.getPaint());
        if (m_pCurrDoc.getCurrentPage().Currentobj.m_wPenObjType == 109) {

            pt.setTextSize(DocUtil.Text_Size);
            pt.setTypeface(DocUtil.Text_Typeface);
            pt.setColor(DocUtil.Text_Color);
            // Text_Shape packs flags in decimal digits: ones digit 1 means italic skew, tens digit
            // 1 means bold, so 11 gives both. Text_Effect uses the ones digit for underline and
            // the tens digit for strike-through.
            if (DocUtil.Text_Shape % 10 == 1) {
                pt.setTextSkewX(-0.5f);
            } else {
                pt.setTextSkewX(0.0f);
            }

            if (((DocUtil.Text_Shape % 100) / 10) == 1) {
                pt.setFakeBoldText(true);
            } else {
                pt.setFakeBoldText(false);
            }

            if (DocUtil.Text_Effect % 10 == 1) {
                pt.setUnderlineText(true);
            } else {
                pt.setUnderlineText(false);
            }

            if (((DocUtil.Text_Effect % 100) / 10) == 1) {
                pt.setStrikeThruText(true);
            } else {
                pt.setStrikeThruText(false);
            }
        } else {
            pt.setStrokeWidth(DocUtil.PaintSize);
            if (!DocUtil.issolid) {
                pt.setPathEffect(DocUtil.effects);
            }
            pt.setTextSize(DocUtil.Text_Size);
            pt.setColor(DocUtil.getPaintColor());
        }

        m_pCurrDoc.getCurrentPage().Currentobj.SetPaint(pt);
        // Brush objects also update the live preview paint on the foreground view, so the preview
        // matches the final stroke.
        if (m_pDocForegroundView != null) {
            if (m_pCurrDoc.getCurrentPage().Currentobj.m_wPenObjType == 101)
                m_pDocForegroundView.updatePaint(pt);
        }
        if (!isnew) {
            this.invalidate();
        }
    }

    /**
     * Private twin of correctionRect, used by the selection and delete-button code.
     */
    private void correctRect(RectF rect) {
        if (rect.left > rect.right) {
            float temp = rect.left;
            rect.left = rect.right;
            rect.right = temp;
        }
        if (rect.top > rect.bottom) {
            float temp = rect.top;
            rect.top = rect.bottom;
            rect.bottom = temp;
        }
    }


    /**
     * Empties the page's annotation and selection lists and paints its canvas white; it does not
     * send deletions.
     */
    public void clearCanvas() {
        m_pCurrDoc.getCurrentPage().mAnnotationList.clear();
        m_pCurrDoc.getCurrentPage().SelectedList.clear();

        m_pCurrDoc.getCurrentPage().mCanvas.drawColor(0xFFFFFFFF);
        m_pCurrDoc.getCurrentPage().isDrawCur = false;
        m_pCurrDoc.getCurrentPage().Currentobj = null;

        this.invalidate();
    }

    /**
     * Called on every down event. Types above 1010 are selection states: 1011 starts a new rubber
     * band at the point. In 1012, a touch outside the selection drops it and starts a new band,
     * while a touch inside or on the delete button leaves it for dragging. Types 101 to 111 create
     * a new pen object of that kind.
     */
    public void drawNewObj(float x, float y, int type) {
        if (type > 1010) {
            if (type == 1011) {
                m_SelectRect.left = x;
                m_SelectRect.top = y;
                m_SelectRect.right = x;
                m_SelectRect.bottom = y;
                m_delBtn.setbPressed(false);
            } else if (type == 1012) {
                if (m_delBtn.isInRegion(x, y)) {
                    return;
                }
                RectF rect = new RectF(m_SelectRect);
                correctRect(rect);
                // Switching to 1011 here means drawPath's switch, which reads the type after this
                // call, treats the same down event as the start of a new rubber band.
                if (!rect.contains(x, y)) {
                    for (int i = 0; i < m_pCurrDoc.getCurrentPage().SelectedList.size(); i++) {
                        m_pCurrDoc.getCurrentPage().SelectedList.get(i).setSelect(false);
                    }
                    m_pCurrDoc.getCurrentPage().SelectedList.clear();
                    DocUtil.m_wPenObjType = 1011;

                    m_SelectRect.left = x;
                    m_SelectRect.top = y;
                    m_SelectRect.right = x;
                    m_SelectRect.bottom = y;
                    this.invalidate();
                }
            }

            return;
        }
        // The previous object is deselected before the new one becomes current.
        if (m_pCurrDoc.getCurrentPage().Currentobj != null)
            m_pCurrDoc.getCurrentPage().Currentobj.setSelect(false);
        m_pCurrDoc.getCurrentPage().isDrawCur = true;
        switch (type) {
            case 101:
                m_pCurrDoc.getCurrentPage().Currentobj = new BrushObject();
                changePaint(true);
                m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
                break;
            case 102:
                m_pCurrDoc.getCurrentPage().Currentobj = new CircleObject();
                changePaint(true);
                m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
                break;
            case 103:
                m_pCurrDoc.getCurrentPage().Currentobj = new CrossObject();
                changePaint(true);
                m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
                break;
            case 104:
                m_pCurrDoc.getCurrentPage().Currentobj = new LineObject();
                changePaint(true);
                m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
                break;
            case 105:
                m_pCurrDoc.getCurrentPage().Currentobj = new RectObject();
                changePaint(true);
                m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
                this.invalidate();
                break;
            case 106:
                m_pCurrDoc.getCurrentPage().Currentobj = new ArrowObject();
                changePaint(true);
                m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
                break;
            case 107:
                m_pCurrDoc.getCurrentPage().Currentobj = new TickObject();
                changePaint(true);
                m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
                break;
            case 110:
                // DXF rectangles keep their own paint, so changePaint is skipped.
                m_pCurrDoc.getCurrentPage().Currentobj = new DxfRectObject(DocUtil.PathName);
                m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
                break;
            case 111:
                m_pCurrDoc.getCurrentPage().Currentobj = new ImgObj();
                // Images take their anchor point at creation, and the type switches to its
                // selection-edit value, so drawPath goes straight to drawselectobj.
                m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj(x, y, MotionEvent.ACTION_DOWN);
                DocUtil.m_wPenObjType = type + PenObj.Mode_value;
                changePaint(true);
                m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
                break;
            default:
                break;
        }
        this.invalidate();
    }

    /**
     * Feeds the point to the object being drawn; lift ends drawing.
     */
    public void showobj(float x, float y, int ndown) {
        m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj(x, y, ndown);

        if (ndown == MotionEvent.ACTION_UP) {
            m_pCurrDoc.getCurrentPage().isDrawCur = false;
        }

        invalidate();
    }

    /**
     * Rubber-band selection. Move extends the band's far corner. Up normalizes it, deselects every
     * annotation and reselects those isInRegion accepts, switching to 1012 when at least one
     * matched.
     */
    public void selectobj(float x, float y, int ndown) {
        if (ndown == MotionEvent.ACTION_DOWN) {
            m_pCurrDoc.getCurrentPage().SelectedList.clear();
        }
        if (ndown == MotionEvent.ACTION_MOVE) {
            m_SelectRect.right = x;
            m_SelectRect.bottom = y;
            invalidate();
        }
        if (ndown == MotionEvent.ACTION_UP) {
            m_SelectRect.right = x;
            m_SelectRect.bottom = y;
            RectF rect = new RectF(m_SelectRect);
            correctRect(rect);
            PenObj pobj = null;
            for (int i = 0; i < m_pCurrDoc.getCurrentPage().mAnnotationList.size(); i++) {
                pobj = m_pCurrDoc.getCurrentPage().mAnnotationList.get(i);
                if (pobj != null) {
                    pobj.setSelect(false);
                    if (pobj.isInRegion(rect, false)) {
                        pobj.setSelect(true);
                        DocUtil.m_wPenObjType = 1012;
                        m_pCurrDoc.getCurrentPage().SelectedList.add(pobj);
                        DocUtil.m_wPenObjType = 1012;
                    }
                }
            }

            // Nothing matched, so the band is cleared and pending selections are synced.
            if (DocUtil.m_wPenObjType != 1012) {
                this.clearSelectObj();
            }

            // In pick-up mode every annotation on the page is resent, so its selection flag
            // reaches the network.
            if (m_nWorkMode == WorkMode_PickUp) {
                for (int i = 0; i < m_pCurrDoc.getCurrentPage().mAnnotationList.size(); i++) {
                    m_pCurrDoc.modifyPenObj(m_pCurrDoc.getCurPageNow(), m_pCurrDoc.getCurrentPage().mAnnotationList.get(i), true);
                }
            }

            invalidate();
        }
    }

    /**
     * Lets the current object handle its own edit gesture; when it declines, the gesture falls
     * back to a new rubber band from this point.
     */
    public void drawselectobj(float x, float y, int ndown) {
        if (!m_pCurrDoc.getCurrentPage().Currentobj.drawSelectobj(x, y, ndown)) {
            m_pCurrDoc.getCurrentPage().isDrawCur = false;
            DocUtil.m_wPenObjType = 1011;
            drawNewObj(x, y, DocUtil.m_wPenObjType);
            selectobj(x, y, ndown);
        }
        invalidate();
    }

    /**
     * Handles the selected group: a down only records whether it hit the delete button; an up on a
     * pressed button deletes the group. Any other event drags all selected objects and the band by
     * the distance since the last event, and an up also sends their new positions.
     */
    public void drawSelecedtList(float x, float y, int ndown) {
        if (ndown == MotionEvent.ACTION_DOWN) {
            m_delBtn.setbPressed(x, y);
            return;
        }

        if ((ndown == MotionEvent.ACTION_UP) && m_delBtn.isPressed()) {
            if (m_delBtn.isInRegion(x, y)) {
                ArrayList<WGuid> delguids = new ArrayList<>();
                for (int i = 0; i < m_pCurrPageObj.SelectedList.size(); i++) {
                    delguids.add(m_pCurrPageObj.SelectedList.get(i).m_PenObjID);
                }

                if (delguids.size() > 0) {
                    this.m_pCurrDoc.deletePenObjs(this.m_pCurrDoc.m_iCurrPage, delguids, true, false);
                }
                DocUtil.m_wPenObjType = 1011;
                m_SelectRect.setEmpty();
                this.invalidate();
                return;
            }
        }

        if (ndown == MotionEvent.ACTION_UP)
            m_delBtn.setbPressed(false);
        for (int i = 0; i < m_pCurrDoc.getCurrentPage().SelectedList.size(); i++) {
            // m_pLastPointF still holds the previous event's page position, because onTouchEvent
            // updates it after dispatch.
            m_pCurrDoc.getCurrentPage().SelectedList.get(i).dragObject(x - m_pLastPointF.x, y - m_pLastPointF.y);
            if (ndown == MotionEvent.ACTION_UP) {
                m_pCurrDoc.modifyPenObj(m_pCurrDoc.getCurPageNow(), m_pCurrDoc.getCurrentPage().SelectedList.get(i), true);
            }
        }
        m_SelectRect.offset(x - m_pLastPointF.x, y - m_pLastPointF.y);
        this.invalidate();
    }


    /**
     * Runs drawNewObj on down before dispatching on the type, because drawNewObj may change that
     * type. Exceptions are logged and dropped so one bad event does not end touch handling.
     */
    private void drawPath(float x, float y, int ndown) {
        try {
            if (ndown == MotionEvent.ACTION_DOWN) {
                this.drawNewObj(x, y, DocUtil.m_wPenObjType);
            }
            switch (DocUtil.m_wPenObjType) {
                case 1011:
                    selectobj(x, y, ndown);
                    break;
                case 1012:
                    drawSelecedtList(x, y, ndown);
                    break;
                case 101:
                case 102:
                case 103:
                case 104:
                case 105:
                case 106:
                case 107:
                    showobj(x, y, ndown);
                    break;
                case 110:
                    showobj(x, y, ndown);
                    break;
                case 109:
                case 111:
                    break;
                // Selection-edit states of pen objects; drawselectobj lets the object react or
                // falls back to a rubber band.
                case 1101:
                case 1102:
                case 1103:
                case 1104:
                case 1105:
                case 1106:
                case 1107:
                case 1109:
                case 1110:
                case 1111:
                    drawselectobj(x, y, ndown);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            VPLog.logE("drawPath exception");
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the current page's background choice.
     */
    public void setBackground(int type) {
        m_pCurrDoc.getCurrentPage().bgselect = new backgroud(type);
    }

    public static Bitmap getCurPageImgOnlyOne() {
        return m_pCurrPageImgOnlyOne;
    }

    /**
     * When navigation is off, the document's prompted mark is removed, so the prompt shows again
     * the next time navigation is enabled.
     */
    public boolean canAttendeeNavigate() {
        if (m_pCurrDoc == null)
            return false;

        if (!m_pCurrDoc.m_bAttendeeNavigate)
            m_PromptedFreeNavigateDocIDSet.remove(m_pCurrDoc.getNetClassID().toString());
        return m_pCurrDoc.m_bAttendeeNavigate;
    }

    public void setAttendeeNavigatePrompted() {
        if (m_pCurrDoc == null)
            return;
        m_PromptedFreeNavigateDocIDSet.add(m_pCurrDoc.getNetClassID().toString());
    }

    /**
     * True until setAttendeeNavigatePrompted has run for the current document ID.
     */
    public boolean getAttendeeNavigateNeedPrompt() {
        if (m_pCurrDoc == null)
            return false;
        return !m_PromptedFreeNavigateDocIDSet.contains(m_pCurrDoc.getNetClassID().toString());
    }


    /**
     * Only document pages load; a page counts as loading until its image arrives, unless loading
     * has failed.
     */
    public boolean isLoading() {
        if (m_pCurrDoc == null)
            return false;

        if (!m_pCurrDoc.isDoc())
            return false;

        if (this.isCurrentPageFailed())
            return false;

        if (m_pCurrPageImgOnlyOne == null)
            return true;

        return false;
    }


    /**
     * A null page counts as existing here, while isCurrentPageFailed treats it as failed;
     * canDoTouchAction2 rejects it through the failure check.
     */
    public boolean isCurrentPageExists() {
        if (m_pCurrDoc == null)
            return false;

        WPageObj pWPageObj = m_pCurrDoc.getCurrentPage();
        if (pWPageObj == null)
            return true;

        boolean undViewData = iMeetingApp.getInstance().isUndReaderMode();

        if (pWPageObj.isImageExists(m_pCurrDoc, undViewData))
            return true;

        return false;
    }


    /**
     * Without storage permission every page is reported failed, even before a document is open;
     * non-document views are never failed.
     */
    public boolean isCurrentPageFailed() {

        // 没有SD读写权限，直接显示失败
        if (!PermissionUtil.checkSDStoragePermission2())
            return true;

        if (m_pCurrDoc == null || !m_pCurrDoc.isDoc())
            return false;

        WPageObj pWPageObj = m_pCurrDoc.getCurrentPage();
        if (pWPageObj == null)
            return true;

        boolean undViewData = iMeetingApp.getInstance().isUndReaderMode();

        if (pWPageObj.isImageFailed(m_pCurrDoc, undViewData))
            return true;

        return false;
    }

    /**
     * Basic touch gate: a document with a current page.
     */
    public boolean canDoTouchAction() {
        if (m_pCurrDoc == null)
            return false;

        WPageObj pWPageObj = m_pCurrDoc.getCurrentPage();
        if (pWPageObj == null)
            return false;

        return true;
    }

    /**
     * Stricter gate for brush and eraser: the page image must be present and not failed.
     */
    public boolean canDoTouchAction2() {
        if (m_pCurrDoc == null)
            return false;

        WPageObj pWPageObj = m_pCurrDoc.getCurrentPage();
        if (pWPageObj == null)
            return false;

        if (this.isCurrentPageFailed())
            return false;

        if (this.isCurrentPageExists() == false)
            return false;

        return true;
    }

    /**
     * Sets the document directly, skipping every side effect of setActiveView.
     */
    public void setFakeView(RemoteDocument docObj) {
        m_pCurrDoc = docObj;
    }

    @Override
    public void setActiveView(RemoteDocument docObj) {
        if (m_pCurrDoc == docObj)
            return;

        if (docObj != null)
            docObj.recycle();

        m_pCurrDoc = docObj;
        if (m_pCurrDoc != null) {
            m_MoveCtrol.init();
            this.clearSelectObj();
            // Any gesture that began on the previous document is discarded until the next down;
            // see dealAbnormalOperation.
            m_bAbnormalTouch = true;

            docObj.setView(this);

            if (isUseWebView())
                m_PPTView.setVisibility(View.VISIBLE);
            else
                m_PPTView.setVisibility(View.INVISIBLE);

            if (docObj.isDoc()) {
                if (docObj.getCurrentPage() != m_pCurrPageObj || m_pCurrPageImgOnlyOne == null) {
                    m_pCurrPageObj = docObj.getCurrentPage();

                    if (m_pCurrPageImgOnlyOne != null)
                        m_pCurrPageImgOnlyOne.recycle();

                    if (m_pCurrPageObj != null) {
                        m_pCurrPageImgOnlyOne = m_pCurrPageObj.getPageBKImage(docObj);

                    }
                }
            } else {
                // Non-document views keep no page image, so layout falls back to the whiteboard
                // size.
                m_pCurrPageObj = docObj.getCurrentPage();
                m_pCurrPageImgOnlyOne = null;
            }
        } else
            m_PPTView.setVisibility(View.INVISIBLE);


        if (docObj != null)
            DocComm.getInstance().docPageToTop2(docObj.getNetClassID().toString());


        // The event carries only the document; onViewPage sends the page number and file ID as
        // well.
        VPObservable.VPEvent event = new VPObservable.VPEvent();
        event.strEventName = "onDocSyncPageInfo";
        event.objUserObj = docObj;
        DocManger.getInstance().notifyVPObservable(event);


        if (m_pIMainActivity != null && m_pIMainActivity.getDocViewController() != null) {
            m_pIMainActivity.getDocViewController().checkDocPageNavigate();
        }
        if (iMeetingApp.getInstance().isTeacherPadMode()) {
            PenChooseController.getInstance().refreshAllPenUI();
        }
        SyncMgr.getInstance().broadMessage(SyncMgr.BWM_DOCVIEW_SWITCH, 0, 0L, null);
    }

    @Override
    public boolean isActiveView(RemoteDocument docObj) {
        return m_pCurrDoc == docObj;
    }

    @Override
    public boolean onViewPage(RemoteDocument docObj, int pageID, boolean waitMessage, boolean isGather, int oldpageID, boolean undSilenceMode) {
        // Returns false for an unknown page and changes nothing. Otherwise it clears the selection
        // on a real page change, syncs from the network when waitMessage is set, notifies
        // observers with the page and file ID, and resets zoom to fit.
        WPageObj pWPageObj = docObj.getPage(pageID);
        if (pWPageObj == null)
            return false;


        if (oldpageID != pageID)
            this.clearSelectObj();

        if (waitMessage) {
            if (!docObj.isSyncWithNet()) {
                docObj.syncFromNet();
            }

            MeetingMgr.getInstance().syncDataViewFromNet(docObj);
        }


        VPObservable.VPEvent event = new VPObservable.VPEvent();
        event.strEventName = "onDocSyncPageInfo";
        event.objUserObj = docObj;
        event.nValue1 = pageID;
        event.strValue1 = pWPageObj.wBackImg.m_wgFileID.toString();
        event.bValue1 = waitMessage;
        DocManger.getInstance().notifyVPObservable(event);


        this.invalidateWithResetScale();

        if (docObj == m_pCurrDoc) {
            DocComm.getInstance().docPageToTop(pWPageObj.wBackImg.m_wgFileID.toString());
        }

        return true;
    }

    /**
     * Deselects each selected object and sends its change, then empties the band and redraws; null
     * entries are skipped.
     */
    private void clearSelectObj() {
        if (m_pCurrDoc == null)
            return;

        if (m_pCurrDoc.getCurrentPage() == null)
            return;

        for (int i = 0; i < m_pCurrDoc.getCurrentPage().SelectedList.size(); i++) {
            PenObj pPenObj = m_pCurrDoc.getCurrentPage().SelectedList.get(i);

            if (pPenObj == null)
                continue;

            pPenObj.setSelect(false);

            m_pCurrDoc.modifyPenObj(this.getCurPageNow(), pPenObj, true);
        }

        m_SelectRect.setEmpty();
        this.invalidate();
    }

    @Override
    public boolean onAddPage(RemoteDocument docObj) {
        return false;
    }

    @Override
    public void onDeletePenObj(RemoteDocument docObj, WGuid guid) {

    }

    @Override
    public INetObjClient getNetObjService() {
        return DocManger.getInstance().getNetObjClient();
    }

    /**
     * A new show ratio resets the view to fit unless the document reports isFitViewSize2.
     */
    @Override
    public void onModifyShowRatio(RemoteDocument docObj) {
        if (m_pCurrDoc == null)
            return;

        if (m_pCurrDoc == docObj) {
            if (!m_pCurrDoc.isFitViewSize2()) {
                this.invalidateWithResetScale();
            }
        }
    }

    /**
     * Redraws for any status change on a whiteboard, but for documents only when the changed page
     * is the one shown.
     */
    @Override
    public void onPageStatus(RemoteDocument docObj, int nPageIndex) {
        if (m_pCurrDoc == docObj) {
            if (docObj.isWhiteBoard())
                this.invalidate();
            else if (docObj.getPage(nPageIndex) != null) {
                if (docObj.getCurPageNow() == nPageIndex) {
                    this.invalidate();
                }
            }
        }
    }

    @Override
    public void onModifyAttendeeNavigate(RemoteDocument docObj) {
        if (docObj == m_pCurrDoc) {
            m_pIMainActivity.getDocViewController().checkDocPageNavigate();
        }
    }


    @Override
    public View getDrawWnd(RemoteDocument docObj) {
        return this;
    }

    @Override
    public View getView(RemoteDocument docObj) {
        return this;
    }

    /**
     * nUserID 0 is handled like a change for this user. Losing notes permission clears preview and
     * selection; outside move mode it also forces the toolbar and the mode to move.
     */
    public void onUserPrivilegeChange(int nUserID) {
        if (nUserID == MeetingMgr.myUserID() || nUserID == 0) {
            if (m_pIMainActivity != null && m_pIMainActivity.getDocViewController() != null) {
                m_pIMainActivity.getDocViewController().checkDocPageNavigate();
            }

            // m_Noteable is static, so this result applies to every instance.
            m_Noteable = DocManger.getInstance().canNoteDoc();

            if (!m_Noteable) {
                this.cleanForegroundView();
                m_SelectRect.setEmpty();

                invalidateByNoGotoStep();
            }

            if (m_pIMainActivity != null && m_pIMainActivity.getDocViewController() != null) {
                m_pIMainActivity.getDocViewController().checkDocView();

                DocToolBar docToolBar = m_pIMainActivity.getDocViewController().getDocToolBar();
                if (docToolBar != null && (!m_Noteable) && m_nWorkMode != WorkMode_Move) {    //强制取消注解
                    // Marking a two-to-one-finger change makes the next single-finger move
                    // re-anchor instead of jumping.
                    m_MoveCtrol.m_isTwoPoint_ToOnePoint = true;
                    docToolBar.setDocBtnSel(WorkMode_Move);
                    this.setDifWorkMode(WorkMode_Move);
                }
            }
        }
    }

    @Override
    public void onDrawPage(RemoteDocument docObj, Canvas canvas) {
        if (m_pCurrDoc != docObj && docObj != null)
            docObj.recycle();

        m_pCurrDoc = docObj;

        if (docObj.isDoc() &&
                (docObj.getCurrentPage() != m_pCurrPageObj
                        || docObj.getCurrentPageAnim() != m_pCurrPageAnimObj
                        || ((docObj.getCurrentPageAnim() != null && docObj.getCurrentPageAnim().m_nCurrAnim != m_nCurrPageAnim))
                        || m_pCurrPageImgOnlyOne == null)) {
            m_pCurrPageObj = docObj.getCurrentPage();
            m_pCurrPageAnimObj = docObj.getCurrentPageAnim();

            if (docObj.getCurrentPageAnim() != null)
                m_nCurrPageAnim = docObj.getCurrentPageAnim().m_nCurrAnim;

            // The older fade-out image is recycled only when a current image will take its place.
            if (m_pCurrPageImgOnlyOne != null && m_pCurrPageImgFadeOut != null) {
                m_pCurrPageImgFadeOut.recycle();
            }

            if (m_pCurrPageImgOnlyOne != null) {
                m_pCurrPageImgFadeOut = m_pCurrPageImgOnlyOne;//将其设置为翻页后才消失
            }

            m_pCurrPageImgOnlyOne = null;

            if (m_pCurrPageObj != null)
                m_pCurrPageImgOnlyOne = m_pCurrPageObj.getPageBKImage(docObj);

            if (m_pAlphaAnimator != null) {
                m_pAlphaAnimator.end();
                m_pAlphaAnimator = null;
            }

            if (!isUseWebView()) {
                // With a single value, ObjectAnimator uses it as the end value and reads the start
                // from getAlphaFadeInOut, which returns 0, so the new page fades from 0 to 255.
                m_pAlphaAnimator = ObjectAnimator.ofInt(this, "AlphaFadeInOut", new int[]{255});
                m_pAlphaAnimator.setDuration(500);
                m_pAlphaAnimator.start();
            }
        }


        // The old page is drawn opaque underneath only while the fade is running; once nothing is
        // fading out, alpha is pinned at 255.
        if (m_pCurrPageImgFadeOut != null) {
            if (m_nAlphaFadeInOut != 255)
                canvas.drawBitmap(m_pCurrPageImgFadeOut, 0, 0, m_Paint);
        } else
            m_nAlphaFadeInOut = 255;

        if (m_pCurrPageImgOnlyOne != null) {
            // Before API 21, saveLayerAlpha takes an explicit save flag.
            if (Build.VERSION.SDK_INT >= 21)    //Android 5.0
            {
                canvas.saveLayerAlpha(0, 0, m_pCurrPageImgOnlyOne.getWidth(), m_pCurrPageImgOnlyOne.getHeight(), m_nAlphaFadeInOut);
                canvas.drawBitmap(m_pCurrPageImgOnlyOne, 0, 0, m_Paint);
                canvas.restore();
            } else {
                // 4: HAS_ALPHA_LAYER_SAVE_FLAG
                canvas.saveLayerAlpha(0, 0, m_pCurrPageImgOnlyOne.getWidth(), m_pCurrPageImgOnlyOne.getHeight(),
                        m_nAlphaFadeInOut, 4);
                canvas.drawBitmap(m_pCurrPageImgOnlyOne, 0, 0, m_Paint);
                canvas.restore();
            }
        }

        if (s_pDocViewController != null)
            s_pDocViewController.checkDocView();
    }

    /**
     * New pan offset = offset at touch start + finger travel. Example: start −100, anchor x 300,
     * finger now at 250 gives −150 before clamping.
     */
    private void touchMoveCalculate(float x, float y) {
        float vTouchEndX = 0;
        float vTouchEndY = 0;
        vTouchEndX = this.m_MoveCtrol.m_startx + x - this.m_MoveCtrol.m_movex;
        vTouchEndY = this.m_MoveCtrol.m_starty + y - this.m_MoveCtrol.m_movey;
        touchMove(vTouchEndX, vTouchEndY);
    }

    private void touchMoveCalculate2(float x, float y) {
        float vTouchEndX = 0;
        float vTouchEndY = 0;
        vTouchEndX = this.m_MoveCtrol.m_endx + x - this.m_MoveCtrol.m_movex;
        vTouchEndY = this.m_MoveCtrol.m_endy + y - this.m_MoveCtrol.m_movey;
        touchMove(vTouchEndX, vTouchEndY);

    }

    /**
     * Each scroll moves by the vertical range / 9.9, so about ten steps cover the whole page.
     */
    public void doScrollUp() {
        float scrollrange = getrangey() / 9.9f;
        touchMove(m_MoveCtrol.m_endx, m_MoveCtrol.m_endy + scrollrange);
        this.invalidate();
    }

    public void doScrollDown() {
        float scrollrange = getrangey() / 9.9f;
        touchMove(m_MoveCtrol.m_endx, m_MoveCtrol.m_endy - scrollrange);
        this.invalidate();
    }

    /**
     * Clamps the pan offset to [−range, 0] on each axis, where range is scaled page size minus
     * view size, floored at 0. Example: 950 wide at scale 2 in a 1080 view gives range 820, so x
     * is kept between −820 and 0.
     */
    public void touchMove(float vTouchEndX, float vTouchEndY) {
        float mvRange_x = getrangex();
        float mvRange_y = getrangey();
        if (mvRange_x < 0) mvRange_x = 0;
        if (mvRange_y < 0) mvRange_y = 0;

        if (m_pCurrDoc == null)
            return;

        if (vTouchEndX < 0 && vTouchEndX > -1 * mvRange_x) {
            m_MoveCtrol.m_endx = vTouchEndX;
        } else if (vTouchEndX > 0 || vTouchEndX == 0) {
            m_MoveCtrol.m_endx = 0;
        } else {
            m_MoveCtrol.m_endx = -1 * mvRange_x;
        }
        if (vTouchEndY < 0 && vTouchEndY > -1 * mvRange_y) {
            m_MoveCtrol.m_endy = vTouchEndY;
        } else if (vTouchEndY > 0 || vTouchEndY == 0) {
            m_MoveCtrol.m_endy = 0;
        } else {
            m_MoveCtrol.m_endy = -1 * mvRange_y;
        }
    }


    /**
     * Uses the page image width when loaded, or the board width otherwise; negative when the
     * scaled page is narrower than the view.
     */
    private float getrangex() {
        float x;
        if (m_pCurrPageImgOnlyOne == null) {
            int nWidth = WhiteBoardWidth;
            if (m_pCurrDoc != null && m_pCurrDoc.isFitViewSize())
                nWidth = WhiteBoardWidth_W;

            x = nWidth * m_MoveCtrol.getPageFitScale();
            x = x - this.getWidth();


        } else {
            x = m_pCurrPageImgOnlyOne.getWidth() * m_MoveCtrol.getPageFitScale() - this.getWidth();
        }
        return x;
    }

    private float getrangey() {
        float y;
        if (m_pCurrPageImgOnlyOne == null) {
            int nHeight = WhiteBoardHeight;
            if (m_pCurrDoc != null && m_pCurrDoc.isFitViewSize())
                nHeight = WhiteBoardHeight_W;

            y = nHeight * m_MoveCtrol.getPageFitScale();
            y = y - this.getHeight();
        } else {
            y = m_pCurrPageImgOnlyOne.getHeight() * m_MoveCtrol.getPageFitScale() - this.getHeight();
        }
        return y;
    }

    public void netSetPos(float vPointX, float vPointY, int scalerate) {
        // Converts a remote position given at scalerate percent to 100% and then to this view's
        // scale. Example: (−200, 100) at 200% with local scale 1.5 gives offsets (−150, −75); y is
        // negated on the way.
        if (m_pCurrDoc == null)
            return;
        float tempx = vPointX * 100.f / scalerate;
        float tempy = vPointY * 100.f / scalerate;

        touchMove(tempx * m_MoveCtrol.getPageFitScale(), -tempy * m_MoveCtrol.getPageFitScale());

        this.invalidate();
    }

    /**
     * Calls setWorkMode only on a real change, so it never toggles the mode off. ispure true also
     * records the result as the user's chosen mode, which beforeTouchEvent restores on each down.
     */
    public void setDifWorkMode(int mode, boolean ispure) {
        if (m_nWorkMode != mode) {
            setWorkMode(mode);
        }

        if (ispure) {
            m_nPureWorkMode = m_nWorkMode;
        }
    }

    public void setDifWorkMode(int mode) {
        setDifWorkMode(mode, true);
    }


    public int getWorkMode() {
        return m_nWorkMode;
    }

    private Path m_Brush_Path = new Path();

    public void setViewPosByDocID(String docID, int x, int y, int shwoRatio) {
        if (m_pCurrDoc == null) return;

        // Only the document currently shown follows remote position updates.
        if (m_pCurrDoc.getNetClassID().toString().equals(docID)) {
            netSetPos(x, y, shwoRatio);
        }
    }


    private boolean m_bGotoStepWhenInvalidate = true;

    /**
     * Redraws without telling the web view to go to the current slide; touch panning uses it so
     * each frame does not reload the slide.
     */
    public void invalidateByNoGotoStep() {
        m_bGotoStepWhenInvalidate = false;
        invalidate();
        m_bGotoStepWhenInvalidate = true;
    }

    @Override
    public void invalidate() {

        if (VPDocView.s_MemCanvas != null) {

            Canvas packageCanvas = VPDocView.s_MemCanvas;
            // setMatrix replaces, rather than combines, the canvas matrix; building it also clamps
            // the pan offset.
            packageCanvas.setMatrix(m_MoveCtrol.getMatrix());
        }

        if (m_bGotoStepWhenInvalidate) {
            gotoCurrStep();
        }



        adjustPPTView();

        super.invalidate();

        if (s_pDocViewController != null)
            s_pDocViewController.checkDocView();
    }


    /**
     * Positions the visible PPT web view over the page through layout margins: the image rectangle
     * is mapped through scale and pan, and the page is centered on any axis where it is smaller.
     * Example: a 2000 × 1500 image at 0.54 in a 1080 × 1920 view gives top and bottom margins of
     * 555.
     */
    private void adjustPPTView() {
        if (m_PPTView == null || m_PPTView.getVisibility() != View.VISIBLE)
            return;


        float fScale = m_MoveCtrol.getPageFitScale();


        if (m_pCurrPageImgOnlyOne == null)
            return;

        Matrix mx = new Matrix();
        mx.setScale(fScale, fScale);
        mx.postTranslate(m_MoveCtrol.m_endx, m_MoveCtrol.m_endy);

        RectF src = new RectF(0, 0, 0, 0);
        RectF dst = new RectF(0, 0, 0, 0);

        src.left = 0;
        src.top = 0;
        src.right = m_pCurrPageImgOnlyOne.getWidth();
        src.bottom = m_pCurrPageImgOnlyOne.getHeight();

        mx.mapRect(dst, src);

        RelativeLayout.LayoutParams layOutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();

        int nViewWidth = this.getWidth();
        int nViewHeight = this.getHeight();
        int nDrawWidth = (int) dst.width();
        int nDrawHeight = (int) dst.height();

        int leftMgr = (int) dst.left;
        int rightMgr = (int) (nViewWidth - dst.right);
        int topMgr = (int) dst.top;
        int bottomMgr = (int) (nViewHeight - dst.bottom);

        if (nViewWidth > nDrawWidth && nDrawWidth > 0) {
            leftMgr = (nViewWidth - nDrawWidth) / 2;
            rightMgr = leftMgr;
        }

        if (nViewHeight > nDrawHeight && nDrawHeight > 0) {
            topMgr = (nViewHeight - nDrawHeight) / 2;
            bottomMgr = topMgr;
        }

        RelativeLayout.LayoutParams m_PPTViewParams = (RelativeLayout.LayoutParams) m_PPTView.getLayoutParams();

        m_PPTViewParams.leftMargin = leftMgr;
        m_PPTViewParams.topMargin = topMgr;

        m_PPTViewParams.rightMargin = rightMgr;
        m_PPTViewParams.bottomMargin = bottomMgr;

        m_PPTView.setLayoutParams(m_PPTViewParams);
    }


    /**
     * Drops the preview stroke points and redraws the foreground view.
     */
    public void cleanForegroundView() {
        if (m_pDocForegroundView != null) {
            m_pDocForegroundView.m_points.clear();
            m_pDocForegroundView.invalidate();
        }
    }


    public void onDoubleTouch() {

    }

    /**
     * Single-finger flings turn pages only in reader mode and at the fit scale, so panning a
     * zoomed page never turns it. The faster axis decides: positive beyond 500 goes back, negative
     * beyond −500 goes forward.
     */
    public boolean onOneFingerFling(MotionEvent e1, MotionEvent e2,
                                    float velocityX, float velocityY) {
        m_FingerNumber = 0;
        if (!iMeetingApp.getInstance().isUndReaderMode())
            return false;

        if (m_MoveCtrol.getPageMinScale() != m_MoveCtrol.getPageFitScale())
            return false;

        Float absX = velocityX;
        if (Math.abs(velocityX) < Math.abs(velocityY)) {
            absX = velocityY;
        }

        if (absX > 500) {
            doPreAction();
            VPUndDataMgr.getInstance().updateProcessBar();
        } else if (absX < -500) {
            doNextAction();
            VPUndDataMgr.getInstance().updateProcessBar();
        }

        return false;
    }

    /**
     * Declared before m_detector because field initializers run in order, so the listener exists
     * when the detector is built.
     */
    private GestureDetector.SimpleOnGestureListener m_simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return VPDocView.this.onVPFling(e1, e2, velocityX, velocityY);
        }
    };
    private GestureDetector m_detector = new GestureDetector(null, m_simpleOnGestureListener);
    /**
     * Largest pointer count seen in move mode since the last fling.
     */
    private Integer m_FingerNumber = 0;

    /**
     * Two-finger flings need a mostly horizontal swipe, page permission and a speed beyond ±1000;
     * the finger count is reset first so the next fling starts fresh.
     */
    public boolean onVPFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (m_FingerNumber < 2)
            return onOneFingerFling(e1, e2, velocityX, velocityY);

        m_FingerNumber = 0;

        if (Math.abs(velocityX) <= Math.abs(velocityY))
            return false;

        if (!DocManger.getInstance().canOptDocViewPage())
            return false;

        Float absX = velocityX;

        if (absX > 1000) {
            doPreAction();
        } else if (absX < -1000) {
            doNextAction();
        }
        return false;
    }


    public Point getOffsetPoint() {
        return m_pOffsetPoint;
    }

    /**
     * Writes a PNG to a fixed path, deleting any old file first; PNG is lossless, so the quality
     * value does not change the output.
     */
    private void saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File("/sdcard/Pelbezo/" + fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets pan and makes the fit scale the committed scale before redrawing.
     */
    public void invalidateWithResetScale() {
        m_MoveCtrol.init();
        m_MoveCtrol.m_currentScale = m_MoveCtrol.getPageFitScale();
        this.invalidate();
    }

    @Override
    public void onGoToPreAnim(RemoteDocument docObj, int nAnim, boolean waitMessage) {
        if (waitMessage && !docObj.isSyncWithNet()) {
            docObj.syncFromNet();
        }

        if (UserMgr.getInstance().isPresenter()) {
            VPObservable.VPEvent event = new VPObservable.VPEvent();
            event.strEventName = "onDocSyncPageInfo";
            DocManger.getInstance().notifyVPObservable(event);
        }

        if (isUseWebView())
            gotoCurrStep();
        else
            this.invalidate();
    }

    @Override
    public void onGoToNextAnim(RemoteDocument docObj, int nAnim, boolean waitMessage) {
        if (waitMessage && !docObj.isSyncWithNet()) {
            docObj.syncFromNet();
        }

        if (UserMgr.getInstance().isPresenter()) {
            VPObservable.VPEvent event = new VPObservable.VPEvent();
            event.strEventName = "onDocSyncPageInfo";
            DocManger.getInstance().notifyVPObservable(event);
        }

        if (isUseWebView())
            gotoCurrStep();
        else
            this.invalidate();
    }

    // 由属性动画 "AlphaFadeInOut" 调用
    public void setAlphaFadeInOut(int alpha) {
        // Each animation frame redraws with the controller's check disabled and then enables it
        // again.
        m_nAlphaFadeInOut = alpha;

        if (s_pDocViewController != null)
            s_pDocViewController.m_bCanRunCheckDocView = false;

        this.invalidate();

        if (s_pDocViewController != null)
            s_pDocViewController.m_bCanRunCheckDocView = true;
    }

    /**
     * Always 0, which makes each fade in onDrawPage start from fully transparent.
     */
    public int getAlphaFadeInOut() {
        return 0;
    }

    public void updateDocOpenFileOpeningCount(int count) {
        if (s_pDocViewController != null)
            s_pDocViewController.updateDocOpenFileOpeningCount(count);
    }

    public void setThumbnailMode(boolean thumbnailMode) {
        m_bThumbnailMode = thumbnailMode;
    }

    public void gotoCurrStep() {
        // Applies only to web-view documents, which also guarantees m_pCurrDoc is not null below.
        if (!isUseWebView() || m_PPTView == null)
            return;

        WPageObj pWPageObj = m_pCurrDoc.getCurrentPage();
        if (pWPageObj != null) {
            INetObjClient netObjClient = m_pCurrDoc.getNetObjClient();
            String fileID = pWPageObj.wBackImg.m_wgFileID.toString();
            boolean bNewDoc = false;
            String bkImgPath = netObjClient.getBKImgPath(fileID, 0);

            if (!m_strLastPPTViewDocID.equals(m_pCurrDoc.getNetClassID().toString())) {
                bNewDoc = true;
                m_strLastPPTViewDocID = m_pCurrDoc.getNetClassID().toString();
            }

            // Loads the page file as a file URL, or a blank page when no path is known, and then
            // goes to the current animation step.
            if (bkImgPath != null && !bkImgPath.isEmpty()) {
                String url = "file:///" + bkImgPath;
                m_PPTView.gotoSlide(url, bNewDoc);
            } else {
                m_PPTView.gotoSlide("about:blank", bNewDoc);
            }
        }

        WPageAnimObj pWPageAnimObj = m_pCurrDoc.getCurrentPageAnim();
        if (pWPageAnimObj != null) {
            int nCurrAnim = pWPageAnimObj.m_nCurrAnim;
            m_PPTView.gotoAnim(nCurrAnim);
        }
    }

    public boolean isUseWebView() {
        return m_pCurrDoc != null && m_pCurrDoc.isUseWebView();
    }


    /**
     * Centering offset of a page smaller than the view, in screen pixels; recomputed in onDraw and
     * subtracted when converting touches.
     */
    private Point m_pOffsetPoint = new Point(0, 0);
    private Point m_pLastPoint = new Point(0, 0);
    /**
     * Page-space position of the previous touch event, used as the origin for drag deltas.
     */
    private PointF m_pLastPointF = new PointF(0, 0);

    /**
     * Tick of the last down, compared against TouchEventWorkModeDelayMs when a second finger
     * arrives.
     */
    private int m_lastDownTime = 0;

    /**
     * Tick of the last stroke send, used to throttle updates during brush moves.
     */
    private int m_lastPenObjSendTick = 0;

    private VPDocForegroundView m_pDocForegroundView = null;


    /**
     * Close icon drawn centered on the top-right corner of the selection band. Its size is divided
     * by the page scale so it keeps its pixel size on screen.
     */
    class DelBtn {
        private float MinLen = 0.0f;
        private Bitmap m_normalbg = null;
        private Bitmap m_selectedbg = null;
        private int height = 0;
        private int width = 0;
        private boolean m_bPressed = false;

        public DelBtn(Context context) {
            if (m_normalbg == null)
                m_normalbg = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_kx_close);
            if (m_selectedbg == null)
                m_selectedbg = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_kx_close_sel);
            height = m_normalbg.getHeight();
            width = m_normalbg.getWidth();
            // A band must be wider or taller than this before the icon is drawn.
            MinLen = VPUtils.dip2px(10);
        }


        public void draw(Canvas canvas) {
            RectF rect = new RectF(m_SelectRect);
            correctRect(rect);
            if ((rect.height() > MinLen) || (rect.width() > MinLen)) {
                Rect fromRect = new Rect(0, 0, width, height);
                Rect toRect = new Rect((int) (rect.right - width / m_MoveCtrol.getPageFitScale() / 2.0f),
                        (int) (rect.top - height / m_MoveCtrol.getPageFitScale() / 2.0f),
                        (int) (rect.right + width / m_MoveCtrol.getPageFitScale() / 2.0f),
                        (int) (rect.top + height / m_MoveCtrol.getPageFitScale() / 2.0f));
                if (m_bPressed) {
                    canvas.drawBitmap(m_selectedbg, fromRect, toRect, null);
                } else {
                    canvas.drawBitmap(m_normalbg, fromRect, toRect, null);
                }
            }
        }

        public void setbPressed(float x, float y) {
            m_bPressed = isInRegion(x, y);
        }

        public void setbPressed(boolean pressed) {
            m_bPressed = pressed;
        }

        public boolean isPressed() {
            return m_bPressed;
        }

        /**
         * The hit area is the icon area widened by 10dp, converted to page units. Example: a
         * 48-pixel icon at scale 2 spans ±12 units around the corner, plus 5 units of padding on
         * each side.
         */
        public boolean isInRegion(float x, float y) {
            //计算位置
            RectF rect = new RectF(m_SelectRect);
            correctRect(rect);

            RectF rectTouch = new RectF(rect.right - width / m_MoveCtrol.getPageFitScale() / 2.0f,
                    rect.top - height / m_MoveCtrol.getPageFitScale() / 2.0f,
                    rect.right + width / m_MoveCtrol.getPageFitScale() / 2.0f,
                    rect.top + height / m_MoveCtrol.getPageFitScale() / 2.0f);

            float fPadding = VPUtils.dip2px(10) / m_MoveCtrol.getPageFitScale();
            rectTouch.left -= fPadding;
            rectTouch.right += fPadding;
            rectTouch.top -= fPadding;
            rectTouch.bottom += fPadding;

            if (rectTouch.contains(x, y))
                return true;

            return false;
        }

        public void recycle() {
            if (m_normalbg != null) {
                m_normalbg.recycle();
                m_normalbg = null;
            }

            if (m_selectedbg != null) {
                m_selectedbg.recycle();
                m_selectedbg = null;
            }
        }
    }


    //缩放比例实现的核心
    public class MoveControl {
        final float m_Scale = 2000.0F;
        final float m_ciel = 200.0F;
        /**
         * The start offset is the pan at touch start, the move point is the finger anchor, and the
         * end offset is the current pan in screen pixels, which is always between −range and 0
         * after touchMove.
         */
        float m_startx = 0;
        float m_starty = 0;
        float m_movex = 0;
        float m_movey = 0;
        public float m_endx = 0;
        public float m_endy = 0;
        public float m_pivotx = 0;
        public float m_pivoty = 0;

        float m_Canvas_With = 0;
        float m_Canvas_Heigh = 0;

        float m_TouchPoint_1_x = 0;
        float m_TouchPoint_1_y = 0;
        float m_TouchPoint_2_x = 0;
        float m_TouchPoint_2_y = 0;
        float m_startLenth = 0;
        float m_CurLenth = 0;
        /**
         * Committed zoom; 0 means unset, and the next getPageFitScale replaces it with the fit
         * scale.
         */
        float m_currentScale = 0;
        float m_scale_pos = 600;
        boolean m_isPinching = false;

        public MoveControl() {
        }

        boolean m_isTwoPoint = false;
        boolean m_isTwoPoint_ToOnePoint = false; //从双指变成单指时
        boolean m_isChangeShowRatio = false;

        /**
         * Clears pan, pinch state and scale, so the next getPageFitScale returns to fit.
         */
        public void init() {
            m_startx = 0;
            m_starty = 0;
            m_movex = 0;
            m_movey = 0;
            m_endx = 0;
            m_endy = 0;

            m_TouchPoint_1_x = 0;
            m_TouchPoint_1_y = 0;
            m_TouchPoint_2_x = 0;
            m_TouchPoint_2_y = 0;

            m_isTwoPoint = false;
            m_isTwoPoint_ToOnePoint = false;

            m_scale_pos = 600;
            m_currentScale = 0;

            m_isPinching = false;
        }


        /**
         * Records both fingers and their distance as the pinch baseline and starts pinching, so
         * getPageFitScale begins using the distance ratio.
         */
        public void twoPointTouchDown(MotionEvent event) {
            if (event.getPointerCount() != 2)//在这里只处理双指的手势
                return;

            m_isTwoPoint = false;

            m_isPinching = true;

            m_TouchPoint_1_x = event.getX(0);
            m_TouchPoint_1_y = event.getY(0);
            m_TouchPoint_2_x = event.getX(1);
            m_TouchPoint_2_y = event.getY(1);

            m_pivotx = (m_TouchPoint_1_x + m_TouchPoint_2_x) / 2;
            m_pivoty = (m_TouchPoint_1_y + m_TouchPoint_2_y) / 2;

            float dx = m_TouchPoint_1_x - m_TouchPoint_2_x;
            float dy = m_TouchPoint_1_y - m_TouchPoint_2_y;
            m_startLenth = (float) Math.sqrt(dx * dx + dy * dy);
            m_CurLenth = m_startLenth;
        }

        /**
         * Keeps the page point that was under the starting midpoint under the current midpoint.
         * Example: anchor 500, start offset 0, committed scale 1, new scale 2 and midpoint 500
         * give offset 500 − 500 × 2 = −500.
         */
        public void twoPointTouchMove(MotionEvent event) {
            if (event.getPointerCount() != 2)//在这里只处理双指的手势
                return;

            m_TouchPoint_1_x = event.getX(0);
            m_TouchPoint_1_y = event.getY(0);

            m_TouchPoint_2_x = event.getX(1);
            m_TouchPoint_2_y = event.getY(1);

            float dx = m_TouchPoint_1_x - m_TouchPoint_2_x;
            float dy = m_TouchPoint_1_y - m_TouchPoint_2_y;
            m_CurLenth = (float) Math.sqrt(dx * dx + dy * dy);

            float nowScale = getPageFitScale();

            float centerX = event.getX(0) / 2 + event.getX(1) / 2;
            float centerY = event.getY(0) / 2 + event.getY(1) / 2;

            float W = VPDocView.this.getWidth();
            float H = VPDocView.this.getHeight();

            m_endx = centerX - (m_movex - m_startx) / m_currentScale * nowScale;
            m_endy = centerY - (m_movey - m_starty) / m_currentScale * nowScale;

        }

        /**
         * Applies the last positions, then saves the resulting pinch scale as the committed scale
         * and ends pinching.
         */
        public void twoPointTouchUp(MotionEvent event) {
            if (event.getPointerCount() != 2)//在这里只处理双指的手势
                return;

            this.twoPointTouchMove(event);


            m_isTwoPoint = true;
            m_isTwoPoint_ToOnePoint = true;
            m_currentScale = getPageFitScale(); //将当前的比例保存至 m_currentScale.
            m_isPinching = false;
        }


        /**
         * Returns the scale in use: the committed one, or during a pinch committed × current
         * distance / start distance, capped by getMinDocScale and maxScaleValue. The result is
         * never below the fit scale. Example: committed 1, distances 200 to 300 gives 1.5.
         */
        public float getPageFitScale() {
            float scale;

            if (m_currentScale == 0) {
                m_currentScale = getPageMinScale();
                return m_currentScale;
            }

            if(VPDocView.this.m_pCurrDoc == null)
                return m_currentScale;

            if (m_currentScale == 0) {
                m_currentScale = getPageMinScale();
                return m_currentScale;
            }

            if (m_isPinching) {
                scale = (m_currentScale / m_startLenth) * m_CurLenth;

                scale = Math.min(scale, getMinDocScale());

                scale = Math.min(scale, maxScaleValue);
            } else
                scale = m_currentScale;

            // Calling getPageMinScale on every request also reloads the page image when the
            // document's page has changed.
            scale = Math.max(scale, getPageMinScale());

            return scale;
        }

        /**
         * Fit scale: view width / page width, or the smaller of the width and height ratios for
         * fit-view-size documents, capped by getMinDocScale. Example: a 2000-wide image in a 1080
         * view gives 0.54. As a side effect it recycles and reloads the page image when the
         * current page changed.
         */
        private float getPageMinScale() {
            if (VPDocView.this.m_pCurrDoc == null)
                return 1.0f;

            if (VPDocView.this.m_pCurrDoc.getCurrentPage() != m_pCurrPageObj || m_pCurrPageImgOnlyOne == null) {
                VPDocView.this.m_pCurrPageObj = VPDocView.this.m_pCurrDoc.getCurrentPage();

                if (m_pCurrPageImgOnlyOne != null)
                    m_pCurrPageImgOnlyOne.recycle();

                if (m_pCurrPageObj == null) {
                    m_pCurrPageImgOnlyOne = null;
                    return 1.0f;
                }

                m_pCurrPageImgOnlyOne = null;

                if (VPDocView.this.m_pCurrDoc.isDoc()) {
                    m_pCurrPageImgOnlyOne = m_pCurrPageObj.getPageBKImage(VPDocView.this.m_pCurrDoc);
                }
            }

            float w = VPDocView.this.getWidth();
            float h = VPDocView.this.getHeight();
            float bkImageHeight = WhiteBoardHeight;
            float bkImageWidth = WhiteBoardWidth;
            if (VPDocView.this.m_pCurrDoc != null && VPDocView.this.m_pCurrDoc.isFitViewSize()) {
                bkImageHeight = WhiteBoardHeight_W;
                bkImageWidth = WhiteBoardWidth_W;
            }

            if (m_pCurrPageImgOnlyOne != null) {
                bkImageWidth = m_pCurrPageImgOnlyOne.getWidth();
                bkImageHeight = m_pCurrPageImgOnlyOne.getHeight();
            }

            float scaleW = w / bkImageWidth;
            float scaleH = h / bkImageHeight;

            float scale = scaleW;
            if (VPDocView.this.m_pCurrDoc != null && VPDocView.this.m_pCurrDoc.isFitViewSize())
                scale = Math.min(scaleW, scaleH);

            scale = Math.min(getMinDocScale(), scale);

            return scale;
        }

        /**
         * Largest scale at which the page image still fits the memory bitmap. Example: a 2981 ×
         * 3608 bitmap and a 2000 × 1500 image give 1.49; whiteboards and missing sizes fall back
         * to maxScaleValue.
         */
        private float getMinDocScale() {
            float scale = maxScaleValue;

            if (VPDocView.this.m_pCurrDoc == null || VPDocView.this.m_pCurrDoc.isWhiteBoard())
                return scale;

            if (m_pCurrPageImgOnlyOne == null || s_MemBitmap_Width == 0 || s_MemBitmap_Height == 0)
                return scale;

            if (m_pCurrPageImgOnlyOne.getWidth() == 0 || m_pCurrPageImgOnlyOne.getHeight() == 0)
                return scale;

            scale = Math.min(scale, Math.min(s_MemBitmap_Width * 1.0f / m_pCurrPageImgOnlyOne.getWidth(),
                    s_MemBitmap_Height * 1.0f / m_pCurrPageImgOnlyOne.getHeight()));

            return scale;
        }


        /**
         * Builds the scale-then-translate matrix for the memory canvas, clamping the pan offset
         * first. When m_isChangeShowRatio is set, the scale is also pushed to the document once as
         * a percentage, for example 1.5 as 150.
         */
        public Matrix getMatrix() {
            float scale = getPageFitScale();

            VPDocView.this.touchMove(m_endx, m_endy);

            if (VPDocView.this.m_pCurrDoc != null && m_isChangeShowRatio) {
                m_isChangeShowRatio = false;
                VPDocView.this.m_pCurrDoc.setShowRatioEx((int) (scale * 100), PrivilegeMgr.getInstance().hasPrivilegeToSync());
            }

            Matrix mx = new Matrix();
            mx.setScale(scale, scale);
            mx.postTranslate(m_endx, m_endy);

            return mx;
        }


        public boolean setScale(int nScale) {
            return false;
        }

    }


    public MoveControl m_MoveCtrol = new MoveControl();


    public class ElePos {
        private int iPosX = 0;
        private int iPosY = 0;
        private String DocObjStr = new String();

        public void setValue(String objStr, int posX, int posY) {
            iPosX = posX;
            iPosY = posY;
            DocObjStr = objStr;
        }


        public int getiPosX() {
            return this.iPosX;
        }

        public int getiPosY() {
            return this.iPosY;
        }

        /**
         * Draws the presenter pointer as a dot in page coordinates, with its radius divided by the
         * scale so it stays ELEWITH pixels on screen. A stored position from another document is
         * discarded (set to −1) and stays hidden.
         */
        void drawPos(Canvas canvas, Paint paint) {
            if (iPosX < 0 || iPosY < 0)
                return;

            if (DocObjStr == null)
                return;

            if (m_pCurrDoc == null)
                return;

            if (!m_pCurrDoc.getNetClassID().toString().equals(DocObjStr)) {
                iPosX = -1;
                iPosY = -1;
                return;
            }

            int initColor = paint.getColor();
            Paint.Style style = paint.getStyle();

            paint.setColor(Color.rgb(60, 184, 247));
            paint.setStyle(Paint.Style.FILL);

            int m_ElePosWith = VPDocView.this.ELEWITH;
            canvas.drawCircle(iPosX, iPosY, (float) m_ElePosWith / m_MoveCtrol.getPageFitScale(), paint);

            // The shared paint's style and color are restored because later drawing reuses it.
            paint.setStyle(style);
            paint.setColor(initColor);
        }
    }

    public ElePos m_ElePos = new ElePos();

    public final int ELEWITH = 10;//演讲笔显示大小

    private int m_nBackgroundColor = 1;


    private Path mPath;
    private Paint m_Paint;
    private RemoteDocument m_pCurrDoc = null;
    private WPageObj m_pCurrPageObj = null;
    private WPageAnimObj m_pCurrPageAnimObj = null;
    private int m_nCurrPageAnim = 0;

    /**
     * Selection band in page units; the edges may be in any order until they are normalized.
     */
    private RectF m_SelectRect = new RectF();
    private DelBtn m_delBtn = null;

    private boolean m_bAbnormalTouch = false; //切换文档后的异常触摸标记，到下一次按下为止

    /**
     * Current mode, which may be temporarily switched to move by a two-finger gesture;
     * m_nPureWorkMode holds the mode the user picked, which is restored on the next down.
     */
    private int m_nWorkMode = WorkMode_Move;
    private int m_nPureWorkMode = WorkMode_Move;

    public final static int NULL_DOC = 0;    //空媒体视图
    public final static int REMOTE_DOC = 1;    //远端创建的新文档格式
    public final static int WHITE_BOARD = 2; //白板
    public final static int WorkMode_Move = 0;
    public final static int WorkMode_Brush = 2;
    public final static int WorkMode_Clean = 3;
    public final static int WorkMode_PickUp = 4;


    private boolean m_SwitchTab = false;
    /**
     * setActiveView and onDrawPage use this without a null check, so it must be assigned before a
     * document is activated.
     */
    public PPTView m_PPTView = null;


    private Set<String> m_PromptedFreeNavigateDocIDSet;


    public IMainActivity m_pIMainActivity = null;

    /**
     * Static notes permission shared by all instances, refreshed in onUserPrivilegeChange.
     */
    private static boolean m_Noteable = false;

    private ObjectAnimator m_pAlphaAnimator = null;

    /**
     * Time of the last low-memory tip, used to limit tips to one every 20 seconds.
     */
    private long s_nLastOutOfMemoryErrorTipTime = 0;

    private void showBrushAndEarser()
    {
    }
}

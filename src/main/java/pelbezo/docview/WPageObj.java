/*
 * Represents one page of a shared document: a background image reference (wBackImg), a whiteboard
 * background style (bgselect), a zero-based page number and an ordered list of pen annotations.
 * Drawing goes in a fixed order: the owner view's page hook, then the whiteboard background, then
 * each annotation. Background bitmaps come either from file paths resolved through
 * NetObjClientImpl or, for whiteboards, from a blank canvas painted by bgselect. Add and delete
 * methods edit mAnnotationList and can push an OpObj onto bounded undo and redo stacks that
 * undo/redo replay through RemoteDocument. setOwnerDoc must be called before draw,
 * undo-independent dynamic image loading, or annotation rendering.
 */
package pelbezo.docview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.common.VPUtils;
import pelbezo.docview.penobj.ImgObj;
import pelbezo.docview.penobj.PenObj;
import pelbezo.docview.penobj.backgroud;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;

public class WPageObj extends ArchiveObj {

    /**
     * Written first by encode; decode reads bgselect only for versions 2 and up and the old
     * failure byte only for versions below 3.
     */
    private final int WPageObj_VERSION = 3;
    /**
     * Operation kinds stored in OpObj.m_bOpType; undo and redo treat any value other than OPADD as
     * a delete.
     */
    private final int OPDELETE = 1;
    private final int OPADD = 2;
    /**
     * Cap for each of the undo and redo stacks. When a stack holds 20 entries, the oldest (last
     * index) is dropped before the new one is inserted at index 0, so the size stays at 20.
     */
    private final int MAX_UNDOCOUNT_PAGE = 20;

    /**
     * Owner set by setOwnerDoc; draw, the dynamic branch of loadPageImg and getPageAnnotationImage
     * read it.
     */
    private RemoteDocument m_Doc = null;

    /**
     * Zero-based; calls into RemoteDocument add one, so page 0 is passed as 1.
     */
    public short nPageNo;
    public backgroud bgselect;
    public PenObj Currentobj;
    /**
     * Newest entry at index 0; undo pops from the front and pushes the inverse onto m_RedoObjList.
     */
    private ArrayList<OpObj> m_UndoObjList = new ArrayList<OpObj>();
    private ArrayList<OpObj> m_RedoObjList = new ArrayList<OpObj>();

    //所有批注的元素
    public ArrayList<PenObj> mAnnotationList = new ArrayList<PenObj>();

    //保存矩形选择的框中的对象列表
    public ArrayList<PenObj> SelectedList = new ArrayList<PenObj>();

    public boolean isDrawCur = false;

    /**
     * Its m_wgFileID keys every background path lookup and the failed-image maps checked by
     * isImageFailed.
     */
    public WBKImgObj wBackImg = new WBKImgObj();

    public static final String FILE_FLAG_EMFZ = "EMFZ";	// 压缩过的emf
    public static final String FILE_FLAG_EMF = "WEMF";
    public static final String FILE_FLAG_PNG = "WPNG";
    public static final String FILE_FLAG_JPEG = "JPEG";
    public static final String FILE_FLAG_EMF2 = "EMF2";	// 新的EMF格式
    public static final String FILE_FLAG_VPPT = "VPPT";	// VPPT记录
    public static final String FILE_FLAG_JPGZIP = "JPGZ";	// 压缩的图片
    public static final String FILE_FLAG_H5JPGZIP = "H5JZ";	// 压缩的图片
    public static final String FILE_FLAG_ZIP = "ZIP"; 	// zip之后的emf文件
    public Canvas mCanvas;

    public String PathName;
    /**
     * Set by decode and decodeOldData when the legacy failure byte equals 2; reset to false at the
     * start of each decode.
     */
    private boolean m_bOldFailed = false;	// 内部使用的变量,判断是否失败时的flag
    private byte m_bVersion = WPageObj_VERSION;
    /**
     * Scale applied to the canvas in getPageAnnotationImage; at 1.0 no matrix is set.
     */
    public float m_ImageScale = 1.0f;

    public WPageObj() {
        super();
        bgselect = new backgroud(0);
    }

    /**
     * Releases each annotation's resources but leaves the lists themselves populated; null entries
     * are skipped.
     */
    public void recycle() {
        // 回收所有PenObj
        for (int i = 0; i < mAnnotationList.size(); ++i) {
            PenObj penobj = mAnnotationList.get(i);
            if (penobj != null) {
                penobj.recycle();
            }
        }
    }

    /**
     * 设置OwnerDoc
     *
     * @param doc
     */
    public void setOwnerDoc(RemoteDocument doc) {
        m_Doc = doc;
    }

    /**
     * 获取OwnerDoc
     *
     * @return 所属文档
     */
    public RemoteDocument getOwnerDoc(RemoteDocument doc) {
        return m_Doc;
    }

    /*
     * 绘画每页
     */
    public void draw(Canvas mDC, Paint mPaint, RectF m_rectDraw) {
        // The view hook paints first so the background region and annotations land on top of it.
        if (m_Doc.getView() != null) {
            m_Doc.getView().onDrawPage(m_Doc, mDC);
        }

        if (m_Doc.isWhiteBoard()) {
            bgselect.setRegion(m_Doc, mDC, m_Doc.isFitViewSize());
        }

        // List order is paint order, so annotations appended later cover earlier ones.
        for(int i=0; i<mAnnotationList.size();i++) {
            mAnnotationList.get(i).draw(m_Doc, mDC);
        }
    }

    /*
     * 校正矩形，保证left<=right、top<=bottom
     */
    private void correctRect(RectF rect) {
        // Example: left 30, right 10 becomes left 10, right 30; a rectangle already ordered is
        // left unchanged.
        if (rect.left > rect.right) {
            float f = rect.left;
            rect.left = rect.right;
            rect.right = f;
        }

        if (rect.top > rect.bottom) {
            float f = rect.top;
            rect.top = rect.bottom;
            rect.bottom = f;
        }
    }

    public static Bitmap loadStaticImage(String wgFileID) {
        // Returns null when the path lookup yields an empty string, meaning no local file for this
        // ID.
        NetObjClientImpl objClientImpl = NetObjClientImpl.getInstance();
        // 此处不从VPPT中提取图片，因此传递false
        String strPath = objClientImpl.getBKStaticImgPath(wgFileID, false);	// 使用统一的方法获取path
        if (!strPath.isEmpty()) {
            return VPUtils.loadImg(strPath);
        }

        return null;
    }

    public static Boolean isExistsStaticImage(String wgFileID) {
        // Uses the same non-VPPT path lookup as loadStaticImage; any non-empty path counts as
        // present.
        NetObjClientImpl objClientImpl = NetObjClientImpl.getInstance();
        String stPath = objClientImpl.getBKStaticImgPath(wgFileID, false);
        if (stPath.length() < 1) {
            return false;
        }
        return true;
    }

    public Bitmap getPageBKStaticImage(RemoteDocument pDoc) {
        return getPageBKImage2(pDoc, true);
    }

    public Bitmap getPageBKImage(RemoteDocument pDoc) {
        return getPageBKImage2(pDoc, false);
    }

    /**
     * Documents load a file through loadPageImg; whiteboards get a freshly drawn canvas. Returns
     * null for a null document or a whiteboard without bgselect.
     */
    private Bitmap getPageBKImage2(RemoteDocument pDoc, boolean bStatic) {
        if ( null == pDoc ) {
            return null;
        }

        Bitmap bitmap = null;

        if ( pDoc.isDoc() ) {
            // 只有PageDoc模式才需要做loadPageImg
            boolean bFastMode = false;
            // Fast mode is passed as the VPPT flag; it matters only to the static branch, since
            // the dynamic branch repeats the same check against m_Doc itself.
            if ( pDoc.canUseVPPT() && RemoteDocument.isPageImg(wBackImg.m_wgFileID.toString()) ) {
                bFastMode = true;
            }

            bitmap = loadPageImg(bStatic, bFastMode);	// 调用统一的获取图片的方法
        } else {
            if ( null == bgselect ) {
                return null;
            }


            // Whiteboard canvas is 950x1150 by default and 1280x800 when the document fits the
            // view size.
            int iwidth = 950;
            int iheight = 1150;
            if ( pDoc != null ) {
                if ( pDoc.isFitViewSize() ) {
                    iwidth = 1280;
                    iheight = 800;
                }
            }

            bitmap = Bitmap.createBitmap(iwidth, iheight, Bitmap.Config.ARGB_8888);
            bitmap.setHasAlpha(true);

            Canvas canvas = new Canvas(bitmap);
            // The dark panel colour is painted before bgselect so the background region draws over
            // it.
            if ( pDoc.isBlackBG() ) {
                canvas.drawColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_doc_panel3));
            }

            boolean fitSize = ( pDoc != null && pDoc.isFitViewSize() );
            bgselect.setRegion(pDoc, canvas, fitSize );

        }


        return bitmap;
    }

    public Bitmap getPageBKStaticImage(int iMode) {
        // 1 : 非文档(白板) 2 : 使用VPPT 4 : 适应视图尺寸 8 : 黑色背景
        boolean bStatic = false;
        boolean bBK = false;
        boolean bNoAnim = false;
        boolean bBlackBG = false;

        // Bit 1 marks a whiteboard, so a clear bit means load the page file. Example: iMode 10
        // (2|8) is a document page loaded statically with VPPT on, and bit 8 is ignored because
        // the fill only applies to whiteboards. iMode 13 (1|4|8) gives a 1280x800 whiteboard with
        // the dark fill.
        bStatic = ( (iMode & 1) != 1 );
        bBlackBG = ( (iMode & 8) == 8 );
        bBK = ( (iMode & 2) == 2 );
        bNoAnim = ( (iMode & 4) == 4 );


        Bitmap bitmap = null;

        if ( bStatic ) {

            // bBK is passed as the VPPT flag of the static lookup.
            bitmap = loadPageImg(true, bBK);	// 调用统一的获取图片方法

        } else if ( null != bgselect ) {

            int iwidth = 950;
            int iheight = 1150;
            if ( bNoAnim ) {
                iwidth = 1280;
                iheight = 800;
            }
            bitmap = Bitmap.createBitmap(iwidth, iheight, Bitmap.Config.ARGB_8888);
            bitmap.setHasAlpha(true);
            Canvas canvas = new Canvas(bitmap);
            if ( bBlackBG ) {
                canvas.drawColor(iMeetingApp.getInstance().getColor(R.color.vp_bg_doc_panel3));
            }


            // No document is passed here, only the canvas and the size flag derived from bit 4.
            bgselect.setRegion(null, canvas, bNoAnim);
        }


        return bitmap;
    }

    /**
     * 根据文档类型、flag、animindex获取图片(静态或者动态)
     * @param bStatic true为静态图片，false为动态图片
     * @param bUseVPPT true表示从VPPT中获取
     * @return 图片，获取失败时返回null
     */
    private Bitmap loadPageImg(boolean bStatic, boolean bUseVPPT) {
        // Static images come from getBKStaticImgPath; bUseVPPT only affects that lookup.
        if ( bStatic ) {
            String wgFileID = wBackImg.m_wgFileID.toString();
            NetObjClientImpl objClientImpl = NetObjClientImpl.getInstance();
            String strPath = objClientImpl.getBKStaticImgPath(wgFileID, bUseVPPT);	// 使用统一的方法获取path
            if (!strPath.isEmpty()) {
                return VPUtils.loadImg(strPath);
            }

            return null;
        } else {
            // The dynamic path needs the owner document for VPPT and animation state.
            if ( m_Doc == null ) {	// 没办法动态获取图片，因此直接返回
                return null;
            }

            // 继续下面的动态获取图片的方法
            int animIndex = 0;
            // 由于可能从VPPT提取数据，此处需要重置animIndex
            String wgFileID = wBackImg.m_wgFileID.toString();
            if ( m_Doc != null && m_Doc.canUseVPPT() && RemoteDocument.isPageImg(wgFileID) ) { // 由于animIndex只在VPPT方式下有用，因此此处判断
                WPageAnimObj PageAnimObj = m_Doc.getPageAnim(nPageNo + 1);
                if ( null != PageAnimObj ) {
                    // The animation index is the page's current animation plus the background's
                    // load offset; for example m_nCurrAnim 2 and getLoadAnim 1 give index 3.
                    animIndex = PageAnimObj.m_nCurrAnim + wBackImg.getLoadAnim();
                }
                // Called after the index is computed, so the offset read above is the one in
                // effect before this call.
                wBackImg.checkLoadInfo();

                if ( m_Doc.isUseWebView() ) {	// 如果使用WebView进行显示，则直接返回一个空Bitmap即可，以防止返回一个空表示图片不存在
                    String strPath = m_Doc.getNetObjClient().getBKImgPath(wgFileID, animIndex);
                    if ( !strPath.isEmpty() ) {	// 只有现在有了对应的文件才返回一个空bitmap，否则返回NULL
                        // Every "html" in the path is replaced by "jpg" to read the image that
                        // sits beside the page, only to learn its size; the returned bitmap is
                        // blank at those dimensions.
                        Bitmap bradge = VPUtils.loadImg(strPath.replace("html", "jpg"));	// 直接加载jpg文件
                        if (bradge == null) {
                            return null;
                        } else {
                            return Bitmap.createBitmap(bradge.getWidth(), bradge.getHeight(), Bitmap.Config.ARGB_8888);
                        }
                    }

                    return null;
                }

                return loadImg(wgFileID, animIndex);
            }

            // Pages that are not VPPT page images always load animation frame 0.
            return loadImg(wgFileID, 0);
        }

    }

    private static Bitmap loadImg(String wgFileID, int iAnimIndex) {
        NetObjClientImpl objClientImpl = NetObjClientImpl.getInstance();
        // Uses the shared client instance rather than m_Doc's client, so it works without an owner
        // document.
        String strPath = objClientImpl.getBKImgPath(wgFileID, iAnimIndex);	// 使用统一的方法获取path
        if (!strPath.isEmpty()) {
            return VPUtils.loadImg(strPath);
        }

        return null;
    }

    public Bitmap getPageAnnotationImage(int iDeskWidth, int iDeskHeigth,
                                         VPDocView pTreeCtrl) {
        // A zero width or height returns null before any bitmap is allocated.
        if (iDeskHeigth == 0 || iDeskWidth == 0) {
            return null;
        }

        Bitmap bigImage = Bitmap.createBitmap(iDeskWidth, iDeskHeigth,
                Bitmap.Config.ARGB_8888);
        bigImage.setHasAlpha(true);

        Canvas canvas = new Canvas(bigImage);
        // Clears to fully transparent so the result can be overlaid on a background image.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        if ( m_ImageScale != 1.0f ) {
            Matrix matrix = new Matrix();
            matrix.setScale(m_ImageScale, m_ImageScale);
            canvas.setMatrix(matrix);
        }

        Canvas mOldCanvas = null;
        // For the duration of the draw loop, code reading VPDocView.s_MemCanvas sees this bitmap's
        // canvas; the previous value is restored right after, so the save, loop and restore must
        // stay in this order.
        mOldCanvas = VPDocView.s_MemCanvas;
        VPDocView.s_MemCanvas = canvas;

        VPDocView mOldDsView = null;
        // With a tree control, its view is made the current DXF view while drawing, and the
        // earlier view is reinstated afterwards.
        if ( pTreeCtrl != null ) {
            mOldDsView = CCJavaPlotDxfEnt.GetDsView();
            pTreeCtrl.setDxfView();
        }

        for(int i=0; i<mAnnotationList.size();i++) {
            PenObj penObj = mAnnotationList.get(i);
            penObj.draw(m_Doc, canvas);
        }

        VPDocView.s_MemCanvas = mOldCanvas;

        // If no earlier view existed, pTreeCtrl's view stays current after return.
        if ( mOldDsView != null ) {
            mOldDsView.setDxfView();
        }

        return bigImage;
    }

    /**
     * Linear search using equals; returns the first match or null when no annotation has that ID.
     */
    public PenObj getPenObj(WGuid PenObjID) {
        for(int i=0; i<mAnnotationList.size();i++) {
            PenObj penObj = mAnnotationList.get(i);
            if( penObj.m_PenObjID.equals(PenObjID) ) {
                return penObj;
            }
        }
        return null;
    }

    /**
     * Removes only the first matching annotation. bIsEmf must have at least one element; it
     * receives true only when the removed object has type 111. With bUnDo the redo stack is
     * cleared even when nothing matched.
     */
    public void deletePenObj(WGuid PenObjID, boolean bIsE1, boolean bUnDo, boolean[] bIsEmf) {

        if (bUnDo)
            cleanRedoList();

        boolean bIsHaveImg = false;

        for(int i=0; i<mAnnotationList.size();i++) {
            PenObj penObj = mAnnotationList.get(i);
            if( penObj.m_PenObjID.equals(PenObjID) ) {

                bIsHaveImg = (penObj.m_wPenObjType == 111);	// 111: 图片批注

                mAnnotationList.remove(i);
                // bIsE1 asks the object to clear the area it occupied before it leaves the page.
                if (bIsE1)
                    penObj.clearArea();
                if (penObj.m_wPenObjType == 111)
                    penObj.recycle();

                if (bUnDo) {
                    OpObj opobj = new OpObj();
                    opobj.m_bOpType = OPDELETE;
                    // The removed instance itself is stored so undo can re-add it.
                    opobj.addOPDelete(penObj);

                    addUndoOP(opobj);
                }

                break;
            }
        }

        bIsEmf[0] = bIsHaveImg;
    }

    /**
     * Deletes every listed ID in one pass and records them in a single OpObj, so one undo restores
     * the whole batch. IDs not on the page are skipped; the OpObj is pushed even if empty.
     */
    public void deletePenObjs(List<WGuid> objList, boolean bIsE1,
                              boolean bUnDo, boolean[] bIsEmf) {
        boolean bIsHaveImg = false;

        OpObj opobj = null;

        if (bUnDo) {
            cleanRedoList();
            opobj = new OpObj();
            opobj.m_bOpType = OPDELETE;
        }

        for (int j = 0; j < objList.size(); j++) {
            WGuid PenObjID = objList.get(j);

            for (int i = 0; i < mAnnotationList.size(); i++) {
                PenObj penObj = mAnnotationList.get(i);
                if (penObj.m_PenObjID.equals(PenObjID)) {

                    // Once an image annotation is seen the flag stays true, so bIsEmf[0] reports
                    // whether any deleted object had type 111.
                    if ( !bIsHaveImg ) {
                        if ( penObj.m_wPenObjType == 111 ) {
                            bIsHaveImg = true;
                        } else {
                            bIsHaveImg = false;
                        }
                    }

                    mAnnotationList.remove(i);

                    if (bIsE1)
                        penObj.clearArea();

                    if (penObj.m_wPenObjType == 111)
                        penObj.recycle();

                    if (bUnDo)
                        opobj.addOPDelete(penObj);

                    // Stops at the first match for this ID, so duplicate IDs on the page need
                    // repeated calls.
                    break;
                }
            }
        }

        if (bUnDo)
            addUndoOP(opobj);

        bIsEmf[0] = bIsHaveImg;
    }

    /**
     * Iterates by index without removing, then clears the list after the loop, so no element is
     * skipped. All objects go into one delete OpObj.
     */
    public void deleteAllPenObj(boolean bIsE1, boolean bUnDo, boolean[] bIsEmf) {
        OpObj opobj = null;

        if (bUnDo) {
            cleanRedoList();
            opobj = new OpObj();
            opobj.m_bOpType = OPDELETE;
        }

        boolean bIsHaveImg = false;

        for (int i = 0; i < mAnnotationList.size(); i++) {
            PenObj penObj = mAnnotationList.get(i);

            if ( !bIsHaveImg ) {
                if ( penObj.m_wPenObjType == 111 ) {
                    bIsHaveImg = true;
                } else {
                    bIsHaveImg = false;
                }
            }

            if (bIsE1)
                penObj.clearArea();

            if (penObj.m_wPenObjType == 111)
                penObj.recycle();

            if (bUnDo)
                opobj.addOPDelete(penObj);
        }

        if (bUnDo)
            addUndoOP(opobj);

        mAnnotationList.clear();

        bIsEmf[0] = bIsHaveImg;
    }

    /**
     * Copies pageobj into this page by encoding it to a byte array and decoding the bytes back; an
     * IOException is printed and the copy continues with whatever was read.
     */
    public void clone(WPageObj pageobj) {

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        VPByteStream stream = new VPByteStreamImpl(byteOut);

        try {
            pageobj.encode(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] temp = byteOut.toByteArray();

        ByteArrayInputStream byteIn = new ByteArrayInputStream(temp);
        stream = new VPByteStreamImpl(byteIn);

        try {
            this.decode(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Field order must mirror encode: version, background image, style (version 2 and up), page
     * number, then the annotation list.
     */
    @Override
    public void decode(VPByteStream stream) throws IOException {
        m_bOldFailed = false;
        byte bversion = stream.readByte();
        wBackImg.decode(stream);

        if (bversion >= 2) {
            // 放到背景图片的后面来读取
            bgselect.decode(stream);
        }

        nPageNo = stream.readShort();

        // 版本3之前的数据带有图片失败标志
        if ( bversion < 3 && stream.readByte() == 2 ) {
            m_bOldFailed = true;
        }

        PenObj.readPenObjList(mAnnotationList, stream);
    }

    @Override
    public void encode(VPByteStream stream) throws IOException {
        // Always writes the current version 3 and the style block, so data written here decodes
        // through the version 2 and later branches with no failure byte.
        stream.writeByte(m_bVersion);
        wBackImg.encode(stream);
        // 写到背景图的后面来
        bgselect.encode(stream);
        stream.writeShort(nPageNo);

        PenObj.writePenObjList(mAnnotationList, stream);
    }

    /**
     * Legacy layout: no version byte and no style block, and the failure byte is always present
     * after the page number.
     */
    @Override
    public void decodeOldData(VPByteStream stream) throws IOException {
        m_bOldFailed = false;
        wBackImg.decodeOldData(stream);
        nPageNo = stream.readShort();
        if ( stream.readByte() == 2 ) {
            m_bOldFailed = true;
        }

        PenObj.readPenObjList(mAnnotationList, stream);
    }

    public boolean isImageExists(RemoteDocument pDoc, boolean bIsTestAll) {
        if (pDoc == null || pDoc.getNetObjClient() == null) {
            return false;
        }

        // Whiteboards have no background file, so they count as existing.
        if ( !pDoc.isDoc() ) {
            return true;
        }

        // With bIsTestAll the lookup is made with Integer.MAX_VALUE instead of animation index 0.
        int animIndex = bIsTestAll ? Integer.MAX_VALUE : 0;
        return !pDoc.getNetObjClient().getBKImgPath(wBackImg.m_wgFileID.toString(), animIndex).isEmpty();
    }

    /**
     * With bIsCheck the answer is the inverse of the file existence test; otherwise the file ID is
     * looked up in the document's local and server failure maps, and an unset ID counts as not
     * failed. pDoc must be non-null in the map branch.
     */
    public boolean isImageFailed(RemoteDocument pDoc, boolean bIsCheck) {
        if ( bIsCheck ) {
            return !isImageExists(pDoc, true);
        } else {
            if ( wBackImg.m_wgFileID.isSet() ) {
                boolean bLocalFailed = pDoc.m_LocalFailedImgIDMap.containsKey(wBackImg.m_wgFileID.toString());	// 统一使用本地失败图片ID链表
                boolean bServerFailed = pDoc.m_FailedImgMap.containsKey(wBackImg.m_wgFileID.toString());
                return bLocalFailed || bServerFailed;
            }

            return false;
        }
    }

    /**
     * Checks only the local failure map, not the server one used by isImageFailed.
     */
    public boolean isImageLocalFailed(RemoteDocument pDoc) {
        if ( wBackImg.m_wgFileID.isSet() ) {
            return pDoc.m_LocalFailedImgIDMap.containsKey(wBackImg.m_wgFileID.toString());	// 统一使用本地失败图片ID链表
        }

        return false;
    }

    /**
     * Appends to the end, so the new annotation paints on top. With bUnDo the redo stack is
     * cleared and an add record pushed; the draw window is invalidated only when bNeedUI is false.
     */
    public void addPenObj(RemoteDocument pDoc, PenObj penObj, boolean bNeedUI,
                          boolean bUnDo) {
        mAnnotationList.add(penObj);

        if (bUnDo) {
            cleanRedoList();

            OpObj opobj = new OpObj();
            opobj.m_bOpType = OPADD;
            opobj.addOPAdd(penObj);

            addUndoOP(opobj);
        }

        if (!bNeedUI)
            pDoc.m_pDocView.getDrawWnd(pDoc).invalidate();
    }

    /**
     * All objects are appended first, then recorded in one add OpObj so undo removes the whole
     * batch together.
     */
    public void addPenObjs(RemoteDocument pDoc, WPenObjList penobjlist,
                           boolean bNeedUI, boolean bUnDo) {
        for (int i = 0; i < penobjlist.m_PenObjList.size(); ++i) {
            PenObj penObj = penobjlist.m_PenObjList.get(i);
            mAnnotationList.add(penObj);
        }

        if (bUnDo) {
            cleanRedoList();

            OpObj opobj = new OpObj();
            opobj.m_bOpType = OPADD;

            for (int i = 0; i < penobjlist.m_PenObjList.size(); ++i) {
                opobj.addOPAdd(penobjlist.m_PenObjList.get(i));
            }

            addUndoOP(opobj);
        }

        if (!bNeedUI)
            pDoc.m_pDocView.getDrawWnd(pDoc).invalidate();
    }

    /**
     * Maps each image annotation's file ID to its pen ID and user ID; if two annotations share a
     * file ID, the later one in the list wins.
     */
    public void getImgPenIDs(Map<String, IMGPENINFO> mapFileIDs) {
        for (int i = 0; i < mAnnotationList.size(); i++) {
            PenObj pObj = mAnnotationList.get(i);
            if (pObj.m_wPenObjType == 111) {
                ImgObj imgObj = (ImgObj) pObj;
                IMGPENINFO info = new IMGPENINFO();
                info.m_strPenID = imgObj.m_PenObjID.toString();
                info.m_ullWebUserID = pObj.m_ullWebUserID;
                mapFileIDs.put(imgObj.m_wgFileID.toString(), info);
            }
        }
    }

    /**
     * Does not clear the redo stack; only the public add and delete methods do that when bUnDo is
     * set.
     */
    public void addUndoOP(OpObj opobj) {
        if (m_UndoObjList.size() >= MAX_UNDOCOUNT_PAGE) {
            m_UndoObjList.remove(m_UndoObjList.size() - 1);
        }

        m_UndoObjList.add(0, opobj);
    }

    public void addRedoOP(OpObj opobj) {
        if (m_RedoObjList.size() >= MAX_UNDOCOUNT_PAGE) {
            m_RedoObjList.remove(m_RedoObjList.size() - 1);
        }

        m_RedoObjList.add(0, opobj);
    }

    /**
     * Takes the newest record and applies its inverse through the document. Example: adding stroke
     * A leaves undo [ADD A]; undo removes A and leaves redo [DELETE copy of A]; redo re-adds that
     * copy and leaves undo [ADD copy].
     */
    public void undo(RemoteDocument doc) {

        int pagenum = nPageNo + 1;

        if (m_UndoObjList.size() == 0) {
            return;
        }

        OpObj opobj = m_UndoObjList.get(0);

        if (opobj.m_bOpType == OPADD) {
            if (opobj.m_OAddPenObjIDs.size() != 0) {
                OpObj opobj1 = new OpObj();
                opobj1.m_bOpType = OPDELETE;

                for (int j = 0; j < opobj.m_OAddPenObjIDs.size(); j++) {
                    WGuid id = opobj.m_OAddPenObjIDs.get(j);
                    PenObj pen_obj = null;
                    for (int i = 0; i < mAnnotationList.size(); i++) {
                        PenObj _obj = mAnnotationList.get(i);
                        if (_obj.m_PenObjID == id) {
                            pen_obj = _obj;
                            // A new instance of the same class is created by name and cloned from
                            // the annotation before the document deletes it, and that copy is what
                            // redo restores.
                            Object _obj1 = RemoteDocument.CREATE_OBJECT(_obj.className(), new boolean[1]);
                            PenObj get_obj = (PenObj)_obj1;
                            get_obj.clone(_obj);
                            opobj1.addOPDelete(get_obj);
                            pen_obj.setSelect(false);
                            doc.deletePenObj(pagenum, _obj.m_PenObjID, true, false);
                            break;
                        }
                    }
                }

                addRedoOP(opobj1);
            }
        } else {
            if (opobj.m_ODeletePenObjs.size() != 0) {
                OpObj opobj1 = new OpObj();
                opobj1.m_bOpType = OPADD;
                for (int i = 0; i < (opobj.m_ODeletePenObjs.size()); i++) {
                    // The stored instances are re-added directly and their IDs recorded in an add
                    // record for redo.
                    PenObj penObj = opobj.m_ODeletePenObjs.get(i);
                    opobj1.addOPAdd(penObj);
                    penObj.setSelect(false);
                    doc.addPenObj(pagenum, penObj, true, false);
                }
                addRedoOP(opobj1);
            }

        }

        // The record is removed only after its inverse is pushed; an empty stack returns without
        // changes.
        m_UndoObjList.remove(0);
    }

    /**
     * Mirror of undo: the inverse of the newest redo record is applied and pushed onto the undo
     * stack through addUndoOP, which leaves the remaining redo entries intact.
     */
    public void redo(RemoteDocument doc) {
        int pagenum = nPageNo + 1;

        if (m_RedoObjList.size() == 0) {
            return;
        }

        OpObj opobj = m_RedoObjList.get(0);

        if (opobj.m_bOpType == OPADD) {
            if (opobj.m_OAddPenObjIDs.size() != 0) {
                OpObj opobj1 = new OpObj();
                opobj1.m_bOpType = OPDELETE;

                for (int j = 0; j < opobj.m_OAddPenObjIDs.size(); j++) {
                    WGuid id = opobj.m_OAddPenObjIDs.get(j);
                    PenObj pen_obj = null;
                    for (int i = 0; i < mAnnotationList.size(); i++) {
                        PenObj _obj = mAnnotationList.get(i);
                        if (_obj.m_PenObjID == id) {
                            pen_obj = _obj;
                            Object _obj1 = RemoteDocument.CREATE_OBJECT(_obj.className(), new boolean[1]);
                            PenObj get_obj = (PenObj)_obj1;
                            get_obj.clone(_obj);
                            opobj1.addOPDelete(get_obj);
                            pen_obj.setSelect(false);
                            doc.deletePenObj(pagenum, _obj.m_PenObjID, true, false);
                            break;
                        }

                    }
                }
                addUndoOP(opobj1);
            }
        } else {
            if (opobj.m_ODeletePenObjs.size() != 0) {
                OpObj opobj1 = new OpObj();
                opobj1.m_bOpType = OPADD;
                for (int i = 0; i < (opobj.m_ODeletePenObjs.size()); i++) {
                    PenObj penObj = opobj.m_ODeletePenObjs.get(i);
                    opobj1.addOPAdd(penObj);
                    penObj.setSelect(false);
                    doc.addPenObj(pagenum, penObj, true, false);
                }
                addUndoOP(opobj1);
            }

        }

        // Removed last, as in undo; an empty redo stack returns without changes.
        m_RedoObjList.remove(0);
    }

    public void cleanUndoList() {
        m_UndoObjList.clear();
    }

    public void cleanRedoList() {
        m_RedoObjList.clear();
    }

    /**
     * Per image file entry filled by getImgPenIDs: the annotation's pen ID as a string and its
     * user ID.
     */
    public class IMGPENINFO {
        String m_strPenID = new String();
        long m_ullWebUserID = 0;
    }

}

/*
 * Fills a grid of recorded-playback sections, each cell showing a thumbnail, a name with an
 * optional mark-type icon, and a display time. Callers hand in the list with setM_sectionList,
 * attach the grid with setGridView, and notify data changes. getView sizes each cell once, when it
 * is first inflated, and setSectionItemView then binds it. Thumbnails are loaded or rendered on a
 * background job and applied on the UI thread only if the cell still shows the same position.
 * Clicking a cell flashes its background and seeks playback to the section's time, and
 * checkUpdateMySectionItem refreshes marked cells whose picture download has finished or failed.
 */
package pelbezo.wrfplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.BackgroundJob;
import pelbezo.common.VPUtils;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;
import pelbezo.imeeting.ClassMarkMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;

/**
 * Positions are plain indexes into m_sectionList, so getItemId returns the position itself.
 */
public class WrfPlayerSectionAdapter extends BaseAdapter{
    /**
     * Static, so every adapter instance shares it; it is passed to resizeImage for both the
     * background and the annotation thumbnails.
     */
    static private int max_width = 400;
    private Context m_Context = null;
    private GridView m_GridView = null;
    /**
     * A single doc view shared by every annotation render; setFakeView points it at a fresh
     * document before each render, which runs on the UI thread, so renders do not overlap.
     */
    VPDocView m_pDocViewFake = null;
    /**
     * Replaced by reference in setM_sectionList, not copied, so later changes the caller makes to
     * that list show up here.
     */
    private List<WrfOneRecordSection> m_sectionList = new ArrayList<WrfOneRecordSection>();

    private boolean m_bPortrait = false;//是否竖屏状态

    /**
     * A new GUID for each adapter, used as a prefix in cached thumbnail file names, so one
     * instance never reads another instance's cached images.
     */
    private String m_strSessionID = VPUtils.generateGUID();

    private BackgroundJob					m_pBGJob = new BackgroundJob();
    /**
     * Tick count of the last list replacement; each queued job captures it and does nothing once a
     * newer list has been set.
     */
    private int m_nSetSectionListTick = 0;

    public WrfPlayerSectionAdapter(Context context, VPDocView vpDocView,boolean bPortrait) {
        m_pBGJob.init("WrfPlayerSectionAdapterBackgroundJob");
        m_Context = context;
        m_pDocViewFake = vpDocView;
        m_bPortrait = bPortrait;
    }

    /**
     * Call notifyDataSetChanged afterwards so the grid rebinds; the new tick makes any job still
     * queued for the old list return early.
     */
    public void setM_sectionList(List<WrfOneRecordSection> m_sectionList) {
        this.m_sectionList = m_sectionList;
        m_nSetSectionListTick = VPUtils.getTickCount();
    }

    public void setGridView(GridView gridView){
        m_GridView = gridView;
    }

    /**
     * Expects setGridView to have been called first. Only views currently attached to the grid are
     * checked, matched by mark ID through the position each holder was last bound to; recycled
     * views that are offscreen are updated later when they are bound again.
     */
    public void checkUpdateMySectionItem(WrfOneRecordSection section){
        for(int i = 0;i < m_GridView.getChildCount();i++){
            View v = m_GridView.getChildAt(i);
            if(v != null){
                ListItemView lv = (ListItemView) v.getTag();
                if(lv != null && lv.nIndex < m_sectionList.size()){
                    WrfOneRecordSection in = m_sectionList.get(lv.nIndex);
                    if(in != null){
                        if(in.m_strMarkID.equals(section.m_strMarkID)){
                            // A successful download is read again from the saved path on the
                            // calling thread and cropped to 4:3 before it is shown.
                            if(!section.m_bDownloadFailed){
                                Bitmap bmp = VPUtils.loadImg(in.m_strSavePicPath);
                                bmp = cutBitmapIfNeeded(bmp);
                                lv.sectionImg.setImageBitmap(bmp);
                                lv.sectionImg.setVisibility(View.VISIBLE);
                                lv.sectionLoadFailedImg.setVisibility(View.GONE);
                            }else{
                                int resId = m_bPortrait ? R.drawable.img_section_loadfail : R.drawable.img_section_loadfail2;
                                lv.sectionImg.setVisibility(View.GONE);
                                lv.sectionLoadFailedImg.setImageResource(resId);
                                lv.sectionLoadFailedImg.setVisibility(View.VISIBLE);
                            }
                            lv.sectionLoadingImg.setVisibility(View.GONE);
                            lv.sectionAnnotationImg.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * viewId is used as a list position, so an index outside the list makes getItem throw before
     * any seek happens.
     */
    public void itemClick(int viewId,View view){
        if(view != null){
            final RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.sectionback);
            rl.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_select));
            // A Handler made without arguments uses the calling thread's looper, so this must be
            // called on a thread with one, such as the UI thread; after 200 ms the highlight
            // returns to the portrait or landscape normal colour.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(m_bPortrait){
                        rl.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_normal));
                    }else{
                        rl.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_normal_landscape));
                    }
                }
            },200);
        }

        WrfOneRecordSection section = (WrfOneRecordSection) getItem(viewId);
        if(section != null) {
            // m_uDisplayTime is in milliseconds, the same unit getPositionSectionTime divides by
            // 1000.
            WrfPlayerCtrlMgr.getInstance().seekPosition(section.m_uDisplayTime);
        }
    }

    @Override
    public int getCount() {
        return m_sectionList.size();
    }
    @Override
    public Object getItem(int position) {
        return m_sectionList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position,View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        View resultView = null;
        int nItemw = 0;
        // Sizing and styling happen only when a view is first inflated; recycled views keep the
        // size chosen then, so a change of orientation or device type needs a new adapter or new
        // views.
        if(convertView == null) {
            listItemView = new ListItemView();
            resultView = LayoutInflater.from(m_Context).inflate(R.layout.wrfplayer_sectionitemview, null);
            listItemView.sectionLoadingImg = (ImageView) resultView.findViewById(R.id.sectionLoadingImage);
            listItemView.sectionLoadFailedImg = (ImageView) resultView.findViewById(R.id.sectionLoadFailed);
            listItemView.sectionImg = (ImageView) resultView.findViewById(R.id.sectionImage);
            listItemView.sectionAnnotationImg = (ImageView) resultView.findViewById(R.id.sectionAnnotationImage);
            listItemView.sectionNameMarkType = (ImageView) resultView.findViewById(R.id.sectionName_marktype);
            listItemView.sectionName = (TextView) resultView.findViewById(R.id.sectionName);
            listItemView.sectionTime = (TextView) resultView.findViewById(R.id.sectionTime);
            resultView.setTag(listItemView);
            float nMarginPix = VPUtils.dip2px(15);
            // Tablets get fixed 10 dp side margins and a fixed 300 dp cell width, whichever
            // orientation is in use.
            if(VPUtils.isPadDevice()){
                RelativeLayout sectionback = (RelativeLayout) resultView.findViewById(R.id.sectionback);
                RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) sectionback.getLayoutParams();
                int l = (int) VPUtils.dip2px(10);
                int r = (int) VPUtils.dip2px(10);
                backLp.setMargins(l,backLp.topMargin,r,backLp.bottomMargin);
                RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) listItemView.sectionTime.getLayoutParams();
                p.rightMargin = (int) VPUtils.dip2px(10);
                listItemView.sectionTime.setLayoutParams(p);
                LinearLayout sectionMark_layout = (LinearLayout) resultView.findViewById(R.id.sectionMark_layout);
                RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) sectionMark_layout.getLayoutParams();
                lp.leftMargin = (int) VPUtils.dip2px(10);
                sectionMark_layout.setLayoutParams(lp);

                nItemw = (int) VPUtils.dip2px(300);
            }else {
                if(m_bPortrait) {
                    Configuration cfg = m_Context.getResources().getConfiguration();
                    int screenW = 0;
                    DisplayMetrics dm = new DisplayMetrics();
                    if (iMeetingApp.getInstance().getMainActivity() != null) {
                        iMeetingApp.getInstance().getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // Uses the smaller side of the display when the configuration is
                        // landscape, so the portrait width is always used. Example: 1080x1920
                        // metrics in portrait give 1080, and in landscape, where the metrics are
                        // swapped, heightPixels gives 1080 again.
                        if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            screenW = dm.widthPixels;
                        } else {
                            screenW = dm.heightPixels;// 横屏时候的屏幕宽度
                        }
                        // Two columns share the width less the margin. Example: screenW 1080 and
                        // dip2px(15) yielding 45 give (1080 - 45) / 2 = 517 pixels.
                        nItemw = (int) ((screenW - nMarginPix) / 2);
                    }else{
                        // With no main activity the cell is 0 by 0 and is never resized, since
                        // sizing runs only on inflation.
                        nItemw = 0;
                    }
                }else {
                    // The landscape phone layout also swaps in a second loading image and the
                    // landscape colours for loading, failed and normal backgrounds.
                    nItemw = (int) VPUtils.dip2px(225);
                    listItemView.sectionLoadingImg.setImageBitmap(BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.img_section_loading2, null));
                    listItemView.sectionLoadingImg.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_loading_landscape));
                    listItemView.sectionLoadFailedImg.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_loading_landscape));
                    RelativeLayout layout = (RelativeLayout) resultView.findViewById(R.id.sectionback);
                    layout.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_section_normal_landscape));
                }
            }
            // Height is three quarters of the width, which matches the 4:3 crop in
            // cutBitmapIfNeeded. Example: 300 dp wide gives 225 dp tall.
            AbsListView.LayoutParams abLp = new AbsListView.LayoutParams(nItemw,(int)(nItemw * 3.0 / 4.0));
            resultView.setLayoutParams(abLp);
        }else {
            // The tag set at inflation holds the holder, so recycled views skip all sizing and
            // lookups.
            listItemView = (ListItemView) convertView.getTag();
            resultView = convertView;
        }

        try {
            setSectionItemView(listItemView,position);
        }catch ( IOException e){
            e.printStackTrace();
        }
        return resultView;
    }

    /**
     * Throws for a position outside the list; only a null entry gives "00:00". Example: 125000 ms
     * becomes 125 seconds before formatting.
     */
    public String getPositionSectionTime(int position){
        WrfOneRecordSection  section = m_sectionList.get(position);
        if(section == null){
            return "00:00";
        }else{
            int nSecond = (int) (section.m_uDisplayTime/1000);
            return ClassMarkMgr.getInstance().getSectionTime(nSecond);
        }
    }

    /**
     * Crops the bitmap to its top nW*3/4 rows when it is taller than 4:3. Example: 400x600 gives
     * cutH 300 and a 400x300 result. A bitmap that is already 4:3 or wider is returned unchanged.
     */
    private Bitmap cutBitmapIfNeeded(Bitmap bmp){
        int nW, nH;
        if(bmp == null){
            return null;
        }
        nW = bmp.getWidth();
        nH = bmp.getHeight();

        int cutH = (int)(nW * 3.0 / 4.0);
        if(nH > cutH){
            try {
                Bitmap disBmp = Bitmap.createBitmap(bmp, 0, 0, nW, cutH);
                // The source is recycled once cropped, so callers must use only the returned
                // bitmap and never the one they passed in.
                bmp.recycle();
                bmp = disBmp;
            }catch (OutOfMemoryError e) {
                return null;
            }catch (Exception e) {
                return null;
            }
        }
        return bmp;
    }

    private void setSectionItemView(final ListItemView holder, final int position) throws IOException {
        if(holder == null) {
            return;
        }
        // Guards against a holder bound before the list shrank.
        if(position >= m_sectionList.size()){
            return;
        }
        final WrfOneRecordSection section = m_sectionList.get(position);
        if(section ==  null){
            return;
        }
        String sectionName ="";
        String sectionTime ="";
        int resId = 0;

        // Unmarked sections get a name built from their 1-based index and no type icon.
        if(!section.m_bMark) {
            sectionName = String.format("标签%d", section.m_uIndex + 1);
            holder.sectionNameMarkType.setVisibility(View.GONE);
        }else{
            sectionName = section.m_strMarkText;
            // Mark types 1, 2 and 3 choose the custom, no and important label icons; any other
            // type sets resource 0 and still leaves the icon view visible.
            if (section.m_strMarkType.equals("1")) {
                resId = R.drawable.img_label_custom;
            } else if (section.m_strMarkType.equals("2")) {
                resId = R.drawable.img_label_no;
            } else if (section.m_strMarkType.equals("3")) {
                resId = R.drawable.img_label_important;
            } else {
                resId = 0;
            }
            holder.sectionNameMarkType.setImageResource(resId);
            holder.sectionNameMarkType.setVisibility(View.VISIBLE);
        }

        holder.sectionName.setText(sectionName);
        int nSecond = (int) (section.m_uDisplayTime/1000);
        sectionTime = ClassMarkMgr.getInstance().getSectionTime(nSecond);
        holder.sectionTime.setText(sectionTime);

        // Each bind resets the cell to its loading state, so a recycled view never shows the
        // previous position's thumbnails while the job runs.
        holder.sectionLoadingImg.setVisibility(View.VISIBLE);
        holder.sectionLoadFailedImg.setVisibility(View.GONE);
        holder.sectionImg.setVisibility(View.GONE);
        holder.sectionAnnotationImg.setVisibility(View.GONE);

        //异步加载图片
        holder.nIndex = position;
        // Unmarked sections use a cached background file named after the session GUID and 1-based
        // index with suffix _1; the annotation file below uses suffix _2.
        String defaultPicPath = String.format("%s%s_%d_1.png", VPUtils.getVPLocalDir("sectionImg"),m_strSessionID,section.m_uIndex + 1);
        if(section.m_bMark){
            defaultPicPath = section.m_strSavePicPath;
        }
        final String strBKImgPath = defaultPicPath;
        final String strAnnoImagePath = String.format("%s%s_%d_2.png",VPUtils.getVPLocalDir("sectionImg"),m_strSessionID,(section.m_uIndex + 1));
        // Captured now so that the job can compare it with the field when it runs.
        final int nSetSectionListTick = m_nSetSectionListTick;
        m_pBGJob.doJob(new Runnable() {
            @Override
            public void run() {
                // a newer section list has been set since this job was queued
                if(nSetSectionListTick != m_nSetSectionListTick){
                    return;
                }
                WPageObj wPageObj = null;
                Bitmap bkImg = null;
                Bitmap annotationImg = null;
                final Point imageSize = new Point();
                try {
                    bkImg = VPUtils.loadImg(strBKImgPath);
                    // Marked sections only read their saved picture; it is never rendered or saved
                    // here.
                    if(section.m_bMark){
                        bkImg = cutBitmapIfNeeded(bkImg);
                    }else {
                        annotationImg = VPUtils.loadImg(strAnnoImagePath);
                        // If either cached file is missing, both images are rebuilt from the
                        // stored page data, and the background file is saved again even when it
                        // already existed.
                        if(bkImg == null || annotationImg == null) {
                            wPageObj = new WPageObj();
                            wPageObj.decode(new VPByteStreamImpl(section.m_PageObjData));
                            bkImg = wPageObj.getPageBKStaticImage(section.m_dwDocAttribute);
                            // A 1x1 transparent bitmap stands in for a page with no background, so
                            // the size and scale steps below still have a bitmap.
                            if (bkImg == null) {
                                bkImg = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                                bkImg.setHasAlpha(true);
                            }
                            imageSize.x = bkImg.getWidth();
                            imageSize.y = bkImg.getHeight();

                            //生成背景缩略图，进行快速加载
                            bkImg = VPUtils.resizeImage(bkImg, max_width);
                            // Scale is the resized width over the original width. Example: 1600
                            // wide resized to 400 gives 0.25.
                            wPageObj.m_ImageScale = (float) bkImg.getWidth() / (float) imageSize.x;
                            bkImg = cutBitmapIfNeeded(bkImg);
                            // imageSize ends as the cropped size, so the annotation rendered later
                            // matches the background cell exactly.
                            imageSize.x = bkImg.getWidth();
                            imageSize.y = bkImg.getHeight();
                            VPUtils.saveBitmap(bkImg, strBKImgPath);
                        }
                    }
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
                final Bitmap finialBkImg = bkImg;
                final Bitmap finalAnnotationImg = annotationImg;
                final WPageObj pageObj = wPageObj;
                // With no main activity the loaded bitmaps are dropped and the cell stays in its
                // loading state.
                if(iMeetingApp.getInstance().getMainActivity() == null){
                    return;
                }
                iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The holder may have been rebound to another position while the job ran;
                        // a stale result is dropped so it never overwrites the newer cell.
                        if(holder.nIndex == position) {
                            if(section.m_bMark){
                                if(finialBkImg == null){
                                    // A null picture that is not reported as failed leaves the
                                    // loading image showing until checkUpdateMySectionItem handles
                                    // the section.
                                    if(ClassMarkMgr.getInstance().isMySectionPictureDownloadFailed(section.m_uIndex)){
                                        int resId = m_bPortrait ? R.drawable.img_section_loadfail : R.drawable.img_section_loadfail2;
                                        holder.sectionLoadFailedImg.setImageResource(resId);
                                        holder.sectionImg.setVisibility(View.GONE);
                                        holder.sectionLoadFailedImg.setVisibility(View.VISIBLE);
                                        holder.sectionLoadingImg.setVisibility(View.GONE);
                                        holder.sectionAnnotationImg.setVisibility(View.GONE);
                                    }
                                }else {
                                    holder.sectionLoadingImg.setVisibility(View.GONE);
                                    holder.sectionImg.setImageBitmap(finialBkImg);
                                    holder.sectionLoadFailedImg.setVisibility(View.GONE);
                                    holder.sectionImg.setVisibility(View.VISIBLE);
                                    holder.sectionAnnotationImg.setVisibility(View.GONE);
                                }
                            }else {
                                holder.sectionImg.setImageBitmap(finialBkImg);
                                // The annotation is rendered only when its cache file was missing
                                // and the page was decoded; rendering here, on the UI thread,
                                // keeps use of the shared fake doc view in order.
                                if (finalAnnotationImg == null && pageObj != null) {
                                    RemoteDocument doc = new RemoteDocument();
                                    // Bit 8 of the document attribute selects whiteboard value 2,
                                    // otherwise 0.
                                    doc.m_bWhiteBoard = (byte) ((section.m_dwDocAttribute & 8) != 8 ? 0 : 2);
                                    doc.m_wShowRatio = (short) RemoteDocument.VP_DOCFITVIEWRATIOS;
                                    WPageObj newPageObj = new WPageObj();
                                    newPageObj.nPageNo = 0;
                                    doc.initialOnePage(newPageObj);
                                    m_pDocViewFake.setFakeView(doc);
                                    pageObj.setOwnerDoc(doc);
                                    // The result is resized and cropped like the background, then
                                    // saved under the _2 name so later binds read it from the
                                    // cache.
                                    Bitmap image = pageObj.getPageAnnotationImage(imageSize.x, imageSize.y,m_pDocViewFake);
                                    image = VPUtils.resizeImage(image, max_width);
                                    image = cutBitmapIfNeeded(image);
                                    VPUtils.saveBitmap(image, strAnnoImagePath);
                                    holder.sectionAnnotationImg.setImageBitmap(image);
                                } else {
                                    holder.sectionAnnotationImg.setImageBitmap(finalAnnotationImg);
                                }
                                holder.sectionLoadingImg.setVisibility(View.GONE);
                                holder.sectionImg.setVisibility(View.VISIBLE);
                                holder.sectionAnnotationImg.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards to notifyDataSetChanged, which makes the grid call getView again for visible
     * positions.
     */
    public void onNotifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * View holder stored as each cell's tag; nIndex records the position it was last bound to, and
     * both the async callback and checkUpdateMySectionItem rely on it.
     */
    public final class ListItemView {
        public ImageView sectionLoadingImg;
        public ImageView sectionImg;
        public ImageView sectionAnnotationImg;
        public ImageView sectionNameMarkType;
        public ImageView sectionLoadFailedImg;
        public TextView sectionName;
        public TextView sectionTime;
        public int nIndex = 0;
    }

}

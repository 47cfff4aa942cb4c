package pelbezo.imeeting;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.MD5;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.viewcontroller.MarkViewController;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;
import pelbezo.wrfplayer.WrfSectionViewController;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;

/**
 * Process-wide singleton reached through getInstance. Its lists, flags and tick are read and
 * written both by worker threads and by UI-thread runnables.
 */
public class ClassMarkMgr {

    private static ClassMarkMgr _instance = new ClassMarkMgr();
    public static ClassMarkMgr getInstance() {return _instance;}

    /**
     * This value is appended last to the concatenated mark fields before hashing, so the verify
     * value depends on it as well as on the fields.
     */
    private static String VPMARKMD5KEY = "YOUR_MARK_VERIFY_KEY";

    /**
     * These JSON keys serve three purposes: building the upload body, reading the upload reply and
     * reading the downloaded mark list.
     */
    public static final String MARK_ACTION          = "action";             // 行为
    public static final String MARK_TYPE            = "markType";           // 标记类型
    public static final String MARK_TEXT            = "markText";           // 标记文字信息
    public static final String MARK_ITEMLIST        = "markItemList";       // 标记信息列表
    public static final String MARK_RESULT          = "result";             // 返回结果
    public static final String MARK_MIME            = "MIME";
    public static final String MARK_WEBUSERID       = "webUserID";          // 用户ID
    public static final String MARK_MEETINGID       = "meetingID";          // 会话ID
    public static final String MARK_TIMESID         = "timesID";            // timesID
    public static final String MARK_CREATETIME      = "createTime";         // 创建时间
    public static final String MARK_ID              = "markID";
    public static final String MARK_VERIFY          = "verify";
    public static final String MARK_PICURL          = "picURL";
    public static final String MARK_PICTYPE         = "picType";
    public static final String MARK_DOCNAME         = "docName";
    public static final String MARK_DOCPAGE         = "docPage";

    /**
     * Describes one mark upload. strUploadURL is where the form is posted, strFilePath is sent as
     * the form's file part, and the other fields go into the JSON body and the verify hash.
     */
    static public class MarkInfo
    {
        public String strUploadURL      = "";

        public String strAction         = "";           // 行为
        public String strMarkType       = "";           // 标记类型
        public String strMarkText       = "";           // 内容
        public String strMIME           = "";           // 图片MIME类型
        public long nWebUserID          = 0;            // 用户ID
        public int nMeetingID           = 0;            // 会议ID
        public int nTimesID             = 0;
        public long nCreateTime         = 0;            // 请求发起时间

        public String strFilePath       = "";           // 表单图片文件名

        /**
         * Holds the extra form fields. onPushMark writes the generated body under the key "json",
         * so any value a caller placed under that key is replaced.
         */
        public Map<String,String> paramMap = new TreeMap<String,String>();
    }

    private MarkViewController m_pVC = null;
    private WrfSectionViewController m_pWrfVC = null;

    /**
     * Stays sorted after each parse, and every item's m_uIndex equals its position in the list.
     * The picture download chain and notifyDownloadResult address items by that position.
     */
    List<WrfOneRecordSection> m_MarkItemList = new ArrayList<WrfOneRecordSection>();  // 标记列表(json中的列表数据)
    /**
     * setAutoSections replaces the contents, then mergeAllSections appends the mark items and
     * re-sorts.
     */
    List<WrfOneRecordSection> m_AllSections = new ArrayList<WrfOneRecordSection>(); // 所有视频分段(标记列表+自动分段信息)
    private boolean m_bGetAllAutoSections = false;  // 是否得到了自动分段信息
    private boolean m_bGetMarkItemList = false;     // 是否得到了标记json下载

    /**
     * Set to zero when state is reset or a new parse begins, and stamped with the current tick
     * count only after a successful parse.
     */
    private int m_nGetMarkItemListTick = 0;


    /**
     * Resets the lists, both flags and the tick before a new session. The effect is the same as
     * cleanWrfInfo.
     */
    public void startInital() {
        m_MarkItemList.clear();
        m_AllSections.clear();
        m_bGetMarkItemList = false;
        m_bGetAllAutoSections = false;
        m_nGetMarkItemListTick = 0;
    }

    public void leaveMeeting() {
        cleanWrfInfo();
    }

    public void cleanWrfInfo() {
        m_MarkItemList.clear();
        m_AllSections.clear();
        m_bGetMarkItemList = false;
        m_bGetAllAutoSections = false;

        // Like startInital, this also zeroes the tick, which cancels pending picture downloads
        // and notifications.
        m_nGetMarkItemListTick = 0;
    }

    public void setVC(MarkViewController pVC) {
        m_pVC = pVC;
    }

    public void setWrfVC(WrfSectionViewController pWrfVC) {
        m_pWrfVC = pWrfVC;
    }

    /**
     * Runs the upload off the calling thread. The result reaches m_pVC later on the UI thread, and
     * the worker mutates the same Info object, adding the "json" entry to its paramMap.
     */
    public void pushMarkRequest(final MarkInfo Info) {
        Thread t = new Thread(){
            @Override
            public void run() {
                onPushMark(Info);
            }
        };
        t.setName("ClassMarkMgr.pushMarkRequest");
        t.start();
    }

    /**
     * Returns an empty string if any put throws JSONException, and in that case the upload posts
     * an empty "json" field.
     */
    private String MakeMarkJson(MarkInfo Info) {

        String strJson = "";

        JSONObject obj = new JSONObject();
        try {
            obj.put(MARK_ACTION, Info.strAction);                   // 行为动作
            obj.put(MARK_TYPE, Info.strMarkType);                   // 标记类型
            obj.put(MARK_TEXT, Info.strMarkText);                   // 文字信息
            obj.put(MARK_MIME, Info.strMIME);                       // mime类型
            obj.put(MARK_WEBUSERID, String.valueOf(Info.nWebUserID));   // 用户id（在线id）
            obj.put(MARK_MEETINGID, String.valueOf(Info.nMeetingID));   // 会话id
            obj.put(MARK_TIMESID, String.valueOf(Info.nTimesID));       // timesID
            obj.put(MARK_CREATETIME, String.valueOf(Info.nCreateTime));   // 创建时间

            // The fields are concatenated with no separators, in this order: action, type, text,
            // user, meeting, times, create time, key. For example, user 12 and meeting 3
            // contribute "123". MIME, docName and docPage are not covered by the hash.
            String strTmp = Info.strAction + Info.strMarkType + Info.strMarkText;
            strTmp += String.valueOf(Info.nWebUserID);
            strTmp += String.valueOf(Info.nMeetingID);
            strTmp += String.valueOf(Info.nTimesID);
            strTmp += String.valueOf(Info.nCreateTime);
            strTmp += VPMARKMD5KEY;
            String strMd5 = MD5.stringMD5GBK(strTmp);
            obj.put(MARK_VERIFY, strMd5);

            String strFilePath = "";
            int nPage = 0;

            // While desktop sharing is shown, the page comes from the DS_DOC_INFO window status,
            // and only when bHasStatus reports that a status exists; otherwise it stays 0. The
            // name comes from that window's extra parameter.
            if(iMeetingApp.getInstance().getIMainActivity().isDesktopShareViewShow()) {
                boolean[] bHasStatus = new boolean[1];
                int nStatus = SyncMgr.getInstance().getWindowStatus("DS_DOC_INFO", bHasStatus);
                if(bHasStatus[0]) {
                    nPage = nStatus;
                }
                strFilePath = SyncMgr.getInstance().getWindowAddParam("DS_DOC_INFO");
            }
            else {
                RemoteDocument doc = DocManger.getInstance().getActiveDoc();
                if(doc != null) {
                    strFilePath = doc.getDocumentName();
                    nPage = doc.getCurPageNow();
                    // A document with an empty name reports page 0. When there is no active
                    // document, the name is "" and the page is 0.
                    if(strFilePath.isEmpty()) {
                        nPage = 0;
                    }
                }
            }
            obj.put(MARK_DOCNAME, strFilePath);
            obj.put(MARK_DOCPAGE, String.valueOf(nPage));

            strJson = obj.toString();
        } catch (JSONException e) {
            VPLog.logW("Make json failed Msg=%s", e.getMessage());
        }

        return strJson;
    }

    /**
     * Returns true only when the reply parses as JSON and "result" equals "ok" ignoring case. A
     * missing key, any other value or malformed text all give false.
     */
    private boolean parseJsonResult(String strJson) {
        boolean bResult = false;

        try {
            JSONObject object = new JSONObject(strJson);
            if(!object.has(MARK_RESULT)) {
                VPLog.logW("has no result");
                return false;
            }

            String strResult = object.getString(MARK_RESULT).toLowerCase();
            bResult = (strResult.equals("ok"));
        }
        catch (JSONException e) {
            VPLog.logW("parse json failed msg=%s", e.getMessage());
        }

        return bResult;
    }

    /**
     * Runs on the worker thread started by pushMarkRequest.
     */
    private void onPushMark(final MarkInfo Info) {

        Info.paramMap.put("json", MakeMarkJson(Info));

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        boolean bUploadSuccess = false;

        // Makes up to three attempts, pausing 5 seconds before the second and third. Both a
        // transport failure and a non-ok server reply lead to a retry. An interrupt is only
        // printed, and the loop carries on.
        for(int i = 0; i < 3; ++i) {

            if(i != 0) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Clears the buffer so each attempt's reply is parsed on its own instead of being
            // appended to the previous one.
            stream.reset();
            boolean bRet = VPUtils.doUploadByURL(Info.strUploadURL, "", Info.paramMap, Info.strFilePath, "GBK", stream);

            bUploadSuccess = bRet;

            if(bRet) {
                bUploadSuccess = parseJsonResult(stream.toString());
                if(bUploadSuccess) {
                    // 上传成功
                    break;
                }
            }
        }

        if(!bUploadSuccess) {
            VPLog.logW("Upload failed");
        }

        // Without a main activity there is no UI thread to post to, so m_pVC never hears the
        // result.
        if(iMeetingApp.getInstance().getMainActivity() == null) {
            return;
        }

        final boolean bUploadResult = bUploadSuccess;
        iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_pVC != null) {
                    m_pVC.uploadMarkResult(bUploadResult, Info.strFilePath);
                }
            }
        });
    }

    /**
     * Appends the mark items to the auto sections, sorts everything with the section type's own
     * ordering, and posts message 6 to the player manager. It returns early until the auto
     * sections and the recording start time are both present.
     */
    public void mergeAllSections() {

        if (!m_bGetAllAutoSections) {
            return;
        }

        String strTime = WrfPlayerCtrlMgr.getInstance().getDescInfo("StartRecordTime");
        if(strTime == null || strTime.isEmpty()) {
            return;
        }

        // When a mark URL is configured, the merge waits until a mark list has been processed. The
        // flag is set at the start of each parse, even one that fails. With no URL, the merge goes
        // ahead with whatever the mark list holds.
        if (!WrfPlayerCtrlMgr.getInstance().m_strClassMarkURL.isEmpty() && !m_bGetMarkItemList) {
            return;
        }

        int nCount = m_MarkItemList.size();
        for(int i = 0; i< nCount; ++i) {
            WrfOneRecordSection item = m_MarkItemList.get(i);
            m_AllSections.add(item);
        }

        // 排序
        Collections.sort(m_AllSections);

        WrfPlayerCtrlMgr.getInstance().sendMainMsg(6, 0, 0);
    }

    // 由自动分段调用设置数据
    public void setAutoSections(List<WrfOneRecordSection> allSection) {

        m_AllSections.clear();

        int nCount = allSection.size();
        for(int i = 0; i< nCount; ++i) {
            WrfOneRecordSection item = allSection.get(i);
            m_AllSections.add(item);
        }

        m_bGetAllAutoSections = true;

        // 在此处merge
        mergeAllSections();
    }

    /**
     * Returns the live internal list, not a copy, so changes made by the caller alter this
     * manager's state. The exception is a stopped player, which gets a new empty list.
     */
    public List<WrfOneRecordSection> getAllSections() {
        if (WrfPlayerCtrlMgr.getInstance().isStop()) {
            return new ArrayList<>();
        }
        return m_AllSections;
    }

    public List<WrfOneRecordSection> getMySections() {
        if (WrfPlayerCtrlMgr.getInstance().isStop()) {
            return new ArrayList<>();
        }
        return m_MarkItemList;
    }

    /**
     * Does nothing until the recording start time is known. It appends "&action=markList", so
     * strURL is expected to already carry a query part.
     */
    public void getMarkItemListFromURL(final String strURL) {

        String strTime = WrfPlayerCtrlMgr.getInstance().getDescInfo("StartRecordTime");
        if(strTime == null || strTime.isEmpty()) {
            return;
        }

        Thread t = new Thread(){
            @Override
            public void run() {
                String strMarkListURL = strURL+"&action=markList";
                doDownloadItemList(strMarkListURL);
            }
        };

        t.setName("ClassMarkMgr.getMarkItemListFromURL");
        t.start();

    }

    /**
     * Makes up to three attempts with 5-second pauses. A successful request with an empty body
     * counts as a failure and is retried.
     */
    private void doDownloadItemList(String strURL) {

        Integer[] pCode = {0};

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        boolean bNeedMerge = true; // 无论是否下载成功，均进行一次merge

        for(int i = 0; i < 3; ++i) {

            if(i != 0) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            stream.reset();
            boolean bRet = VPUtils.downloadURL(strURL,
                    "",
                    stream,
                    "GBK",
                    pCode,
                    null,
                    null);

            VPLog.logI("Ret=%b URL=%s",bRet, strURL);

            if(bRet) {

                String strRet = stream.toString();

                if(!strRet.isEmpty()) {
                    // 解析并开始下载图片
                    bNeedMerge = !parseMarkItemJson(strRet);
                    break;
                }
            }
        }

        if(bNeedMerge) {
            mergeAllSections();
        }
    }

    /**
     * The return value says whether the parse was posted, not whether it succeeded. Without a main
     * activity nothing is parsed.
     */
    private boolean parseMarkItemJson(final String strJson) {

        boolean bPosted = false;

        if(iMeetingApp.getInstance().getMainActivity() != null) {

            bPosted = true;

            iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(doParseMarkItemJson(strJson)) {
                        checkDownloadItemPicture(0);
                    }
                }
            });
        }

        return bPosted;
    }

    /**
     * Runs on the UI thread. Setting the flag and zeroing the tick up front means a failed parse
     * still counts as the list having arrived, and it cancels picture work left from an earlier
     * list.
     */
    private boolean doParseMarkItemJson(String strJson) {

        m_MarkItemList.clear();
        m_bGetMarkItemList = true;
        m_nGetMarkItemListTick = 0;

        boolean bResult = false;

        try {

            JSONObject object = new JSONObject(strJson);
            if(!object.has(MARK_RESULT)) {
                VPLog.logW("json has no result");
            }
            else {
                String strResult = object.getString(MARK_RESULT).toLowerCase();
                if(!strResult.equals("ok")) {
                    VPLog.logW("json strResult=%s", strResult);
                }
                else if(!object.has(MARK_ACTION)) {
                    VPLog.logW("json has no action");
                }
                else {
                    String strMarkAction = object.getString(MARK_ACTION);

                    // Only the action "markList" is accepted. Any other action leaves the list
                    // empty and bResult false.
                    if(strMarkAction.equals("markList")) {
                        JSONArray array = object.getJSONArray(MARK_ITEMLIST);
                        int nCount = array.length();
                        for(int i = 0; i < nCount; ++i) {
                            JSONObject obj = array.getJSONObject(i);
                            WrfOneRecordSection item = new WrfOneRecordSection(obj);
                            // 如果是针对页的，需要去掉
                            if(item.m_uDisplayTime != -1) {

                                if(item.m_uDisplayTime == 0) {

                                    String strStartTime = WrfPlayerCtrlMgr.getInstance().getDescInfo("StartRecordTime");
                                    if(strStartTime == null) {
                                        VPLog.logW("item.m_uDisplayTime == 0 strStartTime=%s", "");
                                        continue;
                                    }
                                    m_MarkItemList.add(item);
                                }
                                else {
                                    m_MarkItemList.add(item);
                                }
                            }
                        }

                        // 排序
                        Collections.sort(m_MarkItemList);

                        // Positions are renumbered 0..n-1 after sorting. For example, three sorted
                        // items get indexes 0, 1 and 2 in list order.
                        int nSize = m_MarkItemList.size();
                        for(int i = 0; i< nSize; i++) {
                            WrfOneRecordSection item = m_MarkItemList.get(i);
                            item.m_uIndex = i;
                        }
                        bResult = true;

                        // From here on, picture downloads scheduled for this list pass their tick
                        // check.
                        m_nGetMarkItemListTick = VPUtils.getTickCount();
                    }
                    else {
                        VPLog.logW("mark action error strMarkAction=%s", strMarkAction );
                    }
                }
            }
        }
        catch (JSONException e) {
            VPLog.logW("msg=%s strJson=%s", e.getMessage(), strJson);
        }

        // notify 图片没有下载之前，也设置正常显示信息
        mergeAllSections();

        return bResult;
    }

    /**
     * Downloads pictures one at a time. Each result is handled on the UI thread, which calls this
     * method with nIndex+1, and an index past the end stops the chain. A file that already exists
     * is reported as not failed and is not downloaded again.
     */
    public void checkDownloadItemPicture(final int nIndex) {

        if(nIndex >= m_MarkItemList.size()) {
            return;
        }

        final WrfOneRecordSection item = m_MarkItemList.get(nIndex);

        final String strPicURL = item.m_strPicURL;
        final String strSaveFilePath = item.m_strSavePicPath;

        if(VPUtils.isFilePathExists(strSaveFilePath)) {

            // 此图片已经下载好
            notifyDownloadResult(false, nIndex);
        }
        else {

            // 图片在线程中分别下载
            downloadMarkPicture(nIndex, strPicURL, strSaveFilePath);
        }
    }

    /**
     * The tick is captured on the calling thread and compared on the worker before the download
     * starts. A reload or reset between scheduling and running abandons the download, but a
     * download already under way is not stopped.
     */
    public void downloadMarkPicture(final int nIndex, final String strDownloadURL, final String strSaveFilePath) {

        final int nTickCount = m_nGetMarkItemListTick;

        Thread t = new Thread(){
            @Override
            public void run() {

                if(nTickCount == 0
                    || m_nGetMarkItemListTick == 0
                    || nTickCount != m_nGetMarkItemListTick)
                {
                    return;
                }

                doDownloadMarkPicture(nIndex, strDownloadURL, strSaveFilePath);
            }
        };

        t.setName("ClassMarkMgr.downloadMarkPicture");
        t.start();
    }

    public void doDownloadMarkPicture(final int nIndex, final String strDownloadURL, final String strSaveFilePath) {

        // 开始下载
        boolean bSuccess = false;

        // Makes up to three attempts to write the file to strSaveFilePath, with 5-second pauses
        // between them.
        for(int i = 0; i < 3; ++i) {

            if(i != 0) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            boolean bRet = VPUtils.downloadURL(strDownloadURL, strSaveFilePath);

            bSuccess = bRet;

            VPLog.logI("Ret=%b URL=%s",bRet, strDownloadURL);

            if(bRet) {
                break;
            }
        }

        notifyDownloadResult(!bSuccess, nIndex);
    }

    /**
     * The tick is captured on the calling thread and checked again on the UI thread. If it is zero
     * or has changed, the item is left as it is and the chain of later downloads stops.
     */
    private void notifyDownloadResult(final boolean bFailed, final int nIndex) {

        if(iMeetingApp.getInstance().getMainActivity() == null) {
            return;
        }

        final int nTickCount = m_nGetMarkItemListTick;

        iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(nTickCount == 0
                    || m_nGetMarkItemListTick == 0
                    || nTickCount != m_nGetMarkItemListTick)
                {
                    return;
                }

                // The tick check ensures the list has not been rebuilt or cleared since this
                // picture was scheduled, so nIndex still refers to the same item.
                WrfOneRecordSection item = m_MarkItemList.get(nIndex);
                if(item != null) {
                    item.m_bDownloadFailed = bFailed;
                }

                if(m_pWrfVC != null) {
                    m_pWrfVC.checkUpdateMySectionItem(item);
                }
                // Continues the sequential chain by starting the next item's picture only after
                // this one has been recorded.
                checkDownloadItemPicture(nIndex+1);
            }
        });
    }

    /**
     * nIndex must be within m_MarkItemList. An out-of-range index makes List.get throw
     * IndexOutOfBoundsException instead of returning false.
     */
    public boolean isMySectionPictureDownloadFailed(int nIndex) {

        WrfOneRecordSection item = m_MarkItemList.get(nIndex);
        if(item != null) {
            return item.m_bDownloadFailed;
        }

        return false;
    }

    /**
     * Formats a count of seconds as "MM:SS", or as "HH:MM:SS" once it reaches an hour; zero or
     * negative input gives "00:00". For example, 3725 gives 1 hour, leaving 125, which gives 2
     * minutes, leaving 5, so the result is "01:02:05". An input of 75 gives "01:15".
     */
    public String getSectionTime(int nTime) {
        String strTime = "00:00";

        if(nTime > 0) {
            int nHour = nTime / 3600;
            nTime = nTime - nHour*3600;

            int nMinute = nTime / 60;
            nTime = nTime - nMinute*60;

            int nSecond = nTime;

            if(nHour > 0) {
                strTime = String.format("%02d:%02d:%02d", nHour, nMinute, nSecond);
            }
            else {
                strTime = String.format("%02d:%02d", nMinute, nSecond);
            }
        }
        return strTime;
    }
}

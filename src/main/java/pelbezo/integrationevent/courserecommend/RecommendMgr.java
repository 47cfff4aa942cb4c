/*
 * A process-wide singleton that fetches course recommendations for a user who is not the
 * presenter, and drives the recommendation icon, tip and list in the host activity. setActivity
 * resets state and starts a background fetch of the integration-event settings, which yields the
 * recommendation URL. setCourseRecommendStartEnd then starts or stops the display; when that URL
 * is not yet known, it defers the start by storing a -1 tick. The recommendation JSON is
 * downloaded on worker threads with retries and parsed on the UI thread into m_CourseDataList,
 * whose size sets the show flags. Views read the data through fillFirstItem, fillItemList and the
 * can-show getters, and clicks end in callBuyURI.
 */
package pelbezo.integrationevent.courserecommend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.integrationevent.AssetsDataMgr;

public class RecommendMgr {

    public static final String ASSETS_FILE_NAME = "CourseRecommendAnimation.zip";
    public static final String ASSETS_DIR_NAME = "CRA";

    /**
     * JSON keys shared by both server replies and by the OneCourseItemData parser.
     */
    public static final String VPCR_ERRORINFO = "errorInfo";
    public static final String VPCR_ARRAY = "jsonDataArray";
    public static final String VPCR_COURSENAME = "courseName";
    public static final String VPCR_PRESENTERNAME = "presenterName";
    public static final String VPCR_TAGS = "tags";
    public static final String VPCR_ORIGINALPRICE = "originalPrice";
    public static final String VPCR_CURRENTPRICE = "currentPrice";
    public static final String VPCR_ANDROIDURI = "androidURI";
    public static final String VPCR_RECOMMENDINFO = "recommendInfo";
    public static final String VPCR_RECOMMENDCOURSEINFOURL = "recommendCourseInfoURL";

    /**
     * Created eagerly; every caller shares this instance and the activity held in m_Act.
     */
    private static RecommendMgr _instance = new RecommendMgr();

    private BaseActivity m_Act = null;
    /**
     * 0 means not showing, and -1 means a start was requested before the recommendation URL was
     * known. Any other value is the tick at which the display started.
     */
    private long m_nStartTick = 0;

    /**
     * Stops a second settings download from starting while one is running; the worker thread
     * clears it when it finishes.
     */
    private boolean m_bDownloadingIntegrationEventInfo = false;
    private boolean m_bCanShowRecommendButton = false;
    private boolean m_bCanShowTipsLayout = false;
    private List<OneCourseItemData> m_CourseDataList = new ArrayList<>();
    private JSONObject m_jsonRecommendURLInfo = null;
    private String m_strRecommendInfoURL = "";

    /**
     * Set from AssetsDataMgr.prepareAssets once the settings reply holds a recommendation URL.
     */
    public String m_strLocalImgResPath = "";

    private RecommendMgr(){
    }

    public static RecommendMgr getInstance(){
        return _instance;
    }

    /**
     * Must be called before any method that uses m_Act. It resets the start tick and the cached
     * courses, and starts a new settings fetch.
     */
    public void setActivity(BaseActivity act) {
        m_Act = act;
        m_nStartTick = 0;   //课程推荐开始显示时间
        myInit();
    }

    private void myInit() {
        AssetsDataMgr.getInstance().init(m_Act);
        m_CourseDataList.clear();       //课程的数据
        m_bCanShowRecommendButton = false;
        doLoadCourseRecommendSetting();
    }

    public void doLoadCourseRecommendSetting()
    {
        String strIntegrationEventInfoURL = GlobalSetting.getInstance().m_strIntegrationEventInfoURL;
        // With no URL configured, or when the user is the presenter, the recommendation URL is
        // cleared so that no course request is made.
        if(strIntegrationEventInfoURL.isEmpty() || UserMgr.getInstance().isPresenter()){
            m_strRecommendInfoURL = "";
            return;
        }
        if (m_bDownloadingIntegrationEventInfo)
            return;
        m_bDownloadingIntegrationEventInfo = true;
        m_jsonRecommendURLInfo = null;
        m_strRecommendInfoURL = "";

        // A pad that is also a TV gives AndroidTV, other pads give AndroidPad, and everything else
        // gives AndroidPhone. The same suffix is added to the course URL.
        String strClientType = VPUtils.isPadDevice() ? (VPUtils.isTVDevice() ? "&clientType=AndroidTV" : "&clientType=AndroidPad") : "&clientType=AndroidPhone";
        final String strRequestURL = strIntegrationEventInfoURL + strClientType;
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean bDownloadRet = false;
                Integer[] iRetValue = new Integer[1];
                iRetValue[0] = 0;
                int nRetryCount = 5;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Up to five attempts. The first runs at once and each later one waits 5 seconds,
                // so the waits add up to at most 20 seconds.
                for (int nTry = 0; nTry < nRetryCount; ++nTry) {
                    if (nTry != 0) {
                        //第一次不需要延时，非第一次需要延时
                        try {
                            Thread.sleep(5 * 1000); //5s
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    bos.reset();
                    bDownloadRet = VPUtils.downloadURL(strRequestURL, "", bos, "GBK", iRetValue, null, null);
                    VPLog.logI("Ret=%b URL=%s", bDownloadRet, strRequestURL);
                    //返回下载类型不是UTF8。
                    if (bDownloadRet) {
                        boolean bParseRet = false;
                        try {
                            String strFromWeb = bos.toString();
                            JSONObject obj = new JSONObject(strFromWeb);
                            //不处理出错情况
                            if (obj.has(VPCR_ERRORINFO)) {
                                VPLog.logW("error=%s", obj.getString(VPCR_ERRORINFO));
                                break;
                            }
                            JSONObject jsonRecommendCourseInfo = obj.getJSONObject(VPCR_RECOMMENDINFO);
                            String strRecommendCourseInfoURL = jsonRecommendCourseInfo.getString(VPCR_RECOMMENDCOURSEINFOURL);
                            // An empty course URL also counts as a failed attempt, so the loop
                            // retries.
                            if (!strRecommendCourseInfoURL.isEmpty()) {
                                bParseRet = true;
                                m_strLocalImgResPath = AssetsDataMgr.getInstance().prepareAssets(ASSETS_FILE_NAME, ASSETS_DIR_NAME);
                                m_jsonRecommendURLInfo = jsonRecommendCourseInfo;
                                // For example, a course URL U on a phone becomes
                                // U&clientType=AndroidPhone&needDataType=AndroidURI.
                                m_strRecommendInfoURL = strRecommendCourseInfoURL + strClientType + "&needDataType=AndroidURI";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (bParseRet)
                            break;   //退出外部for循环    分析完成
                    }
                }
                m_bDownloadingIntegrationEventInfo = false;
                //集成活动开始时间在收到服务器回来的信息时生效
                synchronized (RecommendMgr.this) {
                    // Locks the same monitor as setCourseRecommendStartEnd, so a start request
                    // cannot interleave with this check. Only a pending start (-1) is resumed; the
                    // current tick differs from -1, so the call goes on to the course download.
                    if (m_nStartTick == -1 && !m_strRecommendInfoURL.isEmpty()){
                        //集成活动开始了，设置课程推荐开始显示，设置相应的tick count
                        setCourseRecommendStartEnd(VPUtils.getTickCount());
                    }
                }
            }
        };
        thread.setName("RecommendMgr.LoadCourseRecommendSetting");
        thread.start();
    }

    /**
     * Called with a nonzero tick to start the display and with 0 to stop it; repeating the current
     * value does nothing.
     */
    public synchronized void setCourseRecommendStartEnd(long nStartTick) {
        if (m_nStartTick == nStartTick)
            return;
        m_nStartTick = nStartTick;
        if (m_nStartTick == 0) {
            // Stopping only hides the icon; the cached courses and the tip flag stay as they are.
            m_bCanShowRecommendButton = false;
        } else {
            if (m_strRecommendInfoURL.isEmpty()) {
                //推荐地址还没取到，等设置加载完成后再开始
                m_nStartTick = -1;
                // If a settings download is already running, this call returns at once, and that
                // thread resumes the start through its -1 check.
                doLoadCourseRecommendSetting(); //继续load，
            } else {
                doReloadCourseRecommendInfo(1);
            }
        }
    }

    /**
     * nTryTime counts rounds of three downloads. Rounds 1 to 4 run and round 5 stops, so one start
     * costs at most 12 downloads. Each round runs on a new thread.
     */
    private void doReloadCourseRecommendInfo(final int nTryTime) {
        VPLog.logI("nTryTime=%d", nTryTime);
        if (nTryTime >= 5) {
            return;
        }
        final String strRequestURL = m_strRecommendInfoURL;
        // Checked on every round, so a URL cleared by a new settings load, or the presenter role,
        // stops further retries.
        if (strRequestURL.isEmpty() || UserMgr.getInstance().isPresenter()) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean bDownloadSucc = false; //缓冲区退出后，是否正常下载成功
                Integer[] iRetValue = new Integer[1];
                iRetValue[0] = 0;
                int nRetryCount = 3;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Three attempts 0.5 seconds apart; an empty body counts as a failed attempt.
                for (int nTry = 0; nTry < nRetryCount; ++nTry) {
                    if (nTry != 0) {
                        //第一次不需要延时，非第一次需要延时
                        try {
                            Thread.sleep(500); //0.5s
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    bos.reset();
                    boolean bDownloadRet = VPUtils.downloadURL(strRequestURL, "", bos, "GBK", iRetValue, null, null);
                    VPLog.logI("Ret=%b URL=%s", bDownloadRet, strRequestURL);
                    //返回下载类型不是UTF8。
                    if (bDownloadRet) {
                        String strFromWeb = bos.toString();
                        if (strFromWeb.isEmpty()) {
                            continue;
                        }
                        // Parsing happens on the UI thread. The next round number is passed along
                        // with the data, so a parse failure can schedule another round.
                        postOnRecommendJsonReceived(strFromWeb, nTryTime + 1);
                        bDownloadSucc = true;
                        break;
                    }
                }
                // Reached only when all three attempts failed; the recursive call starts a new
                // thread for the next round.
                if (!bDownloadSucc) {    //下载失败，重新请求
                    doReloadCourseRecommendInfo(nTryTime + 1);
                }
            }
        };
        thread.setName("RecommendMgr.ReloadCourseRecommendInfo");
        thread.start();
    }

    /**
     * Requires m_Act, because the runnable is posted through its runOnUiThread.
     */
    private void postOnRecommendJsonReceived(final String strJson, final int nextTryTime)
    {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean[] ignoreError = new boolean[1];
                if (!onRecommendJsonReceived(strJson, ignoreError)) {
                    // ignoreError stays true for malformed JSON, so another round is scheduled; a
                    // server error clears it and retries stop. For example, data from round 1
                    // arrives with 2, and the retry runs round 3.
                    if (ignoreError[0])
                    {
                        doReloadCourseRecommendInfo(nextTryTime + 1);
                    }
                }
                else {
                    // On success, the view controller first updates the icon and tip visibility,
                    // then starts showing them.
                    checkRecommendTipAndButtonShow();
                    doStartShowIconAndTip();
                }
            }
        };
        m_Act.runOnUiThread(runnable);
    }

    /**
     * Passes the call on to the recommend view controller of either main activity type; with no
     * activity, or another activity type, it does nothing. doStartShowIconAndTip and hideList
     * follow the same pattern.
     */
    public void checkRecommendTipAndButtonShow()
    {
        if (m_Act == null)
            return;
        if (m_Act instanceof MainActivity) {
            ((MainActivity) m_Act).getRecommendViewController().checkRecommendTipAndButtonShow();
        }
        if (m_Act instanceof MainActivityHD) {
            ((MainActivityHD) m_Act).getRecommendViewController().checkRecommendTipAndButtonShow();
        }
    }

    public void doStartShowIconAndTip()
    {
        if (m_Act == null)
            return;
        if (m_Act instanceof MainActivity) {
            ((MainActivity) m_Act).getRecommendViewController().doStartShowIconAndTip();
        }
        if (m_Act instanceof MainActivityHD) {
            ((MainActivityHD) m_Act).getRecommendViewController().doStartShowIconAndTip();
        }
    }

    //ignoreError[0] is set to false when the server reports an error, then no new request is made
    public boolean onRecommendJsonReceived(String strJson, boolean[] ignoreError) {
        // Starts as true, so only a server-reported error stops the retry.
        ignoreError[0] = true;
        boolean bRet = true;
        // Built separately and put in place only after a full parse, so a failure keeps the
        // previous list and flags.
        List<OneCourseItemData> courseDataList = new ArrayList<>();
        courseDataList.clear();
        try {
            JSONObject obj = new JSONObject(strJson);
            //不处理出错情况
            if (obj.has(VPCR_ERRORINFO)) {
                VPLog.logW("error=%s", obj.getString(VPCR_ERRORINFO));
                ignoreError[0] = false;
                return false;
            }

            JSONArray jsonDataArray = obj.getJSONArray(VPCR_ARRAY);
            int nCount = jsonDataArray.length();
            for (int oi = 0; oi < nCount; ++oi) {
                JSONObject jsonOneData = jsonDataArray.getJSONObject(oi);
                OneCourseItemData oneCourseItemData = new OneCourseItemData(jsonOneData);
                // Entries missing required fields are skipped, but numbering follows the array
                // position. With the second of three entries invalid, the shown indexes are 1 and
                // 3.
                if (oneCourseItemData.m_nCourseIndex != -1) {
                    oneCourseItemData.m_nCourseIndex = oi+1;
                    courseDataList.add(oneCourseItemData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            VPLog.logW("JSONException=%s", e.toString());
            bRet = false;
        }
        if (bRet)
        {
            m_CourseDataList = courseDataList;
            // Logs at most the first 70 characters of the reply.
            String strJsonShort = strJson.substring(0, Math.min(70, strJson.length()));
            VPLog.logI("strJson.length()=%d m_CourseDataList.size()=%d strJsonShort=%s", strJson.length(), m_CourseDataList.size(), strJsonShort);
            // An empty array hides both the icon and the tip; any course enables both.
            if (m_CourseDataList.size() == 0) {
                m_bCanShowRecommendButton = false;
                m_bCanShowTipsLayout = false;
            }
            else
            {
                m_bCanShowRecommendButton = true;
                m_bCanShowTipsLayout = true;
            }
        }
        return bRet;
    }

    /**
     * Fills the tip view from a copy of the first course with index 0, which means no badge and
     * the 10dp name margin; the stored item is not changed.
     */
    public void fillFirstItem(View viewItem)
    {
        if (m_CourseDataList.size() == 0)
            return;
        OneCourseItemData oriOneCourseData = m_CourseDataList.get(0);
        OneCourseItemData oneCourseData = new OneCourseItemData(oriOneCourseData);
        oneCourseData.m_bInTipLayout = true;
        oneCourseData.m_nCourseIndex = 0;
        oneCourseData.fillLayout(((RelativeLayout)viewItem));
    }

    /**
     * Clears the caller's list and fills it with copies marked for list rows. The copies keep
     * their course indexes, so each row shows its badge.
     */
    public void fillItemList(List listData)
    {
        listData.clear();
        if (m_CourseDataList.size() == 0)
            return;
        for (OneCourseItemData oriitemInfo : m_CourseDataList) {
            OneCourseItemData itemInfo = new OneCourseItemData(oriitemInfo);
            itemInfo.m_bInTipLayout = false;   //是否在提示框布局里使用此数据
            listData.add(itemInfo);
        }
    }

    public int getCourseNum()
    {
        return m_CourseDataList.size();
    }

    public boolean canShowIcon()
    {
        return m_bCanShowRecommendButton;
    }

    public boolean canShowTipsLayout()
    {
        return m_bCanShowTipsLayout;
    }

    /**
     * Hides only the tip, while the icon flag stays, and then asks the view controller to refresh.
     */
    public void closeTip()
    {
        m_bCanShowTipsLayout = false;
        checkRecommendTipAndButtonShow();
    }

    public void hideList()
    {
        if (m_Act == null)
            return;
        if (m_Act instanceof MainActivity) {
            ((MainActivity) m_Act).getRecommendViewController().onHideList();
        }
        if (m_Act instanceof MainActivityHD) {
            ((MainActivityHD) m_Act).getRecommendViewController().onHideList();
        }
    }

    /**
     * Reached from both the row click and the buy-button click in OneCourseItemData.fillLayout.
     */
    public void clickBuyBtn(String strURI)
    {
        closeTip();
        hideList();
        callBuyURI(strURI);
    }

    public void callBuyURI(String strBuyURI)
    {
        VPLog.logI("strBuyURI=%s", strBuyURI);
        //跳转
        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(strBuyURI));
        boolean openOK = false;
        // Starts the view intent only if some installed activity can handle it. Otherwise the app
        // shows a tip, rather than calling startActivity with no target.
        boolean isExistApp = ( m_Act.getPackageManager().queryIntentActivities(intent, 0).size() > 0);
        if(isExistApp){
            openOK = true;
            m_Act.startActivity(intent);
            // Applies the fade animations to the transition into the opened activity.
            m_Act.overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
        }
        if (!openOK) {
            iMeetingApp.getInstance().showAppTips("请下载蓝叮课堂APP");
        }
    }
}

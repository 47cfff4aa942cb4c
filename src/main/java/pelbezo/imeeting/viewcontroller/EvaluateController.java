/*
 * Drives a course-evaluation screen that shows a web form in a WebView, closes it once the page
 * reports a result, and records per-meeting evaluation state in SharedPreferences. initOnCreate
 * sets up the pad or phone close control, configures the WebView, starts loading the evaluation
 * URL and then seeds the stored record. WebViewClient callbacks toggle the progress and status
 * views, and a finished URL carrying a msg parameter reaches onEvaluated, which may mark the
 * meeting evaluated and schedules doExit. doExit finishes the evaluation activity and hands
 * control back to the main activity, at most once per controller.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class EvaluateController{
    View m_View = null;
    /**
     * Close-animation resource IDs read from the theme by initAnim; they stay 0 on phones, where
     * fixed animations are used instead.
     */
    protected int m_activityCloseEnterAnimation;
    protected int m_activityCloseExitAnimation;

    CustomActionbar m_actionbar = null;
    private WebView m_evatuleHtml;
    private ProgressBar m_progressBar;
    private TextView m_text;

    /**
     * Set by onReceivedError and checked in onPageFinished to choose between the error text and
     * hiding the status text.
     */
    private boolean m_loadError = false;
    private Context m_context = null;
    private Handler m_HandlerDoExit = null;
    /**
     * Makes doExit run once even if the close button and the delayed close both fire.
     */
    private boolean m_bExited = false;

    public EvaluateController(Context ctx){
        m_context = ctx;
    }

    /**
     * Expects the inflated evaluation layout; the pad or phone controls are set up before the
     * WebView so either exit path works while the page loads.
     */
    public void initOnCreate(View view){
        m_View = view;

        if (VPUtils.isPadDevice())
            initForPad();
        else
            initForMobile();

        //部分设备或兼容模式下使用软件渲染
        m_evatuleHtml = (WebView) m_View.findViewById(R.id.evaluate_html);
        // A stored value of 1 forces software rendering even on devices that would otherwise keep
        // hardware acceleration.
        int useDocCompMode = iMeetingApp.getInstance().getpreint("useDocCompMode", 0);
        if (VPUtils.needDisableHardwareAcceleration() || useDocCompMode == 1) {
            VPLog.logI("needDisableHardwareAcceleration()=%b useDocCompMode=%d",
                    VPUtils.needDisableHardwareAcceleration(), useDocCompMode);
            m_evatuleHtml.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings settings = m_evatuleHtml.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);

        m_progressBar = (ProgressBar) m_View.findViewById(R.id.progressBar);
        m_text = (TextView) m_View.findViewById(R.id.load_text);

        String strurl = getEvaluateURL();
        loadWebView(m_evatuleHtml, strurl);
        // Runs after loading starts, so the stored record for this meeting is prepared before the
        // page can report a result.
        saveEvaluatedData();
    }

    /**
     * First reads the theme's window animation style, then the close enter and exit animations
     * inside that style; getResourceId returns 0 when an attribute is missing.
     */
    private void initAnim(){
        TypedArray a = m_context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int resId = a.getResourceId(0, 0);
        a.recycle();
        a = m_context.getTheme().obtainStyledAttributes(resId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        m_activityCloseEnterAnimation = a.getResourceId(0,0);
        m_activityCloseExitAnimation = a.getResourceId(1,0);
        a.recycle();
    }

    private void initForPad(){
        ImageView closebtn = (ImageView)m_View.findViewById(R.id.evaluate_closetbtn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });

        initAnim();
    }

    /**
     * Without a registered evaluation activity no action bar is built and the phone screen gets no
     * back control.
     */
    private void initForMobile(){
        if (iMeetingApp.getInstance().m_pEvaluateActivity == null)
            return;

        m_actionbar = new CustomActionbar(iMeetingApp.getInstance().m_pEvaluateActivity, MainActivity.class, R.id.actionBarContainer, 3, "课程评价");
        m_actionbar.setActionbar(1);

        m_actionbar.setBackCtrlListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });
    }

    /**
     * The device tag is appended with no separator of its own, so a configured URL ending in "&"
     * becomes "...&VPAgent=AndroidPhone"; an empty setting gives an empty URL.
     */
    public String getEvaluateURL(){
        String strUrl = GlobalSetting.getInstance().m_strEvaluateURL;
        if( strUrl.isEmpty() )
            return "";
        else
        {
            if( VPUtils.isPadDevice() )
                strUrl += "VPAgent=AndroidPad";
            else
                strUrl += "VPAgent=AndroidPhone";
        }

        return strUrl;
    }

    public void loadWebView(WebView wv, String url){
        wv.loadUrl(url);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                m_progressBar.setVisibility(View.VISIBLE);

                m_text.setText("加载中，请稍后...");
                m_text.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                m_progressBar.setVisibility(View.GONE);
                // Once an error has been seen, the WebView is hidden and only the error text
                // remains.
                if (m_loadError){
                    m_text.setText("服务器开小差了...");
                    m_text.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
                else
                {
                    m_text.setVisibility(View.GONE);
                    // This is a loose match; onEvaluated applies the exact query-parameter check.
                    if (url.contains("msg")){
                        onEvaluated(url);
                    }

                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                m_loadError = true;
                m_progressBar.setVisibility(View.GONE);
                m_text.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    private void onEvaluated(String url){
        VPLog.logI("evaluated url=%s", url);
        if (url.isEmpty())
            return ;
        // Only a real msg query parameter counts, so "msg" appearing elsewhere in the URL is
        // ignored.
        if (!url.contains("?msg=") && !url.contains("&msg="))
            return ;

        // Both SUCCESS and COMMENT_EXIST count as evaluated; any other msg value still closes the
        // page but leaves the flag unchanged.
        if (url.contains("?msg=SUCCESS") || url.contains("?msg=COMMENT_EXIST") ||
                url.contains("&msg=SUCCESS") || url.contains("&msg=COMMENT_EXIST")){
            setEvaluated(String.valueOf(MeetingMgr.meetingID()));
        }

        //延时三秒后关闭评价页面
        Handler h = new Handler();
        // The three-second delay leaves the result page visible before closing.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                doExit();
            }
        }, 3000);
    }

    public void doExit(){
        if (m_bExited)
            return ;
        // Set before the null checks, so a missing main activity also blocks any later exit
        // attempt.
        m_bExited = true;

        if (VPUtils.isPadDevice()){
            MainActivityHD activity = (MainActivityHD) iMeetingApp.getInstance().m_pMainActivity;
            if (activity == null)
                return;

            ((android.app.Activity) m_context).finish();
            ((android.app.Activity)m_context).overridePendingTransition(m_activityCloseExitAnimation, m_activityCloseEnterAnimation);
            // The main activity is told about the return first, and it leaves the meeting only if
            // it was already exiting.
            activity.fromEvaluateBack();
            if (activity.isExitMeeting())
                activity.onExit();
        }
        else {
           MainActivity activity = (MainActivity)iMeetingApp.getInstance().m_pMainActivity;
            if (activity == null)
                return;

            // On phones the evaluation activity is finished through the app's reference rather
            // than m_context.
            iMeetingApp.getInstance().m_pEvaluateActivity.finish();
            iMeetingApp.getInstance().m_pEvaluateActivity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
            if(activity.isExitMeeting()) {
                activity.onExit();
            }
        }
    }

    public void destroyWebview(){
        if (m_evatuleHtml == null)
            return;
        // The WebView is detached from its parent before destroy, and the field is cleared so a
        // second call returns early.
        FrameLayout fl = (FrameLayout)m_View.findViewById(R.id.framelayout);
        fl.removeView(m_evatuleHtml);
        m_evatuleHtml.destroy();
        m_evatuleHtml = null;
    }

    private void saveEvaluatedData(){
        if (m_context == null)
            return ;

        // The preferences file is named after the meeting ID, so each meeting keeps its own
        // record.
        SharedPreferences sp = m_context.getSharedPreferences(String.valueOf(MeetingMgr.meetingID()), m_context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        //清理两天前的数据
        String strMeetingStartTime = sp.getString("meetingStartTime", "");
        Date tempdate = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date startTime = null;
        // The stored start time is parsed with milliseconds first, then without them, because
        // either form may be present.
        if (!strMeetingStartTime.isEmpty()){
            try {
                startTime = simpleDateFormat.parse(strMeetingStartTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (startTime == null){
                try {
                    startTime = simpleDateFormat1.parse(strMeetingStartTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (startTime != null){
                // Integer division floors the age in days: 47 hours gives 1 and keeps the data,
                // while 48 hours gives 2 and clears it.
                long day = (tempdate.getTime() - startTime.getTime()) / (1000*3600*24);
                if (day >= 2){
                    editor.clear();
                    editor.commit();
                }
            }
        }

        short timesId = MeetingMgr.timesID();
        String temp = sp.getString("timesID", "");
        long userId = MeetingMgr.myWebUserID();
        String tempUserId = sp.getString("webUserId", "");
        Date meetingStartDate = MeetingMgr.getInstance().getMeetingStartTime();
        String meetingStartTime = "";
        if (meetingStartDate != null)
            meetingStartTime = simpleDateFormat.format(meetingStartDate);

        // When the stored session and user both match, the record, including an evaluate flag of
        // 1, is kept; a cleared file yields empty strings and is always rewritten.
        if (temp.compareTo(String.valueOf(timesId)) == 0 && tempUserId.compareTo(String.valueOf(userId)) == 0)
            return ;
        editor.putString("timesID", String.valueOf(timesId));
        editor.putString("webUserId", String.valueOf(userId));
        editor.putString("meetingStartTime", meetingStartTime);
        // A new session or user starts as not evaluated, until setEvaluated writes 1.
        editor.putInt("evaluate", 0);
        editor.commit();
    }

    /**
     * Writes to the same per-meeting file that saveEvaluatedData seeds, so the meeting ID given
     * must match MeetingMgr.meetingID().
     */
    public void setEvaluated(String meetingId){
        if (m_context == null)
            return ;
        SharedPreferences sp = m_context.getSharedPreferences(meetingId, m_context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("evaluate", 1);
        editor.commit();
    }
}

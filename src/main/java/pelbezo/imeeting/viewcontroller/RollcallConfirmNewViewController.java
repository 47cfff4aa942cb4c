/*
 * Drives the slide-to-confirm roll-call prompt as a state machine held in m_nState: hidden,
 * waiting, sliding, checking, retry, success and failed. onStartRollcallConfirm shows the layer
 * and arms a timeout on the shared Handler. Touches on the slider block move it and feed pointer
 * samples to the AV engine's roll-call collector. Releasing past the accept distance sends a
 * ReplyNamingPDU carrying the collected data, and onReplyNamingRes then moves to success or retry;
 * the timeout runnable sends a failure reply instead. Each setState method changes the state and
 * calls adjustUI, which sets child visibility for that state, and success or failure hides the
 * layer 1.5 s later.
 */
package pelbezo.imeeting.viewcontroller;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import pelbezo.av.AVEngine;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.RollCallMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.mtmgr.PDU.ReplyNamingPDU;

public class RollcallConfirmNewViewController implements IRollcallConfirmViewController, View.OnTouchListener {
    private IMainActivity m_pIMainActivity = null;
    private View  m_View = null;

    /**
     * Both are tick-count values in milliseconds: the start is taken when the prompt opens, and
     * the end is the start plus the duration passed to onStartRollcallConfirm, which the countdown
     * text counts toward.
     */
    private long     m_nLastRollcallStartTime = 0;
    private long     m_nRollcallEndTime       = 0;
    /**
     * State identifiers compared against m_nState. HIDE is the starting value, and it is not set
     * again when the layer is hidden.
     */
    private static int    STATE_ROLLCALL_HIDE    = 1;
    private static int    STATE_ROLLCALL_WAIT    = 2;
    private static int    STATE_ROLLCALL_SLIDING = 3;
    private static int    STATE_ROLLCALL_CHECKING = 4;
    private static int    STATE_ROLLCALL_RETRY   = 5;
    private static int    STATE_ROLLCALL_SUCCESS = 6;
    private static int    STATE_ROLLCALL_FAILED  = 7;
    private int      m_nState = STATE_ROLLCALL_HIDE;

    /**
     * m_nSlideLen is the full travel of the block in pixels (track width minus block width).
     * m_nSlideAcceptLen is the shortest release offset that counts as a completed slide.
     * m_nDownPosX is the raw screen X of the press that started the slide.
     */
    private int m_nSlideLen = 0;
    private int m_nSlideAcceptLen = 0;//正常移动达到的长度
    private int m_nDownPosX = 0;

    private RelativeLayout m_RollcallNormalLayout;

    private TextView m_RollcallTipsTextView;
    private ImageView m_RollcallRunInitImageView;

    private RelativeLayout m_RollcallSlideLayout;
    private RelativeLayout m_RollcallSliderblockLayout;
    private ImageView m_ArrowImageView;
    private ImageView m_SuccessImageView;
    private ImageView m_RunAnimateImgView;
    private ImageView m_JumpAnimateImgView;
    private TextView m_RetryTextView;

    private RelativeLayout m_RollcallFailLayout;
    private ImageView m_CryAnimateImageView;

    /**
     * Created in initOnCreate. Every runnable below is posted to it, so the prompt must be created
     * before any start, end or reply callback arrives.
     */
    Handler m_pRollcallHandler = null;

    @Override
    public void initOnCreate(IMainActivity pMainActivity, View v) {
        m_pIMainActivity = pMainActivity;
        m_View = v;

        initUIMemmbers();

        // The root starts invisible and consumes every touch by returning true, so taps on the
        // prompt do not fall through to views beneath it.
        m_View.setVisibility(View.INVISIBLE);
        m_View.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        m_pRollcallHandler = new Handler();

        // m_nState is still HIDE here, so adjustUI lays out the normal wait-style view before
        // anything is shown.
        adjustUI();
    }

    @Override
    public void onKeyDownCenter() {

    }

    void initUIMemmbers() {
        if (m_View == null) {
            return;
        }

        m_RollcallNormalLayout = (RelativeLayout)m_View.findViewById(R.id.rollcall_normal);

        m_RollcallTipsTextView = (TextView)m_View.findViewById(R.id.rollcall_tips);
        m_RollcallRunInitImageView = (ImageView)m_View.findViewById(R.id.rollcall_run_init);

        m_RollcallSlideLayout = (RelativeLayout)m_View.findViewById(R.id.rollcall_slide_layout);
        m_RollcallSliderblockLayout = (RelativeLayout)m_View.findViewById(R.id.rollcall_sliderblock_layout);
        m_ArrowImageView = (ImageView)m_View.findViewById(R.id.rollcall_sliderblock_inside_arrow_animate);
        m_SuccessImageView = (ImageView)m_View.findViewById(R.id.rollcall_sliderblock_inside_success);
        m_RunAnimateImgView = (ImageView)m_View.findViewById(R.id.rollcall_sprit_run_animate);
        m_JumpAnimateImgView = (ImageView)m_View.findViewById(R.id.rollcall_sprit_jump_animate);
        m_RetryTextView = (TextView)m_View.findViewById(R.id.rollcall_retry_text);

        m_RollcallFailLayout = (RelativeLayout)m_View.findViewById(R.id.rollcall_fail);
        m_CryAnimateImageView = (ImageView)m_View.findViewById(R.id.rollcall_cry_animate);
    }

    @Override
    public void leaveMeeting() {
        if (m_pRollcallHandler != null) {
            m_pRollcallHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
        }

        hideLayer();
    }

    @Override
    public void onStartRollcallConfirm(int nEndTime) {
        if (m_View == null) {
            return;
        }

        int role = UserMgr.getInstance().getUserRole(MeetingMgr.myUserID());
        if (2 == (role & 2)) {
            m_nLastRollcallStartTime = VPUtils.getTickCount();
            m_nRollcallEndTime = m_nLastRollcallStartTime + nEndTime;

            setStateRollcallWait();
            showLayer();

            // Pending timeout and close runnables from an earlier round are removed before the new
            // timeout is posted, so a late close cannot hide the new prompt and a stale timeout
            // cannot send a failure for it.
            m_pRollcallHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
            m_pRollcallHandler.removeCallbacks(m_pRollcallCloseRunnable);

            m_pRollcallHandler.postDelayed(m_pRollcallTimeoutRunnable, nEndTime);

            // This is the same view as m_RollcallSliderblockLayout, so drag handling is attached
            // only to the block itself, and only after a roll call has started.
            ViewGroup parnetViewGroup = (ViewGroup)m_View.findViewById(R.id.rollcall_sliderblock_layout);
            parnetViewGroup.setOnTouchListener(this);
        }

        VPLog.logI("");
    }

    @Override
    public void onEndRollcallConfirm() {
        // The countdown refresh and timeout are cancelled, but a pending close runnable is left in
        // place; hiding the layer here makes it harmless.
        if (m_pRollcallHandler != null) {
            m_pRollcallHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
            m_pRollcallHandler.removeCallbacks(m_pRollcallInvalidateTimeTextRunnable);
        }

        hideLayer();
        VPLog.logI("");
    }

    @Override
    public void onReplyNamingRes(boolean bResult) {
        if (bResult) {
            setStateRollcallSuccess();

            String sRollcallTimes = String.format("%d", RollCallMgr.getInstance().m_nTimes);
            Map<String, String> dictVal = new TreeMap<String, String>();
            dictVal.put("idindex", sRollcallTimes);
            MeetingMgr.getInstance().addVPActionData("vprclr", 0, dictVal);
        } else {
            setStateRollcallRetry();
        }
    }

    /**
     * Runs when the full duration passes without a completed slide. It sends a reply with bTime -1
     * and no collector data, then forces FAILED; setStateRollcallFailed has no state guard, so
     * this applies from any state.
     */
    Runnable m_pRollcallTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            ReplyNamingPDU replyNamingPDU = new ReplyNamingPDU();
            replyNamingPDU.dwUserID = MeetingMgr.myUserID();
            replyNamingPDU.bTime = -1;
            MeetingMgr.getInstance().m_Room.sendPDU2(replyNamingPDU);
            setStateRollcallFailed();

            //埋点
            String sRollcallTimes = String.format("%d", RollCallMgr.getInstance().m_nTimes);
            Map<String, String> dictVal = new TreeMap<String, String>();
            dictVal.put("idindex", sRollcallTimes);
            MeetingMgr.getInstance().addVPActionData("vprclr", 1, dictVal);

            VPLog.log("rollcall(timeout) send ReplyNamingPDU ok.");
        }
    };

    Runnable m_pRollcallCloseRunnable = new Runnable() {
        @Override
        public void run() {
            hideLayer();
            // Removing the runnable after it has run also cancels any other queued copy, so the
            // layer is hidden only once.
            m_pRollcallHandler.removeCallbacks(m_pRollcallCloseRunnable);
        }
    };

    /**
     * Rewrites the countdown tip roughly every 200 ms. The remaining time is truncated to whole
     * seconds and clamped to 0..255; for example, 30 500 ms left shows 30. It reschedules itself
     * only while waiting, sliding or retrying, so success, failure or checking stop the refresh.
     */
    Runnable m_pRollcallInvalidateTimeTextRunnable = new Runnable() {
        @Override
        public void run() {
            if (m_View == null)
                return;

            TextView textView = (TextView)m_View.findViewById(R.id.rollcall_tips);
            long nNowTime = VPUtils.getTickCount();
            // The cast to int happens before the division, so the millisecond difference is
            // narrowed first and then divided by 1000.
            int nLeftTime = (int)(m_nRollcallEndTime - nNowTime) / 1000;
            if (nLeftTime >= 255)
                nLeftTime = 255;

            if (nLeftTime <= 0) {
                nLeftTime = 0;
            }

            String sText = String.format("下方右滑签到，还剩%d秒", nLeftTime);
            textView.setText(sText);

            if (m_nState == STATE_ROLLCALL_WAIT
                    || m_nState == STATE_ROLLCALL_SLIDING
                    || m_nState == STATE_ROLLCALL_RETRY) {
                m_pRollcallHandler.postDelayed(m_pRollcallInvalidateTimeTextRunnable, 200);
            }
        }
    };

    private void showLayer() {
        MaskViewMgr.getInstance().showLayer(m_View);
    }

    private void hideLayer() {
        MaskViewMgr.getInstance().hideLayer(m_View);
    }

    public void adjustUI() {
        // HIDE and WAIT share one layout. An unknown state value changes nothing.
        if (m_nState == STATE_ROLLCALL_HIDE
                || m_nState == STATE_ROLLCALL_WAIT) {
            adjustUIRollcallHideOrWait();
        } else if (m_nState == STATE_ROLLCALL_SLIDING) {
            adjustUIRollcallSliding();
        } else if (m_nState == STATE_ROLLCALL_CHECKING) {
            adjustUIRollcallChecking();
        } else if (m_nState == STATE_ROLLCALL_RETRY) {
            adjustUIRollcallRetry();
        } else if (m_nState == STATE_ROLLCALL_SUCCESS) {
            adjustUIRollcallSuccess();
        } else if (m_nState == STATE_ROLLCALL_FAILED) {
            adjustUIRollcallFail();
        }
    }

    /**
     * Loads a single PNG named sImgName from the roll-call resource path into imgView. A missing
     * file, decode failure or zero-sized bitmap leaves the view's current image unchanged.
     */
    private void setImageViewPic(ImageView imgView, String sImgName)
    {
        if (null == imgView) {
            return;
        }

        BitmapFactory.Options options=new BitmapFactory.Options();
        // The files are decoded as 320 dpi images and scaled to the screen density, so on a 480
        // dpi screen a 100 px wide file decodes 150 px wide.
        options.inDensity = 320;
        options.inTargetDensity = m_pIMainActivity.getActivity().getResources().getDisplayMetrics().densityDpi;

        String strFilePath = String.format("%s%s.png", RollCallMgr.getInstance().m_strLocalImgResPath, sImgName);
        if (!VPUtils.isFilePathExists(strFilePath)) {
            return;
        }

        Bitmap pBackGroundBmp = null;
        try
        {
            pBackGroundBmp = BitmapFactory.decodeFile(strFilePath, options);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (pBackGroundBmp == null
                || pBackGroundBmp.getWidth() <= 0
                || pBackGroundBmp.getHeight() <= 0) {
            return;
        }

        BitmapDrawable pBitmapDrawable = new BitmapDrawable(m_pIMainActivity.getActivity().getResources(), pBackGroundBmp);
        imgView.setImageDrawable(pBitmapDrawable);

        imgView.invalidate();
    }

    /**
     * Builds a looping frame animation from numbered files: prefix plus a two-digit index, from 00
     * up to 99. For example, "arrow/gif_arrow_" with i = 3 loads "arrow/gif_arrow_03.png". Loading
     * stops at the first missing index. A frame that fails to decode or throws aborts the whole
     * method without touching the view. Each frame lasts nDur milliseconds.
     */
    private void setImageViewAnimation(ImageView imgView, final String sImgName, int nDur/*in millisecond*/)
    {
        if (null == imgView) {
            return;
        }

        final AnimationDrawable animationDrawable = new AnimationDrawable();
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inDensity = 320;
        options.inTargetDensity = m_pIMainActivity.getActivity().getResources().getDisplayMetrics().densityDpi;
        for (int i = 0; i < 100; i++) {
            try {
                String strFilePath = String.format("%s%s%02d.png", RollCallMgr.getInstance().m_strLocalImgResPath, sImgName, i);
                // If file 00 is missing, the loop ends at once and an AnimationDrawable with no
                // frames is set on the view.
                if (!VPUtils.isFilePathExists(strFilePath)) {
                    break;
                }

                Bitmap pBackGroundBmp = BitmapFactory.decodeFile(strFilePath, options);
                if (pBackGroundBmp == null
                        || pBackGroundBmp.getWidth() <= 0
                        || pBackGroundBmp.getHeight() <= 0) {
                    return;
                }

                Drawable pDrawable = new BitmapDrawable(m_pIMainActivity.getActivity().getResources(), pBackGroundBmp);
                animationDrawable.addFrame(pDrawable, nDur);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        animationDrawable.setOneShot(false); // 重复循环播放
        imgView.setImageDrawable(animationDrawable); // 动画添加到view

        // 开始播放
        Handler pHandler = new Handler();
        // Starting is deferred by 40 ms through a new Handler on the calling thread, after the
        // drawable has been attached to the view.
        pHandler.postDelayed(new Runnable() {
            public void run() {
                animationDrawable.start();
            }
        }, 40);

        imgView.invalidate();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event keeps this listener as the target of the MOVE and UP
        // events that follow a DOWN. Other actions, such as cancel, are ignored and leave the
        // state as it is.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
        }

        return true;
    }

    private void onActionDown(MotionEvent event) {
        if (m_nState != STATE_ROLLCALL_WAIT
                && m_nState != STATE_ROLLCALL_RETRY) {
            return;
        }

        // Measured on each press, so layout changes between attempts are picked up. For example, a
        // 600 px track and a 100 px block give a travel of 500 and an accept length of 500 − 30 =
        // 470.
        m_nSlideLen = m_RollcallSlideLayout.getWidth() - m_RollcallSliderblockLayout.getWidth();
        m_nSlideAcceptLen = (int)(m_nSlideLen - m_RollcallSlideLayout.getWidth() * 0.05);//5%可以不走到头
        // Raw screen coordinates are used because the block being dragged moves; view-relative X
        // would shift as its margin changes.
        m_nDownPosX = (int)event.getRawX();

        setStateRollcallSliding();

        // A fresh collector is set up for every attempt, before any move samples are inserted in
        // onActionMove and before the result is read on release.
        if (MeetingMgr.getInstance().m_avEngine != null) {
            AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
            avEngine.RollCallCollectorCreate();
            avEngine.RollCallCollectorSetShrinkCount(100);
            avEngine.RollCallCollectorSetIDInfo(MeetingMgr.myUserID(), MeetingMgr.myWebUserID(), MeetingMgr.meetingID());
        }
    }

    private void onActionUp(MotionEvent event) {
        if (m_nState != STATE_ROLLCALL_SLIDING) {
            return;
        }

        int xOffset = (int)event.getRawX() - m_nDownPosX;

        // A release short of the accept length, including a drag to the left, returns to WAIT,
        // which snaps the block back to the start.
        if (xOffset < m_nSlideAcceptLen) {
            setStateRollcallWait();
            return;
        }

        if (MeetingMgr.getInstance().m_avEngine != null) {
            setStateRollcallChecking();

            AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
            // The collected pointer samples are sent under map key 2. bTime is the elapsed whole
            // seconds since the prompt opened, narrowed to a byte; for example, 12 400 ms gives
            // 12. The state is CHECKING until onReplyNamingRes answers.
            byte[] arrayData = avEngine.RollCallCollectorGetResultData();

            ReplyNamingPDU replyNamingPDU = new ReplyNamingPDU();
            replyNamingPDU.dwUserID = MeetingMgr.myUserID();
            replyNamingPDU.bTime = (byte)((VPUtils.getTickCount() - m_nLastRollcallStartTime) / 1000);
            replyNamingPDU.MemInfoMap.put((byte)2, arrayData);
            MeetingMgr.getInstance().m_Room.sendPDU2(replyNamingPDU);
        } else {
            setStateRollcallWait();
        }
    }

    private void onActionMove(MotionEvent event) {
        if (m_nState != STATE_ROLLCALL_SLIDING) {
            return;
        }

        //只能横向移动
        int xOffset = (int)event.getRawX() - m_nDownPosX;
        // The offset is clamped to 0..m_nSlideLen so the block cannot leave the track. It is
        // applied as the block's left margin.
        if (xOffset < 0)
            xOffset = 0;
        if (xOffset >= m_nSlideLen)
            xOffset = m_nSlideLen;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_RollcallSliderblockLayout.getLayoutParams();
        lp.leftMargin = xOffset;
        m_RollcallSliderblockLayout.setLayoutParams(lp);

        float fAlpha = 1 - xOffset / (m_nSlideLen / 2.0f);
        if (fAlpha <= 0) {
            fAlpha = 0;
        }
        if (fAlpha > 1) {
            fAlpha = 1;
        }

        if (MeetingMgr.getInstance().m_avEngine != null) {
            AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
            long nCurTime = VPUtils.getTickCount();
            // Each move sample is passed to the collector as the current tick narrowed to int plus
            // the raw pointer position.
            avEngine.RollCallCollectorInsertMouseData((int) nCurTime, (int)event.getRawX(), (int)event.getRawY());
        }
    }

    //================================================================================
    // 以下为签到UI所在的function, 外部勿调用
    //================================================================================

    public void setStateRollcallWait() {
        // No state guard: this is used both to open a round and to reset after a short slide. The
        // block returns to margin 0, the arrow animation restarts at 40 ms per frame, and the
        // countdown refresh is queued.
        m_RollcallRunInitImageView.setVisibility(View.VISIBLE);
        m_RunAnimateImgView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_RollcallSliderblockLayout.getLayoutParams();
        lp.leftMargin = 0;
        m_RollcallSliderblockLayout.setLayoutParams(lp);

        setImageViewAnimation(m_ArrowImageView, "arrow/gif_arrow_", 40);

        if (m_pRollcallHandler != null) {
            m_pRollcallHandler.postDelayed(m_pRollcallInvalidateTimeTextRunnable, 200);
        }

        m_nState = STATE_ROLLCALL_WAIT;
        adjustUI();
    }

    public void setStateRollcallSliding() {
        // A slide can begin only from WAIT or RETRY. The run animation uses 20 ms frames.
        if (m_nState != STATE_ROLLCALL_WAIT
                && m_nState != STATE_ROLLCALL_RETRY) {
            return;
        }

        setImageViewAnimation(m_RunAnimateImgView, "run/gif_run_", 20);

        m_nState = STATE_ROLLCALL_SLIDING;
        adjustUI();
    }

    public void setStateRollcallChecking() {
        if (m_nState != STATE_ROLLCALL_SLIDING) {
            return;
        }

        // The block is snapped to the end of the track while the server reply is pending.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_RollcallSliderblockLayout.getLayoutParams();
        lp.leftMargin = m_nSlideLen;
        m_RollcallSliderblockLayout.setLayoutParams(lp);

        m_nState = STATE_ROLLCALL_CHECKING;
        adjustUI();
    }

    public void setStateRollcallSuccess() {
        if (m_nState != STATE_ROLLCALL_CHECKING) {
            return;
        }

        // Stops the countdown and the timeout so no failure reply follows a success, and schedules
        // the layer to close after 1500 ms.
        setImageViewAnimation(m_JumpAnimateImgView, "jump/gif_jump_", 40);

        if (m_pRollcallHandler != null) {
            m_pRollcallHandler.removeCallbacks(m_pRollcallInvalidateTimeTextRunnable);
            m_pRollcallHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
            m_pRollcallHandler.postDelayed(m_pRollcallCloseRunnable, 1500);
        }

        m_nState = STATE_ROLLCALL_SUCCESS;
        m_RollcallTipsTextView.setText("恭喜，签到成功哦~");
        adjustUI();
    }

    public void setStateRollcallRetry() {
        if (m_nState != STATE_ROLLCALL_CHECKING) {
            return;
        }

        // The block goes back to the start, and the countdown refresh resumes so the user can
        // slide again before the timeout, which is still armed.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)m_RollcallSliderblockLayout.getLayoutParams();
        lp.leftMargin = 0;
        m_RollcallSliderblockLayout.setLayoutParams(lp);

        m_RollcallRunInitImageView.setVisibility(View.VISIBLE);

        if (m_pRollcallHandler != null) {
            m_pRollcallHandler.postDelayed(m_pRollcallInvalidateTimeTextRunnable, 200);
        }

        m_nState = STATE_ROLLCALL_RETRY;
        adjustUI();
    }

    public void setStateRollcallFailed() {
        // The failure view replaces the normal layout. The timeout is cancelled in case this is
        // reached by another path, and the close is scheduled after 1500 ms.
        setImageViewAnimation(m_CryAnimateImageView, "cry/gif_cry_", 40);

        if (m_pRollcallHandler != null) {
            m_pRollcallHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
            m_pRollcallHandler.postDelayed(m_pRollcallCloseRunnable, 1500);
        }

        m_nState = STATE_ROLLCALL_FAILED;
        adjustUI();
    }

    /**
     * Looks the two layouts up by id on each call and skips any that are not found; exactly one of
     * them is visible afterward.
     */
    protected void showNormalOrFailLayout(boolean bShowNormal) {
        if (m_View == null) {
            return;
        }

        RelativeLayout normalLayout = (RelativeLayout)m_View.findViewById(R.id.rollcall_normal);
        RelativeLayout failLayout = (RelativeLayout)m_View.findViewById(R.id.rollcall_fail);

        if (bShowNormal) {
            if (normalLayout != null)
                normalLayout.setVisibility(View.VISIBLE);
            if (failLayout != null)
                failLayout.setVisibility(View.INVISIBLE);
        } else {
            if (normalLayout != null)
                normalLayout.setVisibility(View.INVISIBLE);
            if (failLayout != null)
                failLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void adjustUIRollcallHideOrWait() {
        showNormalOrFailLayout(true);

        m_RollcallTipsTextView.setVisibility(View.VISIBLE);
        m_RollcallRunInitImageView.setVisibility(View.VISIBLE);

        m_RollcallSlideLayout.setVisibility(View.VISIBLE);
        m_RollcallSliderblockLayout.setVisibility(View.VISIBLE);
        m_ArrowImageView.setVisibility(View.VISIBLE);
        m_RunAnimateImgView.setVisibility(View.GONE);
        m_SuccessImageView.setVisibility(View.GONE);
        m_JumpAnimateImgView.setVisibility(View.GONE);
        m_RetryTextView.setVisibility(View.GONE);
    }

    /**
     * Unlike WAIT, the idle figure is hidden and the run animation is shown while the finger
     * drags.
     */
    protected void adjustUIRollcallSliding() {
        showNormalOrFailLayout(true);

        m_RollcallTipsTextView.setVisibility(View.VISIBLE);
        m_RollcallRunInitImageView.setVisibility(View.GONE);

        m_RollcallSlideLayout.setVisibility(View.VISIBLE);
        m_RollcallSliderblockLayout.setVisibility(View.VISIBLE);
        m_ArrowImageView.setVisibility(View.VISIBLE);
        m_RunAnimateImgView.setVisibility(View.VISIBLE);
        m_SuccessImageView.setVisibility(View.GONE);
        m_JumpAnimateImgView.setVisibility(View.GONE);
        m_RetryTextView.setVisibility(View.GONE);
    }

    protected void adjustUIRollcallChecking() {
        showNormalOrFailLayout(true);

        m_RollcallTipsTextView.setVisibility(View.VISIBLE);
        m_RollcallRunInitImageView.setVisibility(View.GONE);

        m_RollcallSlideLayout.setVisibility(View.VISIBLE);
        m_RollcallSliderblockLayout.setVisibility(View.VISIBLE);
        m_ArrowImageView.setVisibility(View.VISIBLE);
        m_RunAnimateImgView.setVisibility(View.VISIBLE);
        m_SuccessImageView.setVisibility(View.GONE);
        m_JumpAnimateImgView.setVisibility(View.GONE);
        m_RetryTextView.setVisibility(View.GONE);
    }

    /**
     * Same as WAIT, plus the retry text.
     */
    protected void adjustUIRollcallRetry() {
        showNormalOrFailLayout(true);

        m_RollcallTipsTextView.setVisibility(View.VISIBLE);
        m_RollcallRunInitImageView.setVisibility(View.VISIBLE);

        m_RollcallSlideLayout.setVisibility(View.VISIBLE);
        m_RollcallSliderblockLayout.setVisibility(View.VISIBLE);
        m_ArrowImageView.setVisibility(View.VISIBLE);
        m_RunAnimateImgView.setVisibility(View.GONE);
        m_SuccessImageView.setVisibility(View.GONE);
        m_JumpAnimateImgView.setVisibility(View.GONE);
        m_RetryTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The arrow and run animations give way to the success mark and jump animation; the slide
     * track stays visible.
     */
    protected void adjustUIRollcallSuccess() {
        showNormalOrFailLayout(true);

        m_RollcallTipsTextView.setVisibility(View.VISIBLE);
        m_RollcallRunInitImageView.setVisibility(View.GONE);

        m_RollcallSlideLayout.setVisibility(View.VISIBLE);
        m_RollcallSliderblockLayout.setVisibility(View.VISIBLE);
        m_ArrowImageView.setVisibility(View.GONE);
        m_RunAnimateImgView.setVisibility(View.GONE);
        m_SuccessImageView.setVisibility(View.VISIBLE);
        m_JumpAnimateImgView.setVisibility(View.VISIBLE);
        m_RetryTextView.setVisibility(View.GONE);
    }

    protected void adjustUIRollcallFail() {
        showNormalOrFailLayout(false);
    }
}

/*
 * Drives a quick-test panel: it records the question type (1, 2 or 3, which setTitleText labels as
 * single choice, multiple choice and true/false) and the option count from a start notification,
 * builds square option buttons sized for phone portrait, phone full-screen or pad, and keeps the
 * chosen options as a bit mask in m_iAns. Touch, click and TV D-pad events all reach
 * onButtonListener, which updates the button states, the mask and the submit button.
 * onClickSubmitTest hands the mask to the current fast-test manager and switches to the result
 * view, which compares it with the manager's standard answer and writes styled answer text.
 * initOnCreate must run before the other view methods, and clearData resets the shared state
 * between tests.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.IFastTestMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class QExamViewController {

    /**
     * Host activity interface fetched in initOnCreate; besides its own calls it is cast to
     * Activity to read display metrics, so the object behind it must also be an Activity.
     */
    private IMainActivity m_pIMainActivity = null ;

    //常量 调整
    public static final int OPTION_W = 60;
    /**
     * Sizes in this group are dp values turned into pixels by multiplying by Dip; each _B variant
     * is chosen when the longer screen side is at least SCREEN_MIN_H dp, and the plain one on
     * smaller screens.
     */
    public static final int OPTION_W_B = 70;
    public static final int ANSWER_SINGLE_W = 107;
    public static final int ANSWER_MULTIPLE_W = 60;
    public static final int ANSWER_SINGLE_W_B = 117;
    public static final int ANSWER_MULTIPLE_W_B = 82;
    /**
     * Gap used by getOptionPox for 5 or 6 options on a portrait phone.
     */
    public static final int INTEVAL_56 = 25;
    public static final int INTEVAL_56_B = 35;
    /**
     * Four-option gaps on a portrait phone: getOptionPox uses R_INTEVAL_4 for type 1 and
     * C_INTEVAL_4 for every other type except 3, which has its own J_INTEVAL.
     */
    public static final int C_INTEVAL_4 = 35;
    public static final int C_INTEVAL_4_B = 55;
    public static final int J_INTEVAL = 35;
    public static final int J_INTEVAL_B = 50;
    public static final int R_INTEVAL_4 = 35;
    public static final int R_INTEVAL_4_B = 50;

    /**
     * Full-screen phone sizes; FS_OPTION_W_B_4 applies only when there are exactly four options on
     * a large screen.
     */
    public static final int FS_OPTION_W = 38;
    public static final int FS_OPTION_W_B = 50;
    public static final int FS_OPTION_W_B_4 = 65;
    public static final int FS_INTEVAL = 13;
    public static final int FS_INTEVAL_B = 16;

    /**
     * Seven-option layout: INTEVAL_7 is the portrait gap on any screen size, and ROW_SPACE_7
     * replaces ROW_SPACE as the second row's top margin when the screen is narrower than
     * SCREEN_MIN_W dp.
     */
    public static final int INTEVAL_7 = 15;
    public static final int ROW_SPACE_7 = 18;
    public static final int J_OPTION_W = 95;
    public static final int J_OPTION_W_B = 105;

    /**
     * Pad gaps; INTEVAL_HD_4 is fractional and is truncated only after scaling, so with Dip 2.0 it
     * yields (int)55.0 = 55 px.
     */
    public static final int INTEVAL_HD = 15;
    public static final double INTEVAL_HD_4 = 27.5;

    public static final int OPTION_W_HD = 55;
    public static final int OPTION_W_HD_4 = 65;
    public static final int J_OPTION_W_HD = 75;
    public static final int FS_J_OPTION_W = 50;
    public static final int FS_J_OPTION_W_B = 70;

    /**
     * Default top margin of the second option row on a portrait phone.
     */
    public static final int ROW_SPACE = 28;
    /**
     * Pixels per dp, set once from VPUtils.dip2px(1) in initOnCreate and shared by every instance
     * because it is static; until then it is 0 and every size derived from it is 0 px.
     */
    public static float Dip = 0.0f;

    /**
     * Used as the second answer row's top margin in createAnswerOptions when a seven-letter answer
     * is shown on a narrow screen.
     */
    public static final int ANSWER_SHADOW_W = 6;
    
    //定义
    private View m_View;
    /**
     * True while at least one option is selected; it enables the submit button and lets
     * onClickSubmitTest send the answer.
     */
    private boolean m_bchosen = false;
    /**
     * Answer bit mask: bit i set means option i is chosen, so A and C give 1 | 4 = 5; for type 3
     * index 0 sets 0x01 and index 1 sets 0x02, which is how getAnswerText reads it.
     */
    private int m_iAns = 0 ;
    /**
     * Question type from onFinishStartTest; 0 after clearData, which makes setBtnBackground leave
     * backgrounds alone and setTitleText show no type.
     */
    private Byte m_bType = 0;
    /**
     * Option count; the loops over m_quesBtn index up to this value, so the list must hold at
     * least this many buttons whenever those loops run.
     */
    private int m_iOption = 0;
    /**
     * Option buttons in index order, rebuilt by createOptions; a button's position equals the
     * value stored with setCripShort, which onButtonListener uses as the index.
     */
    private ArrayList<HoverButton> m_quesBtn = new ArrayList<HoverButton>();
    /**
     * Set after a submit or when the manager already holds this client's answer; it keeps
     * onQExamButtonClicked on the result view and hides the countdown.
     */
    private boolean m_bSubmitted = false;

    /**
     * Bounds of the option count; four and seven get their own sizes and layouts.
     */
    public static final int OPTION_MIN = 4;
    public static final int OPTION_MAX = 7;

    /**
     * Screen size thresholds in dp, compared with pixel sizes after multiplying by Dip.
     */
    public static final int SCREEN_MIN_W = 360;
    public static final int SCREEN_MIN_H = 667;


    /**
     * White text for selected buttons and grey for unselected ones.
     */
    private final int m_CheckedColor = Color.rgb(255, 255, 255);
    private final int m_NormalColor = Color.rgb(126, 126, 126);
    private final int m_TextNormalColor = Color.rgb(51, 51, 51);
    private final int m_AnswerTextColor = Color.rgb(153, 153, 153);
    /**
     * Green used for the standard answer in the result text.
     */
    private final int m_StdAnswerlColor = Color.rgb(4, 179, 22);
    private final int m_AnswerColor = Color.rgb(102, 102, 102);
    /**
     * Colours used only for the pad and full-screen answer line in spliceAnswerText.
     */
    private final int m_AnswerTextColor_HD = Color.rgb(102, 102, 102);
    private final int m_AnswerColor_HD = Color.rgb(51, 51, 51);




	/**
	 * Stores the panel view and host activity, fixes Dip and wires the buttons. The title and
	 * submit views get their pixel widths (75 and 110 dp) as Integer tags before adjustPositionPox
	 * runs, so in full-screen mode the smaller widths written there replace these defaults;
	 * adjustOptionWidthForPad later reads the tags back.
	 */
	public void initOnCreate(View VIEW){
	   this.m_View = VIEW;
	   m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

        // Dip is static, so only the first call measures it; with a 3.0 density it becomes 3.0.
        if (Dip == 0) {
            Dip = VPUtils.dip2px(1);
        }

        // The close button is wired only on a phone outside full-screen mode; on other layouts it
        // gets no listener here.
        if (!VPUtils.isPadDevice())  {
            if (!m_pIMainActivity.isFullScreenMode()) {
                setImageBtnClickListen(R.id.btn_qexam_close, 0, m_View);
            }
        }

        m_View.findViewById(R.id.btn_qexam_title_text).setTag((int)VPUtils.dip2px(75));
        m_View.findViewById(R.id.FastTestBtnSubmit).setTag((int)VPUtils.dip2px(110));

        if (m_pIMainActivity.isFullScreenMode()) {
            adjustPositionPox();
        }
        
        setClickListen(R.id.FastTestBtnSubmit, 0, m_View);

	}


    /**
     * Reacts only on ACTION_UP and returns false, so the view still runs its own touch handling;
     * it is attached only on non-TV devices, where setKeyListen's click listener is not used.
     */
    private View.OnTouchListener mNewButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onButtonListener(v);
            }

            return false;
        }

    };

    /**
     * Toggles the option whose index is stored with setCripShort and keeps the mask, m_bchosen and
     * the button drawables in step. Types 1 and 3 behave like radio buttons, type 2 like check
     * boxes, and any other type changes no button while a press on an unselected button still sets
     * m_bchosen.
     */
    public void onButtonListener(View v) {
        HoverButton btn = (HoverButton)v;
        int itag = btn.getCripShort() ;
        m_bchosen = true;
        boolean bSelected = btn.getSelectedStatus();
        if(!bSelected){
            // Only an unselected button reaches this switch; a selected one is handled by the else
            // branch below.
            switch (m_bType) {
            case 1:
            case 3:
                for(int i = 0; i < m_iOption; i++){
                    HoverButton btnAnswer = m_quesBtn.get(i);
                    if(i == itag){
                        btnAnswer.setSelectedStatus(true);
                        setBtnBackground(btnAnswer, i);
                        btnAnswer.setTextColor(m_CheckedColor);
                        // The mask is replaced, not added to, so tapping index 2 after index 0
                        // leaves 4, not 5.
                        m_iAns = 1 << i;
                    }
                    else{
                        btnAnswer.setSelectedStatus(false);
                        setBtnBackground(btnAnswer, i);
                        btnAnswer.setTextColor(m_NormalColor);
                    }
                }
                break;
            case 2:
                for(int i = 0; i < m_iOption; i++){
                    HoverButton btnAnswer = m_quesBtn.get(i);
                    if(i == itag){
                        btnAnswer.setSelectedStatus(true);
                        setBtnBackground(btnAnswer, i);
                        btnAnswer.setTextColor(m_CheckedColor);
                        // Adding acts as setting the bit as long as the mask matches the selection
                        // states, because this branch runs only for a button that was not
                        // selected; with A chosen (1), tapping C gives 1 + 4 = 5.
                        m_iAns += 1 << i;// 多选(最大不能超过32)
                    }
                    else{
                        // Other selected buttons keep their state and are only redrawn.
                        setBtnBackground(btnAnswer, i);
                    }
                }
                break;
            default:
                break;
            }
        }
        else{
            // Deselecting: the mask is cleared and, for type 2, rebuilt from the buttons still
            // selected, so with A and C selected (5) tapping C leaves 1; for types 1 and 3 nothing
            // stays chosen.
            HoverButton btnAnswer = m_quesBtn.get(itag);
            btnAnswer.setSelectedStatus(false);
            setBtnBackground(btnAnswer, itag);
            btnAnswer.setTextColor(m_NormalColor);
            m_bchosen = false;
            m_iAns = 0;// 多选(最大不能超过32)
            if (m_bType == 2) {
                for(int i = 0; i < m_iOption; i++){
                    btnAnswer = m_quesBtn.get(i);
                    if (btnAnswer.getSelectedStatus() == true) {
                    	// 多选(最大不能超过32)
                        m_bchosen = true;
                        m_iAns += 1 << i;
                    }
                }
            }
        }

        // The submit button follows m_bchosen only on pad or full-screen; on a portrait phone
        // showCreateView leaves it enabled and onClickSubmitTest shows a tip when nothing is
        // chosen.
        if (VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode()) {
            submitTextChange();
        }
    }
    
    
    /**
     *  设置按钮事件监听
      */
    private void setClickListen(int Rid, int Bkg, View parentView) {
        // Attaches a click handler to a Button found under parentView; a missing view is ignored.
        // The submit button ignores clicks within 1000 ms of the activity's last quick-test tick
        // count and needs HoverButton.checkCanClick to pass, so that view must be a HoverButton;
        // any other button just switches to the Bkg background.
        Button button = (Button)parentView.findViewById(Rid);
        if ( button == null )
        {
            return;
        }

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.FastTestBtnSubmit){
                    if ((VPUtils.timeGetTime() - m_pIMainActivity.getLastQExamTickcount()) > 1000){
                        if (((HoverButton)button).checkCanClick()){
                            onClickSubmitTest();
                        }
                    }

                } else {
                    button.setBackgroundResource(Bkg);
                }
            }
        });
    }

    /**
     *  设置按钮事件监听
      */
    public void setImageBtnClickListen(int Rid, int Bkg, View parentView) {
        // Same pattern for an ImageButton: the close button calls clickCloseBtn, any other button
        // shows the Bkg image.
        final ImageButton imgbtn = (ImageButton)parentView.findViewById(Rid);
        if ( imgbtn == null )
        {
            return;
        }

        imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_qexam_close) {
                    clickCloseBtn();
                } else {
                    imgbtn.setImageResource(Bkg);
                }
            }
        });
    }

    /**
     * Enables the submit button with white text when an option is chosen, otherwise disables it
     * with dark text.
     */
    private void submitTextChange()
    {
        Button button = (Button)m_View.findViewById(R.id.FastTestBtnSubmit);

        if (m_bchosen) {
            button.setEnabled(true);
            button.setTextColor(m_CheckedColor);
        } else {
            button.setEnabled(false);
            button.setTextColor(m_TextNormalColor);
        }
    }
    
    /**  
      * 设置按钮背景  
      */
    private void setBtnBackground(HoverButton btn, int index) {
        // Chooses the option drawable from the type, the selection state and, on TV only, focus.
        // On TV the focus-draw flag is refreshed first; checkHasFocus later uses it to find the
        // button that was last drawn focused. For type 3, index 0 uses the correct icons and any
        // other index the error icons.
        if (VPUtils.isTVDevice()) {
            if (btn.hasFocus()) {
                btn.setFocusDrawStatus(true);
            }
            else {
                btn.setFocusDrawStatus(false);
            }
        }
        
    	if (m_bType == 1) {
            if (btn.getSelectedStatus()) {
                if (btn.hasFocus() && VPUtils.isTVDevice())
                    btn.setBackgroundResource(R.drawable.icon_options_selfoc);
                else
                    btn.setBackgroundResource(R.drawable.icon_options_sel);
            }
            else {
                if (btn.hasFocus() && VPUtils.isTVDevice())
                    btn.setBackgroundResource(R.drawable.icon_options_foc);
                else
                    btn.setBackgroundResource(R.drawable.icon_options);
            }
        }
        else if (m_bType == 2) {
            if (btn.getSelectedStatus()) {
                if (btn.hasFocus() && VPUtils.isTVDevice())
                    btn.setBackgroundResource(R.drawable.icon_kscy_choice_selfoc);
                else
                    btn.setBackgroundResource(R.drawable.icon_kscy_choice_sel);
            }
            else {
                if (btn.hasFocus() && VPUtils.isTVDevice())
                    btn.setBackgroundResource(R.drawable.icon_kscy_choice_foc);
                else
                    btn.setBackgroundResource(R.drawable.icon_kscy_choice);
            }
        }
        else if (m_bType == 3) {
            if (index == 0) {
                if (btn.getSelectedStatus()) {
                    if (btn.hasFocus() && VPUtils.isTVDevice())
                        btn.setBackgroundResource(R.drawable.icon_kscy_correct_selfoc);
                    else
                        btn.setBackgroundResource(R.drawable.icon_kscy_correct_sel);
                }
                else {
                    if (btn.hasFocus() && VPUtils.isTVDevice())
                        btn.setBackgroundResource(R.drawable.icon_kscy_correct_foc);
                    else
                        btn.setBackgroundResource(R.drawable.icon_kscy_correct);
                }
            }
            else {
                if (btn.getSelectedStatus()) {
                    if (btn.hasFocus() && VPUtils.isTVDevice())
                        btn.setBackgroundResource(R.drawable.icon_kscy_error_selfoc);
                    else
                        btn.setBackgroundResource(R.drawable.icon_kscy_error_sel);
                }
                else {
                    if (btn.hasFocus() && VPUtils.isTVDevice())
                        btn.setBackgroundResource(R.drawable.icon_kscy_error_foc);
                    else
                        btn.setBackgroundResource(R.drawable.icon_kscy_error);
                }
            }
        }

    }

    /**
     * Refuses with a tip when nothing is chosen or, in iMeeting mode, when not logged in;
     * otherwise it submits the mask to the current fast-test manager, marks it submitted and shows
     * the result view. m_bSubmitted is set before showResultView because that method picks its
     * layout from it.
     */
    protected void onClickSubmitTest() {
        if(!m_bchosen){
            iMeetingApp.getInstance().showAppTips("请选择答案后再提交!");
        }
        else{
            // iMeeting 模式下未登录时不允许提交
            if (iMeetingApp.getInstance().isIMeetingMode() && !MeetingMgr.getInstance().isMeetingLogined()) {
                iMeetingApp.getInstance().showAppTips("当前未在登录状态，不允许提交");
                return;
            }

            iMeetingApp.getInstance().getCurrFastTestMgr().submitTest(m_iAns);
            m_bSubmitted = true;
            showResultView();
        }
    }
    
    /**
     * Hides controller type 2 (the type isShowView checks) and shows the tool bar's quiz button
     * again; the test state stays as it is, so reopening the panel shows the same selection.
     */
    private void clickCloseBtn() {

        if (m_pIMainActivity != null) {
            m_pIMainActivity.closeShowController(2);
            m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide(true);
        }

        VPLog.logI("ClickCloseBtn()");
    }
    
    /**
     * Acts only for attendees or in player mode. The panel closes when the test ended, a standard
     * answer exists or the manager reports type 4 or 0; otherwise the result view is shown so the
     * user still sees the submitted answer.
     */
    public void onFinishEndTest(Boolean isEnd) {
        if(UserMgr.getInstance().isAttendee() || iMeetingApp.getInstance().isWrfPlayerMode()) {
            if( isEnd || hasStandardAnswer()
                    || iMeetingApp.getInstance().getCurrFastTestMgr().getTestType() == 4
                    || iMeetingApp.getInstance().getCurrFastTestMgr().getTestType() == 0) {
                closeQExamView();
            } else {
                showResultView();
            }
        }
    	
        VPLog.logI("OnFinishEndTest()");
    }
    
    /**
     * Closes the quiz controller; on a phone it also closes show controller 2 and hides the tool
     * bar button, which the pad branch does not touch. The option buttons are removed and
     * clearData resets the state so the next test starts empty.
     */
    public void closeQExamView() {

        if (m_pIMainActivity != null) {
            if (VPUtils.isPadDevice()) {
                m_pIMainActivity.closeQExamController();
            } else {
                m_pIMainActivity.closeQExamController();
                m_pIMainActivity.closeShowController(2);
                m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide(false);
            }
        }

        LinearLayout layout = (LinearLayout)m_View.findViewById(R.id.FastTestOptionBox);
        if (layout != null) {
            layout.removeAllViews();
        }
        clearData();
    }
    
    /**
     * Resets per-test state only; m_View, the activity and Dip are kept.
     */
    private void clearData() {
        m_bSubmitted = false;
        m_iAns = 0;
        m_quesBtn.clear();

        m_bchosen = false;
        m_bType = 0;
        m_iOption = 0;
    }
    
    /**
     * Opens the panel and picks the testing or the result layout. Testing is shown only while
     * nothing is submitted, no standard answer exists and the manager reports the test still open;
     * in that case the options are rebuilt.
     */
    public void onQExamButtonClicked() {

        if ( m_pIMainActivity != null) {
            if (VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode()) {
                m_pIMainActivity.showQExamController();
            } else {
                m_pIMainActivity.switchShowController(2);
            }
        }
        setTitleText(m_bType);

        RelativeLayout testingLayout = (RelativeLayout)m_View.findViewById(R.id.FastTesting);
        RelativeLayout resultLayout = (RelativeLayout)m_View.findViewById(R.id.FastTestResult);

        if (!m_bSubmitted && !hasStandardAnswer() && !iMeetingApp.getInstance().getCurrFastTestMgr().isCloseFastTest()) {
            testingLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.INVISIBLE);
            showHideCloseText(false, 0);
            showCreateView();
        } else {
            testingLayout.setVisibility(View.INVISIBLE);
            resultLayout.setVisibility(View.VISIBLE);
            // The result view is built 150 ms later on the calling thread's Looper, which the
            // no-argument Handler constructor requires to exist.
            final Handler handler = new Handler();
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    showResultView();
                }
            };
            handler.postDelayed(runnable, 150);
        }
    }

    /**
     * Pixel width and height of an option button; adjustOptionWidthForPad may shrink it in place.
     */
    private class ButtonSize {
        private int width;
        private int height;
    }
    
    /**  
      * 获取选项按钮的高和宽  
      */
    private ButtonSize getOptionButtonSize() {

        // Works out the square button size from device class, full-screen mode, type and option
        // count. Small or large variants depend on whether the longer screen side reaches
        // SCREEN_MIN_H dp; with Dip 2.0 on a 720x1280 screen, 1280 < 1334, so a portrait single
        // choice with four options gets J_OPTION_W, 95 * 2 = 190 px.
        ButtonSize bs = new ButtonSize();

        int nOptionW = 0;
        int nOptionH = 0;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Compared with SCREEN_MIN_H dp converted to pixels (for example 667 * 3.0 = 2001 px).
        int maxScreenPx = Math.max(dm.widthPixels , dm.heightPixels);
        int minScreenDip = (int)((float)SCREEN_MIN_H * Dip);

        if (!VPUtils.isPadDevice()) {
            // 布局适配手机端全屏横屏
            if (m_pIMainActivity.isFullScreenMode()) {
                // True/false buttons in full screen use their own size, independent of the option
                // count.
                if (m_bType == 3) {
                    if (maxScreenPx >= minScreenDip) {
                        nOptionW = (int)(FS_J_OPTION_W_B * Dip);
                        nOptionH = (int)(FS_J_OPTION_W_B * Dip);
                    } else {
                        nOptionW = (int)(FS_J_OPTION_W * Dip);
                        nOptionH = (int)(FS_J_OPTION_W * Dip);
                    }
                } else {
                    // Small full-screen screens use one size for any option count; large ones give
                    // exactly four options the bigger FS_OPTION_W_B_4.
                    if (maxScreenPx < minScreenDip) {
                        nOptionW = (int)(FS_OPTION_W * Dip);
                        nOptionH = (int)(FS_OPTION_W * Dip);
                    } else {
                        if (m_iOption == OPTION_MIN)
                        {
                            nOptionW = (int)(FS_OPTION_W_B_4 * Dip);
                            nOptionH = (int)(FS_OPTION_W_B_4 * Dip);
                        } else {
                            nOptionW = (int)(FS_OPTION_W_B * Dip);
                            nOptionH = (int)(FS_OPTION_W_B * Dip);
                        }
                    }
                }
            } else {
                // 布局适配为手机端竖屏
                if (m_bType == 3
                        || (m_bType == 1
                        && m_iOption == OPTION_MIN))
                {
                    nOptionW = (int)((maxScreenPx < minScreenDip ? J_OPTION_W : J_OPTION_W_B) * Dip);
                    nOptionH = nOptionW;
                }
                else
                {
                    nOptionW = (int)((maxScreenPx < minScreenDip ? OPTION_W : OPTION_W_B) * Dip);
                    nOptionH = nOptionW;
                }
            }
        } else {
            // 适配为平板端横屏竖屏
            if (m_bType == 3) {
                // Pad sizes do not depend on the screen size; true/false first, then four options,
                // then the rest.
                nOptionW = (int)(J_OPTION_W_HD * Dip);
                nOptionH = nOptionW;
            } else if (m_iOption == OPTION_MIN) {
                nOptionW = (int)(OPTION_W_HD_4 * Dip);
                nOptionH = nOptionW;
            } else {
                nOptionW = (int)(OPTION_W_HD * Dip);
                nOptionH = nOptionW;
            }

        }

        bs.width = nOptionW;
        bs.height = nOptionH;

        return bs;
    }

    /**
     * Returns the gap in pixels placed to the right of each button and used as the option box's
     * left padding. The count is a parameter because createAnswerOptions passes the answer length
     * instead of m_iOption; the pad branch, though, tests m_iOption. Type 3 uses J_INTEVAL on
     * every device.
     */
    private int getOptionPox(int iOption) {

        int nPox = 0;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int maxScreenPx = Math.max(dm.widthPixels, dm.heightPixels);
        int minScreenDip = (int) ((float) SCREEN_MIN_H * Dip);

        if (m_bType == 3) {
            nPox = (int) ((maxScreenPx < minScreenDip ? J_INTEVAL : J_INTEVAL_B) * Dip);
        } else {
            if (!VPUtils.isPadDevice()) {
                if (m_pIMainActivity.isFullScreenMode()) {
                    nPox = (int) ((maxScreenPx < minScreenDip ? FS_INTEVAL : FS_INTEVAL_B) * Dip);
                } else {
                    // Portrait phone: with Dip 3.0 on a large screen, 5 options give INTEVAL_56_B
                    // 35 * 3 = 105 px; counts outside 4 to 7 give 0, which createAnswerOptions
                    // replaces for short answers.
                    switch (iOption) {
                        case 4:
                            nPox = (int) (((m_bType == 1) ?
                                    (maxScreenPx < minScreenDip ? R_INTEVAL_4 : R_INTEVAL_4_B) :
                                    (maxScreenPx < minScreenDip ? C_INTEVAL_4 : C_INTEVAL_4_B))
                                    * Dip);
                            break;
                        case 5:
                        case 6:
                            nPox = (int) ((maxScreenPx < minScreenDip ? INTEVAL_56 : INTEVAL_56_B) * Dip);
                            break;
                        case 7:
                            nPox = (int) (INTEVAL_7 * Dip);
                            break;
                        default:
                            nPox = 0;
                    }
                }
            } else {
                if (m_iOption == OPTION_MIN) {
                    nPox = (int) (INTEVAL_HD_4 * Dip);
                } else {
                    nPox = (int) (INTEVAL_HD * Dip);
                }
            }
        }

        return nPox;
    }
    
    /**  
      * 设置选项按钮字体大小  
      */
    private void setFontSize(HoverButton btnOption){

        if (VPUtils.isPadDevice()) {
            btnOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        } else if (m_pIMainActivity.isFullScreenMode()) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int maxScreenPx = Math.max(dm.widthPixels , dm.heightPixels);
            int minScreenDip = (int)((float)SCREEN_MIN_H * Dip);
            if (m_iOption == OPTION_MIN && maxScreenPx >= minScreenDip) {
                btnOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
            } else {
                btnOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
        else {
            if (m_bType == 1 && m_iOption == OPTION_MIN) {
                btnOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
            } else {
                btnOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            }
        }
    }

    /**
     * Rebuilds every option button from scratch. Each button sits in its own box of width w + gap,
     * padded on the right by the gap so spacing lives inside the box. On pad and full-screen all
     * boxes go into one row; on a portrait phone they are split into up to three rows added at the
     * end. Buttons start selected where m_iAns already has the bit, which restores an earlier
     * answer.
     */
    private void createOptions(){
        Activity pActivity = m_pIMainActivity.getActivity();
        final LinearLayout optionBox = (LinearLayout)m_View.findViewById(R.id.FastTestOptionBox);
        optionBox.removeAllViews();
        m_quesBtn.clear();
        ButtonSize size = getOptionButtonSize();
        // Runs before w and h are read, so the pad width limit is applied to every button.
        adjustOptionWidthForPad(size);

        int w = size.width;
        int h = size.height;
        int nwPox = getOptionPox(m_iOption);
        // Portrait first-row count: with 5 options A and B go to row 1 and C to E to row 2; with 6
        // or 7 options three go to row 1.
        int nRowPox = (m_iOption >= 6) ? 3 : 2;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int currWidth = dm.widthPixels;
        int standardWdith = (int)((float)SCREEN_MIN_W * Dip);

        LinearLayout row1 = new LinearLayout(pActivity);
        row1.setOrientation(LinearLayout.HORIZONTAL);
        row1.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams r1Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        row1.setLayoutParams(r1Params);

        LinearLayout row2 = new LinearLayout(pActivity);
        LinearLayout.LayoutParams r2Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // 布局适配窄屏幕手机端7个选项的情况
        if (m_iOption == OPTION_MAX && currWidth < standardWdith) {
            r2Params.topMargin = (int)(ROW_SPACE_7 * Dip);
        } else {
            r2Params.topMargin = (int)(ROW_SPACE * Dip);
        }

        row2.setLayoutParams(r2Params);
        row2.setGravity(Gravity.CENTER_HORIZONTAL);
        row2.setOrientation(LinearLayout.HORIZONTAL);

        // 布局适配窄屏幕手机端7个选项的情况
        LinearLayout row3 = new LinearLayout(pActivity);
        LinearLayout.LayoutParams r3Params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        row3.setLayoutParams(r3Params);
        row3.setGravity(Gravity.LEFT);
        row3.setOrientation(LinearLayout.HORIZONTAL);

        for(int i = 0; i < m_iOption; i++){
            HoverButton btnOption = new HoverButton(pActivity);
            btnOption.setClickable(true);

            // With a restored mask of 5, buttons A and C start selected and white.
            boolean bSelected = ((m_iAns & (1 << i)) == 0 ? false :true);
            if (bSelected) {
                btnOption.setSelectedStatus(true);
                btnOption.setTextColor(m_CheckedColor);
            } else {
                btnOption.setSelectedStatus(false);
                btnOption.setTextColor(m_NormalColor);
            }
            
            setBtnBackground(btnOption, i);

            if (m_bType != 3) {
                btnOption.setText(getText(i));
            }

            setFontSize(btnOption);

            btnOption.setCripShort(i);
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(w, h);
            btnOption.setLayoutParams(btnParams);
            btnOption.setGravity(Gravity.CENTER);
            m_quesBtn.add(btnOption);

            LinearLayout box = new LinearLayout(m_pIMainActivity.getActivity());
            // The box height is w rather than h; the two are equal for every size
            // getOptionButtonSize and adjustOptionWidthForPad produce.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((w + nwPox), w);
            box.setLayoutParams(linearParams);
            box.addView(btnOption);
            box.setPadding(0, 0, nwPox, 0);

            if (VPUtils.isPadDevice()) {
                optionBox.addView(box);
                optionBox.setPadding(nwPox, 0, 0, 0);
            } else if (m_pIMainActivity.isFullScreenMode()) {
                // Full-screen width after subtracting NOTCH_SIZE dp on each side when a notch is
                // present.
                int currWidth1 = currWidth;

                // 刘海屏减去两侧刘海宽度
                if (VPUtils.isNotchScreenNow(iMeetingApp.getInstance().getMainActivity())) {
                    currWidth1 -= (VPUtils.dip2px(VPUtils.NOTCH_SIZE) * 2);
                }

                // Seven options on a screen narrower than 714 dp are bottom-aligned with an 8 or
                // 12 dp bottom margin; any other case is centred with no margin. The cast requires
                // the option box's parent to be a RelativeLayout.
                if (m_iOption == OPTION_MAX && currWidth1 < (int)VPUtils.dip2px(714)) {
                    optionBox.setGravity(Gravity.BOTTOM);

                    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) optionBox.getLayoutParams();
                    if (currWidth < standardWdith) {
                        rParams.bottomMargin = (int)VPUtils.dip2px(8);
                    } else {
                        rParams.bottomMargin = (int)VPUtils.dip2px(12);
                    }

                    optionBox.setLayoutParams(rParams);
                } else {
                    optionBox.setGravity(Gravity.CENTER);

                    RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) optionBox.getLayoutParams();
                    rParams.bottomMargin = 0;

                    optionBox.setLayoutParams(rParams);
                }

                optionBox.addView(box);
                optionBox.setPadding(nwPox, 0, 0, 0);
            }
            else {
                // 适配竖屏手机按钮添加
                if (i < nRowPox) {
                    row1.addView(box);
                } else {
                    // Only the seventh option on a screen narrower than SCREEN_MIN_W dp goes into
                    // row 3, so 7 options there split 3, 3 and 1; on wider screens row 2 takes
                    // four.
                    if (i == 6 && currWidth < standardWdith) {
                        row3.addView(box);

                        // Left padding centres the single row-3 button under three buttons and
                        // gaps; with Dip 2.0 and a 700 px wide screen, nTempPox = 120 * 3 + 30 * 3
                        // = 450 and the padding is (700 - 450 - 30) / 2 = 110 px.
                        int nTempPox = (int)((currWidth < standardWdith ? OPTION_W : OPTION_W_B) * Dip) * 3 + ((int)(INTEVAL_7 * Dip) * 3);
                        int nCoe = (int)(ROW_SPACE_7 * Dip);
                        row3.setPadding((currWidth - nTempPox - nwPox) / 2, nCoe, 0, 0);
                    } else {

                        row2.addView(box);
                    }
                }
            }

            if (!VPUtils.isTVDevice()) {
                btnOption.setOnTouchListener(mNewButtonTouchListener);
            }
        }

        // TV navigation is set up after all buttons exist, since setKeyListen indexes m_quesBtn up
        // to m_iOption; the first button then takes focus and is redrawn with its focus drawable.
        if (VPUtils.isTVDevice()) {
            setKeyListen();

            // 默认选中第一个选项
            if (m_quesBtn.size() != 0) {
                HoverButton FirstBtn = m_quesBtn.get(0);
                if (FirstBtn != null) {
                    if (!FirstBtn.requestFocus()) {
                        FirstBtn.requestFocusFromTouch();
                    }

                    setBtnBackground(FirstBtn, 0);
                }
            }
        }

        // 布局适配竖屏手机端
        if (!VPUtils.isPadDevice() && !m_pIMainActivity.isFullScreenMode()) {
            optionBox.addView(row1);
            optionBox.addView(row2);
            optionBox.addView(row3);
            optionBox.setPadding(nwPox, 0, 0, 0);
        }
    }

    /**
     * On TV, when neither an option nor the submit button holds focus, focus goes to the first
     * button whose focus-draw flag is still set from the last setBtnBackground, and every button's
     * colour and background is refreshed; if no flag is set, the first button gets focus instead.
     */
    public void checkHasFocus() {
        if (VPUtils.isTVDevice()) {
            if (!isBtnHasFocus()) {
                // Starts true and turns false once a button has taken focus, so focus is requested
                // for one button at most and the first-button fallback is skipped.
                boolean hasSetFocus = true;
                for (int i = 0; i < m_iOption; i++) {
                    HoverButton btnAnswer = m_quesBtn.get(i);
                    if (btnAnswer != null) {
                        if (hasSetFocus && btnAnswer.getFocusDrawStatus()) {
                            if (!btnAnswer.requestFocus()) {
                                btnAnswer.requestFocusFromTouch();
                            }
                            hasSetFocus = false;
                        }

                        if(btnAnswer.getSelectedStatus()) {
                            btnAnswer.setTextColor(m_CheckedColor);
                        } else {
                            btnAnswer.setTextColor(m_NormalColor);
                        }

                        setBtnBackground(btnAnswer, i);
                    }
                }

                // 默认选中第一个选项
                if (hasSetFocus && m_quesBtn.size() != 0) {
                    HoverButton FirstBtn = m_quesBtn.get(0);
                    if (FirstBtn != null) {
                        if (!FirstBtn.requestFocus()) {
                            FirstBtn.requestFocusFromTouch();
                        }
                        FirstBtn.setTextColor(m_NormalColor);
                        setBtnBackground(FirstBtn, 0);
                    }
                }
            }
        }
    }

    /**
     * True when any option button or the submit button has focus.
     */
    private boolean isBtnHasFocus() {
        for(int i = 0; i < m_iOption; i++) {
            HoverButton object = m_quesBtn.get(i);
            if (object != null && object.hasFocus()) {
                return true;
            }
        }

        if (m_View != null) {
            View objectSub = m_View.findViewById(R.id.FastTestBtnSubmit);
            if (objectSub != null && objectSub.hasFocus()) {
                return true;
            }
        }

        return false;
    }
    
    /**  
      * 设置按键监听  
      */
    private void setKeyListen() {

        for (int i = 0; i < m_iOption; i++) {
            HoverButton object = m_quesBtn.get(i);
            if (object != null) {
                object.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonListener(v);
                    }
                });

                if (i == 0) {
                    // 默认选中第一个选项
                    object.requestFocus();
                    setBtnBackground(object, i);
                }
                // Final copy of the loop index for the listener; it matches the button's position
                // in m_quesBtn.
                final int nButtonPos = i;
                object.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_HOME ||
                                    keyCode == KeyEvent.KEYCODE_BACK) {
                                return false;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                v.performClick();
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                if (nButtonPos > 0) {
                                    HoverButton btnOpt = m_quesBtn.get(nButtonPos - 1);
                                    if (btnOpt != null) {
                                        btnOpt.requestFocus();
                                        setBtnBackground(btnOpt, (nButtonPos - 1));

                                        HoverButton btnP = (HoverButton) v;
                                        setBtnBackground(btnP, nButtonPos);
                                    }
                                }
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                                if (nButtonPos < (m_iOption - 1)) {
                                    HoverButton btnOpt = m_quesBtn.get(nButtonPos + 1);
                                    if (btnOpt != null) {
                                        btnOpt.requestFocus();
                                        setBtnBackground(btnOpt, (nButtonPos + 1));

                                        HoverButton btnP = (HoverButton) v;
                                        setBtnBackground(btnP, nButtonPos);
                                    }
                                } else if (nButtonPos == (m_iOption - 1)) {
                                    View objectSub = m_View.findViewById(R.id.FastTestBtnSubmit);
                                    if (objectSub != null && m_bchosen) {
                                        objectSub.requestFocus();
                                        HoverButton btnP = (HoverButton) v;
                                        setBtnBackground(btnP, nButtonPos);
                                    }
                                }
                            }

                            return true;
                        }

                        return true;
                    }
                });
            }
        }

        // The submit button consumes all key-down events except HOME and BACK: centre clicks it
        // and left returns focus to the last option; key-up events are not consumed.
        View object = m_View.findViewById(R.id.FastTestBtnSubmit);
        if (object != null) {
            object.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean needDispatch = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {

                        } else {
                            needDispatch = true;
                            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                                v.performClick();

                                return needDispatch;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                                HoverButton btnOpt = m_quesBtn.get((m_iOption - 1));
                                if (btnOpt != null) {
                                    btnOpt.requestFocus();
                                    setBtnBackground(btnOpt, (m_iOption - 1));
                                }
                            }
                        }
                    }

                    return needDispatch;
                }
            });
        }
    }

    /**
     * Marks the manager's status as testing, then continues only in player mode or when the user's
     * role has bit 0x02. It resets state, stores type and count, and restores any answer the
     * manager already holds for this client, which counts as submitted. The panel opens after 500
     * ms, and only if the test is still running by then.
     */
    public void onFinishStartTest(byte bType, int iOption){
        short nRole = UserMgr.getInstance().getUserRole(MeetingMgr.myUserID());
        iMeetingApp.getInstance().getCurrFastTestMgr().setStatus(IFastTestMgr.QuickTestStatus.QTS_TESTING);
        if(iMeetingApp.getInstance().isWrfPlayerMode() || (nRole & 0x02) == 0x02) {
            clearData();

            // 隐藏关闭倒计时提示
            showHideCloseText(false, 0);

            m_bType = bType;
            m_iOption = iOption;
            m_iAns = iMeetingApp.getInstance().getCurrFastTestMgr().getClientAnswer();
            if (m_iAns != 0) {
                m_bSubmitted = true;
            }

            final Handler handler = new Handler();
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    if (m_pIMainActivity != null && iMeetingApp.getInstance().getCurrFastTestMgr().isTesting()) {
                        if (!m_pIMainActivity.isFullScreenMode()) {
                            m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide(true);
                        }

                        // The invitation tip appears only when neither a standard answer nor a
                        // client answer exists.
                        if (!hasStandardAnswer() && !hasClientAnswer()) {
                            iMeetingApp.getInstance().showAppTips("老师发布了快速测验，快来完成测验吧！");
                        }
                        onQExamButtonClicked();
                    }
                }
            };
            handler.postDelayed(runnable, 500);
        }

        VPLog.logI("OnFinishStartTest()");

    }

    /**
     * Full-screen title and submit sizes: a screen narrower than SCREEN_MIN_H dp gets 40 and 60 dp
     * widths with smaller text, a wider one 54 and 80 dp. The new pixel widths are written back to
     * the tags so adjustOptionWidthForPad uses them.
     */
    public void adjustPositionPox() {
        TextView Title = (TextView)m_View.findViewById(R.id.btn_qexam_title_text);
        Button BtnSubmit = (Button)m_View.findViewById(R.id.FastTestBtnSubmit);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)Title.getLayoutParams();
        RelativeLayout.LayoutParams submitParams = (RelativeLayout.LayoutParams)BtnSubmit.getLayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int currWidth = dm.widthPixels;
        if (currWidth < (int)VPUtils.dip2px(SCREEN_MIN_H)) {
            titleParams.width = (int)VPUtils.dip2px(40);
            submitParams.width = (int)VPUtils.dip2px(60);
            Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            BtnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {

            titleParams.width = (int)VPUtils.dip2px(54);
            submitParams.width = (int)VPUtils.dip2px(80);
            Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            BtnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        Title.setLayoutParams(titleParams);
        Title.setTextColor(Color.rgb(153,153,153));
        BtnSubmit.setLayoutParams(submitParams);

        Title.setTag(titleParams.width);
        BtnSubmit.setTag(submitParams.width);
    }

    /**
     * On a pad, caps the square button size so all options fit between the right menu, the title
     * and the submit button, less 10 dp. Example with Dip 2.0, a 2000 px screen, a 500 px menu,
     * tags 150 and 220 and 5 options: available 1110, gap 30, limit (1110 - 30) / 5 - 30 = 186 px,
     * so a 110 px button is kept. The tags must already hold Integers from initOnCreate or
     * adjustPositionPox.
     */
    public void adjustOptionWidthForPad(ButtonSize size) {
        if (VPUtils.isPadDevice() && (m_pIMainActivity != null) && (m_View!= null)) {
            //Total width
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int currWidth = dm.widthPixels;
            int rightMenuWidth = ((Activity) m_pIMainActivity).findViewById(R.id.right_view).getWidth();
            int titleWidth = (int) m_View.findViewById(R.id.btn_qexam_title_text).getTag();
            int submitWidth = (int) m_View.findViewById(R.id.FastTestBtnSubmit).getTag();

            int maxAvailWidth = currWidth - rightMenuWidth - titleWidth - submitWidth - (int)VPUtils.dip2px(10);
            int currOptionPox = getOptionPox(m_iOption);
            int maxRealOptionWidth = (maxAvailWidth - currOptionPox) / m_iOption - currOptionPox;

            // A zero width, as from a right menu that has not been laid out yet, leaves the size
            // unchanged.
            if (currWidth == 0 || rightMenuWidth == 0 || titleWidth == 0 || submitWidth == 0) {
                return;
            }

            size.width = (size.width > maxRealOptionWidth) ? maxRealOptionWidth : size.width;
            size.height = size.width;
        }
    }

    /**
     * Picks the type label; types other than 1 to 3 give an empty label. On a portrait phone the
     * label is placed inside a longer title format.
     */
    private void setTitleText(int type) {
        TextView titleText = (TextView) m_View.findViewById(R.id.btn_qexam_title_text);

        String sTitle = "";
        String sText = "";

        if (type == 1) {
            sTitle = "单选题";
            sText = "单选题";
        } else if(type == 2) {
            sTitle = "多选题";
            sText = "多选题";
        } else if(type == 3) {
            sTitle = "判断题";
            sText = "判断题";
        }

        if (!VPUtils.isPadDevice() && !m_pIMainActivity.isFullScreenMode()) {
            sTitle = String.format("快速测验-%s", sText);
        }

        titleText.setText(sTitle);
    }

    /**
     * Rebuilds the options and sets m_bchosen from the restored mask. On a portrait phone submit
     * stays enabled even with no choice, and onClickSubmitTest then shows a tip.
     */
    private void showCreateView() {
        createOptions();
        if (m_iAns != 0) {
            m_bchosen = true;
        } else {
            m_bchosen = false;
        }

        if (VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode()) {
            submitTextChange();
        } else {
            Button button = (Button)m_View.findViewById(R.id.FastTestBtnSubmit);
            button.setEnabled(true);
            button.setTextColor(m_CheckedColor);
        }
    }

    /**
     * Hides the testing and countdown layouts and shows the result layout with its cropped
     * background. When this client has submitted and no standard answer exists, a waiting panel
     * appears, or the ended panel once the manager reports the test closed; otherwise the
     * standard-answer panel shows a result message and image. spliceAnswerText runs in every case.
     */
    public void showResultView() {
        LinearLayout timeLayout = (LinearLayout)m_View.findViewById(R.id.time_layout);
        RelativeLayout testingLayout = (RelativeLayout)m_View.findViewById(R.id.FastTesting);
        RelativeLayout resultLayout = (RelativeLayout)m_View.findViewById(R.id.FastTestResult);
        testingLayout.setVisibility(View.INVISIBLE);
        timeLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.VISIBLE);

        setBackground();
        showHideCloseText(false, 0);

        RelativeLayout NoStdAnswerLayout = (RelativeLayout)m_View.findViewById(R.id.NoStdAnswer_Layout);
        RelativeLayout StdAnswerLayout = (RelativeLayout)m_View.findViewById(R.id.StdAnswer_Layout);
        RelativeLayout NoStdAnswerEndLayout = (RelativeLayout)m_View.findViewById(R.id.NoStdAnswerEnd_Layout);

        // On a portrait phone the waiting panel also shows the submitted answer as buttons via
        // createAnswerOptions.
        if (!hasStandardAnswer() && m_bSubmitted ) { // 本地有答案，服务器未发布答案
            StdAnswerLayout.setVisibility(View.INVISIBLE);

            if (iMeetingApp.getInstance().getCurrFastTestMgr().isCloseFastTest()) {
                NoStdAnswerLayout.setVisibility(View.INVISIBLE);
                NoStdAnswerEndLayout.setVisibility(View.VISIBLE);
            } else {
                NoStdAnswerEndLayout.setVisibility(View.INVISIBLE);
                NoStdAnswerLayout.setVisibility(View.VISIBLE);

                if (!VPUtils.isPadDevice() && !m_pIMainActivity.isFullScreenMode()) {
                    createAnswerOptions();
                }
            }
        } else { // 已发布答案或未提交
            NoStdAnswerLayout.setVisibility(View.INVISIBLE);
            NoStdAnswerEndLayout.setVisibility(View.INVISIBLE);
            StdAnswerLayout.setVisibility(View.VISIBLE);
            
            //设置答题结果文字
            boolean bone = false;
            String strResult = "";
            // Correct only when both answers exist and the masks are equal: standard 5 and m_iAns
            // 5 match, while 5 and 1 count as wrong.
            if (hasStandardAnswer() && hasClientAnswer() && iMeetingApp.getInstance().getCurrFastTestMgr().getStandardAnswer() == m_iAns) {
                strResult = "恭喜，答对啦！";
                bone = true;
            }
            else {
                if (!hasClientAnswer()) {
                    strResult = "别把你的聪明隐藏起来~";
                } else {
                    strResult = "再接再厉哦~";
                }
            }
            
            TextView resultText = (TextView)m_View.findViewById(R.id.result_text);
            resultText.setText(strResult);
            
            ImageView resultImg = (ImageView)m_View.findViewById(R.id.result_img);
            if (bone) {
                
                resultImg.setBackgroundResource(R.drawable.img_kscy_great);
            }
            else {
                resultImg.setBackgroundResource(R.drawable.img_kscy_fighting);
            }

            // Pad and full-screen sizing of the result image and answer block: below SCREEN_MIN_H
            // dp of height the image is 68x46 dp with a 7 dp top margin, otherwise 92x63 dp with
            // 12 dp; the right margin is 12 dp for the correct image and 10 dp otherwise.
            if (VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode()) {
                ImageView resultImage = (ImageView)m_View.findViewById(R.id.result_img);
                LinearLayout answerLayout = (LinearLayout)m_View.findViewById(R.id.answer_layout);

                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)resultImage.getLayoutParams();
                LinearLayout.LayoutParams answerParams = (LinearLayout.LayoutParams)answerLayout.getLayoutParams();
                int nRightPox = 10;
                if (bone) {
                    nRightPox = 12;
                }
                imageParams.rightMargin = (int)VPUtils.dip2px(nRightPox);

                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
                int currHeight = dm.heightPixels;
                if (currHeight < (int)VPUtils.dip2px(SCREEN_MIN_H)) {
                    imageParams.width = (int)VPUtils.dip2px(68);
                    imageParams.height = (int)VPUtils.dip2px(46);
                    answerParams.topMargin = (int)VPUtils.dip2px(7);
                } else {

                    imageParams.width = (int)VPUtils.dip2px(92);
                    imageParams.height = (int)VPUtils.dip2px(63);
                    answerParams.topMargin = (int)VPUtils.dip2px(12);
                }

                resultImage.setLayoutParams(imageParams);
                answerLayout.setLayoutParams(answerParams);
            }
            

        }

        //获取答案显示
        spliceAnswerText();
    }

    /**
     * True while controller type 2, the one this panel uses, is shown.
     */
    public boolean isShowView() {
        return m_pIMainActivity.getCurrentShowControllerType() == 2;
    }



    /**
     * Turns a mask into display text. For type 3 bit 0x01 gives the first word and 0x02 the
     * second, and 0x01 wins if both are set. Otherwise letters are appended in index order, so
     * mask 21 (binary 10101) with 5 options gives "ACE"; bits at or above m_iOption are ignored
     * and 0 gives an empty string.
     */
    private String getAnswerText(int iAnswer){

        String strText = "";
        if (m_bType == 3) {

            if ((iAnswer & 0x01) == 0x01) {

                strText = "对";
            } else if ((iAnswer & 0x02) == 0x02) {
                strText = "错";
            }
        } else {
            for(int i = 0; i < m_iOption; i++){

                if (((iAnswer >> i) & 0x01) == 0x01) {
                    strText += getText(i);  // 多选(最大不能超过32)
                }
            }
        }

        return strText;
    }
    
    /**  
      * 拼接答案文字信息  
      */
    private void spliceAnswerText() {

        //获取答案显示串
        SpannableStringBuilder spanText = new SpannableStringBuilder();
        // The pad and full-screen answer line is written only there, with the darker HD colours
        // and a bold answer.
        if (VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode()) {
            spanText.clear();
            spanText.append("你的答案：");
            spanText.setSpan(new ForegroundColorSpan(m_AnswerTextColor_HD), spanText.length() - 5, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String strAns = "未作答";
            if (hasClientAnswer()) {
                strAns = getAnswerText(m_iAns);
            }

            spanText.append(strAns);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), spanText.length() - strAns.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(m_AnswerColor_HD), spanText.length() - strAns.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView answer_text = (TextView) m_View.findViewById(R.id.answer_text);
            if (answer_text != null) {
                answer_text.setText(spanText);
            }
        }

        TextView stdanswer_text = (TextView) m_View.findViewById(R.id.stdanswer_text);
        //显示正确答案串
        if (!hasStandardAnswer()) {
            stdanswer_text.setVisibility(View.GONE);
        } else {

            stdanswer_text.setVisibility(View.VISIBLE);

            spanText.clear();
            spanText.append("正确答案：");
            spanText.setSpan(new ForegroundColorSpan(m_AnswerTextColor), spanText.length() - 5, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String strAns = getAnswerText(iMeetingApp.getInstance().getCurrFastTestMgr().getStandardAnswer());

            spanText.append(strAns);
            spanText.setSpan(new StyleSpan(Typeface.BOLD), spanText.length() - strAns.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(m_StdAnswerlColor), spanText.length() - strAns.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            stdanswer_text.setText(spanText);
        }

        spanText.clear();
        spanText.append("你的答案：");
        spanText.setSpan(new ForegroundColorSpan(m_AnswerTextColor), spanText.length() - 5, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String strAns = "未作答";
        if (hasClientAnswer()) {
            strAns = getAnswerText(m_iAns);
        }

        spanText.append(strAns);
        spanText.setSpan(new ForegroundColorSpan(m_AnswerColor), spanText.length() - strAns.length(), spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView myanswer_text = (TextView) m_View.findViewById(R.id.myanswer_text);
        // The client's own answer line is hidden when it matches the standard answer; otherwise it
        // is indented 20 dp only when the standard answer line stands before it.
        if (hasStandardAnswer()  && hasClientAnswer() && iMeetingApp.getInstance().getCurrFastTestMgr().getStandardAnswer() == m_iAns) {
            myanswer_text.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)myanswer_text.getLayoutParams();
            int nLeftPox = 0;
            if (hasStandardAnswer()) {
                nLeftPox = 20;
            }
            params.leftMargin = (int)VPUtils.dip2px(nLeftPox);

            myanswer_text.setLayoutParams(params);
            myanswer_text.setVisibility(View.VISIBLE);
            myanswer_text.setText(spanText);
        }

        // The waiting panel receives the same text as the client answer line.
        TextView NoStdmyanswer_text = (TextView) m_View.findViewById(R.id.NoStd_myanswer_text);
        NoStdmyanswer_text.setText(spanText);

    }

    
    /**  
      * 创建答案选项内容  
      */
    private void createAnswerOptions() {

        LinearLayout optionBox = (LinearLayout)m_View.findViewById(R.id.AnswerOptionBox);
        if (optionBox == null) {
            return;
        }
        
        optionBox.removeAllViews();
        Activity pActivity = m_pIMainActivity.getActivity();

        // 根据屏幕宽度适配显示，与选项处理一致
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int currWidth = Math.min( dm.widthPixels , dm.heightPixels);
        int standardWdith = (int)((float)SCREEN_MIN_W * Dip);

        if (m_bType == 2) {
            
            ArrayList<HoverButton> array = new ArrayList<HoverButton>();
            int w = 0;
            w = (int)((currWidth < standardWdith ? ANSWER_MULTIPLE_W : ANSWER_MULTIPLE_W_B) * Dip);

            String strAns = getAnswerText(m_iAns);
            int nLength = strAns.length();
            int nwPox = getOptionPox(nLength);
            // Gaps by answer length: under 4 letters the four-option gap less 12 dp, so with two
            // letters on a small screen 35 - 12 = 23 dp; 3 letters or 6 and more use 3 dp and put
            // three buttons in row 1, so "ABD" fits on one row.
            if ( nLength < 4 ) {
                nwPox = getOptionPox(4) - (int)(12 * Dip);
            }

            int nRowPox = 2;
            if ( nLength == 3 || nLength >= 6 ) {
                nwPox = (int)(3 * Dip);
                nRowPox = 3;
            }

            // 布局适配手机端7个选项的情况
            LinearLayout row1 = new LinearLayout(pActivity);
            row1.setOrientation(LinearLayout.HORIZONTAL);
            row1.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams r1Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            row1.setLayoutParams(r1Params);

            LinearLayout row2 = new LinearLayout(pActivity);
            LinearLayout.LayoutParams r2Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            if (nLength == OPTION_MAX && currWidth < standardWdith) {
                r2Params.topMargin = (int)(ANSWER_SHADOW_W * Dip);
            } else {
                r2Params.topMargin = (int)(FS_INTEVAL_B * Dip);
            }
            row2.setLayoutParams(r2Params);
            row2.setGravity(Gravity.CENTER_HORIZONTAL);
            row2.setOrientation(LinearLayout.HORIZONTAL);
            row2.setVisibility(View.GONE);

            // 布局适配手机端7个选项的情况
            LinearLayout row3 = new LinearLayout(pActivity);
            LinearLayout.LayoutParams r3Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            row3.setLayoutParams(r3Params);
            row3.setGravity(Gravity.LEFT);
            row3.setOrientation(LinearLayout.HORIZONTAL);
            row3.setVisibility(View.GONE);

            for ( int i = 0; i < nLength; i++) {
    
                HoverButton btnOption = new HoverButton(pActivity);
                btnOption.setSelectedStatus(true);
                btnOption.setTextColor(m_CheckedColor);
                
                String execStr = String.valueOf(strAns.charAt(i));
                btnOption.setText(execStr);
                btnOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
                btnOption.setBackgroundResource(R.drawable.icon_kscy_answer_duox);
                
                RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(w, w);
                btnOption.setLayoutParams(btnParams);
                btnOption.setGravity(Gravity.CENTER);
                array.add(btnOption);

                LinearLayout box = new LinearLayout(m_pIMainActivity.getActivity());
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((w + nwPox), w);
                box.setLayoutParams(linearParams);
                box.addView(btnOption);
                box.setPadding(0, 0, nwPox, 0);

                // 适配竖屏手机按钮添加
                if (i < nRowPox) {
                    row1.addView(box);
                } else {
                    if (i == 6 && currWidth < standardWdith) {
                        row3.addView(box);

                        // Centres a seventh letter under three buttons: with Dip 2.0, w 120 and a
                        // 700 px width, nTempPox = 360 + 18 and the padding is (700 - 378 - 6) / 2
                        // = 158 px.
                        int nTempPox = w * 3 + ((int)(3 * Dip) * 3);
                        int nCoe = (int)(6 * Dip);
                        row3.setPadding((currWidth - nTempPox - nwPox) / 2, nCoe, 0, 0);
                        row3.setVisibility(View.VISIBLE);
                    } else {
                        row2.addView(box);
                        row2.setVisibility(View.VISIBLE);
                    }
                }
            }

            optionBox.addView(row1);
            optionBox.addView(row2);
            optionBox.addView(row3);
            optionBox.setPadding(nwPox, 0, 0, 0);
            
        }
        else {
            
            HoverButton btnOption = new HoverButton(pActivity);
            btnOption.setSelectedStatus(true);
            btnOption.setTextColor(m_CheckedColor);
            String strAns = getAnswerText(m_iAns);
            
            if (m_bType == 1) {
                
                btnOption.setText(strAns);
                btnOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                btnOption.setBackgroundResource(R.drawable.icon_kscy_answer_danx);
            }
            else if (m_bType == 3) {
                
                // The icon is chosen by comparing the text with the word getAnswerText returns for
                // bit 0x01; an empty answer also falls to the error icon.
                if (strAns.compareTo("对") == 0) {
                    
                    btnOption.setBackgroundResource(R.drawable.icon_kscy_answer_correct);
                }
                else {
                    
                    btnOption.setBackgroundResource(R.drawable.icon_kscy_answer_error);
                }
                
            }
            
            int w = 0;
            w = (int)((currWidth < standardWdith ? ANSWER_SINGLE_W : ANSWER_SINGLE_W_B) * Dip);
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(w, w);
            btnOption.setLayoutParams(btnParams);
            btnOption.setGravity(Gravity.CENTER);

            // 单个答案按钮居中显示
            LinearLayout row1 = new LinearLayout(pActivity);
            row1.setOrientation(LinearLayout.HORIZONTAL);
            row1.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams r1Params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            row1.setLayoutParams(r1Params);
            row1.addView(btnOption);
            optionBox.addView(row1);
        }
    }
    
    /**  
      * 倒计时显示隐藏  
      */
    public void showHideTime(boolean bShow, int seconds) {
        LinearLayout timeLayout = (LinearLayout)m_View.findViewById(R.id.time_layout);
        if (bShow && !m_bSubmitted && !hasStandardAnswer()) {
            timeLayout.setVisibility(View.VISIBLE);
            
            int minutes = seconds / 60;
            Integer hours = minutes / 60;
            minutes = minutes % 60;
            seconds = seconds % 60;

            String timeStr = "";
            if (!VPUtils.isPadDevice() && !m_pIMainActivity.isFullScreenMode()) {

                if (hours > 0)
                {
                    timeStr = "（--:--）";
                }
                else
                {
                    timeStr = String.format("（%02d:%02d）", minutes , seconds);
                }
            } else {

                if (hours > 0)
                {
                    timeStr = "--:--";
                }
                else
                {
                    timeStr = String.format("%02d:%02d", minutes , seconds);
                }
            }

            TextView txtTime = (TextView)m_View.findViewById(R.id.time_text);
            txtTime.setText(timeStr);
        }
        else {
            
            timeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**  
      * 快速测验关闭时显示提示文字  
      */
    public void showHideCloseText(boolean bShow, int seconds) {

        FrameLayout closelayout = (FrameLayout)m_View.findViewById(R.id.close_layout);
        TextView txtClose = (TextView)m_View.findViewById(R.id.close_text);
        if (closelayout != null) {
            if (bShow) {
                closelayout.setVisibility(View.VISIBLE);
            } else {
                closelayout.setVisibility(View.INVISIBLE);
            }
        }

        if (txtClose != null) {
            if (bShow) {
                txtClose.setVisibility(View.VISIBLE);

                String strTips;
                strTips = String.format("%ds后关闭", seconds);
                txtClose.setText(strTips);
            } else {
                txtClose.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 是否有答案
     */
    private boolean hasClientAnswer() {

        if (m_bSubmitted && m_iAns != 0) {
            return true;
        } else if (iMeetingApp.getInstance().getCurrFastTestMgr().getClientAnswer() != 0){
            return true;
        }

        return false;
    }
    
    /**  
      * 是否发布正确答案  
      */
    private boolean hasStandardAnswer() {
        return  iMeetingApp.getInstance().getCurrFastTestMgr().getStandardAnswer() != 0;
    }

    /**
     * 设置背景
     */
    private void setBackground() {
        ImageView imgView = (ImageView)m_View.findViewById(R.id.imageBkg);
        if (imgView == null) {
            return ;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int currWidth = dm.widthPixels;

        Bitmap bmOld = BitmapFactory.decodeResource(m_pIMainActivity.getActivity().getResources(), R.drawable.bg_kscy_m);
        Bitmap useBmp = null;
        if (bmOld != null) {
            int oldw = bmOld.getWidth();
            int oldh = bmOld.getHeight();
            int cutX = (oldw - currWidth) / 2;
            try {
                Bitmap bmpScale = Bitmap.createScaledBitmap(bmOld, oldw, oldh, true);
                useBmp = Bitmap.createBitmap(bmpScale, cutX, 0, currWidth, bmOld.getHeight());
                if (bmpScale != useBmp) {
                    bmpScale.recycle();
                }
            } catch (Exception e) {

            } catch (OutOfMemoryError e) {

            }
        }

        Bitmap oldBmp = (Bitmap)imgView.getTag();
        if (oldBmp != null  && oldBmp != useBmp && !oldBmp.isRecycled() ) {
            oldBmp.recycle();
        }

        if (useBmp == null) {
            imgView.setBackgroundResource(R.drawable.bg_kscy_m);
        } else {
            imgView.setBackgroundDrawable(new BitmapDrawable(useBmp));
        }
        imgView.setTag(useBmp);
    }

    /**  
      * 根据索引类型设置选项内容文字  
      */
    private String getText(int i) {

        String result = "A";
        switch (i) {
            case 0:
            result = "A";
            break;
            case 1:
            result = "B";
            break;
            case 2:
                result = "C";
                break;
            case 3:
                result = "D";
                break;
            case 4:
                result = "E";
                break;
            case 5:
                result = "F";
                break;
            case 6:
                result = "G";
                break;
        }

        return result;
    }


}

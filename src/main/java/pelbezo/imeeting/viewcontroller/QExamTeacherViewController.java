/*
 * Drives the teacher's quick-quiz panel. It has an operator view where the teacher picks a
 * question type (1 single choice, 2 multiple choice, 3 true/false), sets the option count and
 * marks a standard answer, and a result view with per-option bars while a test runs. Choices live
 * in mOptionSelected, are packed into a bit mask by getIAnswer and are passed to the FastTestMgr
 * singleton to begin a test or publish the answer. A two-second Timer and the manager both post
 * messages to m_controlHandler, which refreshes results, the time label or the layout.
 * initOnCreate and m_pExzmActivityTeacher must be set before init builds any views.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.FastTestMgr;
import pelbezo.exam.IFastTestMgr;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.QExamActivityTheacherHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * 快速测验教师端界面控制类
 * 题型: 1 单选, 2 多选, 3 判断
 */
public class QExamTeacherViewController {
    /**
     * Does no setup of its own; the root view arrives through initOnCreate and the host activity
     * through the public m_pExzmActivityTeacher field.
     */
    public QExamTeacherViewController() {

    }

    /**
     * Returns true as soon as any option entry has mChoosed equal to 1, meaning at least one
     * option is marked as the standard answer. An all-unchosen map, such as the state right after
     * initOptionSelected, gives false. showPublishOrOverBtnLayout uses this to pick which end-test
     * row to show.
     */
    public boolean isSetStandardAnswer() {
        Iterator<Map.Entry<Integer, OptionBtnSelStatus>> iter =  mOptionSelected.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            OptionBtnSelStatus val = (OptionBtnSelStatus)entry.getValue();
            if (val.mChoosed == 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the root view and builds everything under it. This must come before
     * showQExamTeacherView or any refresh, since nearly every method looks views up under m_view.
     */
    public void initOnCreate(View v) {
        m_view = v;
        init();
    }

    /**
     * Rebuilds data, views, listeners and the timer on every show, so unsaved choices in the
     * operator view return to defaults unless a running pad test restores them; then makes the
     * root visible.
     */
    public void showQExamTeacherView() {
        init();
        if (m_view.getVisibility() != View.VISIBLE) {
            m_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters here. initData registers the handler and resets counts before initView reads
     * them. initListener needs the layouts that initView inflates. startMyTimer cancels any
     * earlier timer first, so repeated calls keep a single timer running.
     */
    private void init() {
        initData();
        initView();
        initListener();
        startMyTimer();
    }

    private void initData() {
        // The manager posts its result, layout and time messages to this handler, so registering
        // it before anything else lets later callbacks reach this controller.
        FastTestMgr.getInstance().setActivityHandler(m_controlHandler);
        m_lastRefreshTick = 0;
        mCurrentOptionSingleNum = 4;
        mCurrentOptionMultiNum = 4;
        m_emCurrentType = 1;
        m_bPublishAnswer = false;
        // Puts a fresh unchosen status with empty text under each of the seven option ids. The
        // texts are filled in later by resetOptionSelected, the touch handler or
        // restoreMoptionSelected.
        initOptionSelected();
    }

    private void initOptionSelected() {
        for (int i = 0; i < option_btns_id.length; i++) {
            mOptionSelected.put(option_btns_id[i], new OptionBtnSelStatus(OptionBtnSelStatus.OptionBtnNotChoosed, ""));
        }
    }

    /**
     * Restyles one option button as chosen or not chosen, and does nothing if the id is not found
     * under the operator layout. Phone and assistant modes use the _t drawables, while the pad
     * style also changes the text colour.
     */
    private void updateOptionBtn(Integer id, int status) {
        Button t_btn = (Button)m_testOperatorLayout.findViewById(id);
        if (t_btn == null) {
            return;
        }

        if (status == OptionBtnSelStatus.OptionBtnNotChoosed) {
            if (iMeetingApp.getInstance().isAssistantMode() || iMeetingApp.getInstance().isTeacherPhoneMode()) {
                t_btn.setBackgroundResource(R.drawable.btn_kscy_selectbox_t);
            } else {
                t_btn.setTextColor(Color.parseColor("#333333"));
                t_btn.setBackgroundResource(R.drawable.btn_kscy_selectbox);
            }
        }
        else if (status == OptionBtnSelStatus.OptionBtnChoosed) {
            if (iMeetingApp.getInstance().isTeacherPadMode()) {
                t_btn.setTextColor(Color.parseColor("#ffffff"));
                t_btn.setBackgroundResource(R.drawable.btn_kscy_selectbox_sel);
            } else {
                t_btn.setBackgroundResource(R.drawable.btn_kscy_selectbox_t_sel);
            }
        }
    }

    /**
     * Clears every selection and restyles every button, then sets option texts for the current
     * type. Types 1 and 2 get letters A to G. Type 3 gets 对 and 错 on the first two entries and
     * empty text on the rest. Any other type value leaves the texts as they were.
     */
    private void resetOptionSelected() {
        for (int i = 0; i < option_btns_id.length; i++) {
            mOptionSelected.get(option_btns_id[i]).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
            updateOptionBtn(option_btns_id[i], OptionBtnSelStatus.OptionBtnNotChoosed);
        }

        switch (m_emCurrentType) {
            case 1:
            case 2:
                for (int i = 0; i < option_btns_id.length; i++) {
                    mOptionSelected.get(option_btns_id[i]).mText = titles[i];
                }
                break;
            case 3:
                mOptionSelected.get(option_btns_id[0]).mText = "对";
                mOptionSelected.get(option_btns_id[1]).mText = "错";
                for (int i = 2; i < option_btns_id.length; i++) {
                    mOptionSelected.get(option_btns_id[i]).mText = "";
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates both the operator and result layouts into the content box on each call, removing
     * whatever an earlier call added. The result layout stays hidden until
     * switchOperatorResultLayout decides which view to show. Returns early while the activity or
     * the root view is unset.
     */
    private void initView() {
        if (m_pExzmActivityTeacher == null) {
            return;
        }
        if (m_view == null) {
            return;
        }
        // Single choice is the default; checkFastTestIsDoingForTeacherPadMode below may overwrite
        // it with the running test's type.
        m_emCurrentType = 1;
        m_testContentBox = (LinearLayout)m_view.findViewById(R.id.fast_test_content_box);
        m_testContentBox.removeAllViews();
        LayoutInflater inflater = m_pExzmActivityTeacher.getLayoutInflater();

        m_testOperatorLayout = inflater.inflate(R.layout.fast_test_teacher_opeartor, m_testContentBox, false);
        m_testContentBox.addView(m_testOperatorLayout);
        m_testResultLayout = inflater.inflate(R.layout.fast_test_teacher_result, m_testContentBox, false);
        m_testContentBox.addView(m_testResultLayout);
        m_testResultLayout.setVisibility(View.GONE);

        // These steps run in a fixed order. Bars and combination buttons must exist before the
        // layout switch refreshes them. A type and option count restored from a running test must
        // be in place before the type pickers and option rows are styled.
        initHistogram();
        initCombinBtns();
        checkFastTestIsDoingForTeacherPadMode();
        switchOperatorResultLayout();
        updateChooseAllBtn();
        updateOptionLayout();

        // adjustLayoutForPhone acts only in phone mode and otherwise sets a white background. The
        // assistant branch applies the same dark-panel layout and then recolours both scroll
        // views.
        adjustLayoutForPhone();
        if (iMeetingApp.getInstance().isAssistantMode()) {
            adjustLayoutForAssisMode();
            ScrollView t_scrollView = (ScrollView)m_testContentBox.findViewById(R.id.fast_test_opeartor_scroll);
            t_scrollView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_assistant_tab_bg));
            t_scrollView = (ScrollView)m_testContentBox.findViewById(R.id.fast_test_result_scroll);
            t_scrollView.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_assistant_tab_bg));
        }
    }

    /**
     * In pad mode, when a test in exam mode is already running, pulls the running test's type,
     * option count, published flag and standard answer back from FastTestMgr, so a reopened panel
     * shows the live test. The stored answer string is parsed only when it is non-empty.
     * Afterwards the document toolbar is refreshed with state 1.
     */
    private void checkFastTestIsDoingForTeacherPadMode() {
        if (iMeetingApp.getInstance().isTeacherPadMode() && FastTestMgr.getInstance().isTesting() && FastTestMgr.getInstance().isExamMode()) {
            m_bPublishAnswer = FastTestMgr.getInstance().isHasPublishAnswer();
            this.onResetTypeAndOptionNum(FastTestMgr.getInstance().m_emCurrentType, FastTestMgr.getInstance().getIOption());
            String str = FastTestMgr.getInstance().getmStrStandardAnswer();
            if (str != null && !str.isEmpty()) {
                this.onRestoreMoptionSelected(str, FastTestMgr.getInstance().m_emCurrentType);
            }
            iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().refreshDocToolBarUI(1);
        }
    }

    /**
     * Fills each of the seven bar slots with a freshly inflated histogram row, colouring row i
     * with color[i]. It then builds one extra row for the combined multi-choice result using
     * color[4]. Each slot is cleared first, so repeated init calls leave exactly one row per slot.
     */
    private void initHistogram() {
        LayoutInflater inflater = m_pExzmActivityTeacher.getLayoutInflater();
        // One colour per option bar; the indexes must stay aligned with histograms_id.
        int[] color = new int[] {
                Color.parseColor("#5fb8f5"),
                Color.parseColor("#3dc5c5"),
                Color.parseColor("#b7dd70"),
                Color.parseColor("#e4d378"),
                Color.parseColor("#f9b14b"),
                Color.parseColor("#fc994e"),
                Color.parseColor("#ff82b1")
        };
        for (int i = 0; i < histograms_id.length; i++) {
            LinearLayout linearLayout = (LinearLayout)m_testResultLayout.findViewById(histograms_id[i]);
            RelativeLayout histogram = (RelativeLayout)inflater.inflate(R.layout.fast_test_teacher_histogram, linearLayout, false);
            View optionRect = histogram.findViewById(R.id.option_rect);
            optionRect.setBackgroundColor(color[i]);
            linearLayout.removeAllViews();
            linearLayout.addView(histogram);
        }

        LinearLayout linearLayout = (LinearLayout)m_testResultLayout.findViewById(R.id.test_combin_rankline);
        RelativeLayout histogram = (RelativeLayout)inflater.inflate(R.layout.fast_test_teacher_histogram, linearLayout, false);
        View optionRect = histogram.findViewById(R.id.option_rect);
        optionRect.setBackgroundColor(color[4]);
        linearLayout.removeAllViews();
        linearLayout.addView(histogram);
    }

    /**
     * The seven combination buttons are static, so each is created once (when null and an activity
     * exists) and then restyled and reattached on every call. A button still attached to an
     * earlier box is detached by clearing that old parent. A view can have only one parent, so
     * addView would throw otherwise.
     */
    private void initCombinBtns() {
        for (int i = 0; i < combination_bts.length; ++i) {
            if (combination_bts[i] == null && m_pExzmActivityTeacher != null) {
                combination_bts[i] = new Button(m_pExzmActivityTeacher);
            }
            if (combination_bts[i] != null) {
                combination_bts[i].setTextSize(16);
                combination_bts[i].setTextColor(Color.parseColor("#333333"));
                combination_bts[i].setBackgroundResource(R.drawable.btn_kscy_selectround);
                combination_bts[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                combination_bts[i].setText(titles[i]);
                combination_bts[i].setPadding(0, 0, 0, 0);
                LinearLayout box = (LinearLayout)m_testResultLayout.findViewById(combination_bts_id_box[i]);
                box.removeAllViews();
                if (combination_bts[i].getParent() != null) {
                    ((LinearLayout)combination_bts[i].getParent()).removeAllViews();
                }
                box.addView(combination_bts[i]);
            }
        }
    }

    /**
     * Action buttons get click listeners; type pickers, combination buttons and option buttons get
     * touch listeners. Every id passed to setListener must exist under the given view, because
     * setOnClickListener is called on the lookup result without a null check.
     */
    private void initListener() {
        setListener(m_view, R.id.closetbtn);
        setListener(m_testOperatorLayout, R.id.undotest_btn);
        setListener(m_testOperatorLayout, R.id.dotest_btn);
        setListener(m_testOperatorLayout, R.id.option_btn5);
        setListener(m_testOperatorLayout, R.id.del_btn6);
        setListener(m_testOperatorLayout, R.id.del_btn7);
        setListener(m_testOperatorLayout, R.id.del_btn8);
        setListener(m_testOperatorLayout, R.id.operator_cancel_btn);

        setListener(m_testResultLayout, R.id.overtest_btn);
        setListener(m_testResultLayout, R.id.assistant_exam_pad_publish_btn);
        setListener(m_testResultLayout, R.id.answer_overtest_btn2);
        setListener(m_view, R.id.dotest_btn2);
        setListener(m_view, R.id.overtest_btn2);
        setListener(m_view, R.id.overtest_btn2_origin);
        setListener(m_view, R.id.assistant_exam_publish_btn);//助教模式下公布答案

        setChooseBtnTouchListener(m_testOperatorLayout, R.id.singlechosebtn);
        setChooseBtnTouchListener(m_testOperatorLayout, R.id.mulchosebtn);
        setChooseBtnTouchListener(m_testOperatorLayout, R.id.truefalsebtn);
        // These array entries are passed directly and must be non-null. That holds once
        // initCombinBtns has run with an activity set.
        setChooseBtnTouchListener(combination_bts[0]);
        setChooseBtnTouchListener(combination_bts[1]);
        setChooseBtnTouchListener(combination_bts[2]);
        setChooseBtnTouchListener(combination_bts[3]);
        setChooseBtnTouchListener(combination_bts[4]);
        setChooseBtnTouchListener(combination_bts[5]);
        setChooseBtnTouchListener(combination_bts[6]);
        for (int i = 0; i < option_btns_id.length; i++) {
            setChooseBtnTouchListener(m_testOperatorLayout, option_btns_id[i]);
        }
    }

    /**
     * Ids not found in the layout are skipped silently.
     */
    private void setChooseBtnTouchListener(View v, int id) {
        Button btn = (Button)v.findViewById(id);
        if (btn != null) {
            setChooseBtnTouchListener(btn);
        }
    }

    /**
     * Acts on ACTION_DOWN and returns true for every event, consuming the whole gesture, so these
     * buttons never reach click handling. Type pickers reset all selections and redraw.
     * Combination button k toggles entry k of the manager's m_CombinBtnSelect, when that many
     * entries exist, and recomputes the combined result. Option buttons follow the current type's
     * rules.
     */
    private void setChooseBtnTouchListener(Button btn) {
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Switching type discards the selections, because option texts and counts
                    // differ between types.
                    if (v.getId() == R.id.singlechosebtn) {
                        m_emCurrentType = 1;
                        resetOptionSelected();
                        updateChooseAllBtn();
                        updateOptionLayout();
                    } else if (v.getId() == R.id.mulchosebtn) {
                        m_emCurrentType = 2;
                        resetOptionSelected();
                        updateChooseAllBtn();
                        updateOptionLayout();
                    } else if (v.getId() == R.id.truefalsebtn) {
                        m_emCurrentType = 3;
                        resetOptionSelected();
                        updateChooseAllBtn();
                        updateOptionLayout();
                    } else if (v == combination_bts[0]) {
                        if (0 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(0).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[1]) {
                        if (1 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(1).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[2]) {
                        if (2 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(2).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[3]) {
                        if (3 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(3).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[4]) {
                        if (4 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(4).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[5]) {
                        if (5 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(5).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (v == combination_bts[6]) {
                        if (6 < FastTestMgr.getInstance().m_CombinBtnSelect.size()) {
                            FastTestMgr.getInstance().m_CombinBtnSelect.get(6).changeSel();
                        }
                        FastTestMgr.getInstance().refreshCombinResult();
                        updateCombinResult();
                    } else if (m_emCurrentType == 1) {
                        for (int i = 0; i < option_btns_id.length; i++) {
                            mOptionSelected.get(option_btns_id[i]).mText = titles[i];
                            if (v.getId() == option_btns_id[i]) {
                                mOptionSelected.get(option_btns_id[i]).mChoosed ^= 1;
                                updateOptionBtn(option_btns_id[i], mOptionSelected.get(option_btns_id[i]).mChoosed);
                            }
                        }

                        for (int i = 0; i < option_btns_id.length; i++) {
                            if (v.getId() != option_btns_id[i]) {
                                mOptionSelected.get(option_btns_id[i]).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
                                updateOptionBtn(option_btns_id[i], OptionBtnSelStatus.OptionBtnNotChoosed);
                            }
                        }
                    } else if (m_emCurrentType == 2) {
                        for (int i = 0; i < option_btns_id.length; i++) {
                            mOptionSelected.get(option_btns_id[i]).mText = titles[i];
                            if (v.getId() == option_btns_id[i]) {
                                mOptionSelected.get(option_btns_id[i]).mChoosed ^= 1;
                                updateOptionBtn(option_btns_id[i], mOptionSelected.get(option_btns_id[i]).mChoosed);
                            }
                        }
                    } else if (m_emCurrentType == 3) {
                        for (int i = 0; i < 2; i++) {
                            if (v.getId() == option_btns_id[i]) {
                                mOptionSelected.get(option_btns_id[i]).mChoosed ^= 1;
                                updateOptionBtn(option_btns_id[i], mOptionSelected.get(option_btns_id[i]).mChoosed);
                            }
                        }
                        mOptionSelected.get(option_btns_id[0]).mText = "对";
                        mOptionSelected.get(option_btns_id[1]).mText = "错";

                        for (int i = 0; i < option_btns_id.length; i++) {
                            if (v.getId() != option_btns_id[i]) {
                                mOptionSelected.get(option_btns_id[i]).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
                                updateOptionBtn(option_btns_id[i], OptionBtnSelStatus.OptionBtnNotChoosed);
                            }
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Attaches one click listener per button, which dispatches on the clicked view's id. If the id
     * is missing under the view passed in, findViewById returns null and this call throws.
     */
    private void setListener(View v, int id) {
        v.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.closetbtn) {
                    // The manager's chosen data is cleared only when no test is running, so
                    // closing during a test keeps its data.
                    if (!FastTestMgr.getInstance().isTesting()) {
                        //清除数据
                        FastTestMgr.getInstance().clearChoseData();
                    }
                    doExit();
                } else if (v.getId() == R.id.undotest_btn) {
                    if (!FastTestMgr.getInstance().isTesting()) {
                        FastTestMgr.getInstance().clearChoseData();
                    }
                    doExit();
                } else if (v.getId() == R.id.del_btn6 || v.getId() == R.id.del_btn7 || v.getId() == R.id.del_btn8) {
                    if (m_emCurrentType == 1) {
                        if (mCurrentOptionSingleNum > 4) {
                            --mCurrentOptionSingleNum;
                        }
                    } else if (m_emCurrentType == 2) {
                        if (mCurrentOptionMultiNum > 4) {
                            --mCurrentOptionMultiNum;
                        }
                    }
                    if (v.getId() == R.id.del_btn6) {
                        updateOptionBtn(R.id.option_btn6, OptionBtnSelStatus.OptionBtnNotChoosed);
                        mOptionSelected.get(R.id.option_btn6).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
                    } else if (v.getId() == R.id.del_btn7) {
                        updateOptionBtn(R.id.option_btn7, OptionBtnSelStatus.OptionBtnNotChoosed);
                        mOptionSelected.get(R.id.option_btn7).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
                    } else if (v.getId() == R.id.del_btn8) {
                        updateOptionBtn(R.id.option_btn8, OptionBtnSelStatus.OptionBtnNotChoosed);
                        mOptionSelected.get(R.id.option_btn8).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
                    }
                    updateOptionLayout();
                } else if (v.getId() == R.id.option_btn5) {
                    if (m_emCurrentType == 1) {
                        if (mCurrentOptionSingleNum < 7) {
                            ++mCurrentOptionSingleNum;
                        }
                    } else if (m_emCurrentType == 2) {
                        if (mCurrentOptionMultiNum < 7) {
                            ++mCurrentOptionMultiNum;
                        }
                    }
                    updateOptionLayout();
                } else if (v.getId() == R.id.dotest_btn || v.getId() == R.id.dotest_btn2) {//打开快速测验
                    // Both start buttons must be HoverButton instances, since the cast throws
                    // otherwise. checkCanClick decides whether this click may start a test.
                    if (!((HoverButton)v).checkCanClick()) {
                        return;
                    }
                    onBnClickedBeginTest();
                } else if (v.getId() == R.id.overtest_btn || v.getId() == R.id.overtest_btn2 || v.getId() == R.id.overtest_btn2_origin || v.getId() == R.id.answer_overtest_btn2) {
                    onBnClickedEndTest();
                    doExit();
                } else if (v.getId() == R.id.assistant_exam_publish_btn || v.getId() == R.id.assistant_exam_pad_publish_btn) {
                    // The answer is published at most once per test. m_bPublishAnswer is set by
                    // onBtnClickedPublishAnswer and cleared by onFinishEndTest or by
                    // restoreBPublishAnswer with 0.
                    if (m_bPublishAnswer == true) {
                        return;
                    }
                    onBtnClickedPublishAnswer();
                }
                else if (v.getId() == R.id.operator_cancel_btn) {
                    // Needs the main activity, its teacher tab controller and the host activity;
                    // if any is missing, cancel does nothing. Both orientations hide the soft
                    // keyboard first. Portrait then calls forceUpDownBtn(false) and landscape
                    // calls onButtonViewClicked.
                    if (iMeetingApp.getInstance().getIMainActivity() == null){
                        return;
                    }
                    if (iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController() == null){
                        return;
                    }
                    if (m_pExzmActivityTeacher == null){
                        return;
                    }
                    int orientation = m_pExzmActivityTeacher.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        iMeetingApp.getInstance().getIMainActivity().hideSoftInput();
                        iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController().forceUpDownBtn(false);
                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        iMeetingApp.getInstance().getIMainActivity().hideSoftInput();
                        iMeetingApp.getInstance().getIMainActivity().onButtonViewClicked();
                    }


                    // Cancelling returns the current type's option count to the default of four.
                    if (m_emCurrentType == 1) {
                        mCurrentOptionSingleNum = 4;
                    } else if (m_emCurrentType == 2) {
                        mCurrentOptionMultiNum = 4;
                    }
                    updateOptionLayout();
                }
            }
        });
    }

    /**
     * Assistant-mode layout: hides the bar, darkens the root and gives the content box weight 1
     * with match-parent size. It then resizes the operator and result sub-views through
     * adjustOperatorLayout and adjustResultLayout.
     */
    private void adjustLayoutForAssisMode() {
        if (m_view == null){
            return;
        }
        if (iMeetingApp.getInstance().isAssistantMode()) {
            RelativeLayout bar = (RelativeLayout)m_view.findViewById(R.id.fast_test_bar);
            if (bar.getVisibility() != View.GONE) {
                bar.setVisibility(View.GONE);
            }
            m_view.setBackgroundColor(Color.parseColor("#262a28"));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_testContentBox.getLayoutParams();
            params.weight = 1.0f;
            VPUtils.setViewSize(params, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            m_testContentBox.setLayoutParams(params);
            adjustOperatorLayout();
            adjustResultLayout();
        }
    }

    /**
     * Makes the same adjustments as the assistant version but keys on teacher phone mode; every
     * other mode only gets a white background.
     */
    private void adjustLayoutForPhone() {
        if (m_view == null){
            return;
        }
        if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
            RelativeLayout bar = (RelativeLayout)m_view.findViewById(R.id.fast_test_bar);
            if (bar.getVisibility() != View.GONE) {
                bar.setVisibility(View.GONE);
            }
            m_view.setBackgroundColor(Color.parseColor("#262a28"));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)m_testContentBox.getLayoutParams();
            params.weight = 1.0f;
            VPUtils.setViewSize(params, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            m_testContentBox.setLayoutParams(params);
            adjustOperatorLayout();
            adjustResultLayout();
        }
        else {
            m_view.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * In phone mode, moves the sixth and seventh combination buttons (indexes 5 and 6) between
     * their normal boxes and a second-row layout. The second row is used when in full screen or
     * when the root is narrower than 370dp; a width of 0 counts as wide. It is made visible only
     * for multiple choice with more than five options. Margins are tighter in full screen.
     */
    public void switchFullScreenForPhone(boolean fullScreen) {
        if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
            if (m_testResultLayout != null) {
                View fullScreenLayout = m_testResultLayout.findViewById(R.id.custom_btns_layout2);

                LinearLayout btn_box6 = (LinearLayout)m_testResultLayout.findViewById(R.id.mul_combination_btn6_box);
                LinearLayout fullscreen_btn_box6 = (LinearLayout)m_testResultLayout.findViewById(R.id.mul_combination_btn6_2_box);
                LinearLayout btn_box7 = (LinearLayout)m_testResultLayout.findViewById(R.id.mul_combination_btn7_box);
                LinearLayout fullscreen_btn_box7 = (LinearLayout)m_testResultLayout.findViewById(R.id.mul_combination_btn7_2_box);
                // All four boxes are emptied first, so each of the two buttons ends up in exactly
                // one box.
                btn_box6.removeAllViews();
                fullscreen_btn_box6.removeAllViews();
                btn_box7.removeAllViews();
                fullscreen_btn_box7.removeAllViews();

                int maxSize = m_view.getWidth();
                boolean bScreenHalf = true;
                if (maxSize != 0 && maxSize < VPUtils.dip2px(370)) {
                    bScreenHalf = false;
                }

                if (fullScreen || !bScreenHalf) {
                    boolean needShow = false;
                    if (m_emCurrentType == 2 && mCurrentOptionMultiNum > 5) {
                        needShow = true;
                    }
                    if (needShow) {
                        if (fullScreenLayout.getVisibility() != View.VISIBLE) {
                            fullScreenLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (fullScreenLayout.getVisibility() != View.GONE) {
                            fullScreenLayout.setVisibility(View.GONE);
                        }
                    }

                    fullscreen_btn_box6.addView(combination_bts[5]);
                    fullscreen_btn_box7.addView(combination_bts[6]);
                }
                else {
                    if (fullScreenLayout.getVisibility() != View.GONE) {
                        fullScreenLayout.setVisibility(View.GONE);
                    }

                    btn_box6.addView(combination_bts[5]);
                    btn_box7.addView(combination_bts[6]);
                }

                if (fullScreen) {
                    setLayoutMarge(R.id.custom_btns_layout, 0.0f, VPUtils.dip2px(10.0f), 0.0f, 0.0f);
                    setLayoutMarge(R.id.test_combin_rankline, VPUtils.dip2px(15.0f), VPUtils.dip2px(5.0f), 0.0f, 0.0f);
                }
                else {
                    setLayoutMarge(R.id.custom_btns_layout, 0.0f, VPUtils.dip2px(15.0f), 0.0f, 0.0f);
                    setLayoutMarge(R.id.test_combin_rankline, VPUtils.dip2px(15.0f), VPUtils.dip2px(10.0f), 0.0f, 0.0f);
                }
            }
        }
    }

    /**
     * Phone and assistant operator layout: hides the cancel row, the divider and the inline start
     * row, since those modes show dotest_btn2_layout instead. Sets 15dp insets and sizes each type
     * picker 75dp wide with 15dp gaps after the first. Narrows all seven option blocks and the add
     * block.
     */
    private void adjustOperatorLayout() {
        View operatorCancelLayout = m_testOperatorLayout.findViewById(R.id.operator_cancel_btn_layout);
        operatorCancelLayout.setVisibility(View.GONE);

        setLayoutMarge(R.id.text_tip, VPUtils.dip2px(15.0f), VPUtils.dip2px(15.0f), 0.0f, 0.0f);
        setLayoutMarge(R.id.choose_type_layout, VPUtils.dip2px(15.0f), VPUtils.dip2px(10.0f), 0.0f, 0.0f);
        View layout = m_testOperatorLayout.findViewById(R.id.layout1);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        VPUtils.setViewSize(params, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int ids[] = {R.id.singlechosebtn, R.id.mulchosebtn, R.id.truefalsebtn};
        for (int i = 0; i < ids.length; i++) {
            Button t_btn = (Button)m_testOperatorLayout.findViewById(ids[i]);
            ViewGroup.LayoutParams params_temp = t_btn.getLayoutParams();
            VPUtils.setViewSize(params_temp, VPUtils.dip2px(75.0f), 0.0f);
            if (i != 0) {
                VPUtils.setViewMarge(params_temp, VPUtils.dip2px(15.0f), 0.0f, 0.0f, 0.0f);
            }
        }

        setLayoutMarge(R.id.text_tip2_layout, VPUtils.dip2px(15.0f), VPUtils.dip2px(30.0f), 0.0f, 0.0f);
        RelativeLayout optionLayout = (RelativeLayout)m_view.findViewById(R.id.test_option_layout);
        optionLayout.setPadding((int)VPUtils.dip2px(15.0f), 0, 0, 0);
        // Runs over all seven slots. Indexes 0 to 3 pass a delete id of 0, which adjustOperatorBtn
        // treats as having no delete button.
        for (int i = 0; i < 7; i++) {
            adjustOperatorBtn(views_id[i], option_btns_id[i], del_btns_id[i]);
        }
        adjustOperatorBtn(R.id.option_btn_block5, R.id.option_btn5, 0);

        View line = m_testOperatorLayout.findViewById(R.id.line);
        if (line.getVisibility() != View.GONE) {
            line.setVisibility(View.GONE);
        }
        View dotestLayout = m_testOperatorLayout.findViewById(R.id.dotest_layout);
        if (dotestLayout.getVisibility() != View.GONE) {
            dotestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Restyles the result view for phone and assistant modes: the title, the empty-result tip, the
     * bars and the combination area. Hides the divider and both pad-style end rows, since these
     * modes use the overtest_btn2 layouts.
     */
    private void adjustResultLayout() {
        TextView title = (TextView)m_view.findViewById(R.id.test_result_tip1);
        title.setTextColor(Color.parseColor("#666666"));
        title.setTextSize(16.0f);
        VPUtils.setViewMarge(title.getLayoutParams(), VPUtils.dip2px(15.0f), VPUtils.dip2px(15.0f), 0, 0);

        TextView textview = (TextView)m_testResultLayout.findViewById(R.id.mulchoose_no_result_tip);
        textview.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_l));
        setLayoutMarge(R.id.mulchoose_no_result_tip, 0.0f, VPUtils.dip2px(20.0f), 0.0f, 0.0f);

        adjustHistogramlayout();
        adjustMulCombinationLayout();

        View line = m_testResultLayout.findViewById(R.id.line);
        if (line.getVisibility() != View.GONE) {
            line.setVisibility(View.GONE);
        }
        View layout = m_testResultLayout.findViewById(R.id.overtest_btn1_layout);
        if (layout.getVisibility() != View.GONE) {
            layout.setVisibility(View.GONE);
        }
        layout = m_testResultLayout.findViewById(R.id.answer_overtest_btn1_layout);
        if (layout.getVisibility() != View.GONE) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the seven bar rows gets 20dp height with width 0, and only the first gets a left
     * margin. The text lookups need the histogram row that initHistogram put in each slot, or they
     * return null.
     */
    private void adjustHistogramlayout() {
        for (int i = 0; i < 7; i++) {
            LinearLayout linearLayout = (LinearLayout)m_testResultLayout.findViewById(histograms_id[i]);
            ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
            VPUtils.setViewSize(params, 0.0f, VPUtils.dip2px(20.0f));
            if (i == 0) {
                VPUtils.setViewMarge(params, VPUtils.dip2px(15.0f), 0.0f, 0.0f, 0.0f);
            }
            linearLayout.setLayoutParams(params);

            TextView optionText = (TextView)linearLayout.findViewById(R.id.option_text);
            optionText.setTextSize(18.0f);
            optionText.setTextColor(Color.parseColor("#ffffff"));
            VPUtils.setViewMarge(optionText, 0.0f, VPUtils.dip2px(-2.0f), 0.0f, 0.0f);

            TextView optionBlank = (TextView)linearLayout.findViewById(R.id.option_blank);
            optionBlank.setTextSize(18.0f);

            TextView ratioText = (TextView)linearLayout.findViewById(R.id.ratio_text);
            ratioText.setTextSize(12.0f);
            ratioText.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Styles the multi-choice combination area. The gap before each combination box is 10dp, or
     * 6dp when the shorter screen side is at most 360dp. For example, a phone 360dp wide gets 6dp
     * gaps.
     */
    private void adjustMulCombinationLayout() {
        View layout = m_testResultLayout.findViewById(R.id.mul_combination_layout);

        setLayoutMarge(R.id.custom_btns_layout, 0.0f, VPUtils.dip2px(15.0f), 0.0f, 0.0f);
        View line = layout.findViewById(R.id.mul_line);
        line.setBackgroundColor(Color.parseColor("#444444"));
        ViewGroup.LayoutParams params = line.getLayoutParams();
        VPUtils.setViewSize(params, ViewGroup.LayoutParams.MATCH_PARENT, 0.0f);
        VPUtils.setViewMarge(params, VPUtils.dip2px(15.0f), 0.0f, VPUtils.dip2px(15.0f), 0.0f);
        line.setLayoutParams(params);

        TextView customTipText = (TextView)layout.findViewById(R.id.custom_tip_text);
        customTipText.setTextColor(Color.parseColor("#666666"));
        setLayoutMarge(R.id.custom_tip_text, VPUtils.dip2px(15.0f), 0.0f, 0.0f, 0.0f);
        TextView customTipText2 = (TextView)layout.findViewById(R.id.custom_tip_text2);
        customTipText2.setTextColor(Color.parseColor("#666666"));
        setLayoutMarge(R.id.custom_tip_text2, VPUtils.dip2px(15.0f), 0.0f, 0.0f, 0.0f);

        int[] screen = VPUtils.getScreenSize(m_pExzmActivityTeacher);
        int maxSize = Math.min(screen[0], screen[1]);
        float margin = VPUtils.dip2px(10);
        if (maxSize <= VPUtils.dip2px(360)) {
            margin = VPUtils.dip2px(6);
        }
        for (int i = 0; i < combination_bts_id_box.length; i++) {
            combination_bts[i].setTextColor(Color.parseColor("#ffffff"));
            setLayoutMarge(combination_bts_id_box[i], margin, 0.0f, 0.0f, 0.0f);
        }
        setLayoutMarge(R.id.mul_combination_btn6_2_box, VPUtils.dip2px(10.0f), 0.0f, 0.0f, 0.0f);
        setLayoutMarge(R.id.mul_combination_btn7_2_box, VPUtils.dip2px(10.0f), 0.0f, 0.0f, 0.0f);


        setLayoutMarge(R.id.test_combin_rankline, VPUtils.dip2px(15.0f), VPUtils.dip2px(15.0f), 0.0f, 0.0f);
        View rankLine = m_testResultLayout.findViewById(R.id.test_combin_rankline);
        VPUtils.setViewSize(rankLine, 0.0f, VPUtils.dip2px(20.0f));

        TextView combinTip = (TextView)layout.findViewById(R.id.combin_tip);
        combinTip.setTextColor(Color.parseColor("#555555"));
        TextView optionText = (TextView)layout.findViewById(R.id.option_text);
        optionText.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_l));

        View comTextNoOneChoose = layout.findViewById(R.id.combinTipNoOneChoose);
        VPUtils.setViewMarge(comTextNoOneChoose, VPUtils.dip2px(15.0f), VPUtils.dip2px(1.0f), 0, 0);
        TextView combinTipNoOneChoose = (TextView)layout.findViewById(R.id.combinTipNoOneChoose);
        combinTipNoOneChoose.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_l));
    }

    /**
     * Resolves the id under m_view rather than a sub-layout, applies the margins through VPUtils
     * and reassigns the params so the new values take effect on the next layout.
     */
    private void setLayoutMarge(int id, float left, float top, float right, float bottom) {
        View v = m_view.findViewById(id);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        VPUtils.setViewMarge(params, left, top, right, bottom);
        v.setLayoutParams(params);
    }

    /**
     * Size counterpart of setLayoutMarge; it also resolves the id under m_view.
     */
    private void setLayoutSize(int id, float width, float height) {
        View v = m_view.findViewById(id);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        VPUtils.setViewSize(params, width, height);
        v.setLayoutParams(params);
    }

    /**
     * Fixes a block at 60dp wide and its button at 45dp. The add block gets the phone add
     * drawable. Option buttons get the unchosen phone drawable with white 14sp text. A delBtnID of
     * 0 means the slot has no delete button to resize.
     */
    private void adjustOperatorBtn(int blockID, int btnID, int delBtnID) {
        RelativeLayout layout = (RelativeLayout)m_view.findViewById(blockID);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = (int)VPUtils.dip2px(60.0f);
        layout.setLayoutParams(params);
        Button btn = (Button)m_view.findViewById(btnID);
        ViewGroup.LayoutParams params2 = btn.getLayoutParams();
        params2.width = (int)VPUtils.dip2px(45.0f);
        btn.setLayoutParams(params2);
        if (blockID == R.id.option_btn_block5) {
            btn.setBackgroundResource(R.drawable.bg_btn_kscy_add_t);
        } else {
            btn.setBackgroundResource(R.drawable.btn_kscy_selectbox_t);
            btn.setTextColor(Color.parseColor("#ffffff"));
            btn.setTextSize(14.0f);
        }

        if (delBtnID != 0) {
            ImageButton delBtn = (ImageButton)m_view.findViewById(delBtnID);
            ViewGroup.LayoutParams params3 = delBtn.getLayoutParams();
            params3.width = (int)VPUtils.dip2px(38.0f);
            delBtn.setLayoutParams(params3);
        }
    }

    /**
     * Highlights the picker whose entry in types matches m_emCurrentType and styles the other two
     * as unselected. Phone and assistant modes use the _t drawables; other modes use the pad
     * drawables.
     */
    private void updateChooseAllBtn() {
        int ids[] = {R.id.singlechosebtn, R.id.mulchosebtn, R.id.truefalsebtn};
        int types[] = {1, 2, 3};
        for (int i = 0; i < ids.length; i++) {
            Button t_btn = (Button)m_testOperatorLayout.findViewById(ids[i]);
            if (m_emCurrentType == types[i]) {
                if (iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode()) {
                    t_btn.setTextColor(Color.parseColor("#ffffff"));
                    t_btn.setBackgroundResource(R.drawable.btn_kscy_selectbox_t_sel);
                } else {
                    t_btn.setTextColor(Color.parseColor("#ffffff"));
                    t_btn.setBackgroundResource(R.drawable.btn_kscy_selectbox_sel);
                }
            } else {
                if (iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode()) {
                    t_btn.setTextColor(Color.parseColor("#ffffff"));
                    t_btn.setBackgroundResource(R.drawable.btn_kscy_selectbox_t);
                } else {
                    t_btn.setTextColor(Color.parseColor("#333333"));
                    t_btn.setBackgroundResource(R.drawable.btn_kscy_selectbox);
                }
            }
        }
    }

    /**
     * Shows the stored count for single or multiple choice and always two for true/false. The two
     * counts are kept apart, so switching type brings back each type's own count.
     */
    private void updateOptionLayout() {
        if (m_emCurrentType == 1) {
            showOptionBtns(mCurrentOptionSingleNum);
        } else if (m_emCurrentType == 2) {
            showOptionBtns(mCurrentOptionMultiNum);
        } else if (m_emCurrentType == 3) {
            showOptionBtns(2);
        }
    }

    /**
     * Shows the first showNum option blocks, at most seven, and hides the rest. The add button is
     * disabled with a greyed drawable at seven options and re-enabled below that, and is touched
     * only when its state changes. For true/false the add block is hidden and the first two
     * buttons show 对/错 on pad, or empty text beside icons in phone and assistant modes.
     */
    private void showOptionBtns(int num) {
        Button[] btns = new Button[7];
        View leftImg = m_testOperatorLayout.findViewById(R.id.option_btn1_img);
        View rightImg = m_testOperatorLayout.findViewById(R.id.option_btn2_img);

        int showNum = num;
        if (m_emCurrentType == 3) {
            showNum = 2;
        }

        // 显示
        for (int i = 0; i < showNum && i < 7; i++) {
            View v = m_testOperatorLayout.findViewById(views_id[i]);
            btns[i] = (Button)m_testOperatorLayout.findViewById(option_btns_id[i]);
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
        }

        // 隐藏
        for (int i = showNum; i < 7; i++) {
            View v = m_testOperatorLayout.findViewById(views_id[i]);
            btns[i] = (Button)m_testOperatorLayout.findViewById(option_btns_id[i]);
            if (v.getVisibility() != View.GONE) {
                v.setVisibility(View.GONE);
            }
        }

        View btnBlock5 = m_testOperatorLayout.findViewById(R.id.option_btn_block5);
        View btn5 = m_testOperatorLayout.findViewById(R.id.option_btn5);
        if (num == 7) {
            if (btn5.isEnabled()) {
                btn5.setEnabled(false);
                if (iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode()) {
                    btn5.setBackgroundResource(R.drawable.btn_kscy_add_t_disable);
                } else {
                    btn5.setBackgroundResource(R.drawable.btn_kscy_add_disable);
                }
            }
        } else {
            if (!btn5.isEnabled()) {
                btn5.setEnabled(true);
                if (iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode()) {
                    btn5.setBackgroundResource(R.drawable.bg_btn_kscy_add_t);
                } else {
                    btn5.setBackgroundResource(R.drawable.bg_btn_kscy_add);
                }
            }
        }

        if (m_emCurrentType == 3) {
            if (iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode()) {
                if (leftImg.getVisibility() != View.VISIBLE) {
                    leftImg.setVisibility(View.VISIBLE);
                }
                if (rightImg.getVisibility() != View.VISIBLE) {
                    rightImg.setVisibility(View.VISIBLE);
                }
                btns[0].setText("");
                btns[1].setText("");
            } else {
                if (leftImg.getVisibility() != View.GONE) {
                    leftImg.setVisibility(View.GONE);
                }
                if (rightImg.getVisibility() != View.GONE) {
                    rightImg.setVisibility(View.GONE);
                }
                btns[0].setText("对");
                btns[1].setText("错");
            }

            // 判断题，没有添加按钮
            if (btnBlock5.getVisibility() != View.GONE) {
                btnBlock5.setVisibility(View.GONE);
            }

        } else {
            if (leftImg.getVisibility() != View.GONE) {
                leftImg.setVisibility(View.GONE);
            }
            if (rightImg.getVisibility() != View.GONE) {
                rightImg.setVisibility(View.GONE);
            }

            // Option buttons get their letters, and every delete button from index 4 up to num - 1
            // is hidden. Then only the last option's delete button is shown, when there are at
            // least five options. For example, num 6 shows del_btns_id[5], the delete button for
            // option F.
            for (int i = 0; i < num && i < 7; i++) {
                btns[i].setText(titles[i]);
                // 先隐藏删除按钮
                if (i >= 4) {
                    View v = m_testOperatorLayout.findViewById(del_btns_id[i]);
                    if (v.getVisibility() != View.GONE) {
                        v.setVisibility(View.GONE);
                    }
                }
            }

            // 显示最后一个选项的删除按钮
            if (num >= 5) {
                View v = m_testOperatorLayout.findViewById(del_btns_id[num - 1]);
                if (v.getVisibility() != View.VISIBLE) {
                    v.setVisibility(View.VISIBLE);
                }
            }

            // 添加按钮
            if (btnBlock5.getVisibility() != View.VISIBLE) {
                btnBlock5.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * true shows the operator view and false the result view, whose title follows the type. For
     * multiple choice the manager's m_CombinBtnSelect is rebuilt with one unselected SelBtn per
     * shown option, so any earlier combination is dropped and the indexes match combination_bts.
     * Buttons beyond the option count are hidden.
     */
    private void showOperatorOrResultLayout(boolean flag) {
        if (flag == true) {
            if (m_testResultLayout.getVisibility() != View.GONE) {
                m_testResultLayout.setVisibility(View.GONE);
            }
            if (m_testOperatorLayout.getVisibility() != View.VISIBLE) {
                m_testOperatorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (m_testResultLayout.getVisibility() != View.VISIBLE) {
                m_testResultLayout.setVisibility(View.VISIBLE);
            }
            if (m_testOperatorLayout.getVisibility() != View.GONE) {
                m_testOperatorLayout.setVisibility(View.GONE);
            }

            TextView tv = (TextView)m_testResultLayout.findViewById(R.id.test_result_tip1);
            View layout = m_testResultLayout.findViewById(R.id.mul_combination_layout);
            if (m_emCurrentType == 1) {
                tv.setText("单选题");
                if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                }
            } else if (m_emCurrentType == 2) {
                tv.setText("多选题");
                if (layout.getVisibility() != View.VISIBLE) {
                    layout.setVisibility(View.VISIBLE);
                }
                FastTestMgr.getInstance().m_CombinBtnSelect.clear();
                for (int i = 0; i < mCurrentOptionMultiNum; i++) {
                    Button btn = combination_bts[i];
                    // Styling is applied only when a button goes from hidden to visible; buttons
                    // already visible keep whatever SelBtn.updateBtn set last.
                    if (btn.getVisibility() != View.VISIBLE) {
                        btn.setVisibility(View.VISIBLE);
                        if (iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode()) {
                            btn.setBackgroundResource(R.drawable.btn_kscy_selectround_t);
                            btn.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            btn.setBackgroundResource(R.drawable.btn_kscy_selectround);
                            btn.setTextColor(Color.parseColor("#333333"));
                        }
                    }
                    FastTestMgr.getInstance().m_CombinBtnSelect.add(new SelBtn(btn));
                }
                updateCombinResult();

                for (int i = mCurrentOptionMultiNum; i < 7; i++) {
                    Button btn = combination_bts[i];
                    if (btn.getVisibility() != View.GONE) {
                        btn.setVisibility(View.GONE);
                    }
                }
            } else if (m_emCurrentType == 3) {
                tv.setText("判断题");
                if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Chooses the operator or result view from whether FastTestMgr reports a running test. In
     * phone and assistant modes it also scrolls whichever view is hidden back to the top, places
     * the combination buttons for the current screen mode and toggles the floating start and end
     * rows. Returns early until the result layout and the main activity exist.
     */
    public void switchOperatorResultLayout() {
        if (m_testResultLayout == null) {
            return;
        }
        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }

        if (iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode()) {
            if (m_testOperatorLayout.getVisibility() != View.VISIBLE) {
                ScrollView t_scrollView = (ScrollView)m_view.findViewById(R.id.fast_test_opeartor_scroll);
                t_scrollView.scrollTo(0, 0);
            }
            if (m_testResultLayout.getVisibility() != View.VISIBLE) {
                ScrollView t_scrollView = (ScrollView)m_view.findViewById(R.id.fast_test_result_scroll);
                t_scrollView.scrollTo(0, 0);
            }

            boolean isFullScreen = iMeetingApp.getInstance().getIMainActivity().isFullScreenMode();
            switchFullScreenForPhone(isFullScreen);
            if (FastTestMgr.getInstance().isTesting()) {
                View overtest_btn = m_view.findViewById(R.id.dotest_btn2_layout);
                if (overtest_btn.getVisibility() != View.GONE) {
                    overtest_btn.setVisibility(View.GONE);
                }
                overtest_btn = m_view.findViewById(R.id.overtest_btn2_layout);
                if (overtest_btn.getVisibility() != View.VISIBLE) {
                    overtest_btn.setVisibility(View.VISIBLE);
                    m_testContentBox.bringChildToFront(overtest_btn);
                }
            } else {
                View overtest_btn = m_view.findViewById(R.id.dotest_btn2_layout);
                if (overtest_btn.getVisibility() != View.VISIBLE) {
                    overtest_btn.setVisibility(View.VISIBLE);
                }
                overtest_btn = m_view.findViewById(R.id.overtest_btn2_layout);
                if (overtest_btn.getVisibility() != View.GONE) {
                    overtest_btn.setVisibility(View.GONE);
                }
            }
        }

        // While a test runs, results are shown and refreshed, subject to the one-second throttle
        // in refreshResultContent. Otherwise the assistant tab title is reset to the plain caption
        // and the operator view returns.
        if (FastTestMgr.getInstance().isTesting()) {
            showPublishOrOverBtnLayout(false);
            showOperatorOrResultLayout(false);
            refreshResultContent(true);
        } else {
            showPublishOrOverBtnLayout(true);
            if (m_pExzmActivityTeacher instanceof BaseActivity) {
                TextView tv = (TextView) m_pExzmActivityTeacher.findViewById(R.id.assistant_tab_head_title);
                if (tv != null) {
                    tv.setText("快速测验");
                }
            }
            showOperatorOrResultLayout(true);
        }
    }

    /**
     * true shows the start row and hides the end rows. false hides the start row and shows one end
     * row, chosen by isSetStandardAnswer. With an answer set, phone and assistant use
     * overtest_btn2_layout and pad uses answer_overtest_btn1_layout. Without one, they use
     * overtest_btn2_layout_origin and overtest_btn1_layout.
     */
    private void showPublishOrOverBtnLayout(boolean flag) {
        if (m_view == null) {
            return;
        }

        if (flag) {
            if (iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode()) {
                View layout = m_view.findViewById(R.id.dotest_btn2_layout);
                if (layout.getVisibility() != View.VISIBLE) {
                    layout.setVisibility(View.VISIBLE);
                }
                layout = m_view.findViewById(R.id.overtest_btn2_layout);
                if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                }
                layout = m_view.findViewById(R.id.overtest_btn2_layout_origin);
                if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                }
            } else {
                View layout = m_view.findViewById(R.id.dotest_layout);
                if (layout.getVisibility() != View.VISIBLE) {
                    layout.setVisibility(View.VISIBLE);
                }
                layout = m_view.findViewById(R.id.overtest_btn1_layout);
                if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                }
                layout = m_view.findViewById(R.id.answer_overtest_btn1_layout);
                if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                }
            }
        } else {
            if (iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode()) {
                View layout = m_view.findViewById(R.id.dotest_btn2_layout);
                if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                }
                if (isSetStandardAnswer()) {
                    layout = m_view.findViewById(R.id.overtest_btn2_layout_origin);
                    if (layout.getVisibility() != View.GONE) {
                        layout.setVisibility(View.GONE);
                    }
                    layout = m_view.findViewById(R.id.overtest_btn2_layout);
                    if (layout.getVisibility() != View.VISIBLE) {
                        layout.setVisibility(View.VISIBLE);
                        m_testContentBox.bringChildToFront(layout);
                    }
                } else {
                    layout = m_view.findViewById(R.id.overtest_btn2_layout);
                    if (layout.getVisibility() != View.GONE) {
                        layout.setVisibility(View.GONE);
                    }
                    layout = m_view.findViewById(R.id.overtest_btn2_layout_origin);
                    if (layout.getVisibility() != View.VISIBLE) {
                        layout.setVisibility(View.VISIBLE);
                        m_testContentBox.bringChildToFront(layout);
                    }
                }
            } else {
                View layout = m_view.findViewById(R.id.dotest_layout);
                if (layout.getVisibility() != View.GONE) {
                    layout.setVisibility(View.GONE);
                }
                if (isSetStandardAnswer()) {
                    layout = m_view.findViewById(R.id.answer_overtest_btn1_layout);
                    if (layout.getVisibility() != View.VISIBLE) {
                        layout.setVisibility(View.VISIBLE);
                    }
                    layout = m_view.findViewById(R.id.overtest_btn1_layout);
                    if (layout.getVisibility() != View.GONE) {
                        layout.setVisibility(View.GONE);
                    }
                } else {
                    layout = m_view.findViewById(R.id.answer_overtest_btn1_layout);
                    if (layout.getVisibility() != View.GONE) {
                        layout.setVisibility(View.GONE);
                    }
                    layout = m_view.findViewById(R.id.overtest_btn1_layout);
                    if (layout.getVisibility() != View.VISIBLE) {
                        layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Multi-choice only. Restyles every combination button from its SelBtn, then fills the
     * combined bar. When something is selected and the manager returns five items, the fifth is
     * the combined result; its percentage is blanked when its value is 0. If no name comes back,
     * the label is built from the selected letters and the bar stays empty. The no-one-chose tip
     * shows whenever the ratio is zero.
     */
    private void updateCombinResult() {
        if (m_emCurrentType != 2) {
            return;
        }
        boolean bChoosed = false;
        for (int i = 0; i < FastTestMgr.getInstance().m_CombinBtnSelect.size(); i++) {
            SelBtn selBtn = FastTestMgr.getInstance().m_CombinBtnSelect.get(i);
            if (selBtn.isSel()) {
                bChoosed = true;
            }
            selBtn.updateBtn();
        }

        List<FastTestMgr.TestResultItemInfo> num = FastTestMgr.getInstance().getResult(FastTestMgr.getInstance().m_emCurrentType);
        LinearLayout linearLayout = (LinearLayout)m_testResultLayout.findViewById(R.id.test_combin_rankline);
        TextView optionText = (TextView)linearLayout.findViewById(R.id.option_text);
        TextView optionBlank = (TextView)linearLayout.findViewById(R.id.option_blank);
        TextView ratioText = (TextView)linearLayout.findViewById(R.id.ratio_text);
        TextView comText = (TextView)linearLayout.findViewById(R.id.combin_tip);
        TextView comTextNoOneChoose = (TextView)linearLayout.findViewById(R.id.combinTipNoOneChoose);
        if (bChoosed) {
            float ratio = 0.0f;
            FastTestMgr.TestResultItemInfo info = null;
            String t_text = "";
            String t_text_ratio = "";
            // 第5项为组合选项的结果
            if (num.size() == 5) {
                info = num.get(4);
                t_text = info.strName;
                if (info.dwTotal != 0) {
                    // Example: dwValue 3 of dwTotal 8 gives "37.5%" and a ratio of 0.375.
                    t_text_ratio = String.format("%.1f%%", (float)info.dwValue * 100 / (float)info.dwTotal);
                    ratio = info.dwValue * 1.0f / info.dwTotal;
                    if (info.dwValue == 0) {
                        t_text_ratio = "";
                    }
                }
            }
            // For example, A and C selected with no named fifth item gives the label "AC", an
            // empty percentage and a ratio of 0.
            if (t_text.isEmpty()) {
                for (int i = 0; i < FastTestMgr.getInstance().m_CombinBtnSelect.size(); i++) {
                    SelBtn selBtn = FastTestMgr.getInstance().m_CombinBtnSelect.get(i);
                    if (selBtn.isSel()) {
                        t_text += titles[i];
                    }
                }
                t_text_ratio = "";
                ratio = 0.0f;
            }
            // Texts are set only when they differ, so unchanged labels are not reassigned on every
            // two-second tick.
            if (optionText.getText().toString().compareTo(t_text) != 0) {
                optionText.setText(t_text);
            }
            if (optionBlank.getText().toString().compareTo(t_text) != 0) {
                optionBlank.setText(t_text);
            }
            if (ratioText.getText().toString().compareTo(t_text_ratio) != 0) {
                ratioText.setText(t_text_ratio);
            }
            adjustHistogramLength(linearLayout, ratio, true);
            if (comText.getText().toString().compareTo("") != 0) {
                comText.setText("");
            }

            if (ratio == 0.0f) {
                if (comTextNoOneChoose.getVisibility() != View.VISIBLE) {
                    comTextNoOneChoose.setVisibility(View.VISIBLE);
                }
            } else {
                if (comTextNoOneChoose.getVisibility() != View.GONE) {
                    comTextNoOneChoose.setVisibility(View.GONE);
                }
            }

        } else {
            // With nothing selected, the bar collapses to zero width, since the true flag
            // suppresses the 5dp stub, and the prompt asks the teacher to combine options.
            adjustHistogramLength(linearLayout, 0.0f, true);
            if (optionText.getText().toString().compareTo("") != 0) {
                optionText.setText("");
            }
            if (optionBlank.getText().toString().compareTo("") != 0) {
                optionBlank.setText("");
            }
            if (ratioText.getText().toString().compareTo("") != 0) {
                ratioText.setText("");
            }
            if (comText.getText().toString().compareTo("点击上方自行组合选项查看结果") != 0) {
                comText.setText("点击上方自行组合选项查看结果");
            }

            if (comTextNoOneChoose.getVisibility() != View.GONE) {
                comTextNoOneChoose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For multiple choice, shows the no-result tip when none of the first four result items has a
     * name, and hides each of those bars whose name is empty. Other types always hide the tip.
     * tnum is 4 for multiple choice because the fifth item holds the combination result. The loop
     * indexes num up to tnum, so num must hold at least four items here.
     */
    private void adjustCombinView() {
        List<FastTestMgr.TestResultItemInfo> num = FastTestMgr.getInstance().getResult(FastTestMgr.getInstance().m_emCurrentType);
        int tnum = 0;
        if (m_emCurrentType == 2) {
            tnum = 4;
        } else {
            tnum = num.size();
        }
        boolean bHasValue = false;
        for (int i = 0; i < tnum; i++) {
            if (!num.get(i).strName.isEmpty()) {
                bHasValue = true;
                break;
            }
        }

        if (m_emCurrentType == 2) {
            TextView textview = (TextView)m_testResultLayout.findViewById(R.id.mulchoose_no_result_tip);
            if (bHasValue) {
                if (textview.getVisibility() != View.INVISIBLE) {
                    textview.setVisibility(View.INVISIBLE);
                }
            } else {
                if (textview.getVisibility() != View.VISIBLE) {
                    textview.setVisibility(View.VISIBLE);
                }
            }
            for (int i = 0; i < num.size() && i < 4; ++i) {
                FastTestMgr.TestResultItemInfo info = num.get(i);
                View v = m_testResultLayout.findViewById(histograms_id[i]);
                if (info.strName.isEmpty()) {
                    if (v.getVisibility() != View.INVISIBLE) {
                        v.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (v.getVisibility() != View.VISIBLE) {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            TextView textview = (TextView)m_testResultLayout.findViewById(R.id.mulchoose_no_result_tip);
            if (textview.getVisibility() != View.INVISIBLE) {
                textview.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Formats a seconds count as mm:ss. For example, 125 gives val 2, minute 2, second 5 and
     * "02:05". From 3600 seconds on, hours is positive and "--:--" is shown; a negative value
     * clears the label. It then requests a throttled refresh so the time reaches the tip or the
     * tab title.
     */
    public void setTimeLabelValue(int timeVal) {
        if (timeVal >= 0) {
            int val = timeVal / 60;
            Integer hours = val / 60;
            Integer minute = val % 60;
            Integer second = timeVal % 60;
            if (hours > 0) {
                m_strTimeLabelValue = "--:--";
            } else {
                m_strTimeLabelValue = String.format("%02d:%02d", minute, second);
            }
        }
        else {
            m_strTimeLabelValue = "";
        }
        refreshResultContent(true);
    }

    /**
     * Redraws the result bars from FastTestMgr.getResult. It skips the redraw with no main
     * activity or no running test. It also skips in phone mode while the pager shows another page,
     * and in assistant mode when the activity is not locked on item 1 or the local type differs
     * from the manager's. Forced calls are throttled to once per second; non-forced calls always
     * run and restart the window.
     */
    private void refreshResultContent(boolean bForce) {
        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }
        boolean bCan = false;
        if (!FastTestMgr.getInstance().isTesting()) {
            bCan = true;
        }

        // 手机模式下, 只在当前页为本页时刷新.
        boolean bPage = false;
        if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
            if (iMeetingApp.getInstance().getIMainActivity().getChatCustomViewPager().getCurrentItem() != m_nPagerIDInViewPager) {
                bPage = true;
            }
        }

        boolean bLockItem = false;
        if (iMeetingApp.getInstance().isAssistantMode() && m_pExzmActivityTeacher instanceof AssistantActivity) {
            int currentItem = ((AssistantActivity)m_pExzmActivityTeacher).getLockAtActivity();
            if (currentItem != 1) {
                bLockItem = true;
            }
        }

        if (iMeetingApp.getInstance().isAssistantMode()) {
            if (bCan || bLockItem || m_emCurrentType != FastTestMgr.getInstance().m_emCurrentType) {
                return;
            }
        }
        else {
            if (bCan || bPage) {
                return;
            }
        }

        if (bForce) {
            int t_tick = VPUtils.getTickCount();
            // Example: a refresh accepted at tick 5000 blocks forced refreshes until tick 6000.
            // The two-second timer normally clears this check.
            if (t_tick - m_lastRefreshTick < 1 * 1000) {
                return;
            } else {
                m_lastRefreshTick = t_tick;
            }
        } else {
            m_lastRefreshTick = VPUtils.getTickCount();
        }
        List<FastTestMgr.TestResultItemInfo> num = FastTestMgr.getInstance().getResult(FastTestMgr.getInstance().m_emCurrentType);
        if (num.size() <= 0) {
            return;
        }
        // When the number of single-choice results differs from the option count, zeroed
        // placeholder bars are drawn instead.
        if (m_emCurrentType == 1 && num.size() != mCurrentOptionSingleNum) {
            refreshTempResultContent();
            showPublishAnswerBtnText();
            return;
        }

        if (iMeetingApp.getInstance().isAssistantMode() && m_pExzmActivityTeacher instanceof AssistantActivity) {
            TextView tv = (TextView)m_pExzmActivityTeacher.findViewById(R.id.assistant_tab_head_title);
            if (tv != null) {
                StringBuilder stringBuilder = new StringBuilder();
                if (m_strTimeLabelValue.isEmpty()) {
                    stringBuilder.append("快速测验");
                }
                else {
                    stringBuilder.append("快速测验");
                    stringBuilder.append("（");
                    stringBuilder.append(m_strTimeLabelValue);
                    stringBuilder.append("）");
                }
                tv.setText(stringBuilder.toString());
            }
        }

        // For multiple choice only the first four items are per-option bars, because the fifth is
        // the combination result; the min handles lists with fewer items.
        int tnum = 0;
        if (m_emCurrentType == 2) {
            tnum = 4;
        } else {
            tnum = num.size();
        }
        tnum = Math.min(tnum, num.size());

        // nAllNumSize is the longest item name among the shown bars. Every bar's blank label is
        // filled with that many letters from titles, so all rows carry a label of the same length.
        // For example, a longest name "AB" gives "AB" in every row.
        int nAllNumSize = 0;
        for (int i = 0; i < tnum; i++) {
            FastTestMgr.TestResultItemInfo info = num.get(i);
            nAllNumSize = Math.max(nAllNumSize, info.strName.length());
        }

        int total = 0;
        for (int i = 0; i < tnum; i++) {
            FastTestMgr.TestResultItemInfo info = num.get(i);
            // total ends up as the last shown item's dwTotal and is used below as the participant
            // count.
            total = info.dwTotal;

            View v = m_testResultLayout.findViewById(histograms_id[i]);
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
            float ratio = 0.0f;
            if (info.dwTotal != 0) {
                ratio = (float)info.dwValue / (float)info.dwTotal;
            }
            adjustHistogramLength(v, ratio);
            TextView optionText = (TextView)v.findViewById(R.id.option_text);
            if (info.strName.compareTo(optionText.getText().toString()) != 0) {
                optionText.setText(info.strName);
            }
            TextView optionBlank = (TextView)v.findViewById(R.id.option_blank);
            String t_textOld = optionBlank.getText().toString();
            String t_textNew = "";
            for (int j = 0; j < nAllNumSize; j++) {
                t_textNew += titles[j];
            }
            if (t_textNew.compareTo(t_textOld) != 0) {
                optionBlank.setText(t_textNew);
            }

            String t_text_ratio = "";
            // A zero total shows "0.0%" instead of dividing by zero.
            if (info.dwTotal == 0) {
                t_text_ratio = "0.0%";
            } else {
                t_text_ratio = String.format("%.1f%%", (float)info.dwValue * 100 / (float)info.dwTotal);
            }

            TextView ratioText = (TextView)v.findViewById(R.id.ratio_text);
            if (t_text_ratio.compareTo(ratioText.getText().toString()) != 0) {
                ratioText.setText(t_text_ratio);
            }
        }

        // 隐藏
        for (int i = tnum; i < 7; i++) {
            View v = m_testResultLayout.findViewById(histograms_id[i]);
            if (v.getVisibility() != View.GONE) {
                v.setVisibility(View.GONE);
            }
        }

        adjustCombinView();

        TextView tv2 = (TextView)m_testResultLayout.findViewById(R.id.test_result_tip2);
        String curTip = tv2.getText().toString();
        String desTip = "";
        // The participant tip mentions vote-device participation when the manager reports device
        // results. Outside assistant mode the mm:ss time is appended here; assistant mode shows it
        // in the tab title instead.
        if (FastTestMgr.getInstance().isHaveVoteDeviceResult()) {
            desTip = String.format("（共%d人参加了测验，部分学生投票器参与）", total);
        } else {
            desTip = String.format("（共%d人参加了测验）", total);
        }

        if (!iMeetingApp.getInstance().isAssistantMode()) {
            if (!m_strTimeLabelValue.isEmpty()) {
                desTip += "（" + m_strTimeLabelValue + "）";
            }
        }
        if (desTip.compareTo(curTip) != 0) {
            tv2.setText(desTip);
        }
        updateCombinResult();
        showPublishAnswerBtnText();
    }

    /**
     * Builds the publish caption from the texts of all chosen options, sorted by char so HashMap
     * order does not matter; choosing C then A gives "公布答案（AC）". Before publishing, the publish
     * button is shown and the has-published button hidden; after publishing it is the reverse,
     * with the "已公布答案" caption. Pad mode uses the assistant_exam_pad_* buttons, and phone and
     * assistant modes the assistant_exam_* ones.
     */
    private void showPublishAnswerBtnText() {
        StringBuilder strBuilder = new StringBuilder();
        Iterator<Map.Entry<Integer, OptionBtnSelStatus>> iter = mOptionSelected.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            OptionBtnSelStatus val = (OptionBtnSelStatus)entry.getValue();
            if (val.mChoosed == OptionBtnSelStatus.OptionBtnChoosed) {
                strBuilder.append(val.mText);
            }
        }
        char[] key = strBuilder.toString().toCharArray();
        Arrays.sort(key);
        Button btn = null;
        if (m_bPublishAnswer == false) {
            if (m_pExzmActivityTeacher != null) {
                StringBuilder temp1 = new StringBuilder("公布答案（");
                temp1.append(String.valueOf(key));
                temp1.append("）");

                if (!iMeetingApp.getInstance().isAssistantMode() && !iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    btn = (Button)m_pExzmActivityTeacher.findViewById(R.id.assistant_exam_pad_publish_btn);
                    btn.setVisibility(View.VISIBLE);
                    btn = (Button)m_pExzmActivityTeacher.findViewById(R.id.assistant_exam_pad_has_publish_btn);
                    btn.setVisibility(View.GONE);
                    btn = (Button)m_pExzmActivityTeacher.findViewById(R.id.assistant_exam_pad_publish_btn);
                } else {
                    btn = (Button)m_pExzmActivityTeacher.findViewById(R.id.assistant_exam_publish_btn);
                    btn.setVisibility(View.VISIBLE);
                    btn = (Button)m_pExzmActivityTeacher.findViewById(R.id.assistant_exam_has_publish_btn);
                    btn.setVisibility(View.GONE);
                    btn = (Button)m_pExzmActivityTeacher.findViewById(R.id.assistant_exam_publish_btn);
                }
                btn.setText(temp1.toString());
            }
        } else {
            if (m_pExzmActivityTeacher != null) {
                StringBuilder temp1 = new StringBuilder("已公布答案（");
                temp1.append(String.valueOf(key));
                temp1.append("）");

                if (!iMeetingApp.getInstance().isAssistantMode() && !iMeetingApp.getInstance().isTeacherPhoneMode()) {
                    btn = (Button)m_pExzmActivityTeacher.findViewById(R.id.assistant_exam_pad_publish_btn);
                    btn.setVisibility(View.GONE);
                    btn = (Button)m_pExzmActivityTeacher.findViewById(R.id.assistant_exam_pad_has_publish_btn);
                    btn.setVisibility(View.VISIBLE);
                } else {
                    btn = (Button)m_pExzmActivityTeacher.findViewById(R.id.assistant_exam_publish_btn);
                    btn.setVisibility(View.GONE);
                    btn = (Button)m_pExzmActivityTeacher.findViewById(R.id.assistant_exam_has_publish_btn);
                    btn.setVisibility(View.VISIBLE);
                }

                if (btn != null) {
                    btn.setText(temp1.toString());
                }
            }
        }
    }

    /**
     * Placeholder for single choice when the result count does not match the option count. Draws
     * one bar per option with its letter, zero length and "0.0%", hides the remaining slots and
     * the no-result tip, and shows a participant count of 0.
     */
    private void refreshTempResultContent() {
        int tnum = 0;
        tnum = mCurrentOptionSingleNum;
        if (tnum == 0) {
            return;
        }

        for (int i = 0; i < tnum; i++) {
            View v = m_testResultLayout.findViewById(histograms_id[i]);
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }
            float ratio = 0.0f;
            adjustHistogramLength(v, ratio);
            TextView optionText = (TextView)v.findViewById(R.id.option_text);
            TextView ratioText = (TextView)v.findViewById(R.id.ratio_text);
            optionText.setText(titles[i]);
            TextView optionBlank = (TextView)v.findViewById(R.id.option_blank);
            optionBlank.setText("A");
            ratioText.setText("0.0%");
        }

        // 隐藏
        for (int i = tnum; i < 7; i++) {
            View v = m_testResultLayout.findViewById(histograms_id[i]);
            if (v.getVisibility() != View.GONE) {
                v.setVisibility(View.GONE);
            }
        }

        TextView textview = (TextView)m_testResultLayout.findViewById(R.id.mulchoose_no_result_tip);
        if (textview.getVisibility() != View.INVISIBLE) {
            textview.setVisibility(View.INVISIBLE);
        }

        int total = 0;
        TextView tv2 = (TextView)m_testResultLayout.findViewById(R.id.test_result_tip2);
        tv2.setText(String.format("（共%d人参加了测验）", total));
    }

    private void adjustHistogramLength(View v, float ratio) {
        adjustHistogramLength(v, ratio, false);
    }

    /**
     * Sets the bar width in pixels. The maximum is the row's measured width minus 120dp, capped at
     * 290dp, or a fixed 200dp in phone and assistant modes. The width is the ratio times that
     * maximum plus a 5dp stub, but with bShowAtLeastOne a zero width stays zero. Example in phone
     * mode: ratio 0.25 gives 50dp + 5dp = 55dp. Params are reassigned only when the width changes.
     */
    private void adjustHistogramLength(View v, float ratio, boolean bShowAtLeastOne) {
        ImageView optionRect = (ImageView)v.findViewById(R.id.option_rect);
        int maxWidth = v.getMeasuredWidth() - (int)VPUtils.dip2px(120.0f);
        maxWidth = Math.min(maxWidth, (int)VPUtils.dip2px(290.0f));
        if (iMeetingApp.getInstance().isTeacherPhoneMode() || iMeetingApp.getInstance().isAssistantMode()) {
            maxWidth = (int)VPUtils.dip2px(200.0f);
        }

        int width = 0;
        width = (int)(ratio * maxWidth);
        if (!bShowAtLeastOne || width != 0) {
            width += (int)VPUtils.dip2px(5.0f);
        }
        ViewGroup.LayoutParams params = optionRect.getLayoutParams();
        if (params.width != width) {
            params.width = width;
            optionRect.setLayoutParams(params);
        }
    }

    /**
     * Passes every web ID in the list to addVoteDevName.
     */
    private void recvVotedevInfo(List<Long> vector) {
        for (int j = 0; j < vector.size(); j++) {
            addVoteDevName(vector.get(j));
        }
    }

    /**
     * Records a vote-device user's web ID at most once. IDs whose UserMgr nickname is empty are
     * ignored, and IDs already in m_userWebIDVector are skipped.
     */
    private void addVoteDevName(long webID) {
        String name = UserMgr.getInstance().getUserNickNameByWebID(webID);
        if (name.isEmpty()) {
            return;
        }
        for (int i = 0; i < m_userWebIDVector.size(); ++i) {
            // The list holds boxed Long values, so comparing against the primitive webID unboxes
            // and compares by value.
            if (m_userWebIDVector.get(i) == webID) {
                // 已经存在
                return;
            }
        }
        m_userWebIDVector.add(webID);

        VPLog.logI("userName=%s,webID=%d", name, webID);
    }

    /**
     * In assistant mode the tab bar is updated first, even if the manager then refuses to begin.
     * The answer mask is sent as a decimal string; for example, A and C chosen in multiple choice
     * give 1 + 4 = 5, sent as "5". The test then begins with the type and its option count, 2 for
     * true/false, and the recorded vote-device IDs are cleared.
     */
    private void onBnClickedBeginTest() {
        if (iMeetingApp.getInstance().isAssistantMode() && m_pExzmActivityTeacher != null && m_pExzmActivityTeacher instanceof AssistantActivity) {
            ((AssistantActivity)m_pExzmActivityTeacher).updateTabBarBtnEnable(1);
        }

        if (!FastTestMgr.getInstance().canBeginTest()) {
            return;
        }

        int nAnswer = getIAnswer();
        String strAnswer = String.valueOf(nAnswer);
        VPLog.logI("onBnClickedBeginTest,strAnswer=%s", strAnswer);

        FastTestMgr.getInstance().setStandAnswerText(strAnswer);
        FastTestMgr.getInstance().setResultType(IFastTestMgr.ResultType.RESULTTYPE_ALL);
        if (m_emCurrentType == 1) {
            FastTestMgr.getInstance().beginTest(m_emCurrentType, mCurrentOptionSingleNum);
        } else if (m_emCurrentType == 2) {
            FastTestMgr.getInstance().beginTest(m_emCurrentType, mCurrentOptionMultiNum);
        } else if (m_emCurrentType == 3) {
            FastTestMgr.getInstance().beginTest(m_emCurrentType, 2);
        }

        m_userWebIDVector.clear();
    }

    /**
     * Callback after the manager confirms a start. Adopts its type and option count, then moves
     * the assistant activity to item 1, or in pad mode refreshes the document toolbar with state
     * 1.
     */
    public void onFinishStartTest(int type, int nOption) {
        onResetTypeAndOptionNum(type, nOption);
        if (m_pExzmActivityTeacher != null) {
            if (m_pExzmActivityTeacher instanceof AssistantActivity) {
                ((AssistantActivity)m_pExzmActivityTeacher).setCurrentActivity(1, true);
            } else if (m_pExzmActivityTeacher instanceof QExamActivityTheacherHD) {
                if (iMeetingApp.getInstance().isTeacherPadMode()) {
                    iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().refreshDocToolBarUI(1);
                }
            }
        }
        VPLog.logI("QExamAssistantViewController onFinishStartTest Done");
    }

    /**
     * Callback after a test ends. Adopts the type and clears the published flag. It moves the
     * assistant activity to item 0; for the pad activity it exits unless the test was sent from
     * here and refreshes the toolbar with state 0. Selections and both option counts then return
     * to defaults and the operator view is redrawn.
     */
    public void onFinishEndTest(Boolean bOK, int type) {
        m_emCurrentType = type;
        if (bOK) {
        }
        m_bPublishAnswer = false;
        if (m_pExzmActivityTeacher != null) {
            if (m_pExzmActivityTeacher instanceof AssistantActivity) {
                ((AssistantActivity)m_pExzmActivityTeacher).setCurrentActivity(0, true);
            } else if (m_pExzmActivityTeacher instanceof QExamActivityTheacherHD) {
                if (!FastTestMgr.getInstance().isMySendFastTest()) {
                    doExit();
                }
                iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().refreshDocToolBarUI(0);
            }
        }
        resetOptionSelected();
        mCurrentOptionSingleNum = 4;
        mCurrentOptionMultiNum = 4;
        updateOptionLayout();
        updateChooseAllBtn();

        if (m_pExzmActivityTeacher != null && m_pExzmActivityTeacher instanceof AssistantActivity) {
            ((AssistantActivity)m_pExzmActivityTeacher).afterClickTabDownBtn();
        }
        VPLog.logI("QExamAssistantViewController OnFinishEndTest() Done");
    }

    /**
     * Restores a standard answer stored as a decimal mask string. Null, empty or longer than seven
     * characters is ignored, and a non-numeric string makes Integer.parseInt throw
     * NumberFormatException. The type is set first because restoreMoptionSelected branches on it;
     * for example, "5" with type 2 chooses A and C. Only the selection map changes here, not the
     * button styling.
     */
    public void onRestoreMoptionSelected(String strAnswer, int nType) {
        if (strAnswer == null || strAnswer.isEmpty() || strAnswer.length() > 7) {
            return;
        }

        VPLog.logI("onRestoreMoptionSelected,answer=%s,type=%d", strAnswer, nType);
        m_emCurrentType = nType;
        int nAnswer = Integer.parseInt(strAnswer);
        restoreMoptionSelected(nAnswer);
    }

    /**
     * An answer of 0 means not published. Any other value marks the answer published, restores the
     * selection, shows the end-test row for the running test and shows a tip.
     */
    public void restoreBPublishAnswer(int nAnswer, int nType) {
        m_emCurrentType = nType;
        if (nAnswer == 0) {
            m_bPublishAnswer = false;
        }
        else {
            m_bPublishAnswer = true;
            restoreMoptionSelected(nAnswer);
            showPublishOrOverBtnLayout(false);
            iMeetingApp.getInstance().showAppTips("答案已公布");
        }
    }

    // 答案按位记录选项: 第i项对应 1 << i; 判断题 1 为对, 2 为错
    void restoreMoptionSelected(int nAnswer) {
        // Single choice: the mask must equal exactly one bit below the option count, e.g. 4
        // chooses C. A mask with several bits, or a bit beyond the count, chooses nothing, and all
        // seven texts become letters.
        if (m_emCurrentType == 1) {
            int selected = -1;
            for (int i = 0; i < mCurrentOptionSingleNum; i++) {
                if ((1 << i) == nAnswer) {
                    selected = i;
                    break;
                }
            }

            for (int i = 0; i < titles.length; i++) {
                mOptionSelected.get(option_btns_id[i]).mText = titles[i];
                if (i == selected) {
                    mOptionSelected.get(option_btns_id[i]).mChoosed = OptionBtnSelStatus.OptionBtnChoosed;
                } else {
                    mOptionSelected.get(option_btns_id[i]).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
                }
            }
        } else if (m_emCurrentType == 2) {
            // Multiple choice: every bit set below the option count is chosen, and higher bits are
            // ignored. For example, 11 (binary 1011) with four options chooses A, B and D.
            for (int i = 0; i < option_btns_id.length; i++) {
                mOptionSelected.get(option_btns_id[i]).mText = titles[i];
                mOptionSelected.get(option_btns_id[i]).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
            }

            ArrayList<Integer> selected = new ArrayList<Integer>();
            for (int i = 0; i < mCurrentOptionMultiNum; i++) {
                if (((1 << i) & nAnswer) == (1 << i)) {
                    selected.add(i);
                }
            }
            for (int i = 0; i < selected.size(); i++) {
                mOptionSelected.get(option_btns_id[selected.get(i)]).mChoosed = OptionBtnSelStatus.OptionBtnChoosed;
            }
        } else if (m_emCurrentType == 3) {
            // True/false: 1 chooses 对 and 2 chooses 错. Any other value leaves the first two
            // entries unchanged, while the remaining entries are still cleared.
            if (nAnswer == 1) {
                mOptionSelected.get(option_btns_id[0]).mChoosed = OptionBtnSelStatus.OptionBtnChoosed;
                mOptionSelected.get(option_btns_id[0]).mText = "对";
                mOptionSelected.get(option_btns_id[1]).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
                mOptionSelected.get(option_btns_id[1]).mText = "错";
            } else if (nAnswer == 2) {
                mOptionSelected.get(option_btns_id[0]).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
                mOptionSelected.get(option_btns_id[0]).mText = "对";
                mOptionSelected.get(option_btns_id[1]).mChoosed = OptionBtnSelStatus.OptionBtnChoosed;
                mOptionSelected.get(option_btns_id[1]).mText = "错";
            }

            for (int i = 2; i < mOptionSelected.size(); i++) {
                mOptionSelected.get(option_btns_id[i]).mChoosed = OptionBtnSelStatus.OptionBtnNotChoosed;
                mOptionSelected.get(option_btns_id[i]).mText = "";
            }
        }
    }

    /**
     * Adopts a type and an option count. The count is stored only for single or multiple choice,
     * since true/false always shows two; the option rows are then redrawn.
     */
    private void onResetTypeAndOptionNum(int type, int nOption) {
        VPLog.logI("onResetTypeAndOptionNum,type=%d,num=%d", type, nOption);
        m_emCurrentType = type;
        if (m_emCurrentType == 1) {
            mCurrentOptionSingleNum = nOption;
        } else if (m_emCurrentType == 2) {
            mCurrentOptionMultiNum = nOption;
        }
        updateOptionLayout();
    }

    /**
     * Packs the selections into a mask where option i contributes 1 << i. Single choice returns
     * the first chosen option's bit, e.g. B gives 2. Multiple choice sums all chosen bits within
     * the count. True/false returns 1 for 对 and 2 for 错. No selection or an unknown type returns
     * 0, and options beyond the current count are never counted.
     */
    private int getIAnswer() {
        if (m_emCurrentType == 1) {
            for (int i = 0; i < mCurrentOptionSingleNum; i++) {
                if (mOptionSelected.get(option_btns_id[i]).mChoosed == OptionBtnSelStatus.OptionBtnChoosed) {
                    return 0 + (1 << i);
                }
            }
            return 0;
        } else if (m_emCurrentType == 2) {
            int nAnswer = 0;
            for (int i = 0; i < mCurrentOptionMultiNum; i++) {
                if (mOptionSelected.get(option_btns_id[i]).mChoosed == OptionBtnSelStatus.OptionBtnChoosed) {
                    nAnswer += 1 << i;
                }
            }

            return nAnswer;
        } else if (m_emCurrentType == 3) {
            if (mOptionSelected.get(option_btns_id[0]).mChoosed == OptionBtnSelStatus.OptionBtnChoosed) {
                return 1;
            } else if (mOptionSelected.get(option_btns_id[1]).mChoosed == OptionBtnSelStatus.OptionBtnChoosed) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Sends the current mask to the manager and marks the answer published locally at once.
     * Further publish clicks are ignored until the flag is cleared.
     */
    private void onBtnClickedPublishAnswer() {
        int nAnswer = getIAnswer();
        FastTestMgr.getInstance().publishAnswer(nAnswer);

        m_bPublishAnswer = true;
    }

    /**
     * Clears the vote-device list, ends the test in the manager and sets the result type back to
     * all results.
     */
    private void onBnClickedEndTest() {
        m_userWebIDVector.clear();

        FastTestMgr.getInstance().endTest();
        FastTestMgr.getInstance().setResultType(IFastTestMgr.ResultType.RESULTTYPE_ALL);

        VPLog.logI("Done");
    }

    /**
     * Stops the timer and drops the static combination buttons, so the next initCombinBtns creates
     * new ones with the current activity as their context.
     */
    public void leaveMeeting() {
        m_userWebIDVector.clear();
        stopMyTimer();

        for (int i = 0; i < combination_bts.length; ++i) {
            if (combination_bts[i] != null) {
                combination_bts[i] = null;
            }
        }
    }

    /**
     * Replaces any running timer. The task posts P_TIME to m_controlHandler 110ms after scheduling
     * and then every two seconds. The Timer thread only sends messages, and the handler does all
     * view work on its own thread.
     */
    private void startMyTimer() {
        stopMyTimer();
        m_timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = m_controlHandler.obtainMessage(P_TIME);
                m_controlHandler.sendMessage(msg);
            }
        };
        m_myTimer = new Timer();
        m_myTimer.schedule(m_timerTask, 110, 2 * 1000);
    }

    /**
     * Cancels both the Timer and its task and nulls them, so a second call, or a call before any
     * start, does nothing.
     */
    private void stopMyTimer() {
        if (m_myTimer != null) {
            m_myTimer.cancel();
            m_myTimer = null;
        }
        if (m_timerTask != null) {
            m_timerTask.cancel();
            m_timerTask = null;
        }
    }

    /**
     * In assistant and phone modes, only switches between the operator and result views as the
     * test state dictates. Pad mode calls doExit on the host, which must be a
     * QExamActivityTheacherHD for the cast, and stops the timer.
     */
    private void doExit() {
        if (m_pExzmActivityTeacher == null) {
            VPLog.logI("m_pExzmActivityTeacher is null");
            return;
        }
        if (iMeetingApp.getInstance().isAssistantMode()) {
            switchOperatorResultLayout();
        } else if (!iMeetingApp.getInstance().isTeacherPhoneMode()) {
            ((QExamActivityTheacherHD)m_pExzmActivityTeacher).doExit();
            stopMyTimer();
        } else {
            switchOperatorResultLayout();
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this controller. Timer ticks and P_RefrshResult refresh with throttling,
     * P_RefrshResult2 refreshes without it, and P_SetTimeLabelValue carries seconds in arg1.
     * P_AddVoteDevName is accepted and does nothing.
     */
    private Handler m_controlHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case P_TIME:
                case P_RefrshResult:
                    refreshResultContent(true);
                    break;
                case P_AddVoteDevName:
                    break;
                case P_RefrshResult2:
                    refreshResultContent(false);
                    break;
                case P_LEAVEMEETING:// 离开会议了
                    leaveMeeting();
                    break;
                case P_SWITCHLAYOUT:
                    switchOperatorResultLayout();
                    break;
                case P_SetTimeLabelValue: { // 根据秒数，更新计时label
                    setTimeLabelValue(msg.arg1);
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Holds mm:ss, "--:--" or an empty string; it is appended to the participant tip or shown in
     * the assistant tab title.
     */
    private String m_strTimeLabelValue = "";

    private View m_view = null;
    /**
     * Host activity. It must be set before init, since inflation, button creation, button lookups
     * and exits all go through it.
     */
    public BaseActivity m_pExzmActivityTeacher = null;
    /**
     * This panel's position in the main activity's pager; refreshResultContent skips phone-mode
     * refreshes while another page is shown.
     */
    public int m_nPagerIDInViewPager = -1;
    private static final int MAX_OPTION_BTN_NUM = 7;
    /**
     * Message codes accepted by m_controlHandler; P_TIME is private and is posted only by the
     * timer.
     */
    public static final int P_RefrshResult = 2;
    public static final int P_AddVoteDevName = 3;
    public static final int P_RefrshResult2 = 21;
    public static final int P_SWITCHLAYOUT = 4;
    public static final int P_LEAVEMEETING = 5;
    public static final int P_SetTimeLabelValue = 6;
    private static final int P_TIME = 1;

    /**
     * The arrays below share one index per option. Index i is option titles[i], with its block in
     * views_id, its button in option_btns_id, its delete button in del_btns_id and its bar in
     * histograms_id. The id numbers skip 5 because block 5 and button 5 are the add-option
     * control, so index 4 uses the *6 ids.
     */
    private static int[] views_id = {
            R.id.option_btn_block1,
            R.id.option_btn_block2,
            R.id.option_btn_block3,
            R.id.option_btn_block4,
            R.id.option_btn_block6,
            R.id.option_btn_block7,
            R.id.option_btn_block8 };
    private static int[] option_btns_id = {
            R.id.option_btn1,
            R.id.option_btn2,
            R.id.option_btn3,
            R.id.option_btn4,
            R.id.option_btn6,
            R.id.option_btn7,
            R.id.option_btn8
    };
    /**
     * Zero marks the first four options, which have no delete button.
     */
    private static int[] del_btns_id = {
            0,
            0,
            0,
            0,
            R.id.del_btn6,
            R.id.del_btn7,
            R.id.del_btn8
    };

    private static int[] histograms_id = {
            R.id.test_rankline1,
            R.id.test_rankline2,
            R.id.test_rankline3,
            R.id.test_rankline4,
            R.id.test_rankline5,
            R.id.test_rankline6,
            R.id.test_rankline7
    };
    private static int[] combination_bts_id_box = {
            R.id.mul_combination_btn1_box,
            R.id.mul_combination_btn2_box,
            R.id.mul_combination_btn3_box,
            R.id.mul_combination_btn4_box,
            R.id.mul_combination_btn5_box,
            R.id.mul_combination_btn6_box,
            R.id.mul_combination_btn7_box
    };
    /**
     * Static, so all instances of this controller share them; leaveMeeting nulls them for
     * recreation.
     */
    private static Button combination_bts[] = new Button[7];
    /**
     * Letter for each option index; also used to build the combination label and the blank bar
     * labels.
     */
    public static String titles[] = { "A","B","C","D","E","F","G" };
    public static final String VoteType[] ={ "全部结果","仅投票器","客户端" };

    private View m_testOperatorLayout = null;
    private View m_testResultLayout = null;
    private int m_emCurrentType;
    /**
     * Keyed by option button resource id. Each entry holds the option's chosen flag (0 or 1) and
     * its display text, and feeds getIAnswer, isSetStandardAnswer and the publish caption.
     */
    private Map<Integer, OptionBtnSelStatus> mOptionSelected = new HashMap<Integer, OptionBtnSelStatus>();

    /**
     * Per-type option counts. The add and delete buttons keep them between 4 and 7, while restored
     * values are stored as given.
     */
    private int mCurrentOptionSingleNum = 4;
    private int mCurrentOptionMultiNum = 4;
    private boolean m_bPublishAnswer = false;
    /**
     * mChoosed is flipped with XOR in the touch handler, so it must stay 0 or 1.
     */
    class OptionBtnSelStatus {
        OptionBtnSelStatus(int status, String text) {
            mChoosed = status;
            mText = text;
        }

        int mChoosed;
        String mText;
        static final int OptionBtnNotChoosed = 0;
        static final int OptionBtnChoosed = 1;
    }

    /**
     * Web IDs of vote-device users seen in this test, deduplicated by addVoteDevName and cleared
     * on start, end and when leaving the meeting.
     */
    private List<Long> m_userWebIDVector = new ArrayList<Long>();

    private LinearLayout m_testContentBox = null;
    private TimerTask m_timerTask = null;
    private Timer m_myTimer = null;
    /**
     * Tick of the last accepted refresh from VPUtils.getTickCount, used for the one-second
     * throttle; initData resets it to 0.
     */
    private int m_lastRefreshTick = 0;

    /**
     * Pairs a combination button with its selected flag. Instances live in FastTestMgr's
     * m_CombinBtnSelect in the same order as combination_bts; the touch handler calls changeSel,
     * and updateCombinResult calls updateBtn.
     */
    public class SelBtn {
        public SelBtn(Button btn) {
            m_btn = btn;
        }

        public boolean isSel() {
            return m_bSel;
        }

        public void setSel(boolean bSel) {
            m_bSel = bSel;
        }

        public void changeSel() {
            setSel(!isSel());
        }

        /**
         * Applies the selected or unselected round drawable. Phone and assistant modes use the _t
         * variants and leave the text colour alone. Other modes use the plain drawables and switch
         * the text between white and dark grey.
         */
        public void updateBtn() {
            if (iMeetingApp.getInstance().isAssistantMode()) {
                if (m_bSel == true) {
                    if (!iMeetingApp.getInstance().isAssistantMode()) {
                        m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround_sel);
                        m_btn.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround_t_sel);
                    }
                } else {
                    if (!iMeetingApp.getInstance().isAssistantMode()) {
                        m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround);
                        m_btn.setTextColor(Color.parseColor("#333333"));
                    } else {
                        m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround_t);
                    }
                }
            } else {
                if (m_bSel == true) {
                    if (!iMeetingApp.getInstance().isTeacherPhoneMode()) {
                        m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround_sel);
                        m_btn.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround_t_sel);
                    }
                } else {
                    if (!iMeetingApp.getInstance().isTeacherPhoneMode()) {
                        m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround);
                        m_btn.setTextColor(Color.parseColor("#333333"));
                    } else {
                        m_btn.setBackgroundResource(R.drawable.btn_kscy_selectround_t);
                    }
                }
            }
        }

        private boolean m_bSel = false;
        private Button m_btn = null;
    }
}

/*
 * Drives a two-button "understand / not understand" answer panel for a quick test. initOnCreate
 * binds the panel, wires click and key listeners and hides it. onStartTest puts the current
 * IFastTestMgr into the testing state and, when the user's role has bit 2 set or the app is in
 * player mode, shows the panel after a short delay. A button click submits answer 1 or 2, hides
 * the panel and closes the test, which onEndTest also does. m_currentBtn records which button a
 * D-pad centre press will click, and every start or end of a test resets it to the understand
 * button.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.exam.IFastTestMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class UnderstandAnswerViewController {

    private IMainActivity m_pIMainActivity = null;
    private View m_View = null;
    private ViewGroup m_ViewBox = null;
    /**
     * Button that a D-pad centre press clicks; set by left and right presses and by
     * resetBtnStatus, and null until one of those runs.
     */
    private Button m_currentBtn = null;

    /**
     * Handles D-pad keys passed in from outside. Left and right move the highlight by swapping the
     * filled and outlined styles of the two buttons, and centre clicks the highlighted one. Only
     * key-down events on a visible panel act, and other key codes do nothing.
     */
    public void onKeyDownEvent(int keyCode, KeyEvent keyEvent) {
        if (m_View != null) {
            if (m_View.getVisibility() != View.VISIBLE) return;
        }
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) return;

        Button btnU = (Button) m_View
                .findViewById(R.id.button_understand);
        Button btnNU = (Button) m_View
                .findViewById(R.id.button_notunderstand);

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            m_currentBtn = btnU;
            btnU.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
            btnNU.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue));
            btnU.setBackgroundResource(R.drawable.vp_btn_blue_h90);
            btnNU.setBackgroundResource(R.drawable.vp_btn_line_h90);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            m_currentBtn = btnNU;
            btnU.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue));
            btnNU.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
            btnU.setBackgroundResource(R.drawable.vp_btn_line_h90);
            btnNU.setBackgroundResource(R.drawable.vp_btn_blue_h90);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // A centre press before any left, right or reset falls back to the understand button.
            if (m_currentBtn == null) {
                m_currentBtn = btnU;
            }
            m_currentBtn.performClick();
        }
    }

    /**
     * Returns the highlight to the understand button with the same styling as the left-key branch,
     * so each new or ended test begins with understand selected.
     */
    private void resetBtnStatus() {
        Button btnU = (Button) m_View
                .findViewById(R.id.button_understand);
        Button btnNU = (Button) m_View
                .findViewById(R.id.button_notunderstand);

        m_currentBtn = btnU;
        btnU.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text_w));
        btnNU.setTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue));
        btnU.setBackgroundResource(R.drawable.vp_btn_blue_h90);
        btnNU.setBackgroundResource(R.drawable.vp_btn_line_h90);
    }

    /**
     * Must run before any other method, since they all read m_View; the panel starts invisible
     * until showLayer is called.
     */
    public void initOnCreate(View view) {
        this.m_View = view;
        this.m_View.setVisibility(View.INVISIBLE);
        this.m_ViewBox = (ViewGroup) this.m_View.getParent();
        this.m_pIMainActivity = iMeetingApp.getInstance()
                .getIMainActivity();

        setClickListen(R.id.button_understand, this.m_View);
        setClickListen(R.id.button_notunderstand, this.m_View);

        // On key-down the understand button clicks itself on centre and passes right, home and
        // back on to default handling; it consumes every other key and every key-up, so focus can
        // only leave it towards the right-hand button or out of the panel.
        Button btn = (Button) this.m_View
                .findViewById(R.id.button_understand);
        if (btn != null) {
            btn.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            v.performClick();
                            return true;
                        }

                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
                                keyCode == KeyEvent.KEYCODE_HOME ||
                                keyCode == KeyEvent.KEYCODE_BACK) {
                            return false;
                        }

                        return true;
                    }

                    return true;
                }
            });
        }

        // Mirror of the listener above: the not-understand button passes on left, home and back
        // and consumes everything else.
        btn = (Button) this.m_View
                .findViewById(R.id.button_notunderstand);
        if (btn != null) {
            btn.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            v.performClick();
                            return true;
                        }

                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                                keyCode == KeyEvent.KEYCODE_HOME ||
                                keyCode == KeyEvent.KEYCODE_BACK) {
                            return false;
                        }

                        return true;
                    }

                    return true;
                }
            });
        }

        // A clickable root consumes touches that land on the panel outside the two buttons.
        this.m_View.setClickable(true);
    }

    /**
     * The listener casts the clicked view to HoverButton, so both button IDs must be HoverButton
     * instances in the layout; a click does nothing when checkCanClick reports false.
     */
    private void setClickListen(int resId, View rootView) {
        Button btn = (Button) rootView.findViewById(resId);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HoverButton myBtn = (HoverButton) view;
                if (!myBtn.checkCanClick()) return;

                int viewResId = view.getId();
                if (viewResId == R.id.button_understand) {
                    onBtnClickUnderstand();
                } else if (viewResId == R.id.button_notunderstand) {
                    onBtnClickNotUnderstand();
                }
            }
        });
    }

    /**
     * Answer 1 is submitted before the panel hides and the status is set to closed, so the submit
     * happens while the manager is still in the testing state.
     */
    private void onBtnClickUnderstand() {
        iMeetingApp.getInstance().getCurrFastTestMgr().submitTest(1);
        hideLayer();
        iMeetingApp.getInstance().getCurrFastTestMgr().setStatus(IFastTestMgr.QuickTestStatus.QTS_CLOSE);

        VPLog.logI("");
    }

    /**
     * Same sequence as the understand click, submitting answer 2.
     */
    private void onBtnClickNotUnderstand() {
        iMeetingApp.getInstance().getCurrFastTestMgr().submitTest(2);
        hideLayer();
        iMeetingApp.getInstance().getCurrFastTestMgr().setStatus(IFastTestMgr.QuickTestStatus.QTS_CLOSE);

        VPLog.logI("");
    }

    /**
     * Status is set to testing before the delayed show, so the runnable finds isTesting true
     * unless the test was ended during the 50 ms wait.
     */
    public void onStartTest() {
        short role = UserMgr.getInstance().getUserRole(MeetingMgr.myUserID());
        iMeetingApp.getInstance().getCurrFastTestMgr().setStatus(IFastTestMgr.QuickTestStatus.QTS_TESTING);
        if ((role & 2) == 2
                || iMeetingApp.getInstance().isWrfPlayerMode()) {

            // The no-argument Handler binds to the calling thread's looper, so showLayer runs on
            // the thread that called onStartTest.
            Handler handler = new Handler();
            Runnable showLater = new Runnable() {
                @Override
                public void run() {
                    if (iMeetingApp.getInstance().getCurrFastTestMgr().isTesting()) {
                        showLayer();
                    }
                }
            };
            handler.postDelayed(showLater, 50);
        }

        // The highlight is reset for every user, including those for whom the panel is never
        // shown.
        resetBtnStatus();

        VPLog.logI("");
    }


    /**
     * Unlike the click handlers, this tolerates a missing current test manager when setting the
     * closed status.
     */
    public void onEndTest() {
        hideLayer();

        IFastTestMgr currFastTestMgr = iMeetingApp.getInstance().getCurrFastTestMgr();
        if (currFastTestMgr != null) {
            currFastTestMgr.setStatus(IFastTestMgr.QuickTestStatus.QTS_CLOSE);
        }
        resetBtnStatus();

        VPLog.logI("");
    }

    private void showLayer() {
        MaskViewMgr.getInstance().showLayer(m_View);
    }

    private void hideLayer() {
        MaskViewMgr.getInstance().hideLayer(m_View);
    }
}

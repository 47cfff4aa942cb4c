/*
 * Tracks the lifecycle of one quick test at a time: exam types 1 to 3, or the understand-answer
 * type 4. Server callbacks drive the state: onFastTestCreate, onFastTestStandardAnswer and
 * onFastTestClose, with onEndTest doing the shared teardown. Results go to the two view
 * controllers registered through setVC and setUnderstandVC. During an exam, a one-second timer
 * posts message 1000 to a Handler, and onTimer either shows the elapsed time or counts down to
 * closing the view. The type, testing flag, timestamps and close countdown are shared state that
 * every callback reads or resets.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.IFastTestMgr;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;

public class WrfFastTestMgr implements IFastTestMgr {
    /**
     * Created eagerly, so every caller of getInstance shares the same state across tests and
     * meetings.
     */
    private static WrfFastTestMgr _instance = new WrfFastTestMgr();
    private String m_strCurrTestID = "";
    private boolean m_bTesting = false;
    QExamViewController m_pVC = null;
    UnderstandAnswerViewController m_pUnderstandVC = null;
    // 0 = none, 1..3 = exam types, 4 = understand answer
    public int m_emCurrentType = 0;
    private int m_iOption = 4;
    private int m_iClientAns = 0;
    private int m_iStandardAns = 0;
    private boolean m_bHasPublishAnswer = false;
    private int m_dwStartTime = 0;
    private int m_dwEndTime = 0;
    /**
     * Countdown start for the close text; onTimer decrements it once per tick, and onEndTest
     * restores it to 5 for exam types.
     */
    private int m_dwCloseTime = 5;
    private boolean m_bCloseFastTest = false;
    private QuickTestStatus m_emTestStatus = QuickTestStatus.QTS_NONE;
    /**
     * A cancelled java.util.Timer cannot be reused, so startTimer and stopTimer discard this and
     * replace it.
     */
    private Timer m_timer = new Timer();
    private TimerTask m_taskSec = null;
    private Handler m_Timerhandler = null;
    private long m_nLastFastTestCreateTime = 0;

    public static WrfFastTestMgr getInstance() {
        return _instance;
    }

    @Override
    public void setVC(QExamViewController vc) {
        m_pVC = vc;
    }

    @Override
    public void setUnderstandVC(UnderstandAnswerViewController vc) {
        m_pUnderstandVC = vc;
    }

    public int getIOption() {
        return m_iOption;
    }

    public boolean isHasPublishAnswer() {
        return m_bHasPublishAnswer;
    }

    /**
     * Restores the same defaults as the field initializers; it does not touch the timer or the
     * timestamps.
     */
    public void myInit() {
        m_bTesting = false;
        m_bCloseFastTest = false;
        clearData();
    }

    @Override
    public void startInital() {
        VPLog.log("startInital");
    }

    @Override
    public void leaveMeeting() {
        // Passing true stops the timer, so no close countdown runs after leaving; myInit then also
        // clears the type and test ID.
        onEndTest(true);
        myInit();
        stopTimer();
    }

    @Override
    public void onEndTest(Boolean bFinish) {
        // For type 4, the timestamps and close flag are kept, so onTimer starts no close countdown
        // for it.
        m_nLastFastTestCreateTime = 0;
        m_bTesting = false;
        mStrStandardAnswer = "";
        m_bHasPublishAnswer = false;
        if (m_emCurrentType != 4) {
            m_dwStartTime = 0;
            m_dwEndTime = 0;
            m_dwCloseTime = 5;
            m_bCloseFastTest = true;
        }
        // With bFinish false (from onFastTestClose), the timer keeps running so onTimer can show
        // the countdown and close the exam view.
        if (m_pVC != null) {
            setStatus(QuickTestStatus.QTS_CLOSE);
            if (bFinish) {
                stopTimer();
            }
            m_pVC.onFinishEndTest(bFinish);
        }
        if (null != m_pUnderstandVC) {
            if (bFinish) {
                stopTimer();
            }
            m_pUnderstandVC.onEndTest();
        }
        // Only attendees lose the current type here; for other users it survives until the next
        // create or clearData.
        if (UserMgr.getInstance().isAttendee()) {
            // 重置选项卡为关闭状态
            m_emCurrentType = 0;
        }

        // Refreshes the button bar of whichever main activity variant is showing, so test-related
        // buttons match the new state.
        BaseActivity activity = iMeetingApp.getInstance().getMainActivity();
        if (activity instanceof WrfPlayerMainActivityHD) {
            ((WrfPlayerMainActivityHD) activity).getWrfVideoModeViewController().getMoreVideoViewController().adjustButtonsInButtonView();
        } else if (activity instanceof WrfPlayerMainActivity) {
            ((WrfPlayerMainActivity) activity).adjustButtonViewShow();
        }
    }

    @Override
    public int getTestType() {
        return m_emCurrentType;
    }

    @Override
    public void setStatus(QuickTestStatus status) {
        m_emTestStatus = status;
    }

    @Override
    public QuickTestStatus getTestStatus() {
        return m_emTestStatus;
    }

    private String mStrStandardAnswer;

    public String getmStrStandardAnswer() {
        return mStrStandardAnswer;
    }

    @Override
    public boolean isExamMode() {
        return m_emCurrentType == 1
                || m_emCurrentType == 2
                || m_emCurrentType == 3;

    }

    @Override
    public boolean isUnderstandMode() {
        return m_emCurrentType == 4;
    }

    /**
     * 答题或投票开始
     */
    public void onFastTestCreate(String strTestID, int nType, int nTestOptions) {
        VPLog.log("onFastTestCreate strTestID=%s nType=%d nTestOptions=%d", strTestID, nType, nTestOptions);

        m_strCurrTestID = strTestID;
        m_iOption = nTestOptions;

        // A type of 0 keeps the previous type but still marks testing as active.
        if (nType != 0) {
            m_emCurrentType = nType;
        }
        m_bTesting = true;
        if (nType == 1
                || nType == 2
                || nType == 3) {
            if (m_pVC != null) {
                m_nLastFastTestCreateTime = VPUtils.timeGetTime64();

                m_dwStartTime = WrfPlayerCtrlMgr.getInstance().getServerTime2();
                m_dwEndTime = 0;
                m_iClientAns = 0;
                m_iStandardAns = 0;
                m_bCloseFastTest = false;

                // stopTimer must run first: it nulls m_taskSec, so startTimer builds a fresh
                // TimerTask, because a TimerTask can be scheduled only once.
                stopTimer();
                startTimer();
                m_pVC.onFinishStartTest((byte) nType, nTestOptions);

                BaseActivity activity = iMeetingApp.getInstance().getMainActivity();
                if (activity instanceof WrfPlayerMainActivityHD) {
                    ((WrfPlayerMainActivityHD) activity).getWrfVideoModeViewController().getMoreVideoViewController().adjustButtonsInButtonView();
                } else if (activity instanceof WrfPlayerMainActivity) {
                    ((WrfPlayerMainActivity) activity).adjustButtonViewShow();
                }
            }
        } else if (nType == 4) {
            // Clears the soft keyboard and open dialogs before the understand view is shown.
            iMeetingApp.getInstance().hideSoftInput();
            iMeetingApp.getInstance().endAllDialogs();
            if (null != m_pUnderstandVC) {
                m_pUnderstandVC.onStartTest();
            }
            BaseActivity activity = iMeetingApp.getInstance().getMainActivity();
            if (activity instanceof WrfPlayerMainActivityHD) {
                ((WrfPlayerMainActivityHD) activity).getWrfVideoModeViewController().getMoreVideoViewController().adjustButtonsInButtonView();
            } else if (activity instanceof WrfPlayerMainActivity) {
                ((WrfPlayerMainActivity) activity).adjustButtonViewShow();
            }
        }
    }

    /**
     * 关闭答题或投票
     */
    public void onFastTestClose(String strTestID) {
        VPLog.log("onFastTestClose strTestID=%s", strTestID);

        // Clearing the ID makes a later onFastTestStandardAnswer that names the closed test fail
        // the ID match, so it is ignored.
        m_strCurrTestID = "";
        onEndTest(false);
    }

    /**
     * 公布答案或公布表决结果
     */
    public void onFastTestStandardAnswer(String strTestID, int iStandardAns) {
        VPLog.log("onFastTestStandardAnswer strTestID=%s iStandardAns=%d", strTestID, iStandardAns);

        // Answers are accepted only for the current test; IDs are compared ignoring case.
        if (strTestID != null && m_strCurrTestID.equalsIgnoreCase(strTestID)) {
            m_iStandardAns = iStandardAns;
            m_bHasPublishAnswer = true;
            m_dwEndTime = WrfPlayerCtrlMgr.getInstance().getServerTime2();
            if (m_pVC != null) {
                // If the view is already visible, or less than 500 has passed since the recorded
                // create time, the result view is shown directly; otherwise the exam button click
                // path opens it.
                if (m_pVC.isShowView() || (VPUtils.getTickCount64() - m_nLastFastTestCreateTime) < 500) {
                    m_pVC.showResultView();
                } else {
                    m_pVC.onQExamButtonClicked();
                }
            }
        }
    }

    @Override
    public int getClientAnswer() {
        return m_iClientAns;
    }

    @Override
    public int getStandardAnswer() {
        return m_iStandardAns;
    }

    @Override
    public void submitTest(int clientAnswer) {
        m_iClientAns = clientAnswer;
    }

    @Override
    public boolean isTesting() {
        return m_bTesting;
    }

    @Override
    public boolean isCloseFastTest() {
        return m_bCloseFastTest;
    }

    private void clearData() {
        m_emCurrentType = 0;
        m_iOption = 4;
        m_iClientAns = 0;
        m_iStandardAns = 0;
        m_strCurrTestID = "";
    }

    private void startTimer() {
        // Always replaces the timer, because a cancelled Timer throws if scheduled again.
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }

        if (m_timer == null) {
            m_timer = new Timer();
        }

        // The no-argument Handler binds to the calling thread's Looper, so onTimer runs on the
        // thread that called startTimer, not on the Timer thread.
        m_Timerhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    onTimer(msg.what);
                }
            }
        };
        if (m_taskSec == null) {
            m_taskSec = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1000;
                    // Read once into a local so a concurrent stopTimer, which nulls the field,
                    // cannot cause a null dereference between the check and the send.
                    Handler handler = m_Timerhandler;
                    if (handler != null)
                        handler.sendMessage(msg);
                }
            };
        }

        if (m_timer != null && m_taskSec != null) {
            // First tick after 1000 ms, then one every 1000 ms.
            m_timer.schedule(m_taskSec, 1000, 1000);
        }
    }

    private void stopTimer() {
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        if (m_taskSec != null) {
            m_taskSec.cancel();
            m_taskSec = null;
        }
        // Dropping the handler stops new ticks from being posted, although messages already queued
        // are still delivered.
        if (m_Timerhandler != null) {
            m_Timerhandler = null;
        }
    }

    /**
     * 获取测验所耗时间
     */
    public int getTestCostTime() {
        // Returns 0 until a start time is recorded. Example: start 100 and end 130 gives 30; with
        // no end yet, it gives the current server time minus 100.
        if (m_dwStartTime == 0) {
            return 0;
        }
        if (m_dwEndTime != 0) {
            return m_dwEndTime - m_dwStartTime;
        } else {
            return MeetingMgr.getInstance().getServerTime2() - m_dwStartTime;
        }
    }

    @Override
    public void onTimer(int which) {
        if (which == 1000) {
            // Shows elapsed time only while the status is QTS_TESTING, which is set through
            // setStatus, and only after a start time exists.
            if ((m_emTestStatus == QuickTestStatus.QTS_TESTING) && m_dwStartTime != 0) {
                int nCostTime = getTestCostTime();
                if (m_pVC != null) {
                    if (m_dwStartTime == 0) {
                        m_pVC.showHideTime(false, 0);
                    } else {
                        m_pVC.showHideTime(true, nCostTime);
                    }
                }
            } else if (m_bCloseFastTest) {
                if (m_pVC != null) {
                    // The value is captured before the decrement, so starting from 5 it shows 5,
                    // 4, 3, 2, 1, 0 over six ticks, and the view closes on the tick that shows 0.
                    int dwCloseTime = m_dwCloseTime;
                    m_dwCloseTime--;
                    m_pVC.showHideCloseText(true, dwCloseTime);
                    // Stopping the timer here ends the countdown, so m_dwCloseTime does not go
                    // below -1.
                    if (dwCloseTime <= 0) {
                        m_pVC.closeQExamView();
                        stopTimer();
                    }
                }
            }
        }
    }

    /**
     * Never blocks starting a test.
     */
    public boolean canBeginTest() {
        return true;
    }
}

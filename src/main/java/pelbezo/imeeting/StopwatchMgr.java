/*
 * Listens for stopwatch messages from the meeting room and drives one StopwatchViewController,
 * ending it or starting a count-up or countdown from the server timestamp. The controller is
 * created with the singleton, and getController hands the UI that same instance.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.Date;

import pelbezo.common.VPLog;
import pelbezo.imeeting.viewcontroller.StopwatchViewController;
import pelbezo.mtmgr.PDU.StopwatchPDU;

public class StopwatchMgr {
    /**
     * Built eagerly, and its constructor creates a no-argument Handler, so the class must first
     * load on a thread that has a Looper.
     */
    private static StopwatchMgr _instance = new StopwatchMgr();
    private StopwatchViewController m_StopwatchViewController = new StopwatchViewController();

    static public StopwatchMgr getInstance() {
        return _instance;
    }

    private StopwatchMgr() {
        myInit();
        registerPDUReceiver();
    }

    public void leaveMeeting() {
        myInit();
        clearAllInfo();
    }

    private void myInit() {

    }

    public void clearAllInfo() {
    }


    private Handler m_ReceivePDUHandler;

    private void registerPDUReceiver() {
        m_ReceivePDUHandler = new Handler() {
            public void handleMessage(Message msg) {
                final ByteBuffer buffer = (ByteBuffer) msg.obj;
                switch (msg.what) {
                    case -32158:
                        onStopWatchPDU(buffer);
                        break;
                    default:
                        VPLog.logW("StopwatchMgr Handler Unknown Message " + msg.what + " " + msg.arg1 + " " + msg.arg2);
                }
            }
        };

        // Only this one code is registered, so the handler's default branch only logs codes it was
        // never registered for.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32158, m_ReceivePDUHandler);
    }

    protected void onStopWatchPDU(ByteBuffer buf) {
        final StopwatchPDU pPDU;
        pPDU = new StopwatchPDU();
        pPDU.decode(buf);
        // Type 0 ends the display, 1 starts a count-up and 2 starts a countdown; other types are
        // ignored.
        switch (pPDU.m_wType) {
            case 0: // 无
                m_StopwatchViewController.endStopwatchOrCountDown(false);
                VPLog.logI("STOPWATCH_TYPE_NONE m_ullWebID=%d", pPDU.m_ullWebID);
                break;
            // The braces scope this case's date, so case 2 can declare its own variable of the
            // same name in the same switch.
            case 1: { // 计时
                // The timestamp is in seconds; multiplying by 1000L does the math as long, so for
                // example 3,000,000 becomes 3,000,000,000 ms without overflowing int.
                Date date = new Date(pPDU.m_dwTimeStamp * 1000L);
                m_StopwatchViewController.startStopwatch(date);
                VPLog.logI("STOPWATCH_TYPE_TIMER m_ullWebID=%d m_dwTimeStamp=%d", pPDU.m_ullWebID, pPDU.m_dwTimeStamp);
                break;
            }
            case 2: // 倒计时
                Date date = new Date(pPDU.m_dwTimeStamp * 1000L);
                m_StopwatchViewController.startCountDown(date);
                VPLog.logI("STOPWATCH_TYPE_COUNTDOWN m_ullWebID=%d m_dwTimeStamp=%d", pPDU.m_ullWebID, pPDU.m_dwTimeStamp);
                break;
            default:
                break;
        }
    }

    public StopwatchViewController getController() {
        return m_StopwatchViewController;
    }
}

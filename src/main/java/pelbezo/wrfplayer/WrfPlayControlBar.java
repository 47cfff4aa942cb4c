/*
 * Extends the MP4 bar for the WRF player. The two time-text setters forward to the base bar. The
 * nested listener turns the thumb position into a replay time through WrfPlayerCtrlMgr. While the
 * user drags, it sets the manager's tracking flag and reports the time under the thumb. On release
 * it either posts a stop message or seeks and posts a bar-button update.
 */
package pelbezo.wrfplayer;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VPMP4PlayerControlBar;

/**
 * Control bar of the WRF player: the MP4 player's bar (same layout) with seeking always on, the
 * section button shown, and a seek listener that seeks the replay.
 */
public class WrfPlayControlBar extends VPMP4PlayerControlBar
{
    public WrfPlayControlBar(Activity act, int containerid)
    {
        super(act, containerid);
    }

    @Override
    public void setActionbar()
    {
        super.setActionbar();
        setCanSeek(true);
        if (getPlayCtrlBarView() != null)
            getPlayCtrlBarView().findViewById(R.id.sectionbtn).setVisibility(View.VISIBLE);
    }

    public void setWrfCurTimeText(String text)
    {
        setCurTimeText(text);
    }

    public void setWrfTotalTimeText(String text)
    {
        setTotalTimeText(text);
    }

    /**
     * Shows the time under the thumb while the user drags; on release seeks there (the end of the
     * bar stops playback as played to the end) and shows the pause button of the resumed player.
     */
    public static class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        public interface ShowSectionTime
        {
            void doShowSectionTime(boolean bShow, String strTime);
        }

        private final Handler m_wrfMsgHandler;
        private final Handler m_wrfMainHandler;
        private final ShowSectionTime m_showSectionTime;
        private int m_nSeekPos = 0;

        public MyOnSeekBarChangeListener(Handler wrfMsgHandler, Handler wrfMainHandler, ShowSectionTime showSectionTime)
        {
            m_wrfMsgHandler = wrfMsgHandler;
            m_wrfMainHandler = wrfMainHandler;
            m_showSectionTime = showSectionTime;
        }

        /**
         * Scales a bar position by (total - 999) / 1000 in long arithmetic. For example, a total
         * of 61000 ms at position 500 gives 500 * 60001 / 1000 = 30000 ms. A total under 999 makes
         * the product negative, and Math.max clamps it to 0.
         */
        private static long posToTime(int nPos)
        {
            long dwTotal = WrfPlayerCtrlMgr.getInstance().getTotalTime();
            return Math.max(0, nPos * (dwTotal - 999) / 1000);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!fromUser)
                return;
            // Only user-made changes update the pending seek position; programmatic progress
            // updates are ignored.
            m_nSeekPos = progress;
            if (m_showSectionTime != null)
                m_showSectionTime.doShowSectionTime(true, VPUtils.formatTime((int) posToTime(progress)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch = true;
            // Seeding the position from the current progress means a touch without a move seeks to
            // where the thumb already is.
            m_nSeekPos = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            WrfPlayerCtrlMgr ctrl = WrfPlayerCtrlMgr.getInstance();
            ctrl.m_bTrackingTouch = false;
            if (m_showSectionTime != null)
                m_showSectionTime.doShowSectionTime(false, "");
            // At or past the bar's maximum, the listener flags tracking-to-end and posts a normal
            // stop instead of seeking.
            if (m_nSeekPos >= seekBar.getMax()) {
                ctrl.m_bTrackingTouchToEnd = true;
                m_wrfMsgHandler.sendMessage(m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, WrfPlayerMainActivity.PLAYER_STOPPLAY_NORMAL, 0, null));
                return;
            }
            // The button update is posted only when seekPosition does not return -1.
            if (ctrl.seekPosition(posToTime(m_nSeekPos)) != -1)
                m_wrfMainHandler.sendMessage(m_wrfMainHandler.obtainMessage(WrfPlayerMainActivity.MH_WRFBAR, WrfPlayerMainActivity.MH_WRFBAR_BTN, 0));
        }
    }
}

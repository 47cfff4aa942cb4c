/*
 * Shows the playback control bar of an MP4 player inside a container view of the given Activity
 * and exposes methods to wire its buttons and seek bar and to update its labels. setActionbar must
 * run first: it inflates the bar and caches the bar view and seek bar, and every later setter
 * dereferences those cached views. A touch on the larger area around the seek bar is turned into a
 * touch on the seek bar itself, but only while setCanSeek(true) is in effect. The nested listener
 * throttles how often a seek-position tip is pushed to its callback while the user drags.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import pelbezo.common.VPUtils;

public class VPMP4PlayerControlBar {
    private Activity m_activity=null;
    private View m_playProbarView = null;
    private SeekBar m_playSeekBar = null;
    private int m_ContainerID = 0;
    /**
     * Set by setActionbar to true when init could not find the container or inflate the bar.
     */
    private boolean m_haveError = false;
    /**
     * Gates the enlarged touch area in enlargeSeekBar; while false, touches around the seek bar
     * are not forwarded.
     */
    private boolean m_bCanSeek = false;

    public VPMP4PlayerControlBar(Activity act,int containerid)
    {
        m_activity = act;
        m_ContainerID = containerid;
    }

    //设置播放器的进度条
    public void setActionbar()
    {
        // 初始化进度条
        m_haveError = !init();
    }
    
    /**
     * Returns false before anything is added if the container id matches no view, leaving
     * m_playSeekBar null so later setters that use it would throw.
     */
    private boolean init()
    {
        LayoutInflater inflater = m_activity.getLayoutInflater();
        RelativeLayout container = (RelativeLayout) m_activity.findViewById(m_ContainerID);

        // The bar is inflated with attachToRoot false so that it picks up the container's layout
        // params, then added explicitly below.
        m_playProbarView = inflater.inflate(R.layout.wrfplayer_processbar, container, false);
        if (container == null || m_playProbarView == null) return false;

        container.addView(m_playProbarView);

        m_playSeekBar = (SeekBar) m_playProbarView.findViewById(R.id.seekbar);
        // Must follow the seek bar lookup, because the touch listener installed there forwards
        // events to m_playSeekBar.
        enlargeSeekBar();


        Button btSpeed = (Button)m_playProbarView.findViewById(R.id.wrfspeedbtn);
        Button btSection = (Button)m_playProbarView.findViewById(R.id.sectionbtn);
        btSection.setVisibility(View.GONE);
        // The speed button is shown only on API 23 (M) and later; on older versions it is hidden
        // and the total-time label is moved instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            btSpeed.setVisibility(View.VISIBLE);
        } else {
            btSpeed.setVisibility(View.GONE);  
            // 如果没有"播放速度"按钮，把"共播放XXX"右对齐（否则看起来在seekbar中间，不好看）   
            TextView allplaytime =  (TextView)m_playProbarView.findViewById(R.id.totalplaytimetext);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)((allplaytime).getLayoutParams());
            // Passing 0 as the anchor removes the RIGHT_OF rule, so ALIGN_PARENT_RIGHT alone
            // places the label at the right edge, 20dp in.
            params.addRule(RelativeLayout.RIGHT_OF, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = (int)VPUtils.dip2px(20.0f);
            allplaytime.setLayoutParams(params);
            
        }

        return true;
    }
    //设置左右边界
    public void setPaddingLeftRight(int left)
    {
        // Does nothing before a successful setActionbar.
        if (m_playProbarView == null) return;

        int leftpadding = m_playProbarView.getPaddingLeft();
        int rightpadding = m_playProbarView.getPaddingRight();
        int vpaddingTop = m_playProbarView.getPaddingTop();
        int vpaddingbottom = m_playProbarView.getPaddingBottom();

        // The same value is applied to both sides and the existing top and bottom padding is kept,
        // e.g. left=16 gives 16px on the left and 16px on the right.
        m_playProbarView.setPadding(left, vpaddingTop, left, vpaddingbottom);

    }
    
    /**
     * This and the setters below look the bar's views up each time, so they need setActionbar to
     * have succeeded first.
     */
    public void setOnListener(View.OnTouchListener listener)
    {
        m_playProbarView.setOnTouchListener(listener);
    }

    public void setOnSeekBarListener(View.OnTouchListener listener)
    {
        m_playSeekBar.setOnTouchListener(listener);
    }

    public void setOnPlayListener(View.OnClickListener listener)
    {
        ImageButton btPlay = (ImageButton) m_playProbarView.findViewById(R.id.wrfplaybtn);
        btPlay.setOnClickListener(listener);
    }

    public void setOnPauseListener(View.OnClickListener listener)
    {
        ImageButton btPause = (ImageButton) m_playProbarView.findViewById(R.id.wrfpausebtn);
        btPause.setOnClickListener(listener);
    }

    public void setOnSpeedListener(View.OnClickListener listener)
    {
        Button btPlay = (Button) m_playProbarView.findViewById(R.id.wrfspeedbtn);
        btPlay.setOnClickListener(listener);
    }

    public void setOnSectionListener(View.OnClickListener listener)
    {
        Button bt = (Button) m_playProbarView.findViewById(R.id.sectionbtn);
        bt.setOnClickListener(listener);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener)
    {
        m_playSeekBar.setOnSeekBarChangeListener(listener);
    }
    

    /**
     * The play and pause buttons share a place; exactly one of them is visible after this or
     * showPauseBtn.
     */
    public void showPlayBtn()
    {
        ImageButton btPlay = (ImageButton) m_playProbarView.findViewById(R.id.wrfplaybtn);
        ImageButton btPause = (ImageButton) m_playProbarView.findViewById(R.id.wrfpausebtn);

        btPlay.setVisibility(View.VISIBLE);
        btPause.setVisibility(View.GONE);
    }

    public void showPauseBtn()
    {
        ImageButton btPlay = (ImageButton) m_playProbarView.findViewById(R.id.wrfplaybtn);
        ImageButton btPause = (ImageButton) m_playProbarView.findViewById(R.id.wrfpausebtn);

        btPlay.setVisibility(View.GONE);
        btPause.setVisibility(View.VISIBLE);
    }

    public void setSpeedButtonText(String text)
    {
        Button btSpeed = (Button) m_playProbarView.findViewById(R.id.wrfspeedbtn);
        btSpeed.setText(text);
        // postInvalidate queues a redraw, so these text setters can also be called from a non-UI
        // thread as far as the redraw is concerned.
        btSpeed.postInvalidate();
    }
    
    public void setCurTimeText(String text)
    {
        TextView tv = (TextView) m_playProbarView.findViewById(R.id.curplaytimetext);
        tv.setText(text);
        tv.postInvalidate();
    }
    
    public void setTotalTimeText(String text)
    {
        TextView tv = (TextView) m_playProbarView.findViewById(R.id.totalplaytimetext);
        tv.setText(text);
        tv.postInvalidate();
    }

    public void setProgress(int progress)
    {
        m_playSeekBar.setProgress(progress);
    }

    public void setCanSeek(boolean bCanSeek)
    {
        m_bCanSeek = bCanSeek;
    }
    
    public View getPlayCtrlBarView()
    {
        return m_playProbarView;
    }

    /**
     * Lets a touch anywhere in the seekbarbound layout drive the seek bar, by rewriting the
     * event's coordinates into the seek bar's hit rect.
     */
    private void enlargeSeekBar()
    { 
        RelativeLayout    seekBarBound = (RelativeLayout)(m_playProbarView.findViewById(R.id.seekbarbound));
        seekBarBound.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (m_bCanSeek) {
                    float move_y;
                    float move_x;
                    Rect seekBarRect = new Rect();

                    m_playSeekBar.getHitRect(seekBarRect); // 取到控件

                    // seekBar距离view上边界的距离
                    move_y = seekBarRect.top + seekBarRect.height()/2; // 根据距离和坐标，重写motionEvent
                    // 要的是落在seekBar提上的事件
                    move_x = event.getX() - seekBarRect.left;

                    // The x offset is clamped to the seek bar's width, e.g. hit rect left=40,
                    // width=600: a touch at x=30 gives -10 and becomes 0, and a touch at x=700
                    // gives 660 and becomes 600, so touches beyond either end seek to the start or
                    // the end.
                    if (move_x < 0)
                        move_x = 0;
                    else if (move_x > seekBarRect.width()) { // 如果落在右边界外边，把 x 设为seekBar 的最大值
                        move_x = seekBarRect.width();
                    }
                    // event新的坐标
                    MotionEvent new_event = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), move_x, move_y, event.getMetaState());
                    return m_playSeekBar.onTouchEvent(new_event);
                }
                else
                {
                    // Not consuming the event lets the touch pass on to other handlers when
                    // seeking is disabled.
                    return false;
                }
            }
        });
    }

    /**
     * Collects user-driven seek positions and reports them to a ShowSectionTime callback no more
     * often than the throttle allows, with a final report when the drag ends.
     */
    public static class MyOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
    {
        int m_nSeekPos = 0;
        int m_nLastPromptedSeekPos = 0;
        /**
         * Tick of the last reported tip; starting at 0 makes the first user change report at once.
         */
        int m_dwLastShowSeekTipTime = 0;

        public interface ShowSectionTime
        {
            void doShowSectionTime(boolean bShow, int nSeekPos, boolean bContinueShow);
        }
        private ShowSectionTime m_showSectionTime = null;

        public MyOnSeekBarChangeListener(ShowSectionTime showSectionTime)
        {
            setDatas(showSectionTime);
        }

        private void setDatas(ShowSectionTime showSectionTime)
        {
            m_showSectionTime = showSectionTime;
        }

        private void showSectionTime1()
        {
            if (m_showSectionTime == null) return;
            // Records the time and position of this tip, so later changes can be compared against
            // them for throttling.
            m_dwLastShowSeekTipTime = VPUtils.getTickCount();
            m_nLastPromptedSeekPos = m_nSeekPos;
            m_showSectionTime.doShowSectionTime(true,m_nLastPromptedSeekPos, false);
        }


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                m_nSeekPos = progress;
                int dw = VPUtils.getTickCount();
                // Example: a tip at tick 1000 and a change at tick 1030 is within 50, so a check
                // is posted for 100ms later, and it reports only if the position then differs from
                // the last one reported; a change at tick 1060 reports at once.
                if (dw - m_dwLastShowSeekTipTime > 50) {
                    showSectionTime1();
                } else {
                    // 拖动过快时延迟提示，避免频繁刷新
                    Handler delayHandler = new Handler();
                    Runnable delayShowRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (m_nSeekPos != m_nLastPromptedSeekPos)
                                showSectionTime1();
                        }
                    };

                    delayHandler.postDelayed(delayShowRunnable,100);
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // bContinueShow true marks the report sent when the drag ends, carrying the last user
            // position.
            if (m_showSectionTime != null)
                m_showSectionTime.doShowSectionTime(true,m_nSeekPos,true);
        }
    }
}

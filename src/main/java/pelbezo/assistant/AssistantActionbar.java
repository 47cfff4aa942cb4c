/*
 * Builds the assistant screen's top bar inside a container view and keeps its microphone button
 * current. The constructor inflates the layout, wires the back, microphone and camera buttons, and
 * starts a 100 ms timer whose ticks are moved onto the UI thread. Each tick either animates the
 * microphone icon or redraws its static state from the permission result and the audio state.
 * Button clicks are routed by the activity's current view type, and leaveMeeting stops the timer
 * and blocks any later restart.
 */
package pelbezo.assistant;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.RemoteControlPadMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

/*
 * actionbar for assistant activity
 */

public class AssistantActionbar {

    private AssistantActivity m_Activity = null;
    private View m_ActionbarView = null;
    private int m_ContainerID = 0;
    /**
     * Time of the last accepted back press, read from VPUtils.timeGetTime(); onExit compares new
     * presses against it.
     */
    private int m_lastBackTickcount = 0; //exit meeting
    private Timer m_timer = null;
    private TimerTask m_task100ms = null;
    /**
     * Counts timer ticks; its value modulo 4 picks the frame of the microphone animation.
     */
    private int m_nTimerCounter = 0;
    /**
     * Set by leaveMeeting; once true, startTimer returns without creating a timer.
     */
    private boolean m_bLeaveMeeting = false;

    public AssistantActionbar(AssistantActivity act, int containerID)
    {
        this.m_Activity = act;
        this.m_ContainerID = containerID;
        // Inflation, listeners and the timer all start here, so the timer runs from construction
        // until stopTimer or leaveMeeting.
        initActiionbar();        
    }

    /**
     * init custom actionbar;
     * @return true if the actionbar was added to the container
     */
    private boolean initActiionbar(){
        LayoutInflater mInflater = m_Activity.getLayoutInflater();
        RelativeLayout container = (RelativeLayout)m_Activity.findViewById(m_ContainerID);
        // Inflated with attachToRoot false so layout parameters come from the container, while the
        // explicit addView below does the attaching.
        m_ActionbarView = mInflater.inflate(R.layout.assistant_actionbar_layout, container, false);
        if ( container == null || m_ActionbarView == null )
            return false;

        // The view must be in the hierarchy before initListener, because the listeners look the
        // buttons up through the activity.
        container.addView(m_ActionbarView);
        initListener();
        startTimer();
        return true;
    }

    private void initListener(){
        setListener(R.id.nav_back_btn);
        setListener(R.id.nav_assistant_mic_btn);
        setListener(R.id.nav_camera_btn);
    }

    private void setListener(int resID){
        View view = m_Activity.findViewById(resID);
        // One shared listener body branches on the clicked view's id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.nav_back_btn){
                    // Back exits the meeting from the main or re-login view and leaves photo mode
                    // from the photo view; other views ignore it.
                    if (m_Activity.isInMainType() || m_Activity.isInReLoginView())
                        onExit();
                    else if (m_Activity.isInPhotoType())
                        m_Activity.exitTakePhoto();
                }else if(id == R.id.nav_assistant_mic_btn){
                    // Microphone and camera only act in the main view outside re-login; when
                    // canBtnClick is false an app tip is shown instead.
                    if ( !m_Activity.isInMainType() || m_Activity.isInReLoginView() )
                        return;
                    if ( m_Activity.canBtnClick() )
                    {
                        RemoteControlPadMgr.getInstance().onMicButtonClicked();
                    }
                    else
                    {
                        iMeetingApp.getInstance().showAppTips("请先点击上课按钮");
                    }
                }else if (id == R.id.nav_camera_btn){
                    if ( !m_Activity.isInMainType() || m_Activity.isInReLoginView() )
                        return;
                    if ( m_Activity.canBtnClick() )
                        RemoteControlPadMgr.getInstance().takePhoto();
                    else
                    {
                        iMeetingApp.getInstance().showAppTips("请先点击上课按钮");
                    }
                }
            }
        });
    }

    private void onExit(){
        int cur_time_stamp = VPUtils.timeGetTime();
        // Debounce: a back press less than 1000 clock units after the last accepted one is
        // dropped, so repeated taps call exitMeeting once.
        if ( (cur_time_stamp - m_lastBackTickcount) < 1000 )
            return;
        m_lastBackTickcount = VPUtils.timeGetTime();
        m_Activity.exitMeeting();
    }

    /*timer*/
    private void startTimer(){
        if(m_bLeaveMeeting)
            return;
        // Any earlier timer is stopped first so two timers never tick at once.
        stopTimer();
        m_timer = new Timer();
        m_task100ms = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer's background thread; posting to the UI thread lets
                // onTimer touch views.
                m_Activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTimer();
                    }
                });
            }
        };
        // First run after 100 ms, then every 100 ms, so one four-frame animation cycle lasts about
        // 400 ms.
        if ( m_timer != null && m_task100ms != null)
            m_timer.schedule(m_task100ms,100,100);   //100ms interval
    }

    public void stopTimer(){
        if ( m_timer != null ){
            // A cancelled Timer cannot be rescheduled, so the field is cleared and startTimer
            // builds a new one; purge drops cancelled tasks from its queue.
            m_timer.cancel();
            m_timer.purge();
            m_timer = null;
        }
        if ( m_task100ms != null ){
            m_task100ms.cancel();
            m_task100ms = null;
        }
    }

    private void onTimer(){
        m_nTimerCounter++;
        boolean bMicUsing = AudioMgr.getInstance().isRecentlyMICUsing();
        // Animation runs only while the microphone was recently used, permission is granted and
        // the audio state for index 0 is enabled; otherwise the static icon is restored.
        if ( bMicUsing && PermissionUtil.getMicPermissionResult()) {
            UserMgr userMgr = UserMgr.getInstance();
            UserMgr.UserMediaState state = userMgr.getAudioState(0);
            if ( state == UserMgr.UserMediaState.STATE_ENABLED ) {
                int imgID = 0;
                // Example: counter 6 gives 6 % 4 = 2, so the third frame icon_user_voice203 is
                // shown.
                if (m_nTimerCounter % 4 == 0)
                    imgID = R.drawable.icon_user_voice201;
                else if (m_nTimerCounter % 4 == 1)
                    imgID = R.drawable.icon_user_voice202;
                else if (m_nTimerCounter % 4 == 2)
                    imgID = R.drawable.icon_user_voice203;
                else if (m_nTimerCounter % 4 == 3)
                    imgID = R.drawable.icon_user_voice204;
                setButtonIcon(R.id.nav_assistant_mic_btn, imgID);
                // Returns early so checkMicPermission does not overwrite the animation frame on
                // this tick.
                return;
            }
        }
        checkMicPermission();
    }

    public void leaveMeeting(){
        // The flag is set before stopping so a later startTimer call cannot revive the timer.
        m_bLeaveMeeting = true;
        stopTimer();
    }

    public void checkMicPermission(){
        // Missing permission overrides every audio state and shows the disabled icon.
        if ( PermissionUtil.getMicPermissionResult() == false ) {
            setButtonIconMicDisable();
            return;
        }
        UserMgr userMgr = UserMgr.getInstance();
        UserMgr.UserMediaState state = userMgr.getAudioState(0);
        // Unknown, uninstalled and disabled all show the off icon, enabled shows the normal icon;
        // any other state leaves the icon as it was.
        if ( state == UserMgr.UserMediaState.STATE_UNKNOWN
                    || state == UserMgr.UserMediaState.STATE_UNINSTALLED )
            setButtonIconMicOff();
        else if ( state == UserMgr.UserMediaState.STATE_DISABLED )
            setButtonIconMicOff();
        else if ( state == UserMgr.UserMediaState.STATE_ENABLED )
            setButtonIconMicNormal();
    }

    private void setButtonIconMicNormal(){
        setButtonIcon(R.id.nav_assistant_mic_btn, R.drawable.topbar_mic_btn_selector);
    }
    private void setButtonIconMicOff(){
        setButtonIcon(R.id.nav_assistant_mic_btn, R.drawable.topbar_mic_off_btn_selector);
    }
    private void setButtonIconMicDisable(){
        setButtonIcon(R.id.nav_assistant_mic_btn, R.drawable.topbar_mic_disable_btn_selector);
    }

    private void setButtonIcon(int resID, int drawableID){
        ImageView view = (ImageView)m_Activity.findViewById(resID);
        // A missing view is skipped without error.
        if (view != null)
            view.setImageResource(drawableID);
    }

    public AssistantActionbar getActionbar(){
        // Returns this same instance.
        return this;
    }
}

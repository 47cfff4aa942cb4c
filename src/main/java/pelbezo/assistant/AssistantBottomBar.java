/*
 * Adds the assistant screen's four-button bottom bar to a container and relays its clicks to the
 * activity. A click passes only when the activity's lock value is 0 or equals the clicked button's
 * index (1 test, 2 understand, 3 race, 4 random). updateTabBarBtnEnable uses the same indices to
 * draw one button active and the others grey, or all active for 0. The bar keeps no tab state
 * itself; the activity decides which index to lock and which to pass.
 */
package pelbezo.assistant;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 *
 * on click listener of bottom 4tabs
 *
 */
public class AssistantBottomBar {

    private AssistantActivity mActivity = null;
    private int mContainerID = 0;
    /**
     * Inflated bar view; updateTabBarBtnEnable searches for buttons inside it and does nothing
     * while it is null.
     */
    private View mBottomBarView = null;

    public AssistantBottomBar(AssistantActivity act, int containerID) {
        this.mActivity = act;
        this.mContainerID = containerID;
        initBottombar();
    }

    private boolean initBottombar(){
        LayoutInflater mInflater = mActivity.getLayoutInflater();
        RelativeLayout container = (RelativeLayout)mActivity.findViewById(mContainerID);
        // Inflated with attachToRoot false and then added by addView below, which must happen
        // before initListener finds the buttons through the activity.
        mBottomBarView = mInflater.inflate(R.layout.assistant_bottom_layout, container, false);
        if ( container == null || mBottomBarView == null )
            return false;
        container.addView(mBottomBarView);
        initListener();
        return true;
    }

    private void initListener(){
        setListener(R.id.test);
        setListener(R.id.understand);
        setListener(R.id.select_attendee_race);
        setListener(R.id.select_attendee_random);
    }

    /**
     * switch tabBtn
     * @param btnIdx 0 enables all buttons, 1-4 keeps only that button enabled
     */
    public void updateTabBarBtnEnable(int btnIdx) {
        if (mBottomBarView == null) {
            return;
        }

        Button test = (Button)mBottomBarView.findViewById(R.id.test);
        Button understand = (Button)mBottomBarView.findViewById(R.id.understand);
        Button race = (Button)mBottomBarView.findViewById(R.id.select_attendee_race);
        Button random = (Button)mBottomBarView.findViewById(R.id.select_attendee_random);

        //set btn selected or not.
        if (test != null && understand != null && race != null && random != null) {
            // Index 0 gives every button its normal icon and white text; 1 to 4 give that button
            // the normal look and the other three a disabled icon with #666666 text. Example: 3
            // keeps race white and greys test, understand and random. Values outside 0 to 4 change
            // nothing.
            if (btnIdx==0) {
                setButtonStyle(test, R.drawable.icon_nav_c_2x, "#ffffff");
                setButtonStyle(understand, R.drawable.icon_nav_d_2x, "#ffffff");
                setButtonStyle(race, R.drawable.icon_nav_q_2x, "#ffffff");
                setButtonStyle(random, R.drawable.icon_nav_x_2x, "#ffffff");
            }else if(btnIdx==1){
                setButtonStyle(test, R.drawable.icon_nav_c_2x, "#ffffff");
                setButtonStyle(understand, R.drawable.icon_nav_d_disable_2x, "#666666");
                setButtonStyle(race, R.drawable.icon_nav_q_disable_2x, "#666666");
                setButtonStyle(random, R.drawable.icon_nav_x_disable, "#666666");
            }else if(btnIdx==2){
                setButtonStyle(understand, R.drawable.icon_nav_d_2x, "#ffffff");
                setButtonStyle(test, R.drawable.icon_nav_c_disable_2x, "#666666");
                setButtonStyle(race, R.drawable.icon_nav_q_disable_2x, "#666666");
                setButtonStyle(random, R.drawable.icon_nav_x_disable, "#666666");
            }else if(btnIdx==3){
                setButtonStyle(race, R.drawable.icon_nav_q_2x, "#ffffff");
                setButtonStyle(test, R.drawable.icon_nav_c_disable_2x, "#666666");
                setButtonStyle(understand, R.drawable.icon_nav_d_disable_2x, "#666666");
                setButtonStyle(random, R.drawable.icon_nav_x_disable, "#666666");
            }else if(btnIdx==4){
                setButtonStyle(random, R.drawable.icon_nav_x_2x, "#ffffff");
                setButtonStyle(test, R.drawable.icon_nav_c_disable_2x, "#666666");
                setButtonStyle(understand, R.drawable.icon_nav_d_disable_2x, "#666666");
                setButtonStyle(race, R.drawable.icon_nav_q_disable_2x, "#666666");
            }
        }
    }

    void setButtonStyle(Button button, int resourceID, String color) {
        if (button == null)
            return;
        // The drawable is fetched from the application instance, not the activity.
        Drawable icon =  iMeetingApp.getInstance().getDrawable(resourceID);
        // Must set the bounds for width and height,otherwise the image will be gone
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        // Placed as the top compound drawable, above the button text.
        button.setCompoundDrawables(null, icon, null, null);
        // The color string is parsed on each call and must be a form Color.parseColor accepts,
        // such as #ffffff.
        button.setTextColor(Color.parseColor(color));
    }

    private void setListener(int resID){
        View view = mActivity.findViewById(resID);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // The lock value is read at click time, so a lock set after the listener was
                // attached still applies.
                int lockedAtTab = mActivity.getLockAtActivity();
                //判断是否没锁定
                if (id == R.id.test && (lockedAtTab == 0 || lockedAtTab == 1)){
                    afterClickTestBtn();
                }else if (id == R.id.understand && (lockedAtTab == 0 || lockedAtTab == 2)){
                    afterClickUnderstandBtn();
                }else if (id == R.id.select_attendee_race && (lockedAtTab == 0 || lockedAtTab == 3)){
                    afterClickSelectAttendeeRaceBtn();
                }else if (id == R.id.select_attendee_random && (lockedAtTab == 0 || lockedAtTab == 4)){
                    afterClickSelectAttendeeRandomBtn();
                }
            }
        });
    }

    private void afterClickTestBtn() {
        // Each afterClick helper returns on a null activity and otherwise forwards to the method
        // of the same name on AssistantActivity.
        if (mActivity==null) {
            return;
        }

        mActivity.afterClickTestBtn();
    }

    private void afterClickUnderstandBtn() {
        if (mActivity==null) {
            return;
        }

        mActivity.afterClickUnderstandBtn();
    }

    private void afterClickSelectAttendeeRaceBtn() {
        if (mActivity==null) {
            return;
        }

        mActivity.afterClickSelectAttendeeRaceBtn();
    }

    private void afterClickSelectAttendeeRandomBtn() {
        if (mActivity==null) {
            return;
        }

        mActivity.afterClickSelectAttendeeRandomBtn();
    }
}

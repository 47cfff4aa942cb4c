/*
 * Shows a short banner when a named user is praised. initOnCreate hides the view, shows either the
 * common or the landscape version depending on the UI type, and wires both close buttons.
 * onStartShowNotify writes the text for the active version, restarts a three-second auto-hide
 * timer and shows the banner through MaskViewMgr after 50 ms. hideLayer is reached from the close
 * buttons and from the timer; it hides the banner and cancels any pending timeout.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class PraiseNotifyViewController {

    private View m_View;
    private ViewGroup m_ViewBox;

    private IMainActivity m_pIMainActivity = null;

    public void initOnCreate(View view){
        m_View = view;
        // Starts invisible; only showLayer, called from onStartShowNotify, brings it up.
        m_View.setVisibility(View.INVISIBLE);
        m_ViewBox = (ViewGroup)m_View.getParent();

        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

        int type = GlobalSetting.getInstance().m_nUIType;

        int nCommonVisible = View.VISIBLE;
        int nLandVisible = View.GONE;
        // UI type 3 is the landscape layout
        if(type != 3) {
            nCommonVisible = View.VISIBLE;
            nLandVisible = View.GONE;
        }
        else
        {
            nCommonVisible = View.GONE;
            nLandVisible = View.VISIBLE;
        }

        View praiseCommonView = m_View.findViewById(R.id.praise_notify_common);
        View praiseLandingView = m_View.findViewById(R.id.praise_notify_landing);
        if (praiseCommonView != null) {
            praiseCommonView.setVisibility(nCommonVisible);
        }
        if (praiseLandingView != null) {
            praiseLandingView.setVisibility(nLandVisible);
        }

        setClickListen(R.id.button_praise_close,m_View);
        setClickListen(R.id.button_praise_close_landing,m_View);
    }
    private void setClickListen(int resourceId, View parentView)
    {
        // The lookup result is used directly, so both close-button ids must exist under the view
        // passed in.
        parentView.findViewById(resourceId).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.button_praise_close) {
                            hideLayer();
                        }

                        if (id == R.id.button_praise_close_landing) {
                            hideLayer();
                        }
                    }
                });
    }


    /**
     * A no-argument Handler is tied to the looper of the thread that builds this object, so the
     * timeout runs on that thread.
     */
    Handler m_pShowTimeoutHandler = new Handler();
    Runnable m_pShowTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            hideLayer();
        }

    };

    /**
     * userName must not be null, because its length is read in landscape mode and it is
     * concatenated otherwise.
     */
    public void onStartShowNotify(String userName){

        int nType = GlobalSetting.getInstance().m_nUIType;
        if(nType == 3)
        {
            TextView userView = (TextView)m_View.findViewById(R.id.praise_notify_txt_landing);
            if(userView != null) {
                String userNameStr = "";
                // Up to 6 characters gets the suffix, exactly 7 drops it, and anything longer is
                // cut to 6 characters; for example, "ABCDEFGH" becomes "【ABCDEF...】".
                if (userName.length() <= 6) {
                    userNameStr = "【" + userName + "】同学";
                } else if (userName.length() == 7) {
                    userNameStr = "【" + userName + "】";
                } else {
                    userNameStr = "【" + userName.substring(0, 6) + "...】";
                }
                userView.setText(userNameStr);
            }

        }
        else
        {
            TextView userView = (TextView)m_View.findViewById(R.id.praise_notify_txt);
            if(userView != null) {
                String userNameStr = "老师表扬了 " + userName + " 同学";
                userView.setText(userNameStr);
            }
        }

        // Removing the pending hide first means a new praise keeps the banner up for 3000 ms from
        // the latest call.
        m_pShowTimeoutHandler.removeCallbacks(m_pShowTimeoutRunnable);
        m_pShowTimeoutHandler.postDelayed(m_pShowTimeoutRunnable,3000*1);


        // A fresh Handler posts the show 50 ms later, so the 3000 ms timeout starts slightly
        // before the banner appears.
        android.os.Handler handler= new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showLayer();
            }
        },50);
    }



    private void showLayer()
    {
        MaskViewMgr.getInstance().showLayer(m_View);
    }


    /**
     * Cancelling the timer here stops a manual close from leaving a later hide queued.
     */
    private void hideLayer()
    {
        MaskViewMgr.getInstance().hideLayer(m_View);

        if(m_pShowTimeoutHandler != null)
        {
            m_pShowTimeoutHandler.removeCallbacks(m_pShowTimeoutRunnable);
        }
    }

}

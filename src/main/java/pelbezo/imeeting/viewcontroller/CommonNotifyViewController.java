/*
 * Shows a common notification layer through MaskViewMgr for users whose role has bit 0x02 set, and
 * hides it after five seconds, on a close-button click, or when onEndShowNotify is called.
 * initOnCreate stores the view that every show and hide passes to MaskViewMgr, so it runs before
 * them. One Handler carries both the delayed-show and auto-hide runnables, and hideLayer cancels
 * both.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * 公共通知界面
 */
public class CommonNotifyViewController {

    private IMainActivity m_pIMainActivity         = null;     //全局对象
    private View m_View;
    private ViewGroup m_ViewBox;

    //自动隐藏计时
    Handler     m_pShowTimeoutHandler      = new Handler();
    /**
     * Auto-hide task, posted 5000 ms after onStartShowNotify.
     */
    Runnable    m_pShowTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            hideLayer();
        }
    };

    //延迟显示
    Runnable    m_pShowRunnable = new Runnable() {
        @Override
        public void run() {
            showLayer();    //显示界面
        }
    };

    /**
     * 加载前处理
     */
    public void initOnCreate(View view)
    {
        m_View = view;
        m_View.setVisibility(View.INVISIBLE);

        m_ViewBox          = (ViewGroup) m_View.getParent();                     //获取父容器
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();      //获取主界面

        setClickListen(R.id.selectattendee_bg         , m_View);     //添加点击事件，拦截遮罩层点击
        setClickListen(R.id.common_notify_fullscreen  , m_View);     //添加点击事件
        setClickListen(R.id.button_common_close       , m_View);     //添加点击事件，关闭窗口
    }

    /**
     * 设置点击监听回调
     */
    private void setClickListen( int id ,View view)
    {
        view.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the close button has a case; clicks on the other two registered views are
                // taken by their listeners and do nothing.
                switch (v.getId())
                {
                    case R.id.button_common_close:
                          hideLayer();               //隐藏界面
                        break;
                }
            }
        });
    }

    /**
     * 界面开始显示
     */
    public void onStartShowNotify()
    {
        // Role 3 (binary 11) & 0x02 gives 2, so the notification is shown; role 1 & 0x02 gives 0,
        // so nothing is scheduled.
        int myRoleType = UserMgr.getInstance().getUserRole(Integer.valueOf(MeetingMgr.myUserID()));

        //仅具有0x02角色位的用户显示公共通知
        if( (myRoleType & 0x02) == 0x02 ) {

            // Cancelling the pending auto-hide first makes a repeated call restart the full five
            // seconds instead of letting an earlier timer hide the new notification.
            m_pShowTimeoutHandler.removeCallbacks(m_pShowTimeoutRunnable);
            m_pShowTimeoutHandler.postDelayed(m_pShowTimeoutRunnable, 5000);

            // The layer is shown 50 ms later on the same Handler, so the auto-hide timer above
            // counts from before the layer appears.
            m_pShowTimeoutHandler.postDelayed(m_pShowRunnable, 50);
        }
    }

    /**
     * 界面开始消失
     */
    public void onEndShowNotify()
    {
        hideLayer(); //关闭界面
    }

    /**
     * 显示界面
     */
    private void showLayer() {
        MaskViewMgr.getInstance().showLayer(m_View);
    }

    /**
     * 隐藏界面
     */
    private void hideLayer() {
        MaskViewMgr.getInstance().hideLayer(m_View);

        if ( m_pShowTimeoutHandler!=null ) {
            // Removing the show task too means a hide within the first 50 ms keeps the layer from
            // appearing afterwards.
            m_pShowTimeoutHandler.removeCallbacks(m_pShowTimeoutRunnable);
            m_pShowTimeoutHandler.removeCallbacks(m_pShowRunnable);
        }
    }
}

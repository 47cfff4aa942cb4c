package pelbezo.weblogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.common.BaseActivity;
import pelbezo.common.LoginAnimView;
import pelbezo.common.MD5;
import pelbezo.common.PullListview;
import pelbezo.common.VPUtils;
import pelbezo.common.qrCode.QrScanUtil;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.PolicyActivity;

public class UserInfoController {
    /**
     * States for setViewPagerPostion: U_BODY shows the list, while the other two show the loading
     * view and make canExit return false.
     */
    public static final int U_BODY = 0;
    public static final int U_LOGOUT = 1;
    public static final int U_JOINING = 2;

    private UserInfoAdapter     m_listAdapter;
    private PullListview        m_Listview;

    private LoginAnimView       m_loginanim = null;
    private View                m_View      = null;
    /**
     * Changed only by setViewPagerPostion, and only when both the load view and the list exist.
     */
    private int                 m_nType = U_BODY;
    /**
     * Shared by the adapter and the click handler; the handler indexes this list by the row id it
     * receives, so ids must match positions here.
     */
    private List<Map<String,String>> m_UserInfoDataList0 = new ArrayList<Map<String, String>>();

    private CustomActionbar     m_actionbar = null;
    private Context             m_context   = null;

    /**
     * Tick of the last accepted policy-page click, shared by all six policy items, so a click on
     * any of them blocks every one of them for 1000 ticks.
     */
    private int                 m_lastPolicyTickcount = 0;
    /**
     * Kept separate from the policy tick, so a scan is not blocked by a recent policy click.
     */
    private int                 m_lastQRScanTickcount = 0;

    public UserInfoController(Context context) {
        m_context   = context;
    }

    /**
     * Must run before any other method, since every later lookup goes through m_View.
     */
    public void initOnCreate(View view, LoginAnimView animView) {
        m_View      = view;
        m_loginanim = animView;

        if (VPUtils.isPadDevice()) {
            initForPad();
        } else {
            initForMobile();
        }
    }

    /**
     * Fills m_UserInfoDataList0 in place, so initview must run after it for the adapter to see
     * rows.
     */
    private void initdata() {
        // 添加初始化前数据
        VPWebLoginMgr.getInstance().CreateUserInfoMap(m_UserInfoDataList0, false);
    }

    private void initview() {
        m_Listview  = (PullListview) m_View.findViewById(R.id.user_info_list);

        //添加适配器
        m_listAdapter = new UserInfoAdapter(m_context, m_UserInfoDataList0, 0, this);
        m_Listview.setAdapter(m_listAdapter);
        m_listAdapter.onNotifyDataSetChanged();

        // Must follow the m_Listview assignment, otherwise setViewPagerPostion returns early and
        // m_nType is left unchanged.
        setViewPagerPostion(U_BODY);
        onUserInfoItemClickListener();
    }

    private void initForPad() {
        //添加退出按钮
        ImageView ct    = (ImageView) m_View.findViewById(R.id.user_info_closetbtn);
        ct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });

        initdata();
        initview();
    }
    private void initForMobile() {
        // With no registered user-info activity, initdata and initview are skipped, so m_Listview
        // stays null and later setViewPagerPostion calls do nothing.
        if (null == iMeetingApp.getInstance().m_pUserInfoActivity) {
            return;
        }
        // The action bar is attached to the registered activity, and its back control exits the
        // same way the pad close image does.
        m_actionbar = new CustomActionbar(iMeetingApp.getInstance().m_pUserInfoActivity, ClassListActivity.class, R.id.user_info_actionBarContainer, 3, "个人中心");
        m_actionbar.setActionbar(1);
        m_actionbar.setBackCtrlListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });

        initdata();
        initview();
    }

    /**
     * Only U_LOGOUT and U_JOINING block exit; U_BODY and any other value return true.
     */
    public boolean canExit() {
        if (m_nType == U_BODY) {
            return true;
        }

        if (m_nType == U_LOGOUT) {
            return false;
        }

        if (m_nType == U_JOINING) {
            return false;
        }

        return true;
    }

    /**
     * On pad the context itself is finished, so it must be an Activity; on phone the registered
     * activity is finished with a right-slide transition.
     */
    public void doExit() {
        if (VPUtils.isPadDevice()) {
            if (null != m_context) {
                ((Activity)m_context).finish();
                ((Activity)m_context).overridePendingTransition(BaseActivity.m_activityCloseExitAnimation, BaseActivity.m_activityCloseEnterAnimation);
            }
        } else {
            if (null != iMeetingApp.getInstance().m_pUserInfoActivity) {
                iMeetingApp.getInstance().m_pUserInfoActivity.finish();
                iMeetingApp.getInstance().m_pUserInfoActivity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
            }
        }
    }

    private void onUserInfoItemClickListener() {
        m_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id is narrowed to an int and used as the list index.
                Map<String,String> mapItem = m_UserInfoDataList0.get(((Long) l).intValue());
                if (mapItem.get("loginout") != null) {
                // 退出登录操作
                    if (!VPUtils.isPadDevice()) {
                        BaseActivity ba = iMeetingApp.getInstance().m_pUserInfoActivity;
                        // Logout runs only on phone, and only when the registered activity's class
                        // is exactly UserInfoActivity, since a subclass fails the == test; the
                        // loading view is shown before logout() is called.
                        if (ba != null && ba.getClass() == UserInfoActivity.class) {
                            setViewPagerPostion(UserInfoController.U_LOGOUT);
                            if (m_loginanim != null) m_loginanim.startAnim();
                            ((UserInfoActivity)ba).logout();
                        }
                    }
                } else if (mapItem.get("clean") != null) {
                // 清理所有临时文件
                    String fmt = "已删除了%d个临时文件";
                    // The count returned by cleanAllTmpFiles fills the %d of the tip.
                    String tips = String.format(fmt, iMeetingApp.getInstance().cleanAllTmpFiles());
                    iMeetingApp.getInstance().showAppTips(tips);
                } else if (mapItem.get("userservices") != null) {
                    // Debounce example: if the last stamp is 5000, a click at 5600 gives 600 and
                    // is ignored, while one at 6000 passes and restamps. The six policy branches
                    // differ only in the "type" extra, 1 through 6, given to PolicyActivity.
                    if ((VPUtils.timeGetTime() - m_lastPolicyTickcount) >= 1000) {
                        m_lastPolicyTickcount = VPUtils.timeGetTime();

                        Intent intent = new Intent();
                        // The activity is started from the registered activity, but the transition
                        // is applied to m_context.
                        intent.setClass(iMeetingApp.getInstance().m_pUserInfoActivity, PolicyActivity.class);
                        intent.putExtra("type", 1);
                        iMeetingApp.getInstance().m_pUserInfoActivity.startActivity(intent);
                        ((Activity)m_context).overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    }
                } else if (mapItem.get("userprivacy") != null) {
                    if ((VPUtils.timeGetTime() - m_lastPolicyTickcount) >= 1000) {
                        m_lastPolicyTickcount = VPUtils.timeGetTime();

                        Intent intent = new Intent();
                        intent.setClass(iMeetingApp.getInstance().m_pUserInfoActivity, PolicyActivity.class);
                        intent.putExtra("type", 2);
                        iMeetingApp.getInstance().m_pUserInfoActivity.startActivity(intent);
                        ((Activity)m_context).overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    }
                } else if (mapItem.get("userpersonalinfo") != null) {
                    if ((VPUtils.timeGetTime() - m_lastPolicyTickcount) >= 1000) {
                        m_lastPolicyTickcount = VPUtils.timeGetTime();

                        Intent intent = new Intent();
                        intent.setClass(iMeetingApp.getInstance().m_pUserInfoActivity, PolicyActivity.class);
                        intent.putExtra("type", 3);
                        iMeetingApp.getInstance().m_pUserInfoActivity.startActivity(intent);
                        ((Activity)m_context).overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    }
                } else if (mapItem.get("usersystempermissions") != null) {
                    if ((VPUtils.timeGetTime() - m_lastPolicyTickcount) >= 1000) {
                        m_lastPolicyTickcount = VPUtils.timeGetTime();

                        Intent intent = new Intent();
                        intent.setClass(iMeetingApp.getInstance().m_pUserInfoActivity, PolicyActivity.class);
                        intent.putExtra("type", 4);
                        iMeetingApp.getInstance().m_pUserInfoActivity.startActivity(intent);
                        ((Activity)m_context).overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    }
                } else if (mapItem.get("userthirdpartyshared") != null) {
                    if ((VPUtils.timeGetTime() - m_lastPolicyTickcount) >= 1000) {
                        m_lastPolicyTickcount = VPUtils.timeGetTime();

                        Intent intent = new Intent();
                        intent.setClass(iMeetingApp.getInstance().m_pUserInfoActivity, PolicyActivity.class);
                        intent.putExtra("type", 5);
                        iMeetingApp.getInstance().m_pUserInfoActivity.startActivity(intent);
                        ((Activity)m_context).overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    }
                } else if (mapItem.get("cancelacount") != null) {
                    if ((VPUtils.timeGetTime() - m_lastPolicyTickcount) >= 1000) {
                        m_lastPolicyTickcount = VPUtils.timeGetTime();

                        Intent intent = new Intent();
                        intent.setClass(iMeetingApp.getInstance().m_pUserInfoActivity, PolicyActivity.class);
                        intent.putExtra("type", 6);
                        iMeetingApp.getInstance().m_pUserInfoActivity.startActivity(intent);
                        ((Activity)m_context).overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    }
                } else if (mapItem.get("qrscan") != null) {
                // 启动二维码扫码
                    if ((VPUtils.timeGetTime() - m_lastQRScanTickcount) < 1000) return;
                    m_lastQRScanTickcount = VPUtils.timeGetTime();
                    // The scan result comes back through qrScanCallBack into onQRCode.
                    QrScanUtil.openScan((Activity)m_context, qrScanCallBack);
                    ((Activity)m_context).overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                }
            }
        });
    }

    private QrScanUtil.QrScanCallBack qrScanCallBack = new QrScanUtil.QrScanCallBack() {
        @Override
        public void qr(String result) {
            onQRCode(result);
        }
    };

    private void onQRCode(String qrCode) {
    // 处理二维码的扫描结果
        String tipsInvalid = "无法识别该二维码";
        if (!(qrCode.startsWith("vps://") || qrCode.startsWith("vp://"))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    iMeetingApp.getInstance().showAppTips(tipsInvalid);
                }
            }, 500);
            return;
        }

        String[] arrayParam = qrCode.trim().split("\\?");
        if (arrayParam.length != 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    iMeetingApp.getInstance().showAppTips(tipsInvalid);
                }
            }, 500);
            return;
        }

        String http = "http" + arrayParam[0].substring(2);
        String params = arrayParam[1];

        String g = getParamFromParams(params, "g");
        String c = getParamFromParams(params, "c");

        // A missing or empty g or c shows the tip at once, without the 500 ms delay used by the
        // earlier checks.
        if (g.isEmpty() || c.isEmpty()) {
            iMeetingApp.getInstance().showAppTips(tipsInvalid);
            return;
        }

        // tick is whole seconds since the epoch, and verify is the lowercased MD5 string of g,
        // "#", tick and a fixed suffix.
        String tick = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        String str = MD5.stringMD5(g + "#" + tick + "Pelbezo.QRCode");
        String verify = str.toLowerCase();

        String url = http + "?g=" + g + "&c=" + c + "&tick=" + tick + "&verify=" + verify;
        // The state switches to joining first, which disables back; the login manager then
        // receives the URL, is reset, has its INI infos cleaned, and starts login, in that order.
        setViewPagerPostion(U_JOINING);
        VPWebLoginMgr.getInstance().setLoginParam(url);
        VPWebLoginMgr.getInstance().resetRequest();
        VPWebLoginMgr.getInstance().cleanINIFileInfos(true);
        VPWebLoginMgr.getInstance().startLogin();
    }

    /**
     * Finds the first "name=" anywhere in params and reads up to the next '&' or the end of the
     * string; for "g=12&c=7" and "c", idx is 5, end becomes 8, and the result is "7". It returns
     * "" when the name is absent or its value is empty.
     */
    private String getParamFromParams(String params, String name) {
        int idx = params.indexOf(name + "=");
        if (idx == -1) return "";

        int end = params.indexOf("&", idx);

        if (end == -1)
            end = params.length();

        return params.substring(idx + name.length() + 1, end);
    }

    /**
     * Returns without touching m_nType if the load view or the list is missing. The logout and
     * joining states use m_loginanim, so it must be set, and any other index only updates the
     * state and the back button.
     */
    public void setViewPagerPostion(int nIndex) {
        RelativeLayout l = (RelativeLayout) m_View.findViewById(R.id.load_view);

        if (l == null || m_Listview == null) {
            return;
        }

        m_nType = nIndex;

        if (nIndex == U_BODY) {
            l.setVisibility(View.GONE);
            m_Listview.setVisibility(View.VISIBLE);
        } else if (U_LOGOUT == nIndex) {
            //退出登录
            m_loginanim.setText("正在退出登录...");
            m_loginanim.startAnim();

            l.setVisibility(View.VISIBLE);
            m_Listview.setVisibility(View.GONE);
        } else if (U_JOINING == nIndex) {
        //正在进入课堂
            m_loginanim.setText("正在进入课堂...");
            m_loginanim.startAnim();

            l.setVisibility(View.VISIBLE);
            m_Listview.setVisibility(View.GONE);
        }

        if (m_actionbar != null) {
            m_actionbar.setBackEnable(canExit());
        }
    }
}

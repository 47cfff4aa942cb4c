/*
 * Shows and changes whether the phone is muted while the PC client is signed in, and lets the user
 * ask that PC client to sign out. onCreate loads the mute state, registers a broadcast receiver,
 * draws the views and wires the clicks, in that order. The mute state comes from the NoticeDB
 * cache; when nothing is cached, it comes from the server, after the current user record has been
 * fetched if needed. Toggling mute sends the new flag to the server, caches it and flips the local
 * flag. A sign-out request shows a progress dialog and waits for a broadcast with command code 18,
 * which closes the screen.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.UserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ProgressDialogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;
import com.selmelia.jyt.tool.view.CommonTwoBtnDialog;
import com.selmelia.jyt.tool.view.NewProgressDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JytPcSettingActivity extends BaseActivity {

    private static final String TAG = JytPcSettingActivity.class.getSimpleName();

    /**
     * Shown in a toast when a click finds no network connection.
     */
    private static final String NO_NET_TIP = "操作失败，网络不可用";
    /**
     * Shown in a toast when a server call or user lookup fails.
     */
    private static final String FAILED_TIP = "操作失败，服务器开小差啦";

    @BindView(R.id.frameHead)
    RelativeLayout frameHead;
    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;

    @BindView(R.id.pcLogoIv)
    ImageView pcLogoIv;
    @BindView(R.id.phoneMuteLl)
    LinearLayout phoneMuteLl;
    @BindView(R.id.phoneMuteIv)
    ImageView phoneMuteIv;
    @BindView(R.id.logoutPcBtn)
    Button logoutPcBtn;

    /**
     * Pixel sizes and colors are computed once in initResource and reused as rounded backgrounds
     * by initView and refreshSilentMode.
     */
    private int dp4;
    private int dp8;
    private int whiteColor;
    private int blueColor;

    private EtohUser curUser;
    /**
     * Local user store, read before any network call; it can return null, which makes later steps
     * fetch the user from the server.
     */
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    /**
     * Per-user key-value store; its "silentMode" key holds 1 for muted and 0 for unmuted, and
     * reads as -1 when nothing is cached.
     */
    private NoticeDB noticeDB;

    /**
     * The mute click handler refuses to act until this is true, so it never toggles a state it has
     * not yet learned.
     */
    private boolean hasRequestMuteMode;//是否请求到了静音模式
    private boolean mute;//当前是否静音
    private boolean needLogoutToast = false;//主动请求电脑端退出后，收到退出广播时显示提示
    /**
     * Created only after the server accepts a sign-out request; the receiver dismisses it when the
     * sign-out broadcast arrives.
     */
    private NewProgressDialog mProgressDialog;

    private BroadcastReceiver receiver;
    /**
     * Set after any successful toggle and read by the return button to decide whether to broadcast
     * a refresh.
     */
    private boolean muteFlagChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_pc_setting);

        // initResource must run before initView and refreshSilentMode, which use the sizes and
        // colors. initData runs before initView, so a cached mute value, which is applied
        // synchronously, is already set when the views are first drawn.
        initResource();

        initData();

        initReceivers();

        initView();

        initEvent();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the receiver registered in initReceivers, so a late broadcast cannot call
        // finish on a destroyed screen.
        unregisterReceivers();
    }

    private void initResource() {
        dp4 = (int) DisplayUtils.getPxByDp(this, 4);
        dp8 = (int) DisplayUtils.getPxByDp(this, 8);
        whiteColor = getResources().getColor(R.color.jyt_color_fefffe);
        blueColor = getResources().getColor(R.color.jyt_color_head);
    }

    private void initData() {
        // curUser may stay null here; dealMuteOperation and requestSilentMode then fetch it from
        // the server before using its app user id.
        curUser = this.etohUserDao.getEtohUser(JytUserHelper.curJytId);
        noticeDB = new NoticeDB(this, JytUserHelper.curJytId);

        this.requestSilentMode(false, false, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                refreshSilentMode();
            }

            @Override
            public void onFailed(Results results) {
                ToastUtils.displayTextShort(0, "获取静音状态失败");
            }
        });
    }

    private void initReceivers() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra reads as 0 and matches no command, so such broadcasts are
                // ignored.
                int command = intent.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "onReceive--command：" + command);
                // Code 18 closes the screen even if this screen never asked for a sign-out; the
                // toast appears only after a successful request from dealLogoutPc.
                if (18 == command) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }

                    if (needLogoutToast) {
                        ToastUtils.displayTextLong(2, "电脑端蓝叮已退出");
                    }
                    finish();
                }
            }
        };

        ReceiverUtils.registerReceiver(this, receiver, "net.quatenex.netstudy.landing_mobile_appupdate_pc_login");
    }

    private void unregisterReceivers() {
        ReceiverUtils.unregisterReceiver(this, receiver);
        receiver = null;
    }

    private void initView() {
        returnBtn.setVisibility(View.VISIBLE);
        frameHead.setBackgroundColor(Color.parseColor("#F5F5F5"));

        // Before a server answer arrives, mute is false, so the unmuted images are shown until
        // initData's callback redraws them.
        refreshSilentMode();

        ShapeUtils.setRectangleShape(logoutPcBtn, whiteColor, dp4);
    }

    private void refreshSilentMode() {
        // Muted shows the white mute icon on a blue rounded background; unmuted shows the black
        // icon on white.
        if (mute) {
            pcLogoIv.setImageResource(R.mipmap.jyt_img_denglu_pcshouji);
            phoneMuteIv.setImageResource(R.mipmap.jyt_img_denglu_jingyin_bai);
            ShapeUtils.setRectangleShape(phoneMuteLl, blueColor, dp8);
        } else {
            pcLogoIv.setImageResource(R.mipmap.jyt_img_denglu_pc);
            phoneMuteIv.setImageResource(R.mipmap.jyt_img_denglu_jingyin_hei);
            ShapeUtils.setRectangleShape(phoneMuteLl, whiteColor, dp8);
        }

    }

    private void initEvent() {
        returnBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (muteFlagChanged) {//改变了开关就在返回时通知刷新
                    Intent refreshIntent = new Intent("net.quatenex.netstudy.landing_mobile_appcommon_chat_category_refresh");
                    // Command code 20 is sent only when a toggle succeeded during this visit.
                    refreshIntent.putExtra("commandCode", 20);
                    sendBroadcast(refreshIntent);
                }
                
                finish();
            }
        });

        phoneMuteLl.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (!hasRequestMuteMode) {
                    showToastShort("请先获取静音状态");
                    LogUtils.debug(TAG, "静音状态还未获取到，请先获取");
                    return;
                }

                // The row stays disabled until the request or dialog finishes. Each early return
                // and each callback re-enables it, which blocks a second toggle while one is in
                // flight.
                phoneMuteLl.setEnabled(false);

                if (!ContextUtils.isNetworkAvailable(JytPcSettingActivity.this)) {
                    ToastUtils.displayTextShort(0, NO_NET_TIP);
                    phoneMuteLl.setEnabled(true);
                    return;
                }

                // Only turning mute on asks for confirmation; turning it off goes straight to
                // dealMuteOperation.
                if (!mute) {
                    new CommonTwoBtnDialog(
                            JytPcSettingActivity.this,
                            R.style.jyt_dialog,
                            "确定开启手机静音",
                            "开启静音后，手机将不再接收消息通知",
                            "确定",
                            new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dealMuteOperation();
                        }

                    },
                    "取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            phoneMuteLl.setEnabled(true);
                        }

                    }).show();
                    return;
                }

                dealMuteOperation();
            }
        });

        logoutPcBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Disabled while the dialog and request are pending; it is re-enabled only on no
                // network, cancel or failure, because a success is followed by the screen closing.
                logoutPcBtn.setEnabled(false);
                if (!ContextUtils.isNetworkAvailable(JytPcSettingActivity.this)) {
                    ToastUtils.displayTextShort(0, NO_NET_TIP);
                    logoutPcBtn.setEnabled(true);
                    return;
                }

                new CommonTwoBtnDialog(
                        JytPcSettingActivity.this,
                        R.style.jyt_dialog,
                        "确定退出电脑端蓝叮吗？",
                        "",
                        "退出",
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dealLogoutPc();
                    }

                },
                "取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logoutPcBtn.setEnabled(true);
                    }
                }).show();
            }
        });

    }

    /**
     * 处理静音的操作
     */
    private void dealMuteOperation() {
        // The flag sent is the requested new state: with mute false it sends "1", and with mute
        // true it sends "0".
        String silentFlag = mute ? "0" : "1";
        // With no user record, the user is fetched first and this method is called again. On that
        // second call curUser is non-null, so the retry recurses only once.
        if (curUser == null) {
            requestUserInfo(false, new CommonCallback() {

                @Override
                public void onSuccess(Results results) {
                    if (curUser != null) {
                        dealMuteOperation();
                    } else {
                        ToastUtils.displayTextShort(0, FAILED_TIP);
                        phoneMuteLl.setEnabled(true);
                    }
                }

                @Override
                public void onFailed(Results results) {
                    ToastUtils.displayTextShort(0, FAILED_TIP);
                    phoneMuteLl.setEnabled(true);
                }
            });
            return;
        }
        ChatHelper.setSilentMode(this, true, JytUserHelper.curJytId, curUser.getAppUserId(),
                silentFlag, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                // The cached value is computed from mute before it flips. Starting from mute
                // false, this stores 1 and then sets mute to true, which keeps the cache and the
                // flag in agreement.
                noticeDB.setIntValue("silentMode", mute ? 0 : 1);
                mute = !mute;
                refreshSilentMode();
                phoneMuteLl.setEnabled(true);
                
                muteFlagChanged = true;
            }

            @Override
            public void onFailed(Results results) {
                ToastUtils.displayTextShort(0, FAILED_TIP);
                phoneMuteLl.setEnabled(true);
            }
        });
    }

    /**
     * 处理请PC端下线的操作
     */
    private void dealLogoutPc() {
        // Success means only that the request was accepted; the screen stays open until the
        // command-18 broadcast arrives.
        ChatHelper.noticePcOff(this, false, JytUserHelper.curJytId, new CommonCallback() {

            @Override
            public void onSuccess(Results results) {
                needLogoutToast = true;
                mProgressDialog = ProgressDialogUtils.createDialog(
                        JytPcSettingActivity.this, "请稍候...", false);
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailed(Results results) {
                ToastUtils.displayTextShort(0, FAILED_TIP);
                // Only the failure path re-enables the button.
                logoutPcBtn.setEnabled(true);
            }
        });
    }

    /**
     * 获取用户资料接口（远程）
     *
     * @param forceRequest
     * @param callback
     */
    private void requestUserInfo(boolean forceRequest, final CommonCallback callback) {
        // This returns at once with null results, so callers must check curUser rather than read
        // the results.
        if (curUser != null ) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        Set<String> appUserIds = new HashSet<String>();
        appUserIds.add(JytUserHelper.curJytId);

        // Asks for a single user, the current id; forceRequest is passed straight through to
        // UserHelper.getUsers.
        UserHelper.getUsers(JytPcSettingActivity.this, forceRequest, JytUserHelper.curJytId, appUserIds,
                new CommonCallback() {
            @Override
            public void onFailed(Results results) {
                LogUtils.debug(TAG, "用户资料接口获取失败");

                if (callback != null) {
                    callback.onFailed(results);
                }
            }

            @Override
            public void onSuccess(Results results) {
                LogUtils.debug(TAG, "用户资料接口获取成功");
                @SuppressWarnings("unchecked")
                List<EtohUser> ets = (List<EtohUser>) results.getObject();

                // An empty or null list leaves curUser null but still reports success, which is
                // why both callers check curUser afterwards.
                if (!Validators.isEmpty(ets)) {
                    curUser = ets.get(0);
                }

                if (callback != null) {
                    callback.onSuccess(results);
                }
            }
        });
    }

    /**
     * 获取手机静音状态，本地没有缓存时向服务器请求
     */
    private void requestSilentMode(final boolean forceRequest, final boolean needSilentDialog, final CommonCallback callback) {
        // -1 is the default that marks "not cached"; any other value is treated as already known.
        int mode = noticeDB.getIntValue("silentMode", -1);
        if (mode == -1) {
            // Both flags are reset while the server is asked, so the mute row refuses clicks and
            // shows the unmuted state until the answer arrives.
            hasRequestMuteMode = false;
            mute = false;
            // needSilentDialog serves both as forceRequest for the user lookup and as the dialog
            // flag for getSilentMode.
            requestUserInfo(needSilentDialog, new CommonCallback() {

                @Override
                public void onSuccess(Results results) {
                    // A lookup that succeeds but finds no user is reported to the caller as a
                    // failure.
                    if (curUser == null) {
                        if (callback != null) {
                            callback.onFailed(results);
                        }
                        return;
                    }
                    ChatHelper.getSilentMode(JytPcSettingActivity.this, needSilentDialog, JytUserHelper.curJytId,
                            curUser.getAppUserId(), new CommonCallback() {

                        @Override
                        public void onSuccess(Results results) {
                            hasRequestMuteMode = true;
                            // The server's object is read as an Integer; 1 means muted, and any
                            // other value means unmuted.
                            int mode = (Integer) results.getObject();
                            mute = mode == 1 ? true : false;
                            
                            if (callback != null) {
                                callback.onSuccess(results);
                            }
                        }

                        @Override
                        public void onFailed(Results results) {
                            if (callback != null) {
                                callback.onFailed(results);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(Results results) {
                    if (callback != null) {
                        callback.onFailed(results);
                    }
                }
            });
        } else {
            // The cached path completes synchronously, calling onSuccess with null results before
            // this method returns.
            hasRequestMuteMode = true;
            mute = mode == 1 ? true : false;
            
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

}

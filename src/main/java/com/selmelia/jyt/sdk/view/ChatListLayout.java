package com.selmelia.jyt.sdk.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.activity.chat.JytPcSettingActivity;
import com.selmelia.jyt.sdk.adapter.chat.ChatListAdapter;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.ChatForbiddenDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.GroupHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.helper.StateHelper;
import com.selmelia.jyt.sdk.interfaces.OuterCallback;
import com.selmelia.jyt.sdk.receiver.NetworkBroadcastReceiver;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.model.NoticeDB;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.ListSortUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 聊天列表
 */
public class ChatListLayout extends RelativeLayout {
    private static final String TAG = "ChatListLayout";

    private ListView listView;
    //聊天列表数据集合
    private List<ChatCategory> chatList = new ArrayList<ChatCategory>();
    private ChatListAdapter chatListAdapter;

    //聊天列表数据库操作类
    private ChatCategoryDao categoryDao = DBManager.getChatCategoryDao();
    //免打扰数据库操作类
    private ChatForbiddenDao chatForbiddenDao = DBManager.getChatForbiddenDao();
    //需要重新排序的监听
    private CategoryRefreshListener refreshListener;
    private long channelId;
    //当前激活的jytId
    private String curJytId;
    //上一次定位到的未读会话（chatId_tagCode）
    private static String combineId = "";

    private static final String NO_NETWORK_TIP = "网络不可用，请检查网络设置";
    private static final String CONNECTING_TIP = "网络连接中";
    // 网络不可用或正在连接中的整体布局
    private View netHeaderView;
    private boolean needNetHeaderView;
    // 显示在错误或正在连接中
    private int errorNetIvResId;
    private int connectingResId;
    private Animation connectingAnimation;

    private View pcLoginHeaderView;
    private boolean needPcLoginHeaderView;

    //存储用户的在线状态
    private Map<String, StateBean> userStateMap = new HashMap<>();

    //主线程Handler
    private Handler mHandler;
    //首页入口搜索的高度
    private int headerHeight;
    //首页入口搜索的view
    private View headerView;

    public ChatListLayout(Context context) {
        this(context, null);
    }

    public ChatListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.jyt_chat_list_layout, null);
        listView = (ListView) rootView.findViewById(R.id.listView);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);

        addView(rootView);

        initResource();

        curJytId = JytUserHelper.curJytId;

        headerView = JytEnvConfigs.getInstance().getHomeSearchView();
        headerHeight = JytEnvConfigs.getInstance().getHomeSearchViewHeight();
        // A height of 0 means none was configured, so 52dp is used. That value also serves as the
        // header total in the scroll-height estimate.
        if (headerHeight == 0) {
            headerHeight = (int) DisplayUtils.getPxByDp(getContext(), 52.0F);
        }
        LogUtils.debug(TAG, "搜索视图高度：" + headerHeight);

        if (headerView != null) {
            OuterCallback sOuterCallback = CallbackHelper.sOuterCallback;
        }
    }

    private void initResource() {
        errorNetIvResId = R.mipmap.jyt_img_tips_fail;
        connectingResId = R.mipmap.jyt_gif_loading;
        connectingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.jyt_connecting_rotate_repeat);

        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取ListView 列表向上(或向下)滑动的总距离
     */
    private long getListViewScrollHeight() {
        int scrollHeight = 0;
        try {
            //ListView 不可见的情况下  或者是视图未显示出来 直接返回
            if (listView.getVisibility() != VISIBLE) {
                return 0;
            }

            //判断是否 有头部view
            int headerViewsCount = listView.getHeaderViewsCount();
            boolean hasHeaderView = headerViewsCount > 0;

            //获取 ListView 的第一条Item视图
            View itemView = null;
            if (hasHeaderView && !Validators.isEmpty(chatList)) {
                itemView = listView.getChildAt(headerViewsCount);
            } else if (!hasHeaderView && !Validators.isEmpty(chatList)) {
                itemView = listView.getChildAt(0);
            }
            if (itemView == null) {
                return 0;
            }

            //get header total height
            for (int i = 0; i < headerViewsCount; i++) {
                View headerView1 = listView.getChildAt(i);
                if (headerView1 != null) {
                    scrollHeight += headerView1.getHeight();
                }
            }
            // When no header view is measured yet, for example before layout, the configured
            // search-view height is used as the header total.
            scrollHeight = (scrollHeight == 0) ? headerHeight : scrollHeight;
            LogUtils.debug(TAG, "listView的header总高度：" + scrollHeight);

            //列表数据为空
            if (Validators.isEmpty(chatList)) {
                return scrollHeight;
            }

            //获取 ListView 的第一个条目索引
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            //第一个条目可见时，按第一条Item的位置计算
            if (firstVisiblePosition == 0 && hasHeaderView) {
                // While the first rows are visible, the exact offset is the header total minus the
                // first item's top. Example: 92 px of headers and an item top of 30 px gives 62
                // px.
                return !Validators.isEmpty(chatList) ? (scrollHeight - listView.getChildAt(headerViewsCount).getTop()) : 0;
            }

            //以第一条Item的高度估算已滚过的条目总高度
            int itemTotalHeight = firstVisiblePosition * itemView.getHeight();

            scrollHeight += itemTotalHeight;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return scrollHeight;
    }

    public void setCurJytId(String curJytId) {
        this.curJytId = curJytId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setRefreshListener(CategoryRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 查询本地的聊天列表数据
     */
    public void getLocalData() {
        chatList.clear();
        List<ChatCategory> categorys = categoryDao.getCategorys(JytUserHelper.curJytId);
        LogUtils.debug(TAG, "本地聊天列表数据：" + JSON.toJSONString(categorys));
        if (!Validators.isEmpty(categorys)) {
            chatList.addAll(categorys);
        }
        //需要查询用户状态的单聊集合
        Set<String> chatIdSet = new HashSet<>();
        for (ChatCategory chat : chatList) {
            if (chat == null) {
                continue;
            }
            //获取群id、教友圈id和单聊id
            String chatId = chat.getId();

            // Only the tag code "groupChat" counts as a group. Every other tag code is treated as
            // a single chat, so its id is also sent for a user-state query.
            ChatTypeEnum chatType = "groupChat".equals(chat.getTagCode()) ? ChatTypeEnum.GROUP
                    : ChatTypeEnum.SINGLE;
            //是否免打扰
            chat.setNoAlert(chatForbiddenDao.existData(JytUserHelper.curJytId, chatId, chatType.getValue()));

            if (ChatTypeEnum.SINGLE.getValue() == chatType.getValue()) {
                //将ID添加到单聊会话集合中
                chatIdSet.add(chatId);
            }
        }

        tryUpdateUserStates(chatIdSet, false);
    }

    public void refreshUserState(boolean noUpdateTime) {
        // An empty list skips the state query entirely. The cached states are still kept in
        // userStateMap.
        if (Validators.isEmpty(chatList)) {
            LogUtils.debug(TAG, "列表数据为空，不处理用户状态");
            return;
        }
        /**
         * 需要查询用户状态的单聊集合
         */
        Set<String> chatIdSet = new HashSet<>();
        for (ChatCategory chat : chatList) {
            if (chat == null) {
                continue;
            }
            //获取群id、教友圈id和单聊id
            String chatId = chat.getId();
            ChatTypeEnum chatType = "groupChat".equals(chat.getTagCode()) ? ChatTypeEnum.GROUP
                    : ChatTypeEnum.SINGLE;

            if (ChatTypeEnum.SINGLE.getValue() == chatType.getValue()) {
                //将ID添加到单聊会话集合中
                chatIdSet.add(chatId);
            }
        }

        tryUpdateUserStates(chatIdSet, noUpdateTime);
    }

    /**
     * 获取单聊会话的用户状态
     *
     */
    private void tryUpdateUserStates(Set<String> chatIdSet, boolean noUpdateTime) {
        if (Validators.isEmpty(chatIdSet)) {
            LogUtils.debug(TAG, "列表中没有单聊会话，不处理用户状态");
            return;
        }

        List<String> chatIdList = new ArrayList<>(chatIdSet);

        // Cached states are merged first so rows have something to show before the server replies.
        // Server results then overwrite matching keys.
        Map<String, StateBean> localStateMap = StateHelper.getLocalUserStates(chatIdList);
        if (localStateMap != null && !localStateMap.isEmpty()) {
            userStateMap.putAll(localStateMap);
        }
        //从服务器获取用户状态
        StateHelper.getUserStates(getContext(), false, JytUserHelper.curJytId, chatIdList, noUpdateTime, new CommonCallback() {

            @Override
            public void onFailed(Results results) {

            }

            @Override
            public void onSuccess(Results results) {
                Object obj = results.getObject();
                if (obj == null) {
                    return;
                }
                // The result object is cast to a map of user id to StateBean. A null result or an
                // empty map leaves the UI untouched.
                Map<String, StateBean> map = (Map<String, StateBean>) obj;
                if (!map.isEmpty()) {
                    //更新UI界面
                    userStateMap.putAll(map);
                    // The adapter refresh is posted to the main looper because the callback's
                    // thread is not assumed. Failures are ignored, and the cached states stay in
                    // place.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (chatListAdapter != null) {
                                chatListAdapter.updateUserStateMapAndRefresh(userStateMap);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置电脑登录条目
     */
    private void getPcLoginHeaderView() {
        // Inflated once and reused, so removing and re-adding the row keeps the same view and
        // click listener.
        if (pcLoginHeaderView != null) {
            return;
        }
        pcLoginHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.jyt_pc_login_header, null);

        pcLoginHeaderView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(getContext(), JytPcSettingActivity.class);
                getContext().startActivity(intent);
            }
        });
        refreshPcLoginHeaderView();
    }

    /**
     * 刷新电脑登录条目
     */
    private void refreshPcLoginHeaderView() {
        if (pcLoginHeaderView == null) {
            return;
        }

        TextView pcLogoTv = (TextView) pcLoginHeaderView.findViewById(R.id.pcLogoTv);

        // A one-element array lets the anonymous callback append to the tip. The same tip object
        // is read after the asynchronous reply.
        final String[] tip = {"电脑端蓝叮已登录"};

        NoticeDB noticeDB = new NoticeDB(getContext(), JytUserHelper.curJytId);
        int mode = noticeDB.getIntValue("silentMode", -1);
        // -1 means no silent mode is stored locally. The base tip is shown right away, and it is
        // replaced if the server reply reports mode 1.
        if (mode == -1) {
            MsgClient.requestSilentMode(getContext(), JytUserHelper.curJytId, noticeDB, new CommonCallback() {
                @Override
                public void onSuccess(Results results) {
                    int mode = (Integer) results.getObject();
                    // Mode 1 means phone notifications are off. Any other value shows only the
                    // base tip.
                    if (mode == 1) {
                        tip[0] += "，手机通知已关闭";
                    }
                    pcLogoTv.setText(tip[0]);
                }

                @Override
                public void onFailed(Results results) {

                }
            });

        } else if (mode == 1) {
            tip[0] += "，手机通知已关闭";
        }
        pcLogoTv.setText(tip[0]);
    }

    /**
     * 获取没有网络或连接中的条目
     */
    private void getNetHeaderView() {
        // Inflated once. refreshNetContent does nothing until this view exists.
        if (netHeaderView != null) {
            return;
        }
        netHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.jyt_net_header, null);
    }

    /**
     * 更新聊天布局列表数据
     */
    public void refreshListView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper. The first call creates the adapter and adds the headers
                // before setAdapter, in this order: search view, network row, PC-login row. Later
                // calls only push the latest user states to the adapter.
                if (chatListAdapter == null) {
                    chatListAdapter = new ChatListAdapter(getContext(), listView, chatList, channelId, userStateMap, new ChatListAdapter.DismissGroupCallback() {
                        @Override
                        public void dismissGroup(ChatCategory category) {
                            final String chatId = category.getId();
                            final String tagCode = category.getTagCode();
                            final int chatType = "groupChat".equals(tagCode) ? ChatTypeEnum.GROUP.getValue() : ChatTypeEnum.SINGLE.getValue();
                            final boolean isForbidden = category.isNoAlert();

                            //解散群
                            DialogInterface.OnClickListener dialogCallback = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    GroupHelper.dealDismissGroup(getContext(), JytUserHelper.curJytId, chatId, chatType, tagCode, channelId, isForbidden);
                                }
                            };
                            GroupHelper.createDismissDialog(getContext(), dialogCallback);
                        }
                    });

                    //首页添加 全局搜索项。
                    if (headerView != null && CallbackHelper.sOuterCallback != null) {
                        headerView.setOnClickListener(new NoDoubleClickListener() {
                            @Override
                            public void onNoDoubleClick(View v) {
                                CallbackHelper.sOuterCallback.homeSearchViewClick();
                            }
                        });
                        listView.addHeaderView(headerView);
                    }

                    //没有网络的话，添加提示view
                    if (needNetHeaderView) {

                        getNetHeaderView();
                        listView.addHeaderView(netHeaderView);
                    }

                    //需要时添加PC登录提示View
                    if (needPcLoginHeaderView) {
                        getPcLoginHeaderView();
                        listView.addHeaderView(pcLoginHeaderView);
                    }

                    listView.setAdapter(chatListAdapter);
                } else {
                    chatListAdapter.updateUserStateMapAndRefresh(userStateMap);
                }
            }
        });
    }

    /**
     * ListView 滚动到顶部
     */
    public void scrollToTop() {
        // Does nothing when the list has no chats, even if headers are present.
        if (listView == null || Validators.isEmpty(chatList)) {
            return;
        }
        listView.setSelection(0);
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        //注销广播
        unregisterReceiver();
        LogUtils.debug(TAG, "注册广播");

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "ChatListLayout--onReceive--");
                // Broadcasts are dropped until a refresh listener is set. needOrder defaults to
                // false when the extra is absent.
                if (refreshListener != null) {
                    String tagCode = intent.getStringExtra("tagCode");
                    String chatId = intent.getStringExtra("chatId");
                    boolean needOrder = intent.getBooleanExtra("needOrder", false);
                    refreshListener.onReceive(tagCode, chatId, needOrder);
                }
            }
        };
        ReceiverUtils.registerReceiver(getContext(), refreshReceiver, "net.quatenex.netstudy.landing_mobile_appchat_category_refresh");

        commonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int command = intent.getIntExtra("commandCode", 0);
                LogUtils.debug(TAG, "ChatListLayout--commonReceiver--command：" + command);
                // Command codes: 19 reloads the current jytId in the adapter, 18 shows or hides
                // the PC-login row, 16 reloads user states, and 20 refreshes the PC notification
                // tip.
                if (19 == command) {
                    LogUtils.debug(TAG, "刷新当前jytId");
                    if (chatListAdapter != null) {
                        chatListAdapter.updateJytId();
                    }
                } else if (18 == command) {
                    // A missing extra is read as false, which shows the PC-login row.
                    boolean hidePcLoginView = intent.getBooleanExtra("hidePcLoginView", false);
                    LogUtils.debug(TAG, "刷新pc登录视图---hidePcLoginView：" + hidePcLoginView);
                    if (listView == null) {
                        return;
                    }
                    if (hidePcLoginView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (needPcLoginHeaderView) {
                            needPcLoginHeaderView = false;
                            listView.removeHeaderView(pcLoginHeaderView);
                        }
                    } else if (hidePcLoginView) {

                        if (needPcLoginHeaderView) {
                            needPcLoginHeaderView = false;
                            refreshListView();
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (!needPcLoginHeaderView) {
                            needPcLoginHeaderView = true;
                            getPcLoginHeaderView();
                            listView.addHeaderView(pcLoginHeaderView);
                        }
                    } else if (!needPcLoginHeaderView) {
                        needPcLoginHeaderView = true;
                        refreshListView();
                    }
                } else if (16 == command) {
                    //刷新用户状态
                    refreshUserState(true);
                } else if (20 == command) {
                    //刷新PC设置是否关闭手机通知
                    refreshPcLoginHeaderView();
                }
            }
        };
        ReceiverUtils.registerReceiver(getContext(), commonReceiver, "net.quatenex.netstudy.landing_mobile_appcommon_chat_category_refresh");

        networkReceiver = new NetworkBroadcastReceiver(new NetworkBroadcastReceiver.NetworkCallback() {
            @Override
            public void callback(boolean hasNetWork) {
                LogUtils.debug(TAG, "网络是否连接：" + hasNetWork);
                // Network and socket broadcasts both recompute the status from current flags
                // rather than trusting the broadcast contents.
                refreshNetHeaderView(getTitleStatus());
            }
        });
        ReceiverUtils.registerReceiver(getContext(), networkReceiver, "android.net.conn.CONNECTIVITY_CHANGE");

        socketStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshNetHeaderView(getTitleStatus());
            }
        };
        ReceiverUtils.registerReceiver(getContext(), socketStatusReceiver, "net.quatenex.netstudy.landing_mobile_appupdate_socket_connect_status");

        refreshUserStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtils.debug(TAG, "ChatListLayout--refreshUserStateReceiver--");
                refreshUserState(true);
            }
        };
        ReceiverUtils.registerReceiver(getContext(), refreshUserStateReceiver, Constants.REFRESH_USER_STATE);
    }

    public void unregisterReceiver() {
        LogUtils.debug(TAG, "注销广播");

        // Each field is nulled after unregistering so repeated calls are harmless.
        if (refreshReceiver != null) {
            ReceiverUtils.unregisterReceiver(getContext(), refreshReceiver);
            refreshReceiver = null;
        }
        if (commonReceiver != null) {
            ReceiverUtils.unregisterReceiver(getContext(), commonReceiver);
            commonReceiver = null;
        }
        if (socketStatusReceiver != null) {
            ReceiverUtils.unregisterReceiver(getContext(), socketStatusReceiver);
            socketStatusReceiver = null;
        }

        if (networkReceiver != null) {
            ReceiverUtils.unregisterReceiver(getContext(), networkReceiver);
            networkReceiver = null;
        }
        if (refreshUserStateReceiver != null) {
            ReceiverUtils.unregisterReceiver(getContext(), refreshUserStateReceiver);
            refreshUserStateReceiver = null;
        }
    }

    private BroadcastReceiver refreshReceiver;
    private BroadcastReceiver commonReceiver;
    protected NetworkBroadcastReceiver networkReceiver;
    protected BroadcastReceiver socketStatusReceiver;
    private BroadcastReceiver refreshUserStateReceiver;

    /**
     * 刷新没有网络和正在连接中的条目
     * status：0 网络不可用，1 连接中，2 已连接
     */
    private void refreshNetHeaderView(int status) {
        // Only the transitions change the header. Connected with a header showing removes it. Not
        // connected without a header adds it. Any other case only updates the icon and text.
        if (needNetHeaderView && 2 == status) {
            needNetHeaderView = false;
            if (listView == null) {
                return;
            }
            // Before KitKat, headers are not added or removed once an adapter is set, so older
            // devices go through refreshListView instead of changing headers directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                listView.removeHeaderView(netHeaderView);
            } else {
                refreshListView();
            }
        } else if (!needNetHeaderView && 2 != status) {
            needNetHeaderView = true;
            if (listView == null) {
                return;
            }
            //网络条目需要排在PC登录条目之前，先移除PC登录条目，再重新添加
            boolean hadPcLoginHeaderView = needPcLoginHeaderView;
            if (hadPcLoginHeaderView) {
                needPcLoginHeaderView = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    listView.removeHeaderView(pcLoginHeaderView);
                } else {
                    refreshListView();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getNetHeaderView();
                listView.addHeaderView(netHeaderView);
            } else {
                refreshListView();
            }
            if (hadPcLoginHeaderView) {
                needPcLoginHeaderView = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getPcLoginHeaderView();
                    listView.addHeaderView(pcLoginHeaderView);
                } else {
                    refreshListView();
                }
            }
            refreshNetContent(status);
        } else {
            // Status 2 falls through refreshNetContent unchanged. That only happens when the
            // header is already hidden.
            refreshNetContent(status);
        }
    }

    /**
     * 刷新网络状态
     */
    private void refreshNetContent(int status) {
        if (netHeaderView == null) {
            return;
        }
        ImageView netImageView = (ImageView) netHeaderView.findViewById(R.id.netIv);
        TextView netTipTextView = (TextView) netHeaderView.findViewById(R.id.netTipTv);

        // The loading icon is animated only in the connecting state. The failure icon clears any
        // running animation so it does not keep spinning.
        if (status == 0) {
            netImageView.setImageResource(errorNetIvResId);
            netImageView.clearAnimation();
            netTipTextView.setText(NO_NETWORK_TIP);
        } else if (1 == status) {
            netImageView.setImageResource(connectingResId);
            netImageView.startAnimation(connectingAnimation);
            netTipTextView.setText(CONNECTING_TIP);
        }
    }

    /**
     * 获取标题状态：0 网络不可用，1 连接中，2 已连接
     */
    private int getTitleStatus() {
        boolean needConnectSocket = SocketHelper.needConnectSocket;
        boolean hasNetWork = ContextUtils.isNetworkAvailable(getContext());
        boolean socketConnected = SocketHelper.isSocketConnected;
        boolean socketKickOut = SocketHelper.isSocketKickOut;
        LogUtils.debug(TAG, "needConnectSocket:" + needConnectSocket + ",hasNetWork:" + hasNetWork + ",socketConnected:" + socketConnected + ",socketKickOut:"
                + socketKickOut);
        // Network availability is checked first. With a network, a kicked-out socket or no need
        // for a socket both count as connected (2). Only a pending socket connection returns 1.
        if (!hasNetWork) {
            return 0;
        }
        if (!needConnectSocket) {
            return 2;
        }
        if (socketKickOut) {
            return 2;
        }
        if (socketConnected) {
            return 2;
        }
        return 1;
    }

    /**
     * 刷新view
     *
     * @param tagCode
     * @param chatId
     * @param needOrder
     */
    public void notifyDataSetChanged(String tagCode, String chatId, boolean needOrder) {
        LogUtils.debug(TAG, "需要更新的tagCode：" + tagCode + "，chatId：" + chatId + "，needOrder：" + needOrder);
        //没有更详细的数据，直接全局刷新
        if (Validators.isEmpty(tagCode) || Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "全局刷新");
            refreshAllView();
        } else {
            //当前列表为空
            if (Validators.isEmpty(chatList)) {
                refreshListView();
            } else {
                //获取数据在列表中的index
                int position = findItem(tagCode, chatId);
                LogUtils.debug(TAG, "需要刷新的position：" + position);
                // The chat is not in the current list, for example a new conversation, so the list
                // is rebuilt from the database.
                if (position < 0) {
                    LogUtils.debug(TAG, "position小于0，全局刷新");
                    refreshAllView();
                    return;
                }
                //获取会话类型
                int chatType = "groupChat".equals(tagCode) ? ChatTypeEnum.GROUP.getValue() : ChatTypeEnum.SINGLE.getValue();
                //获取更新的数据类型
                ChatCategory chat = categoryDao.getChatCategory(JytUserHelper.curJytId, chatId, tagCode);
                // A row that no longer exists in the database is left on screen as it was.
                if (chat == null) {
                    return;
                }
                //是否免打扰
                chat.setNoAlert(chatForbiddenDao.existData(JytUserHelper.curJytId, chatId, chatType));
                // The fresh database row replaces the old one at the same index. Sorting only
                // happens when the sender asks for it.
                chatList.set(position, chat);
                //需要重新排序，刷新整个列表
                if (needOrder) {
                    LogUtils.debug(TAG, "需要重新排序，chatListAdapter.notifyDataSetChanged()");
                    listSort(chatList);
                    refreshListView();
                } else {
                    //不需要重新排序，刷新当前条目
                    refreshSingleView(position, listView);
                }
            }
        }
    }

    /**
     * 全局刷新
     */
    private void refreshAllView() {
        LogUtils.debug(TAG, "全局刷新");
        getLocalData();
        refreshListView();
    }

    /**
     * 刷新部分view
     *
     * @param position
     * @param listView
     */
    private void refreshSingleView(int position, ListView listView) {
        LogUtils.debug(TAG, "局部刷新" + "----position：" + position);
        if (listView == null || chatListAdapter == null) {
            return;
        }
        try {
            //获取头部有多少个view
            int headerCount = listView.getHeaderViewsCount();
            LogUtils.debug(TAG, "listView的头部数量：" + headerCount);
            //获取第一个出现在屏幕的view
            int first = listView.getFirstVisiblePosition() - headerCount;
            first = first < 0 ? 0 : first;
            //获取最后一个出现在屏幕的view
            int last = listView.getLastVisiblePosition() - headerCount;
            int pos = position;
            //需要刷新的view在当前可见范围内
            if (pos >= first && pos <= last) {
                // Converts an adapter position to a child index. Example: 2 headers, first visible
                // position 3, and pos 4 gives child 4 + 2 - 3 = 3. Passing the existing child to
                // getView rebinds it in place without a full refresh.
                View itemView = listView.getChildAt(pos - listView.getFirstVisiblePosition() + headerCount);
                chatListAdapter.getView(pos, itemView, listView);
            } else {
                LogUtils.debug(TAG, "局部刷新的view不在当前可见范围内，chatListAdapter.notifyDataSetChanged()");
                // Off-screen rows are rebound by a full adapter refresh the next time they scroll
                // into view.
                chatListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到未读的消息
     */
    public void jumpToUnreadItem() {
        if (Validators.isEmpty(chatList)) {
            LogUtils.debug(TAG, "列表数据为空，不处理");
            return;
        }
        LogUtils.debug(TAG, "第一次循环，查找上一次定位点后的未读消息会话");
        //是否已经经过上一次定位点
        boolean findUnreadIteration = false;
        //是否开始检查未读消息条目
        boolean findIteration1 = false;
        //第一次循环是否找到未读消息条目
        boolean findUnread = false;
        int position = 0;
        for (int i = 0; i < chatList.size(); i++) {
            ChatCategory chat = chatList.get(i);
            if (chat == null) {
                continue;
            }
            String chatId = chat.getId();
            String tagCode = chat.getTagCode();
            String combineId2 = chatId + '_' + tagCode;
            // The flag turns on one row after the match, so the last target itself is skipped in
            // the first pass. It is checked at the end of the second pass. If the stored id is no
            // longer in the list, the first pass checks nothing.
            if (findUnreadIteration) {
                findIteration1 = true;
            }
            //未跳转过未读item，从头开始处理
            if (Validators.isEmpty(combineId)) {
                LogUtils.debug(TAG, "未跳转过未读item，从头开始处理");
                findIteration1 = true;
            } else {
                if (combineId.equals(combineId2)) {
                    findUnreadIteration = true;
                }
            }
            if (!findIteration1) {
                continue;
            }
            boolean noAlert = chat.isNoAlert();
            int unReadNum = chat.getUnReadNum();
            LogUtils.debug(TAG, "chatId为：" + chatId + "，tagCode为：" + tagCode + "，未读数：" + unReadNum + "，是否免打扰：" + noAlert);
            //没有免打扰并且消息条目数大于0
            if (!noAlert && unReadNum > 0) {
                LogUtils.debug(TAG, "非免打扰的未读数大于0，找到了未读消息会话");
                combineId = combineId2;
                position = i;
                findUnread = true;
                break;
            }
        }
        //找到第一个未读消息条目
        if (findUnread) {
            LogUtils.debug(TAG, "第一次循环已经找到未读消息会话，无需再循环，position为：" + position);
            try {
                listView.setSelection(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.debug(TAG, "第一次循环没有找到未读消息会话，需要第二次循环");
            //第一次循环没有查到，需要从头查找下一条未读消息条目
            boolean findIteration2 = false;
            // If the second pass finds nothing, position stays 0 and the list scrolls to the top.
            // combineId keeps its old value.
            position = 0;
            // The loop condition is tested before the next row, so the row matching the last
            // target is still checked before the loop exits.
            for (int j = 0; j < chatList.size() && !findIteration2; j++) {
                ChatCategory chat = chatList.get(j);
                if (chat == null) {
                    continue;
                }
                String chatId = chat.getId();
                String tagCode = chat.getTagCode();
                String combineId2 = chatId + '_' + tagCode;
                //查找到上一次定位的条目，检查完该条目后退出循环
                if (combineId2.equals(combineId)) {
                    LogUtils.debug(TAG, "已经查找到上一次定位点了，跳出循环");
                    findIteration2 = true;
                }
                boolean noAlert = chat.isNoAlert();
                int unReadNum = chat.getUnReadNum();
                LogUtils.debug(TAG, "chatId为：" + chatId + "，tagCode为：" + tagCode + "，未读数：" + unReadNum + "，是否免打扰：" + noAlert);
                if (!noAlert && unReadNum > 0) {
                    LogUtils.debug(TAG, "非免打扰的未读数大于0，找到了未读消息会话");
                    combineId = combineId2;
                    position = j;
                    break;
                }
            }
            LogUtils.debug(TAG, "jumpToUnreadItem--最终的position：" + position);
            try {
                listView.setSelection(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找通知在列表中的位置
     *
     * @param tagCode
     * @param chatId
     */
    private int findItem(String tagCode, String chatId) {
        for (int i = 0; i < chatList.size(); i++) {
            ChatCategory chat = chatList.get(i);
            if (chat == null) {
                continue;
            }
            // Both the tag code and the chat id must match, since the same id can appear under
            // different tag codes. Returns -1 when no row matches. The arguments must be non-null.
            if (tagCode.equals(chat.getTagCode()) && chatId.equals(chat.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 数据排序
     *
     * @param chatList
     */
    public static void listSort(List<ChatCategory> chatList) {
        // Null or empty lists are left alone. Rows are ordered by topTime and then by time, with
        // the same flag passed for both keys.
        if (Validators.isEmpty(chatList)) {
            return;
        }
        /**
         * 排序规则：先按置顶时间(topTime)，再按聊天时间(time)排序
         */
        ListSortUtils.sort(chatList, new String[]{"topTime", "time"}, new boolean[]{false, false});

    }

    /**
     * 需要刷新的接口
     */
    public interface CategoryRefreshListener {
        void onReceive(String tagCode, String chatId, boolean needOrder);
    }

}

/*
 * Lists one row per content channel, each with that channel's most recent locally stored message.
 * loadData first fills sessionMap from the current user's saved messages, then starts a
 * channel-list request. On success it reads the channels back from the channel DAO, pairs each
 * with its session or a placeholder, and collects MsgBean rows in msgList for the adapter. A
 * broadcast receiver registered in initView updates the matching row when a session changes, and
 * onDestroy unregisters it. onResume shows or hides the notification banner, and tapping the
 * banner opens system settings.
 */
package net.quatenex.netstudy.landing.course.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.asynctask.ChannelListTask;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ContentChannel;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.netstudy.landing.base.business.autoLogin.LoginDataUtil;
import net.quatenex.netstudy.landing.base.db.greendao.message.Message;
import net.quatenex.netstudy.landing.base.db.greendao.message.MessageDaoUtil;
import net.quatenex.netstudy.landing.base.mvp.BaseActivity;
import net.quatenex.netstudy.landing.base.toast.ToastUtil;
import net.quatenex.netstudy.landing.base.utils.DeviceUtil;
import net.quatenex.netstudy.landing.base.view.NativeHeaderView;
import net.quatenex.netstudy.landing.course.R;
import net.quatenex.netstudy.landing.course.R2;
import net.quatenex.netstudy.landing.course.message.adapter.MessageAdapter;
import net.quatenex.netstudy.landing.course.message.been.MsgBean;
import net.quatenex.netstudy.landing.course.myCourses.IMyCoursesView;
import net.quatenex.netstudy.tool.singleclick.SingleClick;

/**
 * 我的消息
 */
@Route(path = "/landingCourse/message/messageCenter")
public class MessageCenterActivity extends BaseActivity<IMessageCenterView, MessageCenterPresenter> implements IMyCoursesView {

    @BindView(R2.id.nhv_message)
    NativeHeaderView mHeader;
    @BindView(R2.id.msg_push)
    RelativeLayout msgPush;
    @BindView(R2.id.tv_open)
    TextView openBtn;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.empty_layout)
    LinearLayout emptyLayout;
    /**
     * Kept in a field so onDestroy can unregister the same instance that initReceiver registered.
     */
    private BroadcastReceiver refreshSessionCast;
    /**
     * Keyed by session id, and looked up with channel ids, so a stored message appears under the
     * channel whose id equals its session id.
     */
    private Map<Long, Message> sessionMap = new HashMap<>();
    MessageAdapter adapter;
    /**
     * Shared by the success callback, which appends rows, and the receiver, which edits rows in
     * place; the adapter is handed this same list.
     */
    List<MsgBean> msgList = new ArrayList<>();

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.ldkt_common_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected MessageCenterPresenter createPresenter() {
        return new MessageCenterPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ldkt_common_message_center;
    }

    @Override
    protected void initView() {
        mHeader.createBack();
        mHeader.createTitle(getString(R.string.ldkt_course_header_msg_center));
        initRecyleView();
        initReceiver();
    }

    @Override
    public void loadData() {
        // Runs before the request starts so sessionMap is already filled when the channel callback
        // looks sessions up.
        getLocalSession();
        LogUtils.debug("0", "当前登录用户id为" + JytUserHelper.curJytId);
        ChannelListTask task = new ChannelListTask(new WeakReference<Context>(this));
        task.getChannelList(
                true, new CommonCallback() {
                    @Override
                    public void onFailed(Results results) {
                        // On failure the toast is shown and the empty layout replaces the list.
                        ToastUtil.showToast(MessageCenterActivity.this, "频道列表获取失败");
                        emptyLayout.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(Results results) {
                        // Channels are read from the local channel table for the current user
                        // rather than from results.
                        List<ContentChannel> contentChannels = DBManager.getChannelDao().getChannels(JytUserHelper.curJytId);
                        // With no channels the method returns before any visibility change, so the
                        // views keep whatever state they had.
                        if (Validators.isEmpty(contentChannels)) {
                            return;
                        }
                        for (ContentChannel channel : contentChannels) {
                            if (channel == null) {
                                // A null channel ends the whole callback, so later channels and
                                // the visibility update below are skipped.
                                return;
                            }
                            long channelId = channel.getChannelId();
                            // channelId is boxed to a Long key for the lookup.
                            Message message = sessionMap.get(channelId);
                            if (message == null) {
                                // A channel with no stored session still gets a row: the fixed
                                // default text, null time and zero unread.
                                message = new Message(null, JytUserHelper.curJytId, channelId, "暂无消息", null, 0);
                            }
                            MsgBean msgBean = new MsgBean();
                            msgBean.setIcon(channel.getChannelIcon());
                            msgBean.setTitle(channel.getChannelName());
                            msgBean.setContent(message.getContent());
                            msgBean.setModifyTime(message.getModifyTime());
                            msgBean.setSessionId(channel.getChannelId());
                            msgBean.setSessionType(channel.getChannelCode());
                            msgBean.setUnreadNum(message.getUnreadNum());
                            msgList.add(msgBean);
                        }
                        // Chooses between the empty layout and the list by how many rows msgList
                        // holds after the loop.
                        if (msgList.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            adapter.setNewData(msgList);
                        }
                    }
                }
                );
    }
    /**
     * Fills sessionMap only when a user id is present and the DAO returns messages. Null entries
     * are skipped, and a later message with the same session id replaces an earlier one.
     */
    private void getLocalSession() {
        List<Message> messageList = new ArrayList<>();
        if (!Validators.isEmpty(LoginDataUtil.getUserId())){
            messageList = MessageDaoUtil.getMessageList(LoginDataUtil.getUserId());
        }
        if(Validators.isEmpty(messageList)){
            return;
        }
        for (Message message:messageList) {
            if(message == null){
                continue;
            }
            sessionMap.put(message.getSessionId(),message);
        }
    }

    private void initRecyleView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this,R.layout.ldkt_common_message_item);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Hides the push banner when DeviceUtil reports notifications enabled and shows it otherwise.
     */
    private void checkNotifySetting() {
        if (DeviceUtil.checkNotify(this)) {
            msgPush.setVisibility(View.GONE);
        } else {
            msgPush.setVisibility(View.VISIBLE);
        }
    }
    private void initReceiver() {
        refreshSessionCast = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                // A missing extra reads as 0 and is ignored, so session id 0 can never be
                // refreshed here.
                final long sessionId = intent.getLongExtra("session_id", 0);
                if (sessionId == 0) { return; }
                // Rereads the session from the database for the current user instead of trusting
                // the broadcast's contents.
                Message m = MessageDaoUtil.getMessage(LoginDataUtil.getUserId(),sessionId);
                if(m ==  null){ return; }
                if(Validators.isEmpty(msgList)){return ;}
                for (MsgBean msgBean : msgList) {
                    if (msgBean == null) { continue;}
                    // Only the first row with the matching session id is updated, then the loop
                    // breaks after a full-list refresh.
                    if(msgBean.getSessionId()!=sessionId){continue;}

                    msgBean.setContent(m.getContent());
                    msgBean.setModifyTime(m.getModifyTime());
                    msgBean.setUnreadNum(m.getUnreadNum());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        };
        // The receiver listens only for this action string, so senders must use the exact same
        // value.
        ReceiverUtils.registerReceiver(this, refreshSessionCast, "net.quatenex.netstudy.landing.baserefresh_session");
    }
    @SingleClick
    @OnClick(R2.id.msg_push)
    public void openClick(View view) {
        // First tries the app's notification settings page, supplying package and uid under both
        // the standard and the "app_package"/"app_uid" extra names. If starting it throws, it
        // falls back to the app details settings page, addressed by a package: URI.
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        // Checking on every resume lets the banner reflect changes the user made in system
        // settings and then returned from.
        super.onResume();
        checkNotifySetting();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initReceiver so the receiver does not outlive the
        // activity.
        ReceiverUtils.unregisterReceiver(this, refreshSessionCast);
    }
}

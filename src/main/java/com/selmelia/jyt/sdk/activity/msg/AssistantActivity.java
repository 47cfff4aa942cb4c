package com.selmelia.jyt.sdk.activity.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.ReceiverUtils;
import com.selmelia.jyt.tool.utils.popupwindow.PopupWindowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The notices of a message-centre channel ("title", "channelId"). Opening it clears the channel's
 * unread count; a notice with a link hands the link to the host (MsgCallback.clickByOutApp).
 * "showPopWindow" offers a menu to clear the channel's notices.
 */
public class AssistantActivity extends BaseActivity {
    private String channelId;
    private final List<MsgDetail> notices = new ArrayList<>();
    private MBaseAdapter adapter;
    private BroadcastReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_assistant);
        channelId = String.valueOf(getIntent().getLongExtra("channelId", 0));
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.returnBtn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        View moreBtn = findViewById(R.id.moreBtn);
        moreBtn.setVisibility(getIntent().getBooleanExtra("showPopWindow", false) ? View.VISIBLE : View.GONE);
        moreBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                List<PopupWindowUtils.OnPopupItemClick> clicks = new ArrayList<>();
                clicks.add(() -> {
                    DBManager.getMsgDao().clearChat(JytUserHelper.curJytId, channelId, ChatTypeEnum.CHANNEL.getValue());
                    loadNotices();
                });
                PopupWindowUtils.show(AssistantActivity.this, new String[]{"清空消息"}, clicks, true, null, true).show();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new MBaseAdapter() {
            @Override
            public int getCount() {
                return notices.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : LayoutInflater.from(AssistantActivity.this).inflate(R.layout.jyt_assistant_item, parent, false);
                MsgDetail notice = notices.get(position);
                ((TextView) view.findViewById(R.id.timeTv)).setText(DateUtils.getMsgLatestTimeString(notice.getReceiveTime(), 0));
                ((TextView) view.findViewById(R.id.contentTv)).setText(notice.getContent());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openLink(notices.get(position)));
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (channelId.equals(intent.getStringExtra("chatId"))) {
                    loadNotices();
                }
            }
        };
        ReceiverUtils.registerReceiver(this, refreshReceiver, Constants.CHAT_CATEGORY_REFRESH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatHelper.openChatId = channelId;
        loadNotices();
        ChatHelper.clearUnread(this, channelId, ChatTypeEnum.CHANNEL.getValue());
        if (CallbackHelper.sChannelCountCallback != null) {
            CallbackHelper.sChannelCountCallback.setChannelCount(Long.parseLong(channelId), 0, 0, null, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatHelper.openChatId = null;
    }

    @Override
    protected void onDestroy() {
        ReceiverUtils.unregisterReceiver(this, refreshReceiver);
        super.onDestroy();
    }

    /** Newest notice first. */
    private void loadNotices() {
        notices.clear();
        List<MsgDetail> list = DBManager.getMsgDao().getChatMsg(JytUserHelper.curJytId, channelId, ChatTypeEnum.CHANNEL.getValue(), 1, Constants.JYT_CHAT_PIC_PAGE_SIZE);
        if (list != null) {
            notices.addAll(list);
            Collections.reverse(notices);
        }
        adapter.notifyDataSetChanged();
    }

    private void openLink(MsgDetail notice) {
        ContentMsg msg = DBManager.getMsgDao().getMsgSingle(JytUserHelper.curJytId, notice.getMsgId());
        JSONObject link = msg == null ? null : JSON.parseObject(msg.getExtJson()).getJSONObject("link");
        if (link != null && CallbackHelper.sMsgCallback != null) {
            CallbackHelper.sMsgCallback.clickByOutApp(link.toJSONString());
        }
    }
}

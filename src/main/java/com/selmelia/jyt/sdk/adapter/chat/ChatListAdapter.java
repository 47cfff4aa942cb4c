/*
 * Binds ChatCategory rows into jyt_chat_list_item views. A row is a group when its tag code is
 * "groupChat" and a single chat otherwise; single chats add an online or offline label looked up
 * in userStateMap by chat id. The current user id is captured at construction and refreshed by
 * updateJytId, and it is passed along when a tap opens a conversation through ChatHelper. A long
 * press on a group hands the row to DismissGroupCallback.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.ChatCategory;
import com.selmelia.jyt.sdk.entity.StateBean;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.List;
import java.util.Map;

/**
 * Rows of the chat list: avatar, name (with the online state of single chats), last message,
 * time and unread badge (hidden for muted chats). A tap opens the conversation; a long press on
 * a group offers to remove it (DismissGroupCallback).
 */
public class ChatListAdapter extends BaseAdapter {
    public interface DismissGroupCallback {
        void dismissGroup(ChatCategory category);
    }

    private final Context context;
    private final List<ChatCategory> chatList;
    private final DismissGroupCallback dismissGroupCallback;
    /**
     * May be null, in which case no row shows a state label; updateUserStateMapAndRefresh replaces
     * it as a whole and redraws.
     */
    private Map<String, StateBean> userStateMap;
    /**
     * A snapshot of JytUserHelper.curJytId; after the user changes, call updateJytId so taps open
     * chats under the new id.
     */
    private String curJytId;
    /**
     * The avatar size: 48dp converted to pixels once, here.
     */
    private final int dp48;

    /**
     * The listView and channelId parameters are not stored.
     */
    public ChatListAdapter(Context context, ListView listView, List<ChatCategory> chatList, long channelId,
                           Map<String, StateBean> userStateMap, DismissGroupCallback dismissGroupCallback) {
        this.context = context;
        this.chatList = chatList;
        this.userStateMap = userStateMap;
        this.dismissGroupCallback = dismissGroupCallback;
        this.curJytId = JytUserHelper.curJytId;
        this.dp48 = (int) DisplayUtils.getPxByDp(context, 48);
    }

    public void updateJytId() {
        curJytId = JytUserHelper.curJytId;
        notifyDataSetChanged();
    }

    public void updateUserStateMapAndRefresh(Map<String, StateBean> userStateMap) {
        this.userStateMap = userStateMap;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when the list reorders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.jyt_chat_list_item, parent, false);
        final ChatCategory chat = chatList.get(position);
        // Any tag code other than "groupChat" is treated as a single chat.
        final boolean group = "groupChat".equals(chat.getTagCode());
        StateBean state = userStateMap == null ? null : userStateMap.get(chat.getId());
        String name = chat.getName() == null ? "" : chat.getName();
        if (!group && state != null) {
            // A state of 1 shows online and any other value shows offline; a chat with no entry in
            // the map gets no label.
            name += state.getState() == 1 ? " [在线]" : " [离线]";
        }
        ((TextView) view.findViewById(R.id.nameTv)).setText(name);
        ((TextView) view.findViewById(R.id.contentTv)).setText(chat.getContent());
        ((TextView) view.findViewById(R.id.timeTv)).setText(chat.getTime() > 0 ? DateUtils.getMsgLatestTimeString(chat.getTime(), 1) : "");
        TextView unreadTv = (TextView) view.findViewById(R.id.unreadTv);
        int unread = chat.getUnReadNum();
        // The badge is hidden when the count is 0 or the chat is muted; the muted icon below shows
        // instead.
        unreadTv.setVisibility(unread > 0 && !chat.isNoAlert() ? View.VISIBLE : View.GONE);
        // Counts above 99 are capped in the text, e.g. 150 shows "99+".
        unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
        view.findViewById(R.id.noAlertIv).setVisibility(chat.isNoAlert() ? View.VISIBLE : View.GONE);
        UserIconUtils.setUserIconImage(context, (ImageView) view.findViewById(R.id.avatarIv), dp48,
                JytEnvConfigs.getInstance().getIconShowType(), chat.getAvatar(), chat.getName(), 4.0f, R.mipmap.jyt_img_list_user_default);
        // Listeners are set again on every bind, so a recycled view always acts on the chat it
        // currently shows.
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (group) {
                    ChatHelper.jumpGroupChatByJytId(context, curJytId, chat.getId(), chat.getName(), chat.getAvatar());
                } else {
                    ChatHelper.jumpSingleChatByJytId(context, curJytId, chat.getId(), chat.getName(), chat.getAvatar());
                }
            }
        });
        view.setOnLongClickListener(v -> {
            if (group && dismissGroupCallback != null) {
                dismissGroupCallback.dismissGroup(chat);
            }
            // Returns true only for groups, consuming the long press; for single chats false
            // leaves the event unconsumed.
            return group;
        });
        return view;
    }
}

/*
 * Shows chat-message search results in a RecyclerView, with one row per MsgDetail giving an
 * avatar, sender name, highlighted content and time. onBindViewHolder fills each row through
 * setAvatarAndName, setContent and setTime, or through setDefaultView when the entry is null.
 * Incoming senders are looked up through the EtohUser DAO and cached by user id for the adapter's
 * life. Outgoing messages use the current user's avatar and name, read once from JytUserHelper in
 * the constructor. Row taps reach the caller through ItemCallback.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.EtohUserDao;
import com.selmelia.jyt.sdk.entity.EtohUser;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.TextViewHtmlUtil;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天
 */
public class ChatSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Looks up all six child views once, when the row is created, so each bind only sets values.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {

        View line;
        ImageView avatarIv;
        TextView nameTv;
        TextView contentTv;
        TextView timeTv;
        ImageView picIv;

        public ViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            picIv = (ImageView) itemView.findViewById(R.id.picIv);
        }
    }

    /**
     * Receives the adapter position and the message of the tapped row.
     */
    public interface ItemCallback {
        void onItemClick(int position, MsgDetail msgDetail);
    }

    /**
     * Caches senders by user id, so each id reaches the database at most once per adapter. A user
     * the DAO cannot find is cached as a placeholder holding only its id, so it is not queried
     * again.
     */
    private Map<String, EtohUser> userId2EtohUserMap = new HashMap<String, EtohUser>();
    private EtohUserDao etohUserDao = DBManager.getEtohUserDao();
    private Context context;
    private LayoutInflater mInflater;
    private List<MsgDetail> msgDetailList;
    private ItemCallback mItemCallback;
    /**
     * Pixel sizes for 15dp and 40dp, converted once: dp15 is passed to TextViewHtmlUtil and dp40
     * is the avatar size.
     */
    private int dp15;
    private int dp40;
    private int highlightColor;
    private String curJytId;
    private String curAvatar;
    private String curName;

    /**
     * The list is kept by reference and the current user's details are copied now, so later
     * changes in JytUserHelper do not reach this adapter.
     */
    public ChatSearchAdapter(Context context, List<MsgDetail> msgDetailList, ItemCallback itemCallback) {
        this.context = context;
        this.msgDetailList = msgDetailList;
        this.mItemCallback = itemCallback;
        curJytId = JytUserHelper.curJytId;
        curAvatar = JytUserHelper.curJytAvatar;
        curName = JytUserHelper.curJytName;
        dp15 = (int) DisplayUtils.getPxByDp(context, 15);
        dp40 = (int) DisplayUtils.getPxByDp(context, 40);
        highlightColor = context.getResources().getColor(R.color.jyt_color_head);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.jyt_chat_search_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only creates this class's ViewHolder, so the check always passes
        // here.
        if (holder instanceof ViewHolder) {
            final ViewHolder _holder = (ViewHolder) holder;
            final MsgDetail msgDetail = msgDetailList.get(position);
            // Rows are recycled, so a null entry must clear the listener, texts and picture left
            // by an earlier message.
            if (msgDetail == null) {
                setDefaultView(_holder);
                return;
            }

            // The divider is hidden above the first row only.
            if (position == 0) {
                _holder.line.setVisibility(View.GONE);
            } else {
                _holder.line.setVisibility(View.VISIBLE);
            }
            setAvatarAndName(_holder, msgDetail);
            setContent(_holder, msgDetail);
            setTime(_holder, msgDetail);

            // The listener captures this bind's position and message; a rebind of the recycled row
            // replaces it.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {

                @Override
                public void onNoDoubleClick(View v) {
                    if (mItemCallback != null) {
                        mItemCallback.onItemClick(position, msgDetail);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // onBindViewHolder indexes this same list, so the list must not change size without a
        // notify call.
        return Validators.isEmpty(msgDetailList) ? 0 : msgDetailList.size();
    }

    private void setDefaultView(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.itemView.setOnClickListener(null);
        holder.nameTv.setText("");
        holder.contentTv.setText("");
        holder.timeTv.setText("");
        holder.picIv.setVisibility(View.GONE);
        holder.avatarIv.setImageResource(R.mipmap.jyt_img_list_user_default);
    }

    private void setAvatarAndName(ViewHolder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }
        String name = "";
        String avatar = "";
        // Outgoing messages show the current user. Incoming ones look up the sender. An empty
        // sender id leaves the name and avatar as empty strings.
        if (msgDetail.isOut()) {
            avatar = curAvatar;
            name = curName;
        } else {
            String jytUserId = msgDetail.getFromJytUserId();
            if (!Validators.isEmpty(jytUserId)) {
                EtohUser etohUser = userId2EtohUserMap.get(jytUserId);
                // Lookup order is the map, then the DAO, then a new placeholder, and the result is
                // stored in the map either way.
                if (etohUser == null) {
                    etohUser = etohUserDao.getEtohUser(jytUserId);
                    if (etohUser == null) {
                        etohUser = new EtohUser();
                        etohUser.setJytUserId(jytUserId);
                    }
                    userId2EtohUserMap.put(jytUserId, etohUser);
                }
                avatar = etohUser.getHeadIcon();
                name = etohUser.getName();
            }
        }
        // The show type is read on every bind, so a change in JytEnvConfigs appears on the next
        // bind.
        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        int defaultIcon = R.mipmap.jyt_img_list_user_default;
        UserIconUtils.setUserIconImage(context, holder.avatarIv, dp40, iconShowType, avatar, name, 4.0f, defaultIcon);

        holder.nameTv.setText(name);
    }

    private void setContent(ViewHolder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }
        // The highlight text is passed with highlightColor, so TextViewHtmlUtil can mark the
        // matched part of the body.
        String conditionStr = msgDetail.getHighlightText();
        String body = msgDetail.getContent();
        // A picture message shows its picture and a file message its name, not their addresses.
        boolean pic = msgDetail.getMsgType() == MsgType.IMAGE.getValue();
        // Visibility is set on every bind because a recycled row may still show an earlier
        // picture.
        holder.picIv.setVisibility(pic ? View.VISIBLE : View.GONE);
        if (pic) {
            ChatPicListAdapter.showPic(context, body, holder.picIv);
            // The body is cleared so the picture is shown without its content text.
            body = "";
        } else if (msgDetail.getMsgType() == MsgType.FILE.getValue()) {
            body = msgDetail.getFileName();
        }

        TextViewHtmlUtil.setTextByBqImgAndHighlight(context, holder.contentTv, body, conditionStr, highlightColor, false, dp15, dp15, false);
    }

    private void setTime(ViewHolder holder, MsgDetail msgDetail) {
        if (holder == null || msgDetail == null) {
            return;
        }
        long receiveTime = msgDetail.getReceiveTime();
        // A zero receive time is shown as the current time.
        if (receiveTime == 0l) {
            receiveTime = System.currentTimeMillis();
        }
        holder.timeTv.setText(DateUtils.getMsgLatestTimeString(receiveTime, 0));
    }

}

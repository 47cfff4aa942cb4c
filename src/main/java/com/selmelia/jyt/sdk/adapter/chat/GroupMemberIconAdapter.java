/*
 * Backs a grid of group member avatars, optionally followed by an add cell and a minus cell.
 * getCount adds one cell for each of canAdd and canMinus to the member count. getView maps
 * positions in that same order: members first, then add if allowed, then minus. Taps reach the
 * caller through OnItemClickListener, whose flags tell a member, the add cell and the minus cell
 * apart. The overload of notifyDataSetChanged that takes arguments replaces the list and both
 * flags together before refreshing.
 */
package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.entity.GroupMember;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.UserIconUtils;

import java.util.List;

public class GroupMemberIconAdapter extends MBaseAdapter {

    /**
     * Holds a cell's views; a new one is made on each getView call.
     */
    private static class AlbumViewHolder {

        RelativeLayout memberItemLayout;
        ImageView image;
    }

    public interface OnItemClickListener {
        /**
         * If both flags are false, the tap was on the member at that position. Otherwise the
         * position is the button's index after the members.
         */
        void onItemClick(boolean isAdd, boolean isMinus, int position);
    }

    private Context context;
    private LayoutInflater mInflater;
    private List<GroupMember> groupMemberList;
    private boolean canAdd;
    private boolean canMinus;
    private OnItemClickListener onItemClickListener;
    private int dp40;

    /**
     * The list is kept by reference, so the caller's changes show after notifyDataSetChanged.
     */
    public GroupMemberIconAdapter(Context context, List<GroupMember> groupMemberList, boolean canAdd, boolean canMinus, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.groupMemberList = groupMemberList;
        this.canAdd = canAdd;
        this.canMinus = canMinus;
        this.onItemClickListener = onItemClickListener;
        dp40 = (int) DisplayUtils.getPxByDp(context, 40);
        mInflater = LayoutInflater.from(context);
    }

    public void notifyDataSetChanged(List<GroupMember> groupMemberList, boolean canAdd, boolean canMinus) {
        this.groupMemberList = groupMemberList;
        this.canAdd = canAdd;
        this.canMinus = canMinus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list gives zero cells even when add or minus is allowed. For example, 3 members
        // with both flags give 5 cells.
        if (Validators.isEmpty(groupMemberList)) {
            return 0;
        }
        int count = groupMemberList.size();
        if (canAdd) {
            count += 1;
        }
        if (canMinus) {
            count += 1;
        }
        return count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a fresh cell and builds a new holder.
        convertView = mInflater.inflate(R.layout.jyt_gridview_member_icon, null);
        AlbumViewHolder holder = new AlbumViewHolder();
        holder.memberItemLayout = (RelativeLayout) convertView.findViewById(R.id.member_item_Layout);
        holder.image = (ImageView) convertView.findViewById(R.id.member_item_photo);
        // Clicks are handled on the image, so the layout's listener is cleared.
        holder.memberItemLayout.setOnClickListener(null);
        // With 3 members and both flags set, positions 0 to 2 are members, 3 is add and 4 is
        // minus. With only canMinus set, position 3 is minus.
        if (position < groupMemberList.size()) {
            setUserIcon(holder, position);
        } else if (position == groupMemberList.size()) {
            if (canAdd) {
                setAddBtn(holder, position);
            } else if (canMinus) {
                setMinusBtn(holder, position);
            }
        } else {
            // Positions past size plus one exist only when both flags are set, so this cell is
            // always minus.
            setMinusBtn(holder, position);
        }
        return convertView;
    }

    private void setUserIcon(AlbumViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        // Callers pass only positions below the list size, so this get stays in range.
        GroupMember groupMember = groupMemberList.get(position);

        int iconShowType = JytEnvConfigs.getInstance().getIconShowType();
        int defaultIcon = R.mipmap.jyt_img_list_user_default;
        UserIconUtils.setUserIconImage(context, holder.image, dp40, iconShowType, groupMember.getUserIcon(), groupMember.getName(), 4.0f, defaultIcon);

        holder.image.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(false, false, position);
                }
            }
        });
    }

    private void setAddBtn(AlbumViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        holder.image.setImageResource(R.drawable.jyt_btn_cor_plus);
        holder.image.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(true, false, position);
                }
            }
        });
    }

    private void setMinusBtn(AlbumViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        holder.image.setImageResource(R.drawable.jyt_btn_cor_minus);
        holder.image.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(false, true, position);
                }
            }
        });
    }
}

package com.selmelia.jyt.sdk.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.common.Constants;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.tool.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * The picture grid of a chat: view type 0 rows are month titles, view type 1 rows pictures
 * (a web address, or the name of a picture stored locally, shown in its small size).
 */
public class ChatPicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickCallback {
        void onItemClick(int position, MsgDetail msgDetail);
    }

    private final Context context;
    private final List<MsgDetail> msgDetailList;
    private final OnItemClickCallback callback;

    public ChatPicListAdapter(Context context, List<MsgDetail> msgDetailList, OnItemClickCallback callback) {
        this.context = context;
        this.msgDetailList = msgDetailList;
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        return msgDetailList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return msgDetailList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.jyt_chat_pic_title_item : R.layout.jyt_chat_pic_item;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MsgDetail detail = msgDetailList.get(position);
        if (detail.getViewType() == 0) {
            ((TextView) holder.itemView.findViewById(R.id.dateTv)).setText(detail.getDateTitle());
            return;
        }
        showPic(context, detail.getContent(), (ImageView) holder.itemView.findViewById(R.id.picIv));
        holder.itemView.setOnClickListener(v -> callback.onItemClick(holder.getAdapterPosition(), detail));
    }

    /** A picture message's picture (its web address, or the name of a picture stored locally) in its small size. */
    public static void showPic(Context context, String url, ImageView picIv) {
        Object source = url == null || url.startsWith("http") ? url : new File(FileUtils.getDrawableFileName(url + Constants.IMAGE_EXT_S_NO_TYPE));
        Glide.with(context).load(source).placeholder(R.mipmap.jyt_img_pic_default).into(picIv);
    }
}

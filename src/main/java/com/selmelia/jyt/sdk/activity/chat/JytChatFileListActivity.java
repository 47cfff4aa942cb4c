/*
 * Lists the file messages of one chat. The screen reads chatId and chatType from the intent,
 * queries stored messages of type MsgType.FILE and shows them through an anonymous MBaseAdapter
 * over that fixed list, with an empty label when there are none. Tapping a row passes the same
 * list entry to ChatHelper.openPicOrFile.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.adapter.MBaseAdapter;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/** The files sent in a chat ("chatId", "chatType"), newest first; tapping one opens it. */
public class JytChatFileListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat_file_list);
        ((TextView) findViewById(R.id.title)).setText("文件");
        findViewById(R.id.returnBtn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        String chatId = getIntent().getStringExtra("chatId");
        // A missing chatType extra falls back to a single chat.
        int chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        List<MsgDetail> found = DBManager.getMsgDao().getChatMsgByType(JytUserHelper.curJytId, chatId, chatType, MsgType.FILE.getValue(), true);
        // A null query result becomes an empty list, so getCount, the empty label and the click
        // handler all work on one non-null list.
        final List<MsgDetail> files = found == null ? new ArrayList<>() : found;
        findViewById(R.id.emptyTv).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new MBaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is; a new row is inflated only when there is nothing
                // to recycle.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(JytChatFileListActivity.this).inflate(R.layout.jyt_chat_file_item, parent, false);
                MsgDetail file = files.get(position);
                ((TextView) view.findViewById(R.id.nameTv)).setText(file.getFileName());
                ((TextView) view.findViewById(R.id.timeTv)).setText(file.getFileSize() + "  " + DateUtils.getMsgLatestTimeString(file.getReceiveTime(), 1));
                return view;
            }
        });
        // The clicked position indexes the same list the adapter draws from.
        listView.setOnItemClickListener((parent, view, position, id) -> ChatHelper.openPicOrFile(this, files.get(position)));
    }
}

/*
 * Searches the text of one chat's stored messages as the user types and opens the chosen hit in
 * the chat history screen. onCreate reads chatId, chatType, chatName and chatAvatar from the
 * intent, styles the header and shortcut buttons, and attaches listeners in initEvent. Each text
 * change runs search, which queries MsgDao on the spot, refills msgDetailList and switches between
 * the shortcut panel, the result list and the empty view. The picture and file shortcuts open
 * their list screens for the same chatId and chatType.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.chat.ChatSearchAdapter;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.common.AppConstants;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ShapeUtils;
import com.selmelia.jyt.tool.view.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录页搜索activity
 */
public class JytChatSearchActivity extends BaseActivity implements ChatSearchAdapter.ItemCallback {

    private final static String TAG = "JytChatSearchActivity";

    private String chatId;
    private String curJytId;
    private int chatType;
    private String chatAvatar;
    private String chatName;
    /**
     * Trimmed query from the last search call; empty means the shortcut panel is shown.
     */
    private String keyWords = "";

    @BindView(R.id.headLayout)
    RelativeLayout headLayout;
    @BindView(R.id.searchLayout)
    RelativeLayout searchLayout;
    @BindView(R.id.searchEdText)
    EditText searchEdText;
    @BindView(R.id.cancelImg)
    ImageView cancelImg;
    @BindView(R.id.cancelText)
    TextView cancelText;
    @BindView(R.id.fastSearchLayout)
    LinearLayout fastSearchLayout;
    @BindView(R.id.searchPicBtn)
    LinearLayout searchPicBtn;
    @BindView(R.id.searchPicLayout)
    RelativeLayout searchPicLayout;
    @BindView(R.id.searchFileBtn)
    LinearLayout searchFileBtn;
    @BindView(R.id.searchFileLayout)
    RelativeLayout searchFileLayout;

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.emptyLayout)
    LinearLayout emptyLayout;
    @BindView(R.id.emptyTv)
    TextView emptyTv;

    private MsgDao msgDao = DBManager.getMsgDao();
    /**
     * Shared with ChatSearchAdapter; search clears and refills it before the adapter is notified.
     */
    private List<MsgDetail> msgDetailList = new ArrayList<>();
    private ChatSearchAdapter searchAdapter;

    /**
     * Pixel sizes and colors filled by initRes and used for the shape backgrounds in initView.
     */
    private int dp4, dp30;
    private int colorF0f0f0, colorWhite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs; initView then pads headLayout by
        // AppConstants.statusBarHeight so the header clears the status bar.
        hasStatusBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat_search);

        initRes();
        getIntentData();
        initView();
        initEvent();
    }

    private void initRes() {
        colorF0f0f0 = getResources().getColor(R.color.jyt_color_f0f0f0);
        colorWhite = getResources().getColor(R.color.jyt_color_white);
        dp4 = (int) DisplayUtils.getPxByDp(this, 4);
        dp30 = (int) DisplayUtils.getPxByDp(this, 30);
    }

    private void getIntentData() {
        chatId = getIntent().getStringExtra("chatId");
        if (Validators.isEmpty(chatId)) {
            LogUtils.debug(TAG, "chatId为空");
            showToastShort("聊天id为空");
            finish();
            return;
        }
        curJytId = JytUserHelper.curJytId;
        chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        // chatName and chatAvatar are not shown on this screen; they are only forwarded to
        // JytChatHistoryActivity when a result is clicked.
        chatAvatar = getIntent().getStringExtra("chatAvatar");
        chatName = getIntent().getStringExtra("chatName");

    }

    private void initView() {
        headLayout.setPadding(0, AppConstants.statusBarHeight, 0, 0);

        // Gray background for the search box and white ones for the two shortcut buttons, drawn by
        // ShapeUtils with the 4 dp and 30 dp sizes.
        ShapeUtils.setRectangleShape(searchLayout, colorF0f0f0, dp4);
        ShapeUtils.setRectangleShape(searchPicLayout, colorWhite, dp30);
        ShapeUtils.setRectangleShape(searchFileLayout, colorWhite, dp30);
    }

    private void initRecyclerView() {

        // The first call creates the adapter over msgDetailList, with a vertical
        // FullyLinearLayoutManager and nested scrolling off; later calls only redraw the rows.
        if (searchAdapter == null) {
            searchAdapter = new ChatSearchAdapter(this, msgDetailList, this);
            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recycleView.setLayoutManager(linearLayoutManager);
            recycleView.setAdapter(searchAdapter);
            recycleView.setNestedScrollingEnabled(false);
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        cancelImg.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon and returns to
                // the shortcut panel.
                searchEdText.setText("");
            }
        });

        cancelText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Hides the soft keyboard and closes the screen through onBackPress.
                onBackPress();
            }
        });

        searchEdText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon is visible only while the field has text, and every edit,
                // including one made by setText, triggers a new search.
                if (editable.length() > 0) {
                    cancelImg.setVisibility(View.VISIBLE);
                } else {
                    cancelImg.setVisibility(View.GONE);
                }

                search();
            }
        });

        searchFileLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(JytChatSearchActivity.this, JytChatFileListActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
                startActivity(intent);
            }
        });

        searchPicLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // JytChatPicListActivity reads exactly these two extras and closes itself when
                // chatId is empty.
                Intent intent = new Intent(JytChatSearchActivity.this, JytChatPicListActivity.class);
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
                startActivity(intent);
            }
        });
    }

    private void search() {
        // Leading and trailing spaces are dropped, so a query of only spaces behaves like an empty
        // one.
        keyWords = searchEdText.getText().toString().trim();

        if (Validators.isEmpty(keyWords)) {
            fastSearchLayout.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            fastSearchLayout.setVisibility(View.GONE);

            // Old hits are cleared before querying, so a null or empty result leaves the list
            // empty and shows emptyLayout.
            msgDetailList.clear();
            List<MsgDetail> findList = msgDao.getMsgByContent(curJytId, chatId, chatType, keyWords);
            if (!Validators.isEmpty(findList)) {
                msgDetailList.addAll(findList);
            }
            LogUtils.debug(TAG, "搜索结果：" + JSON.toJSONString(msgDetailList));

            if (Validators.isEmpty(msgDetailList)) {
                recycleView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recycleView.setVisibility(View.VISIBLE);

                // Reached only when there are hits; for an empty result the list view is hidden
                // without an adapter update.
                initRecyclerView();
            }
        }
    }

    @Override
    protected void onBackPress() {
        // Overrides BaseActivity's back handling to hide the soft keyboard from searchEdText
        // before finishing.
        setSoftInputStatus(searchEdText, false);
        finish();
    }

    @Override
    public void onItemClick(int position, MsgDetail msg) {
        // Opens the history of the same chat, with chatId sent as toId and the tapped message as
        // highLightMsg; putExtra with a MsgDetail requires it to be Serializable or Parcelable.
        Intent intent = new Intent(this, JytChatHistoryActivity.class);
        intent.putExtra("toId", chatId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        intent.putExtra("highLightMsg", msg);
        startActivity(intent);
    }
}

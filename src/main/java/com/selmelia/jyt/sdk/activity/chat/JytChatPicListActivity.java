/*
 * Shows a chat's picture messages in a four-column grid, grouped under date headers. It loads the
 * first page from MsgDao, then fetches further pages as the user scrolls toward the top. onCreate
 * reads chatId and chatType from the intent, and loadMore(true) queries page 1. assemblePicMsgList
 * inserts header items, and initRecyclerView binds the shared msgDetailList to the adapter. Later
 * pages arrive through the scroll listener and loadMore(false), and are inserted at the front of
 * msgDetailList. Tapping a picture collects the picture rows in grid order and opens the image
 * viewer at the tapped one.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.adapter.chat.ChatPicListAdapter;
import com.selmelia.jyt.sdk.adapter.chat.GridDividerMoreTypeItemDecoration;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.helper.ActivityHelper;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图片列表展示界面
 */
public class JytChatPicListActivity extends BaseActivity implements ChatPicListAdapter.OnItemClickCallback {

    private final static String TAG = "JytChatPicListActivity";

    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;
    @BindView(R.id.title)
    TextView titleTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Created on the first initRecyclerView call and bound to msgDetailList itself, so any add or
     * remove on that list appears after a notify call.
     */
    private ChatPicListAdapter picListAdapter;
    /**
     * Also created in initRecyclerView; the scroll listener reads it, which works because that
     * listener is attached only after refreshRecyclerView has run initRecyclerView.
     */
    private GridLayoutManager gridLayoutManager;

    private String chatId;
    private int chatType;
    private String curJytId;
    /**
     * One-based page index passed to getPicListByPage; reset to 1 on refresh and incremented
     * before each further query.
     */
    private int pageNum = 1;

    private int dp16;

    private MsgDao msgDao = DBManager.getMsgDao();
    /**
     * Rows shown by the grid: viewType 0 items are date headers and viewType 1 items are picture
     * messages; each later page is inserted at the front.
     */
    private List<MsgDetail> msgDetailList = new ArrayList<>();
    //标识列表是否已全部加载
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置内容
        setContentView(R.layout.jyt_ac_chat_pic_list);

        initResource();
        getIntentData();
        initTitle();
        initRefreshLayout();

        //从第一页加载图片
        loadMore(true);
    }


    private void initResource() {
        dp16 = (int) DisplayUtils.getPxByDp(this, 16);
    }


    private void getIntentData() {
        chatId = getIntent().getStringExtra("chatId");
        if (Validators.isEmpty(chatId)) {
            showToastShort("聊天id为空");
            LogUtils.debug(TAG, "chatId为空");
            finish();
            return;
        }
        // Falls back to ChatTypeEnum.SINGLE's value when the caller sent no chatType.
        chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        curJytId = JytUserHelper.curJytId;
    }


    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        titleTv.setText("图片");
    }


    private void initRefreshLayout() {
    }


    /**
     * 分页加载数据
     *
     * @param refresh 是否为刷新
     */
    private void loadMore(boolean refresh) {
        //分页刷新或加载更多图片数据
        if (refresh) {
            // A refresh restarts at page 1 and empties the list, so assemblePicMsgList receives a
            // null previous row and removes nothing.
            pageNum = 1;
            msgDetailList.clear();
        } else {
            // pageNum is advanced before the query, so the first scroll-triggered call reads page
            // 2.
            pageNum++;
        }
        LogUtils.debug(TAG, "加载第" + pageNum + "页数据");

        //从数据库查询当前页图片
        List<MsgDetail> picMsgList = msgDao.getPicListByPage(curJytId, chatId, chatType, pageNum, 200);

        //组装数据(包含分组标题)
        List<MsgDetail> assemblePicList = assemblePicMsgList(Validators.isEmpty(msgDetailList) ? null : msgDetailList.get(0), picMsgList);
        // The grid's current first row is handed to assemblePicMsgList, which may remove it from
        // msgDetailList; a null or empty page yields null and leaves the rows as they are.
        if (!Validators.isEmpty(assemblePicList)) {
            //刷新时,展示RecyclerView,添加滑动监听
            if (refresh) {
                // On refresh the grid is shown, filled, scrolled to its last row after a delay and
                // given the listener that pulls more pages; loadMore(true) is only called from
                // onCreate, so one listener is attached.
                recyclerView.setVisibility(View.VISIBLE);
                msgDetailList.addAll(assemblePicList);

                //重置图片列表的动态数据
                refreshRecyclerView(true);
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        //图片已全部加载完成
                        if (noMoreData) {
                            LogUtils.debug(TAG, "图片已全部加载完成，无需监听滑动事件");
                            return;
                        }

                        LogUtils.debug(TAG, "recyclerView滚动的距离dy：" + dy);
                        //向下滑动,查看更早的数据
                        if (dy < 0) {
                            LogUtils.debug(TAG, "向下滑动，查看更早的数据");
                            // dy < 0 means the content moved toward its start, so the user is
                            // scrolling up; the first visible position also counts header rows.
                            int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                            LogUtils.debug(TAG, "页面firstVisiblePosition：" + firstVisiblePosition);

                            // The next page is fetched when scrolling with dy < 0 while one of the
                            // first five items is visible. noMoreData stops this once a short page
                            // arrives.
                            if (firstVisiblePosition < 5) {
                                LogUtils.debug(TAG, "firstVisiblePosition小于5，加载新数据");
                                loadMore(false);
                            }
                        }
                    }
                });
            } else {
                // New rows go in front of the existing ones, and the whole grid is redrawn because
                // assemblePicMsgList may also have removed the old first row.
                msgDetailList.addAll(0, assemblePicList);
                picListAdapter.notifyDataSetChanged();
            }
        } else {
            if (refresh) {
                // An empty first page hides the grid entirely.
                recyclerView.setVisibility(View.GONE);
            }
        }

        //当前页数据不足pageSize,已查询完全部数据,无需再加载页
        if (picMsgList == null || picMsgList.size() < 200) {
            // Fewer than 200 rows, or null, means no further pages; e.g. 150 rows sets the flag,
            // while exactly 200 keeps it false, and the next upward scroll queries one more page,
            // which comes back empty and then sets it.
            noMoreData = true;
        } else {
            noMoreData = false;
        }
    }


    /**
     * 根据数据库中的图片消息列表生成包含GroupTitle项的列表项数据
     *
     * @return 包含GroupTitle项的列表项数据
     */
    private List<MsgDetail> assemblePicMsgList(MsgDetail preMsgDetail, List<MsgDetail> originMsgList) {
        // Returns null for an empty page. Suppose the grid's current first row is a header whose
        // date equals the new page's last message date. That header is removed from msgDetailList,
        // because the page already brings its own header for that date. E.g. rows [H Mon, p5, p6]
        // plus page [p3 Sun, p4 Mon] assemble to [H Sun, p3, H Mon, p4], and after insertion the
        // grid is [H Sun, p3, H Mon, p4, p5, p6].
        if (Validators.isEmpty(originMsgList)) {
            return null;
        }
        List<MsgDetail> assembleResultList = new ArrayList<>();

        // Headers are new MsgDetail objects with only dateTitle and viewType set, while the
        // queried messages are changed in place to viewType 1.
        for (int i = 0; i < originMsgList.size(); i++) {
            MsgDetail curMsgDetail = originMsgList.get(i);
            boolean needAddTitle = needAddDateTitle(originMsgList, i);
            //需要添加时间显示项
            if (needAddTitle) {
                MsgDetail msg = new MsgDetail();
                msg.setDateTitle(curMsgDetail.getDateTitle());
                msg.setViewType(0);

                //添加时间标题项
                assembleResultList.add(msg);
            }
            curMsgDetail.setViewType(1);
            assembleResultList.add(curMsgDetail);

        }
        //首项为dateTitle且与分页加载的最后一项的内容相同,删除第一项的dateTitle
        if (preMsgDetail != null && preMsgDetail.getViewType() == 0 &&
                preMsgDetail.getDateTitle().equals(originMsgList.get(originMsgList.size() - 1) != null ? originMsgList.get(originMsgList.size() - 1).getDateTitle() : "")) {
            //删除首项的dateTitle
            msgDetailList.remove(0);
        }
        LogUtils.debug(TAG, "分页加载组装的数据：" + JSON.toJSONString(assembleResultList));
        return assembleResultList;
    }


    /**
     * 判断某一项消息是否需要添加日期分组标题
     *
     * @param msgList 列表数据
     * @param index   需要判断的项
     * @return 是否需要添加日期分组标题
     */
    private boolean needAddDateTitle(List<MsgDetail> msgList, int index) {
        // True at index 0 and wherever the dateTitle differs from the previous message's; a null
        // message counts as an empty title. E.g. titles Mon, Mon, Tue give true, false, true, so
        // two headers are added.
        if (Validators.isEmpty(msgList)) {
            return false;
        }
        //首项需要添加标题
        if (index == 0) {
            return true;
        }

        //与上一项时间分组不同,则需要添加标题
        MsgDetail preDetail = msgList.get(index - 1);
        String preMsgDateTitle = preDetail != null ? preDetail.getDateTitle() : "";
        MsgDetail curDetail = msgList.get(index);
        String curMsgDateTitle = curDetail != null ? curDetail.getDateTitle() : "";
        if (!preMsgDateTitle.equals(curMsgDateTitle)) {
            return true;
        }
        return false;
    }


    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Builds the adapter and the 4-span grid once; later calls only redraw, since the adapter
        // already holds msgDetailList.
        if (picListAdapter == null) {
            picListAdapter = new ChatPicListAdapter(JytChatPicListActivity.this, msgDetailList, this);
            gridLayoutManager = new GridLayoutManager(JytChatPicListActivity.this, 4);
            // Header rows take all 4 spans so each date starts a full-width line, while each
            // picture takes 1 span, giving four pictures per row.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //标题项占一行,图片项占四分之一行
                    return picListAdapter.getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.addItemDecoration(new GridDividerMoreTypeItemDecoration(this, (int) DisplayUtils.getPxByDp(this, 15), true));
            recyclerView.setAdapter(picListAdapter);
        } else {
            picListAdapter.notifyDataSetChanged();
        }
    }

    private void refreshRecyclerView(boolean scrollToBottom) {
        initRecyclerView();

        // The jump to the last row is posted on handler to run 200 ms later rather than at once.
        if (scrollToBottom) {
            //数据展示后滑动到最后一项
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 200);
        }
    }

    /**
     * recyclerView直接滚动到最后一项的位置
     */
    private void scrollToBottom() {
        if (!Validators.isEmpty(msgDetailList)) {
            // Jumps without animation to the last row; an empty list leaves the position
            // unchanged.
            recyclerView.scrollToPosition(msgDetailList.size() - 1);
        }
    }


    @Override
    public void onItemClick(int position, MsgDetail msgDetail) {
        // Null items from the adapter are ignored.
        if (msgDetail == null) {
            return;
        }
        LogUtils.debug(TAG, "点击查看大图，图片地址：" + msgDetail.getContent());
        watchImage(msgDetail);
    }


    /**
     * 预览大图
     *
     * @param picImageMsg 预览图片
     */
    private void watchImage(MsgDetail picImageMsg) {
        // With no rows there is nothing to preview, so a toast is shown instead.
        if (Validators.isEmpty(msgDetailList)) {
            LogUtils.debug(TAG, "本地数据为空，无法查看大图");
            showToastShort("本地图片不存在或已被清理");
            return;
        }
        List<String> urls = new ArrayList<>();
        List<MsgDetail> originPicMsgList = new ArrayList<>();
        // Only viewType 1 rows are collected, in grid order, so headers never become viewer pages
        // and the indexes of urls and originPicMsgList line up.
        for (MsgDetail msgDetail : msgDetailList) {
            if (msgDetail != null && 1 == msgDetail.getViewType()) {
                originPicMsgList.add(msgDetail);
                String url = msgDetail.getContent();
                if (Validators.isEmpty(url)) {
                    url = "";
                } else if (!url.startsWith("http")) {
                    url = FileUtils.getDrawableFileName(url + "/l");
                }
                urls.add(url);
            }
        }

        //点击项在图片项列表中的位置
        int currentPosition = originPicMsgList.indexOf(picImageMsg);
        // indexOf relies on MsgDetail.equals; if the tapped item is not found, the viewer opens at
        // the first picture.
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        // The URLs go to the viewer as a String array, together with the start index and the value
        // 4.
        ActivityHelper.gotoViewImageActivity(this, 4, currentPosition, urls.toArray(new String[0]));
    }
}

/*
 * Drives the chat and question pages of the meeting screen. It wires up the input bar, the emotion
 * grid and the picture panel, turns typed text into ChatPDU runs for sending, and turns each
 * received or replayed chat record into styled spans for the list rows. initOnCreate must run
 * first: it caches the pager views, registers with SyncMgr and fills the emotion map that sending,
 * rendering and the emotion adapter all read. Incoming PDUs pass through onDealChatMessage or
 * onReceive to ChatNewAdapter, which calls chatItemLayout back for each row. Voice playback state
 * sits in static fields shared by every row's click listener.
 */
package pelbezo.imeeting.viewcontroller;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pelbezo.av.AVEngine;
import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatListView;
import pelbezo.chat.ChatMgr;
import pelbezo.chat.ChatNewAdapter;
import pelbezo.chat.EmotionImageAdapter;
import pelbezo.chat.EmotionItemView;
import pelbezo.common.AlbumCom;
import pelbezo.common.BaseActivity;
import pelbezo.common.PermissionUtil;
import pelbezo.common.TfxStr;
import pelbezo.common.VPEditText;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.AskQuestionInfo;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.NotifyMeetingActionPDU;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * Registered with SyncMgr both as a window-sync listener and as a message station, so unRegister
 * must be called to drop both registrations.
 */
public class ChatViewController implements SyncMgr.IWindowSync, SyncMgr.IMsgStation
{
    /**
     * Pair returned by getIdByIndex: the bracketed emotion text and its drawable id. Both fields
     * stay at their defaults when the index reaches no entry.
     */
    public class PicInfo
    {
        public String piccontent;
        public int picid;
    }

    //emotion view
    public Map<String, Integer> m_PicMap = new LinkedHashMap<String, Integer>();

    /**
     * True when the input sends to public chat, false for private chat to the teacher.
     * checkEnableInput may force it either way when only one kind of chat is allowed.
     */
    public boolean m_bChatToPub = false;                                         //chat data

    private long m_LastHandsupTime = 0L;

    /**
     * Server time in whole seconds of the last accepted chat send. clickSendChat2 refuses an
     * attendee's next send while fewer than 5 seconds have passed.
     */
    private int m_iLastSendChatMsgTime = 0;             //上次发送的时间 用于防止刷屏
    /**
     * Same as above for questions, but clickSendAsk applies the 5 second limit to every user.
     */
    private int m_iLastSendQuestionTime = 0;

    private boolean m_bMICisOpen = false;               //麦克风状态

    private View m_Pager_ChatView = null;
    private View m_Pager_AskQuestionView = null;
    private ChatNewAdapter m_ChatAdapter = new ChatNewAdapter();
    private ChatListView m_ChatListView = null;

    private Button m_btnNewMessage = null;

    /**
     * Scroll snapshot taken by onInputKeyBoardShow and restored by onInputKeyBoardHide. -1 means
     * nothing to restore, and a finger scroll resets it so a scroll the user made is not undone.
     */
    private int m_nFirstVisibleIndex = -1;
    private int m_nFirstVisiableY = 0;
    private int m_nLastItemCount = 0;

    //gift button
    private int m_lastGiftBtnTickCount = 0;

    private IMainActivity.ITabViewCallBack m_ITabViewCallBack = null;

    /**
     * Chat list width in pixels, captured once by the pre-draw listener in initOnCreate. On phones
     * resizeImage takes two thirds of it as the maximum image width, so it reads 0 until the list
     * is first drawn.
     */
    private int m_iChatListViewWidth = 0;

    //amim for sendgift general
    private static final int PHOTO_ANIM_SEC = 100;
    /**
     * Duration in ms of the add button's enlarge. The other button animations and the width
     * animator use PHOTO_ANIM_SEC.
     */
    private static final int PHOTO_ANIM_SEC_AE = 200;
    /**
     * Start scale of the send button's enlarge and end scale of both narrow animations. The add
     * button enlarges from the smaller PS_ANIM_SCALE_AE.
     */
    private static final float PS_ANIM_SCALE = 0.9f;
    private static final float PS_ANIM_SCALE_AE = 0.8f;
    /**
     * Static, so one image-viewer path list is shared by all instances and rebuilt on each image
     * tap.
     */
    private static ArrayList<String> m_ChatImagePathList = new ArrayList<String>();
    /**
     * Tick count of the last accepted image tap, shared by every chatClickableSpan for its 2000
     * debounce.
     */
    private static int m_lastTickcountImg = 0;

    private ScaleAnimation m_addBtnAnimEnlarge = null, m_sendBtnAnimEnlarge = null;
    private ScaleAnimation m_addBtnAnimNarrow = null, m_sendBtnAnimNarrow = null;
    private AlphaAnimation m_addBtnAnimAlpha = null, m_addBtnAnimAlpha2 = null;
    private AlphaAnimation m_sendBtnAnimAlpha = null, m_sendBtnAnimAlpha2 = null;
    /**
     * Width animator of the send/add button container. It is kept so that a running one can be
     * cancelled before the next toggle starts.
     */
    private ValueAnimator m_layoutSendAddAnimator = null;

    /**
     * Builds a linear, non-repeating int animator that writes each frame's value into the layout's
     * width over PHOTO_ANIM_SEC ms. The layout's params are cast to RelativeLayout.LayoutParams,
     * so it must sit in a RelativeLayout. The caller starts the animator.
     */
    private ValueAnimator createLayoutSendAddAnimator(final int from, final int to, final RelativeLayout layout)
    {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        Interpolator interpolator = new LinearInterpolator();
        anim.setInterpolator(interpolator);
        anim.setRepeatCount(0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animator)
            {
                int value = (Integer) animator.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                layoutParams.width = value;
                layout.setLayoutParams(layoutParams);
            }
        });
        final int sec = PHOTO_ANIM_SEC;
        anim.setDuration(sec);
        return anim;
    }

    /**
     * Scrolls to the end and hides the new-message button only when the adapter reports the list
     * already at the bottom, so a reader who scrolled up keeps their place.
     */
    public void scrollBottomAtLastVisiblePosition()
    {
        if (m_ChatAdapter != null) {
            if (m_ChatAdapter.isAtBottom()) {
                m_ChatListView.scrollToEnd();
                m_btnNewMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scrolls to the end whatever the position and hides the new-message button, since the newest
     * item is now in view. The new-message button uses this.
     */
    public void scrollBottom()
    {
        if (m_ChatListView != null)
        {
            m_ChatListView.scrollToEnd();
            m_btnNewMessage.setVisibility(View.GONE);
        }
    }

    public void setNeedAutoScrollToEnd(boolean bNeedAutoScrollToEnd)
    {
        if (m_ChatAdapter != null)
            m_ChatAdapter.setNeedAutoScrollToEnd(bNeedAutoScrollToEnd);
    }

    /**
     * Size in pixels. resizeImage reads it as the bitmap's size and overwrites it with the final
     * crop size, which the caller then uses for the drawable bounds.
     */
    private class PicSize    //图片显示大小
    {
        private int height;
        private int width;
    }

    /**
     * Fits the bitmap between a 40dp minimum box and a maximum box (two thirds of the list width
     * by 120dp on phones, 175dp square on pads), then crops. size2 holds the scaled bitmap size
     * and size ends as the crop size. Example with dip2px(40)=80 and a 400x240 maximum: 1000x50
     * shrinks to 400x20. Height 20<80 then scales size2 by 4 to 1600x80 while size becomes 400x80,
     * so a 400x80 piece is cut from the top-left of the 1600x80 bitmap.
     */
    public Drawable resizeImage(Bitmap bm, PicSize size)   //对图片大小进行处理
    {
        int maxWidth = 0;                                   //显示的最大宽度
        int maxHeight = 0;                                  //显示的最大长度
        int minWidth = (int) VPUtils.dip2px(40);                              //显示的最小宽度
        int minHeight = (int) VPUtils.dip2px(40);                             //显示的最小高度

        {
            // Phone limits; the pad branch below replaces both.
            maxWidth = m_iChatListViewWidth * 2 / 3;  //设置为窗体的2/3
            maxHeight = (int) VPUtils.dip2px(120);
        }

        if (VPUtils.isPadDevice()) {
            maxWidth = (int) VPUtils.dip2px(175);
            maxHeight = (int) VPUtils.dip2px(175);
        }

        //要返回显示大小
        PicSize size2 = new PicSize();
        size2.height = size.height;
        size2.width = size.width;

        //因为根据maxHeight和minHeight缩放图片比例相同，这里不能约束minWidth
        if ((size.width < minWidth) && (size.height < minHeight)) //宽和高都小于规定的大小
        {
            //放大图片
            float scale = 1.0f;
            // Scales by the longer side so that side reaches the minimum. For example, 30x20 with
            // an 80px minimum gives scale 80/30 and 80x53. The shorter side may stay under the
            // minimum.
            if (size.width>size.height)
            {
                scale = minWidth*1.0f/size.width;
            }else
            {
                scale = minHeight*1.0f/size.height;
            }
            size.height = (int)(size.height*scale);
            size.width = (int)(size.width*scale);
            // Clamps to at least 1, because createScaledBitmap and createBitmap reject a width or
            // height of zero.
            size.height = Math.max(1,size.height);
            size.width = Math.max(1,size.width);
            //保存返回大小
            size2.height = size.height;
            size2.width = size.width;
        } else {
            // Width and then height are capped in turn, each scaling both sides, so the aspect
            // ratio holds. For example, 800x600 into 400x240: the width cap gives 400x300, then
            // the height cap gives 320x240.
            if (size.width > maxWidth)               //宽不符合最大规定
            {
                //按比例缩小高和宽
                float scale = maxWidth * 1.0f / size.width;
                size.height = (int) (size.height * scale);
                size.width = (int) (size.width * scale);
                size.height = Math.max(1,size.height);
                size.width = Math.max(1,size.width);
            }
            if (size.height > maxHeight)             //高不符合最大规定
            {
                //按比例缩小高和宽
                float scale = maxHeight * 1.0f / size.height;
                size.height = (int) (size.height * scale);
                size.width = (int) (size.width * scale);
                size.height = Math.max(1,size.height);
                size.width = Math.max(1,size.width);
            }

            //保存返回大小
            size2.height = size.height;
            size2.width = size.width;

            // Still too narrow after capping: the whole bitmap (size2) is scaled up until the
            // width reaches minWidth, while size keeps its capped height, so the crop later trims
            // the overflow.
            if (size.width < minWidth) {
                float scale = minWidth * 1.0f / size.width;
                size.width = (int) (size.width * scale);
                size2.height = (int) (size2.height * scale);
                size2.width = (int) (size2.width * scale);
                size2.height = Math.max(1,size2.height);
                size2.width = Math.max(1,size2.width);
            }
            if (size.height < minHeight) {
                float scale = minHeight * 1.0f / size.height;
                size.height = (int) (size.height * scale);
                size2.height = (int) (size2.height * scale);
                size2.width = (int) (size2.width * scale);
                size2.height = Math.max(1,size2.height);
                size2.width = Math.max(1,size2.width);
            }
        }

        // The filter flag smooths the scaled result.
        Bitmap bm2 = Bitmap.createScaledBitmap(bm,size2.width,size2.height,true);

        // The crop box cannot exceed the scaled bitmap, since integer truncation can leave the
        // bitmap a pixel smaller than size.
        size.width = Math.min(size.width,bm2.getWidth());
        size.height = Math.min(size.height,bm2.getHeight());

        // Crops from the top-left corner. When the box equals the bitmap size, createBitmap may
        // return bm2 itself, which the check below allows for.
        Bitmap bmRet = Bitmap.createBitmap(bm2,0,0,size.width,size.height);

        // Recycles the intermediate bitmap only when it is neither the result nor the caller's
        // input. The caller's bitmap is left for the caller to free.
        if (bm2 != null && bm2 != bmRet)
        {
            if (bm2 != bm && !bm2.isRecycled())
            {
                bm2.recycle();
                bm2 = null;
            }
        }

        return new BitmapDrawable(bmRet);
    }

    /**
     * Must be called once with the inflated root before any other method that touches the pagers.
     * It caches the chat and ask pagers from the main activity, prebuilds the button animations,
     * applies mode-specific visibility, registers with SyncMgr, fills m_PicMap, binds the list to
     * the adapter and wires every button. Teacher-phone styling comes last.
     */
    public void initOnCreate(View view)
    {
        m_View = view;
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        m_Pager_ChatView = m_pIMainActivity.getChatViewPager();
        m_Pager_AskQuestionView = m_pIMainActivity.getAskViewPager();
        //隐藏输入框右侧按钮切换动画
        final int sec = PHOTO_ANIM_SEC;
        final float secf = (float) sec;
        final float secf_AE = (float) PHOTO_ANIM_SEC_AE;
        final float org = 0.5f;

        m_addBtnAnimEnlarge = new ScaleAnimation(PS_ANIM_SCALE_AE, 1.0f, PS_ANIM_SCALE_AE, 1.0f, Animation.RELATIVE_TO_SELF, org, Animation.RELATIVE_TO_SELF, org);
        m_addBtnAnimEnlarge.setDuration((long) secf_AE);
        m_addBtnAnimAlpha = new AlphaAnimation(0.0f, 1.0f);
        m_addBtnAnimAlpha.setDuration((long) secf);

        m_sendBtnAnimEnlarge = new ScaleAnimation(PS_ANIM_SCALE, 1.0f, PS_ANIM_SCALE, 1.0f, Animation.RELATIVE_TO_SELF, org, Animation.RELATIVE_TO_SELF, org);
        m_sendBtnAnimEnlarge.setDuration((long) secf);
        m_sendBtnAnimAlpha = new AlphaAnimation(1.0f, 0.0f);
        m_sendBtnAnimAlpha.setDuration((long) secf);

        m_addBtnAnimNarrow = new ScaleAnimation(1.0f, PS_ANIM_SCALE, 1.0f, PS_ANIM_SCALE, Animation.RELATIVE_TO_SELF, org, Animation.RELATIVE_TO_SELF, org);
        m_addBtnAnimNarrow.setDuration((long) secf);
        m_addBtnAnimAlpha2 = new AlphaAnimation(1.0f, 0.0f);
        m_addBtnAnimAlpha2.setDuration((long) secf);

        m_sendBtnAnimNarrow = new ScaleAnimation(1.0f, PS_ANIM_SCALE, 1.0f, PS_ANIM_SCALE, Animation.RELATIVE_TO_SELF, org, Animation.RELATIVE_TO_SELF, org);
        m_sendBtnAnimNarrow.setDuration((long) secf);
        m_sendBtnAnimAlpha2 = new AlphaAnimation(0.0f, 1.0f);
        m_sendBtnAnimAlpha2.setDuration((long) secf);

        // Replay mode hides the whole input bar. One-to-one mode starts on public chat. Otherwise
        // the input starts on private chat, and the teacher use case also hides the ask page's
        // input bar.
        if (iMeetingApp.getInstance().isWrfPlayerMode())
        {
            m_pIMainActivity.getChatViewPager().findViewById(R.id.editsentlayout).setVisibility(View.GONE);
        }
        else if (GlobalSetting.getInstance().isOneToOneMode())
        {
            m_bChatToPub = true;
        }
        else   //多对多
        {
            m_bChatToPub = false;

            if (iMeetingApp.getInstance().isTeacherUseCase())
            {
                m_pIMainActivity.getAskViewPager().findViewById(R.id.editsentlayout).setVisibility(View.GONE);
            }
        }

        if (m_pIMainActivity != null && m_pIMainActivity.getChatViewPager() != null)
        {
            View sl = m_pIMainActivity.getChatViewPager().findViewById(R.id.editsentlayout);
            if (sl != null) {
                // Consumes every touch on the input bar so that it does not fall through to the
                // list below.
                sl.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }

        m_Pager_ChatView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                iMeetingApp.getInstance().hideSoftInput();
            }
        });
        // Puts this controller on SyncMgr's lists for onBroadMessage and onUserPrivilegeChange;
        // unRegister undoes both.
        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);

        // Must run before initialEmotion and before any sending or rendering, which all look up
        // emotions in this map.
        setPicMap();

        m_btnNewMessage = (Button) m_Pager_ChatView.findViewById(R.id.btn_newmessage);
        m_ChatListView = (ChatListView) m_Pager_ChatView.findViewById(R.id.chatListView);

        // On TV the list follows new items only when its last item is already visible.
        if (VPUtils.isTVDevice())
            m_ChatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        m_ChatListView.setAdapter(m_ChatAdapter);
        // The adapter keeps the list as well, so it can test isAtBottom and scroll by itself.
        m_ChatAdapter.setListView(m_ChatListView);

        // Hides the keyboard on touch-down but returns false, so the list still receives the touch
        // and scrolls.
        m_ChatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                {
                        iMeetingApp.getInstance().hideSoftInput();
                }
                return false;
            }
        });

        m_btnNewMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollBottom();
            }
        });

        m_ChatListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A finger scroll discards the position saved for the keyboard restore. Once the
                // list is idle, the new-message button is rechecked through the activity's
                // controller, debounced by 500 ms.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                {
                    m_nFirstVisibleIndex = -1;
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getChatViewController() != null){
                        iMeetingApp.getInstance().getIMainActivity().getChatViewController().checkNeedHideNewMsgBtnView();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Both kinds of tap hide the keyboard and return false, leaving the gesture to other
        // handlers.
        m_ChatListView.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                iMeetingApp.getInstance().hideSoftInput();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                return false;
            }
        });

        // The gift button's visibility must be set before adjustGiftButton runs, because
        // adjustGiftButton reads it to choose the right margin.
        Button btnGift = (Button) m_Pager_ChatView.findViewById(R.id.giftbtn);
        if (iMeetingApp.getInstance().canSendGift())
        {
            btnGift.setVisibility(View.VISIBLE);
            setClickListen(R.id.giftbtn, 0, m_Pager_ChatView);
        }
        else
        {
            btnGift.setVisibility(View.GONE);
        }

        adjustGiftButton();

        // Only teacher pad or phone modes outside one-to-one show the top block that holds the
        // public-chat switch. wRole is used only for logging.
        short wRole = MeetingMgr.myRole();
        View tb = m_Pager_ChatView.findViewById(R.id.chat_topblock);
        if (iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            if (GlobalSetting.getInstance().isOneToOneMode())
            {
                VPLog.logI(" isTeacher PhoneOrPad Mode isOneToOneMode wRole=%d",wRole);
                tb.setVisibility(View.GONE);
            }
            else
            {
                VPLog.logI(" isTeacher PhoneOrPad Mode !isOneToOneMode wRole=%d",wRole);
                tb.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            VPLog.logI(" !isTeacher PhoneOrPad Mode wRole=%d",wRole);
            tb.setVisibility(View.GONE);
        }

        ImageButton topCB_allow_btn = (ImageButton) m_Pager_ChatView.findViewById(R.id.chat_topblock_allow_btn);
        // Toggles attendee default privilege 1, then calls checkEnableInput so the switch image
        // follows. Outside teacher modes the click does nothing.
        topCB_allow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode())
                {
                    if (PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(1))
                    {
                        iMeetingApp.getInstance().showAppTips("取消公聊权限");
                        PrivilegeMgr.getInstance().deAssignAttendeeDefaultPriv(1);
                    }
                    else
                    {
                        iMeetingApp.getInstance().showAppTips("打开公聊权限");
                        PrivilegeMgr.getInstance().assignAttendeeDefaultPriv(1);
                    }

                    checkEnableInput(true);
                }
            }
        });

        // Reads the list width at its first pre-draw, after layout has sized it, then removes
        // itself so it runs only once. Returning true lets that frame draw.
        m_ChatListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                m_iChatListViewWidth = m_ChatListView.getWidth();
                m_ChatListView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        //---------------------------------------------------------------------------------------------------
        //取消点击事件
        m_ChatListView.setClickable(false);
        m_ChatListView.setBackgroundColor(Color.argb(0xFF, 0xF0, 0xF0, 0xF0));
        //---------------------------------------------------------------------------------------------------

        setImageBtnClickListen(R.id.switch_chat_to, 0, m_Pager_ChatView);

        // Both pagers share the send button id. setClickListen tells them apart by the pager it
        // was given.
        setClickListen(R.id.sendchatcontent, 0, m_Pager_ChatView);
        setClickListen(R.id.sendchatcontent, 0, m_Pager_AskQuestionView);

        setImageBtnClickListen(R.id.showemotionview, 0, m_Pager_ChatView);

        setClickListen(R.id.takephotobtn, 0, m_Pager_ChatView);
        setClickListen(R.id.selectpicbtn, 0, m_Pager_ChatView);
        setClickListen(R.id.addpicturebtn, 0, m_Pager_ChatView);

        // The chat input gets m_TextHandler, whose message 1 swaps the add and send buttons.
        VPEditText etchat = (VPEditText) m_Pager_ChatView.findViewById(R.id.chatsend);
        etchat.setHandler(m_TextHandler);
        setSendTextListen(R.id.chatsend, m_Pager_ChatView);
        setSendTextListen(R.id.chatsend, m_Pager_AskQuestionView);

        // Ask page first, then chat page, so both inputs start out matching the current
        // privileges.
        checkEnableInput(false);
        checkEnableInput(true);

        updateChatViewSendTextColor();

        //初始化表情列表
        initialEmotion();
        LinearLayout elayout = (LinearLayout) m_Pager_ChatView.findViewById(R.id.expressionlayout);
        if (elayout != null) {
            elayout.setOnTouchListener(new View.OnTouchListener()       //防止Touch 透视下去
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }
        // The emotion grid starts hidden; clickShowEmotionView toggles it.
        elayout.setVisibility(View.GONE);

        //初始化图片按钮
        LinearLayout pclayout = (LinearLayout) m_Pager_ChatView.findViewById(R.id.picturelayout);
        if (pclayout != null) {
            pclayout.setOnTouchListener(new View.OnTouchListener()     //防止Touch 透视下去
            {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
        }

        // The margins depend on the pager width, so adjustPicBtnPos posts its work instead of
        // reading the width now.
        adjustPicBtnPos();

        // Teacher-phone mode restyles the list, the input bar and the picture panel, and makes the
        // input bar and its inner layout transparent.
        if (iMeetingApp.getInstance().isTeacherPhoneMode())
        {
            VPLog.logI(" isTeacherPhoneMode wRole=%d",wRole);

            m_ChatListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);

            m_btnNewMessage.setBackgroundResource(R.drawable.btn_message_new_t);
            m_btnNewMessage.setTextColor(Color.rgb(0x12, 0x91, 0xca));//设置按钮的文字颜色

            //设置聊天输入框
            etchat.setBackgroundResource(R.drawable.text_wdce_chat_t);
            //设置提示符的颜色
            etchat.setHintTextColor(Color.rgb(51, 51, 51));

            int bgColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t);
            m_ChatListView.setBackgroundColor(bgColor);
            m_Pager_ChatView.setBackgroundColor(bgColor);
            //修改聊天界面发送按扭的样式
            m_Pager_ChatView.findViewById(R.id.sendchatcontent).setBackgroundResource(R.drawable.bg_btn_blue_h60_t);

            View ev = null;
            View ev2 = null;

            ev = m_Pager_ChatView.findViewById(R.id.editsentlayout);
            ev.setBackgroundColor(Color.parseColor("#00000000"));
            ev2 = ev.findViewById(R.id.chatsend_layout);
            ev2.setBackgroundColor(Color.parseColor("#00000000"));
            VPUtils.setViewSize(ev2, -1, 0);

            //设置聊天的扩展界面的颜色
            ev = m_Pager_ChatView.findViewById(R.id.picturelayout);
            ev.setBackgroundColor(Color.parseColor("#595a5a"));
            m_Pager_ChatView.findViewById(R.id.expressionlayout).setBackgroundColor(Color.parseColor("#595a5a"));

            TextView tv1 = (TextView) ev.findViewById(R.id.takephotobtn_tip);
            TextView tv2 = (TextView) ev.findViewById(R.id.selectpicbtn_tip);

            int fc = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
            tv1.setTextColor(fc);
            tv2.setTextColor(fc);

            Button btn1 = (Button) ev.findViewById(R.id.takephotobtn);
            Button btn2 = (Button) ev.findViewById(R.id.selectpicbtn);
            btn1.setBackgroundResource(R.drawable.icon_more_camera_t);
            btn2.setBackgroundResource(R.drawable.icon_more_photo_t);
        }
    }

    /**
     * With bisScrollToNewMessagePos the button is shown when the list is away from the bottom and
     * hidden at it. Without it the button can only be hidden, and only at the bottom.
     */
    private void checkNeedHideNewMsgBtnView2(boolean bisScrollToNewMessagePos) {
        if (m_ChatListView == null) {
            return;
        }

        boolean bAtBottom = m_ChatAdapter.isAtBottom();

        if (m_ChatAdapter != null && bisScrollToNewMessagePos) {
            m_btnNewMessage.setVisibility(bAtBottom == false ? View.VISIBLE : View.GONE);
        } else {
            if (bAtBottom) {
                m_btnNewMessage.setVisibility(View.GONE);
            }
        }
    }

    public void checkNeedHideNewMsgBtnView()
    {
        checkNeedHideNewMsgBtnView(false);
    }

    /**
     * Debounces the check: each call removes the pending runnable of the same kind and posts it
     * again 500 ms later, so a burst of scroll or data events leads to one check. The two kinds
     * use separate runnables and do not cancel each other.
     */
    public void checkNeedHideNewMsgBtnView(boolean bisScrollToNewMessagePos)
    {
        if (bisScrollToNewMessagePos)
        {
            m_checkNeedHideNewMsgBtnViewHandler.removeCallbacks(m_checkNeedHideNewMsgBtnViewRunnable2);
            m_checkNeedHideNewMsgBtnViewHandler.postDelayed(m_checkNeedHideNewMsgBtnViewRunnable2,500);
        }
        else
        {
            m_checkNeedHideNewMsgBtnViewHandler.removeCallbacks(m_checkNeedHideNewMsgBtnViewRunnable);
            m_checkNeedHideNewMsgBtnViewHandler.postDelayed(m_checkNeedHideNewMsgBtnViewRunnable,500);
        }
    }

    /**
     * Handles message 1 from the chat input: arg1 0 shows the add-picture button, and any other
     * value shows the send button. Each branch acts only when its target button is hidden. It
     * swaps visibility with scale and fade animations and animates the container width from the
     * outgoing button's width to the incoming one's.
     */
    private Handler m_TextHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int nShow = msg.arg1;
                Button buttonPic = (Button) m_Pager_ChatView.findViewById(R.id.addpicturebtn);
                Button buttonSend = (Button) m_Pager_ChatView.findViewById(R.id.sendchatcontent);
                RelativeLayout sendlayout = (RelativeLayout) m_Pager_ChatView.findViewById(R.id.sendchatcontent_layout);

                if (nShow == 0)  //显示picButton,隐藏sendButton
                {
                    if (buttonPic.getVisibility() != View.VISIBLE) {
                        // Measures with AT_MOST and the largest size a MeasureSpec can hold,
                        // (1<<30)-1, so the send button reports its natural width. The picture
                        // button's width is the one from its last measure.
                        buttonSend.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
                        int sendlayout_origWid = buttonSend.getMeasuredWidth();
                        int pic_origWid = buttonPic.getMeasuredWidth();

                        buttonPic.clearAnimation();
                        buttonSend.clearAnimation();

                        buttonPic.bringToFront();
                        buttonPic.setVisibility(View.VISIBLE);
                        buttonPic.startAnimation(m_addBtnAnimEnlarge);
                        buttonPic.startAnimation(m_addBtnAnimAlpha);
                        buttonSend.startAnimation(m_sendBtnAnimNarrow);
                        buttonSend.startAnimation(m_sendBtnAnimAlpha);
                        buttonSend.setVisibility(View.GONE);

                        // A running width animation is cancelled so that two animators do not
                        // fight over the layout width.
                        if (m_layoutSendAddAnimator != null) {
                            if (m_layoutSendAddAnimator.isRunning()) {
                                m_layoutSendAddAnimator.cancel();
                                m_layoutSendAddAnimator = null;
                            }
                        }
                        m_layoutSendAddAnimator = createLayoutSendAddAnimator(sendlayout_origWid, pic_origWid, sendlayout);
                        m_layoutSendAddAnimator.start();
                    }
                } else    //隐藏picButton,显示sendButton
                {
                    if (buttonSend.getVisibility() != View.VISIBLE) {
                        buttonSend.measure(View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST));
                        int pic_origWid = buttonPic.getMeasuredWidth();
                        int sendlayout_origWid = buttonSend.getMeasuredWidth();

                        buttonPic.clearAnimation();
                        buttonSend.clearAnimation();
                        sendlayout.clearAnimation();

                        buttonSend.setVisibility(View.VISIBLE);
                        buttonSend.bringToFront();
                        buttonPic.startAnimation(m_addBtnAnimNarrow);
                        buttonPic.startAnimation(m_addBtnAnimAlpha2);

                        buttonSend.startAnimation(m_sendBtnAnimEnlarge);
                        buttonSend.startAnimation(m_sendBtnAnimAlpha2);
                        buttonPic.setVisibility(View.GONE);

                        sendlayout.startAnimation(m_sendBtnAnimEnlarge);//重播action

                        if (m_layoutSendAddAnimator != null) {
                            if (m_layoutSendAddAnimator.isRunning()) {
                                m_layoutSendAddAnimator.cancel();
                                m_layoutSendAddAnimator = null;
                            }
                        }
                        m_layoutSendAddAnimator = createLayoutSendAddAnimator(pic_origWid, sendlayout_origWid, sendlayout);
                        m_layoutSendAddAnimator.start();
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handler bound to the thread that creates the controller, used for the debounced new-message
     * button checks.
     */
    Handler m_checkNeedHideNewMsgBtnViewHandler = new Handler();

    Runnable m_checkNeedHideNewMsgBtnViewRunnable = new Runnable() {
        @Override
        public void run() {
            checkNeedHideNewMsgBtnView2(false);
        }
    };

    Runnable m_checkNeedHideNewMsgBtnViewRunnable2 = new Runnable() {
        @Override
        public void run() {
            checkNeedHideNewMsgBtnView2(true);
        }
    };

    /**
     * Counterpart of the SyncMgr registration in initOnCreate. After this call the controller
     * stops receiving broadcasts and privilege changes.
     */
    public void unRegister()
    {
        SyncMgr.getInstance().unRegisterWindowSync(this);
        SyncMgr.getInstance().unRegisterMsgStation(this);
    }

    private IMainActivity m_pIMainActivity = null;
    private View m_View = null;

    /**
     * LinkedHashMap iterates in insertion order, so the put order here fixes the grid order and
     * getIdByIndex(0) returns the first entry. The keys are the bracketed texts that are sent and
     * matched. Every key is 3 to 5 chars long, which both the window sizes in clickSendChat2 and
     * the 1 to 3 CJK chars of the replay regex depend on.
     */
    private void setPicMap()        //初始化表情图片
    {
        m_PicMap.put("[胜利]", R.drawable.emo0);
        m_PicMap.put("[不懂]", R.drawable.emo1);
        m_PicMap.put("[大拇指]", R.drawable.emo2);
        m_PicMap.put("[鼓掌]", R.drawable.emo3);
        m_PicMap.put("[好]", R.drawable.emo4);
        m_PicMap.put("[好厉害]", R.drawable.emo5);
        m_PicMap.put("[迷惑]", R.drawable.emo6);
        m_PicMap.put("[不明白]", R.drawable.emo7);
        m_PicMap.put("[思考]", R.drawable.emo8);
        m_PicMap.put("[鲜花]", R.drawable.emo9);
        m_PicMap.put("[疑问]", R.drawable.emo10);
        m_PicMap.put("[赞]", R.drawable.emo11);
    }

    /**
     * Walks the map in order to the index-th entry. Indexes above 11 return null, and a negative
     * index returns a PicInfo whose fields stay unset. The map holds twelve entries, so indexes 0
     * to 11 are all found.
     */
    public PicInfo getIdByIndex(int index)        //通过emotion位置取得emotion名称
    {
        if (index > 11)
            return null;
        PicInfo picInfo = new PicInfo();
        int i = 0;

        for (Map.Entry<String, Integer> entry : m_PicMap.entrySet()) {
            if (i == index) {
                picInfo.piccontent = entry.getKey();
                picInfo.picid = entry.getValue();
                break;
            }
            ++i;
        }

        return picInfo;
    }

    public int getMapSize() {
        return m_PicMap.size();
    }

    /**
     * Flips the target only when both public and private chat are allowed, then refreshes the
     * input through checkEnableInput. Otherwise it only tells the user which single mode is in
     * force.
     */
    private final void clickSwitchChatTo()
    {
        if (ChatMgr.getInstance().canSendChatPub() && ChatMgr.getInstance().canSendChatPriv())
        {
            ImageButton switchBtn = (ImageButton) m_Pager_ChatView.findViewById(R.id.switch_chat_to);
            m_bChatToPub = !m_bChatToPub;

            checkEnableInput(true);

            if (m_bChatToPub == true) {
                iMeetingApp.getInstance().showAppTips("切换到公聊");
            }
            else {
                iMeetingApp.getInstance().showAppTips("切换到与老师私聊");
            }
        }
        else
        {
            if (m_bChatToPub == true)
            {
                iMeetingApp.getInstance().showAppTips("当前仅限进行公聊！");
            }
            else
            {
                iMeetingApp.getInstance().showAppTips("当前仅限与老师进行私聊！");
            }
        }
    }

    /**
     * Colours both the chat and ask inputs for managers or answering teachers only; other users
     * keep their current colour.
     */
    public void setSendTextColor()
    {
        if (UserMgr.getInstance().isManagerOrAnsTeacher())
        {
            EditText et = (EditText) m_Pager_ChatView.findViewById(R.id.chatsend);
            EditText etAsk = (EditText) m_Pager_AskQuestionView.findViewById(R.id.chatsend);

            et.setTextColor(Color.rgb(225, 106, 0));      //#e16a00
            etAsk.setTextColor(Color.rgb(225, 106, 0));      //#e16a00
        }
    }

    /**
     * On focus the chat input's colour is refreshed. A delete key-down is routed to deleteEmotion
     * and consumed, so a whole emotion tag goes in one press.
     */
    public void setSendTextListen(final int id, final View nView)
    {
        if (nView == null)
            return;
        final EditText sendText = (EditText) nView.findViewById(id);
        sendText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true && id == R.id.chatsend)
                {
                    updateChatViewSendTextColor();
                    return;
                }
            }
        });

        sendText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                switch (keyCode) {
                    // A delete key-up falls through to default and returns false, leaving it to
                    // the normal key handling.
                    case KeyEvent.KEYCODE_DEL:
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            deleteEmotion(sendText);
                            return true;
                        }
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Orange for managers or answering teachers, black otherwise. It is called on focus, at init
     * and when privileges change, and the null checks make it a no-op before initOnCreate.
     */
    private void updateChatViewSendTextColor()
    {
        if (m_Pager_ChatView == null)
            return;
        EditText et = (EditText) m_Pager_ChatView.findViewById(R.id.chatsend);
        if (et == null)
            return;
        if (UserMgr.getInstance().isManagerOrAnsTeacher())
        {
            et.setTextColor(Color.rgb(255, 106, 0));      //#ff6a00
        }
        else
        {
            et.setTextColor(Color.rgb(0, 0, 0));      //#000000
        }
    }

    /**
     * One listener serves several button ids and branches on the clicked view's id. Sending goes
     * to chat or to questions depending on which pager was passed. Photo and album need the
     * picture permission and a non-TV device. The gift button records the click tick and opens the
     * gift panel on whichever main activity type is present. Any other id only sets bkgroundid as
     * its background.
     */
    public void setClickListen(final int id, final int bkgroundid, final View nView)
    {
        if (nView == null)
            return;

        final Button btn = (Button) nView.findViewById(id);

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                int myId = view.getId();

                if (myId == R.id.sendchatcontent) {
                    if (nView == m_Pager_ChatView)
                        clickSendChat();
                    else
                        clickSendAsk();
                } else if (myId == R.id.takephotobtn) {
                    if (ChatMgr.getInstance().canSendPic())
                    {
                        if (VPUtils.isTVDevice())
                        {
                            iMeetingApp.getInstance().showAppTips("TV盒子无拍照功能");
                        }
                        else
                        {
                            doTakePhoto();
                        }
                    }
                    else
                    {
                        iMeetingApp.getInstance().showAppTips("没有发送图片的权限");
                    }
                } else if (myId == R.id.selectpicbtn) {
                    if (ChatMgr.getInstance().canSendPic())
                    {
                        if (VPUtils.isTVDevice())
                        {
                            iMeetingApp.getInstance().showAppTips("TV盒子无发送图片功能");
                        }
                        else
                        {
                            doIntoAlbum();
                        }
                    }
                    else
                    {
                        iMeetingApp.getInstance().showAppTips("没有发送图片的权限");
                    }
                } else if (myId == R.id.addpicturebtn) {
                    switchPictureView();
                } else if (myId == R.id.giftbtn) {
                    // Read back through getLastGiftBtnTickCount.
                    m_lastGiftBtnTickCount = VPUtils.timeGetTime();
                    if (iMeetingApp.getInstance().getMainActivity()!=null) {
                        RelativeLayout l = (RelativeLayout)iMeetingApp.getInstance().getMainActivity().findViewById(R.id.module_giftsendview_box);
                        if (l!=null)
                            l.setVisibility(View.VISIBLE);

                        iMeetingApp.getInstance().hideSoftInput();

                        //gift button clicked
                        BaseActivity act = iMeetingApp.getInstance().getMainActivity();
                        if (act!=null){
                            if (act instanceof MainActivityHD)
                            {
                                MainActivityHD HDA = (MainActivityHD)act;
                                HDA.showHideGiftSendView(true);
                            }else if (act instanceof MainActivity)
                            {
                                MainActivity HDA = (MainActivity)act;
                                HDA.showHideGiftSendView(true,true);
                            }
                        }
                    }
                } else {
                    btn.setBackgroundResource(bkgroundid);
                }
            }
        });
    }

    public int getLastGiftBtnTickCount()
    {
        return m_lastGiftBtnTickCount;
    }

    /**
     * Leaves a 46dp right margin beside a visible gift button and 8dp otherwise. It must run after
     * any change to the gift button's visibility.
     */
    private void adjustGiftButton()
    {
        //根据礼物按钮是否显示调整发送区域的右边距
        RelativeLayout layout = (RelativeLayout)m_Pager_ChatView.findViewById(R.id.sendchatcontent_layout);
        Button btn = (Button)m_Pager_ChatView.findViewById(R.id.giftbtn);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        if (btn.getVisibility()==View.VISIBLE)
        {
            params.rightMargin = (int)VPUtils.dip2px(46);
        }else {
            params.rightMargin = (int)VPUtils.dip2px(8);
        }
        layout.setLayoutParams(params);
    }

    /**
     * Image-button counterpart of setClickListen: the chat-target switch and the emotion toggle
     * get their handlers, and any other id gets bkgroundid as its image. Unlike setClickListen, it
     * does not check the view for null.
     */
    public void setImageBtnClickListen(final int id, final int bkgroundid, final View view)
    {
        final ImageButton imgbtn = (ImageButton) view.findViewById(id);

        imgbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int myId = view.getId();

                if (myId == R.id.switch_chat_to)
                {
                    clickSwitchChatTo();
                }
                else if (myId == R.id.showemotionview)
                {
                    clickShowEmotionView();
                }
                else
                {
                    imgbtn.setImageResource(bkgroundid);
                }
            }
        });
    }

    /**
     * Empty; all setup happens in initOnCreate.
     */
    public ChatViewController()
    {
    }

    /**
     * Grants speech in AudioMgr, then sets user status 1 only when it is not already set, so no
     * duplicate status change is sent.
     */
    private void onSendAudio(int nUserID)
    {
        AudioMgr.getInstance().allowSpeak(nUserID);

        if (!UserStatusMgr.getInstance().hasUserStatus(nUserID,1)) {
            UserStatusMgr.getInstance().enableUserStatus(nUserID, 1);
        }
    }

    /**
     * Mirror of onSendAudio: denies speech and clears status 1 only when it is set.
     */
    private void onNoSendAudio(int nUserID)
    {
        AudioMgr.getInstance().denySpeak(nUserID);
        if (UserStatusMgr.getInstance().hasUserStatus(nUserID,1)) {
            UserStatusMgr.getInstance().disableUserStatus(nUserID, 1);
        }
    }

    /**
     * A seek, stop, background or voice-end broadcast stops any voice message that is playing and
     * refreshes the rows so they redraw with playback off.
     */
    @Override
    public void onBroadMessage(int nMessage, int wParam, long lParam, Object pData)
    {
        switch (nMessage)
        {
            case SyncMgr.BWM_USER_STATUS:
            {
                UserStatusMgr.UserStatusChange statusChange = (UserStatusMgr.UserStatusChange) pData;
                int nSyncUserID = MeetingMgr.getInstance().m_SyncUserID;
                MeetingMgr.myUserID();
                break;
            }
            case SyncMgr.BWM_WRF_SEEK:
            case SyncMgr.BWM_WRF_STOP:
            case SyncMgr.BWM_WRF_BACKGROUND:
            case SyncMgr.BWM_CHAT_VOICEEND:
                //停止正在播放的语音消息
                if (m_bPlayingVmg)
                {
                    AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
                    if (avEngine != null)
                        avEngine.EndPlayVoiceMsg();

                    m_bPlayingVmg = false;
                    notifyChatListDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Id 0 is handled like the local user's own id, so the local input colour is refreshed for it
     * as well.
     */
    @Override
    public void onUserPrivilegeChange(int nUserID)
    {
        MeetingMgr.getInstance();
        if (nUserID == MeetingMgr.myUserID() || nUserID == 0)
            updateChatViewSendTextColor();
    }

    /**
     * Linear scan of the keys using text.equals. A String only equals another String, so callers
     * pass String values; deleteEmotion passes String.subSequence, which returns a String.
     */
    public boolean isEmotionText(CharSequence text)        //通过emotion文字判断是否是有效emotion
    {
        Set m_PicMapSet = m_PicMap.entrySet();
        Iterator iter_key_pic = m_PicMapSet.iterator();

        while (iter_key_pic.hasNext()) {
            Map.Entry entry = (Map.Entry) iter_key_pic.next();
            if (text.equals((String) entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Narrows the grid columns to 25dp on pads and on phones whose shorter screen side is at most
     * 360dp; other phones keep the layout's width. A tap on an item inserts the emotion's
     * bracketed text at the cursor, or deletes on position 12. Nothing happens while the input is
     * disabled.
     */
    public void initialEmotion()     //初始化EmotionAdapter
    {
        GridView gv = (GridView) m_Pager_ChatView.findViewById(R.id.expressionview);
        if (VPUtils.isPadDevice()) {
            gv.setColumnWidth((int) VPUtils.dip2px(25));
        } else {
            // The main-activity interface is cast to Activity to get the screen size, so its
            // implementer must be an Activity.
            int[] screen = VPUtils.getScreenSize((Activity) m_pIMainActivity);
            int minWH = Math.min(screen[0], screen[1]);
            if (minWH <= VPUtils.dip2px(360)) {
                gv.setColumnWidth((int) VPUtils.dip2px(25));
            }
        }

        EmotionImageAdapter PicAdapter = new EmotionImageAdapter(iMeetingApp.getInstance().getMainActivity(), this);
        gv.setAdapter(PicAdapter);
        gv.setOnItemClickListener(new GridView.OnItemClickListener()      //注册表情监听器
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditText chatSend = (EditText) m_Pager_ChatView.findViewById(R.id.chatsend);

                if (chatSend.isEnabled() == false) {
                    return;
                }

                Editable et = chatSend.getEditableText();

                if (position == 12)       //点击了删除键
                {
                    deleteEmotion(chatSend);
                    return;
                }

                PicInfo picinfo = new PicInfo();
                picinfo = getIdByIndex(position);

                if (picinfo != null) //输入表情文字
                {
                    SpannableString str = new SpannableString(picinfo.piccontent);
                    // Inserts plain bracketed text, not an image span. Emotion images are drawn
                    // only in the list, from the CONEMOTION runs built when sending.
                    et.insert(chatSend.getSelectionStart(), str);
                }
            }
        });
    }


    //删除emotion==============================================================================
    private void deleteEmotion(EditText editText)//通过光标移动删除emotion 直接输入删除是每次单字符删除
    {
        // Looks at the text before the cursor. If the last '[' there starts a known emotion that
        // ends exactly at the cursor, the whole tag is removed; for example, "ab[好]" with the
        // cursor at the end drops "[好]". Otherwise one char before the cursor goes. Nothing
        // happens at position 0. Only the selection start is used.
        int iCursorStart = editText.getSelectionStart();//取得当前光标位置

        if (iCursorStart > 0) {
            String textString = editText.getText().toString();

            if (!TextUtils.isEmpty(textString)) {
                String textString2 = textString.substring(0, iCursorStart);

                int iStartPos = textString2.lastIndexOf("[");
                if (iStartPos != -1) {
                    CharSequence textTemp = textString2.subSequence(iStartPos, iCursorStart);
                    if (isEmotionText(textTemp)) {
                        editText.getEditableText().delete(iStartPos, iCursorStart);
                        return;
                    }
                }
                // textString2.length() equals iCursorStart, so this removes exactly the char
                // before the cursor.
                editText.getEditableText().delete(textString2.length() - 1, iCursorStart);
            }
        }
    }
    //===================================================================================================

    private void adjustPicBtnPos()
    {
        // Spaces the picture buttons as if three 50dp buttons shared the row, using gap = (width -
        // 3*button)/4. For example, a 600px pager with 100px buttons gives 75px left margins.
        // Posting defers the read of the pager width to a later turn of the UI loop.
        final RelativeLayout takephotolayout = (RelativeLayout) m_Pager_ChatView.findViewById(R.id.takephotolayout);
        takephotolayout.post(new Runnable() {
            @Override
            public void run() {
                int btnWidth = (int)VPUtils.dip2px(50);               //50dp
                int inEra = (m_Pager_ChatView.getWidth() - btnWidth * 3) / 4;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) takephotolayout.getLayoutParams();
                lp.setMargins(inEra, 0, 0, 0);
                takephotolayout.setLayoutParams(lp);
            }
        });

        final RelativeLayout selectpiclayout = (RelativeLayout) m_Pager_ChatView.findViewById(R.id.selectpiclayout);
        selectpiclayout.post(new Runnable() {
            @Override
            public void run() {
                int btnWidth = (int)VPUtils.dip2px(50);               //50dp
                int inEra = (m_Pager_ChatView.getWidth() - btnWidth * 3) / 4;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selectpiclayout.getLayoutParams();
                lp.setMargins(inEra, 0, 0, 0);
                selectpiclayout.setLayoutParams(lp);
            }
        });
    }

    /**
     * Renders one record into its recycled row. System notices go to a single text view and return
     * early. Other messages get a sender line and a content span built run by run from
     * pdu.ChatList. The results are stored on the record (name text, ssContent, the plain summary
     * ssContent2 and ssQuoteContent) before ChatNewAdapter lays out the main area.
     */
    public void chatItemLayout(ChatMgr.ChatRecordObject record, View view, int position)        //设置每条chatrecord的layout
    {
        final ChatPDU pdu = record.m_ChatPDU;
        boolean bFromMe = false;
        boolean bSentToMe = false;
        boolean bTeacher = false;

        //判断是否是己方发言
        if (pdu.getSenderWebID() == MeetingMgr.myWebUserID() && MeetingMgr.myWebUserID() != 0)
            bFromMe = true;

        //判断是否是给己方的消息
        if (pdu.getSendToWebID() == MeetingMgr.myWebUserID() && MeetingMgr.myWebUserID() != 0)
            bSentToMe = true;

        //判断是否是老师发言
        if (pdu.isTeacher())
            bTeacher = true;

        String senderName = pdu.getSenderNameNew();
        String recordTimeStr = pdu.PropMap.get(ChatPDU.TIME);
        String destName = pdu.PropMap.get(ChatPDU.DESTUSERNAME);

        LinearLayout mainAreaLayout = ((ChatMgr.ChatViewHolder) view.getTag()).mainAreaLayout;
        LinearLayout chatTime = ((ChatMgr.ChatViewHolder) view.getTag()).chatTime;
        TextView chatTimeText = ((ChatMgr.ChatViewHolder) view.getTag()).chatTimeText;

        LinearLayout systemNotify = ((ChatMgr.ChatViewHolder) view.getTag()).systemNotify;
        TextView systemNotifyText = ((ChatMgr.ChatViewHolder) view.getTag()).systemNotifyText;

        // Welcome, deny-chat and undeny-chat notices never show a time row; the flag is cleared on
        // the record itself.
        boolean bWelcome = pdu.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyWelcome;
        boolean bDenChat = pdu.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyDenyChat;
        boolean bUnDenChat = pdu.enumSystemNotifyType == ChatPDU.SystemNotifyType.SystemNotifyDenyChatCancel;
        if( bWelcome || bDenChat || bUnDenChat ){
            record.m_bShowTime = false;
        }

        if (record.m_bShowTime == true)
            chatTime.setVisibility(View.VISIBLE);
        else
            chatTime.setVisibility(View.GONE);

        //显示发送时间
        String chatTimeString = pdu.getChatRecordTime();
        chatTimeText.setText(chatTimeString);

        //判断是否是公聊或私聊消息
        boolean bMsgType = pdu.bMessageType != 1;

        //礼物消息颜色 以及消息里面的内容
        boolean bGiftMsg = pdu.PropMap.containsKey(ChatPDU.GIFTMSG) && pdu.PropMap.get(ChatPDU.GIFTMSG).equals(ChatPDU.GIFTMSG_V) ? true : false;

        // ssContent holds the styled body, ssContent2 a plain summary with placeholders for media,
        // and ssQuoteContent the quoted part, which is kept apart.
        SpannableStringBuilder ssContent = new SpannableStringBuilder();//消息内容
        SpannableStringBuilder ssContent2 = new SpannableStringBuilder();//消息内容2
        SpannableStringBuilder ssQuoteContent = new SpannableStringBuilder();//引用的消息内容

        if (bWelcome || bDenChat || bUnDenChat)   //系统消息
        {
            systemNotify.setVisibility(View.VISIBLE);
            mainAreaLayout.setVisibility(View.GONE);

            // Each notice is a grey prefix, a blue name and a grey suffix. The span ranges count
            // back from the end, so the welcome prefix span covers its 2 chars and the suffix span
            // its last 4.
            if (bWelcome) {
                int grayColor = Color.rgb(0x99, 0x99, 0x99);
                if (iMeetingApp.getInstance().isTeacherPhoneMode())
                    grayColor = Color.rgb(146, 146, 146);

                ssContent.append("欢迎");
                ssContent.setSpan(new ForegroundColorSpan(grayColor), ssContent.length() - 2, ssContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String strName = pdu.getChatContent();
                ssContent.append(strName);
                int colorr = Color.rgb(0x00, 0xAF, 0xEF);
                ssContent.setSpan(new ForegroundColorSpan(colorr), ssContent.length() - strName.length(), ssContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssContent.append("进入课堂");
                ssContent.setSpan(new ForegroundColorSpan(grayColor), ssContent.length() - 4, ssContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                systemNotifyText.setText(ssContent);
            }
            else if (bDenChat)
            {
                int grayColor = Color.rgb(0x99, 0x99, 0x99);
                if (iMeetingApp.getInstance().isTeacherPhoneMode())
                    grayColor = Color.rgb(146, 146, 146);

                ssContent.append("");
                ssContent.setSpan(new ForegroundColorSpan(grayColor), ssContent.length() - 0, ssContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String strName = pdu.getChatContent();
                ssContent.append(strName);
                int colorr = Color.rgb(0x00, 0xAF, 0xEF);
                ssContent.setSpan(new ForegroundColorSpan(colorr), ssContent.length() - strName.length(), ssContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssContent.append("已被禁言");
                ssContent.setSpan(new ForegroundColorSpan(grayColor), ssContent.length() - 4, ssContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                systemNotifyText.setText(ssContent);
            }
            else if (bUnDenChat)
            {
                int grayColor = Color.rgb(0x99, 0x99, 0x99);
                if (iMeetingApp.getInstance().isTeacherPhoneMode())
                    grayColor = Color.rgb(146, 146, 146);

                ssContent.append("");
                ssContent.setSpan(new ForegroundColorSpan(grayColor), ssContent.length() - 0, ssContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                String strName = pdu.getChatContent();
                ssContent.append(strName);

                int colorr = Color.rgb(0x00, 0xAF, 0xEF);
                ssContent.setSpan(new ForegroundColorSpan(colorr), ssContent.length() - strName.length(), ssContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssContent.append("已被解除禁言");
                ssContent.setSpan(new ForegroundColorSpan(grayColor), ssContent.length() - 6, ssContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                systemNotifyText.setText(ssContent);
            }


            return;
        } else {
            systemNotify.setVisibility(View.GONE);
            mainAreaLayout.setVisibility(View.VISIBLE);
        }

        //设置senderName用于回看模式
        if (iMeetingApp.getInstance().isWrfPlayerMode())       //处于回看模式
        {
            // Replay hides the time unless the recording carries extra chat info, and only then
            // adds the phrase naming the target.
            if (!WrfPlayerCtrlMgr.getInstance().hasRecordChatMoreInfo())
                chatTime.setVisibility(View.GONE);

            if (bMsgType)     //公聊或私聊
            {
                if (WrfPlayerCtrlMgr.getInstance().hasRecordChatMoreInfo())
                    senderName = String.format("%s%s%s%s%s", senderName, " ", "对", " ", destName + " 说");
            }
        } else {
            // Live mode: a message to me is labelled with the sender plus "对我说", my own messages
            // use "我", and public or private messages with a target name read sender, "对", target,
            // "说".
            if (bSentToMe)
            {
                senderName = String.format("%s%s", senderName, "对我说");
            }
            else
            {
                if (bFromMe) {
                    senderName = "我";
                }
                if (bMsgType)     //公聊或私聊
                {
                    if (destName != null && !destName.isEmpty())
                        senderName = String.format("%s%s%s%s", senderName, "对", destName, "说");
                }
            }
        }

        //保存senderName用于重绘 避免重绘时 布局变化。
        record.m_strNameText = senderName;

        //消息内容
        String strContent;

        //上一段内容是否以图片结尾
        boolean bBegin = false;
        String strConMap;

        //看是否有引用消息内容和图片内容
        for (int i = 0; i < pdu.ChatList.size(); ++i) {
            ChatInfo info = pdu.ChatList.get(i);
            strConMap = info.PropMap.get(ChatPDU.CONIMAGE);

            if (strConMap != null && strConMap.compareTo("1") == 0)  //发现此条信息是图片信息
            {
            } else {
                strContent = info.m_content;

                if (strContent.isEmpty())
                    continue;
            }
        }

        //最后遍历整个消息内容
        for (int i = 0; i < pdu.ChatList.size(); ++i) {
            //得到某个消息Info
            ChatInfo info = pdu.ChatList.get(i);
            String strBeginMap;
            String strImgMap;
            String strEmoMap;
            String strVmgMap;
            boolean bQuoteMsg = false;

            //消息Info 用map存储
            strBeginMap = info.PropMap.get(ChatPDU.CONQUOTE);
            strImgMap = info.PropMap.get(ChatPDU.CONIMAGE);
            strEmoMap = info.PropMap.get(ChatPDU.CONEMOTION);

            //语音消息
            strVmgMap = info.PropMap.get(ChatPDU.CONVOICEMSG);
            String strVmgLen = info.PropMap.get(ChatPDU.CONVOICEMSGLEN);

            //礼物消息
            String conGift = info.PropMap.get(ChatPDU.CONGIFT);
            String conGiftGuid = info.PropMap.get(ChatPDU.CONGIFT_GUID);

            // Each run goes to ssContent unless it belongs to a quote, in which case ss points at
            // ssQuoteContent.
            SpannableStringBuilder ss = ssContent;

            //判断是否有引用
            if (strBeginMap != null && (strBeginMap.compareTo(ChatPDU.CONQUOTE_NICKNAME) == 0 || strBeginMap.compareTo(ChatPDU.CONQUOTE_CONTENT) == 0)) {
                ss = ssQuoteContent;
                bQuoteMsg = true;

                //如果是引用的图片消息,修改strImgMap 变成不是图片消息,用"[图片]"表示
                if (strImgMap != null && strImgMap.compareTo("1") == 0) {
                    strImgMap = "";
                    info.m_content = "[图片]";
                }
            }

            // An image gets a line of its own: a newline goes before it unless the builder is
            // empty or already ends with one, and another goes after it. m_bFirstLineIsImg marks
            // an image at the very start and m_bLastLineIsImg marks an image as the latest run;
            // text and emotion runs clear the latter.
            if (strImgMap != null && strImgMap.compareTo("1") == 0) {
                if (!bQuoteMsg)
                    ssContent2.append("[图片]");

                //用info.m_content表示图片名 需要去掉'['与']'
                String picName = info.m_content;

                if (ss.length() == 0) {
                    //设置行的起始
                    record.m_bFirstLineIsImg = true;
                }

                //设置行的结尾
                record.m_bLastLineIsImg = true;

                //上条消息结尾是图片,添加'\n'换行
                if (bBegin) {
                    // After an image the builder already ends with '\n', so for consecutive images
                    // this adds an empty line between them.
                    ss.append("\n");
                }
                //判断这个字串是否是换行
                if (ss.length() > 0 && ss.charAt(ss.length() - 1) != '\n') {
                    ss.append("\n");    //否,这手动添加
                }

                //添加图片内容到ss
                ss.append(picName);

                //获取图片名的存储路径
                String str = picName.substring(1, picName.length() - 1);
                // picName carries one wrapping char at each end. Dropping the first and last char
                // gives the file name, looked up in the live or the replay image directory.
                String path = ChatMgr.getImgDir() + str;

                if (iMeetingApp.getInstance().isWrfPlayerMode())
                {
                    path = WrfPlayerCtrlMgr.getImgDir() + str;
                }

                //取得图片drawable
                Drawable drawable = Drawable.createFromPath(path);

                //需要重下载图片
                boolean bDownloadImg = false;

                //下载下来的图片需要回收
                boolean bNeedRecycle = false;

                //是否可以打开图片
                boolean bCanOpenImage = false;

                //图片不存在
                if (drawable == null) {
                    // File missing: a recorded download failure shows the error image and allows a
                    // retry tap. Otherwise live mode shows a loading image and requests the
                    // download for this row position. Replay shows the error image with no retry,
                    // since the retry span below is live-only.
                    if (!iMeetingApp.getInstance().isWrfPlayerMode() && ChatMgr.getInstance().checkExistsDownloadFailedImgs(str)) {
                        if (iMeetingApp.getInstance().isTeacherPhoneMode())
                            drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(R.drawable.img_error_image_t);
                        else
                            drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(R.drawable.img_error_image);
                        bDownloadImg = true;
                    } else if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
                        if (iMeetingApp.getInstance().isTeacherPhoneMode())
                            drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(R.drawable.icon_chat_loading_t);
                        else
                            drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(R.drawable.icon_chat_loading);
                        WebDAVServerMgr.getInstance().getChatImgFromNet(str, position, false);
                    } else {
                        //回放模式,图片不存在
                        bDownloadImg = true;
                        drawable = ((Context) iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(R.drawable.img_error_image);
                    }
                } else {
                    // Decoded from disk, so the bitmap belongs to this row and may be recycled
                    // after resizing; the placeholder resources are not recycled.
                    bCanOpenImage = true;
                    bNeedRecycle = true;
                }

                // Needs every drawable chosen above to be a BitmapDrawable. resizeImage then sets
                // picSize to the crop size used for the bounds.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                PicSize picSize = new PicSize();
                picSize.width = bitmap.getWidth();
                picSize.height = bitmap.getHeight();

                //调整drawable的宽和高的大小
                drawable = resizeImage(bitmap, picSize);

                if (bNeedRecycle) {
                    if (bitmap != null && bitmap != ((BitmapDrawable) drawable).getBitmap()) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                }

                //设置drawable边界
                drawable.setBounds(0, 0, picSize.width, picSize.height);

                //图片可以点开
                ClickableSpan myClickableSpan = null;
                // An openable image gets the viewer span and a failed live download gets the retry
                // span; only one of them applies to a given image.
                if (bCanOpenImage == true) {
                    myClickableSpan = new chatClickableSpan();
                    ((chatClickableSpan) myClickableSpan).strTag = picName;
                }
                if (bDownloadImg == true && !iMeetingApp.getInstance().isWrfPlayerMode()) {
                    myClickableSpan = new redownloadImgClickableSpan();
                    ((redownloadImgClickableSpan) myClickableSpan).strTag = picName;
                    ((redownloadImgClickableSpan) myClickableSpan).iPosition = position;
                }

                // The spans cover the picName text just appended, so the ImageSpan draws over
                // those chars and a tap on them opens the image or retries the download.
                if (myClickableSpan != null)
                    ss.setSpan(myClickableSpan, ss.length() - picName.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                //图片添加到最后ss
                ss.setSpan(new ImageSpan(drawable, picName, ImageSpan.ALIGN_BOTTOM), ss.length() - picName.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                if (ss.charAt(ss.length() - 1) != '\n')
                    ss.append("\n");

                bBegin = true;
            } else if (strVmgMap != null && strVmgMap.compareTo("1") == 0)          //语音消息
            {
                if (!bQuoteMsg)
                    ssContent2.append("[语音]");

                // A voice run adds no body text. The adapter builds the voice row inside the main
                // area, using the length parsed from CONVOICEMSGLEN.
                m_ChatAdapter.chatItem_Vmg_Layout(info.m_content, VPUtils.atouid(strVmgLen), mainAreaLayout, position);
            } else if (strEmoMap != null && strEmoMap.compareTo("1") == 0) {
                String emoName = info.m_content;

                if (!bQuoteMsg)
                    ssContent2.append(emoName);

                if (m_PicMap.containsKey(emoName)) {
                    int picId = m_PicMap.get(emoName);

                    if (iMeetingApp.getInstance().getIMainActivity()!=null)
                    {
                        Drawable drawable = ((Context)iMeetingApp.getInstance().getIMainActivity()).getResources().getDrawable(picId);

                        // The emotion's height is 28 DPX units and its width keeps the drawable's
                        // ratio. For example, DPX 2 gives height 56, and a 64x48 drawable gets
                        // width 74 by integer division.
                        int height = iMeetingApp.getInstance().getDPX() * 28;
                        int width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                        drawable.setBounds(0, 0, width, height);

                        String str = emoName;
                        ss.append(emoName);
                        ss.setSpan(new ImageSpan(drawable, str, ImageSpan.ALIGN_BOTTOM), ss.length() - str.length(), ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        // An emotion counts as text for the image-line tracking.
                        record.m_bLastLineIsImg = false;
                        bBegin = false;
                    }
                }
            } else if (conGift != null && conGift.compareTo("1") == 0)          //礼物Btn自定义文本消息
            {
                if (!bQuoteMsg)
                    ssContent2.append("[礼物消息]");

                // Gift runs are laid out by the adapter, which is handed ss and the row's main
                // area.
                m_ChatAdapter.chatItem_Gift_Layout(info,ss,mainAreaLayout,position);

            } else {
                if (!bQuoteMsg)
                    ssContent2.append(info.m_content);

                int colorR = m_ChatAdapter.getColorForChat(bFromMe, bTeacher);

                if (bGiftMsg)
                {
                    if (info.PropMap.containsKey(ChatPDU.CONCOLOR))
                    {
                        colorR = VPUtils.convertColor(Integer.parseInt(info.PropMap.get(ChatPDU.CONCOLOR)));
                    }

                    if ((iMeetingApp.getInstance().isTeacherPhoneMode()) && (pdu.ChatList.get(1)==info))
                    {
                        colorR = Color.rgb(255, 255, 255);
                    }
                }

                strContent = info.m_content;

                if (strBeginMap != null && (strBeginMap.compareTo(ChatPDU.CONQUOTE_NICKNAME) == 0 || strBeginMap.compareTo(ChatPDU.CONQUOTE_CONTENT) == 0)) {
                    // The quoted nickname gets a full-width colon, so it reads as "name：text".
                    if (strBeginMap.compareTo(ChatPDU.CONQUOTE_NICKNAME) == 0)
                        strContent += "：";

                    if (iMeetingApp.getInstance().isTeacherPhoneMode())
                        colorR = Color.rgb(0x66, 0x66, 0x66);
                    else
                        colorR = Color.rgb(0xC9, 0x9A, 0x7D);
                }

                ss.append(strContent);
                // The colour span covers only this run. An empty run gives a zero-length span and
                // leaves the image-line flags unchanged.
                ss.setSpan(new ForegroundColorSpan(colorR), ss.length() - strContent.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (!strContent.isEmpty()) {
                    record.m_bLastLineIsImg = false;
                    bBegin = false;
                }

                if (bGiftMsg) {
                    if (info.PropMap.containsKey(ChatPDU.CONBOLD) && info.PropMap.get(ChatPDU.CONBOLD).equals("1"))
                    {
                        ss.setSpan(new StyleSpan(Typeface.BOLD), ss.length() - strContent.length(), ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        // Drops the last newline, which follows a trailing image, so the content has no empty last
        // line.
        if (ssContent.length() > 0 && ssContent.charAt(ssContent.length() - 1) == '\n')
            ssContent.delete(ssContent.length() - 1, ssContent.length());

        record.m_ssContent = ssContent;
        record.m_ssContent2 = ssContent2;
        record.m_ssQuoteContent = ssQuoteContent;

        //设置聊天layout
        m_ChatAdapter.chatItemMainAreaLayout(record, mainAreaLayout, position);
    }

    /**
     * Last seen value of public-chat privilege 1, so the opened or closed tip shows only when that
     * value changes.
     */
    private boolean m_bLastTipCanSendChatPub = false;

    /**
     * bChat true refreshes the chat page and false the ask page. For chat, a change of privilege 1
     * is first announced to attendees when more than 10000 has passed on timeGetTime64 since the
     * last login, so changes right after login stay silent. Then m_bChatToPub is coerced to an
     * allowed target, and the picture panel is hidden when chat is not allowed.
     */
    public void checkEnableInput(boolean bChat)
    {
        if (bChat)
        {
            if (m_bLastTipCanSendChatPub != PrivilegeMgr.getInstance().hasTheChangeablePriv(1))
            {
                m_bLastTipCanSendChatPub = PrivilegeMgr.getInstance().hasTheChangeablePriv(1);

                if (UserMgr.getInstance().isAttendee2() && MeetingMgr.getInstance().getLastMeetingLoginedTime() > 0 && VPUtils.timeGetTime64() - MeetingMgr.getInstance().getLastMeetingLoginedTime() > 10000) {
                    iMeetingApp.getInstance().showAppTips(m_bLastTipCanSendChatPub ? "公聊已开启" : "公聊已关闭");
                }
            }

            // Public selected but not allowed switches to private. Public allowed but private not
            // switches to public.
            if (m_bChatToPub && !ChatMgr.getInstance().canSendChatPub())
                m_bChatToPub = false;
            else if (ChatMgr.getInstance().canSendChatPub() && !ChatMgr.getInstance().canSendChatPriv())
                m_bChatToPub = true;

            checkEnableInput2(m_Pager_ChatView, bChat, m_bChatToPub);

            if (!ChatMgr.getInstance().canSendChat())
                showHidePictureView(false);

        }
        else
        {
            checkEnableInput2(m_Pager_AskQuestionView,bChat,false);
        }
    }

    /**
     * Static, so it needs only a pager. Chat mode sets the hint for the chosen target or the
     * reason input is off, mirrors the default-privilege switch image for teachers, enables the
     * switch and emotion buttons along with the input, closes the emotion grid when input is off,
     * and shows the send or add button depending on whether text remains. Ask mode shows or hides
     * the input bar by role and sets the empty-list text. Both end by enabling the input and send
     * button together.
     */
    static public void checkEnableInput2(View Pager, boolean bChat, final boolean bChatPub)
    {
        boolean bEnable = false;
        EditText et = null;
        Button sendButton = null;

        if (bChat)
        {
            et = (EditText) Pager.findViewById(R.id.chatsend);
            sendButton = (Button) Pager.findViewById(R.id.sendchatcontent);
            Button picButton = (Button) Pager.findViewById(R.id.addpicturebtn);

            ImageButton switchButton = (ImageButton) Pager.findViewById(R.id.switch_chat_to);
            ImageButton emotionButton = (ImageButton) Pager.findViewById(R.id.showemotionview);
            LinearLayout emotionLayout = (LinearLayout) Pager.findViewById(R.id.expressionlayout);

            bEnable = ChatMgr.getInstance().canSendChat();

            if (bChatPub)
            {
                switchButton.setBackgroundResource(R.drawable.switch_gl_btn);
                if (bEnable)
                    et.setHint("请输入公聊内容");
            }
            else
            {
                switchButton.setBackgroundResource(R.drawable.switch_sl_btn);
                if (bEnable)
                {
                    et.setHint("想对老师说什么...");
                }
            }

            if (bEnable == false)      //允许发送消息为false
            {
                // Clearing the text here also makes the check further down show the add button
                // instead of send.
                et.setText("");
                if (ChatMgr.getInstance().isDenyChat(bChatPub))
                {
                    if (VPUtils.isPadDevice() && iMeetingApp.getInstance().canSendGift())
                        et.setHint("你已被禁言请文明发言");
                    else
                        et.setHint("你已被禁言，请文明发言");
                }
                else
                    et.setHint("当前没有聊天权限");
            }

            if (iMeetingApp.getInstance().isTeacherPadMode()) {
                ImageButton topCB_allow_btn = (ImageButton) Pager.findViewById(R.id.chat_topblock_allow_btn);
                if (topCB_allow_btn != null) {
                    if (PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(1))
                        topCB_allow_btn.setImageResource(R.drawable.icon_switch_on);
                    else
                        topCB_allow_btn.setImageResource(R.drawable.icon_switch_off);
                }
            }
            else if (iMeetingApp.getInstance().isTeacherPhoneMode()){
                ImageButton topCB_allow_btn = (ImageButton) Pager.findViewById(R.id.chat_topblock_allow_btn);
                if (topCB_allow_btn != null) {
                    if (PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(1))
                        topCB_allow_btn.setImageResource(R.drawable.icon_switch_on_t);
                    else
                        topCB_allow_btn.setImageResource(R.drawable.icon_switch_off_t);
                }
            }

            if (switchButton.getVisibility() != View.VISIBLE)                    //是否显示切换按钮
                switchButton.setVisibility(View.VISIBLE);

            emotionButton.setVisibility(View.VISIBLE);                //是否显示表情按钮
            emotionButton.setBackgroundResource(R.drawable.emotion_btn);

            if(bEnable) {
                switchButton.setEnabled(true);
                emotionButton.setEnabled(true);

                if (emotionLayout.getVisibility()==View.VISIBLE)
                    emotionButton.setBackgroundResource(R.drawable.inputboard_btn);
            }else
            {
                switchButton.setEnabled(false);
                emotionButton.setEnabled(false);

                if (emotionLayout.getVisibility()==View.VISIBLE)
                    emotionLayout.setVisibility(View.GONE);
            }

            et.setVisibility(View.VISIBLE);

            // Empty text shows the add-picture button and any text shows the send button, so the
            // pair matches the input after the setText above.
            String strSendMsg = et.getText().toString();
            if (strSendMsg != null && strSendMsg.isEmpty() == false) {
                sendButton.setVisibility(View.VISIBLE);
                picButton.setVisibility(View.GONE);
            } else {
                sendButton.setVisibility(View.GONE);
                picButton.setVisibility(View.VISIBLE);
            }
        }
        else  //提问
        {
            // Only the ask branch checks for a null pager; chat callers must pass a pager.
            if (Pager == null)
                return;

            et = (EditText) Pager.findViewById(R.id.chatsend);
            sendButton = (Button) Pager.findViewById(R.id.sendchatcontent);
            ImageView imgView = (ImageView) Pager.findViewById(R.id.noaskques_img);
            TextView textView = (TextView) Pager.findViewById(R.id.noaskques_text);

            ImageButton askQuestion_topblock_allow_btn = (ImageButton) Pager.findViewById(R.id.askquestion_topblock_allow_btn);

            RelativeLayout editSentLayout = (RelativeLayout) Pager.findViewById(R.id.editsentlayout);

            if (iMeetingApp.getInstance().isTeacherPhoneMode())
                imgView.setBackgroundResource(R.drawable.img_answer_nocontents_t);
            else
                imgView.setBackgroundResource(R.drawable.img_answer_nocontents);

            if (VPUtils.isPadDevice())
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            else
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

            // Teachers do not ask questions: their input bar is hidden, and bEnable only reflects
            // whether submitting is open, which drives the switch image and the empty-list text.
            if (iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode()) {
                editSentLayout.setVisibility(View.GONE);
                bEnable = AskQuestionMgr.getInstance().isAllowSubmitQuestion();
                if (bEnable) {
                    textView.setText("当前没人提问");
                    if ( iMeetingApp.getInstance().isTeacherPadMode()) {
                        askQuestion_topblock_allow_btn.setImageResource(R.drawable.icon_switch_on);
                    }
                    else if (iMeetingApp.getInstance().isTeacherPhoneMode()){
                        askQuestion_topblock_allow_btn.setImageResource(R.drawable.icon_switch_on_t);
                    }
                }
                else
                {
                    textView.setText("当前未开启提问功能");
                    if ( iMeetingApp.getInstance().isTeacherPadMode()) {
                        askQuestion_topblock_allow_btn.setImageResource(R.drawable.icon_switch_off);
                    }
                    else if (iMeetingApp.getInstance().isTeacherPhoneMode()){
                        askQuestion_topblock_allow_btn.setImageResource(R.drawable.icon_switch_off_t);
                    }
                }
            }
            else {
                editSentLayout.setVisibility(View.VISIBLE);
                // Students can type only when asking is usable and they are not denied.
                bEnable = AskQuestionMgr.getInstance().canUseAskQuestion() && !AskQuestionMgr.getInstance().isDenyAsk();
                if (AskQuestionMgr.getInstance().isAllowSubmitQuestion())
                    textView.setText("暂时没有人提问！");
                else
                    textView.setText("老师还未开启提问功能哦\u301c");

                if (bEnable == false) {
                    et.setText("");
                }

                if (bEnable) {
                    et.setHint("请输入你的问题（不少于15个字）...");
                } else {
                    if (AskQuestionMgr.getInstance().isDenyAsk()) {
                        et.setHint("你已被禁言，请文明发言");
                    } else
                        et.setHint("当前不允许提问");
                }
            }
        }

        // setFocusable(false) also clears focusable-in-touch-mode, so on re-enable the check below
        // restores it and requests focus, except on TV.
        et.setEnabled(bEnable);
        et.setFocusable(bEnable);

        if (bEnable == true) {
            if (!et.isFocusable() || !et.isFocusableInTouchMode()) {
                et.setFocusableInTouchMode(true);

                if (VPUtils.isTVDevice() == false)
                    et.requestFocus();
            }

            if (!iMeetingApp.getInstance().isTeacherPhoneMode())
                et.setBackgroundResource(R.drawable.border_edit);

            sendButton.setEnabled(true);

        } else {
            if (!iMeetingApp.getInstance().isTeacherPhoneMode())
                et.setBackgroundResource(R.drawable.border_edit_disable);

            sendButton.setEnabled(false);
        }
    }

    /**
     * Clears the tab tip, the adapter items and the stored picture names through
     * deleteChatPicName(0), rechecks the new-message button, and clears the tanmu controller when
     * one exists.
     */
    public void clearAll()            //清空所有聊天内容
    {
        if (m_ITabViewCallBack != null)
            m_ITabViewCallBack.clearChatTip();

        m_ChatAdapter.clearItems();
        ChatMgr.getInstance().deleteChatPicName(0);
        checkNeedHideNewMsgBtnView();
        //清空弹幕
        if (iMeetingApp.getInstance().getIMainActivity()!=null)
        {
            if (iMeetingApp.getInstance().getIMainActivity().getTanmuViewController()!=null)
                iMeetingApp.getInstance().getIMainActivity().getTanmuViewController().clearAll();
        }
    }

    /**
     * Stops the adapter's timer when the meeting is left.
     */
    public void leaveMeeting()                //退出会议处理
    {
        if (m_ChatAdapter != null)
            m_ChatAdapter.stopTimer();
    }

    public void virScrollViewChanged()
    {
    }

    /**
     * Toggles between the emotion grid and the keyboard, always closing the picture panel first.
     * Showing the keyboard is posted, so it runs after the grid has been set to GONE.
     */
    private final void clickShowEmotionView()
    {
        ImageButton emotionButton = (ImageButton)m_Pager_ChatView.findViewById(R.id.showemotionview);
        LinearLayout emotionLayout = (LinearLayout)m_View.findViewById(R.id.expressionlayout);

        //隐藏图片布局
        showHidePictureView(false);

        if (emotionLayout.getVisibility() == View.VISIBLE)          //表情框在显示 可按手按键情况下
        {
            emotionButton.setBackgroundResource(R.drawable.emotion_btn);
            emotionLayout.setVisibility(View.GONE);

            //显示软键盘方法
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    EditText intext = (EditText) m_View.findViewById(R.id.chatsend);
                    iMeetingApp.getInstance().showSoftInput(intext);
                }
            });
        }
        else        //表情框在隐藏 需显示
        {
            emotionButton.setBackgroundResource(R.drawable.inputboard_btn);
            emotionLayout.setVisibility(View.VISIBLE);

            //关闭软键盘接口
            iMeetingApp.getInstance().hideSoftInputSystem();
        }
    }

    private final void hideEmotionView()       //隐藏表情框
    {
        ImageButton emotionButton = (ImageButton)m_Pager_ChatView.findViewById(R.id.showemotionview);
        LinearLayout emotionLayout = (LinearLayout)m_View.findViewById(R.id.expressionlayout);
        if (emotionButton != null)
            emotionButton.setBackgroundResource(R.drawable.emotion_btn);
        if (emotionLayout != null)
            emotionLayout.setVisibility(View.GONE);
    }

    /**
     * Showing closes the keyboard and the emotion grid first, so only one input panel is open,
     * then recomputes the button margins for the current width.
     */
    public final void showHidePictureView(boolean bShow)
    {
        LinearLayout picLayout = (LinearLayout)m_Pager_ChatView.findViewById(R.id.picturelayout);

        if (bShow)
        {
            //关闭软键盘
            iMeetingApp.getInstance().hideSoftInputSystem();

            hideEmotionView();//隐藏表情框

            picLayout.setVisibility(View.VISIBLE);     //显示图片布局
            adjustPicBtnPos();
        }
        else
        {
            picLayout.setVisibility(View.GONE);
        }
    }

    private final void switchPictureView()
    {
        LinearLayout picLayout = (LinearLayout)m_Pager_ChatView.findViewById(R.id.picturelayout);

        if (picLayout.getVisibility() == View.VISIBLE)
            showHidePictureView(false);
        else
            showHidePictureView(true);
    }

    /**
     * Reapplies privileges to both inputs, then posts a redraw of both pagers.
     */
    public final void refreshInput()       //刷新EditText
    {
        checkEnableInput(true);
        checkEnableInput(false);
        m_Pager_ChatView.postInvalidate();		//刷新chat的EditText设定
        m_Pager_AskQuestionView.postInvalidate();		//刷新提问的EditText设定
    }

    private final void clickSendAsk()
    {
        if (!MeetingMgr.getInstance().isMeetingLogined())        //不在会议中
        {
            iMeetingApp.getInstance().showAppTips("当前未在登录状态，不允许发送");
            return;
        }
        if (AskQuestionMgr.getInstance().canUseAskQuestion() == false || AskQuestionMgr.getInstance().isDenyAsk() == true)        //不允许提问
        {
            iMeetingApp.getInstance().showAppTips("当前课堂不允许提问！");
            return;
        }

        EditText editText = (EditText) m_Pager_AskQuestionView.findViewById(R.id.chatsend);
        Editable editable = editText.getEditableText();//获得编辑框中要发送得问题
        String intext = editable.toString();

        intext = TfxStr.getStrForChat(TfxStr.trimRight(intext));

        int iLength = intext.length();//获取长度

        if (iLength < 1)
            return;

        //对非法字符过滤
        {
            intext = ChatMgr.getInstance().doChatFilterStr(intext);
        }

        int iAllowLength = 400;//允许的总字数

        char pArrayChars[] = new char[iLength + 1];//用于拆分intext中的字符
        intext.getChars(0, iLength, pArrayChars, 0);
        intext = String.valueOf(pArrayChars);
        iLength = TfxStr.getStrGBKLen(intext);//按GBK长度计算

        // For example, 15 Chinese chars at 2 GBK bytes each give exactly 30, the lowest length
        // allowed.
        if (iLength < 30)//判断是不是少于15个汉字
            iMeetingApp.getInstance().showAppTips("提问内容不少于15个字!");
        else if (iLength > iAllowLength)
            iMeetingApp.getInstance().showAppTips("内容过长不允许发送");
        else        //未超过允许范围
        {
            if (AskQuestionMgr.getInstance().canSubmitQuestion()) {
                if (AskQuestionMgr.getInstance().getMyQuestionCount() < 3) {
                    long timep = MeetingMgr.getInstance().getServerTime().getTime();//获取时间
                    // Server time truncated to whole seconds. For example, a last time of 1000 and
                    // a current time of 1003 give 3, which is under 5, so the question is refused
                    // and the stored time is kept.
                    int iSuccess = Long.valueOf(timep / 1000).intValue();

                    if ((iSuccess - m_iLastSendQuestionTime) < 5)        //防止刷屏
                    {
                        iMeetingApp.getInstance().showAppTips("抱歉，发送信息速度过快！");
                        return;
                    }
                    m_iLastSendQuestionTime = iSuccess;

                    String strTemp = intext;

                    int iRepExist = AskQuestionMgr.getInstance().getQsIDByContent(strTemp);
                    if (iRepExist > 0)        //检测重复现象
                    {
                        AskQuestionInfo pAskQsInfo = AskQuestionMgr.getInstance().getQsInfoByID(iRepExist);

                        if (pAskQsInfo!=null) {
                            //不在自己的关注列表中 且当前提问不处于已回复
                            if (AskQuestionMgr.getInstance().getOneAskQsAboutStatus(iRepExist) == false && pAskQsInfo.m_bState != 2) {
                                //进行关注
                                AskQuestionMgr.getInstance().sendQuesPdu(3, iRepExist, "", (byte) 0);
                                AskQuestionMgr.getInstance().dealAskQsAboutMap(iRepExist, false, true);
                            }
                        }

                        iMeetingApp.getInstance().showAppTips("列表中已有相同问题！");//相同问题
                    } else        //不是重复问题时
                    {
                        AskQuestionMgr.getInstance().sendQuesPdu(1, 0, strTemp, (byte) 0);
                    }

                    editText.setText("");

                    //关闭软键盘的接口
                    iMeetingApp.getInstance().hideSoftInput();
                } else
                    iMeetingApp.getInstance().showAppTips("个人提问数不能超过3个！");
            } else
                iMeetingApp.getInstance().showAppTips("提问数量已达到上限！");
        }
    }

    /**
     * Returns null before initOnCreate has set m_View.
     */
    public final EditText getSendChatEdit()
    {
        if (m_View == null)
        {
            return null;
        }
        return (EditText) m_View.findViewById(R.id.chatsend);
    }

    /**
     * Clears the input, the keyboard and the emotion grid only when the send succeeds, so rejected
     * text stays for editing.
     */
    private final void clickSendChat()                //发送自己的聊天内容
    {
        EditText intext = (EditText)m_View.findViewById(R.id.chatsend);
        if (clickSendChat2(intext,m_bChatToPub))
        {
            intext.setText("");
            //关闭软键盘的接口
            iMeetingApp.getInstance().hideSoftInput();

            hideEmotionView();//隐藏表情框
        }
    }

    /**
     * Validates the text, then splits it into ChatInfo runs: plain spans carry the role colour in
     * CONCOLOR, and known emotion tags become CONEMOTION runs. It refuses when not logged in,
     * empty after trimming, over 400 in GBK length, without permission for the chosen target, sent
     * by an attendee within 5 seconds, holding more than 3 emotions, or over 127 runs. Returns
     * true once the PDU is handed to ChatMgr.
     */
    public final boolean clickSendChat2(EditText intext,boolean bChatPub)       //发送自己的聊天内容
    {
        if (!MeetingMgr.getInstance().isMeetingLogined())        //不在会议中
        {
            iMeetingApp.getInstance().showAppTips("当前未在登录状态，不允许发送");
            return false;
        }

        String strText = intext.getEditableText().toString();
        strText = TfxStr.getStrForChat(TfxStr.trimRight(strText));

        int iLength = strText.length();//获取长度

        if (iLength < 1)
            return false;

        int iArrayLength = iLength + 1;
        char pArrayChars[] = new char[iArrayLength];//用于拆分intext中的字符
        strText.getChars(0, iLength, pArrayChars, 0);
        strText = String.valueOf(pArrayChars);

        int iAllowLength = 400;//允许的总字数

        if (TfxStr.getStrGBKLen(strText) > iAllowLength)   //按GBK长度计算
        {
            iMeetingApp.getInstance().showAppTips("内容过长不允许发送");
            return false;
        }

        if (bChatPub && !ChatMgr.getInstance().canSendChatPub())
        {
            iMeetingApp.getInstance().showAppTips("当前无公聊权限，不允许发送");
            return false;
        }
        else if (!bChatPub && !ChatMgr.getInstance().canSendChatPriv())
        {
            iMeetingApp.getInstance().showAppTips("当前无私聊权限，不允许发送");
            return false;
        }

        {
            long timep = MeetingMgr.getInstance().getServerTime().getTime();//获取时间
            int iSuccess = Long.valueOf(timep/1000).intValue();

            // Only attendees are rate-limited, but the send time is stored for every user.
            if (UserMgr.getInstance().isAttendee(0))//防止刷屏
            {
                if ((iSuccess - m_iLastSendChatMsgTime) < 5)        //防止刷屏
                {
                    iMeetingApp.getInstance().showAppTips("抱歉，发送信息速度过快！");
                    return false;
                }
            }

            m_iLastSendChatMsgTime = iSuccess;
        }

        // Users with role 8 or 4 send in orange and others in dark grey. The colour is converted
        // and stored as a decimal string.
        int wColor = Color.rgb(0x44,0x44,0x44);
        if (UserMgr.getInstance().userHaveRole((short) 8)||
                UserMgr.getInstance().userHaveRole((short) 4))
        {
            wColor = Color.rgb(0xFF,0x6a,0x00);
        }

        String wT2 = String.valueOf(VPUtils.convertColor(wColor));

        ChatPDU pdu = new ChatPDU();
        int iPreIdx = 0;

        int nEmotionCount = 0;
        //最后遍历整个消息内容
        for (int i=0;i<iLength;i++)
        {
            char ch = pArrayChars[i];
            if (ch == '[')
            {
                boolean bExist = false;
                String strEmotion = new String();
                // Tries 3-, 4- and then 5-char windows starting at '[', matching m_PicMap's key
                // lengths; the bound i+n < iArrayLength keeps each window inside the text. For
                // example, in "hi[好]yo" the window "[好]" matches at i=2, the runs "hi" and "[好]"
                // are added, iPreIdx becomes 5 and the loop resumes at 5.
                if (i+3 < iArrayLength && m_PicMap.containsKey(String.valueOf(pArrayChars,i,3)))
                {
                    bExist = true;
                    strEmotion = String.valueOf(pArrayChars,i,3);
                }else if (i+4 < iArrayLength && m_PicMap.containsKey(String.valueOf(pArrayChars,i,4)))
                {
                    bExist = true;
                    strEmotion = String.valueOf(pArrayChars,i,4);
                }else if (i+5 < iArrayLength && m_PicMap.containsKey(String.valueOf(pArrayChars,i,5)))
                {
                    bExist = true;
                    strEmotion = String.valueOf(pArrayChars,i,5);
                }

                if (bExist)
                {
                    ++nEmotionCount;
                    if (nEmotionCount > 3)
                    {
                        iMeetingApp.getInstance().showAppTips("最多允许发送三个表情");
                        return false;
                    }

                    // The text before the tag becomes its own run even when it is empty, so a
                    // message that starts with an emotion has an empty first run.
                    ChatInfo info = new ChatInfo();
                    info.m_content = String.valueOf(pArrayChars,iPreIdx,i-iPreIdx);
                    info.PropMap.put(ChatPDU.CONCOLOR,wT2);
                    pdu.ChatList.add(info);

                    ChatInfo info2 = new ChatInfo();
                    info2.m_content = strEmotion;
                    info2.PropMap.put(ChatPDU.CONEMOTION,"1");
                    pdu.ChatList.add(info2);

                    iPreIdx = i+strEmotion.length();
                    i = iPreIdx-1;
                }
            }
        }

        if (iPreIdx < iLength)
        {
            ChatInfo info = new ChatInfo();
            info.m_content = String.valueOf(pArrayChars,iPreIdx,iLength-iPreIdx);
            info.PropMap.put(ChatPDU.CONCOLOR,wT2);
            pdu.ChatList.add(info);
        }

        // Caps the number of runs at 127.
        if (pdu.ChatList.size() > 127)
        {
            iMeetingApp.getInstance().showAppTips("内容过长，或者为空都不允许发送");
            return false;
        }

        //消息过滤
        if (ChatMgr.getInstance().doChatFilter(pdu))
        {
            // A filter hit shows this warning, but the send below still happens.
            iMeetingApp.getInstance().showAppTips("您发送的内容包含违规信息，请注意表达");
        }

        //传入bChatPub变量
        ChatMgr.getInstance().sendChatInfo(pdu,bChatPub);

        return true;
    }

    public int getChatIndex()
    {
        return m_ChatAdapter.getChatIndex();
    }

    /**
     * Goes through the list's own adapter reference, so m_ChatListView must have been set up by
     * initOnCreate.
     */
    public void notifyChatListDataSetChanged()
    {
        ChatNewAdapter adapter = m_ChatListView.getAdapter2();
        adapter.notifyDataSetChanged();
    }

    /**
     * clear() resets the position to 0 and the limit to the capacity, so the PDU decodes from the
     * start of the buffer in little-endian order. If the adapter accepts the PDU the chat tab tip
     * is set; if it does not and the list is empty, the tip is cleared.
     */
    public void onDealChatMessage(ByteBuffer buff)
    {
        if (buff == null)
            return;

        ((Buffer) buff).clear();
        buff.order(ByteOrder.LITTLE_ENDIAN);
        ChatPDU pdu = new ChatPDU();
        pdu.decode(buff);

        if (m_ChatAdapter.onReceive(pdu)) {
            if (m_ITabViewCallBack != null)
                m_ITabViewCallBack.setChatTip();

        } else if (m_ChatAdapter.getCount() < 1) {
            if (m_ITabViewCallBack != null) {
                m_ITabViewCallBack.clearChatTip();
            }
        }

    }

    /**
     * Converts a recorded chat message into a ChatPDU of the same shape as live messages and feeds
     * it to the adapter. Attribute bit 8 adds the quote nickname and content runs first, bit 2
     * marks the trailing text as a gift, and bit 4 sets SENDERTYPE. A deleted record becomes
     * either a clear-all PDU or a delete marker for the recorded id.
     */
    public void onReceive(WrfRecordReaderDef.ChatMsg chatMsg)
    {
        String wT2 = String.valueOf(VPUtils.convertColor(Color.rgb(0x33, 0x33, 0x33)));

        String strTemp = chatMsg.csMsgInfo;

        ChatPDU pdu = new ChatPDU();

        //判断是不是引用消息
        if ((chatMsg.dwChatAttribute & 8) != 0) {
            strTemp = chatMsg.getChatContent();

            ChatInfo info = new ChatInfo();
            info.m_content = chatMsg.getChatQuoteNickName();
            info.PropMap.put(ChatPDU.CONQUOTE, ChatPDU.CONQUOTE_NICKNAME);

            pdu.ChatList.add(info);

            ChatInfo info2 = new ChatInfo();
            info2.m_content = chatMsg.getChatQuoteContent();
            info2.PropMap.put(ChatPDU.CONQUOTE, ChatPDU.CONQUOTE_CONTENT);

            pdu.ChatList.add(info2);
        }

        //如果是删除聊天记录操作需要特殊处理
        if (chatMsg.bDeleteOpt == false) {
            Pattern emoji = Pattern.compile("(\\[[\u4e00-\u9fa5]{1,3}\\])|(\\{\\w{8}\\-\\w{4}\\-\\w{4}\\-\\w{4}\\-\\w{12}\\.(([p|P][n|N][g|G])|([b|B][m|M][p|P])|([j|J][p|P][g|G]))\\})|(\\{\\w{8}\\-\\w{4}\\-\\w{4}\\-\\w{4}\\-\\w{12}\\.([v|V][m|M][g|G])\\}\\{duration\\=[0-9]{1,2}\\})");//匹配表情[胜利]、图片{xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx.PNG/JPG/BMP} 、语音{xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx.vmg}{duration=3}
            Matcher m = emoji.matcher(strTemp);

            int iPreIdx = 0;

            // Text between matches becomes coloured runs, and each match is classed by length. Up
            // to 5 chars and a known tag is an emotion. 42 chars is an image: brace, 36-char GUID,
            // dot, 3-letter extension, brace. 54 or 55 chars is a voice message with a 1- or
            // 2-digit duration. Anything else, such as an unknown tag, stays plain text.
            while (m.find()) {
                int iStartPos = m.start();
                if (iStartPos > iPreIdx) {
                    ChatInfo info = new ChatInfo();
                    info.m_content = strTemp.substring(iPreIdx, iStartPos);
                    info.PropMap.put(ChatPDU.CONCOLOR, wT2);
                    pdu.ChatList.add(info);
                }

                String strMatch = m.group();
                if (strMatch.length() <= 5 && m_PicMap.containsKey(strMatch)) {
                    ChatInfo info = new ChatInfo();
                    info.m_content = strMatch;
                    info.PropMap.put(ChatPDU.CONEMOTION, "1");
                    pdu.ChatList.add(info);
                } else if (strMatch.length() == 42) {
                    ChatInfo info = new ChatInfo();
                    info.m_content = strMatch;
                    // Image and voice names are upper-cased before they are used as file names.
                    info.m_content = info.m_content.toUpperCase();
                    info.PropMap.put(ChatPDU.CONIMAGE, "1");
                    pdu.ChatList.add(info);
                } else if (strMatch.length() == 54 || strMatch.length() == 55) {
                    String strName = strMatch.substring(0, 42);
                    String strDuration = strMatch.substring(42);
                    // "{duration=" is 10 chars long, so this keeps only the digits and drops the
                    // closing brace; "{duration=12}" gives "12".
                    strDuration = strDuration.substring(10, strDuration.length() - 1);

                    ChatInfo info = new ChatInfo();
                    info.m_content = strName;
                    info.m_content = info.m_content.toUpperCase();
                    info.PropMap.put(ChatPDU.CONVOICEMSG, "1");
                    info.PropMap.put(ChatPDU.CONVOICEMSGLEN, strDuration);

                    pdu.ChatList.add(info);
                } else {
                    ChatInfo info = new ChatInfo();
                    info.m_content = strMatch;
                    info.PropMap.put(ChatPDU.CONCOLOR, wT2);
                    pdu.ChatList.add(info);
                }

                iPreIdx = m.end();
            }

            String strCaption = chatMsg.csCaption.trim();
            if (!strCaption.isEmpty()) {
                // Drops one trailing full-width colon, colon or space from the caption before its
                // length is tested.
                if (strCaption.charAt(strCaption.length() - 1) == '：' || strCaption.charAt(strCaption.length() - 1) == ':' || strCaption.charAt(strCaption.length() - 1) == ' ')
                    strCaption = strCaption.substring(0, strCaption.length() - 1);
            }

            boolean bGiftMsg = strCaption.length() == 8;//根据 chat标注前缀的长度 判断是否是礼物消息

            String strATime = strCaption;
            String strBTime = "";
            String strCTime = "";

            // When the record has properties, the sender name, time and target come from them
            // instead of the caption.
            if (chatMsg.RecordChatPropMap.size() > 0) {
                strATime = chatMsg.getSenderNameNew();
                strBTime = chatMsg.getChatRecordTime();
                strCTime = chatMsg.getChatToName();
            }

            if (iPreIdx < strTemp.length()) {
                ChatInfo info = new ChatInfo();
                info.m_content = strTemp.substring(iPreIdx, strTemp.length());

                info.PropMap.put(ChatPDU.CONCOLOR, wT2);

                // A gift marks the trailing run CONGIFT and adds a space to the sender name.
                if (bGiftMsg || (chatMsg.dwChatAttribute & 2) == 2) {
                    strATime = strATime + " ";
                    info.PropMap.put(ChatPDU.CONGIFT, "1");
                }

                pdu.ChatList.add(info);
            }

            if (bGiftMsg)
                strATime = strATime + " ";

            if ((chatMsg.dwChatAttribute & 4) != 0)
                pdu.PropMap.put(ChatPDU.SENDERTYPE, "1");

            if (bGiftMsg) {
                pdu.PropMap.put(ChatPDU.GIFTMSG, ChatPDU.GIFTMSG_V);
            }

            pdu.bMessageType = chatMsg.bMessageType;
            pdu.PropMap.put(ChatPDU.WRFCHATID, Integer.valueOf(chatMsg.dwWrfChatID).toString());
            pdu.PropMap.put(ChatPDU.SENDERROLENAME, chatMsg.csSenderRoleName);
            pdu.PropMap.put(ChatPDU.DESTUSERNAME, strCTime);
            // The ids are zero, so chatItemLayout never treats a replayed message as mine or as
            // sent to me, since both tests need a nonzero local web id.
            pdu.PropMap.put(ChatPDU.DESTID, "0");
            pdu.PropMap.put(ChatPDU.DESTWEBID, "0");
            pdu.PropMap.put(ChatPDU.TIME, strBTime);
            pdu.PropMap.put(ChatPDU.NICKNAME, strATime);
            pdu.PropMap.put(ChatPDU.SENDERID, "0");
            pdu.PropMap.put(ChatPDU.SENDERWEBID, "0");
            pdu.PropMap.put(ChatPDU.ENDTAG, "\n");
        } else {
            //判断是不是清空消息
            if (chatMsg.bMessageType == 1 && chatMsg.dwWrfChatID == 0) {
                // Type 1 with id 0 clears all chat; any other deletion marks the recorded id as
                // deleted.
                pdu.PropMap.put(ChatPDU.CHATCLEAR, "1");
            } else {
                pdu.bMessageType = ChatPDU.MSG_TYPE_DELETE;
                pdu.markDeleted();
                pdu.PropMap.put(ChatPDU.WRFCHATID, Integer.valueOf(chatMsg.dwWrfChatID).toString());
            }
        }

        onReceive(pdu);
    }

    public void refreshData()
    {
        if (m_ChatAdapter != null)
        {
            m_ChatAdapter.refreshData();
        }
    }

    /**
     * Adapter-only path, without the tab tip handling that onDealChatMessage does.
     */
    public void onReceive(ChatPDU pdu)
    {
        if (m_ChatAdapter != null) {
            m_ChatAdapter.onReceive(pdu);
        }
    }

    /**
     * Called when playback ends on its own; it resets the shared flag and redraws the rows.
     */
    public void onRecvEndPlayChatVmg() {
        m_bPlayingVmg = false;
        notifyChatListDataSetChanged();
    }

    /**
     * Stops playback only when that very file is playing. A null name, no playback or a different
     * file is a no-op.
     */
    public void stopVoiceMsg(String strFileName)
    {
        if (!m_bPlayingVmg)return;
        if (strFileName == null)return;
        if (m_PlayingVmgName == null)return;
        if (!m_PlayingVmgName.equals(strFileName))return;

        AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;

        if (avEngine != null)
            avEngine.EndPlayVoiceMsg();

        m_bPlayingVmg = false;
        notifyChatListDataSetChanged();
    }

    /**
     * Per-row listener working on the static playing state. A click on the playing file stops it.
     * A click on another file stops the current one, then starts this one. Otherwise the file
     * starts. A failed engine call returns early, leaving the flags as last set and the rows
     * unrefreshed.
     */
    public static class chatVmgOnClick implements View.OnClickListener
    {
        public String strFileName = null;

        @Override
        public void onClick(View view)
        {
            if (strFileName == null)
                return;

            AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;

            if (avEngine == null)
                return;

            String vmgPath;

            if (iMeetingApp.getInstance().isWrfPlayerMode())
                vmgPath = WrfPlayerCtrlMgr.getVmgDir()+strFileName;
            else
                vmgPath = ChatMgr.getVmgDir() + strFileName;

            if (m_bPlayingVmg == true) {
                if (strFileName.compareTo(m_PlayingVmgName) != 0) {
                    if (avEngine.EndPlayVoiceMsg() == false)
                        return;
                    m_bPlayingVmg = false;
                    if (avEngine.StartPlayVoiceMsg(vmgPath) == false)
                        return;
                    m_bPlayingVmg = true;
                    m_PlayingVmgName = strFileName;
                } else {
                    if (avEngine.EndPlayVoiceMsg() == false)
                        return;
                    m_bPlayingVmg = false;
                }
            } else {
                if (avEngine.StartPlayVoiceMsg(vmgPath) == false)
                    return;
                m_bPlayingVmg = true;
                m_PlayingVmgName = strFileName;
            }

            ChatMgr.getInstance().getVC().notifyChatListDataSetChanged();
        }
    }

    /**
     * Retries a failed voice download for this row and removes the name from ChatMgr's failed
     * list.
     */
    public static class redownloadVmgOnClick implements View.OnClickListener
    {
        public String strFileName = null;
        public int iPosition;

        @Override
        public void onClick(View v)
        {
            WebDAVServerMgr.getInstance().getChatVmgFromNet(strFileName,iPosition,true);
            ChatMgr.getInstance().delDownloadFailedVmgs(strFileName);
        }
    }

    /**
     * Opens the viewer on the tapped image, with every known chat image as the list to browse.
     * Taps are ignored while a gift send view is shown and within 2000 ticks of the last accepted
     * tap.
     */
    static class chatClickableSpan extends ClickableSpan
    {
        public String strTag;

        @Override
        public void onClick(View v)
        {
            BaseActivity mainActivity = iMeetingApp.getInstance().getMainActivity();

            boolean needhide = false;
            if (mainActivity !=null) {
                if (mainActivity instanceof MainActivity) {
                    MainActivity ma = (MainActivity) mainActivity;
                    needhide = ma.isShowGiftSendView();
                } else if (mainActivity instanceof MainActivityHD) {
                    MainActivityHD ma = (MainActivityHD) mainActivity;
                    needhide = ma.isShowGiftSendView();
                }
            }

            if (needhide)
                return;

            //防止连续点击
            if (VPUtils.timeGetTime() - m_lastTickcountImg < 2000) {
                return;
            }
            m_lastTickcountImg = VPUtils.timeGetTime();

            // strTag keeps its wrapping chars; removing the first and last char gives the file
            // name.
            String picName = strTag.substring(1, strTag.length() - 1);

            String path;

            if (iMeetingApp.getInstance().isWrfPlayerMode())
                path = WrfPlayerCtrlMgr.getImgDir() + picName;
            else
                path = ChatMgr.getImgDir() + picName;

            m_ChatImagePathList.clear();

            // Rebuilds the shared list from every name in ChatMgr's map, in the order the map
            // returns its values.
            for (ChatMgr.ChatPicNameInfo info:ChatMgr.getInstance().m_ChatPicNameMap.values())
            {
                for (int i=0;i<info.strNameList.size();++i)
                {
                    String path2;

                    if (iMeetingApp.getInstance().isWrfPlayerMode())
                        path2 = WrfPlayerCtrlMgr.getImgDir() + info.strNameList.get(i);
                    else
                        path2 = ChatMgr.getImgDir() + info.strNameList.get(i);

                    m_ChatImagePathList.add(path2);
                }
            }

            if (iMeetingApp.getInstance().getIMainActivity() != null)
            {
                iMeetingApp.getInstance().getIMainActivity().onImageViewOpen(path,m_ChatImagePathList);
            }
        }
    }

    /**
     * Strips the wrapping chars, requests the image again for the row, removes it from the failed
     * list and redraws. While the file is still absent, chatItemLayout then shows the loading
     * image.
     */
    static class redownloadImgClickableSpan extends ClickableSpan
    {
        public String strTag = null;
        public int iPosition;

        @Override
        public void onClick(View v)
        {
            String picName = strTag.substring(1, strTag.length() - 1);

            WebDAVServerMgr.getInstance().getChatImgFromNet(picName,iPosition,true);
            ChatMgr.getInstance().delDownloadFailedImgs(picName);
            ChatMgr.getInstance().getVC().notifyChatListDataSetChanged();
        }
    }

    /**
     * Returns null when no main activity exists. Inflating without a parent means the XML root's
     * layout params are not applied.
     */
    public LinearLayout inflateChatItemView()       //创建子layout
    {
        BaseActivity mainActivity = iMeetingApp.getInstance().getMainActivity();
        if (mainActivity == null)
            return null;

        LayoutInflater Inflater = LayoutInflater.from(mainActivity);
        return (LinearLayout)Inflater.inflate(R.layout.chatitemnewview, null);
    }

    /**
     * Positions 0 to 11 draw their emotion through getIdByIndex on ChatMgr's controller; any later
     * position draws the delete icon.
     */
    public void setEmotionItemView(final EmotionItemView emotionItemView, int position)//设置表情ImageView
    {
        if (emotionItemView==null){
            return;
        }

        if (position<=11)
        {
            int picId = ChatMgr.getInstance().getVC().getIdByIndex(position).picid;
            emotionItemView.setImage(picId);
        }
        else
        {
            if (iMeetingApp.getInstance().isTeacherPhoneMode())
                emotionItemView.setImage(R.drawable.bg_expression_del_t);
            else
                emotionItemView.setImage(R.drawable.icon_expression_del);
        }
    }

    /**
     * Closes the emotion and picture panels and saves the list's first visible index, its top
     * offset and the item count, for onInputKeyBoardHide to restore.
     */
    public void onInputKeyBoardShow()
    {
        ImageButton emotionButton = (ImageButton)m_Pager_ChatView.findViewById(R.id.showemotionview);
        LinearLayout emotionLayout = (LinearLayout)m_Pager_ChatView.findViewById(R.id.expressionlayout);

        emotionButton.setBackgroundResource(R.drawable.emotion_btn);     //let emotion_click change to emotion
        emotionLayout.setVisibility(View.GONE);
        showHidePictureView(false);

        if (m_ChatListView != null)
        {
            m_nFirstVisibleIndex = m_ChatListView.getFirstVisiblePosition();
            m_nLastItemCount = m_ChatListView.getCount();

            if (m_nFirstVisibleIndex>=0)
            {
                View firstVisibleItemView = m_ChatListView.getChildAt(0); // 这是firstVisibleItem
                if (firstVisibleItemView != null)
                {
                    m_nFirstVisiableY = firstVisibleItemView.getTop();
                }
                else
                {
                    m_nFirstVisiableY = 0;
                }
            }
            else
            {
                m_nFirstVisibleIndex = -1;
            }
        }
    }

    /**
     * After 200 ms, and only on pads in iMeeting mode: the same item count restores the saved
     * position, and more items scroll to the end. Then the snapshot is dropped and the new-message
     * button is rechecked. Fewer items leave the list as it is.
     */
    public void onInputKeyBoardHide()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (VPUtils.isPadDevice() && iMeetingApp.getInstance().isIMeetingMode())
                {
                    if (m_ChatListView != null && m_nFirstVisibleIndex != -1 && m_nLastItemCount == m_ChatListView.getCount())
                    {
                        m_ChatListView.setSelectionFromTop(m_nFirstVisibleIndex,m_nFirstVisiableY);
                    }
                    else if(m_ChatListView != null && m_nFirstVisibleIndex != -1 && m_nLastItemCount<m_ChatListView.getCount())
                    {
                        m_ChatListView.scrollToEnd();
                    }

                    m_nFirstVisibleIndex = -1;
                    if (iMeetingApp.getInstance().getIMainActivity()!=null && iMeetingApp.getInstance().getIMainActivity().getChatViewController()!=null) {
                        iMeetingApp.getInstance().getIMainActivity().getChatViewController().checkNeedHideNewMsgBtnView();
                    }
                }
            }
        }

                , 200);
    }

    //UI
    public static boolean m_bPlayingVmg;

    /**
     * Static state shared by all voice listeners and instances: the name of the file being played,
     * valid while m_bPlayingVmg is true.
     */
    public static String m_PlayingVmgName;

    public boolean isMICOpen()
    {
        return m_bMICisOpen;
    }

    /**
     * Runs the voice frame animation while AudioMgr reports recent mic use, and shows the idle
     * image otherwise.
     */
    public void showVoiceSearchAnim()
    {
        ImageView imageView = (ImageView)m_View.findViewById(R.id.imgvoice);
        if (AudioMgr.getInstance().isRecentlyMICUsing()) {
            imageView.setBackgroundResource(R.anim.vp_voice_search_anim);
            AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
            animation.start();
        } else
            imageView.setBackgroundResource(R.drawable.voicesearch_btn_normal);
    }

    /**
     * Refuses while the local camera is capturing. Teacher pads tag the upload as chat. The photo
     * goes to chattemp.jpg in the chat image directory, the same path getPhotoPath returns, and
     * the picture panel closes only when AlbumCom reports success.
     */
    public void doTakePhoto()
    {
        if (VideoMgr.getInstance().getLocalVideoEngine().isVideoCapture()) {
            iMeetingApp.getInstance().showAppTips("摄像头被占用，请先关闭");
            return;
        }

        if (iMeetingApp.getInstance().isTeacherPadMode())
        {
            BaseActivity mainActivity = iMeetingApp.getInstance().getMainActivity();
            if (mainActivity != null && mainActivity instanceof MainActivityTeacherHD) {
                MainActivityTeacherHD teacherHDA = (MainActivityTeacherHD) mainActivity;
                MainActivityTeacherHD.setCurrentPhotoUploadType(MainActivityTeacherHD.PhotoUploadType.PHOTO_UPLOAD_CHATTING);
            }
        }

        if (AlbumCom.doTakePhoto(ChatMgr.getChatImgDir()+"chattemp.jpg"))
        {
            showHidePictureView(false);
        }
    }

    /**
     * Needs storage permission; the picture panel closes before the album opens.
     */
    public void doIntoAlbum()
    {
        if (!PermissionUtil.checkSDStoragePermission())
        {
            iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
            return;
        }

        if (iMeetingApp.getInstance().isTeacherPadMode()) {
            BaseActivity mainActivity = iMeetingApp.getInstance().getMainActivity();
            if (mainActivity != null && mainActivity instanceof MainActivityTeacherHD) {
                MainActivityTeacherHD teacherHDA = (MainActivityTeacherHD) mainActivity;
                MainActivityTeacherHD.setCurrentPhotoUploadType(MainActivityTeacherHD.PhotoUploadType.PHOTO_UPLOAD_CHATTING);
            }
        }

        showHidePictureView(false);
        AlbumCom.doIntoAlbum();
    }

    /**
     * Must stay equal to the path that doTakePhoto writes to.
     */
    public String getPhotoPath(){
        return ChatMgr.getChatImgDir()+"chattemp.jpg";
    }

    public Bitmap getSelectPicBmp(final Intent data){
        return AlbumCom.getSelectPicBmp(data);
    }

    public void doCrop(final Intent data) {
        AlbumCom.doCrop(data);
    }

    public Bitmap getCropBmp(final Intent data){
        return AlbumCom.getCropBmp(data);

    }

    /**
     * Closes the emotion and picture panels, then adjusts the gift send view: a portrait
     * MainActivity calls showHideGiftSendView(true,false), and MainActivityHD hides it. It does
     * not hide the keyboard itself.
     */
    public void hideSoftInput() {
        hideEmotionView();
        showHidePictureView(false);

        Activity activity = iMeetingApp.getInstance().getMainActivity();
        if (activity != null) {
            if (activity instanceof  MainActivity)
            {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                {
                    MainActivity act = (MainActivity)activity;
                    act.showHideGiftSendView(true,false);
                }
            }else if (activity instanceof MainActivityHD)
            {
                MainActivityHD HDA = (MainActivityHD)activity;
                HDA.showHideGiftSendView(false);
            }

        }
    }

    public void setITabViewCallBack(IMainActivity.ITabViewCallBack callBack) {
        m_ITabViewCallBack = callBack;
    }

    /**
     * Passes meeting actions to the adapter and then always sets the chat tab tip.
     */
    public void onNotifyMeetingActionPDU(NotifyMeetingActionPDU pdu)
    {
        if (m_ChatAdapter != null)
        {
            m_ChatAdapter.onNotifyMeetingActionPDU(pdu);

            if (m_ITabViewCallBack != null)
            {
                m_ITabViewCallBack.setChatTip();
            }
        }
    }

    /**
     * The window-sync callbacks this controller has no use for are left empty.
     */
    @Override
    public void onWRFPlayingUserIDChange(int oldPlayingUserID,int newPlayingUserID){}

    @Override
    public void onSyncUserIDChange(int oldID, int newID)
    {
    }

    @Override
    public void onChairManChange(boolean bHasChairMan){}

    @Override
    public void onSetMeetingMode(byte mode){}

    @Override
    public void onSetWindowStatus(String str, int status){}
}

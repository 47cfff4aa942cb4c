/*
 * Runs the class test screen of a meeting: setQuesMap turns the test manager's current question
 * set into rows of selectable buttons, showAnsTime counts down to the end time, and clickSubmitBtn
 * sends the choices as per-question bitmasks before the screen switches to the score view and,
 * once onDealTestResultPdu runs, a ranking list. m_QuestionMap, two row lists feeding three
 * ClassTestAdapter instances, and flags such as m_bHasSubmited, m_bShowDetailResult and
 * m_bShowRankView are shared by all of these paths. initOnCreate must run first, since every other
 * method reads the views it sets up. Four copies of the head view and of the tab bar are updated
 * together, so the same score, rank and tab state show in whichever panel is visible.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pelbezo.common.BaseActivity;
import pelbezo.common.DropZoomImageView;
import pelbezo.common.HoverButton;
import pelbezo.common.ObservableScrollView;
import pelbezo.common.PullListview;
import pelbezo.common.ScrollViewListener;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.CCQuestion;
import pelbezo.exam.COneAnswer;
import pelbezo.exam.COneQuestion;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.CTestObj;
import pelbezo.exam.CUserAnswer;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.ClassTestNotifyTestResultPDU;
import pelbezo.mtmgr.PDU.ClassTestSubmitTestScorePDU;
import pelbezo.netobj.VPByteStreamImpl;

/**
 * Methods touch views directly, so they must run on the thread that owns m_View; the two timers
 * below route their ticks through Handlers for that reason.
 */
public class TestViewController {
	
	
	
	/**
	 * Question ID to its button row, in the order setQuesMap inserts them; the LinkedHashMap keeps
	 * that order, so submission, local saving and the unanswered-question hint all walk the
	 * questions in the same sequence. The during-test and answer adapters are handed this same
	 * map.
	 */
	public 	Map<Short, QuestionContent> m_QuestionMap = new LinkedHashMap<Short, QuestionContent>();	
	private	IMainActivity		m_pIMainActivity = null;
	private	boolean          	m_bHasLayout = false;
	/**
	 * Recomputed by calStuTotalSorce and sent to the server in the score PDU, so it must be fresh
	 * before clickSubmitBtn fills that PDU.
	 */
	private float				m_studentTotalMark = 0;//总共了多少分
	private float				m_testTotalMark = 0;//总分
	/**
	 * Set once answers are submitted, or found for this user when answering is closed; it blocks a
	 * second submission and changes what the countdown does when it ends.
	 */
	private boolean				m_bHasSubmited = false;
	/**
	 * Countdown timer from showAnsTime; cancelled by leaveMeeting, onCheckStopTest,
	 * onCheckStopTest2 and by its own tick once the end time passes or the test stops.
	 */
	private Timer				m_timer = null;
	/**
	 * Becomes 1 in setTestLayoutEX, 2 in showAnswerResult only when it was above 0, and 0 again in
	 * clickCloseBtn.
	 */
	private int					m_PageStatus = 0;//0advoid1 test 2result
	/**
	 * Chooses between the waiting scroll view and the ranking list on the rank tab; it becomes
	 * true only when a result PDU is handled and false at each test start.
	 */
	private boolean				m_bShowRankView = false;
	/**
	 * Same choice for the answer tab: false keeps the waiting panel, true shows the answer list.
	 */
	private boolean				m_bShowDetailResult = false;
	/**
	 * Taken from question attribute 2 in onCheckStartTest; when true, setQuesMap puts an extra tip
	 * row above the questions.
	 */
	public boolean				m_bDenyModify = false;
	
	private ClassTestAdapter	m_duringTestAdapter = null;//答题时的消息 listview 层
	private ClassTestAdapter	m_AnswerAdapter = null;//答案
	private ClassTestAdapter	m_RankingAdapter = null;//排名
	/**
	 * Rows for the during-test and answer adapters: an optional tip row, one row per question,
	 * then a submit row, all rebuilt by setQuesMap.
	 */
	private List<Map<String, Object>>   m_TestQuesDataList = new ArrayList<Map<String, Object>>();
	/**
	 * Rows for the ranking adapter, rebuilt from each result PDU.
	 */
	private List<Map<String, Object>>   m_TestRankDataList = new ArrayList<Map<String, Object>>();
	private	View			m_View;
	private View			m_Test_Head_View = null;//问题的头结点
	private View			m_Test_WattingHead_View = null;//答案正在公布提示头结点（在正在排名阶段会隐藏掉排名标签的判断）
	private View			m_Test_RankingHead_View = null;//排名标签头结点
	private View			m_Test_WaitDetailHead_View = null;//详情的显示头结点
	/**
	 * Floating tab bar shown at the top once the inline bar of the visible panel has scrolled out
	 * of view.
	 */
	private LinearLayout	m_TestHoverbarLayout = null;
	private View			m_Test_Hover_view = null;//问题的悬停栏
	private View			m_Test_WattingHead_HoverView = null;//答案正在公布的悬停栏
	private View			m_Test_RankingHead_HoverView = null;//排名的悬停栏
	private View			m_Test_WaitDetailHead_HoverView = null;//详情的悬停栏
	

	/**
	 * Stores the root view and the main activity, then builds every panel; the rest of the class
	 * reads both.
	 */
	public void initOnCreate( View view ){
		m_View = view;
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		init();
	}
	/**
	 * Only stops the countdown; views, questions and flags stay as they are.
	 */
	public void leaveMeeting(){
		if (m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
	}
	/**
	 * Each header and hover view is inflated only while its field is still null, so later calls
	 * reuse them. The steps then attach the panels, resize for pads, and wire the scroll, touch
	 * and button listeners.
	 */
	private void init(){
		if (m_Test_Head_View == null){
			m_Test_Head_View = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_head_view, null);
		}
		if (m_Test_Hover_view == null){
			m_Test_Hover_view = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_answerrank_bar, null);
		}
		if (m_Test_WattingHead_View == null){
			m_Test_WattingHead_View = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_head_view, null);
		}
		if (m_Test_WattingHead_HoverView == null){
			m_Test_WattingHead_HoverView = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_answerrank_bar, null);
		}
		if (m_Test_RankingHead_View == null){
			m_Test_RankingHead_View = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_head_view, null);
		}
		if (m_Test_RankingHead_HoverView == null){
			m_Test_RankingHead_HoverView = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_answerrank_bar, null);
		}
		if (m_Test_WaitDetailHead_View == null){
			m_Test_WaitDetailHead_View = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_head_view, null);
		}
		if (m_Test_WaitDetailHead_HoverView == null){
			m_Test_WaitDetailHead_HoverView = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_answerrank_bar, null);
		}
		// This copy fills the floating bar container, which starts GONE until a panel is scrolled
		// past its head.
		View test_hover_bar_view = View.inflate(m_pIMainActivity.getActivity(), R.layout.test_answerrank_bar, null);
		LinearLayout test_rank_bar_box = (LinearLayout) m_View.findViewById(R.id.test_rank_hoverbar_box);
		test_rank_bar_box.addView(test_hover_bar_view);
		m_TestHoverbarLayout = (LinearLayout) m_View.findViewById(R.id.test_rank_hoverbar);
		m_TestHoverbarLayout.setVisibility(View.GONE);
		
		
		//根据公布排名设定，是否显示排名按钮
		setPublishRankBtn(m_Test_Hover_view);
		setPublishRankBtn(m_Test_WattingHead_HoverView);
		setPublishRankBtn(m_Test_RankingHead_HoverView);
		setPublishRankBtn(m_Test_WaitDetailHead_HoverView);
		setPublishRankBtn(test_hover_bar_view);

		// On pads the bars and close buttons in every copy get the HD toolbar size, so all copies
		// stay the same height.
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_View, R.id.test_title_bar, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_View, R.id.test_tab_bar, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_Test_Hover_view, R.id.test_tab_bar, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_Test_WattingHead_HoverView, R.id.test_tab_bar, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_Test_RankingHead_HoverView, R.id.test_tab_bar, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_Test_WaitDetailHead_HoverView, R.id.test_tab_bar, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_View, R.id.test_rank_hoverbar_box, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_View, R.id.btn_test_close, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_Test_Head_View, R.id.btn_test_close, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_Test_WattingHead_View, R.id.btn_test_close, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_Test_RankingHead_View, R.id.btn_test_close, R.dimen.vp_toolbar_h_hd);
		iMeetingApp.getInstance().adjustViewSizeOnPad(m_Test_WaitDetailHead_View, R.id.btn_test_close, R.dimen.vp_toolbar_h_hd);
		
		// Attaches the four head views and their hover bars to their panels and creates the three
		// adapters.
		initWaittingDetailResultView();
		initAnswerView();
		initWaittingRankView();
		initRankingView();

		adujstViewForPad();
		onSetTestScrollListener();
		onSetTestTouchListener();

		// Every close button, including the one inside each head view, ends in clickCloseBtn; the
		// 0 background is never applied on that path because the close ID returns first.
		setImageBtnClickListen(R.id.btn_test_close, 0, m_View);
		setImageBtnClickListen(R.id.btn_test_close, 0, m_Test_Head_View);
		setImageBtnClickListen(R.id.btn_test_close, 0, m_Test_WattingHead_View);
		setImageBtnClickListen(R.id.btn_test_close, 0, m_Test_RankingHead_View);
		setImageBtnClickListen(R.id.btn_test_close, 0, m_Test_WaitDetailHead_View);

		// Answer and rank tab buttons in all five bars switch tabs through clickAnswerView and
		// clickRankView.
		setClickListen(R.id.btn_answer_view_btn, 0, m_TestHoverbarLayout);
		setClickListen(R.id.btn_rank_view_btn, 0, m_TestHoverbarLayout);
		setClickListen(R.id.btn_answer_view_btn, 0, m_Test_Hover_view);
		setClickListen(R.id.btn_rank_view_btn, 0, m_Test_Hover_view);
		setClickListen(R.id.btn_answer_view_btn, 0, m_Test_WattingHead_HoverView);
		setClickListen(R.id.btn_rank_view_btn, 0, m_Test_WattingHead_HoverView);
		setClickListen(R.id.btn_answer_view_btn, 0, m_Test_RankingHead_HoverView);
		setClickListen(R.id.btn_rank_view_btn, 0, m_Test_RankingHead_HoverView);
		setClickListen(R.id.btn_answer_view_btn, 0, m_Test_WaitDetailHead_HoverView);
		setClickListen(R.id.btn_rank_view_btn, 0, m_Test_WaitDetailHead_HoverView);
	}
	/**
	 * The rank tab button is hidden for attendees unless the class test publish-rank setting is
	 * exactly "1"; every other user sees it. Views without that button are left alone.
	 */
	private void setPublishRankBtn(View view ){
		if (view == null){
			return;
		}
		View viewBtn = view.findViewById(R.id.layout_rank_view_btn);
		if (viewBtn == null){
			return;
		}
		if (UserMgr.getInstance().isAttendee() && 
			!GlobalSetting.getInstance().m_strClassTestPublishRank.equals("1"))
		{//学生，并且没有开启
			viewBtn.setVisibility(View.GONE);
		} else {
			viewBtn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The getParent checks keep a second call from re-adding a view that already has a parent,
	 * which Android rejects with an exception.
	 */
	private void initWaittingDetailResultView(){
		RelativeLayout detailresultlayout = (RelativeLayout) m_View.findViewById(R.id.waitdetailresultlayout);
		//顶部图片
		LinearLayout showTop = (LinearLayout) detailresultlayout.findViewById(R.id.waittingdetailresultheadimg);
		LinearLayout showTopBar = (LinearLayout) detailresultlayout.findViewById(R.id.waittingdetailresultbar);
		if (m_Test_WaitDetailHead_View.getParent() == null){
			showTop.addView(m_Test_WaitDetailHead_View);
		}
		if (m_Test_WaitDetailHead_HoverView.getParent() == null){
			showTopBar.addView(m_Test_WaitDetailHead_HoverView);
		}
		// Starts the frame animation held as the background of the head view's waiting image; a
		// null background skips it.
		ImageView img = (ImageView)m_Test_WaitDetailHead_View.findViewById(R.id.wattingrankanim);
		AnimationDrawable anim = (AnimationDrawable)img.getBackground();
		if(anim != null)
			anim.start();
	}
	/**
	 * Both headers are added before setAdapter, which older Android versions require. The head
	 * view becomes item 0 and the hover bar item 1, which the list scroll listener relies on.
	 */
	private void initAnswerView(){
		ListView showanswerview = (ListView) m_View.findViewById(R.id.showanswerview);
		showanswerview.addHeaderView(m_Test_Head_View);
		showanswerview.addHeaderView(m_Test_Hover_view);
		if (m_AnswerAdapter == null){
			// Shares m_TestQuesDataList and m_QuestionMap with the during-test adapter, so one
			// setQuesMap rebuild feeds both lists.
			m_AnswerAdapter = new ClassTestAdapter(m_pIMainActivity.getActivity(), m_TestQuesDataList, 2, m_QuestionMap);
			showanswerview.setAdapter(m_AnswerAdapter);
			m_AnswerAdapter.setTestViewController(this);
		}
		
		ImageView img = (ImageView)m_Test_Head_View.findViewById(R.id.wattingrankanim);
		AnimationDrawable anim = (AnimationDrawable)img.getBackground();
		if(anim != null)
			anim.start();
		
	}
	private void initWaittingRankView(){
		
		// 排名正在公布
		RelativeLayout wattingranlayout = (RelativeLayout) m_View.findViewById(R.id.waitranklayout);
		// 顶部图片
		LinearLayout showTop = (LinearLayout) wattingranlayout.findViewById(R.id.waittingheadimg);
		LinearLayout showtopbar = (LinearLayout) wattingranlayout.findViewById(R.id.waittingrankbar);

		// Besides the waiting-rank panel, this also gives the during-test question list its
		// adapter.
		PullListview showrankingview = (PullListview) m_View.findViewById(R.id.test_during_listview);
		if (m_Test_WattingHead_View.getParent() == null){
			showTop.addView(m_Test_WattingHead_View);
		}
		if (m_Test_WattingHead_HoverView.getParent() == null){
			showtopbar.addView(m_Test_WattingHead_HoverView);
		}

		if (m_duringTestAdapter == null){
			m_duringTestAdapter = new ClassTestAdapter(m_pIMainActivity.getActivity(), m_TestQuesDataList, 1, m_QuestionMap);
			showrankingview.setAdapter(m_duringTestAdapter);
			m_duringTestAdapter.setTestViewController(this);
		}

		ImageView img = (ImageView)m_Test_WattingHead_View.findViewById(R.id.wattingrankanim);
		AnimationDrawable anim = (AnimationDrawable)img.getBackground();
		if(anim != null)
			anim.start();
		
	}
	private void initRankingView(){
		ListView showtrankingview = (ListView) m_View.findViewById(R.id.showrankview);
		showtrankingview.addHeaderView(m_Test_RankingHead_View);
		showtrankingview.addHeaderView(m_Test_RankingHead_HoverView);
		if (m_RankingAdapter == null){
			// Ranking rows come only from m_TestRankDataList; this adapter gets no question map
			// and no back reference to this controller.
			m_RankingAdapter = new ClassTestAdapter(m_pIMainActivity.getActivity(), m_TestRankDataList,3);
			showtrankingview.setAdapter(m_RankingAdapter);
		}
		
		ImageView img = (ImageView)m_Test_RankingHead_View.findViewById(R.id.wattingrankanim);
		AnimationDrawable anim = (AnimationDrawable)img.getBackground();
		if(anim != null)
			anim.start();
	}
	/**
	 * Close clicks go to clickCloseBtn; any other button ID has its image replaced with
	 * bkgroundid.
	 */
	public void setImageBtnClickListen(int btnID, int bkgroundid, View container){
		final ImageButton imgbtn = (ImageButton) container.findViewById(btnID);
		imgbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int nID = v.getId();
				if (nID == R.id.btn_test_close) {
					clickCloseBtn();
					return;
				} 
				imgbtn.setImageResource(bkgroundid);
			}
		});
	}
	/**
	 * Dispatches by view ID, so one listener serves the submit, answer-tab and rank-tab buttons;
	 * any other ID gets bkgroundid as its background.
	 */
	public void setClickListen(int btnID, int bkgroundid, View container){
		final Button btn = (Button)container.findViewById(btnID);
		btn.setOnClickListener(new View.OnClickListener( ){
	
			@Override
			public void onClick(View v) {
				int nID = v.getId();
				if (nID == R.id.test_submittest) {
					clickSubmitBtn(true);
				}else if (nID == R.id.btn_answer_view_btn){
					clickAnswerView();
				}else if (nID == R.id.btn_rank_view_btn){
					clickRankView();
				}else {
					btn.setBackgroundResource(bkgroundid);
				}
			}
		});
	}
	/**
	 * Each panel keeps its inline tab bar under a tall head. Once the head scrolls away, the
	 * shared floating bar is shown and the inline bar turned INVISIBLE, which keeps its space so
	 * the content does not jump. Each listener first checks that its own tab frame is visible, so
	 * a hidden tab cannot drive the shared bar.
	 */
	private void onSetTestScrollListener(){
		//检测答案和排行榜页面的滚动状态
		ObservableScrollView scrollview = (ObservableScrollView)m_View.findViewById(R.id.waitdetailresultscrollview);
		final FrameLayout detailframeLayout = (FrameLayout) m_View.findViewById(R.id.detailframelayout);
		final FrameLayout rankframeLayout = (FrameLayout) m_View.findViewById(R.id.rankframelayout);
		scrollview.setScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ObservableScrollView observableScrollView, int x, int y, int oldx, int oldy) {
				if (detailframeLayout.getVisibility() != View.VISIBLE){
					return;
				}
				LinearLayout barview = (LinearLayout) scrollview.findViewById(R.id.waittingdetailresultbar);
				LinearLayout headview = (LinearLayout) scrollview.findViewById(R.id.waittingdetailresultheadimg);
				int heightofhead = headview.getHeight();
				// Example: with a 300 px head, scrollY 299 keeps the inline bar and scrollY 300
				// swaps to the floating one.
				if (scrollview.getScrollY() >= heightofhead){//返回标签栏完全隐藏后的滚动高度
					m_TestHoverbarLayout.setVisibility(View.VISIBLE);
					barview.setVisibility(View.INVISIBLE);
				}else {
					m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
					barview.setVisibility(View.VISIBLE);
				}
			}
		});
		
		ListView listview = (ListView) m_View.findViewById(R.id.showanswerview);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int state) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisiableItem, int visiableItemCount, int totalItemCount) {
				//只针对于headview上的答题或者排名的悬停
				if (m_Test_Hover_view == null){
					return;
				}
				if (detailframeLayout.getVisibility() != View.VISIBLE){
					return;
				}
				// Item 0 is the head view and item 1 the hover bar, so an index of 1 or more at
				// the top means the head has scrolled off.
				if (firstVisiableItem >= 1){
					m_Test_Hover_view.setVisibility(View.INVISIBLE);
					m_TestHoverbarLayout.setVisibility(View.VISIBLE);
				}else {
					m_Test_Hover_view.setVisibility(View.VISIBLE);
					m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		
		
		//正在公布排名标签页面的滚动状态
		ObservableScrollView wattingScrollView = (ObservableScrollView)m_View.findViewById(R.id.waitrankscrollview);
		wattingScrollView.setScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ObservableScrollView observableScrollView, int x, int y, int oldx, int oldy) {
				if (rankframeLayout.getVisibility() != View.VISIBLE){
					return;
				}
				LinearLayout barview = (LinearLayout) wattingScrollView.findViewById(R.id.waittingrankbar);
				LinearLayout headview = (LinearLayout) wattingScrollView.findViewById(R.id.waittingheadimg);
				int heightofhead = headview.getHeight();
				if (wattingScrollView.getScrollY() >= heightofhead){//返回标签栏完全隐藏后的滚动高度
					m_TestHoverbarLayout.setVisibility(View.VISIBLE);
					barview.setVisibility(View.INVISIBLE);
				}else {
					m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
					barview.setVisibility(View.VISIBLE);
				}
			}
		});

		ListView waittingView = (ListView) m_View.findViewById(R.id.showrankview);
		waittingView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int state) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisiableItem, int visiableItemCount, int totalItemCount) {
				//只针对于headview上的答题或者排名的悬停
				if (m_Test_RankingHead_HoverView == null){
					return;
				}
				if (rankframeLayout.getVisibility() != View.VISIBLE){
					return;
				}
				// Same rule for the ranking list, whose headers are the ranking head and its hover
				// bar.
				if (firstVisiableItem >= 1){
					m_Test_RankingHead_HoverView.setVisibility(View.INVISIBLE);
					m_TestHoverbarLayout.setVisibility(View.VISIBLE);
				}else {
					m_Test_RankingHead_HoverView.setVisibility(View.VISIBLE);
					m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
				}
				
			}
		});
	}
	/**
	 * On pads every head background switches to the HD image; phones keep the layout's image.
	 */
	private void adujstViewForPad(){
		if (!VPUtils.isPadDevice()){
			return;
		}
		DropZoomImageView img = (DropZoomImageView) m_Test_Head_View.findViewById(R.id.test_head_bg);
		img.setBackgroundResource(R.drawable.bg_top_ktlxjg_hd);

		DropZoomImageView imgwatting = (DropZoomImageView) m_Test_WattingHead_View.findViewById(R.id.test_head_bg);
		imgwatting.setBackgroundResource(R.drawable.bg_top_ktlxjg_hd);

		DropZoomImageView imgranking = (DropZoomImageView) m_Test_RankingHead_View.findViewById(R.id.test_head_bg);
		imgranking.setBackgroundResource(R.drawable.bg_top_ktlxjg_hd);

		DropZoomImageView imgdetail = (DropZoomImageView) m_Test_WaitDetailHead_View.findViewById(R.id.test_head_bg);
		imgdetail.setBackgroundResource(R.drawable.bg_top_ktlxjg_hd);
	}
	private void onSetTestTouchListener(){
		DropZoomImageView dropimg = (DropZoomImageView) m_Test_Head_View.findViewById(R.id.test_head_bg);
		DropZoomImageView waittingdropimg = (DropZoomImageView) m_Test_WattingHead_View.findViewById(R.id.test_head_bg);
		DropZoomImageView rankdropimg = (DropZoomImageView) m_Test_RankingHead_View.findViewById(R.id.test_head_bg);
		DropZoomImageView dropdetailimg = (DropZoomImageView) m_Test_WaitDetailHead_View.findViewById(R.id.test_head_bg);

		ListView answertListView = (ListView) m_View.findViewById(R.id.showanswerview);
		ObservableScrollView watingScrollview = (ObservableScrollView) m_View.findViewById(R.id.waitrankscrollview);
		ListView rankListView = (ListView) m_View.findViewById(R.id.showrankview);
		ObservableScrollView resultScrollView = (ObservableScrollView) m_View.findViewById(R.id.waitdetailresultscrollview);
		
		onSetTestTouchListener(dropimg, answertListView);
		onSetTestTouchListener(waittingdropimg, watingScrollview);
		onSetTestTouchListener(rankdropimg, rankListView);
		onSetTestTouchListener(dropdetailimg, resultScrollView);
	}
	/**
	 * Returning false leaves the event to the list or scroll view, so it still scrolls while the
	 * head image follows the drag and the release.
	 */
	private void onSetTestTouchListener(final DropZoomImageView dropZoom, final View touchView){
		touchView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						dropZoom.onTouchMove(event.getY(), touchView.getScrollY());
						break;
					case MotionEvent.ACTION_UP:
						dropZoom.onTouchUp();
						break;
				}
				return false;
			}
		});
	}
	
	
	/**
	 * Opens the test panel. If answering is still allowed it lays out the questions; otherwise the
	 * first visit lays out and jumps to results, and later visits only set the page status to 2.
	 */
	public void onCTestButtonClicked()
	{
		if (m_pIMainActivity != null){
			m_pIMainActivity.switchShowController(4);
		}

		if(CTestMgr.getInstance().canTest()){
			setTestLayoutEX();
		}else
		{
			//设定的有效时间已过，不让答题，显示 answerview
			if (!m_bHasLayout){
				setTestLayoutEX();
				showAnswerResult();
			}else {
				m_PageStatus = 2;
			}
		}
	}
	/**
	 * Shows the answer tab, marks it active in all five bars, then uses m_bShowDetailResult to
	 * pick between the waiting panel and the answer list.
	 */
	private final void clickAnswerView(){
		FrameLayout detailframeLayout = (FrameLayout) m_View.findViewById(R.id.detailframelayout);
		FrameLayout rankframeLayout = (FrameLayout) m_View.findViewById(R.id.rankframelayout);
		detailframeLayout.setVisibility(View.VISIBLE);
		rankframeLayout.setVisibility(View.GONE);
		
		setAnswerRankBar(R.id.btn_answer_view_btn, R.id.btn_rank_view_btn, m_TestHoverbarLayout);
		setAnswerRankBar(R.id.btn_answer_view_btn, R.id.btn_rank_view_btn, m_Test_Hover_view);
		setAnswerRankBar(R.id.btn_answer_view_btn, R.id.btn_rank_view_btn, m_Test_WattingHead_HoverView);
		setAnswerRankBar(R.id.btn_answer_view_btn, R.id.btn_rank_view_btn, m_Test_RankingHead_HoverView);
		setAnswerRankBar(R.id.btn_answer_view_btn, R.id.btn_rank_view_btn, m_Test_WaitDetailHead_HoverView);
		
		
		
		if (!m_bShowDetailResult){//隐藏答案
			ObservableScrollView watingScrollview = (ObservableScrollView) m_View.findViewById(R.id.waitdetailresultscrollview);
			ListView watinglistview = (ListView) m_View.findViewById(R.id.showanswerview);
			watingScrollview.setVisibility(View.VISIBLE);
			watinglistview.setVisibility(View.GONE);
			
			
			LinearLayout barview = (LinearLayout) watingScrollview.findViewById(R.id.waittingdetailresultbar);
			LinearLayout headview = (LinearLayout) watingScrollview.findViewById(R.id.waittingdetailresultheadimg);
			int heightofhead = headview.getHeight();
			// Before layout the head height is 0; without the non-zero check any scroll position
			// would count as past the head and show the floating bar too early.
			if (heightofhead != 0 && watingScrollview.getScrollY() >= heightofhead){//返回标签栏完全隐藏后的滚动高度
				m_TestHoverbarLayout.setVisibility(View.VISIBLE);
				barview.setVisibility(View.INVISIBLE);
			}else {
				m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
				barview.setVisibility(View.VISIBLE);
			}
		}else {
			ObservableScrollView watingScrollview = (ObservableScrollView) m_View.findViewById(R.id.waitdetailresultscrollview);
			ListView watinglistview = (ListView) m_View.findViewById(R.id.showanswerview);
			watingScrollview.setVisibility(View.GONE);
			watinglistview.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Mirror of clickAnswerView for the rank tab, chosen by m_bShowRankView. The floating bar is
	 * hidden first and, on the list branch, stays hidden until the list scroll listener shows it.
	 */
	private final void clickRankView(){
		FrameLayout detailframeLayout = (FrameLayout) m_View.findViewById(R.id.detailframelayout);
		FrameLayout rankframeLayout = (FrameLayout) m_View.findViewById(R.id.rankframelayout);
		detailframeLayout.setVisibility(View.GONE);
		rankframeLayout.setVisibility(View.VISIBLE);
		
		m_TestHoverbarLayout.setVisibility(View.GONE);
		
		setAnswerRankBar(R.id.btn_rank_view_btn, R.id.btn_answer_view_btn, m_TestHoverbarLayout);
		setAnswerRankBar(R.id.btn_rank_view_btn, R.id.btn_answer_view_btn, m_Test_Hover_view);
		setAnswerRankBar(R.id.btn_rank_view_btn, R.id.btn_answer_view_btn, m_Test_WattingHead_HoverView);
		setAnswerRankBar(R.id.btn_rank_view_btn, R.id.btn_answer_view_btn, m_Test_RankingHead_HoverView);
		setAnswerRankBar(R.id.btn_rank_view_btn, R.id.btn_answer_view_btn, m_Test_WaitDetailHead_HoverView);
		
		if (!m_bShowRankView){
			ObservableScrollView watingScrollview = (ObservableScrollView) m_View.findViewById(R.id.waitrankscrollview);
			ListView watinglistview = (ListView) m_View.findViewById(R.id.showrankview);
			watingScrollview.setVisibility(View.VISIBLE);
			watinglistview.setVisibility(View.GONE);
			
			
			LinearLayout barview = (LinearLayout) watingScrollview.findViewById(R.id.waittingrankbar);
			LinearLayout headview = (LinearLayout) watingScrollview.findViewById(R.id.waittingheadimg);
			int heightofhead = headview.getHeight();
			if (heightofhead != 0 && watingScrollview.getScrollY() >= heightofhead){//返回标签栏完全隐藏后的滚动高度
				m_TestHoverbarLayout.setVisibility(View.VISIBLE);
				barview.setVisibility(View.INVISIBLE);
			}else {
				m_TestHoverbarLayout.setVisibility(View.INVISIBLE);
				barview.setVisibility(View.VISIBLE);
			}
		}else {
			ObservableScrollView watingScrollview = (ObservableScrollView) m_View.findViewById(R.id.waitrankscrollview);
			ListView watinglistview = (ListView) m_View.findViewById(R.id.showrankview);
			watingScrollview.setVisibility(View.GONE);
			watinglistview.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The first ID decides which pair is active: the answer/rank order selects the answer
	 * companions, any other order the rank companions. Active text turns blue (0, 158, 228) and
	 * inactive text gray (102, 102, 102); the active companion button gets the selected border and
	 * the other loses its background.
	 */
	private final void setAnswerRankBar(int activityviewId, int noactivityviewId, View containviewbar){
		int activitybtnId = 0;
		int noactivitybtnId = 0;
		if (activityviewId == R.id.btn_answer_view_btn && noactivityviewId == R.id.btn_rank_view_btn){
			activitybtnId = R.id.btn_answer_view_btn_2;
			noactivitybtnId = R.id.btn_rank_view_btn_2;
		}else {
			activitybtnId = R.id.btn_rank_view_btn_2;
			noactivitybtnId = R.id.btn_answer_view_btn_2;
		}
		Button okbtn = (Button) containviewbar.findViewById(activityviewId);
		Button nobtn = (Button) containviewbar.findViewById(noactivityviewId);
		Button Activitybtn_2 = (Button) containviewbar.findViewById(activitybtnId);
		Button noActivitybtn_2 = (Button) containviewbar.findViewById(noactivitybtnId);
		
		okbtn.setTextColor(Color.argb(255, 0, 158, 228));
		Activitybtn_2.setBackgroundResource(R.drawable.border_tab_sel);
		nobtn.setTextColor(Color.argb(255, 102, 102, 102));
		noActivitybtn_2.setBackgroundResource(0);
	}
	
	/**
	 * Full teardown: stops the countdown, closes the panel, drops all questions and rows, and
	 * hides the toolbar test button.
	 */
	public void onCheckStopTest()
	{
		if (m_timer != null){
    		m_timer.cancel();
    		m_timer = null;
    	}
		clickCloseBtn();
		m_QuestionMap.clear();
		m_TestQuesDataList.clear();

		if (m_pIMainActivity != null){
			m_pIMainActivity.getDownToolViewController().setToolBtnClassTestShowHide(false);
		}
	}
	/**
	 * Runs when the test is closed and turns on the detailed answers. Unsubmitted work is
	 * auto-submitted while logged in; the message and the toolbar state then depend on how far
	 * server time is from the end time.
	 */
	public void onCheckStopTest2()//关闭课堂练习，显示答案
	{
		m_bShowDetailResult = true;
		
		if(!m_bHasSubmited){
			if(MeetingMgr.getInstance().isMeetingLogined()){
				clickSubmitBtn(false);//自动提交
			}
			if (m_timer != null){
	    		m_timer.cancel();
	    		m_timer = null;
	    	}
			int nEndTime = 0;
			CTestObj test_obj = CTestMgr.getInstance().getObj();
			CCQuestion m_Question = test_obj.getQuestion();
			if (m_Question != null) {
				nEndTime = m_Question.m_dwEndTime;
			}

			if (UserMgr.getInstance().isAttendee() && MeetingMgr.getInstance().isMeetingLogined()){
				// Five-second window on each side of the end time: with end 1000, server time 1003
				// counts as time up and 1006 or later tears the test down. Anything else,
				// including no end time (0), closes the panel as an early stop.
				if (MeetingMgr.getInstance().getServerTime2() > nEndTime - 5 &&
					MeetingMgr.getInstance().getServerTime2() < nEndTime + 5 &&
					nEndTime != 0)
				{
					if(!iMeetingApp.getInstance().isTVUIMode2()) iMeetingApp.getInstance().showAppTips("答题时间到，自动提交答题卡！");
				} else if (MeetingMgr.getInstance().getServerTime2() > nEndTime + 5 && nEndTime != 0){
					onCheckStopTest();
				} else
				{
					clickCloseBtn();
					if(!iMeetingApp.getInstance().isTVUIMode2()) iMeetingApp.getInstance().showAppTips("课堂练习已结束！");
				}
			}
			
			if (m_pIMainActivity != null){
				// The toolbar button stays available unless server time is more than five seconds
				// past a real end time.
				if (MeetingMgr.getInstance().getServerTime2() > nEndTime + 5 && nEndTime != 0){
					m_pIMainActivity.getDownToolViewController().setToolBtnClassTestShowHide(false);
				}else {
					m_pIMainActivity.getDownToolViewController().setToolBtnClassTestShowHide(true);
				}
			}
		}else {
			clickAnswerView();
		}
	}
	/**
	 * Handles a test announcement or refresh. With bShowWindow false, an open test plays a sound
	 * and shows a tip, and the panel always pops up. With bShowWindow true, the current selections
	 * are saved before the rebuild and the panel pops up only if it is already the shown
	 * controller.
	 */
	public void onCheckStartTest(boolean bShowWindow)
	{
		if(m_pIMainActivity == null)
		{
			return;
		}
		CTestObj test_obj = CTestMgr.getInstance().getObj();
		if (test_obj == null)
		{
			return;
		}
		// Proceeds when answering is open or this user already has an answer; otherwise a test
		// with status 2 is torn down.
		if(CTestMgr.getInstance().canTest() || CTestMgr.getInstance().hasMyAnswer())
		{
			if (!bShowWindow){
				if (CTestMgr.getInstance().canTest()){ 
					if(!iMeetingApp.getInstance().isTVUIMode2()) {
						VPSoundEffectPlayerMgr.getInstance().playSound(2);
						iMeetingApp.getInstance().showAppTips("老师发布了课堂练习，快来完成课堂练习吧！");
					}
				}
			}
			if (m_pIMainActivity != null){
				m_pIMainActivity.getDownToolViewController().setToolBtnClassTestShowHide(true);
			}
			m_bShowRankView = false;
			
			CCQuestion m_Question = test_obj.getQuestion();
			m_bShowDetailResult = m_Question.getAttribute(1);
			m_bDenyModify = m_Question.getAttribute(2);
				
			if (CTestMgr.getInstance().canTest()){//可以给答案
				boolean bNeedPopup = false;
				if (bShowWindow){
					// Saving must come before setQuesMap, which creates fresh unselected buttons;
					// loadLocalAnswer below puts the saved selections back on them.
					saveLocalAnswer();
					if (m_pIMainActivity==null ||
						m_pIMainActivity.getCurrentShowControllerType()==4)
					{
						bNeedPopup = true;
					}
				} else {
					bNeedPopup = true;
				}
				
				
				((RelativeLayout)m_View.findViewById(R.id.answer_rank_view)).setVisibility(View.GONE);
				m_bHasSubmited = false;
				setQuesMap();
				loadLocalAnswer();
				
				// Clearing the flag lets setTestLayout run again for the rebuilt questions; TV
				// devices never pop the panel.
				m_bHasLayout = false;
				if (m_PageStatus != 1 && !VPUtils.isTVDevice()){
					if (bNeedPopup)
					{
						m_PageStatus = 1;
						setTestLayoutEX();
					}
				}
				
				showAnsTime();//显示答题剩余时间
				
				if (m_duringTestAdapter != null)
				{
					m_duringTestAdapter.notifyDataSetChanged();
                    m_duringTestAdapter.m_nRecentQsId = -1;
				}
				if (m_AnswerAdapter != null)
				{
					m_AnswerAdapter.notifyDataSetChanged();
				}
				if (m_RankingAdapter != null)
				{
					m_RankingAdapter.notifyDataSetChanged();
				}

				if (m_pIMainActivity != null && !VPUtils.isTVDevice()){
					if (bNeedPopup)
					{
						m_pIMainActivity.onCTestButtonClicked();
					}
				}
				
				// After 200 ms the question list scrolls to the top, unless answering has closed
				// by then or the view is gone.
				Handler handler = new Handler();
				Runnable runable = new Runnable() {
					
					@Override
					public void run() {
						if(CTestMgr.getInstance().canTest()){
							if (m_View == null){
								return;
							}
							PullListview testlist = (PullListview) m_View.findViewById(R.id.test_during_listview);
							if (testlist != null){
								testlist.setSelection(0);
							}
						} 
					}
				};
				handler.postDelayed(runable, 200);
			}else {//不能给答案
				((RelativeLayout)m_View.findViewById(R.id.answer_rank_view)).setVisibility(View.VISIBLE);
				CTestObj  test_obj2 = CTestMgr.getInstance().getObj();
				boolean bTestStopped = false;
				if (test_obj2 != null)
					if (test_obj2.getStatus() == 2)
						bTestStopped = true;
				// Answering is closed but this user has an answer: the questions are rebuilt in
				// the submitted state and, if the test already has status 2, the detailed results
				// open at once.
				if (test_obj.getUserAnswer(MeetingMgr.myWebUserID()) != null){
					m_PageStatus = 0;
					m_bHasSubmited = true;
					setQuesMap();
					m_bHasLayout = false;
					CTestMgr.getInstance().getOrdertimer(2);
					if (bTestStopped){
						m_bShowDetailResult = true;
						clickAnswerView();
						showAnswerResult();
					}
				}
				showAnsTime();//显示答题剩余时间
			}
		} else {
			CTestObj  test_obj2 = CTestMgr.getInstance().getObj();
			if (test_obj2 != null && test_obj2.getStatus() == 2){
				onCheckStopTest();
			}
		}
	}
	
	public void setHasLayout(boolean bHasLayout){
		m_bHasLayout = bHasLayout;
	}
	
	/**
	 * Returns early without a main activity, without questions, or when already laid out;
	 * otherwise it calls switchShowController(4), sets the layout flag and refreshes the question
	 * list.
	 */
	public void setTestLayout()
	{
		
		if(iMeetingApp.getInstance().getMainActivity() == null){
			return;
		}
		
		if (m_QuestionMap == null){
			return;
		}

		if(m_QuestionMap.size() == 0){
			return;
		}
		
		if (m_bHasLayout){
			return;
		}
		
		if (iMeetingApp.getInstance().getIMainActivity() != null){
			iMeetingApp.getInstance().getIMainActivity().switchShowController(4);
		}
		
				
		m_bHasLayout = true;
        if (m_duringTestAdapter != null){
            m_duringTestAdapter.onNotifyDataSetChanged();
        }
	}
	/**
	 * Resets the page status to 0 and asks the main activity to close the panel.
	 */
	private void clickCloseBtn(){
		m_PageStatus = 0;
		if (iMeetingApp.getInstance().getIMainActivity() != null){
			m_pIMainActivity.closeShowController(4);
		}
	}
	//初始化答案，读取本地答案
	public void loadLocalAnswer()
	{
		// Reads the file that saveLocalAnswer writes, named from the web user ID and the class ID,
		// and puts its selections back on the current buttons. Errors while reading are printed,
		// not thrown.
		CTestObj	test_obj = CTestMgr.getInstance().getObj();
		if (test_obj == null){
			return;
		}
		CCQuestion m_Question = test_obj.getQuestion();
		if (m_Question == null){
			return;
		}
		CUserAnswer m_UserAnswer = new CUserAnswer();
		String sPath = VPUtils.getVPLocalDir("TestVote");
		sPath = sPath + MeetingMgr.myWebUserID() + test_obj.getNetClassID().toString() + ".dat";
		File file = new File(sPath);
		if(file.exists()){

			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// available() is taken as the whole file size, and the array is filled by a single
				// read.
				int nFileSize = fis.available();
				if(nFileSize>0){
		            byte[] data = new byte[nFileSize];
		            fis.read(data);
		            VPByteStreamImpl is = new VPByteStreamImpl(data);
		            m_UserAnswer.decode(is);
				}
	            fis.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally {
				if (fis != null){
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
			
			
			// The saved answer is applied only if its user ID matches and its answer count equals
			// the question count, so a file from another question set is ignored.
			if(m_UserAnswer.m_WebUserID ==
					MeetingMgr.myWebUserID() && 
					m_UserAnswer.m_ItemList.size() == m_Question.m_ItemList.size() ){
				int nSize = m_UserAnswer.m_ItemList.size();
				for (int n=0; n<nSize; n++)
				{
					COneAnswer oneAnswer = m_UserAnswer.m_ItemList.get(n);
					
					if (oneAnswer == null){
						continue;
					}
					
					int dwAnswerVal = oneAnswer.dwAsnwer;
					Short questionID = oneAnswer.questionId;
					QuestionContent questcon = m_QuestionMap.get(questionID);
					if (questcon == null){
						continue;
					}
					boolean bHasAnswered = false;
					int nSizeBtn = questcon.quesBtn.size();
					for (int nBtn = 0; nBtn < nSizeBtn; nBtn ++){
						HoverButton btnTemp = questcon.quesBtn.get(nBtn);
						// Bit n of the saved value selects button n: 5 (binary 101) selects
						// buttons 0 and 2 and clears button 1; any set bit marks the question
						// answered.
						int nAnswer = (dwAnswerVal&1);
						if (nAnswer != 0){
							btnTemp.setSelectedStatus(true);
							bHasAnswered = true;
						} else {
							btnTemp.setSelectedStatus(false);
						}
						dwAnswerVal = dwAnswerVal >> 1;
					}
					questcon.hasAnswered = bHasAnswered;
				}
			}
		}
	}
	/**
	 * Stores the current selections, only while answering is open and the user is logged in, so a
	 * later rebuild can restore them.
	 */
	public void saveLocalAnswer()
	{
		if (!CTestMgr.getInstance().canTest()){
			return;
		}
		
		if (MeetingMgr.getInstance().isMeetingLogined() == false)
			return;
		CUserAnswer m_UserAnswer = new CUserAnswer();
		Iterator iterator = m_QuestionMap.entrySet().iterator();
		while(iterator.hasNext())
		{
			COneAnswer oneanswer = new COneAnswer();
			oneanswer.dwAsnwer = 10;
			
			Map.Entry entry = (Map.Entry) iterator.next();
			oneanswer.questionId = (Short) entry.getKey();
			QuestionContent quesInfo = (QuestionContent) entry.getValue();
			int nRet = 0;
			int nSize = quesInfo.quesBtn.size();
			for(int i = 0; i < nSize; i++)
			{
				HoverButton btnRadio = quesInfo.quesBtn.get(i);
				if(btnRadio.getSelectedStatus())
				{
					// Button i adds bit i, so selecting buttons 0 and 2 gives 1 + 4 = 5. For
					// question types 1 and 3 the loop stops at the first selected button, so at
					// most one bit is set.
					nRet += (1 << i);
					if (quesInfo.quesType == 1 || quesInfo.quesType == 3)
					{
						break;
					}
				}
			}
			oneanswer.dwAsnwer = nRet;
			m_UserAnswer.m_ItemList.add(oneanswer);
		}
		// The web ID and nickname come from this user's record; the answer time is server time.
		UserMgr.UserInfoData userInfo = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID());
		m_UserAnswer.m_WebUserID = userInfo.m_ullWebUserID;
		m_UserAnswer.m_wsNickName = userInfo.m_NickName;
		
		m_UserAnswer.m_dwAnswerTime = MeetingMgr.getInstance().getServerTime2();
		boolean bHasEncoded = false;
		ByteArrayOutputStream ouStream = new ByteArrayOutputStream();
		VPByteStreamImpl os = new VPByteStreamImpl(ouStream);
		try {
			m_UserAnswer.encode(os);
			bHasEncoded = true;
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		if(bHasEncoded){
			CTestObj test_obj = CTestMgr.getInstance().getObj();
			String sPath = VPUtils.getVPLocalDir("TestVote");
			// Same path as in loadLocalAnswer, so the two must change together.
			sPath =sPath + MeetingMgr.myWebUserID() + test_obj.getNetClassID().toString() + ".dat";
			File file = new File(sPath);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(ouStream.toByteArray());
				fos.close();	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null){
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	/**
	 * Tick of the last user submit click, 0 until the first one.
	 */
	private int m_lastClickSubmitBtnTick = 0;
	/**
	 * showtips true marks a user click, which is throttled, refused once answering is closed, and
	 * refused while any question is unanswered. showtips false is the automatic path and submits
	 * even with blanks. Both paths stop when answers are already submitted or the user is not
	 * logged in.
	 */
	public final void clickSubmitBtn(boolean showtips){
	    Context context = iMeetingApp.getInstance().getMainActivity();
	    if (context == null)
	    	return;
		// User clicks are dropped within 2000 ms of the activity's last test tick and within 1000
		// ms of the previous click.
		if (showtips && VPUtils.timeGetTime() - m_pIMainActivity.getLastTestTickcount() < 2000){
			return;
		}
		if (showtips){// 
			if (m_lastClickSubmitBtnTick != 0 && VPUtils.getTickCount() - m_lastClickSubmitBtnTick < 1000)
				return;
			m_lastClickSubmitBtnTick = VPUtils.getTickCount();
		}
		if (showtips && !CTestMgr.getInstance().canTest()){
			iMeetingApp.getInstance().showAppTips("抱歉，您已答题或主讲已关闭课堂练习，不能进行课堂练习答题！");
		} else if(m_bHasSubmited)
		{
			iMeetingApp.getInstance().showAppTips("该课堂练习已提交！");
		}
		else
		{
			if (!MeetingMgr.getInstance().isMeetingLogined()){
				iMeetingApp.getInstance().showAppTips("当前未在登录状态，不允许提交");
				return;
			}
			CUserAnswer m_UserAnswer = new CUserAnswer();
			Iterator iterator = m_QuestionMap.entrySet().iterator();
			String sHint = "当前第 ";
			boolean bFlg = true;
			boolean bFirst = true;
			while(iterator.hasNext())
			{
				COneAnswer oneanswer = new COneAnswer();
				oneanswer.dwAsnwer = 10;
				
				Map.Entry entry = (Map.Entry) iterator.next();
				oneanswer.questionId = (Short) entry.getKey();
				short quesid = (Short) entry.getKey();
				QuestionContent quesInfo = (QuestionContent) entry.getValue();
				int nRet = 0;
				int nSize = quesInfo.quesBtn.size(); 
				for(int i = 0; i < nSize; i++)
				{
					HoverButton btnRadio = quesInfo.quesBtn.get(i);
					if(btnRadio.getSelectedStatus())
					{
						nRet += (1 << i);
						if (quesInfo.quesType == 1 || quesInfo.quesType == 3)
						{
							break;
						}
					}
				}
				// A zero mask means no button was chosen. The first such question uses
				// test_unfinish and later ones test_unfinish2, each formatted with the question ID
				// and appended to the hint.
				if (nRet == 0)
				{
					String template = null;
					if (bFirst)
					{
						template = context.getString( R.string.test_unfinish );
						bFirst = false;
					}			
					else
					{
						template =  context.getString( R.string.test_unfinish2 );
					}
					sHint += String.format(template, quesid);
					bFlg = false;
				}
				oneanswer.dwAsnwer = nRet;
				m_UserAnswer.m_ItemList.add(oneanswer);
			}
			sHint += " 题未作答";
			// On success the result view is shown before the score PDU is built, because
			// showAnswerResult recomputes the m_studentTotalMark that the PDU sends.
			if (bFlg || !showtips )
			{
				//答题入库
				CTestMgr.getInstance().submitAnswer(m_UserAnswer, showtips);

				//提交答案后，结果阶段
				m_bHasSubmited = true;
				
				clickAnswerView();
				showAnswerResult();

				((RelativeLayout)m_View.findViewById(R.id.answer_rank_view)).setVisibility(View.VISIBLE);
				((FrameLayout)m_View.findViewById(R.id.detailframelayout)).setVisibility(View.VISIBLE);
				
				
				//答案提交完成后，提交到服务器
				ClassTestSubmitTestScorePDU pdu = new ClassTestSubmitTestScorePDU();
				pdu.ullWebUserID = MeetingMgr.myWebUserID();
				pdu.fTestScore = m_studentTotalMark;
                MeetingMgr.getInstance().m_Room.sendPDU2(pdu);

                //统计本次答题卡的得分百分比
                int nFinalSocre = (int)m_testTotalMark != 0 ? (int)(m_studentTotalMark * 100 /
                        m_testTotalMark) : 0;

    			// The action record ID is the class ID, with _n appended when getChangeAnsTimes
    			// returns a non-zero n, e.g. two changes give ID_2. It carries the score as a
    			// truncated percentage of the test total, so 7.5 of 10 gives 75, and 0 when the
    			// integer part of the total is 0.
    			String sDataID = CTestMgr.getInstance().getObj().getNetClassID().toString();
    			int n = CTestMgr.getInstance().getObj().getChangeAnsTimes();
    			if(n != 0)
    				sDataID = String.format("%s_%d", sDataID, n);
    			
                Map<String, String> map = new TreeMap<String, String>();
				map.put("id", sDataID);
				MeetingMgr.getInstance().addVPActionData("vpexmr",
                        nFinalSocre, map);
				
				VPLog.log("m_studentTotalMark=%f m_testTotalMark=%f", m_studentTotalMark, m_testTotalMark);
				CTestMgr.getInstance().getOrdertimer(1);
			}
			else
			{
				iMeetingApp.getInstance().showAppTips(sHint);
			}
		}
	}
	/**
	 * Rebuilds m_QuestionMap and the shared row list from the test object, discarding all earlier
	 * buttons and their selections; each button starts with the unselected image for its question
	 * type.
	 */
	private void setQuesMap()
	{
        Context context = iMeetingApp.getInstance().getMainActivity();
		if (context == null){
			return;
		}
		CTestObj 	test_obj = CTestMgr.getInstance().getObj();
		if (test_obj == null ||
			test_obj.m_Question == null){
			return;
		}
		m_QuestionMap.clear();
		CCQuestion 	question = test_obj.m_Question;
		if (m_TestQuesDataList != null)
        {
            m_TestQuesDataList.clear();
        }

		// The tip row goes first so it sits above the questions.
		if (m_bDenyModify){
			Map<String, Object> testQuesMapTemp = new HashMap<String, Object>();
			testQuesMapTemp.put("denymodifytip", "denymodifytip");
			m_TestQuesDataList.add(testQuesMapTemp);
		}
		
		int nSizeofQues = question.getQuestionSize();
		context.getResources().getDimension(R.dimen.vp_ChatSize);
		for (int nQuest = 0; nQuest < nSizeofQues; nQuest ++)
		{
			COneQuestion m_Question = question.m_ItemList.get(nQuest);
			
			short quesid = m_Question.questionId;
			byte quesType = m_Question.questionType;
			QuestionContent conInfo = new QuestionContent();
			conInfo.quesType = quesType;
			// The loop runs bAsnwerNum + 1 times but skips i = 0, so bAsnwerNum 4 yields four
			// buttons with indexes 0 to 3.
			int nAllAnswer = m_Question.bAsnwerNum + 1;
			for (int i = 0; i < nAllAnswer; i ++)
			{
				if (i != 0){
					HoverButton btnRadio = new HoverButton(context);
					
					btnRadio.setGravity(Gravity.CENTER);
					
					int res = getBtnBackGround(quesType,false);
					btnRadio.setBackgroundResource(res);
					
					// The tag is the question ID times ten plus the button index, e.g. question 3,
					// button 2 gives 32.
					btnRadio.setCripShort((short)(quesid * 10 + (i-1)));
					conInfo.quesBtn.add(btnRadio);
				}
			}
			m_QuestionMap.put(quesid, conInfo);
			Map<String, Object> testQuesMapTemp = new HashMap<String, Object>();
			testQuesMapTemp.put("conequestion", m_Question);
			m_TestQuesDataList.add(testQuesMapTemp);
			
		}
		// The submit row always comes last, after every question row.
		Map<String, Object> testQuesMapTemp = new HashMap<String, Object>();
		testQuesMapTemp.put("submit", "submit");
		m_TestQuesDataList.add(testQuesMapTemp);

        RelativeLayout testDuringLayout = (RelativeLayout) m_View.findViewById(R.id.test_during_layout);
        if (testDuringLayout != null) {
            testDuringLayout.setVisibility(View.VISIBLE);

            // On pads the separate submit layout is shown, and its button submits as a user click.
            if (VPUtils.isPadDevice()) {
            	RelativeLayout submitLayout = (RelativeLayout) testDuringLayout.findViewById(R.id.test_submit_layout);
            	submitLayout.setVisibility(View.VISIBLE);
                Button btn = (Button) submitLayout.findViewById(R.id.test_submittest);
                btn.setOnClickListener( new View.OnClickListener( ){
    	
					@Override
					public void onClick(View v) {
						int nID = v.getId();
						if (nID == R.id.test_submittest) {
							clickSubmitBtn(true);
						} 
					}
				});
            }
        }
	}
	
	//每秒检查一次，布局宽度不为0后再设置答题布局
	private void setTestLayoutEX()
	{
		// Polls once a second until the grid line view has a non-zero width, then lays out. The
		// Timer runs on its own thread, so the Handler carries the check back to the thread that
		// created it.
		m_PageStatus = 1;
		final LinearLayout lineview = (LinearLayout) m_View.findViewById(R.id.gridviewlined);
		final Timer timer = new Timer();
		final Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if(msg.what == 1){
					if (lineview.getWidth() != 0){
						timer.cancel();
						setTestLayout();
					}
				}
			}
		};
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				myHandler.sendMessage(message);
			}
		}, 0, 1000);
	}
	/**
	 * Moves to the result screen: the test layout is hidden, and the answer/rank view slides up on
	 * phones only when it was not yet visible. Scores are recomputed, and every head view switches
	 * between waiting and ranking by m_bShowRankView.
	 */
	private void showAnswerResult()
	{
		BaseActivity activity = iMeetingApp.getInstance().getMainActivity( );
		if (activity == null){
			return;
		}
		// A closed panel (status 0) stays at 0, so a result refresh does not mark the page as
		// open.
		if (m_PageStatus > 0){
			m_PageStatus = 2;
		}else {
			m_PageStatus = 0;
		}
		RelativeLayout teatLayout = (RelativeLayout) m_View.findViewById(R.id.test_during_layout);
		RelativeLayout answrankLayout = (RelativeLayout) m_View.findViewById(R.id.answer_rank_view);
		teatLayout.setVisibility(View.GONE);
		
		if (answrankLayout.getVisibility() != View.VISIBLE){
			answrankLayout.setVisibility(View.VISIBLE);
			if(!VPUtils.isPadDevice()){//非平板设备显示上推动画
				answrankLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.vp_push_up_in));
			}
		}
		
		//显示最后的题目分数
		showStuSorce();
		//显示正在统计字样或者统计后的结果标签

		changeTestHeadView(m_Test_Head_View,m_bShowRankView ,m_bShowDetailResult);
		changeTestHeadView(m_Test_WattingHead_View, m_bShowRankView, m_bShowDetailResult);
		changeTestHeadView(m_Test_RankingHead_View, m_bShowRankView, m_bShowDetailResult);
		changeTestHeadView(m_Test_WaitDetailHead_View, m_bShowRankView, m_bShowDetailResult);

		if (m_AnswerAdapter != null){
			m_AnswerAdapter.onNotifyDataSetChanged();
		}
	}
	private void showStuSorce(){
		CTestObj  test_obj = CTestMgr.getInstance().getObj();
		if (test_obj == null ||
			test_obj.m_Question == null){
			return;
		}
		//计算答案是否正确

		float fStudentTotalMark = calStuTotalSorce(test_obj);

		showStuSorceView(m_Test_Head_View, fStudentTotalMark);
		showStuSorceView(m_Test_WattingHead_View, fStudentTotalMark);
		showStuSorceView(m_Test_RankingHead_View, fStudentTotalMark);
		showStuSorceView(m_Test_WaitDetailHead_View, fStudentTotalMark);
		
	}

	/**
	 * Returns the test's full mark and, as side effects, stores it in m_testTotalMark and the
	 * student's mark in m_studentTotalMark. Per question, no selection or any option outside the
	 * standard answer scores 0, a strict subset of a non-zero standard answer scores half, and
	 * anything else scores full.
	 */
	private float calStuTotalSorce(CTestObj test_obj){
		float fTotalMark = 0.0f;
		m_studentTotalMark = 0.0f;
		Iterator iterator = m_QuestionMap.entrySet().iterator();
		while(iterator.hasNext())
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			short quesid = (Short) entry.getKey();
			
			int dwStd = test_obj.m_Question.getOneQuestionStdAnswer(quesid);
			int	dwStu = 0;
			if (test_obj.getUserOneAnswer(MeetingMgr.myWebUserID(), quesid) != null){
				dwStu = test_obj.getUserOneAnswer(MeetingMgr.myWebUserID(), quesid).getQuestionAns();
			}
			float fMark = test_obj.m_Question.getOneQuestionMark(quesid);
			
			fTotalMark += fMark;
			
			// Reads as (wrong option chosen) || (nothing chosen). With standard 6 (binary 110),
			// answer 6 scores full, 2 is a subset and scores half, and 10 (binary 1010) holds an
			// option outside 6 and scores 0. With standard 0, any non-zero answer scores full.
			if (dwStd != 0 && dwStu != dwStd && (dwStu & dwStd) != dwStu || dwStu == 0){//选错 或者 不选
				continue;
			}
			if (dwStu != dwStd && (dwStd & dwStu) == dwStu){//少选，得一半分
				fMark = fMark*1.0f/2;
			}
			m_studentTotalMark += fMark;
		}
		
		m_testTotalMark = fTotalMark;
		return fTotalMark;
	}
	/**
	 * Shows the test total as "总分：X分" and the student's mark in the large number view, both with
	 * up to two decimals (8 shows as 8, 7.5 as 7.5), then sizes the number to fit.
	 */
	private void showStuSorceView(View v, float fTotalMark){
		String csStuScore = new String();
		DecimalFormat df1 = new DecimalFormat("###.##");
		csStuScore = df1.format(fTotalMark);
		
		TextView totalView = (TextView) v.findViewById(R.id.test_total_score);
		totalView.setVisibility(View.VISIBLE);
		totalView.setText(String.format("总分：%s分", csStuScore));
		
		TextView showFs =  (TextView) v.findViewById(R.id.show_fs);
		showFs.setVisibility(View.VISIBLE);
		csStuScore = new String();
		
		csStuScore = df1.format(m_studentTotalMark);
		String fs2 = csStuScore;
		showFs.setText((fs2+" "));
		
		setStuSroceTextSize(v, csStuScore);
	}
	public void refreshResult(){
		showAnswerResult();
	}
	public int getPageStatus(){
		return m_PageStatus;
	}
	/**
	 * Unselected and selected images per question type, row = type - 1; types 1 and 3 share the
	 * radio images and type 2 uses the check images.
	 */
	private static int[][] m_BtnResource = new int[][]{
		{R.drawable.btn_dtk_radio, R.drawable.btn_dtk_radio_sel},//单选
		{R.drawable.btn_dtk_check, R.drawable.btn_dtk_check_sel}, //多选
		{R.drawable.btn_dtk_radio, R.drawable.btn_dtk_radio_sel}, //判断
	};
	/**
	 * quesType must be 1 to 3 or the array index fails; a null bTure throws on unboxing.
	 */
	public static final int getBtnBackGround(byte quesType, Boolean bTure){
		
		int nRow = quesType - 1;
		int nCol = 0;
		if (bTure){
			nCol = 1;
		}
		return m_BtnResource[nRow][nCol];
	}
	/**
	 * Type 3 labels index 0 as 对 and any other index as 错; other types map 0 to 7 to A to H, and
	 * any other index to A.
	 */
	public static final String getBtnText(byte quesType, short dwtype){
		if (quesType==3){
			if (dwtype == 0)
				return "对";
			return "错";
		}
		switch (dwtype) {
		case 0:
			return "A";
		case 1:
			return "B";
		case 2:
			return "C";
		case 3:
			return "D";
		case 4:
			return "E";
		case 5:
			return "F";
		case 6:
			return "G";
		case 7:
			return "H";
		default:
			break;
		}
		return "A";
	}
	/**
	 * Shows the countdown in the title. With no end time the title is plain and no timer runs;
	 * otherwise any earlier timer is replaced by one that posts message 11 each second to a
	 * Handler on the calling thread.
	 */
	private final void showAnsTime(){
		Context context = iMeetingApp.getInstance().getMainActivity();
		if (context == null){
			return;
		}
		CTestObj  test_obj = CTestMgr.getInstance().getObj();
		if (test_obj == null){
			return;
		}
		CCQuestion m_Question = test_obj.getQuestion();
		if (m_Question == null)
			return;
        final TextView titleshow = (TextView) m_View.findViewById(R.id.btn_test_title_text);
		final int endtime = m_Question.m_dwEndTime;
		if (endtime == 0){
			titleshow.setText("课堂练习");
			return;
		}
		
		if(m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
		m_timer = new Timer();
		final Handler myHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if(msg.what == 11){
					
					CTestObj  test_obj2 = CTestMgr.getInstance().getObj();
					boolean bTestStopped = false;
					if (test_obj2 != null)
						if (test_obj2.getStatus() == 2)
							bTestStopped = true;
					
					// Counting stops once server time passes the end, the answers are submitted,
					// or the test has status 2. Unsubmitted answers are auto-submitted if logged
					// in, within five seconds after the end and not stopped; otherwise the test is
					// torn down. Submitted answers get the detailed results once time is up or the
					// test is stopped.
					if(MeetingMgr.getInstance().getServerTime2() > endtime || m_bHasSubmited ||
						bTestStopped)//删除定时器
					{
						if (!m_bHasSubmited)
						{
							m_bShowDetailResult = true;
							if (MeetingMgr.getInstance().isMeetingLogined() && MeetingMgr.getInstance().getServerTime2() < endtime + 5 && !bTestStopped){
								clickSubmitBtn(false);
								
								if(UserMgr.getInstance().isAttendee() && !iMeetingApp.getInstance().isTVUIMode2())
								{
									iMeetingApp.getInstance().showAppTips("答题时间到，自动提交答题卡！");
								}
							} else {
								onCheckStopTest();
							}
						}else {
							if (MeetingMgr.getInstance().getServerTime2() > endtime || bTestStopped){
								m_bShowDetailResult = true;
								
								clickAnswerView();
								showAnswerResult();
							}
						}
						// The null check is needed because onCheckStopTest above may already have
						// cancelled and cleared m_timer. After a submit before the end, the timer
						// keeps ticking without touching the title until time runs out.
						if ((MeetingMgr.getInstance().getServerTime2() > endtime || bTestStopped) && m_timer != null){
							m_timer.cancel();
							m_timer = null;
						}
					}else{
						// Remaining seconds are split into hours, minutes and seconds: 3725 gives
						// 1 h 2 min 5 s, and the hour part is left out when it is zero.
						Integer nRemainingTime = endtime - MeetingMgr.getInstance().getServerTime2();
						Integer hodur = nRemainingTime / 60 / 60;
						Integer dakika = nRemainingTime / 60 % 60;
						Integer saniye = nRemainingTime % 60;
						String sHour = "";
						if (hodur > 0)
							sHour = String.format("课堂练习(%d小时%d分%d秒)", hodur, dakika, saniye);
						else
							sHour = String.format("课堂练习(%d分%d秒)", dakika, saniye);
						
						titleshow.setText(sHour);
					}
				}
			}
		};
		m_timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
				message.what = 11;
				myHandler.sendMessage(message);
			}
		}, 0, 1000);
		
	}
	/**
	 * Handles the ranking result. The counts of students below, equal to and above this user give
	 * the rank (higher + 1) and the percentage beaten; every head view then switches to ranking,
	 * and the ranking list is filled and shown in place of the waiting panel.
	 */
	public void onDealTestResultPdu(ClassTestNotifyTestResultPDU pdu){
		if (pdu == null){
			return ;
		}
		CTestObj	test_obj = CTestMgr.getInstance().getObj();
		if (test_obj == null){
			return;
		}
		if (test_obj.getQuestion() == null){
			return;
		}
		m_bShowRankView = true;
		int nTotal = pdu.wLowNum + pdu.wSameNum + pdu.wHighNum;
		if (nTotal >= 1){
			float fPercent = 0;
			// With more than one student: if none is higher and exactly one is equal the
			// percentage is 100, otherwise lower * 100 / total by integer division. E.g. 6 lower,
			// 1 equal, 3 higher gives 60 % and rank 4. A lone student gets 0.
			if (nTotal>1){
				if (pdu.wHighNum == 0 && pdu.wSameNum == 1){
					fPercent = 100;
				}else if (pdu.wLowNum != 0){
					fPercent = (pdu.wLowNum * 100) / nTotal;
				}else {
					fPercent = 0;
				}
			}
			
			// Refreshes m_studentTotalMark before the head views are updated; only the stored
			// marks are wanted here.
			calStuTotalSorce(test_obj);
			setShowRankHeadView(m_Test_Head_View, pdu.wHighNum + 1, (int)fPercent);
			setShowRankHeadView(m_Test_WattingHead_View, pdu.wHighNum + 1, (int)fPercent);
			setShowRankHeadView(m_Test_RankingHead_View, pdu.wHighNum + 1, (int)fPercent);
			setShowRankHeadView(m_Test_WaitDetailHead_View, pdu.wHighNum + 1, (int)fPercent);
			
			changeTestHeadView(m_Test_Head_View, true, true);
			changeTestHeadView(m_Test_WattingHead_View, true, true);
			changeTestHeadView(m_Test_RankingHead_View, true, true);
			changeTestHeadView(m_Test_WaitDetailHead_View, true, true);
		}else{
			changeTestHeadView(m_Test_Head_View, false, false);
			changeTestHeadView(m_Test_WattingHead_View, false, false);
			changeTestHeadView(m_Test_RankingHead_View, false, false);
			changeTestHeadView(m_Test_WaitDetailHead_View, false, false);
		}
		VPLog.log("Total=%d", nTotal);

		//填充排名列表数据
		setDataforRankingApdater(pdu);
		

		ObservableScrollView waittingview1 = (ObservableScrollView) m_View.findViewById(R.id.waitrankscrollview);
		ListView showListView = (ListView) m_View.findViewById(R.id.showrankview);
		
		waittingview1.setVisibility(View.GONE);
		//清除显示名称的长度测量结果
		m_RankingAdapter.clearWidthofRankStuName();
		showListView.setVisibility(View.VISIBLE);
	}
	/**
	 * Picks the largest text size that fits the score in the score image. It starts at 50 and
	 * shrinks by 1 for up to 40 steps, until the text is narrower than the image width minus the
	 * width of 分 at size 15 and a 25 dp gap; if nothing fits, size 10 is used.
	 */
	private void setStuSroceTextSize(View v, final String csStuScore)
	{

		final int nBlankWidth = (int)VPUtils.dip2px(25);
		
		final ImageView sorce_img = (ImageView) v.findViewById(R.id.sorce_img);
		final TextView show_fs = (TextView) v.findViewById(R.id.show_fs);
		
		Bitmap bitmap = null;
		try {
			// When the image view is not measured yet, the drawable's bitmap width stands in; if
			// decoding fails too, the same measurement is posted to run after layout.
			if (sorce_img.getWidth() == 0){
				bitmap = BitmapFactory.decodeResource(m_pIMainActivity.getActivity().getResources(), R.drawable.bg_ktlxjg_cjzs);
			}
		} catch (OutOfMemoryError e) { }
		if (bitmap == null && sorce_img.getWidth() == 0){
			sorce_img.post(new Runnable() {
				
				@Override
				public void run() {
					int nMaxWidth = 0;
					TextView test = new TextView(m_pIMainActivity.getActivity());
					Paint paint = test.getPaint();
					test.setTextSize(15);
					int nWidth1 = (int)paint.measureText("分");
					nMaxWidth = sorce_img.getWidth() - nWidth1 - nBlankWidth;
					
					String lastChar = csStuScore.substring(csStuScore.length() - 1, csStuScore.length());
					int nShift = 0;
					int nWidth = 0;
					int i = 0;
					for(; i < 40; i++){
						test.setTextSize(50 - i);
						nWidth = (int) paint.measureText(csStuScore);
						nShift = (int)(paint.measureText(lastChar) * 0.35f);

						if (nWidth < nMaxWidth){
							break;
						}
					}
					show_fs.setTextSize(50 - i);
					// Sizes above 46 (fewer than five shrink steps) get 5 dp of negative top and
					// bottom padding; the right padding is always minus 35 % of the last
					// character's width.
					if (i < 5){
						show_fs.setPadding(0, -(int)VPUtils.dip2px(5), -nShift, -(int)VPUtils.dip2px(5));
					}else {
						show_fs.setPadding(0, 0, -nShift, 0);
					}
				}
			});
			return;
		}
		
		
		int nMaxWidth = 0;
		TextView test = new TextView(m_pIMainActivity.getActivity()); 
		Paint paint = test.getPaint(); 
		test.setTextSize(15);
		int nWidth1 = (int)paint.measureText("分");
		nMaxWidth = ((bitmap==null)?sorce_img.getWidth():bitmap.getWidth()) - nWidth1 - nBlankWidth;
		
		String lastChar = csStuScore.substring(csStuScore.length() - 1, csStuScore.length());
		int nShift = 0;
		int nWidth = 0;
		int i = 0;
		for(; i < 40; i++){
			test.setTextSize(50 - i); 
			nWidth = (int) paint.measureText(csStuScore);
			nShift = (int)(paint.measureText(lastChar) * 0.35f);

			if (nWidth < nMaxWidth){
				break;
			}
		}
		show_fs.setTextSize(50 - i);
		if (i < 5){
			show_fs.setPadding(0, -(int)VPUtils.dip2px(5), -nShift, -(int)VPUtils.dip2px(5));
		}else {
			show_fs.setPadding(0, 0, -nShift, 0);
		}
	}
	/**
	 * bShowRanking alone drives the two blocks: true shows the ranking block, false the waiting
	 * one.
	 */
	private void changeTestHeadView(View container, boolean bShowRanking, boolean bShowAnswer){
		RelativeLayout wattingRankBlank = (RelativeLayout) container.findViewById(R.id.wattingRankBlank);
		RelativeLayout showRankingblank = (RelativeLayout) container.findViewById(R.id.showRankingblank);
		
		if (bShowRanking){
			wattingRankBlank.setVisibility(View.GONE);
			showRankingblank.setVisibility(View.VISIBLE);
		}else {
			wattingRankBlank.setVisibility(View.VISIBLE);
			showRankingblank.setVisibility(View.GONE);
		}
	}
	/**
	 * The first text shows the rank number and the second the rest of the sentence with the
	 * percentage.
	 */
	private void setShowRankHeadView(View container, int PeopleNum, int AllPercent){
		TextView t1 = (TextView) container.findViewById(R.id.stuRanktext1);
		TextView t2 = (TextView) container.findViewById(R.id.stuRanktext2);
		String sPeople = "" + PeopleNum;
		String sAllPercent = "名，击败了" + AllPercent + "%的学生";
		
		t1.setText(sPeople);
		t2.setText(sAllPercent);
	}
	/**
	 * Builds ranking rows in PDU order, with shared ranks for ties; score strings use up to two
	 * decimals followed by 分.
	 */
	private void setDataforRankingApdater(ClassTestNotifyTestResultPDU pdu){
		int nSizeofInfo = pdu.UserInfo_Vector.size();
		Context context = iMeetingApp.getInstance().getMainActivity();
		if (context == null){
			return;
		}
		if (m_TestRankDataList != null){
			m_TestRankDataList.clear();
		}

		int nLevel = 0;
		float fMark = 0;
		for (int i=0; i<nSizeofInfo; i++){
			ClassTestNotifyTestResultPDU.UserInfo info = pdu.UserInfo_Vector.get(i);
			String csNickName = info.strNickName;
			float fScore = info.fScore;
			
			String csScore = null;
			int nRank;
			DecimalFormat df1 = new DecimalFormat("###.##分"); 
			csScore = df1.format(fScore);

			// A score is compared only with the last lower score: 90, 85, 85, 70 give ranks 1, 2,
			// 2, 4, and a higher score after a lower one keeps the previous rank.
			if (i == 0){// 第一名
				fMark = info.fScore;
				nRank = 1;
			} else if (fScore < fMark) { // 分数更低，名次为当前序号
				nRank = i+1;
				fMark = fScore;
			} else { // 分数相同，名次不变
				nRank = nLevel;
			}
			String csRank = "" + nRank;
			
			nLevel = nRank;

			Map<String, Object> testRanMapTemp = new HashMap<String, Object>();
			testRanMapTemp.put("oneusername", csNickName);
			testRanMapTemp.put("OneScore", csScore);
			testRanMapTemp.put("Level", csRank);
			
			m_TestRankDataList.add(testRanMapTemp);
		}
		if (m_RankingAdapter != null){
			m_RankingAdapter.onNotifyDataSetChanged();
		}
	}
}

/*
 * Hosts a two-page pager: page 0 is the class list, driven by ClassListViewController, and page 1
 * is the replay list, driven by ReplayCourseListViewController. Swipes and actionbar taps both go
 * through clickClassButton and clickPlayerButton, which keep the current page and the actionbar
 * highlight in step. The activity stores itself in iMeetingApp and registers as VPWebLoginMgr's
 * receiver, and outside code reaches both lists through refreshListActivity,
 * notifyDataSetChangedPost and showErrorView. MeetingID and WebUserID extras are read by
 * loadIntent in onCreate, onResume and onNewIntent, and onResume also consumes iMeetingApp's
 * return-to-login, classroom-switch and exit-reason state.
 */
package pelbezo.weblogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.imeeting.ClassSwitchMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.CustomActionbar;

public class ClassListActivity extends BaseActivity {
	private CustomActionbar				m_actionbar = null;						// 自定义 Actionbar
	private CustomViewPager 			m_ClassOrPlayerListPager = null;		// 课堂和录像列表ViewPager
	/**
	 * Holds the pages in pager order. A page's index here must equal the m_Val_PAGE_CLASS or
	 * m_Val_PAGE_PLAYER value assigned in setViewPager.
	 */
	private List<View> 					m_ClassOrPlayerList = new ArrayList<View>();
	private PagerAdapter 				m_ClassOrPlayerAdapter = null;			// 课堂和录像列表ViewPager适配器
	
	private View						m_Pager_ClassListView = null;			// 课堂列表View
	private View						m_Pager_PlayerListView = null;			// 录像列表View
	/**
	 * Compared against the pager's getCurrentItem() to decide which page is showing. Set to 0 for
	 * the class page and 1 for the replay page.
	 */
	public int							m_Val_PAGE_CLASS;
	public int 							m_Val_PAGE_PLAYER;
	
	private ClassListViewController	 	m_classListViewController = null;
	private ReplayCourseListViewController m_replayListViewController = null;
	
	//============================================================
	// Override
	//============================================================
	
	@Override
	protected void finalize(){
		// Only logs, with an empty message, when the instance is collected.
		VPLog.logI("");
	}
	
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        VPLog.logI("Start");
        
        // 赋值全局
        iMeetingApp.getInstance().m_pClassListActivity = this;
        
        // 调用布局
        setContentView(R.layout.meeting_list);
        
        // 初始化
        init();
        
        // 自定义参数循环处理
        loadIntent(getIntent());
        
        // 跳转
        if(VPWebLoginMgr.getInstance().m_strURL != null && !VPWebLoginMgr.getInstance().m_strURL.isEmpty()){
        	// 刷新列表
        	refreshListActivity();
        	
        	VPWebLoginMgr.getInstance().setReceiver(this);
        }else{
        	// With no login URL the screen closes. init and loadIntent have already run by then,
        	// so a MeetingID in the starting intent has still been acted on.
        	finish();
        }
        
        // VPADMgr is given this activity in both branches, including when it is finishing.
        VPADMgr.getInstance().setActivity(this);
    }
    
    
    /** init
     * 定义变量、定义布局配置、新增回调函数(设置点击、刷新等监听函数)、更新数据刷新页面 
     */
    private void init(){
    	// actionbar 相关定义
        m_actionbar = new CustomActionbar(this, LoginActivity.class, R.id.actionBarContainer, 
        		516, "");
        m_actionbar.setActionbar(1);
        m_actionbar.setCtrlListener(UserInfoActivity.class);	// 设置点击监听函数
        
        m_ClassOrPlayerListPager = (CustomViewPager) findViewById(R.id.classorplayer_viewpager);
        
        //  结合 classlistview 和 replaycourselistview
        LayoutInflater inflater = getLayoutInflater();
        // attachToRoot is false, so the pager only supplies layout params here. The pages are
        // attached later by the addView loop in setViewPager.
        m_Pager_ClassListView = inflater.inflate(R.layout.classlistview, m_ClassOrPlayerListPager, false);
        m_Pager_PlayerListView = inflater.inflate(R.layout.replaycourselistview, m_ClassOrPlayerListPager, false);
        
        // 创建控制中心
        m_classListViewController = new ClassListViewController();
        // Each controller owns one page view and gets this activity. The activity's refresh,
        // notify and error methods fan out to both controllers.
        m_classListViewController.initOnCreate(m_Pager_ClassListView, this);
        
        m_replayListViewController = new ReplayCourseListViewController();
        m_replayListViewController.initOnCreate(m_Pager_PlayerListView, this);
        
        // 设置adapter监听参数
        setViewPager();
        
    }
    
    
    /** setViewPager
     * 设置 viewpager 的页面、适配器及监听, 并绑定 actionbar 按钮 
     */
    private void setViewPager() {
    	// viewpager 的具体方法
    	this.m_ClassOrPlayerList.add(m_Pager_ClassListView);		// 课堂列表添加
    	// Each index is assigned right after its page is added, so it matches the page's list
    	// position. Reordering the add calls would require changing these values too.
    	m_Val_PAGE_CLASS = 0;	// 设置课堂列表首先显示！
    	this.m_ClassOrPlayerList.add(m_Pager_PlayerListView);		// 录像列表添加
    	m_Val_PAGE_PLAYER = 1;
    	
    	// 设置页面改变监听器
    	m_ClassOrPlayerListPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override public void onPageScrolled(int arg0, float arg1, int arg2){
				// 获取actionbar中文字下的下划线，并移动
				LineDrawView line = (LineDrawView)findViewById(R.id.actionbar_title_underline);
				// arg0 is the leftmost visible page and arg1 is the fraction scrolled toward the
				// next one. For example, halfway from class to replay gives (0, 0.5), and the
				// title underline slides to match.
				line.setOffset(arg0, arg1);
			}
			
			/** onPageSelected
			 * 页面切换处理
			 * @param position 页面序号 
			 */
			@Override public void onPageSelected(int position) {
				// 点击适配器装载的页面处理
				if(position == m_Val_PAGE_CLASS){
					// 课堂列表点击效果
					clickClassButton(true);								// 课堂
				}else if(position == m_Val_PAGE_PLAYER){
					// 录像数据列表点击效果
					clickPlayerButton(true);							// 录像
				}
			}

			@Override public void onPageScrollStateChanged(int arg0) {}
    	});
    	
    	
    	// The two pages are fixed and never recreated. instantiateItem only makes a page visible
    	// and returns the same View, which is why isViewFromObject can compare by identity.
    	m_ClassOrPlayerAdapter = new PagerAdapter() {

    		@Override public int getCount() { return m_ClassOrPlayerList.size(); }
    		@Override public boolean isViewFromObject(View arg0, Object arg1) {return arg0 == arg1;}
    		
    		// Hides the page instead of removing it from the container, so the view stays attached
    		// and can be shown again.
    		@Override public void destroyItem(ViewGroup container, int position, Object object) {m_ClassOrPlayerList.get(position).setVisibility(View.INVISIBLE);}
    		
    		@Override public Object instantiateItem(ViewGroup container, int position) {
    			 m_ClassOrPlayerList.get(position).setVisibility(View.VISIBLE);
    			 return m_ClassOrPlayerList.get(position);
    		}
    		
    	};
    	
    	// 设置适配器，具有显示及切换数据的作用
    	m_ClassOrPlayerListPager.setAdapter(m_ClassOrPlayerAdapter);
    	// Needed because instantiateItem never adds the view to the container; the pages are
    	// attached here once, right after the adapter is set.
    	for (int i = 0; i < m_ClassOrPlayerList.size(); i++) {
			m_ClassOrPlayerListPager.addView(m_ClassOrPlayerList.get(i));
		}
    	
    	
    	// 点击actionbar中课堂按钮(文字课堂)
    	m_actionbar.setClassButtonOnClickListener(new View.OnClickListener(){
    		// Actionbar taps pass false, so tapping the title of the page already showing does
    		// nothing.
    		@Override public void onClick(View arg0) { clickClassButton(false); }
    	});
    	
    	// 点击actionbar中录像按钮(文字录像)
    	m_actionbar.setPlayerButtonOnClickListener(new View.OnClickListener(){
    		@Override public void onClick(View arg0) { clickPlayerButton(false); }
    	});
    	
    	// Highlights the class title initially, matching page 0, which the pager shows first.
    	m_actionbar.clickClassButton();
    }
    
    
    /** 点击课堂列表/文字事件绑定 
     * @param forceSwitch
     */
    private void clickClassButton(boolean forceSwitch){
    	// 已在课堂页且非强制切换时不处理
    	if(m_ClassOrPlayerListPager.getCurrentItem() == m_Val_PAGE_CLASS && forceSwitch == false)
    		return;

    	// 切换到课堂列表页
    	m_ClassOrPlayerListPager.setCurrentItem(m_Val_PAGE_CLASS, true);
    	// Swipes call in with forceSwitch true. At that point the pager already reports the new
    	// page, so without forcing, the guard would return and the actionbar highlight would lag
    	// behind the page.
    	m_actionbar.clickClassButton();
    }
    
    
    /** 点击录像列表/文字 列表事件绑定
     * @param forceSwitch
     */
    private void clickPlayerButton(boolean forceSwitch){
    	// 已在录像页且非强制切换时不处理
    	if(m_ClassOrPlayerListPager.getCurrentItem() == m_Val_PAGE_PLAYER && forceSwitch == false)
    		return;

    	// 切换到录像列表页
    	m_ClassOrPlayerListPager.setCurrentItem(m_Val_PAGE_PLAYER, true);
    	
    	// 刷新页面数据
    	VPWebLoginMgr mgr = VPWebLoginMgr.getInstance();
    	// The replay list is requested (with argument 1) only when the manager has flagged it as
    	// delayed, and only when the replay page is opened.
    	if(mgr.m_bReplayCourseDelayed)
    		mgr.requestReplayCourseListInfo(1);
    	
    	m_actionbar.clickPlayerButton();
    }
    

    
    /** 刷新 list页面 Adapter 以及数据
     */
    public void refreshListActivity(){
    	// 刷新 课堂列表
    	if(m_classListViewController != null)
    		m_classListViewController.refreshListActivity();
    	
    	// 刷新 录像列表
    	if(m_replayListViewController != null)
        	m_replayListViewController.refreshListActivity();
    }
    
    
    /**
     * onResume
     *  Activity 生命周期恢复
     */
    @Override
	protected void onResume() {
        super.onResume();
        
        VPLog.logI(" Start");
        
        // Controller resume is skipped when the screen is about to close for login or is switching
        // classrooms; both cases are handled further down.
        if(iMeetingApp.getInstance().m_bReturnToLoginView == false && iMeetingApp.getInstance().m_bSwitchingClassroom == false){
        	if (m_classListViewController != null){
            	m_classListViewController.onResume();
        	}
        }
        
        // 处理 intent 中的自定义参数
        loadIntent(getIntent());
        
        VPWebLoginMgr.getInstance().setReceiver(this);
        
        // 弹出提示
        Handler handle = new Handler();
        // After 500 ms, any stored exit reason is shown once. The reason is cleared to an empty
        // string before the dialog opens, so later resumes skip it. This runs even if the activity
        // finishes below.
        handle.postDelayed(new Runnable() {
            @Override
			public void run() {
            	if(!iMeetingApp.getInstance().m_strLastExitReason.isEmpty()) {
 	        		String title = iMeetingApp.getInstance().m_strLastExitReason;
 	        		iMeetingApp.getInstance().m_strLastExitReason = "";
 	        		iMeetingApp.getInstance().dialogBox(title); // 上次退出原因的通知
 	        	}
            }
        }, 500);
        
        // The flag is reset before finishing, so it does not close the list again on a later
        // resume.
        if(iMeetingApp.getInstance().m_bReturnToLoginView){
        	iMeetingApp.getInstance().m_bReturnToLoginView = false; // 重置
        	finish();
        }
        
        if(iMeetingApp.getInstance().m_bSwitchingClassroom){
        	iMeetingApp.getInstance().m_bSwitchingClassroom = false; // reset
        	// A meeting id of 0 means there is no big classroom to join, and nothing happens.
        	// Failure handling matches loadIntent: a third-party call marks itself invalid,
        	// otherwise a tip is shown.
        	int mid = ClassSwitchMgr.getInstance().getBigClassroomMeetingID();
        	if(mid != 0){
        		VPLog.logI(" ClassSwitch BigMeetingID=%d.", mid);
        		if(false == m_classListViewController.joinMeeting(mid))
        		{
        			if(VPWebLoginMgr.getInstance().m_b3rdAppCall){
        				VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = true;
        			}
        			else{
        				iMeetingApp.getInstance().showAppTips("课堂启动参数错误或该课堂不存在");
        			}
        		}
        	}
        }
        
        VPLog.logI(" Done");
    }

    
    @Override
	protected void onPause() {
        super.onPause();
        
        // The go-to action is cleared only when the activity is really closing, not on an ordinary
        // pause.
        if(isFinishing()==true){
              VPWebLoginMgr.getInstance().m_nGoToAction = 0;
        }
        
        if (m_classListViewController != null)
        	m_classListViewController.onPause();
    }

	
	//============================================================
	// Event 处理
	//============================================================
	
    //----------------------------------
    // Back 按钮(虚拟和实体)事件处理
    //----------------------------------
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {

				// Back does not close the list. It launches the home screen, which puts the app in
				// the background, and returns false without passing the key to the base class.
				Intent i = new Intent(Intent.ACTION_MAIN);
	            i.addCategory(Intent.CATEGORY_HOME);
	            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	            try{
	                startActivity(i);
	            }
	            catch(RuntimeException re)
	            {
	                // A failed home launch is only logged, and the key handling still returns
	                // false.
	                VPLog.logW("ForceExit() RuntimeException %s", re.toString());
	            }
				return false;
			}
			default:
				break;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	//----------------------------------
	// 其他按钮事件处理
	//----------------------------------
	
	/**
	 * onStop
	 *  Activity 不再可见时被调用
	 */
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	
	/**
	 * onNewIntent
	 *  Activity 收到intent后被调用，执行业务操作
	 * @param intent 系统传递的intent
	 */	
	@Override protected void onNewIntent(Intent intent){
		// The controller is notified first, then the new intent is parsed. getIntent() is not
		// replaced here, so onResume's loadIntent still reads the original intent.
		if (m_classListViewController != null)
			m_classListViewController.onNewIntent();
		loadIntent(intent);
		super.onNewIntent(intent);
	}
	
	
	/** loadIntent
	 *  载入 intent 的自定义参数
	 * @param intent
	 */
	private void loadIntent(Intent intent) 
	{	
		// 处理myMeetingId
	    int myMeetingId = intent.getIntExtra("MeetingID", 0);
	    if(myMeetingId != 0)
	    {
	    	VPLog.logI("MeetingID=%d.", myMeetingId);
	    	
	    	// The extra is zeroed after reading because loadIntent runs on every resume. For
	    	// example, MeetingID=1234 joins once, and the next resume reads 0 and skips the join.
	    	intent.putExtra("MeetingID", 0);
		    
		    if(myMeetingId != 0){
		    	if(false == m_classListViewController.joinMeeting(myMeetingId))
		    	{
		    		// When the join fails, a third-party launch only marks itself invalid and no
		    		// tip is shown; otherwise the user sees an error tip.
		    		if(VPWebLoginMgr.getInstance().m_b3rdAppCall){
		    			VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = true;
		    		}
		    		else{
		    			iMeetingApp.getInstance().showAppTips("课堂启动参数错误或该课堂不存在");
		    		}
		    	}
		    }
	    }
	    
	    // 处理webUserId
	    long webUserId = intent.getLongExtra("WebUserID", 0);
	    // 0 means the extra is absent. A nonzero value is not cleared, so each resume writes the
	    // same id to the manager again.
	    if(webUserId != 0)
	    {
	    	VPLog.logI("webUserID=%d.", webUserId);
	    	
	    	VPWebLoginMgr.getInstance().m_WebUserID = webUserId;
	    }
	}
	
	
	/**
	 * onDestroy
	 *  Activity 被销毁时调用
	 */
	@Override	protected void onDestroy() {
		// Only the class-list controller gets a destroy call; the replay controller has no cleanup
		// call here.
		super.onDestroy();
		
		// 控制中心内回收管理，销毁
		if (m_classListViewController != null)
			m_classListViewController.onDestroy();		
	}
	
	
	/** 及时刷新列表数据
	 */
	public void notifyDataSetChangedPost()
	{	
		// The refresh is posted to the UI thread, so callers on any thread can trigger it. Both
		// lists are refreshed inside the same runnable.
		this.runOnUiThread(new Runnable() {
            @Override   public void run() {
            	if (m_classListViewController != null)
                	m_classListViewController.onNotifyDataSetChanged();
            	if (m_replayListViewController != null)
                	m_replayListViewController.onNotifyDataSetChanged();
            }
        });
	}
	
	
	public void notifyADDownloadedPost()
	{	
		// Only forwards to VPADMgr, which was given this activity in onCreate.
		VPADMgr.getInstance().notifyADDownloadedPost();
	}
	
	
	/** showErrorView
	 * 在课堂列表和录像列表中显示错误提示
	 * @param strTip 错误提示信息
	 * @param typeEnum 提示类型
	 */
	public void showErrorView(String strTip, NoClassTipView.TypeEnum typeEnum) {
		// 控制中心输出错误提示
		if(this.m_classListViewController != null)
			this.m_classListViewController.showErrorView(strTip, typeEnum);
		// The same tip and type are shown on both pages, so the error is visible whichever page is
		// current.
		if(this.m_replayListViewController != null)
			this.m_replayListViewController.showErrorView(strTip, typeEnum);
	}
	
}

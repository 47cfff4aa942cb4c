/*
 * Shows the replay files of one course in a pull-to-refresh list and starts the matching player
 * when a row is tapped. The host calls initOnCreate and setCourseID, then calls
 * refreshListActivity to re-read the course's item maps from the VPWebLoginMgr singleton, bind
 * them to the inner adapter and wire the click and refresh listeners on first use. A tapped row's
 * map goes through playOneFile, which checks the allowed start time, file state and play state,
 * and may ask for confirmation. doPlayOneFile then picks the MP4/M3U8 player or the WRF player by
 * FileType. The adapter draws a course header, file rows and two footer kinds from the same maps,
 * keyed by Item_Type, and showErrorView swaps the list for a tip view whose retry reloads page 1.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pelbezo.common.KeyGen;
import pelbezo.common.NoClassTipView;
import pelbezo.common.PullToRefreshListView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VPMP4PlayerMainActivity;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerMainActivityHD;

public  class ReplayFileListViewController  {
	private View m_View = null;
	private Activity m_Context = null;
	
	private PullToRefreshListView m_ReplayFileListView;
	List<Map<String,Object>> m_ReplayFileAdapterList = null;
	private ReplayFileListAdapter m_specialAdapter = null;
	
	/**
	 * Holds the VPUtils.timeGetTime value of the last accepted row click. The item click listener
	 * drops any click that comes less than 1000 units after it.
	 */
	private int m_nReplayFileListViewClickTime =0; //防止两次重复触发事件, 0 : 空闲 , 非0 : 上次时间
	
	private NoClassTipView m_NoClassTipView = null;
	
	/**
	 * Stays empty until setCourseID is called. It is the key for getReplayFileDataList,
	 * requestReplayFileListInfo and createReplayFileParamMap, so it must be set before
	 * refreshListActivity or requestDataFromWeb.
	 */
	private String m_strCourseID = "";
	
	/**
	 * Must run before refreshListActivity and showErrorView, because both use m_View and
	 * m_NoClassTipView. The tip view's click runs the retry path.
	 */
	public void initOnCreate(View view, Activity context) {
		m_View = view;
		m_Context = context;	
		
		m_NoClassTipView = new NoClassTipView(context, R.id.fileNoneListView_Container);
		m_NoClassTipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRetryButtonClicked();				
			}
		});		
	}
	
	/**
	 * Calls resetRequest on the shared manager first and only then requests page 1 again, the same
	 * page that pull-to-refresh asks for.
	 */
	private void onRetryButtonClicked() {
		VPWebLoginMgr wc = VPWebLoginMgr.getInstance();
		wc.resetRequest();

		this.requestDataFromWeb(1);		
	}

	public void onResume() {  
		
    }  
	
	public void onPause() {  
		
   }  
	
	public void onDestroy()
	{
		
    }
	
	public void onNewIntent()
	{
		
	}
	
	public void setCourseID(String strCourseID) {
		m_strCourseID = strCourseID;
	}
	
	public ReplayFileListAdapter getAdapter() {
		return m_specialAdapter;
	}
	
	public void onNotifyDataSetChanged() {
		if( this.getAdapter() != null ) {
			this.getAdapter().onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Re-fetches the list object from the manager on every call, so the controller's list and the
	 * adapter's list are always the latest one the manager returned. The list view and the tip
	 * view are swapped back here, undoing showErrorView.
	 */
	public void refreshListActivity() {
		{			
			VPWebLoginMgr wc = VPWebLoginMgr.getInstance();
			if (wc != null ){
				m_ReplayFileAdapterList = wc.getReplayFileDataList(m_strCourseID);
		
				// On the first call the adapter does not exist yet and is created further down
				// with this list, so setDataListMap only matters on later calls.
				if (m_specialAdapter != null) {
					m_specialAdapter.setDataListMap(m_ReplayFileAdapterList);
				}
				PullToRefreshListView fileListView = (PullToRefreshListView) (m_View.findViewById(R.id.fileListView));
				fileListView.setVisibility(View.VISIBLE);
				m_NoClassTipView.hideTipWindow();
			}
			
		}

		// The listeners and the adapter are built only once, guarded by these null checks. Later
		// calls just rebind the data and notify.
		if( m_ReplayFileListView == null ) {
			m_ReplayFileListView = (PullToRefreshListView)(m_View.findViewById(R.id.fileListView));
			m_ReplayFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{		
					// For example, with the last accepted click at 5000 and a new click at 5600,
					// the gap of 600 is under 1000, so the click is ignored. A click at 6200 is
					// accepted and becomes the new stamp.
					if (m_nReplayFileListViewClickTime != 0)
					{
						if (VPUtils.timeGetTime() - m_nReplayFileListViewClickTime < 1000)
						{
							return;				
						}
					}
					
					m_nReplayFileListViewClickTime = VPUtils.timeGetTime();
									
					// The id comes from the adapter's getItemId, which returns the data position,
					// so it indexes the controller's current m_ReplayFileAdapterList directly.
					Map<String,Object> paramMapFinal = m_ReplayFileAdapterList.get((int) id);
					
					if( paramMapFinal != null ) {
						playOneFile(paramMapFinal);
					}
				}
			});
			
			// On TV devices the list takes focus, and a selection is set 100 ms later on the main
			// thread once the list has had a chance to lay out.
			if (VPUtils.isTVDevice())
			{
				m_ReplayFileListView.requestFocus();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() 
					{
						m_ReplayFileListView.setSelection(1);
					}
				}, 100); //0.1秒后执行Runnable中的run方法
			}
		}
			
		if( m_specialAdapter == null ) {		
			m_specialAdapter = new ReplayFileListAdapter(m_Context, m_ReplayFileAdapterList);
			m_ReplayFileListView.setAdapter(m_specialAdapter);
			
			m_ReplayFileListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					
					// The background task requests page 1 and then sleeps 4000 ms, so the pull
					// indicator stays for at least that long. onPostExecute runs on the UI thread,
					// refreshes the rows and closes the indicator.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... arg0) {
							try {
								requestDataFromWeb(1);
								Thread.sleep(4000);		
							} catch (Exception e) {
								e.printStackTrace();	
							}
							
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {							
							m_specialAdapter.onNotifyDataSetChanged();
							m_ReplayFileListView.onRefreshComplete();
						}
						
					}.execute();					
				}
			});
		}
		
		// Runs on every call, so the rows redraw even when the adapter already existed.
		m_specialAdapter.onNotifyDataSetChanged();
	}

	/**
	 * Returns true only when playback starts at once, which happens for FileState 2 with PlayState
	 * 2. A time-limited file only shows a dialog and still returns false, even if the user then
	 * confirms. Rows that are not NormalItem, and rows with no Item_Type, are rejected.
	 */
	protected boolean playOneFile(final Map<String,Object> paramMapFinal ) {		
		String strItemType = (String)paramMapFinal.get("Item_Type");
		if (strItemType == null) {
			return false;
		}
		
		if (strItemType.compareTo("NormalItem") != 0) {
			return false;
		}

		String strFileType = (String)paramMapFinal.get("FileType");
		String strFileState = (String)paramMapFinal.get("FileState");  //文件状态  0:待定义 1:待更新  2:可用  3:不可用
		String strPlayState = (String)paramMapFinal.get("PlayState");  //播放状态	1:限时内观看（N小时N分钟N秒）  2:重复观看（无时间限制）  3:已过期不可观看
		String strConfirmStartPlay = (String)paramMapFinal.get("ConfirmStartPlay");//确认提示
		
		//先检查AllowPlayTime
		String strAllowPlayTime = (String)paramMapFinal.get("AllowPlayTime");  //允许播放时间，时间戳（秒）
		// AllowPlayTime is in seconds and is multiplied by 1000 to get the milliseconds Date
		// needs. A value of 0 or one that fails to parse means no start-time limit. If the current
		// time is still before it, the tip shows the time as month-day hour:minute and playback is
		// refused.
		if (strAllowPlayTime != null) {
			long lAllowPlayTime = 0;
			try {
				lAllowPlayTime = Long.valueOf(strAllowPlayTime);
			} catch (NumberFormatException e) {
				lAllowPlayTime = 0;
			}
			if (lAllowPlayTime != 0) {
				
				Date tsAllowPlayTime = new Date((long)lAllowPlayTime*1000);
				Date tsNow =  new Date();
				if (tsNow.before(tsAllowPlayTime)) {

					String strShowTsAllowPlayTime = new SimpleDateFormat("M-d HH:mm").format(tsAllowPlayTime);
					
					String strTips = "抱歉，该视频需要"+strShowTsAllowPlayTime+"之后才能观看";					
					iMeetingApp.getInstance().showAppTips(strTips);
					
					return false;
				}

			}
		}
		
		
		// FileState and PlayState are read without null checks, so every NormalItem map must carry
		// both. State 1 does nothing and falls through to false, state 3 is refused, and only
		// state 2 goes on to the PlayState checks.
		if (strFileState.compareTo("1") == 0) {  //待更新
			
		}
		else if (strFileState.compareTo("3") == 0) {  //不可用
			return false;
		}
		else if (strFileState.compareTo("2") == 0) {  //可用
			if (strPlayState.compareTo("3") == 0) {  //已过期
				return false;
			}
			
			// A missing or empty ConfirmStartPlay is replaced by the default prompt. Only the OK
			// button leads to doPlayOneFile, and Cancel just closes the dialog.
			if (strPlayState.compareTo("1") == 0) {  //有时间限制的
				if (strConfirmStartPlay == null || strConfirmStartPlay.isEmpty()) {
					strConfirmStartPlay = "开始播放后即开始计算有效期";
				}
				
				iMeetingApp.getInstance().dialogBox(strConfirmStartPlay, "提示",
					    "立即观看",      // OK button title
					    new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {
					    	doPlayOneFile(paramMapFinal);
					    	}},
					    "取消",  // Cancel button title
					    new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {
					    	dialog.cancel();
					    	}},
					    null,
					    null);
				
			}
			else if (strPlayState.compareTo("2") == 0) {  //重复观看
				doPlayOneFile(paramMapFinal);
				return true;
			}
		}
		
		
		return false;
	}	
	
	/**
	 * Dispatches on FileType. A missing FileType returns early, and any value other than the two
	 * names handled here does nothing.
	 */
	protected void doPlayOneFile(final Map<String,Object> paramMapFinal) {
		
		String strFileType = (String)paramMapFinal.get("FileType");
		if (strFileType == null) {
			return ;
		}
		
		if (strFileType.compareTo("MP4orM3U8") == 0) {
			
			doPlayMP4orM3U8File(paramMapFinal);
		}
		else if (strFileType.compareTo("WRF") == 0) {
			
			doPlayWRFFile(paramMapFinal);
		}
		
	}
	
	/**
	 * Each URL is decoded separately. A failed decode is logged and leaves that path as an empty
	 * string, so one bad URL does not block the other.
	 */
	protected void doPlayMP4orM3U8File(final Map<String,Object> paramMapFinal)
	{
		String strFinalPathMP4 = null;
		String strFinalPathM3U8 = null;
		
		String strFileURLMP4 = (String)paramMapFinal.get("URLMP4");		
		String strFileURLM3U8 = (String)paramMapFinal.get("URLM3U8");		
			
		try {				
			strFinalPathMP4 = (new KeyGen("PELBEZO")).decodeStr(strFileURLMP4);
		} catch (Exception e) {					
			VPLog.logE("decode is failed");									
		}
		
		try {			
			strFinalPathM3U8 = (new KeyGen("PELBEZO")).decodeStr(strFileURLM3U8);
		} catch (Exception e) {					
			VPLog.logE("decode is failed");
		}
		
		if (strFinalPathMP4 == null) {
			strFinalPathMP4 = "";
		}
		
		if (strFinalPathM3U8 == null) {
			strFinalPathM3U8 = "";
		}
		
		// Playback goes ahead if at least one decoded path has 5 or more characters. For example,
		// an empty MP4 path with a 40-character M3U8 path still passes, and both paths are sent to
		// the player as they are.
		if( strFinalPathMP4.length() < 5 && strFinalPathM3U8.length() < 5 ) {
			String strTips = "抱歉，当前文件路径错误！";
			iMeetingApp.getInstance().showAppTips(strTips);	
			return ;
		}
		
		// Before the player activity starts, the app is marked as in a meeting and its work mode
		// is set to the MP4 player. doPlayWRFFile does the same with the WRF player mode.
		iMeetingApp.getInstance().setIsInMeeting(true);
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_MP4PLAYER);
				
		Intent intent = new Intent();
		intent.setClass(m_Context,VPMP4PlayerMainActivity.class);
		
		intent.putExtra("Title", (String)paramMapFinal.get("Title"));
		intent.putExtra("URLMP4", strFinalPathMP4);
		intent.putExtra("URLM3U8", strFinalPathM3U8);
		intent.putExtra("PlayingReportURL", (String)paramMapFinal.get("PlayingReportURL"));
		intent.putExtra("SeekTo", (String)paramMapFinal.get("SeekTo"));
		intent.putExtra("UsePlaySpeed", (String)paramMapFinal.get("UsePlaySpeed"));
		intent.putExtra("StartPlayTips", (String)paramMapFinal.get("StartPlayTips"));
		intent.putExtra("Verify", (String)paramMapFinal.get("Verify"));
		
		m_Context.startActivity(intent);
	}

	
	
	protected void doPlayWRFFile(final Map<String,Object> paramMapFinal) {
		// GlobalSetting is re-initialised, then the meeting name and the manager's replay
		// parameter map (built from the course id and Index_INI) are set. All of this happens
		// before startActivity.
		GlobalSetting.getInstance().myInit();
				
		iMeetingApp.getInstance().setIsInMeeting(true);
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
		
		String strTitle = (String)paramMapFinal.get("Title");
		String strIndexIni = (String)paramMapFinal.get("Index_INI");
		GlobalSetting.getInstance().m_strMeetingName = strTitle;
				
	    VPWebLoginMgr.getInstance().createReplayFileParamMap(m_strCourseID, strIndexIni);		
		
		Intent intent = new Intent();
		
		// Pad devices get the HD player activity and other devices get the normal one. Both use
		// the same fade transition.
		if( !VPUtils.isPadDevice() ) { 
			intent.setClass(m_Context, WrfPlayerMainActivity.class);
		}
		else {
			intent.setClass(m_Context, WrfPlayerMainActivityHD.class);
		}
		m_Context.startActivity(intent);		
		m_Context.overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);
	}

	/**
	 * Page 1 is the first page, used by retry and pull-to-refresh. LoadNextPage rows pass the page
	 * number taken from their Next_Page value.
	 */
	public  void requestDataFromWeb(int nPageNum) {
		VPWebLoginMgr wc = VPWebLoginMgr.getInstance();
		wc.requestReplayFileListInfo(m_strCourseID, nPageNum);
	}
	
	/**
	 * Does nothing until initOnCreate has created the tip view. Before the first
	 * refreshListActivity the list field is still null, so only the tip is shown.
	 */
	public void showErrorView(String szTip, NoClassTipView.TypeEnum emTipType) {
		if (m_NoClassTipView == null) {
			return;
		}
		
		if( m_ReplayFileListView != null ) {
			m_ReplayFileListView.setVisibility(View.GONE);	
		}
		
		m_NoClassTipView.setTipText(szTip, true);
		m_NoClassTipView.setTipType(emTipType);
		m_NoClassTipView.showTipWindow();
	}
	
	/**
	 * Binds the item maps to rows built from a single layout. That layout has three sections
	 * (course info, main file row, bottom text), and each row shows one of them according to
	 * Item_Type.
	 */
	public final class ReplayFileListAdapter extends BaseAdapter {   
		private  LayoutInflater	 m_listContainer;           //视图容器   
        /**
         * Holds the same list reference the controller passed in, not a copy, so both sides see
         * the same entries.
         */
        private List<Map<String, Object>> m_MapItems;  
        private Context m_context;
        
        /**
         * Holds the child views of one inflated row in the row's tag, so findViewById runs only
         * when a new row is inflated and not when a row is reused.
         */
        public final class ListItemView{                //自定义控件集合          
        	public RelativeLayout itemCourseInfoLayout;
        	public RelativeLayout itemMainLayout;
        	public RelativeLayout itemBottomLayout;

    		public RelativeLayout courseInfo_TipsLayout;
        	public TextView textTips;
        	public TextView textCourseTitle;
        	public TextView texttotalnum;
        	public TextView textsubject;
        	public TextView textteacher;
        	public RelativeLayout courseLearnInfoLayout;
        	public ImageView imgcourseLearnInfoProgressForeground;
        	public TextView textlearnInfo;
        	
        	public TextView textmainitemIndex;
        	public TextView textmainitemFileTitle;
        	public TextView textmainitemFileTime;
        	public ImageView imgmainitemRecentLearned;
        	public TextView textmainitemRemainTime;
        	public ImageView imgPlay;
        	public ImageView imgExpired;
        	public TextView textWaitupdate;
              	      	
        	public TextView textBottom;
        	
        	public RelativeLayout itemSplitLine; //分割线 
		}  
           
        public ReplayFileListAdapter (Context context, List<Map<String, Object>> dataSourceMap){   
            m_context = context;  
            m_listContainer = LayoutInflater.from(m_context); //创建视图容器并设置上下文  
            m_MapItems = dataSourceMap;     
        }  

        public void onNotifyDataSetChanged() {
        	super.notifyDataSetChanged();
        }
        
        public void setDataListMap(List<Map<String, Object>> dataSourceMap ) {
        	m_MapItems = dataSourceMap;	 
        	this.onNotifyDataSetChanged();
        }
        
        public List<Map<String, Object>> getDataListMap() {
        	return m_MapItems;	 
        }
        
        /**
         * Returning false makes the list view ask isEnabled for each position.
         */
        @Override
    	public boolean areAllItemsEnabled()
        {
            return false;
        }
 
        /**
         * Position 0 and the last position cannot be clicked. For example, with 12 items only
         * positions 1 through 10 respond.
         */
        @Override
    	public boolean isEnabled(int position)
        {
        	if (position == 0) {
        		return false;
        	}
        	
        	if (position == getCount() -1) {
        		return false;
        	}
            
            return true;
        }
        
        @Override
        public int getCount() {   
            return m_MapItems.size();
        }  
        
        @Override
        public Object getItem(int position) {   
            return m_MapItems.get(position);
        }  
        
        /**
         * The position doubles as the id, and the controller's click listener relies on this to
         * index its list.
         */
        @Override
        public long getItemId(int pos) {  
            return pos;   
        }  
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {  
        	View v = convertView;
        	
            ListItemView  tag = null;  
            if (v == null)  
            {
            	tag = new ListItemView();
            	v = m_listContainer.inflate(R.layout.replayfile_list_style, null);

                tag.itemCourseInfoLayout = (RelativeLayout)v.findViewById(R.id.item_CourseInfo_Layout);
                tag.itemMainLayout = (RelativeLayout)v.findViewById(R.id.item_Main_Layout);
                tag.itemBottomLayout = (RelativeLayout)v.findViewById(R.id.item_Bottom_Layout);

                
                tag.courseInfo_TipsLayout = (RelativeLayout)v.findViewById(R.id.CourseInfo_TipsLayout);
                
                tag.textTips =(TextView) v.findViewById(R.id.text_Tips);
            	tag.textCourseTitle = (TextView)v.findViewById(R.id.text_CourseTitle);
            	tag.texttotalnum = (TextView)v.findViewById(R.id.text_totalnum);
            	tag.textsubject = (TextView)v.findViewById(R.id.text_subject);
            	tag.textteacher= (TextView)v.findViewById(R.id.text_teacher);
            	
            	tag.courseLearnInfoLayout   = (RelativeLayout)v.findViewById(R.id.layout_learninfos); 
            	tag.imgcourseLearnInfoProgressForeground = (ImageView)v.findViewById(R.id.img_learn_progress_foreground);           	
            	tag.textlearnInfo = (TextView)v.findViewById(R.id.text_learn_info);            	
            	
            	tag.textmainitemIndex = (TextView)v.findViewById(R.id.text_mainitem_Index);
            	tag.textmainitemFileTitle = (TextView)v.findViewById(R.id.text_mainitem_FileTitle);
            	tag.textmainitemFileTime = (TextView)v.findViewById(R.id.text_mainitem_FileTime);
            	tag.textmainitemRemainTime = (TextView)v.findViewById(R.id.text_mainitem_RemainTime);
            	tag.imgmainitemRecentLearned = (ImageView)v.findViewById(R.id.img_mainitem_RecentLearned);            	
            	tag.imgPlay = (ImageView)v.findViewById(R.id.img_play);
            	tag.imgExpired = (ImageView)v.findViewById(R.id.img_expired);
            	tag.textWaitupdate = (TextView)v.findViewById(R.id.text_waitupdate);
            	
            	tag.itemSplitLine = (RelativeLayout)v.findViewById(R.id.item_SplitLine);
            	
            	tag.textBottom = (TextView)v.findViewById(R.id.text_Bottom);
            	
            	v.setTag(tag);
            }  
            else  
            {  
                tag = (ListItemView)v.getTag();  
            }   
                                   
      
            // Item_Type is read without a null check, so every map must contain it. A value
            // matching none of the four names leaves the recycled row as it was.
            Map<String,Object> pp = m_MapItems.get(position);
            
            String strItemType = (String)pp.get("Item_Type"); 
            
            
            if( strItemType.compareTo("CourseInfoItem") == 0 ) {
            	tag.itemCourseInfoLayout.setVisibility(View.VISIBLE);
            	tag.itemMainLayout.setVisibility(View.GONE);
            	tag.itemBottomLayout.setVisibility(View.GONE);
            	
            	tag.itemCourseInfoLayout.setFocusable(false);
            	
            	// On pad devices the header panel gets 25 dp of top and bottom padding, converted
            	// to pixels, while its left and right padding are kept.
            	if (VPUtils.isPadDevice()) {
            		View cip = tag.itemCourseInfoLayout.findViewById(R.id.CourseInfo_Panel);

            		int padding_left_old = cip.getPaddingLeft();
            		int padding_right_old = cip.getPaddingRight();
            		
            		int padding_top_new =(int)( VPUtils.dip2px(25));
            		int padding_bottom_new = (int)(VPUtils.dip2px(25));
            		
            		cip.setPadding(padding_left_old, padding_top_new, padding_right_old, padding_bottom_new);
            	}
            	
            	String strCourseName = (String)pp.get("CourseName");
            	String strTotalClassHour = (String)pp.get("TotalNum");
            	String strTotalFileCount = (String)pp.get("TotalNum2");
            	String strSubject = (String)pp.get("SubjectName");
            	String strTeacher = (String)pp.get("PresenterName");
            	String strTips = (String)pp.get("ExpiredTip2");
            	String strLearnedFileCount = (String)pp.get("LearnedTo");
            	
            	// The progress total prefers TotalNum2 and falls back to TotalNum when TotalNum2
            	// is missing or empty. The header text always shows TotalNum.
            	if (strTotalFileCount == null || strTotalFileCount.isEmpty()) {
            		strTotalFileCount = strTotalClassHour;
            	}
            	
            	tag.textCourseTitle.setText(strCourseName);
            	tag.texttotalnum.setText("共"+strTotalClassHour+"课时");
            	tag.textsubject.setText(strSubject);
            	tag.textteacher.setText(strTeacher);
            	
            	if (strTips != null && !strTips.isEmpty() ) {
            		tag.courseInfo_TipsLayout.setVisibility(View.VISIBLE);
            		tag.textTips.setText(strTips);
            	}
            	else {
            		tag.courseInfo_TipsLayout.setVisibility(View.GONE);
            	}
            	
            	// The learning-progress block appears only when LearnedTo is present and a total
            	// is available.
            	if (strLearnedFileCount == null || strLearnedFileCount.isEmpty() || strTotalFileCount == null) {
            		tag.courseLearnInfoLayout.setVisibility(View.GONE);
            	}
            	else {
            		tag.courseLearnInfoLayout.setVisibility(View.VISIBLE);
            		
            		int nLearnedFileCount = 0;
            		int nTotalFileCount = 0;
            		// If either number fails to parse, the total is set to 0, so the percentage
            		// stays 0. For example, LearnedTo "3" with a total of "12" gives 0.25 and the
            		// text "3/12".
            		try {
            			nLearnedFileCount = Integer.parseInt(strLearnedFileCount);  
            			nTotalFileCount = Integer.parseInt(strTotalFileCount);  
            		} 
            		catch (NumberFormatException e) {  
            			nTotalFileCount = 0;
            		}
            		
            		float fPercent = 0;
            		if (nTotalFileCount != 0) {
            			fPercent = (float)nLearnedFileCount/nTotalFileCount;
            			
            			// Clamps the fraction to the range 0 to 1. For example, 15 learned out of
            			// 12 shows a full bar while the text still reads "15/12".
            			if (fPercent < 0) {
            				fPercent = 0;
            			}
            			
            			if (fPercent > 1) {
            				fPercent = 1;
            			}
            		}
            		            		
            		String strPercentTips = String.format("%d/%d", nLearnedFileCount, nTotalFileCount);            		
            		tag.textlearnInfo.setText(strPercentTips);
            		
            		final float progressPercent = fPercent;
            		final ListItemView progressHolder = tag;
            		
            		// A right padding of 10000 squeezes the foreground image to nothing until its
            		// real width is known. The posted task then sets the right padding to width
            		// times (1 minus the fraction); for example, a width of 400 with 0.25 gives
            		// 300, leaving 100 px filled.
            		progressHolder.imgcourseLearnInfoProgressForeground.setPadding(0, 0, 10000, 0);
            		 		
            		final int startTick = VPUtils.getTickCount(); 
            		        		
        			// 创建一个Handler对象  
        			Handler handler = new Handler();  
        			 
        			// 调用Handler对象的postDelayed()方法执行任务  
        			handler.postDelayed(new Runnable() { 
        				@Override 
        				public void run()
        				{    
        					int nWidth = progressHolder.imgcourseLearnInfoProgressForeground.getMeasuredWidth();
        					if (nWidth != 0) {
            					int nPaddingRight =(int)( nWidth -nWidth*progressPercent);
            					
            					progressHolder.imgcourseLearnInfoProgressForeground.setPadding(0, 0, nPaddingRight, 0);
        					}
        					else { //还未完成显示
        		
        						// While the measured width is still 0, the task reposts itself
        						// every 100 ms for up to 2000 ticks after binding. If that runs
        						// out, the bar stays empty.
        						if (VPUtils.getTickCount() - startTick < 2*1000) {  //最多尝试2秒
        							// 间隔0.1秒重复运行自身
        							Handler handler = new Handler();
        							handler.postDelayed(this, 100);
        						}
        					}
        				}
        		    }, 10);  //延迟0.01秒启动			            	
            	}
            }       	
            else if( strItemType.compareTo("NoMorePage") == 0 ) {
            	// The NoMorePage footer shows only the bottom text and has no other effect.
            	tag.itemCourseInfoLayout.setVisibility(View.GONE);
            	tag.itemMainLayout.setVisibility(View.GONE);
            	tag.itemBottomLayout.setVisibility(View.VISIBLE);
            	
            	tag.textBottom.setVisibility(View.VISIBLE);
            	tag.textBottom.setText("没有更多了");
            }
            else if( strItemType.compareTo("LoadNextPage") == 0 ) {
            	tag.itemCourseInfoLayout.setVisibility(View.GONE);
            	tag.itemMainLayout.setVisibility(View.GONE);
            	tag.itemBottomLayout.setVisibility(View.VISIBLE);
            	
            	tag.textBottom.setVisibility(View.VISIBLE);
            	tag.textBottom.setText("正在加载下一页");
            	
            	// The next-page request is sent from getView, so it fires every time this footer
            	// row is bound. The Next_Page string is converted with VPUtils.atouid.
            	String strNextPage = (String)pp.get("Next_Page");
            		
            	int nDestPage = VPUtils.atouid(strNextPage);
            	
            	ReplayFileListViewController.this.requestDataFromWeb(nDestPage);
            }
            else if( strItemType.compareTo("NormalItem") == 0 ) {
            	tag.itemCourseInfoLayout.setVisibility(View.GONE);
            	tag.itemBottomLayout.setVisibility(View.GONE);
            	tag.itemMainLayout.setVisibility(View.VISIBLE);
            	
            	// On pad devices the right block's margin becomes 25 dp (50 times 0.5), converted
            	// to pixels.
            	if (VPUtils.isPadDevice()) {
            		View cip = tag.itemMainLayout.findViewById(R.id.mainitem_Right_Layout);

            		RelativeLayout.LayoutParams  para = (RelativeLayout.LayoutParams)cip.getLayoutParams();
            		int nNewMargin = 50;
            		nNewMargin = (int)(VPUtils.dip2px(nNewMargin*0.5f));
            		para.rightMargin = nNewMargin;		            		
            	}
            	
            	// The split line is hidden on the row at size minus 2, the one just above the last
            	// row. For example, with 12 items that is position 10.
            	if(position ==( m_MapItems.size()-2) ) {
            		tag.itemSplitLine.setVisibility (View.GONE);
            	}
            	else {
            		tag.itemSplitLine.setVisibility (View.VISIBLE);
            	}
            	
            	String strTitle = (String)pp.get("Title");
            	String strFileType = (String)pp.get("FileType");
            	String strFileState = (String)pp.get("FileState");  //文件状态  0:待定义 1:待更新  2:可用  3:不可用
            	String strPlayState = (String)pp.get("PlayState");  //播放状态	1:限时内观看（N小时N分钟N秒）  2:重复观看（无时间限制）  3:已过期不可观看
            	String strFileTime = (String)pp.get("FileTime");  //文件长度，单位秒
            	String strTitleIndex = (String)pp.get("Index_INI");
            	
            	String strRemainTime = (String)pp.get("ExpireRemainTime"); //剩余有效期
            	String strRecentLearned = (String)pp.get("RecentLearned"); //是否上次学到 （0:不是   1:是）
            	
            	// FileTime is in seconds and is multiplied by 1000 before formatting. When it
            	// converts to 0, the time text is left blank.
            	String strFormatTime = VPUtils.formatTime(VPUtils.atouid(strFileTime)*1000);
            	
            	if( VPUtils.atouid(strFileTime) == 0 ) {
            		strFormatTime = "";
            	}           
            	
            	if (strTitleIndex != null) {
            		tag.textmainitemIndex.setText(strTitleIndex);
            	}
            	else {
            		tag.textmainitemIndex.setText("");
            	}
            	
        		if( strTitle != null ) {
        			tag.textmainitemFileTitle.setText(strTitle);
        		} 
        		else {
        			tag.textmainitemFileTitle.setText("无标题");
        		}
        		
        		// The title is drawn in the lighter colour when the file is awaiting update,
        		// unavailable or expired, which matches the cases playOneFile refuses or ignores.
        		if( strFileState.compareTo("1") == 0 || strFileState.compareTo("3") == 0 || strPlayState.compareTo("3") == 0) {
        			tag.textmainitemFileTitle.setTextColor( iMeetingApp.getInstance().getColor( R.color.vp_color_text_l));
        		}
        		else {                   			 
        			tag.textmainitemFileTitle.setTextColor( iMeetingApp.getInstance().getColor( R.color.vp_color_text));
        		}
        		
        		if( strFormatTime != null ) {
        			tag.textmainitemFileTime.setText(strFormatTime);
        		}
        		else {
        			tag.textmainitemFileTime.setText("未知");
        		}
           	    
        		if( strRemainTime != null && !strRemainTime.isEmpty()) {
        			tag.textmainitemRemainTime.setText(strRemainTime);
        			tag.textmainitemRemainTime.setVisibility(View.VISIBLE);
        		}
        		else {
        			tag.textmainitemRemainTime.setText("");
        			tag.textmainitemRemainTime.setVisibility(View.GONE);
        		}
        		
	       		if( strRecentLearned != null && strRecentLearned.compareTo("1") == 0 ) {
	       			tag.imgmainitemRecentLearned.setVisibility(View.VISIBLE);	      			
	       		}
	       		else {
	       			tag.imgmainitemRecentLearned.setVisibility(View.GONE);
	       		}
	       		
	       		// The state marks work as follows. FileState 1 replaces the time with a no-video
	       		// note and shows the awaiting-update label. State 2 shows the expired icon for
	       		// PlayState 3 and the play icon for PlayState 1 or 2. State 3 shows a converting
	       		// label. Any other state hides all three marks.
	       		if (strFileState.compareTo("1") == 0) {  //待更新
	       			tag.textmainitemFileTime.setText("暂无视频");
	       			tag.imgPlay.setVisibility(View.GONE);
	    			tag.imgExpired.setVisibility(View.GONE);
	    			tag.textWaitupdate.setText("待更新");
	    			tag.textWaitupdate.setVisibility(View.VISIBLE);
	    		}
	    		else if (strFileState.compareTo("2") == 0) {  //可用
	    			if (strPlayState.compareTo("3") == 0) {  //已过期
	    				tag.imgPlay.setVisibility(View.GONE);
		    			tag.imgExpired.setVisibility(View.VISIBLE);
		    			tag.textWaitupdate.setVisibility(View.GONE);
	    			}
	    			else if(strPlayState.compareTo("1") == 0 || strPlayState.compareTo("2") == 0 ) {
	    				tag.imgPlay.setVisibility(View.VISIBLE);
		    			tag.imgExpired.setVisibility(View.GONE);
		    			tag.textWaitupdate.setVisibility(View.GONE);
	    			}
	    		}
	    		else if (strFileState.compareTo("3") == 0) {  //不可用
	    			tag.imgPlay.setVisibility(View.GONE);
	    			tag.imgExpired.setVisibility(View.GONE);
	    			tag.textWaitupdate.setText("转换中");
	    			tag.textWaitupdate.setVisibility(View.VISIBLE);
	    		}
	    		else {                                       //待定义
	       			tag.imgPlay.setVisibility(View.GONE);
	       			tag.imgExpired.setVisibility(View.GONE);
	       			tag.textWaitupdate.setVisibility(View.GONE);
	       		}         	
            }       	
            return v;  
        }  
    }

}

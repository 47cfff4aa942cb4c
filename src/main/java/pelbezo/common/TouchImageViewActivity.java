/*
 * Shows a swipeable full-screen gallery of chat images and lets the user save the one they opened
 * into a device image folder. onCreate reads the tapped file path and the full path list from the
 * launching Intent, builds a ViewPager over that list starting at the tapped image, then sets up
 * an option panel with save and cancel rows, docked at the bottom on phones and centered on pads.
 * Touch callbacks from each TouchImageView drive the rest: a single tap exits, a long press
 * animates the panel in, and choosing save checks storage permission before copying the source
 * file under a timestamped name. The m_bTouchPic flag is shared by exit, show and hide so that
 * taps arriving while the panel animates are dropped. updateImage lets outside code force one page
 * to be rebuilt.
 */
package pelbezo.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class TouchImageViewActivity extends BaseActivity implements
TouchImageView.OnImageTouchListener {
	private final String PANEL_SAVEPIC = "保存图片";
    private final String PANEL_CANCEL = "取消";
    /**
     * Converted from dp to pixels and used as the distance the phone slide animations travel.
     */
    private final int PANEL_HEIGHT = 105; //底部提示面板的高度
    /**
     * Phone slide duration in ms; it also sets when the hidden panel becomes GONE, and four times
     * it is how long touches stay blocked after hiding.
     */
    private final int ANIM_RUNTIME = 250;
    private final int ANIM_RUNTIME_PAD = 200;
    /**
     * Saved copies are named this prefix plus a timestamp plus the source extension.
     */
    private final String PIC_FILE_PREFIX = "chatexport_";
    
    private RelativeLayout m_PromptParent = null;
    private LinearLayout m_PromptView = null;//弹出底部面板父视图
    /**
     * Gate for exit and panel toggles: false while a panel animation runs, so single taps and long
     * presses made then are ignored unless the caller passes directExit true.
     */
    private boolean m_bTouchPic = true;

    private TranslateAnimation m_AnimUpMove = null; //提示面板上移动画
    private TranslateAnimation m_AnimDownMove = null;//提示面板下移动画
    private ScaleAnimation m_AnimEnlarge = null;//提示面板Pad放大动画
    private ScaleAnimation m_AnimNarrow = null;//提示面板Pad缩小动画

    //底部提示面板
    private RoundCornerListView m_PromptPanel = null;
    private PromptPanelAdapter m_PromptAdapter = null;
    /**
     * Each row is a map with the single key optiontitle; the same list instance is handed to
     * m_PromptAdapter, so rows added here show up after a notify.
     */
    private List<Map<String, String>> m_PromptPanelDataList = new ArrayList<Map<String, String>>();
    
    private String m_strSrcFilePath = null;//要保存的源文件路径
    private String m_strDstFilePath = null;//保存的目标文件path
	/**
	 * Fetched lazily on the first save and kept for later saves; it is joined to the file name
	 * with no separator added.
	 */
	private String m_strDstFileDir = null;
	
	private ViewPager m_ViewPager;
	/**
	 * Replaced in onCreate by the ImageList extra, which can be null; initView then returns early
	 * and no pager adapter is set.
	 */
	private ArrayList<String> m_ImagePathList = new ArrayList<String>();
	private ViewPagerAdapter m_ViewPagerAdapter;
	
	private List<TouchImageView> m_ImageViewList = new ArrayList<TouchImageView>();
	
	@Override
	public void onSingleTouch() {
		// A single tap on the image closes the viewer unless a panel animation is in progress.
		doExit(false);
	}

	@Override
	public void onDoubleTap() {
		
	}
	
	@Override
	public void onLongTouch() {
		// A long press opens the save/cancel panel; it is ignored while an earlier panel animation
		// is still running.
		showPromptParentView(false);
	}

	@Override
	public void onScaleBegin() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VPLog.logI(" Start");
		
		setContentView(R.layout.img_view);

		// Registers this activity with the chat manager singleton.
		ChatMgr.getInstance().setAct(this);
		
		Intent intent = getIntent();
		// FilePath picks the starting page and is also the file that savePic copies.
		m_strSrcFilePath = intent.getStringExtra("FilePath");
		m_ImagePathList = intent.getStringArrayListExtra("ImageList");

		initView();
		initPrompt();
	}

	/**
	 * 初始化聊天图片浏览页面
	 */
	private void initView() {
		if (m_ImagePathList == null) {
			return;
		}

		//查看此图在页面中的位置
		int viewPosition = 0;
		// Case-insensitive full-path match; if nothing matches the pager opens on page 0. Example:
		// list [a.jpg, b.jpg, c.jpg] with FilePath B.JPG opens on index 1.
		for (int i = 0; i<m_ImagePathList.size(); i++) {
			String str = m_ImagePathList.get(i);
			if (str.equalsIgnoreCase(m_strSrcFilePath)) {
				viewPosition = i;
				break;
			}
		}
		
		m_ViewPager = (ViewPager) findViewById(R.id.viewpager);
		m_ViewPagerAdapter = new ViewPagerAdapter(m_ImagePathList);
		m_ViewPager.setAdapter(m_ViewPagerAdapter);
		m_ViewPager.setCurrentItem(viewPosition);
		// Leaves a 20 dp gap between neighbouring pages while swiping.
		float wd = VPUtils.dip2px(20);
		m_ViewPager.setPageMargin((int)wd);
		
		m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//缩放图像
				if (m_ViewPagerAdapter != null) {
					// getCurrentView returns the view last passed to setPrimaryItem, so ScaleImage
					// is applied again to whichever page becomes selected.
					View view = m_ViewPagerAdapter.getCurrentView();
					TouchImageView imgView = (TouchImageView)view.findViewById(R.id.imgview);
					imgView.ScaleImage();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	/**
	 * 初始化底部提示面板
	 */
	private void initPrompt() {
        m_PromptParent = (RelativeLayout)findViewById(R.id.promptViewParent);
        m_PromptView = (LinearLayout)findViewById(R.id.promptView);
        
        // Keeps the list adapter from being created a second time if initPrompt runs again.
        if (m_PromptPanel == null) {
            m_PromptPanel = (RoundCornerListView)findViewById(R.id.promptpanel);
            m_PromptAdapter = new PromptPanelAdapter(this, m_PromptPanelDataList);
            m_PromptPanel.setAdapter(m_PromptAdapter);
        }
        
        // Pads get rounded corners on both the container and the list; phones get square corners.
        if(VPUtils.isPadDevice()){
            m_PromptView.setBackgroundResource(R.drawable.list_corner_round);
            m_PromptPanel.setBackgroundResource(R.drawable.list_corner_round);
            m_PromptPanel.setRoundCorner(true);
        }else{
            m_PromptPanel.setRoundCorner(false);
        }

    	// Order matters: rows are filled first, the animations must exist before show or hide can
    	// run, and layout rules are set before the panel is first displayed.
    	initPromptData();
        initPromptAnim();
        adjustPromptViewPos();
        setPromptListener();
    }
	
    private void initPromptData() {
        Map<String, String> mapPrompt = new HashMap<String, String>();
        mapPrompt.put("optiontitle", PANEL_SAVEPIC);
        m_PromptPanelDataList.add(mapPrompt);

        mapPrompt = new HashMap<String, String>();
        mapPrompt.put("optiontitle", PANEL_CANCEL);
        m_PromptPanelDataList.add(mapPrompt);

        // Calling initPromptData more than once would append the two rows again.
        if (m_PromptAdapter != null)
            m_PromptAdapter.onNotifyDataSetChanged();
    }
	
    private void initPromptAnim() {
        if(VPUtils.isPadDevice()){
            // Pad: the panel grows from 70% to full size around its own center over
            // ANIM_RUNTIME_PAD ms; m_AnimNarrow runs the same scale in reverse.
            m_AnimEnlarge = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            m_AnimEnlarge.setDuration(ANIM_RUNTIME_PAD);

            m_AnimNarrow = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            m_AnimNarrow.setDuration(ANIM_RUNTIME_PAD);
        }else{
            // Phone: the panel slides up from one panel height below its place, and m_AnimDownMove
            // slides it back down by the same distance.
            int height = (int)VPUtils.dip2px(PANEL_HEIGHT);
            m_AnimUpMove = new TranslateAnimation(0, 0, height, 0);
            m_AnimUpMove.setDuration(ANIM_RUNTIME);

            m_AnimDownMove = new TranslateAnimation(0, 0, 0, height);
            m_AnimDownMove.setDuration(ANIM_RUNTIME);	
        }
    }
	
	@Override
	protected void onResume() {
		
		// Read before super.onResume so it reflects whether this activity was already the app's
		// current one before BaseActivity's resume logic runs.
		boolean bActivityTopMost = false;
		iMeetingApp meetingApp = iMeetingApp.getInstance();
		if(meetingApp.m_pCurrentActivity == this)
			bActivityTopMost = true;
		
		super.onResume();
		
		VPLog.logI(" Resume");
		
		//屏幕方向与主页面保持一致
		if (meetingApp.getMainActivity() != null) {
			// Copies the main activity's requested orientation, touching it only when it differs.
			int desOri = meetingApp.getMainActivity().getRequestedOrientation();
			if (this.getRequestedOrientation() != desOri)
				this.setRequestedOrientation(desOri);
		}
		
		//播放器模式下进入此页面，将暂停前状态设为暂停
		if (meetingApp.isWrfPlayerMode() && bActivityTopMost) {
			// Applied only in player mode and only when this activity was already current at
			// resume time.
			WrfPlayerCtrlMgr.getInstance().setStatusBeforePause(WrfPlayerCtrlMgr.PLAY_STATUS.PS_PAUSE);
		}
		
		// Posted so viewImage runs after onResume returns, with the FilePath extra read again from
		// the Intent.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Intent intent = getIntent();
				String pic = intent.getStringExtra("FilePath");
				viewImage(pic);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		VPLog.logI(" Pause");
	}
	
	/**
	 * 退出本页面
	 */
	public void doExit(boolean directExit){
		// With m_bTouchPic false the exit is skipped unless directExit forces it, as the Back key
		// does.
		if(!m_bTouchPic && directExit == false)
			return;
		finish();
		overridePendingTransition(R.anim.vp_fade_in,    
				R.anim.vp_fade_out); 
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always exits, bypassing the animation gate; the key event is still passed on to
			// the superclass.
			doExit(true);
		}
		
		return super.onKeyDown(keyCode, event);
    }
	
	public void viewImage(String file) {
	}
	
	/**
	 * 更新所显示图片
	 */
	public void updateImage(String file) {
		int viewPosition = 0;
		// Matches on the bare file name after the last slash, unlike initView which compares full
		// paths; a path without a slash gives an empty name, and with no match page 0 is the one
		// refreshed.
		for (int i = 0; i<m_ImagePathList.size(); i++) {
			String str = m_ImagePathList.get(i);
			int index = str.lastIndexOf("/");
			String fname = "";
			if (index != -1)
				fname = str.substring(index + 1);
			if (fname.equalsIgnoreCase(file)) {
				viewPosition = i;
				break;
			}
		}
		
		//只更新需要更新的图片
		if (m_ViewPagerAdapter != null) {
			// On notify the pager asks getItemPosition for each live page; only the one reported
			// as POSITION_NONE is destroyed and instantiated again, which reloads its bitmap.
			m_ViewPagerAdapter.setNeedUpdatePosition(viewPosition);
			m_ViewPagerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 聊天内容里发送的图片 ，在浏览页面点击列表中保存图片，直接将文件拷贝到相册目录下面
	 */
	public void savePic() {
		// On Android M or later the permission request runs first and saving continues in its
		// callback; request code 123 is passed through but not inspected.
		if (PermissionUtil.isAndroidMOrLater()) {
			PermissionUtil.requestOnePermission(this, 123, "VP.permission.STORAGE", "", new PermissionUtil.PermissionCallBack() {
				@Override
				public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
					afterPermissionCheck(requestCode, permissions, grantResults);
				}
			});
		}else{
			// Older platforms skip the request and go straight to the storage check with empty
			// arguments.
			afterPermissionCheck(0, null, null);
		}
	}

	private void afterPermissionCheck(int requestCode, String[] permissions, int[] grantResults) {
		// Checked after the request too, so a denied permission ends here with a dialog instead of
		// a copy attempt.
		if (!PermissionUtil.checkRealSDStoragePermission()) {
			iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便保存图片。");
			return;
		}

		if (m_strDstFileDir == null) {
			m_strDstFileDir = VPUtils.getImageSaveDir();
		}

		if (m_strDstFileDir == null) {
			iMeetingApp.getInstance().showAppTips("图片保存失败");
			return;
		}

		// Only the source extension survives: pic.png is copied as chatexport_ followed by the
		// 14-digit yyyyMMddHHmmss time and .png.
		File file = new File(m_strSrcFilePath.trim());
		String fileName = file.getName();
		fileName = createFileName(fileName);
		m_strDstFilePath = m_strDstFileDir + fileName;

		File Dstfile = new File(m_strDstFilePath.trim());
		boolean bRet = VPUtils.copyfile(file, Dstfile, true);
		if(bRet){
			VPUtils.noticeAlbums(TouchImageViewActivity.this, Dstfile);
			// The result tip is posted 100 ms later; when saving was started from the panel, the
			// hide animation has already begun by then.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					iMeetingApp.getInstance().showAppTips("图片已保存至" + m_strDstFileDir+" 文件夹");
				}
			}, 100);
		}else
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					iMeetingApp.getInstance().showAppTips("图片保存失败");
				}
			}, 100);
	}
	
    /**
     * 为保存的本地图片格式化新名字
     */
    private String createFileName(String fname){
    	// The extension is the text after the last dot, so a.b.jpg keeps .jpg, while a name with
    	// no dot becomes the whole name, so photo turns into chatexport_<time>.photo.
    	String[] sTempString = fname.split("[.]");
        String strTail = sTempString[sTempString.length - 1];
        strTail = "." + strTail;

        Date date=new Date();
        SimpleDateFormat  formatter=new  SimpleDateFormat("yyyyMMddHHmmss");
        String  sDate=formatter.format(date);
        String strFileName = PIC_FILE_PREFIX + sDate + strTail;

        return strFileName;
    }
    
    /**
     * 隐藏底部提示面板
     */
    private void hidePromptParentView(boolean directExit){
        // Same gate as doExit; item clicks pass true so the panel hides even if its show animation
        // is still running.
        if(!m_bTouchPic && directExit == false)
            return;

        // Touches stay blocked for ANIM_RUNTIME*4 = 1000 ms, well after the panel goes GONE at 250
        // ms on phones or 200 ms on pads.
        m_bTouchPic = false;
        
        if(VPUtils.isPadDevice()){
            m_PromptView.clearAnimation();
            m_PromptView.startAnimation(m_AnimNarrow);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The parent is hidden only after the animation time so the shrink or slide
                    // stays visible while it plays.
                    m_PromptParent.setVisibility(View.GONE);

                }
            }, ANIM_RUNTIME_PAD);
        }else{
            m_PromptView.clearAnimation();
            m_PromptView.startAnimation(m_AnimDownMove);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_PromptParent.setVisibility(View.GONE);

                }
            }, ANIM_RUNTIME);	
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	m_bTouchPic = true;
            }
        }, ANIM_RUNTIME*4);	
    }
    
    /**
     * 显示底部提示面板
     */
    private void showPromptParentView(boolean directExit) {
        if(!m_bTouchPic && directExit == false)
            return;

        // The parent is made visible before the animation starts; the gate reopens after 200 ms on
        // pads or 250 ms on phones.
        m_bTouchPic = false;
        m_PromptParent.setVisibility(View.VISIBLE);

        if(VPUtils.isPadDevice()){
            m_PromptView.clearAnimation();
            m_PromptView.startAnimation(m_AnimEnlarge);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_bTouchPic= true;

                }
            }, ANIM_RUNTIME_PAD);
        }else{
            m_PromptView.clearAnimation();
            m_PromptView.startAnimation(m_AnimUpMove);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_bTouchPic= true;

                }
            }, ANIM_RUNTIME);
        }
    }
    
    private void adjustPromptViewPos(){
        // Edits the existing layout params in place: pads center a 500 dp wide panel, phones dock
        // it to the parent's bottom edge.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)m_PromptView.getLayoutParams();
        if(VPUtils.isPadDevice()){
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl.width = (int)VPUtils.dip2px(500); 
        }else{
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }
    
    private void setPromptListener(){	
        m_PromptParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Hides the panel on finger lift over the parent area; returning true consumes the
                // whole gesture.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    hidePromptParentView(false);
                }
                return true;
            }
        });

        m_PromptPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the row in the shared list by position; any choice, cancel included,
                // then hides the panel with the gate bypassed.
                String optionTitle = m_PromptPanelDataList.get(position).get("optiontitle");
                if(optionTitle == null)
                    return;
                if(optionTitle.equalsIgnoreCase(PANEL_SAVEPIC)){
                    savePic();
                }
                hidePromptParentView(true);
            }
        });
    }
    
    /**
     * Reads the same list instance the activity fills, so its row count follows that list after
     * each notify.
     */
    class PromptPanelAdapter extends BaseAdapter {
        private LayoutInflater m_listContainer = null;
        private List<Map<String, String>> m_MapItems = null;
        private Context m_context = null;

        public PromptPanelAdapter(Context c, List<Map<String, String>> MapItems)
        {
            m_context = c;
            m_listContainer = LayoutInflater.from(c);
            m_MapItems = MapItems;
        }

        public int getCount() {return m_MapItems.size();}
        public Object getItem(int arg0) {return m_MapItems.get(arg0);}
        public long getItemId(int arg0) {return arg0;}

        /**
         * View holder stored as each row's tag so recycled rows skip findViewById.
         */
        public final class ListItemView {
            private TextView optionTitle = null;
            private LinearLayout nextBlank = null;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView listItemView = null;
            // New rows are inflated against m_PromptPanel without attaching, so the row layout's
            // own params are kept; recycled rows reuse the holder from their tag.
            if (convertView == null)
            {
                listItemView = new ListItemView();
                View view = null;
                if(m_PromptPanel != null)
                    view = m_listContainer.inflate(R.layout.promptpanel_item, m_PromptPanel,  false);
                else
                    view = m_listContainer.inflate(R.layout.promptpanel_item, null);
                listItemView.optionTitle = (TextView)view.findViewById(R.id.optionTitle);
                listItemView.nextBlank = (LinearLayout)view.findViewById(R.id.next_blank);

                view.setTag(listItemView);
                convertView = view;
            }else{
                listItemView = (ListItemView)convertView.getTag();
            }

            String optionTitle = m_MapItems.get(position).get("optiontitle");

            listItemView.optionTitle.setText(optionTitle);
            // On pads each row is 55 dp tall, set by editing the title's params in place.
            if(VPUtils.isPadDevice()){
                int height = (int)VPUtils.dip2px(55);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listItemView.optionTitle.getLayoutParams();
                params.height = height;
            }

            // Every row except the last shows a separator, on pads a 1 px light grey line; with
            // the two rows here only row 0 has one.
            if(position != m_MapItems.size() - 1){
                listItemView.nextBlank.setVisibility(View.VISIBLE);
                if(VPUtils.isPadDevice()){
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)listItemView.nextBlank.getLayoutParams();
                    params.height = 1;
                    listItemView.nextBlank.setBackgroundColor(Color.rgb(205, 205, 205));
                }
            }else{
                listItemView.nextBlank.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Thin wrapper the activity calls after changing the row list.
         */
        public void onNotifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }
    }
    
	/**
	 * Builds one page per path; a page whose bitmap cannot be loaded shows a loading or error icon
	 * and may start a network fetch, and updateImage can later force that page to be rebuilt.
	 */
	class ViewPagerAdapter extends PagerAdapter {
		// 图片路径列表
		private List<String> m_imagePathList;
		/**
		 * Page index that getItemPosition reports as changed; it starts at 0, so page 0 is the one
		 * rebuilt on any notify before setNeedUpdatePosition is called.
		 */
		private int m_needUpdatePosition = 0;
		private View m_currentView;

		public ViewPagerAdapter(List<String> imagePathList) {
			m_imagePathList = imagePathList;

		}

		@Override
		public int getCount() {
			return m_imagePathList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is identified by the root view that instantiateItem returns.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			View view = getLayoutInflater().inflate(R.layout.imgpagerview,
					null, false);

			final TouchImageView imgView = (TouchImageView) view
					.findViewById(R.id.imgview);
			ImageView errImg = (ImageView)view.findViewById(R.id.error_img);
			
			//图片路径
			String imagePath = m_imagePathList.get(position);
			// The position tag lets getItemPosition tell which page a view belongs to.
			view.setTag(position);
			// Loaded afresh each time the page is instantiated; a null result takes the
			// placeholder branch.
			Bitmap bm = VPUtils.loadImg(imagePath);
			
			if (bm != null) {
				imgView.setImageBitmap(bm);
				imgView.ScaleImage();
				imgView.setOnImageTouchListener(TouchImageViewActivity.this);
				errImg.setVisibility(View.GONE);
				imgView.setVisibility(View.VISIBLE);
			}else{
				String fname = "";
				// The name after the last slash is the key for the failed-download check and for
				// the fetch request.
				int index = imagePath.lastIndexOf("/");
				if (index != -1) {
					fname = imagePath.substring(index + 1);
				}
				
				//在记录下载失败列表中，说明已经尝试下载未成功，直接显示错误图标，不进行尝试下载
				if (ChatMgr.getInstance().checkExistsDownloadFailedImgs(fname)) {
					errImg.setImageResource(R.drawable.img_message_view_error);
				}else {
					// Otherwise shows the loading icon and asks the WebDAV manager for this name,
					// passing the page index along.
					errImg.setImageResource(R.drawable.img_message_view_loading);
					WebDAVServerMgr.getInstance().getChatImgFromNet(fname, position, false);
				}
				
				//使其支持点击退出
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Placeholder pages have no image touch listener, so a tap here closes the
						// viewer directly without the m_bTouchPic gate.
						finish();
						overridePendingTransition(R.anim.vp_fade_in,    
								R.anim.vp_fade_out); 
					}
				});
				
				imgView.setVisibility(View.GONE);
				errImg.setVisibility(View.VISIBLE);
			}
			container.addView(view);

			return view;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are whole inflated views, so removing the object removes the page.
			container.removeView((View) object);

		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// Records the page the pager currently treats as primary, which onPageSelected reads
			// back.
			m_currentView = (View) object;
			super.setPrimaryItem(container, position, object);
		}

		public View getCurrentView() {
			return m_currentView;
		}
		
		@Override
		public int getItemPosition(Object object) {
			View view = (View)object;
			// The tag set in instantiateItem; comparing it with m_needUpdatePosition decides which
			// single page is rebuilt.
			int position = (Integer) view.getTag();
			//将位置数与本适配器维护的成员变量比较，如果相同，则进行界面刷新
			if (m_needUpdatePosition == position) {
				return POSITION_NONE;
			} else
				return POSITION_UNCHANGED;
		}

		public void setNeedUpdatePosition(int needUpdatePosition) {
			m_needUpdatePosition = needUpdatePosition;
		}
	}

}

/*
 * Lets the user browse external storage and pick a Word, PowerPoint, PDF or image file to hand to
 * OpenLocalFileMgr. initOnCreate must be called first: it wires the close, back and H5 toggle
 * buttons, reads the theme's close animations, builds the adapter and runs a storage permission
 * check that lists the storage root once read access is granted. updateCurrentDirectory is the
 * single place that rebuilds fileItemList, records the directory in markFile and refreshes both
 * the title bar and the adapter. Tapping a directory descends into it, the back button returns to
 * markFile's parent, and tapping a file sends its absolute path and then leaves through doExit.
 */
package pelbezo.imeeting.viewcontroller;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.OpenLocalFileMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class DocOpenLocalFileController {

	public static final int HANDLE_JSONOBJECT = 1;

	/**
	 * Backing list for FileAdapter and refreshData, which index it directly by position, so every
	 * change must be followed by notifyDataSetChanged.
	 */
	private List<FileItem> fileItemList = new ArrayList<FileItem>();
	private View m_View = null;
	private FileAdapter fileAdapter;
	/**
	 * Directory currently listed; back navigation goes to its parent. Stays null until the first
	 * updateCurrentDirectory call.
	 */
	private File markFile;
	/**
	 * True whenever the listed directory's path differs from the storage root; drives back button
	 * visibility and the title margin.
	 */
	private boolean m_hasBackFile = false;
	/**
	 * Tick of the last accepted item click; 0 means none yet, so the first click always passes.
	 */
	private int m_lastListViewItemClickTick = 0;
	private FrameLayout m_checkButtonLayout = null;
	
	/**
	 * Theme close animation resource ids filled by initAnim (0 if the style lacks them), used by
	 * doExit when finishing the activity.
	 */
	protected int m_activityCloseEnterAnimation;
	protected int m_activityCloseExitAnimation;

	private ListView m_listviewlayout;
	private Context m_context = null;
	
	public DocOpenLocalFileController(Context context) {
		m_context = context;
	}

	/**
	 * Every view lookup uses m_View, so this must run before any other method.
	 */
	public void initOnCreate(View v) {
		m_View = v;
		initForPad();
	}

	/**
	 * Two-step lookup: resolves the theme's windowAnimationStyle to a style id, then reads the
	 * close enter and exit animations from that style; each TypedArray is recycled before the
	 * variable is reused.
	 */
	private void initAnim() {
		TypedArray a = m_context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
		int windowAnimationStyleResId = a.getResourceId(0, 0);
		a.recycle();
		a = m_context.getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
		m_activityCloseEnterAnimation = a.getResourceId(0, 0);
		m_activityCloseExitAnimation = a.getResourceId(1, 0);
		a.recycle();
	}
	
	/**
	 * The adapter is set before the permission check because listing a directory calls
	 * fileAdapter.notifyDataSetChanged. On Android M and later the real permission state is turned
	 * into callback-shaped results, 0 for granted and -1 for denied, so afterPermissionCheck
	 * handles both branches alike.
	 */
	private void initview() {
		fileAdapter = new FileAdapter(m_context);
		m_listviewlayout = (ListView) m_View.findViewById(R.id.doclocalfile_list);
		m_listviewlayout.setAdapter(fileAdapter);
		if (PermissionUtil.isAndroidMOrLater()) {
			boolean permissionGranted = PermissionUtil.checkRealSDStoragePermission();			
			String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, 
					Manifest.permission.WRITE_EXTERNAL_STORAGE};
			int[] grantResults = permissionGranted ? new int[]{0, 0} : new int[]{-1, -1};
			afterPermissionCheck(123, permissions, grantResults);
		} else
		{
			// Storage permission is granted at install time here; empty arrays count as granted.
			afterPermissionCheck(0, new String[0], new int[0]);
		}
		onItemClickListener();
	}
	
	/**
	 * Pairs permissions[i] with grantResults[i], so both arrays must have equal length; the
	 * storage root is listed only when the read entry is granted. Whatever the result, a check one
	 * second later shows a dialog asking for storage permission if access is still missing.
	 */
	private void afterPermissionCheck(int requestCode, String[] permissions, int[] grantResults) {
		if (permissions != null && grantResults != null) {
			boolean readSDPermissionGranted = false;
			for (int i=0; i<permissions.length; i++) {
				String permission = permissions[i];
				int grantResult = grantResults[i];
				if (permission != null && 
					permission.compareToIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) == 0 &&
					grantResult == PackageManager.PERMISSION_GRANTED) {
					readSDPermissionGranted = true;
				}
			}
			
			// An empty array has no entry to match, so it is treated as granted.
			if (permissions.length == 0)
				readSDPermissionGranted = true;
			if (readSDPermissionGranted)
				updateCurrentDirectory(Environment.getExternalStorageDirectory());
		}
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!PermissionUtil.checkRealSDStoragePermission()) {
					iMeetingApp.getInstance().dialogBox("请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。");
				}
			}
		}, 1000);
	}

	/**
	 * Buttons and the title bar are set up first; initview runs last because it fills the list
	 * and, through updateCurrentDirectory, redraws the title bar.
	 */
	private void initForPad()
	{
		ImageView btnExit = (ImageView)m_View.findViewById(R.id.openlocalfile_closebtn);
		btnExit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doExit();
			}
		});
		
		ImageView btnBack = (ImageView)m_View.findViewById(R.id.openlocalfile_backbtn);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// At the storage root this button is invisible, so the parent is only taken from a
				// subdirectory.
				updateCurrentDirectory(markFile.getParentFile());
			}
		});

		displayTitleBarLayout();
		
		m_checkButtonLayout = (FrameLayout)m_View.findViewById(R.id.agreement_useh5_button);
		setCheckButtonImageViewCheck();
		m_checkButtonLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iMeetingApp instance = iMeetingApp.getInstance();
				// Flips the stored preference between 0 and 1, then redraws from the stored value
				// so the images always match the preference.
				int useh5PPT = instance.getpreint("openDocUseH5PPT", 0);
				useh5PPT = useh5PPT == 0 ? 1 : 0;
				instance.setpre("openDocUseH5PPT",useh5PPT);
				
				setCheckButtonImageViewCheck();
			}
		});
		
		initAnim();
		initview();
		m_listviewlayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows exactly one of two overlapping images: preference 0 shows the unchecked one, any other
	 * value shows the checked one.
	 */
	public void setCheckButtonImageViewCheck() {
		ImageView noCheckImage = null;
		ImageView checkedImage = null;
		{
			noCheckImage = (ImageView)m_checkButtonLayout.findViewById(R.id.agreement_useh5_img_nocheck);
			checkedImage = (ImageView)m_checkButtonLayout.findViewById(R.id.agreement_useh5_img_checked);
		}
		
		int useh5PPT = iMeetingApp.getInstance().getpreint("openDocUseH5PPT", 0);
		if (useh5PPT == 0) {
			checkedImage.setVisibility(View.INVISIBLE);
			noCheckImage.setVisibility(View.VISIBLE);
		}
		else {
			checkedImage.setVisibility(View.VISIBLE);
			noCheckImage.setVisibility(View.INVISIBLE);
		}
	}

	public void displayTitleBarLayout() {
		ImageView mButtonBackTV = (ImageView)m_View.findViewById(R.id.openlocalfile_backbtn);
		if (m_hasBackFile)
			mButtonBackTV.setVisibility(View.VISIBLE);
		else
			mButtonBackTV.setVisibility(View.INVISIBLE);
		
		TextView tv = (TextView)m_View.findViewById(R.id.openlocalfile_bar_text);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv.getLayoutParams();
		// With the back button visible the title moves to 42dp so it clears the button; otherwise
		// it sits at 16dp.
		mlp.leftMargin = (int)VPUtils.dip2px(m_hasBackFile ? 42.0f : 16.0f);
		tv.setLayoutParams(mlp);
	}
	
	public View getView() {
		return m_View;
	}

	/**
	 * Entries keep the order listFiles returns; no comparator is applied here.
	 */
	public void updateCurrentDirectory(File currentDirectory) {
		markFile = currentDirectory;
		fileItemList.clear();

		File[] files = currentDirectory.listFiles();
		m_hasBackFile = false;
		// Compares absolute path strings, so the root itself gives false and root/Download gives
		// true.
		if (!currentDirectory.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
			m_hasBackFile = true;
		}

		// listFiles() returns null for unreadable directories
		if (files != null) {
			for (File file : files) {
				FileItem fi = new FileItem(file);
				// Keeps directories and files whose extension passes canOpenFile; names are not
				// otherwise filtered, so hidden entries appear too.
				if (file.isDirectory() || (file.isFile() && fi.canOpenFile()))
				{
					fileItemList.add(fi);
				}
			}
		}

		displayTitleBarLayout();		
		fileAdapter.notifyDataSetChanged();
	}

	/**
	 * On pads the hosting activity is finished with the theme's close animations, but only when
	 * the main activity is one of the two HD classes, and m_context must be an Activity for the
	 * cast. On phones nothing is finished; a teacher main activity's DocQuickViewController is
	 * told through onOpenNewDocSelected.
	 */
	public void doExit() {
		if (VPUtils.isPadDevice())
		{
			if (iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityHD.class) {
				MainActivityHD mainactivity = (MainActivityHD) iMeetingApp.getInstance().m_pMainActivity;
				if (mainactivity == null)
					return;
				((Activity)m_context).finish();
				((Activity)m_context).overridePendingTransition(m_activityCloseExitAnimation, m_activityCloseEnterAnimation);
		
			} else if (iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityTeacherHD.class) {
				MainActivityTeacherHD mainactivity = (MainActivityTeacherHD) iMeetingApp.getInstance().m_pMainActivity;
				if (mainactivity == null)
					return;
				((Activity)m_context).finish();
				((Activity)m_context).overridePendingTransition(m_activityCloseExitAnimation, m_activityCloseEnterAnimation);
		
			}				
		}
		else
		{
			if (iMeetingApp.getInstance().m_pMainActivity.getClass() == MainActivityTeacher.class) {
				MainActivityTeacher mainactivity = (MainActivityTeacher) iMeetingApp.getInstance().m_pMainActivity;
				if (mainactivity == null)
					return;
				DocQuickViewController docActivity = mainactivity.getDocQuickViewController();
				if (docActivity != null) {
					docActivity.onOpenNewDocSelected();
				}
			}			
		}
	}
	
	
	private void onItemClickListener() {
		m_listviewlayout.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignore clicks within one second of the previous one
				int curTick = VPUtils.getTickCount();
				// Worked example: accepted click at tick 5000, next at 5600 is ignored (600 <
				// 1000) without updating the stored tick, one at 6200 passes (1200 since 5000).
				if (m_lastListViewItemClickTick != 0 && (curTick - m_lastListViewItemClickTick) < 1000)
				{
					return;
				}
				m_lastListViewItemClickTick = curTick;
				onListViewItemClick(parent, view, position, (int)id);
			}
		});
	}

	/**
	 * position indexes fileItemList directly. A directory replaces the listing; a file's absolute
	 * path goes to sendLocalFile with false, then doExit closes the picker.
	 */
	public void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileItem fi = fileItemList.get(position);
		
		if (fi.isBackFileItem) {
			updateCurrentDirectory(markFile.getParentFile());
		} else {
			if (fi.getFile().isDirectory()) {
				updateCurrentDirectory(fi.getFile());
			} else {
				OpenLocalFileMgr.getInstance().sendLocalFile(fi.getFile().getAbsolutePath(), false);
				doExit();
			}
		}
	}


	/**
	 * Orders directories before files, names compared case-sensitively by String.compareTo; an
	 * item with a null file sorts first, and entries that are neither directory nor file compare
	 * as equal.
	 */
	public static class FolderFirstComparator implements Comparator<FileItem> {
		public int compare(FileItem entry1, FileItem entry2) {
			if (entry1.getFile() == null) {
				return -1;
			}

			if (entry2.getFile() == null) {
				return 1;
			}

			if (entry1.getFile().isDirectory()) {
				if (entry2.getFile().isDirectory()) {
					return entry1.getFile().getName().compareTo(entry2.getFile().getName());
				} else {
					return -1;
				}
			} else if (entry1.getFile().isFile()) {
				if (entry2.getFile().isDirectory()) {
					return 1;
				} else {
					return entry1.getFile().getName().compareTo(entry2.getFile().getName());
				}
			} else {
				return 0;
			}
		}
	}

	/**
	 * Strips everything up to the last '/', then returns the text after the last '.', case
	 * preserved: "a/b.c/report.PDF" gives "PDF", "README" gives "". Callers compare with
	 * equalsIgnoreCase.
	 */
	public String getDocExtFromFileName(String url) {
		int pos = url.lastIndexOf('/');
		if (pos != -1)
			url = url.substring(pos + 1);
		pos = url.lastIndexOf(".");
		return pos != -1 ? url.substring(pos + 1) : "";
	}

	/**
	 * Inner, not static, so it can call the outer getDocExtFromFileName.
	 */
	public class FileItem {
		private File file;
		private boolean isBackFileItem = false;
		public boolean isSelectFileItem = false;

		public FileItem(File file) {
			this.file = file;
		}

		public FileItem(File file, boolean isBackFileItem) {
			this.file = file;
			this.isBackFileItem = isBackFileItem;
		}

		public String getFileName() {
			return this.file.getName();
		}

		public boolean isBackFileItem() {
			return isBackFileItem;
		}

		public File getFile() {
			return file;
		}

		/**
		 * Accepts Word, PowerPoint, PDF and six image extensions: "a.DOCX" is true, "b.xls" false
		 * even though an Excel icon exists below.
		 */
		public boolean canOpenFile() {
			String path = this.file.getName();
			String fileExt = getDocExtFromFileName(path);
			if (fileExt.equalsIgnoreCase("doc") || fileExt.equalsIgnoreCase("docx") || fileExt.equalsIgnoreCase("ppt") || fileExt.equalsIgnoreCase("pptx")) {
				return true;
			} else if (fileExt.equalsIgnoreCase("pdf")) {
				return true;
			} else if (fileExt.equalsIgnoreCase("jpg") || fileExt.equalsIgnoreCase("png") || fileExt.equalsIgnoreCase("bmp") 
					   || fileExt.equalsIgnoreCase("gif") || fileExt.equalsIgnoreCase("jpeg") || fileExt.equalsIgnoreCase("heic")) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Starts from the generic file icon and swaps in a type icon on an extension match;
		 * directories are checked the same way, so a folder named "x.pdf" gets the PDF icon.
		 */
		public Drawable getDocTypeByFileExtDrawable() {
			Drawable docDraw = null;
			String path = this.file.getName();
			String fileExt = getDocExtFromFileName(path);
			docDraw = iMeetingApp.getInstance().getDrawable(R.drawable.img_file);

			if (fileExt.equalsIgnoreCase("doc") || fileExt.equalsIgnoreCase("docx")) {
				docDraw = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_word);
			} else if (fileExt.equalsIgnoreCase("ppt") || fileExt.equalsIgnoreCase("pptx")) {
				docDraw = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_ppt);
			} else if (fileExt.equalsIgnoreCase("xls") || fileExt.equalsIgnoreCase("xlsx")) {
				docDraw = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_excel);
			} else if (fileExt.equalsIgnoreCase("pdf")) {
				docDraw = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_pdf);
			} else if (fileExt.equalsIgnoreCase("und")) {
				docDraw = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_und);
			} else if (fileExt.equalsIgnoreCase("jpg") || fileExt.equalsIgnoreCase("png") || fileExt.equalsIgnoreCase("bmp") 
					   || fileExt.equalsIgnoreCase("gif") || fileExt.equalsIgnoreCase("jpeg") || fileExt.equalsIgnoreCase("heic")) {
				docDraw = iMeetingApp.getInstance().getDrawable(R.drawable.icon_open_jpg);
			}
			return docDraw;
		}
	}

	/**
	 * Reads fileItemList live rather than keeping a copy; item ids are simply positions.
	 */
	private class FileAdapter extends BaseAdapter {
		private LayoutInflater m_listContainer; // 视图容器

		public FileAdapter(Context context) {
			m_listContainer = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return fileItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return fileItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles row views: a new row is inflated and its two child views cached in a ViewHolder
		 * tag; reused rows take the cached holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder listItemView = null;
			if (convertView == null) {
				listItemView = new ViewHolder();
				convertView = m_listContainer.inflate(R.layout.doc_openlocalfile_listitem, null);
				listItemView.fileIcon = (ImageView) convertView.findViewById(R.id.item_localfile_type_icon);
				listItemView.filePath = (TextView) convertView.findViewById(R.id.item_localfile_name);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ViewHolder) convertView.getTag();
			}

			refreshData(listItemView, position);
			return convertView;
		}

	}

	private static class ViewHolder {
		private ImageView fileIcon;
		private TextView filePath;
	}

	/**
	 * Refills a row's icon and name from the item at position, for both new and reused rows.
	 */
	private void refreshData(ViewHolder listItemView, int position) {
		FileItem fi = fileItemList.get(position);
		listItemView.fileIcon.setImageDrawable(fi.getDocTypeByFileExtDrawable());
		listItemView.filePath.setText(fi.getFileName());
	}

	/**
	 * Anything that is not a directory, including a missing path, lists its parent instead, so a
	 * file path shows its containing folder.
	 */
	public void setCurrentDirectory(File file) {
		if (file.isDirectory()) {
			updateCurrentDirectory(file);
		} else {
			updateCurrentDirectory(file.getParentFile());
		}
	}

	/**
	 * Returns null until a directory has been listed.
	 */
	public File getCurrentDirectory(){
		return markFile;
	}
}

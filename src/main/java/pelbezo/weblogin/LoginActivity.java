/*
 * Drives the login screen. onCreate inflates a phone or pad form and wires its buttons and
 * agreement checkbox, then runs a storage-permission check whose outcome reaches
 * afterPermissionCheck. That method hands the launching Intent to loadIntent, which can store
 * parameters in the "LoginActivity" preferences and start a login through startVP. It then calls
 * initalLoginUI, which fills the fields from saved site data and may auto-login. Logins go through
 * the VPWebLoginMgr singleton, which gets this activity as receiver, and
 * loginStarted/loginFinished toggle m_bLoginProcessing so overlapping requests are dropped. Flags
 * shared through iMeetingApp and VPWebLoginMgr tell onResume what happened on other screens.
 */
package pelbezo.weblogin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.KeyGen;
import pelbezo.common.LoginAnimView;
import pelbezo.common.PermissionUtil;
import pelbezo.common.SoftKeyBoardListener;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.ClassSwitchMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VPMP4PlayerMainActivity;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.PolicyActivity;
import pelbezo.imeeting.viewcontroller.PolicyActivityHD;
import pelbezo.und.VPUndDataMgr;
import pelbezo.und.VPUndMainActivity;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerMainActivityHD;

public class LoginActivity extends BaseActivity {
	/**
	 * Positions for setViewPagerPostion. L_BODYVIEW shows the body layout with the input form and
	 * hides the loading layout, and L_LOADVIEW does the reverse. Any other value changes nothing.
	 */
	public static final int L_BODYVIEW = 0;
	public static final int L_LOADVIEW = 1;

	/**
	 * Encoding passed to VPWebLoginMgr with the password in doLogin. It becomes "Plain" whenever
	 * the password text changes or a manual login starts, and startVP sets it to the encoding
	 * supplied by an intent.
	 */
	private String m_strPasswordEncodeType = "";
	protected int m_HTTPResult;
	/**
	 * Set by loginStarted and cleared by initalLoginUI and loginFinished. While it is true,
	 * doLogin, doLoginByThirdParty and doDirectJoinMeeting return at once, so repeated taps or
	 * intents do not start overlapping logins.
	 */
	protected boolean m_bLoginProcessing = false;

	/**
	 * The login form (pad or phone layout) is inflated in onCreate but only added to body_layout
	 * in initalLoginUI. Almost every field lookup in this class goes through it.
	 */
	private View m_BodyView = null;
	private LoginAnimView m_loginanim = null;
	/**
	 * The launch and login containers stay null until doPermissionCheck or initalLoginUI looks
	 * them up. onShowLaunchView does nothing while either one is null.
	 */
	private RelativeLayout m_LoginLayout = null;
	private RelativeLayout m_LaunchLayout = null;
	private CustomActionbar m_actionbar;
	/**
	 * Computed in loadParams from the saved AutoLogin flag and cleared by
	 * checkShowAgreementActivity. When it is true, loadParams submits the form at once, and
	 * afterPermissionCheck skips its delayed hiding of the launch view.
	 */
	private boolean m_bAutoLogin = false;
	/**
	 * Underline colours that checkInput applies on phones only: the gray one when a field loses
	 * focus, the blue one when it gains focus.
	 */
	private final int m_PromotLineColor = Color.rgb(0xE0,0xE1,0xE3); //灰色
	private final int m_NormalLineColor = Color.rgb(0x27,0x95,0xFC); //蓝色
	/**
	 * Time from VPUtils.timeGetTime taken in initalLoginUI. gotoListActivity compares it with the
	 * current time to decide whether to delay before leaving the launch view.
	 */
	private int m_LauncherTickcount = 0;
	/**
	 * Read and cleared by onResume. When it is true, the password field takes focus and the soft
	 * keyboard is forced open 100 ms later.
	 */
	public boolean m_bNeedFocusPassword = false;

	/**
	 * The menu is cleared and rebuilt on every preparation, so the debug entries follow the
	 * current GlobalSetting flags. The numeric item ids are the keys that onOptionsItemSelected
	 * switches on.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		super.onPrepareOptionsMenu(menu);

		if(GlobalSetting.getInstance().m_bHasLoginDotTXTFile) {
			menu.add(1, 103, 1, "调试登录");
		}


		if(GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile) {
			menu.add(1, 106, 2, "WRF调试");
			menu.add(1, 107, 1, "Und调试");
		}

		menu.add(1, 102, 3, "清理APP缓存");
		menu.add(1, 101, 4, "版本信息");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String strAlertMessage = "";
		// Only the version entry (101) returns true directly. Every other case breaks out to the
		// superclass call. The debug cases first load a settings file from storage and then reuse
		// the matching debug launch method.
		switch (item.getItemId()) {

			case 101:
				strAlertMessage = String.format("当前无限宝版本%s(%s)", VPUtils.getAppVersionName(this),VPUtils.getAppVersionCode(this));
				new AlertDialog.Builder(this)
						.setTitle("版本信息")
						.setMessage(strAlertMessage)
						.setPositiveButton("确定", null)
						.show();

				return true;
			case 102: {
				// cleanAllTmpFiles returns how many files it deleted, and that count is formatted
				// into the tip shown to the user.
				int nDelFile = iMeetingApp.getInstance().cleanAllTmpFiles();
				strAlertMessage = String.format("已删除了%d个临时文件", nDelFile);
				iMeetingApp.getInstance().showAppTips(strAlertMessage);
			}
			break;
			case 103:
				MeetingMgr.getInstance().loadLoginInfoFromSDFile();
				clickDebugLoginBtn();
				break;
			case 104:
				clickTestFunc();
				break;
			case 106:
				WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
				clickDebugWRFLoginBtn();
				break;
			case 107:
				clickDebugUndLoginBtn();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Relaunches this app's launcher entry with FLAG_ACTIVITY_CLEAR_TOP. If an instance of that
	 * entry already exists in the task, the activities above it are finished and it comes to the
	 * front.
	 */
	private void clickTestFunc() {
		Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mStartActivity);
	}

	// 禁止读取老的保存的view数据
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	} 
    
	// 禁止保存view数据
	@Override
	public void onSaveInstanceState(Bundle outState) {
	 
	}   
	/**
	 * Order matters here. m_BodyView must be inflated before setAgreementLayout and the
	 * click-listener setup, because both look up views inside it. The permission check, and
	 * therefore the login UI setup, runs only when checkShowAgreementActivity passes; otherwise
	 * that method has already opened the agreement screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String strLocalDir32 = VPUtils.getVPLocalDir("");
		VPLog.logI(" Start");
		VPLog.logI("isPadDevice=%b isTVDevice=%b", VPUtils.isPadDevice(), VPUtils.isTVDevice());
		VPLog.logI("VPLocalDir=%s", strLocalDir32);
		VPLog.logI("当前无限宝版本%s(%s) isWxbAppEdition=%b SDK_INT=%d", VPUtils.getAppVersionName(this),VPUtils.getAppVersionCode(this),VPUtils.isWxbAppEdition(), android.os.Build.VERSION.SDK_INT);
		setContentView(R.layout.login);
		setNeedsMenuKey2();

		iMeetingApp.getInstance().loadSiteList(this);
		MeetingMgr.getInstance();

		// requestFocusFromTouch gives the decor view focus even in touch mode, so TV D-pad input
		// has a focused view to start from.
		if(VPUtils.isTVDevice() ) {
			getWindow().peekDecorView().requestFocusFromTouch();
		}

		LayoutInflater layoutInflater = getLayoutInflater();

		RelativeLayout actionBarContainer = (RelativeLayout) findViewById(R.id.actionBarContainer);
		RelativeLayout bodyLayout = (RelativeLayout)findViewById(R.id.body_layout);


		// Pads use the HD layout and hide the action bar container. The soft-keyboard listener
		// below rewrites the margins of the logo, button and agreement blocks. The three
		// LayoutParams objects are fetched once and mutated in place on every keyboard change.
		if (VPUtils.isPadDevice()) {
			m_BodyView = layoutInflater.inflate(R.layout.login_style_hd, bodyLayout, false);
			actionBarContainer.setVisibility(View.GONE);
			final RelativeLayout logoLayout = (RelativeLayout) m_BodyView.findViewById(R.id.login_logo);
			final RelativeLayout buttonLayout = (RelativeLayout) m_BodyView.findViewById(R.id.buttonLayout);
			final RelativeLayout agreementLayout = (RelativeLayout) m_BodyView.findViewById(R.id.agreement_confirm_layout);

			final LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) logoLayout.getLayoutParams();
			final LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
			final LinearLayout.LayoutParams agreementParams = (LinearLayout.LayoutParams) agreementLayout.getLayoutParams();


			//重新计算一下layout
			SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
				@Override
				public void keyBoardShow(int height) {
					View rootView = getWindow().getDecorView();
					Rect rect = new Rect();
					rootView.getWindowVisibleDisplayFrame(rect);
					int nHeight = rect.height();

					logoParams.topMargin = (int) VPUtils.dip2px( 6);
					logoParams.bottomMargin = (int) VPUtils.dip2px(18);

					//估算软键盘弹出后logo可用的上边距
					float fEstimateTopMargin = nHeight;
					fEstimateTopMargin -= VPUtils.dip2px(101);
					fEstimateTopMargin -= VPUtils.dip2px(18);
					// This 3 is subtracted as raw pixels and is not converted through dip2px.
					fEstimateTopMargin -= 3;
					fEstimateTopMargin -= VPUtils.dip2px(50) * 3;
					fEstimateTopMargin -= VPUtils.dip2px(49);
					fEstimateTopMargin -= VPUtils.dip2px(14);
					fEstimateTopMargin -= VPUtils.dip2px(50);

					if(fEstimateTopMargin < VPUtils.dip2px(6)) {
						logoParams.topMargin = (int) fEstimateTopMargin;
					}

					logoLayout.setLayoutParams(logoParams);

					buttonParams.topMargin = (int) VPUtils.dip2px(14);
					buttonLayout.setLayoutParams(buttonParams);

					agreementParams.topMargin = (int) VPUtils.dip2px(10);
					agreementLayout.setLayoutParams(agreementParams);
				}

				@Override
				public void keyBoardHide(int height) {
					// Restores fixed, larger margins for the keyboard-hidden state. It does not
					// undo the keyBoardShow changes step by step.
					logoParams.topMargin = (int) VPUtils.dip2px(85);
					logoParams.bottomMargin = (int) VPUtils.dip2px(70);
					logoLayout.setLayoutParams(logoParams);

					buttonParams.topMargin = (int) VPUtils.dip2px(22);
					buttonLayout.setLayoutParams(buttonParams);

					agreementParams.topMargin = (int) VPUtils.dip2px(25);
					agreementLayout.setLayoutParams(agreementParams);

				}
			});

		} else {
			m_BodyView = layoutInflater.inflate(R.layout.login_stytle, bodyLayout, false);
		}

		setAgreementLayout();

		// 隐藏软键盘
		bodyLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return true;
			}
		});

		// All four buttons share the same listener code, which dispatches on the clicked view's
		// id. The three clear buttons only empty their field.
		setClickListen(R.id.buttonLogin);
		setClickListen(R.id.url_clear);
		setClickListen(R.id.username_clear);
		setClickListen(R.id.password_clear);

		setImageViewClickListen(R.id.imageview_loginurl);


		// UNSPECIFIED makes setLaunchBackground crop the splash image to the frame's measured size
		// without swapping width and height.
		setLaunchBackground(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

		int nOrientation =  getResources().getConfiguration().orientation;
		if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			VPLog.logI("landscape");
		} else if (nOrientation == Configuration.ORIENTATION_PORTRAIT){
			VPLog.logI("portrait");
		}

		// When the agreement check passes, device info is logged and a permission check runs with
		// the launch view shown. m_bLoginNeedDoPermissionCheck is cleared first, so onResume does
		// not schedule a second check.
		if(checkShowAgreementActivity()) {
			LogDeviceInfo();
			if (iMeetingApp.getInstance().m_bLoginNeedDoPermissionCheck) {
				iMeetingApp.getInstance().m_bLoginNeedDoPermissionCheck = false;
			}
			doPermissionCheck(true);
		}

		VPLog.logI("Done");
	}



	//设置登录页面的用户服务协议
	private void setAgreementLayout() {
		final View agreementView = m_BodyView.findViewById(R.id.agreement_confirm_layout);
		if(agreementView == null) {
			return;
		}

		//需要时重置勾选状态
		if (iMeetingApp.getInstance().m_bLoginNeedResetAgreementCheck) {
			iMeetingApp.getInstance().m_bLoginNeedResetAgreementCheck = false;
			ImageView ivNoButton = (ImageView) agreementView.findViewById(R.id.agreement_confirm_img_nocheck);
			ImageView ivCheckedButton = (ImageView) agreementView.findViewById(R.id.agreement_confirm_img_checked);
			ivCheckedButton.setVisibility(View.INVISIBLE);
			ivNoButton.setVisibility(View.VISIBLE);
		}



		RelativeLayout agreementLayout = (RelativeLayout)agreementView;
		// On TV the whole agreement row is hidden and the method returns before any text is built.
		// clickLoginBtnByUserUIAction also skips the checkbox test on TV, so TV logins never need
		// the box.
		if(VPUtils.isTVDevice()){
			agreementLayout.setVisibility(View.INVISIBLE);
			return;
		}
		String str = new String();
		SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder(str);

		int blackColor;
		int blueColor;

		blackColor = Color.rgb(0x66,0x66,0x66);
		blueColor = getResources().getColor(R.color.vp_color_text_00afef);
		// Each setSpan starts at length() minus the character count of the text just appended, so
		// the span covers exactly that piece. The offsets 7, 6, 1 and 4 must equal the lengths of
		// the appended strings, or the colours and links land on the wrong characters.
		spannableStrBuilder .append("您已阅读并同意");
		spannableStrBuilder .setSpan(new ForegroundColorSpan(blackColor),spannableStrBuilder.length() - 7,spannableStrBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableStrBuilder .append("用户服务协议");
		spannableStrBuilder .setSpan(new ForegroundColorSpan(blueColor),spannableStrBuilder.length() - 6,spannableStrBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Each clickable span carries its label in strTag, and textClickableSpan.onClick compares
		// that tag to decide which policy page to open.
		textClickableSpan clicklistner1 = new textClickableSpan();
		clicklistner1.strTag = "用户服务协议";
		spannableStrBuilder .setSpan(clicklistner1,spannableStrBuilder.length() - 6,spannableStrBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		spannableStrBuilder.append("和");
		spannableStrBuilder .setSpan(new ForegroundColorSpan(blackColor),spannableStrBuilder.length() - 1,spannableStrBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableStrBuilder.append("隐私政策");
		spannableStrBuilder .setSpan(new ForegroundColorSpan(blueColor),spannableStrBuilder.length() - 4,spannableStrBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textClickableSpan clicklistner2 = new textClickableSpan();
		clicklistner2.strTag = "隐私政策";
		spannableStrBuilder .setSpan(clicklistner2,spannableStrBuilder.length() - 4,spannableStrBuilder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		TextView tvTxt = (TextView) agreementLayout.findViewById(R.id.agreement_confirm_text_with_link);
		tvTxt.setText(spannableStrBuilder);
		// ClickableSpan clicks are only delivered when the TextView uses LinkMovementMethod.
		tvTxt.setMovementMethod(LinkMovementMethod.getInstance());
		if(VPUtils.isTVDevice()){
			tvTxt.setHighlightColor(Color.rgb(0xE8,0xF7,0xFE));
		}else{
			tvTxt.setHighlightColor(getResources().getColor(android.R.color.transparent));
		}

		if(VPUtils.isPadDevice()) {
			ImageView icImage = (ImageView)agreementLayout.findViewById(R.id.agreement_confirm_img_checked);
			icImage.setImageResource(R.drawable.icon_check_sel_pad);
		}

		// A tap flips which of the two stacked images is visible. The flip is decided by the
		// nocheck image alone.
		final FrameLayout checkButtonLayout = (FrameLayout)agreementLayout.findViewById(R.id.agreement_confirm_button) ;
		checkButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ImageView noCheckImg = (ImageView) checkButtonLayout.findViewById(R.id.agreement_confirm_img_nocheck);
				ImageView checkedImg = (ImageView) checkButtonLayout.findViewById(R.id.agreement_confirm_img_checked);
				if (noCheckImg.getVisibility() == View.VISIBLE) {
					//选中
					checkedImg.setVisibility(View.VISIBLE);
					noCheckImg.setVisibility(View.INVISIBLE);
				} else {
					checkedImg.setVisibility(View.INVISIBLE);
					noCheckImg.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * There are three paths to afterPermissionCheck: direct, when internal storage is preferred or
	 * the platform is pre-M, and through the PermissionUtil callback when a request is made. If
	 * storage permission is missing and the last request, stored as LoginActivity_Storage, is
	 * under two days old, the user gets only a delayed tip. Otherwise the current time is saved
	 * before requesting. bShowLaunchView picks the tip delay (2500 or 500 ms) and whether the
	 * launch view is shown while the request is pending.
	 */
	void doPermissionCheck(final boolean bShowLaunchView) {
		if(VPUtils.bPreferUseInternal) {
			afterPermissionCheck(0,null,null);
			return;
		}
		if(! PermissionUtil.checkSDStoragePermission()) {

			Long tsLong = System.currentTimeMillis() ;
			SharedPreferences sp = getSharedPreferences("requestPermisson",0);
			String strLastTime = sp.getString("LoginActivity_Storage", "");
			// An empty or malformed stored value leaves lTimeOld at 0, which the check below
			// treats as never asked.
			Long lTimeOld = 0l;
			try {
				lTimeOld = Long.valueOf(strLastTime);
			}catch (NumberFormatException  e) {

			}
			// Example: stored 1,000,000,000 ms and now 1,100,000,000 ms gives a 100,000,000 ms
			// gap. That is under 172,800,000 ms (two days), so no new request is made.
			if (0!=lTimeOld && tsLong - lTimeOld < 86400000l * 2 ) {  //1天的时间戳为 86400000; 2天86400000*2
				//距离上次不足二天

				new Handler().postDelayed(new Runnable() {
					public void run() {
						String strToast = "请在手机或Pad的应用权限管理中打开APP的读写存储权限，以便查看课件内容。";
						iMeetingApp.getInstance().showAppTips(strToast);
					}
				}, bShowLaunchView? 2500 : 500);

				afterPermissionCheck(0,null,null);
				return;
			}

			String strTS = String.format("%d", tsLong);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("LoginActivity_Storage", strTS);
			editor.commit();
		}

		if (PermissionUtil.isAndroidMOrLater() ) {
			if (PermissionUtil.requestOnePermission(this, 123, "VP.permission.STORAGE","",new PermissionUtil.PermissionCallBack(){
				@Override
				public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
					afterPermissionCheck(requestCode,permissions,grantResults);
				}
			}) ) {
				// The layout fields are looked up here because initalLoginUI has not run yet.
				// onShowLaunchView(true) then hides the login layout while the request is pending.
				if(bShowLaunchView) {
					m_LoginLayout = (RelativeLayout)findViewById(R.id.loginlayout);
					m_LaunchLayout= (RelativeLayout)findViewById(R.id.launchlayout);

					onShowLaunchView(true);
				}
			}
		} else {
			afterPermissionCheck(0,null,null);
		}
	}
	/**
	 * permissions is non-null only when the permission callback calls this method. grantResults is
	 * read at the same index, so both arrays must be the same length. A granted read or write
	 * storage permission resets VPLog. The login UI is then built, and auto-join is allowed only
	 * when loadIntent did not already start a login from the intent.
	 */
	private void afterPermissionCheck(int requestCode, String[] permissions, int[] grantResults) {

		if(permissions != null && grantResults != null) {
			boolean bStorageGranted = false;
			for(int i = 0; i < permissions.length; i ++) {
				String strPermisson = permissions[i];
				int nPermissonResult = grantResults[i];

				if (strPermisson != null
						&& (0 == strPermisson.compareToIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")
						|| 0 == strPermisson.compareToIgnoreCase("android.permission.READ_EXTERNAL_STORAGE") )
						&& PackageManager.PERMISSION_GRANTED == nPermissonResult)
				{
					bStorageGranted = true;
				}
			}

			if (bStorageGranted) {
				VPLog.reset();
			}
		}

		initalLoginUI(! loadIntent(getIntent()));

		// Outside the Wxb edition, the pending exit reason and the back-to-login flag are cleared,
		// the launch view is hidden and the loading view is shown at once.
		if(!VPUtils.isWxbAppEdition()) {
			iMeetingApp.getInstance().m_strLastExitReason = "";
			VPWebLoginMgr.getInstance().m_bBackToLogin = false;
			iMeetingApp.getInstance().m_bLaunchViewShow = false;
			onShowLaunchView(false);
			setViewPagerPostion(L_LOADVIEW);
		}

		// After a real permission result, the launch view is hidden immediately. Without one, it
		// stays if the app flag says so and is hidden 2 seconds later, unless an auto-login was
		// started.
		if (permissions != null) {
			onShowLaunchView(false);
		} else {
			if(iMeetingApp.getInstance().m_bLaunchViewShow) {
				onShowLaunchView(true);
			}

			if (!m_bAutoLogin && iMeetingApp.getInstance().m_bLaunchViewShow) {
				if (m_LaunchLayout != null && m_LoginLayout != null) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							LoginActivity.this.onShowLaunchView(false);
						}
					}, 2000);
				}
			}
		}
	}


	/**
	 * Uses reflection to make the window ask for a legacy menu key. Up to Lollipop it adds the
	 * FLAG_NEEDS_MENU_KEY window flag; later versions call the hidden Window.setNeedsMenuKey with
	 * NEEDS_MENU_SET_TRUE. Reflection failures are only printed, which leaves the window
	 * unchanged, and below Ice Cream Sandwich nothing happens.
	 */
	private void setNeedsMenuKey2() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			try {
				Field needsMenuKey = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
				int value = needsMenuKey.getInt(null);
				getWindow().addFlags(value);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		} else {
			//通过反射调用 Window.setNeedsMenuKey
			try {
				Method setNeedsMenuKey = Window.class.getDeclaredMethod("setNeedsMenuKey", int.class);
				setNeedsMenuKey.setAccessible(true);
				Field force = WindowManager.LayoutParams.class.getField("NEEDS_MENU_SET_TRUE");
				int value = force.getInt(null);
				setNeedsMenuKey.invoke(getWindow(), value);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Writes to the "LoginActivity" preferences file with a synchronous commit, so a getprestring
	 * call right after sees the new value. loadIntent passes a null String to clear a key, since
	 * putString with null removes it.
	 */
	public void setpre(String strKey, boolean b){
		SharedPreferences sp = getSharedPreferences("LoginActivity", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(strKey, b);
		editor.commit();
	}
	public void setpre(String strKey,String strVal){
		SharedPreferences sp = getSharedPreferences("LoginActivity", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(strKey, strVal);
		editor.commit();
	}
	private boolean getpreboolean(String strKey){
		SharedPreferences sp = getSharedPreferences("LoginActivity", 0);
		return sp.getBoolean(strKey, false);
	}
	/**
	 * Returns null for a missing key. Callers such as startVP and doLoginUndByThirdParty map null
	 * to an empty string themselves.
	 */
	private String getprestring(String strKey){
		SharedPreferences sp = getSharedPreferences("LoginActivity", 0);
		return sp.getString(strKey, null);
	}
	/**
	 * Runs on every return to this screen and reacts to flags set by other screens. It redraws the
	 * agreement row and may schedule a delayed permission check for the Wxb edition. It also locks
	 * orientation (sensor landscape on pads, portrait otherwise) and shows any stored exit reason
	 * after 500 ms.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		VPLog.logI(" Resume");
		setAgreementLayout();

		if(VPUtils.isWxbAppEdition() && iMeetingApp.getInstance().m_bLoginNeedDoPermissionCheck) {
			iMeetingApp.getInstance().m_bLoginNeedDoPermissionCheck = false;
			new Handler().postDelayed(new Runnable() {
				public void run() {
					doPermissionCheck(false);
				}
			}, 500);
		}

		if(VPUtils.isPadDevice()) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		//延时弹出上次退出的原因
		new Handler().postDelayed(new Runnable(){
			public void run(){
				// The reason is cleared before the dialog opens, so it is shown once even if
				// onResume runs again.
				if (!iMeetingApp.getInstance().m_strLastExitReason.isEmpty()) {
					String strReason = iMeetingApp.getInstance().m_strLastExitReason;
					iMeetingApp.getInstance().m_strLastExitReason = "";

					iMeetingApp.getInstance().dialogBox(strReason);
				}}}, 500);

		// A classroom switch clears its flag and opens the class list when a big-classroom id is
		// known. It also sets bFromIMeeting, which keeps the loading view up and skips the
		// third-party finish below.
		boolean bFromIMeeting = false;
		if( iMeetingApp.getInstance().m_bSwitchingClassroom) {
			iMeetingApp.getInstance().m_bSwitchingClassroom = false;
			int meetingID = ClassSwitchMgr.getInstance().getBigClassroomMeetingID();
			if (meetingID != 0) {
				VPLog.logI(" ClassSwitch BigMeetingID=%d.", meetingID);
				gotoListActivity();
			}
			bFromIMeeting = true;
		}
		VPWebLoginMgr.getInstance().setReceiver(this);

		if (VPWebLoginMgr.getInstance() != null) {
			if (bFromIMeeting ) {
				setViewPagerPostion(L_LOADVIEW);
			} else if (VPWebLoginMgr.getInstance().m_bBackToLogin) {
				setViewPagerPostion(L_BODYVIEW);
				VPWebLoginMgr.getInstance().m_bBackToLogin = false;
			}

			if (m_bNeedFocusPassword) { //显示密码焦点
				View v = findViewById(R.id.editTextPassword);
				if(v != null) {
					v.requestFocus();
					final View pwdView = v;
					new Handler().postDelayed(new Runnable(){
						public void run(){
							InputMethodManager inputManager=(InputMethodManager) pwdView.getContext().getSystemService(INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(pwdView, InputMethodManager.SHOW_FORCED);
						}}, 100);
				}
				m_bNeedFocusPassword = false;
			}

			// Applies to a call from another app after a next screen has been opened. The state
			// moves to Leaved so this branch runs once. The activity then shows an exit alert for
			// an invalid call, or finishes.
			if (m_activityReturnState == ActivityReturnState.HasGoToNext 
					&& VPWebLoginMgr.getInstance().m_b3rdAppCall &&
					bFromIMeeting == false) {
				VPLog.logI("m_b3rdAppCall and HasGoToNext so finish");
				
				m_activityReturnState = ActivityReturnState.Leaved;

				if (VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall) {
					setViewPagerPostion(L_LOADVIEW);
					VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall = false;
					final LoginActivity activity = this;

					Handler alertHandler = new Handler();
					alertHandler.postDelayed(new Runnable() {
						public void run() {
							iMeetingApp.getInstance().alertWithExit("抱歉，无法进入当前课堂！",activity);
						}
					}, 100);
				} else {
					finish();
				}


			}
		}
	}

	/**
	 * These lifecycle callbacks only wrap the superclass call in start and done log lines.
	 */
	@Override
	protected void onPause() {
		VPLog.logI("Start");
		super.onPause();

		VPLog.logI("Done");
	}


	@Override
	protected void onStart() {
		VPLog.logI("Start");
		super.onStart();
		VPLog.logI("Done");
	}

	@Override
	protected void onRestart() {
		VPLog.logI("Start");
		super.onRestart();
		VPLog.logI("Done");
	}

	@Override
	protected void onStop() {
		VPLog.logI("Start");
		super.onStop();
		VPLog.logI("Done");
	}

	@Override
	protected void onDestroy() {
		VPLog.logI("Start");
		super.onDestroy();
		VPLog.logI("Done");
	}

	/**
	 * The login button is enabled when at least one of the URL, user name or password fields has
	 * text, and disabled only when all three are empty. Each watcher checks the other two fields
	 * when its own text becomes empty. Example: URL "a" with the others empty is enabled; clearing
	 * the URL then disables it. Every call adds three more watchers.
	 */
	private void setbtnLoginEnable(){
		final Button btnlogin=(Button) m_BodyView.findViewById(R.id.buttonLogin);
		final EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
		final EditText UserNameEdit= (EditText)m_BodyView.findViewById(R.id.editTextUserName);
		final EditText PwdEdit = (EditText)m_BodyView.findViewById(R.id.editTextPassword);
		final String strURL = URLEdit.getText().toString();
		final String strUserName = UserNameEdit.getText().toString();
		final String strPassword = PwdEdit.getText().toString();
		int nCount = 0;
		if (strURL.length() != 0)
			nCount++;
		if (strUserName.length() != 0)
			nCount++;
		if (strPassword.length() != 0)
			nCount++;

		if (nCount==0) {
			btnlogin.setEnabled(false);

		} else {
			btnlogin.setEnabled(true);
		}

		URLEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					if (UserNameEdit.getText().toString().isEmpty() && PwdEdit.getText().toString().isEmpty()) {
						btnlogin.setEnabled(false);
					}
				}else{
					btnlogin.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		UserNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					if (URLEdit.getText().toString().isEmpty() && PwdEdit.getText().toString().isEmpty()) {
						btnlogin.setEnabled(false);
					}
				}else{
					btnlogin.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		PwdEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0) {
					if (URLEdit.getText().toString().isEmpty() && UserNameEdit.getText().toString().isEmpty()) {
						btnlogin.setEnabled(false);
					}
				}else{
					btnlogin.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/*
	 * 输入框有内容时，右边显示删除按钮
	 */
	private void showDelbtn(EditText editText,Button btnDel){
			final Button btn = btnDel;
			// The clear button is visible while the field has text. checkInput also hides it when
			// the field loses focus, and the next edit shows it again.
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.length() == 0) {
						btn.setVisibility(View.INVISIBLE);
					}else{
						btn.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
	}

	/**
	 * Runs after layout through post, because measured sizes are zero before the frame is
	 * measured. It crops the splash drawable to the frame size with VPUtils.cutBitmap. Width and
	 * height are swapped when the requested orientation disagrees with the measured shape: a
	 * 1920x1080 measure under a portrait request is cropped as 1080 by 1920.
	 */
	private void setLaunchBackground(final int nDeviceOrientation){
		final FrameLayout mainView = (FrameLayout)findViewById(R.id.frame_login);
		mainView.post(new Runnable() {

			@Override
			public void run() {
				ImageView ivImageView = (ImageView) findViewById(R.id.img_launch) ;
				int nViewHeight = mainView.getMeasuredHeight();
				int nViewWidth = mainView.getMeasuredWidth();
				int nBackgroudResourceID = R.drawable.vp_welcome_new;
				Bitmap bmBackground = BitmapFactory.decodeResource(getResources(),nBackgroudResourceID);

				Bitmap bmCutBitmap;
				if (nDeviceOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
					bmCutBitmap = VPUtils.cutBitmap(bmBackground, nViewWidth, nViewHeight);
				} else if (((nDeviceOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) || (nDeviceOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT))
						&& (nViewWidth > nViewHeight)) {
					bmCutBitmap = VPUtils.cutBitmap(bmBackground, nViewHeight, nViewWidth);
				} else if (((nDeviceOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (nDeviceOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
						|| (nDeviceOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE))
						&& (nViewWidth < nViewHeight)) {
					bmCutBitmap = VPUtils.cutBitmap(bmBackground, nViewHeight, nViewWidth);
				} else {
					bmCutBitmap = VPUtils.cutBitmap(bmBackground, nViewWidth, nViewHeight);
				}

				// The previous crop is kept in the ImageView tag. It is recycled only when it is a
				// different bitmap from the new crop.
				Bitmap bmOldLaunchBackground = (Bitmap)ivImageView.getTag();
				if(bmOldLaunchBackground != null && bmOldLaunchBackground != bmCutBitmap) {
					if (bmOldLaunchBackground.isRecycled() == false) {
						bmOldLaunchBackground.recycle();
					}
				}

				// A null crop falls back to the original resource, and the null is still stored as
				// the tag.
				if(bmCutBitmap == null){ //裁剪失败时直接使用原资源
					ivImageView.setBackgroundResource(nBackgroudResourceID);
				}else {
					ivImageView.setBackgroundDrawable(new BitmapDrawable(bmCutBitmap));
				}

				ivImageView.setTag(bmCutBitmap);
			}
		});

	}


	private void setbtnDelVisible(){
		EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
		EditText UserNameEdit = (EditText)m_BodyView.findViewById(R.id.editTextUserName);
		EditText PwdEdit =(EditText)m_BodyView.findViewById(R.id.editTextPassword);
		Button urlDelbtn = (Button)m_BodyView.findViewById(R.id.url_clear);
		Button userNameDelbtn = (Button)m_BodyView.findViewById(R.id.username_clear);
		Button pwdDelbtn = (Button)m_BodyView.findViewById(R.id.password_clear);
		showDelbtn(URLEdit,urlDelbtn);
		showDelbtn(UserNameEdit,userNameDelbtn);
		showDelbtn(PwdEdit,pwdDelbtn);
	}

	/**
	 * On focus gain, the clear button shows if the field has text and the phone underline turns
	 * blue. For the password field the input becomes masked, on pads after 300 ms and only if the
	 * field is still focused. On focus loss, the button hides and the line turns gray. A password
	 * therefore stays plain text until it first gets focus.
	 */
	private void checkInput(EditText editText,final Button btn,final ImageView line){
		final EditText PwdEdit = (EditText)m_BodyView.findViewById(R.id.editTextPassword);
		final EditText edit = editText;
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					if(edit.getText().toString().isEmpty()) {
						btn.setVisibility(View.INVISIBLE);
					}else{
						btn.setVisibility(View.VISIBLE);
					}

					if (!VPUtils.isPadDevice()) {
						line.setBackgroundColor(m_NormalLineColor);
					}

					if(edit == PwdEdit ){
						if (VPUtils.isPadDevice()) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (PwdEdit.isFocused()) {
										edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
									}
								}
							}, 300);
						} else {
							edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				}else {
					btn.setVisibility(View.INVISIBLE);
					if (!VPUtils.isPadDevice()) {
						line.setBackgroundColor(m_PromotLineColor);
					}
				}
			}
		});
	}

	/**
	 * Clearing the text fires the field's watchers. The clear button hides and, for the user name,
	 * the password is emptied too.
	 */
	private void clickDelBtn(int ResEditText,int ResBtnClear){
		EditText editText = (EditText)findViewById(ResEditText);
		Button btn = (Button)findViewById(ResBtnClear);
		editText.setText("");
	}

	/**
	 * Meant to run once per activity, because it adds m_BodyView to body_layout and registers
	 * watchers that a second call would duplicate. loadParams runs before the user-name watcher
	 * exists, so filling saved values does not wipe the password. It also runs before the action
	 * bar is created, so an auto-login relies on loginStarted creating the bar.
	 */
	private void initalLoginUI(boolean bCanAutoJoin){
		VPLog.logI("initalLoginUI bCanAutoJoin=%b", bCanAutoJoin);
		VPWebLoginMgr.getInstance().setUIThread();
		VPUpgradeMgr.getInstance().setUIThread();
		VPWebLoginMgr.getInstance().setReceiver(this);
    	m_bLoginProcessing = false;
    	m_LauncherTickcount = VPUtils.timeGetTime();
		loadParams(null, bCanAutoJoin);
		if (m_actionbar == null) {
			m_actionbar = new CustomActionbar(this, null, R.id.actionBarContainer, 1, "用户登录");
			m_actionbar.setActionbar(1);
		}
		m_LoginLayout = (RelativeLayout)findViewById(R.id.loginlayout);
		m_LaunchLayout= (RelativeLayout)findViewById(R.id.launchlayout);

		m_loginanim = new LoginAnimView(this,R.id.load_layout);//登录过程中的动画View
		m_loginanim.initFlater();
        m_loginanim.addViewtoContainer(); //将动画View加载到它的容器里面
        m_loginanim.setText("正在登录，请稍候...");
        m_loginanim.startAnim();

        RelativeLayout bodyLayout = (RelativeLayout)findViewById(R.id.body_layout);
        bodyLayout.addView(m_BodyView);


        //用户名变化时，清空密码
    	EditText UserNameEdit = (EditText)m_BodyView.findViewById(R.id.editTextUserName);
    	// Every user-name change, including setText from startVP or loadParams, empties the
    	// password and returns it to plain input. startVP and loadParams set the user name before
    	// the password, so the password they set survives.
    	UserNameEdit.addTextChangedListener(new TextWatcher() {
    		
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			EditText pwdText = (EditText)m_BodyView.findViewById(R.id.editTextPassword);
    			pwdText.setText("");
    			pwdText.setInputType(InputType.TYPE_CLASS_TEXT);
    		}
    		
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    			
    		}
    		
    		@Override
    		public void afterTextChanged(Editable s) {
    			
    		}
    	});

        setbtnLoginEnable();
        setbtnDelVisible();
		ImageView myLineImg = (ImageView)m_BodyView.findViewById(R.id.linedraw_username);
		checkInput(UserNameEdit,(Button)m_BodyView.findViewById(R.id.username_clear),myLineImg);
        EditText PwdEdit =(EditText)m_BodyView.findViewById(R.id.editTextPassword);
        // Any password text change marks the encoding as Plain. startVP assigns its
        // intent-supplied encoding after setting the text, so that value wins.
        PwdEdit.addTextChangedListener(new TextWatcher() {

    		@Override
    		public void onTextChanged(CharSequence s, int start, int before, int count) {
    			m_strPasswordEncodeType = "Plain";
    		}
    		
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    			
    		}
    		
    		@Override
    		public void afterTextChanged(Editable s) {
    			
    		}
    	});
		myLineImg = (ImageView)m_BodyView.findViewById(R.id.linedraw_password);
		checkInput(PwdEdit,(Button)m_BodyView.findViewById(R.id.password_clear),myLineImg);

        // The keyboard's Done action hides the keyboard and submits through the same
        // checkbox-gated path as the button, but without the fast-click guard.
        PwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId==EditorInfo.IME_ACTION_DONE){
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);

					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					clickLoginBtnByUserUIAction();
					return true;
				}
				return false;
			}
		});


		final EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
		myLineImg = (ImageView)m_BodyView.findViewById(R.id.linedraw_url);
		checkInput(URLEdit,(Button)m_BodyView.findViewById(R.id.url_clear),myLineImg);
		//密码为空时恢复为普通文本输入类型
		if (PwdEdit.getText().toString().isEmpty()) {
			PwdEdit.setText("");
			PwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
        // Next on the URL field moves focus to the user name, and Next on the user name moves it
        // to the password. Any other action returns false, which leaves it to the default
        // handling.
        URLEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				if (actionId==EditorInfo.IME_ACTION_NEXT){
					UserNameEdit.requestFocus();
					return true;
				}
				return false;
			}
		});

		UserNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId==EditorInfo.IME_ACTION_NEXT){
					PwdEdit.requestFocus();
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Returns silently if either layout is missing from the current content view.
	 */
	public void setViewPagerPostion(int nPostion){
        RelativeLayout bodyLayout = (RelativeLayout)findViewById(R.id.body_layout);
        RelativeLayout loadLayout = (RelativeLayout)findViewById(R.id.load_layout);
        if(bodyLayout == null || loadLayout == null)
            return;

        if(nPostion == L_BODYVIEW){
            bodyLayout.setVisibility(View.VISIBLE);
            loadLayout.setVisibility(View.GONE);
        }
        else if(nPostion == L_LOADVIEW){
            loadLayout.setVisibility(View.VISIBLE);
            bodyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so the 1-second click window is shared by every instance of this activity.
     */
    private static long lastClickTime;

    /**
     * Returns true when called within 1000 ms of the last accepted click, without updating the
     * stored time; a false result records the new time. Example: clicks at 0, 600 and 1100 ms. The
     * one at 600 is rejected, and the one at 1100 is accepted because it is measured from 0.
     */
    public static boolean isFastClick() {
        long time = VPUtils.timeGetTime64();
        if ( time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
	/**
	 * Each call creates a new listener. It only acts when attached to one of the four ids it
	 * checks.
	 */
	public void setClickListen(int resId){
		if(m_BodyView == null)
			return;
		Button button = (Button)m_BodyView.findViewById(resId);
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int nClickID = v.getId();
				if(nClickID == R.id.buttonLogin) {
                    if (isFastClick()) {
                        return;
                    }
					clickLoginBtnByUserUIAction();
				} else 	if(nClickID == R.id.url_clear) {
					clickDelBtn(R.id.editTextURL, R.id.url_clear);
				} else 	if(nClickID == R.id.username_clear) {
					clickDelBtn(R.id.editTextUserName, R.id.username_clear);
				} else 	if(nClickID == R.id.password_clear) {
					clickDelBtn(R.id.editTextPassword, R.id.password_clear);
				} 
			}});
	}
	/**
	 * Tapping the login-URL icon goes to the debug login through clickCheatBtn.
	 */
	public void setImageViewClickListen(int resId){
		if(m_BodyView == null)
			return;
		ImageView imageView = (ImageView)m_BodyView.findViewById(resId);
		imageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int nClickID = v.getId();
				if(nClickID == R.id.imageview_loginurl) {
					clickCheatBtn();
				}
			}
		});
	}

	private void clickCheatBtn() {
		clickDebugLoginBtn();
	}

	/**
	 * Starts a meeting screen in Login.txt mode. On pads it opens the teacher HD screen when
	 * MeetingMgr.myRole() is 4, otherwise the student HD screen. On phones in assistant mode a
	 * dialog lets the user choose; otherwise MainActivity opens.
	 */
	protected void clickDebugLoginBtn() {
		iMeetingApp.getInstance().hideSoftInput();
		if(VPUtils.isPadDevice()) {
			if (MeetingMgr.myRole() == 4) {
				Intent intent = new Intent();
				intent.putExtra("LoginMode", "Login.txt");
				intent.setClass(this, MainActivityTeacherHD.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("LoginMode", "Login.txt");
				intent.setClass(this, MainActivityHD.class);
				startActivity(intent);
			}
		}
		else {
			if (iMeetingApp.getInstance().isAssistantMode()) {

				Intent intent = new Intent();
				intent.putExtra("LoginMode", "Login.txt");
				// The intent is kept in m_Intent because the dialog buttons run later. loadAssist
				// and loadPresent fill in the target class.
				setSelfIntent(intent);
				new AlertDialog.Builder(this)
						.setTitle("模式选择")
						.setMessage("授课助手 | 主讲")
						.setPositiveButton("授课助手", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								loadAssist();
							}
						})
						.setNegativeButton("主讲", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								loadPresent();
							}
						})
						.create()
						.show();

			} else {
					Intent intent = new Intent();
					intent.putExtra("LoginMode", "Login.txt");
					intent.setClass(this, MainActivity.class);
					startActivity(intent);
			}
		}
	}

	/**
	 * Set only by setSelfIntent in the assistant branch of clickDebugLoginBtn. loadAssist and
	 * loadPresent read it, so they depend on that branch having run first.
	 */
	private Intent m_Intent;
	private void setSelfIntent(Intent intent) {
		m_Intent = intent;
	}

	void loadAssist() {
		m_Intent.setClass(LoginActivity.this, AssistantActivity.class);

		startActivity(m_Intent);
	}
	/**
	 * Switches the app to meeting work mode and role 4 before opening the teacher screen, so that
	 * screen starts with the updated state.
	 */
	void loadPresent() {
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
		MeetingMgr.getInstance();
		MeetingMgr.setMyRole((short) 4);

		m_Intent.setClass(this, MainActivityTeacher.class);
		startActivity(m_Intent);
	}

	/**
	 * Lists the keys of the site map. Picking one calls loadParams with that key, which fills the
	 * URL, the first user the site's map yields, and that user's stored password.
	 */
	protected void clickHistoryURLBtn() {
		Set<String> siteNameSet = iMeetingApp.getInstance().m_SiteMap.keySet();
		final String siteNames[] = new String[siteNameSet.size()];
		siteNameSet.toArray(siteNames);
		AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setTitle("选择站点");
		bd.setIcon(android.R.drawable.ic_dialog_info);
		bd.setItems(siteNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				loadParams(siteNames[which], false);

				dialog.dismiss();
			}
		});
		bd.setNegativeButton("取消", null).show();
	}
	/**
	 * On non-TV devices, a visible nocheck image means the agreement is unchecked. The login is
	 * then refused with a tip and the keyboard is hidden.
	 */
	protected void clickLoginBtnByUserUIAction() {

		if(! VPUtils.isTVDevice() ) {
			boolean hasCheck = m_BodyView.findViewById(R.id.agreement_confirm_img_nocheck).getVisibility() == View.VISIBLE;
			if (hasCheck) {
				iMeetingApp.getInstance().hideSoftInput();
				String strPrompt = "请先阅读并勾选下方登录相关服务选项";
				iMeetingApp.getInstance().showAppTips(strPrompt);
				return;
			}
		}

		clickLoginBtn();
	}

	/**
	 * Marks the request as a manual login from the form: not a third-party call, meeting id 0,
	 * goto action 1. doLogin then checks the three fields. loadParams auto-login and
	 * onLoginInfoExpired also come through here.
	 */
	protected void clickLoginBtn() {
		m_strPasswordEncodeType = "Plain";
		iMeetingApp.getInstance().m_bReturnToLoginView = false;
		VPWebLoginMgr.getInstance().m_b3rdAppCall = false;
		VPLog.logI("");
		VPWebLoginMgr.getInstance().m_nGoToAction = 1;
		VPWebLoginMgr.getInstance().setMeetingID(0);
		Button btnLogin = (Button)m_BodyView.findViewById(R.id.buttonLogin);

		doLogin(false);
	}
	public String getLoginURL() {
		if(m_BodyView == null)
			return "";
		EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
		if (URLEdit==null) {
			return "";
		}

		final String strUrl = URLEdit.getText().toString();

		return strUrl;
	}
	/**
	 * A manual login needs a non-empty URL, user name and password, and stops with a tip at the
	 * first empty one. A third-party login skips these checks and adds the finish URL, origin and
	 * charge token stored by loadIntent. Form values are copied to the manager before loginStarted
	 * shows the loading view. The request is then reset, INI info cleared and the login started,
	 * in that order.
	 */
	protected void doLogin(boolean bLoginByThirdParty) {
		VPLog.logI(" doLogin bLoginByThirdParty=%b",bLoginByThirdParty);
		if(m_bLoginProcessing)
			return;
		final EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
		final EditText UserNameEdit= (EditText)m_BodyView.findViewById(R.id.editTextUserName);
		final EditText PwdEdit = (EditText)m_BodyView.findViewById(R.id.editTextPassword);
        final Button btnLogin = (Button)m_BodyView.findViewById(R.id.buttonLogin);
		final String strURL = URLEdit.getText().toString();
		final String strUserName = UserNameEdit.getText().toString();
		final String strPassword = PwdEdit.getText().toString();
        if(strURL.isEmpty() && bLoginByThirdParty == false) {
        	iMeetingApp.getInstance().showAppTips("登录网址不能为空");
            return;
        }
        if(strUserName.isEmpty() && bLoginByThirdParty == false) {
        	iMeetingApp.getInstance().showAppTips("用户名不能为空");
            return;
        }
        if(strPassword.isEmpty() && bLoginByThirdParty == false) {
        	iMeetingApp.getInstance().showAppTips("密码不能为空");
            return;
        }

        saveParamsToMgr();
        iMeetingApp.getInstance().hideSoftInput();
        loginStarted("正在获取课堂列表，请稍候");
        VPWebLoginMgr.getInstance().setLoginParam(
        		strURL, 
        		strUserName,
                strPassword,
                m_strPasswordEncodeType,
                bLoginByThirdParty==true? getprestring("Pelbezo.Run.FinishURL"):"" ,
                bLoginByThirdParty==true? getprestring("Pelbezo.Run.From"):"",
                bLoginByThirdParty==true? getprestring("Pelbezo.Charge.Token"):"");
        VPWebLoginMgr.getInstance().resetRequest();
        VPWebLoginMgr.getInstance().cleanINIFileInfos();
        VPWebLoginMgr.getInstance().startLogin();
	}
	/**
	 * Builds a run-mode login from values loadIntent stored. A missing encode type counts as
	 * Plain. Only type VP (case-insensitive) decodes the stored URL through KeyGen, and a decode
	 * failure leaves an empty URL. This path does not call loginStarted; it only switches to the
	 * loading view.
	 */
	protected void doLoginByThirdParty() {
		VPLog.logI(" DoLogin");
		if(m_bLoginProcessing)
			return;
		iMeetingApp.getInstance().hideSoftInput();
		final String strUrlForRun = getprestring("Pelbezo.Run.URLForRun");
		final String strPasswordEncodeType = getprestring("Pelbezo.Run.URLEncodeType");
		final String strFinishScheme = getprestring("Pelbezo.Run.FinishURL");
		final String strAppParamFrom = getprestring("Pelbezo.Run.From");
		final String strChargeToken = getprestring("Pelbezo.Charge.Token");
		String strPasswordEncodeTypeStand = strPasswordEncodeType;
		String realURLForRun = strUrlForRun;
		if(strPasswordEncodeTypeStand == null)
			strPasswordEncodeTypeStand = "Plain";
		if(strPasswordEncodeTypeStand.compareToIgnoreCase("Plain") != 0
				&& strPasswordEncodeTypeStand.compareToIgnoreCase("VP") == 0) {
			try {
				KeyGen keyGen = new KeyGen("PELBEZO");
				realURLForRun = keyGen.decodeStr(strUrlForRun);
			}catch (Exception e) {
				realURLForRun = "";
			}

		}
		VPWebLoginMgr.getInstance().setLoginParam2(realURLForRun, strPasswordEncodeTypeStand,strFinishScheme, strAppParamFrom, strChargeToken);
		VPWebLoginMgr.getInstance().resetRequest();
		VPWebLoginMgr.getInstance().cleanINIFileInfos();
		VPWebLoginMgr.getInstance().startLogin();
		setViewPagerPostion(L_LOADVIEW);
	}
	/**
	 * Opens the reader directly, without a web login. The stored URL always goes through KeyGen
	 * decoding, and any failure leaves it empty. Null finish URL or origin become empty strings
	 * before being stored in VPUndDataMgr. The finish scheme is also given to VPWebLoginMgr, and
	 * the work mode is switched before the reader starts.
	 */
	protected void doLoginUndByThirdParty() {
		VPLog.logI(" DoLogin");

		iMeetingApp.getInstance().hideSoftInput();
		final String strUndUrlForRun = getprestring("Pelbezo.Und.URLForUnd");
		final String strUndFinishScheme = getprestring("Pelbezo.Und.FinishURL");
		final String strUndFrom = getprestring("Pelbezo.Und.From");

		String strUndUrlRealURLForRun = strUndUrlForRun==null? "":strUndUrlForRun;
		String realURLForRun = "";
		try {
			KeyGen keyGen = new KeyGen("PELBEZO");
			realURLForRun = keyGen.decodeStr(strUndUrlRealURLForRun);
		}catch (Exception e) {

		}

		String strUndFinishSchemeStand = (strUndFinishScheme==null)? "":strUndFinishScheme;
		String strUndFromStand = (strUndFrom==null)? "":strUndFrom;

		VPUndDataMgr.getInstance().m_strUndFilePath = realURLForRun;
		VPUndDataMgr.getInstance().m_strUndFinishURL = strUndFinishSchemeStand;
		VPUndDataMgr.getInstance().m_strUndFrom = strUndFromStand;
		VPWebLoginMgr.getInstance().setFinishScheme(VPUndDataMgr.getInstance().m_strUndFinishURL);
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_UNDREADER);
		Intent intent = new Intent();
		intent.setClass(this, VPUndMainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.vp_fade_out,
				R.anim.vp_fade_in);
	}
	/**
	 * Joins from one meeting-info string. Unlike doLogin, it passes true to cleanINIFileInfos and
	 * reads nothing from the form.
	 */
	protected void doDirectJoinMeeting(String strMeetingInfo) {
		if(m_bLoginProcessing)
			return;
		loginStarted("正在获取课堂信息，请稍候");

		VPWebLoginMgr.getInstance().setLoginParam(strMeetingInfo);
		VPWebLoginMgr.getInstance().resetRequest();
		VPWebLoginMgr.getInstance().cleanINIFileInfos(true);
		VPWebLoginMgr.getInstance().startLogin();
	}

	/**
	 * Copies the raw form values into VPWebLoginMgr so saveParams can store them later. It is
	 * skipped for third-party calls, so their values are never kept as the last login.
	 */
	public void saveParamsToMgr() {
        if(VPWebLoginMgr.getInstance().m_b3rdAppCall)
            return;

        final EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
        VPWebLoginMgr.getInstance().m_strLastURL = URLEdit.getText().toString();

        final EditText UserNameEdit= (EditText)m_BodyView.findViewById(R.id.editTextUserName);
        VPWebLoginMgr.getInstance().m_strLastUserName = UserNameEdit.getText().toString();

        final EditText PwdEdit = (EditText)m_BodyView.findViewById(R.id.editTextPassword);
        VPWebLoginMgr.getInstance().m_strLastPassword = PwdEdit.getText().toString();
	}

	/**
	 * Stores the last login from the manager, not from the form. A password error blanks the
	 * stored password and writes AutoLogin as false, so the next start fills the fields without
	 * submitting. The URL is also passed through dealSiteDomain to CrashHandler, and the user name
	 * becomes its user id.
	 */
	public void saveParams(boolean bPasswordError) {
		if(VPWebLoginMgr.getInstance().m_b3rdAppCall)
			return;

		if(bPasswordError)
			VPWebLoginMgr.getInstance().m_strLastPassword = "";

		String strURL = VPWebLoginMgr.getInstance().m_strLastURL;
		String strUserName = VPWebLoginMgr.getInstance().m_strLastUserName;
		String strPwd = VPWebLoginMgr.getInstance().m_strLastPassword;
		CrashHandler.getInstance().m_strWebURL = VPWebLoginMgr.getInstance().dealSiteDomain(strURL);
		CrashHandler.getInstance().m_strUserID = strUserName;
		iMeetingApp.getInstance().setSiteUserPass(strURL, strUserName, strPwd);
		iMeetingApp.getInstance().saveSiteList(this);
		
		SharedPreferences sp = getSharedPreferences("LoginInfo", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("URL", strURL);
		editor.putString("UserName", strUserName);
		editor.putBoolean("AutoLogin", !bPasswordError);
		editor.commit();
	}
	/**
	 * Only the category the set's iterator returns first is examined. LOGIN, or a category-less or
	 * BROWSABLE VIEW intent with data, stores Login.* keys. RUN stores Run.* keys and UND stores
	 * Und.* keys, each clearing the other groups. All three call startVP and return true. A
	 * LAUNCHER start while a meeting screen exists reopens that screen and returns true. Other
	 * cases return false.
	 */
	private boolean loadIntent(Intent intent) {
		VPLog.logI(" intent=%s", intent.toString());
		String strCategory = "";
		Set<String> s = intent.getCategories();
		if(s != null && s.size() != 0) {
			strCategory = s.iterator().next();
		}
		if(strCategory == null ) {
			return false;
		}

		boolean bWithIntentParam = strCategory.equalsIgnoreCase("android.intent.category.PELBEZO.LOGIN");
		VPLog.logI(" bWithIntentParam=%b", bWithIntentParam);
		
		boolean bWithURLParam = false;
		if (strCategory.isEmpty() || strCategory.equalsIgnoreCase("android.intent.category.BROWSABLE")) {
			if(Intent.ACTION_VIEW.equals(intent.getAction())){
				Uri uri = intent.getData();
				if(uri != null) {
					bWithURLParam = true;
					// The logged URI has its query removed, so the Password parameter does not
					// reach the log.
					VPLog.logI(" bWithURLParam=%b uri=%s", bWithURLParam, uri.buildUpon().clearQuery().build());
				}
			}
		}
		VPLog.logI(" bWithURLParam=%b",bWithURLParam);
		if(bWithIntentParam || bWithURLParam) {
			String strURL = "";
			String strUserName  = "";
			String strPasswordEncodeType  = "";
			String strPassword   = "";
			String strMeetingID   = "";
			String strAppParamFrom   = "";
			String strChargeToken = "";
			String strFinishScheme = "";
			// The two sources never apply together, because each needs a different category.
			if(bWithIntentParam) {
				strURL = intent.getStringExtra("Pelbezo.Login.URL");
				strUserName = intent.getStringExtra("Pelbezo.Login.UserName");
				strPasswordEncodeType = intent.getStringExtra("Pelbezo.Login.PasswordEncodeType");
				strPassword = intent.getStringExtra("Pelbezo.Login.Password");
				strMeetingID = intent.getStringExtra("Pelbezo.Login.MeetingID");
				strAppParamFrom = intent.getStringExtra("Pelbezo.Run.From");
				strChargeToken = intent.getStringExtra("Pelbezo.Charge.Token");
				strFinishScheme = intent.getStringExtra("Pelbezo.Run.FinishURL");
				if(strFinishScheme == null) {
				    strFinishScheme = "";
                }
                if(strAppParamFrom == null) {
                    strAppParamFrom = "";
                }
                if(strChargeToken == null) {
                    strChargeToken = "";
                }
			}
	
			if(bWithURLParam) {
				Uri uri = intent.getData();
				if(uri != null) {
					strURL = uri.getQueryParameter("URL");
					strUserName = uri.getQueryParameter("UserName");
					strPasswordEncodeType = uri.getQueryParameter("PasswordEncodeType");
					strPassword = uri.getQueryParameter("Password");
					strMeetingID = uri.getQueryParameter("MeetingID");
					// In the URL case, From and the charge token stay empty. A missing URL
					// parameter stays null and is stored as null, which removes the key.
					if(strUserName == null)
					    strUserName = "";
                    if(strPasswordEncodeType == null)
                    	strPasswordEncodeType = "";
                    if(strPassword == null)
                    	strPassword = "";
                    if(strMeetingID == null)
                    	strMeetingID = "";
                    strFinishScheme   = uri.getQueryParameter("FinishURL");
                    if(strFinishScheme == null)
                    	strFinishScheme = "";
				}
			}
			setpre("Pelbezo.Login.URL", strURL);
			setpre("Pelbezo.Login.UserName", strUserName);
			setpre("Pelbezo.Login.PasswordEncodeType", strPasswordEncodeType);
			setpre("Pelbezo.Login.Password", strPassword);
			setpre("Pelbezo.Login.MeetingID", strMeetingID);
			setpre("Pelbezo.Run.FinishURL", strFinishScheme);
			setpre("Pelbezo.Run.URLForRun", null);
			setpre("Pelbezo.Run.URLEncodeType", null);
			setpre("Pelbezo.Run.From", strAppParamFrom);
			setpre("Pelbezo.Charge.Token", strChargeToken);
			setpre("Pelbezo.Und.URLForUnd", null);

			startVP();
			return true;
		} else if(strCategory.equalsIgnoreCase("android.intent.category.PELBEZO.RUN")) {
			//直接运行
			String strAppParamURL    = intent.getStringExtra("Pelbezo.Run.URLForRun");
			String strPasswordEncodeType = intent.getStringExtra("Pelbezo.Run.URLEncodeType");
			String strAppParamFinishURL  = intent.getStringExtra("Pelbezo.Run.FinishURL");
			String strAppParamFrom   = intent.getStringExtra("Pelbezo.Run.From");
			String strChargeToken = intent.getStringExtra("Pelbezo.Charge.Token");
			if(strAppParamURL == null)
				strAppParamURL = "";
			if(strPasswordEncodeType == null)
				strPasswordEncodeType = "";
			if(strAppParamFinishURL == null)
				strAppParamFinishURL = "";
			if(strAppParamFrom == null)
			    strAppParamFrom = "";
			if(strChargeToken == null)
                strChargeToken = "";
            // The charge token is masked in the log.
            VPLog.logI("strAppParamURL = %s,strPasswordEncodeType =%s ,strFinishScheme = %s, strAppParamFrom=%s, strChargeToken=%s", strAppParamURL, strPasswordEncodeType, strAppParamFinishURL,strAppParamFrom, strChargeToken.isEmpty() ? "" : "******");
			setpre("Pelbezo.Run.URLForRun", strAppParamURL);
			setpre("Pelbezo.Run.URLEncodeType", strPasswordEncodeType);
			setpre("Pelbezo.Run.FinishURL", strAppParamFinishURL);
			setpre("Pelbezo.Run.From", strAppParamFrom);
			setpre("Pelbezo.Charge.Token", strChargeToken);
			setpre("Pelbezo.Login.URL", null);
			setpre("Pelbezo.Login.UserName", null);
			setpre("Pelbezo.Login.PasswordEncodeType", null);
			setpre("Pelbezo.Login.Password", null);
			setpre("Pelbezo.Login.MeetingID", null);
			setpre("Pelbezo.Und.URLForUnd", null);
			
			startVP();
			return true;
		} else if(strCategory.equalsIgnoreCase("android.intent.category.PELBEZO.UND")) {
            String strAppParamURL    = intent.getStringExtra("Pelbezo.Und.URLForUnd");
            String strAppParamFinishURL  = intent.getStringExtra("Pelbezo.Und.FinishURL");
            String strAppParamFrom   = intent.getStringExtra("Pelbezo.Und.From");
            if(strAppParamURL == null)
                strAppParamURL = "";
            if(strAppParamFinishURL == null)
                strAppParamFinishURL = "";
            if(strAppParamFrom == null)
                strAppParamFrom = "";
            VPLog.logI("strUndURL = %s,strUndFinishURL =%s ,strUndFrom = %s",strAppParamURL,strAppParamFinishURL, strAppParamFrom);
            setpre("Pelbezo.Run.URLForRun", null);
			setpre("Pelbezo.Run.URLEncodeType", null);
            setpre("Pelbezo.Run.FinishURL", null);
            setpre("Pelbezo.Run.From", null);
			setpre("Pelbezo.Charge.Token", null);
			setpre("Pelbezo.Login.URL", null);
			setpre("Pelbezo.Login.UserName", null);
			setpre("Pelbezo.Login.PasswordEncodeType", null);
			setpre("Pelbezo.Login.Password", null);
			setpre("Pelbezo.Login.MeetingID", null);

			setpre("Pelbezo.Und.URLForUnd", strAppParamURL);
            setpre("Pelbezo.Und.FinishURL", strAppParamFinishURL);
            setpre("Pelbezo.Und.From", strAppParamFrom);

            startVP();
            return true;
		} else if(strCategory.equalsIgnoreCase(Intent.CATEGORY_LAUNCHER)){
			VPWebLoginMgr.getInstance().setMeetingID(0);
			if(iMeetingApp.getInstance().getIsInMeeting() == true) {
				if(iMeetingApp.getInstance().getIMainActivity() != null){
					if(iMeetingApp.getInstance().isMp4PlayerMode()) {
						Intent mp4Intent = new Intent();
						mp4Intent.setClass(this, VPMP4PlayerMainActivity.class);
						startActivity(mp4Intent);
					}else if (iMeetingApp.getInstance().isWrfPlayerMode()) {
						Intent intentWrf = new Intent();

						if (!VPUtils.isPadDevice()) {
							intentWrf.setClass(this, WrfPlayerMainActivity.class);
						} else {
							intentWrf.setClass(this, WrfPlayerMainActivityHD.class);
						}
						startActivity(intentWrf);
					} else if (iMeetingApp.getInstance().isUndReaderMode()) {

						Intent intent2 = new Intent();
						intent2.setClass(this, VPUndMainActivity.class);
						startActivity(intent2);
						
					} else if (VPUtils.isPadDevice()) {
						if (MeetingMgr.myRole() == 4) {
							Intent intent2 = new Intent();
							intent2.setClass(this, MainActivityTeacherHD.class);
							startActivity(intent2);
						} else {
							Intent intent2 = new Intent();
							intent2.setClass(this, MainActivityHD.class);

							startActivity(intent2);
						}
					} else {
						if (iMeetingApp.getInstance().isAssistantMode()) {
							Intent intent2 = new Intent();
							intent2.setClass(this, AssistantActivity.class);
							startActivity(intent2);
						} else {
							if (MeetingMgr.myRole() == 4) {
								Intent intent2 = new Intent();
								intent2.setClass(this, MainActivityTeacher.class);
								startActivity(intent2);
							} else {
								Intent intent2 = new Intent();
								intent2.setClass(this, MainActivity.class);
								startActivity(intent2);
							}
						}
					}
					return true;
				}
				
				
			}else {

				//读取本地存储的登录信息
				MeetingMgr.getInstance().loadLoginInfoFromSDFile();
				WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
			}
			
			
		}else{
			//读取本地存储的登录信息
			MeetingMgr.getInstance().loadLoginInfoFromSDFile();
			WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
		}
		return false;
	}
	/**
	 * Chooses the path from the stored keys: a Run URL starts doLoginByThirdParty, otherwise an
	 * Und URL starts the reader. Otherwise the Login.* values fill the form and are submitted as a
	 * third-party login. Each path first calls doExitBeforThirdParty, which clears m_b3rdAppCall,
	 * so the flag is set again afterwards. In the form path, a missing encode type means Plain and
	 * not third-party, while any stored value, even empty, keeps m_b3rdAppCall true.
	 */
	private void startVP(){

        String strURL = getprestring("Pelbezo.Login.URL" );
        String strUserName = getprestring("Pelbezo.Login.UserName");
        String strPasswordEncodeType = getprestring("Pelbezo.Login.PasswordEncodeType");
        String strPassword = getprestring("Pelbezo.Login.Password");

        String strMeetingID = getprestring("Pelbezo.Login.MeetingID");

        String strUrlForRun = getprestring("Pelbezo.Run.URLForRun");
        getprestring("Pelbezo.Run.URLEncodeType");
        getprestring("Pelbezo.Run.FinishURL");
        getprestring("Pelbezo.Run.From");
        getprestring("Pelbezo.Charge.Token");

        String UrlForUnd    = getprestring("Pelbezo.Und.URLForUnd");
        getprestring("Pelbezo.Und.FinishURL");
        getprestring("Pelbezo.Und.From");

        if(strURL == null)
        	strURL = "";
        if(strUserName == null)
        	strUserName = "";
        if(strPassword == null)
        	strPassword = "";
        if(strUrlForRun == null)
            strUrlForRun = "";

        if(UrlForUnd == null)
            UrlForUnd = "";

        //使用直接跑放过程
        if(strUrlForRun.isEmpty() == false) {
            doExitBeforThirdParty();
        	VPWebLoginMgr.getInstance().m_b3rdAppCall = true;
        	VPWebLoginMgr.getInstance().m_nGoToAction = 1;
            doLoginByThirdParty();
        } else if (UrlForUnd.isEmpty() == false) {
            doExitBeforThirdParty();
            VPWebLoginMgr.getInstance().m_b3rdAppCall = true;
            VPWebLoginMgr.getInstance().m_nGoToAction = 1;
            doLoginUndByThirdParty();
        } else {
        	//正常登录过程
            doExitBeforThirdParty();
            int nMeetingID = 0;
            if(strMeetingID != null) {
                try {
                    // A parse failure falls back to meeting id 0. gotoListActivity then omits the
                    // MeetingID extra.
                    nMeetingID = VPUtils.atouid(strMeetingID);
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                    nMeetingID = 0;
                }
            }
            VPWebLoginMgr.getInstance().setMeetingID(nMeetingID);

            EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
            URLEdit.setText(strURL);

            EditText UserNameEdit= (EditText)m_BodyView.findViewById(R.id.editTextUserName);
            UserNameEdit.setText(strUserName);

            EditText PwdEdit = (EditText)m_BodyView.findViewById(R.id.editTextPassword);
            PwdEdit.setText(strPassword);

            if(strPasswordEncodeType == null) {
            	m_strPasswordEncodeType = "Plain";
				VPWebLoginMgr.getInstance().m_b3rdAppCall = false;
            }else{
            	m_strPasswordEncodeType = strPasswordEncodeType;
				VPWebLoginMgr.getInstance().m_b3rdAppCall = true;
            }
            VPWebLoginMgr.getInstance().m_nGoToAction = 1;
            doLogin(true);
        }
	}
	/**
	 * Ends any running session before an intent-driven login. It clears the manager flags and
	 * exits MeetingMgr and the WRF player. It then calls onExit on the main meeting activity if
	 * one is registered, and calls BaseActivity.finishAll with this activity.
	 */
	private void doExitBeforThirdParty() {
		VPWebLoginMgr.getInstance().m_bUseReplayFileParamMap 	= false;
		VPWebLoginMgr.getInstance().m_bInvalid3rdAppCall 		= false;
		iMeetingApp.getInstance().m_bReturnToLoginView 			= true;
		VPWebLoginMgr.getInstance().m_b3rdAppCall 				= false;

		MeetingMgr.getInstance().doExit();

		WrfPlayerCtrlMgr.getInstance().doExit();

		if (iMeetingApp.getInstance().getIMainActivity() != null) {
			iMeetingApp.getInstance().getIMainActivity().onExit();
		}

		BaseActivity.finishAll(this);
	}
	/**
	 * With a null site name, the last URL and user come from the LoginInfo preferences. Auto-login
	 * requires the saved AutoLogin flag, bCanAutoJoin and a non-third-party call. With a site
	 * name, the name is used as the map key. The site map supplies the stored URL and that user's
	 * password. An unknown site clears the user name and leaves the password empty: saved URL X
	 * with user u but no map entry for X gives X, "", "".
	 */
	private void loadParams(String strSiteName, boolean bCanAutoJoin) {
		VPLog.logI("loadParams bCanAutoJoin=%b", bCanAutoJoin);
		String strURL = strSiteName;
		String strUserName = "";
        String strPassword = "";
        if(strSiteName == null) {
            SharedPreferences sp = getSharedPreferences("LoginInfo", 0);
            strURL = sp.getString("URL", "");
            strUserName = sp.getString("UserName", "");
			m_bAutoLogin = sp.getBoolean("AutoLogin", false) && bCanAutoJoin && !VPWebLoginMgr.getInstance().m_b3rdAppCall;
		}

		iMeetingApp.SiteInfo siteInfo = iMeetingApp.getInstance().m_SiteMap.get(strURL);
		if (siteInfo==null) {
			strUserName = "";
		}
		if(siteInfo != null) {
		    strURL = siteInfo.m_SiteURL;

		    //从站点列表选择时，取该站点的第一个用户名
		    if(strSiteName != null) {
		        strUserName = "";
		        if(siteInfo.m_UserNamePasswordMap.size() >= 1) {
		            strUserName = siteInfo.m_UserNamePasswordMap.values().iterator().next().m_UserName;
		        }
		    }
		        
		    iMeetingApp.SiteInfo.UserInfo userInfo = siteInfo.m_UserNamePasswordMap.get(strUserName);
		    if(userInfo != null) {
		        strPassword = userInfo.m_Password;
		    }
		}
		
		final EditText URLEdit = (EditText)m_BodyView.findViewById(R.id.editTextURL);
        URLEdit.setText(strURL);

        final EditText UserNameEdit= (EditText)m_BodyView.findViewById(R.id.editTextUserName);
        UserNameEdit.setText(strUserName);

        final EditText PwdEdit = (EditText)m_BodyView.findViewById(R.id.editTextPassword);
        PwdEdit.setText(strPassword);
        
        if(m_bAutoLogin) {
            clickLoginBtn();
        }
	}
	/**
	 * Resubmits the current form values through clickLoginBtn, without the agreement-checkbox and
	 * fast-click checks.
	 */
	public void onLoginInfoExpired() {
		VPLog.logI("Start");
		iMeetingApp.getInstance().showAppTips("自动登录");
		clickLoginBtn();
		VPLog.logI("Done");
	}
	
    /**
     * Hiding also clears the app's m_bLaunchViewShow flag, which afterPermissionCheck and
     * gotoListActivity read. Showing does not set that flag.
     */
    public void onShowLaunchView(boolean bShow){
		if (m_LaunchLayout != null && m_LoginLayout != null) {
			if (bShow) {
				m_LoginLayout.setVisibility(View.GONE);
				m_LaunchLayout.setVisibility(View.VISIBLE);
			}else{
				m_LoginLayout.setVisibility(View.VISIBLE);
				m_LaunchLayout.setVisibility(View.GONE);
				iMeetingApp.getInstance().m_bLaunchViewShow = false;

			}
		}
	}

	/**
	 * Editions other than Wxb always pass. Otherwise the stored AgreementVersion must equal "1.4"
	 * (case-insensitive), and an absent value reads as empty and fails. On failure, saved
	 * auto-login is switched off, the agreement screen opens, and the caller skips its permission
	 * check.
	 */
	public boolean checkShowAgreementActivity(){
		if (!VPUtils.isWxbAppEdition()) {   //非无限宝版本不检查协议
			return true;
		}

        SharedPreferences sp = getSharedPreferences("show_Privacy",
                MODE_PRIVATE);
        String strVersion = sp.getString("AgreementVersion", "");
		if(0 != strVersion.compareToIgnoreCase("1.4")){
			sp = getSharedPreferences("LoginInfo", 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("AutoLogin", false);
            editor.commit();
			m_bAutoLogin = false;

			gotoAgreementActivity();
			return false;
		}
		return true;
	}
	public void gotoAgreementActivity() {
		Intent intent = new Intent();

		if (VPUtils.isPadDevice()) {
			intent.setClass(this,AgreementActivityHD.class);
			startActivity(intent);

			overridePendingTransition(R.anim.vp_fade_out,
					R.anim.vp_fade_in);
		}else {
			intent.setClass(this, AgreementActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
		}
	}
	/**
	 * The wait is 1000 ms only while the launch view shows and less than 1000 ms have passed since
	 * initalLoginUI; otherwise it is 0. Example: launch view visible and 400 ms elapsed gives a
	 * full 1000 ms wait, not the remaining 600. After the class list starts, m_bBackToLogin and
	 * HasGoToNext are set for onResume. One second later the body view returns (Wxb edition only)
	 * and the launch view is hidden.
	 */
	public void gotoListActivity(){
		int nReminingDelay = 0;

		if(iMeetingApp.getInstance().m_bLaunchViewShow && VPUtils.timeGetTime() - m_LauncherTickcount < 1000) {
			nReminingDelay = 1000;
		}
        new Handler().postDelayed(new Runnable(){
			public void run(){
				Intent intent = new Intent();
				if(VPWebLoginMgr.getInstance().getMeetingID() != 0)
				    intent.putExtra("MeetingID", VPWebLoginMgr.getInstance().getMeetingID());

				if(VPUtils.isPadDevice()) {
					intent.setClass(LoginActivity.this, ClassListActivityHD.class);
				} else {
					intent.setClass(LoginActivity.this, ClassListActivity.class);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.vp_fade_out, R.anim.vp_fade_in);

				if (VPWebLoginMgr.getInstance() != null) {
					VPWebLoginMgr.getInstance().m_bBackToLogin = true;
				}
				m_activityReturnState = ActivityReturnState.HasGoToNext;

				//跳转课堂列表之后再显示body的View
				new Handler().postDelayed(new Runnable(){
					public void run(){
						if(VPUtils.isWxbAppEdition()) {
							setViewPagerPostion(L_BODYVIEW);
						}
						if (m_LaunchLayout.getVisibility() == View.VISIBLE) {
							onShowLaunchView(false);
						}
					}
				}, 1000);
			}}, nReminingDelay);
    }
	/**
	 * Needs a loaded INI file. Its WRFPlay/Title value, empty if absent, becomes the meeting name.
	 * Global settings are re-initialized and the app is marked in-meeting in WRF replay mode
	 * before the player starts. HasGoToNext lets onResume end a third-party flow on return.
	 */
	public void gotoWRFPlay(){
		if (VPWebLoginMgr.getInstance().m_IniFile == null) {
			iMeetingApp.getInstance().showAppTips("进入点播失败!");
			return;
		}
		GlobalSetting.getInstance().myInit();
		iMeetingApp.getInstance().setIsInMeeting(true);

		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);

		String strTitle = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "Title", "");
		GlobalSetting.getInstance().m_strMeetingName = strTitle;
		Intent in = new Intent();
		if(!VPUtils.isPadDevice()){
			in.setClass(LoginActivity.this, WrfPlayerMainActivity.class);
		}else{
			in.setClass(LoginActivity.this, WrfPlayerMainActivityHD.class);
		}
		startActivity(in);
		overridePendingTransition(R.anim.vp_fade_out,
				R.anim.vp_fade_in);
		m_activityReturnState = ActivityReturnState.HasGoToNext;
	}
    /**
     * Debug counterpart of gotoWRFPlay. It takes a test media path from the storage settings file,
     * passes it as TestWrfUrl, and does not set HasGoToNext.
     */
    public void clickDebugWRFLoginBtn() {
        GlobalSetting.getInstance().myInit();
		iMeetingApp.getInstance().setIsInMeeting(true);
        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);
        WrfPlayerCtrlMgr.getInstance().loadWrfLoginInfoFromSDFile();
        GlobalSetting.getInstance().m_strMeetingName = "测试点播课堂";
        Intent in = new Intent();
		in.putExtra("TestWrfUrl",WrfPlayerCtrlMgr.getInstance().m_strTestMediaFile);
		if(!VPUtils.isPadDevice()){
			in.setClass(LoginActivity.this, WrfPlayerMainActivity.class);
		}else{
			in.setClass(LoginActivity.this, WrfPlayerMainActivityHD.class);
		}
		startActivity(in);
		overridePendingTransition(R.anim.vp_fade_out,R.anim.vp_fade_in);
    }

    /**
     * Opens the reader with settings loaded from a storage file instead of intent values.
     */
    public void clickDebugUndLoginBtn() {
        GlobalSetting.getInstance().myInit();

		VPUndDataMgr.getInstance().loadUndLoginInfoFromSDFile();
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_UNDREADER);
		Intent intent = new Intent();
		intent.setClass(this, VPUndMainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.vp_fade_out,
				R.anim.vp_fade_in);
	}
	/**
	 * Marks a login in progress and shows the loading view. The action bar is created here too if
	 * missing, because an auto-login from loadParams can arrive before initalLoginUI creates it.
	 */
	public void loginStarted(String strMsg) {
		m_bLoginProcessing = true;
		if (m_actionbar == null) {
			m_actionbar = new CustomActionbar(this, null, R.id.actionBarContainer, 1, "用户登录");
			m_actionbar.setActionbar(1);
		}
		m_actionbar.setText("用户登录");
        setViewPagerPostion(L_LOADVIEW);
    }
	/**
	 * Re-enables the login button and allows a new login. It does not switch back to the body
	 * view.
	 */
	public void loginFinished() {
	    Button btnLogin = (Button)m_BodyView.findViewById(R.id.buttonLogin);
	    btnLogin.setEnabled(true);
	    m_bLoginProcessing = false;
    }

	//方向键或确认键按下时认为是TV设备
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int nKeyCode = event.getKeyCode();
		if (nKeyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| nKeyCode == KeyEvent.KEYCODE_DPAD_UP
				|| nKeyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT
				|| nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// The switch only ever sets the TV mode; nothing in this class clears it.
			VPUtils.forceSetToTVDevice();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Back exits the whole app for a normal login and returns false. For a third-party call, it
	 * calls goto3rdApp and then lets the default handling run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!VPWebLoginMgr.getInstance().m_b3rdAppCall) {
				iMeetingApp.getInstance().forceExit();
				return false;
			}
			iMeetingApp.getInstance().goto3rdApp(this);
			VPLog.logI("onKeyDown KEYCODE_BACK m_b3rdAppCall so do default");
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A new intent for the running instance goes through loadIntent again, which may start a
	 * login. Its return value is ignored here, unlike in afterPermissionCheck.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
        VPLog.logI(" intent=%s",intent.toString());
		loadIntent(intent);
		super.onNewIntent(intent);
	}

	/**
	 * Re-crops the splash image for the requested orientation after a configuration change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setLaunchBackground(getRequestedOrientation());
	}

	//将设备信息写入日志
	public void LogDeviceInfo() {
		Map<String, String> infoMap = new TreeMap<String, String>();
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				Object value = field.get(null);
				if (value.getClass().isArray()) {
					Object[] values = (Object[]) value;
					String strValue = new String("Array [ ");
					for (int i = 0; i < values.length; i++) {
						strValue = strValue + values[i].toString();
						strValue = strValue + " ; ";
					}
					strValue = strValue + "]";
					infoMap.put(field.getName(), strValue);
				} else {
					infoMap.put(field.getName(), value.toString());
				}
			} catch (Exception e) {
				VPLog.logW("an error occured when collect crash info %s", e);
			}
		}

		StringBuffer sb = new StringBuffer();
		int nCount = 0;
		for (Map.Entry<String, String> entry : infoMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			nCount++;
			// A line break follows every fifth entry. With 7 entries, entries 1 to 4 end in "; ",
			// entry 5 ends the line, and entries 6 and 7 continue on the next one.
			if (nCount % 5 == 0) {
				sb.append(key + "=" + value + "\n");
			} else {
				sb.append(key + "=" + value + "; ");
			}
		}
		VPLog.logI("%s", sb.toString());
	}

	/**
	 * Opens the policy screen for its tag: the service-agreement tag passes type 1 and the privacy
	 * tag passes type 2, using the HD screen on pads. Each span keeps its own last-click time, so
	 * repeat taps on the same link within 1000 ms are ignored.
	 */
	class textClickableSpan extends ClickableSpan {
		public String strTag;
		private int m_lastClickTickcount = 0;
		@Override
		public void onClick(View widget) {

			if (0 == strTag.compareToIgnoreCase("用户服务协议")) {
				if (VPUtils.timeGetTime() - m_lastClickTickcount < 1000) {
					return;
				}
				m_lastClickTickcount = VPUtils.timeGetTime();
				Intent intent = new Intent();
				if(VPUtils.isPadDevice()){
					intent.setClass(LoginActivity.this, PolicyActivityHD.class);
					intent.putExtra("type",1);
					startActivity(intent);
				}else{
					intent.setClass(LoginActivity.this, PolicyActivity.class);
					intent.putExtra("type",1);
					startActivity(intent);
					overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
				}
			} else if ( 0 == strTag.compareToIgnoreCase("隐私政策")) {
				if (VPUtils.timeGetTime() - m_lastClickTickcount < 1000) {
					return;
				}
				m_lastClickTickcount = VPUtils.timeGetTime();
				Intent intent = new Intent();
				if(VPUtils.isPadDevice()){
					intent.setClass(LoginActivity.this, PolicyActivityHD.class);
					intent.putExtra("type",2);
					startActivity(intent);
				}else{
					intent.setClass(LoginActivity.this, PolicyActivity.class);
					intent.putExtra("type",2);
					startActivity(intent);
					overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
				}
			}
		}

		/**
		 * Removes the default link underline. The link colour comes from the ForegroundColorSpan
		 * set on the same range.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	}
}

/*
 * Builds and drives the meeting screen's tool bar. init chooses which action-bar buttons appear
 * from global settings, device type and user permissions, packs them into a bit mask, and hands
 * the mask to a CustomActionbar placed in a container picked by layout type. initWrfExt does the
 * same and also adds a WrfPlayControlBar for playback. The show flags kept here are reapplied on
 * every updateActionbarButtons call, so buttons chosen at init survive later button-set changes.
 * Most other methods forward listeners and text to the two bars, so init or initWrfExt must run
 * before them.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfPlayControlBar;

public class MainToolLayout extends LinearLayout {

	/**
	 * Layout types passed to init. AllAvailable and MainArea share the main-only container,
	 * FullWidth uses the full-width one, and any other value resolves no container.
	 */
	public static final int LayoutType_AllAvailable = 1;
	public static final int LayoutType_MainArea = 2;
	public static final int LayoutType_FullWidth = 3;

	/**
	 * Stays 0 until init runs, and while it is 0, getActionBarContainer returns null.
	 */
	private int m_nLayoutType = 0;
	private CustomActionbar m_actionbar = null;
	/**
	 * Only initWrfExt creates this bar, and it stays null after plain init, so every
	 * Wrf-forwarding method below needs initWrfExt first.
	 */
	private WrfPlayControlBar m_wrfPlayProcbar = null;

	/**
	 * Only updateActionbarButtons sets this, from whether its final mask carries the 0x08 bit.
	 */
	private boolean m_bShowMoreBtn = false;
	private boolean m_bShowEvaluateBtn = false;
	private boolean m_bShowTanmuBtn = false;
	private boolean m_bShowGiftBtn = false;
	private boolean m_bShowClassMark = false;
	private boolean m_bShowMyMicButton = false;
	/**
	 * On non-pad devices, init passes these padding values, together with the button padding, to
	 * setTextSizeAndPadding.
	 */
	public static final int TOOLBAR_LEFTPADDING = 45;
	public static final int TOOLBAR_RIGHTPADDING_ONEBUTTON = 44;
	/**
	 * Values accepted by setTanmuBtnState and stored under the "tanmushow" preference.
	 */
	public static final int TANMUVIEW_HIDE = 0;
	public static final int TANMUVIEW_SHOW = 1;

	public MainToolLayout(Context context) {
		super(context);
	}

	public MainToolLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Must run before any action-bar method, since they all dereference the m_actionbar created
	 * here. Calling it again replaces the bar, but show flags that were set true earlier are not
	 * reset.
	 */
	public void init(int nLayoutType) {
		m_nLayoutType = nLayoutType;

		//set buttons (bit flags passed to the action bar)
		int nButtons = 0x83;
		if (!GlobalSetting.getInstance().m_strEvaluateURL.isEmpty()) {
			m_bShowEvaluateBtn = true;
			nButtons |= 0x10;
		}

		nButtons |= 0x08;
		if (!GlobalSetting.getInstance().m_strClassMarkURL.isEmpty()) {
			m_bShowClassMark = true;
			nButtons |= 0x400;
		}

		boolean bPad = VPUtils.isPadDevice();
		if (!bPad) {
			//don't show danmu on pad
			m_bShowTanmuBtn = true;
			nButtons |= 0x20;
		}

		// The mic bit is forced either way, so it always ends up matching isNeedDisableAV,
		// whatever the starting mask held.
		if (UserMgr.getInstance().isNeedDisableAV()) {
			m_bShowMyMicButton = false;
			nButtons &= ~0x80;
		} else {
			m_bShowMyMicButton = true;
			nButtons |= 0x80;
		}

		VPWebLoginMgr.getInstance().get3rdRunFrom();
		// The gift button needs all three conditions: a gift URL, a non-pad device, and no WRF
		// player mode.
		if (!GlobalSetting.getInstance().m_strGiftURL.isEmpty() && !bPad && !iMeetingApp.getInstance().isWrfPlayerMode()) {
			m_bShowGiftBtn = true;
			nButtons |= 0x40;
		}

		// Stays 0 for an unknown layout type, and that id is passed on to the CustomActionbar
		// unchanged.
		int nActionBarResId = 0;
		if (((m_nLayoutType == LayoutType_AllAvailable) || (m_nLayoutType == LayoutType_MainArea))) {
			nActionBarResId=R.id.actionBarContainer_mainonly;
		} else if (m_nLayoutType == LayoutType_FullWidth) {
			nActionBarResId=R.id.actionBarContainer_fullwidth;
		}
		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().getMainActivity(), null, nActionBarResId, nButtons, GlobalSetting.getInstance().m_strMeetingName);
		
		//actionbar reset backgroup for bottom
		m_actionbar.setActionbar(3);

		//reset padding for bigger button
		if (!bPad) {
			int nBtnPadding = 15;
			m_actionbar.setTextSizeAndPadding(nBtnPadding, TOOLBAR_LEFTPADDING, TOOLBAR_RIGHTPADDING_ONEBUTTON);
		}

	}

	/**
	 * Resolves the same container id that init chose, searched among this view's children. Returns
	 * null for an unknown or unset layout type, or when the id is not found.
	 */
	public RelativeLayout getActionBarContainer() {
		if (((m_nLayoutType == LayoutType_AllAvailable) || (m_nLayoutType == LayoutType_MainArea))) {
			return (RelativeLayout) this.findViewById(R.id.actionBarContainer_mainonly);
		} else if (m_nLayoutType == LayoutType_FullWidth) {
			return (RelativeLayout) this.findViewById(R.id.actionBarContainer_fullwidth);
		}

		return null;
	}

	/**
	 * In landscape, shifts the action bar, the play bar and main_buttonview2 clear of a notch; in
	 * portrait, resets them to zero. Pads are skipped entirely, as is the case where no main
	 * activity exists, and the result fits only the orientation current at the time of the call.
	 */
	public void recalcLayout() {
		RelativeLayout buttonview2 = (RelativeLayout) findViewById(R.id.main_buttonview2);
		Activity activity = iMeetingApp.getInstance().getMainActivity();
		if (VPUtils.isPadDevice() || activity == null) {
			return;
		}
		int bottomBarLeftMargin = 0;
		int orientation = activity.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			boolean bNotchScreen = VPUtils.isNotchScreenNow(activity);
			if (m_actionbar != null) {
				m_actionbar.setPaddingLeftRight(bNotchScreen ? (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
			}
			if (m_wrfPlayProcbar != null) {
				m_wrfPlayProcbar.setPaddingLeftRight(bNotchScreen ? (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
			}

			if (buttonview2 != null) {
				// The cast assumes main_buttonview2 sits inside a RelativeLayout, whose layout
				// params carry leftMargin.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonview2.getLayoutParams();
				// NOTCH_SIZE is in dp and is converted to pixels; without a notch, the margin
				// resets to 0.
				params.leftMargin = bNotchScreen ? (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
				buttonview2.setLayoutParams(params);
			}
		} else {
			//竖屏
			if (m_actionbar != null) {
				m_actionbar.setPaddingLeftRight(0);
			}
			if (m_wrfPlayProcbar != null) {
				m_wrfPlayProcbar.setPaddingLeftRight(0);
			}

			// Portrait always applies bottomBarLeftMargin, which is 0.
			if (buttonview2 != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonview2.getLayoutParams();
				params.leftMargin = bottomBarLeftMargin;
				buttonview2.setLayoutParams(params);
			}
		}
		
	}

	/**
	 * Runs init first so m_nLayoutType is set, then places the playback bar in the full-width
	 * container for FullWidth and in the default container for every other type.
	 */
	public void initWrfExt(int nLayoutType) {
		init(nLayoutType);
		m_wrfPlayProcbar = new WrfPlayControlBar(iMeetingApp.getInstance().getMainActivity(), ((m_nLayoutType == LayoutType_FullWidth) ? R.id.wrfplayproContainer_fullwidth : R.id.wrfplayproContainer));
		//don't show divider
		m_wrfPlayProcbar.setActionbar();
	}

	/**
	 * true shows the play button, false shows the pause button.
	 */
	public void showPausePlayBtn(boolean bShow) {
		if (bShow) {
			m_wrfPlayProcbar.showPlayBtn();
		} else {
			m_wrfPlayProcbar.showPauseBtn();
		}
	}

	public void setSpeedButtonText(String text) {
		m_wrfPlayProcbar.setSpeedButtonText(text);
	}

	/**
	 * The caller passes the base mask. The evaluate, danmu, gift and class-mark bits are added
	 * back if their flags are set, and the mic bit is set or cleared from its flag. Example: an
	 * input of 0x08 with only the mic flag set gives 0x88, and isShowMoreBtn then returns true.
	 */
	public void updateActionbarButtons(int nButtons) {
		int nActionbarButtons = nButtons;
		if (m_bShowEvaluateBtn) {
			nActionbarButtons |= 0x10;
		}
		if (m_bShowTanmuBtn) {
			nActionbarButtons |= 0x20;
		}
		if (m_bShowGiftBtn) {
			nActionbarButtons |= 0x40;
		}
		if (m_bShowClassMark) {
			nActionbarButtons |= 0x400;
		}
		if (m_bShowMyMicButton) {
			nActionbarButtons |= 0x80;
		} else {
			nActionbarButtons &= ~0x80;
		}
		m_actionbar.updateButtons(nActionbarButtons);
		// The more-button flag follows the final mask, after the bits above have been merged.
		if ((nActionbarButtons & 0x08) != 0) {
			//the more button is shown only when its flag is set
			m_bShowMoreBtn = true;
		} else {
			m_bShowMoreBtn = false;
		}
	}

	public boolean isShowMoreBtn() {
		return m_bShowMoreBtn;
	}

	public boolean isShowEvaluateBtn() {
		return m_bShowEvaluateBtn;
	}

	public boolean isShowTanmuBtn() {
		return m_bShowTanmuBtn;
	}

	public void setButtonEnable(boolean bEnable) {
		m_actionbar.setButtonEnable(bEnable);
	}

	/**
	 * These setters only change the flags; the visible buttons change on the next
	 * updateActionbarButtons call.
	 */
	public void setShowHideEvaluateBtn(boolean bShow) {
		if (bShow) {
			m_bShowEvaluateBtn = true;
		} else {
			m_bShowEvaluateBtn = false;
		}
	}
	public void setShowHideGiftBtn(boolean bShow) {
		if (bShow) {
			m_bShowGiftBtn = true;
		} else {
			m_bShowGiftBtn = false;
		}
	}
	public void setShowHideTanmuBtn(boolean bShow) {
		if (bShow) {
			m_bShowTanmuBtn = true;
		} else {
			m_bShowTanmuBtn = false;
		}
	}
	/**
	 * Any state other than TANMUVIEW_SHOW is treated as hide. The icon is updated and the choice
	 * is stored as the "tanmushow" preference.
	 */
	public void setTanmuBtnState(int state) {//0:hide 1:show
		if (state == TANMUVIEW_SHOW) {
			m_actionbar.setButtonIconTanmu(true);
			iMeetingApp.getInstance().setpre("tanmushow", TANMUVIEW_SHOW);
		} else {
			m_actionbar.setButtonIconTanmu(false);
			iMeetingApp.getInstance().setpre("tanmushow", TANMUVIEW_HIDE);
		}
	}

	public void setBackBtnListener(View.OnClickListener listener) {
		m_actionbar.setBackCtrlListener(listener);
	}

	public void setMoreBtnListener(View.OnClickListener listener) {
		m_actionbar.setMoreCtrlListener(listener);
	}

	public void setEvaluateBtnListener(View.OnClickListener listener) {
		m_actionbar.setEvaluateCtrlListener(listener);
	}

	public void setTanmuBtnListener(View.OnClickListener listener) {
		m_actionbar.setTanmuCtrlListener(listener);
	}

	public void setGiftBtnListener(View.OnClickListener listener) {
		m_actionbar.setGiftCtrlListener(listener);
	}

	public void setMyMicBtnListener(View.OnClickListener listener) {
		m_actionbar.setMyMicCtrlListener(listener);
	}

	public void setClassMarkBtnListener(View.OnClickListener listener) {
		m_actionbar.setClassMarkBtnListener(listener);
	}

	
	/**
	 * These Wrf methods forward to the playback bar and need initWrfExt to have run.
	 */
	public void setOnWrfListener(OnTouchListener listener) {
		m_wrfPlayProcbar.setOnListener(listener);
	}

	public void setOnSeekBarListener(OnTouchListener listener) {
		m_wrfPlayProcbar.setOnSeekBarListener(listener);
	}

	public void setOnWrfPlayListener(View.OnClickListener listener) {
		m_wrfPlayProcbar.setOnPlayListener(listener);
	}

	public void setOnWrfPauseListener(View.OnClickListener listener) {
		m_wrfPlayProcbar.setOnPauseListener(listener);
	}

	public void setOnWrfSpeedListener(View.OnClickListener listener) {
		m_wrfPlayProcbar.setOnSpeedListener(listener);
	}

	public void setOnWrfSectionListener(View.OnClickListener listener) {
		m_wrfPlayProcbar.setOnSectionListener(listener);
	}

	public void setOnWrfSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		m_wrfPlayProcbar.setOnSeekBarChangeListener(listener);
	}

	public void setWrfCurTimeText(String text) {
		m_wrfPlayProcbar.setWrfCurTimeText(text);
	}

	public void setWrfTotalTimeText(String text) {
		m_wrfPlayProcbar.setWrfTotalTimeText(text);
	}

	public void setWrfProgress(int progress) {
		m_wrfPlayProcbar.setProgress(progress);	
	}

	public void setActionBarBackGround(String gifFile) {
		m_actionbar.setBackGround(gifFile);
	}

	public void leaveMeeting() {
		m_actionbar.leaveMeeting();
	}

	/**
	 * Maps a MotionEvent action to its constant name; any other action gives an empty string.
	 */
	private String getActionName(int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			return "ACTION_DOWN";
		case MotionEvent.ACTION_UP:
			return "ACTION_UP";
		case MotionEvent.ACTION_MOVE:
			return "ACTION_MOVE";
		default:
			return "";
		}
	}
}

/*
 * Drives a vertical stack of tool buttons inside the RelativeLayout passed to initOnCreate. It
 * sends each button's click to the main activity interface or to the audio manager, and it places
 * the visible buttons by setting their bottom margins. Call initOnCreate first to bind the layout
 * and fix the button size, then setDensity to compute the pixel step per button, then a bottom
 * position. Each show/hide setter only stores a flag and calls recalcLayout, which rebuilds the
 * whole stack from all the flags. With a null layout, recalcLayout, setVisible and showVoteTip
 * return without doing anything.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.vote.VPVoteTipLayout;
import pelbezo.wrfplayer.WrfPlayerMainActivityHD;

public class DownToolViewController {
	/**
	 * Gap in dp between neighbouring buttons; it is added to the button size to form the
	 * per-button step.
	 */
	private int TOOL_BTN_INTERVAL_DP = 10;
	/**
	 * Default of 48 dp that initOnCreate always replaces with a dimension resource, so read it
	 * only after that call.
	 */
	private int TOOL_BTN_SIZE_DP = 48;

	private RelativeLayout m_DownToolLayout;
	/**
	 * Bottom margin in pixels for the lowest visible button, set by setBottomPosDP or
	 * setBottomPosPX.
	 */
	private int m_BottomPX;
	private boolean m_bShowQExamBtn = false;
	private boolean m_bShowVoteBtn = false;
	private boolean m_bShowClassTestBtn = false;
	private boolean m_bShowMicBtn = false;
	private boolean m_bShowIntoDocBtn = false;
	private boolean m_bShowIntoDSBtn = false;
	private boolean m_bShowSelectAttendeeBtn = false;

	/**
	 * Pixel distance from one button's bottom margin to the next, DP2PX(size + interval); e.g.
	 * size 48, interval 10, density 2.0 gives 116 px. It stays 0 until setDensity runs, and while
	 * it is 0 every shown button gets the same margin.
	 */
	private int m_ButtonAddPX;
	private float m_Density = 1.0f;
	private IMainActivity m_pIMainActivity = null;
	private boolean m_bWrfPlayer = false;

	/**
	 * One-shot flag: showVoteTip(true) shows the tip only while this is set, and every showVoteTip
	 * call past the null checks clears it.
	 */
	private boolean m_bNeedShowVoteTip = false;

	public void initOnCreate(View downToolView) {

		// The size is read before the null-layout check, so a controller with no layout still has
		// a size for setDensity.
		if (VPUtils.isPadDevice()) {
			TOOL_BTN_SIZE_DP = (int) iMeetingApp.getInstance().getDimensionDP(
					R.dimen.vp_tool_btn_size_hd);
		} else {
			TOOL_BTN_SIZE_DP = (int) iMeetingApp.getInstance().getDimensionDP(
					R.dimen.vp_tool_btn_size);
		}

		// The activity is captured once here and used by every click handler; recalcLayout instead
		// fetches it afresh on each call.
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		if (downToolView == null) {
			m_DownToolLayout = null;
			return;
		}

		m_DownToolLayout = (RelativeLayout) downToolView;

		Button qexamBtn = (Button) m_DownToolLayout
				.findViewById(R.id.toolbtn_qexam);

		if (qexamBtn != null) {
			qexamBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (m_pIMainActivity != null)
						m_pIMainActivity.onQExamButtonClicked();

				}

			});
		}

		Button voteBtn = (Button) m_DownToolLayout
				.findViewById(R.id.toolbtn_vote);
		if (voteBtn != null) {
			voteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The pending vote tip is hidden before the click is forwarded.
					showVoteTip(false);
					if (m_pIMainActivity != null)
						m_pIMainActivity.onVoteButtonClicked();
				}
			});
		}

		Button cTestBtn = (Button) m_DownToolLayout
				.findViewById(R.id.toolbtn_classtest);
		if (cTestBtn != null) {
			cTestBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (m_pIMainActivity != null)
						m_pIMainActivity.onCTestButtonClicked();
				}
			});
		}
		Button sAttendeeBtn = (Button) m_DownToolLayout
				.findViewById(R.id.toolbtn_selectattendee);
		if (sAttendeeBtn != null) {
			sAttendeeBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (m_pIMainActivity != null)
						m_pIMainActivity.onSAttendeeButtonClicked();
				}
			});
		}

		final RelativeLayout micBtn = (RelativeLayout) m_DownToolLayout.findViewById(R.id.toolbtn_mic);
		if (micBtn != null) {
			micBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The mic click goes to AudioMgr with argument 0, not to the main activity.
					AudioMgr.getInstance().onMicButtonClicked(0);

				}
			});
		}

		Button intodocviewBtn = (Button) m_DownToolLayout
				.findViewById(R.id.button_intodocview);
		if (intodocviewBtn != null) {
			intodocviewBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Acts only on pad devices. The activity class is chosen by the player flag,
					// then by teacher mode, and the stored activity must really be that class or
					// the cast throws ClassCastException. The teacher path calls
					// checkShowOrHideDongView before entering the document view.
					if (VPUtils.isPadDevice()) {
						if (m_bWrfPlayer) {
							WrfPlayerMainActivityHD wrfP = (WrfPlayerMainActivityHD) m_pIMainActivity;
							wrfP.onclickIntoDocView();
						} else {
							if (iMeetingApp.getInstance()
									.isTeacherPadMode()) {
								MainActivityTeacherHD teacher = (MainActivityTeacherHD) m_pIMainActivity;
								teacher.checkShowOrHideDongView();
								teacher.onclickIntoDocView();
							} else {
								MainActivityHD main = (MainActivityHD) m_pIMainActivity;
								main.onclickIntoDocView();
							}
						}

					}
				}

			});
		}

		Button intoDeskShareBtn = (Button) m_DownToolLayout
				.findViewById(R.id.button_intodeskshare);
		if (intoDeskShareBtn != null) {
			intoDeskShareBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Same dispatch as the document button, but it enters desk share.
					if (VPUtils.isPadDevice()) {
						if (m_bWrfPlayer) {
							WrfPlayerMainActivityHD wrfP = (WrfPlayerMainActivityHD) m_pIMainActivity;
							wrfP.onclickIntoDeskShare();
						} else {
							if (iMeetingApp.getInstance()
									.isTeacherPadMode()) {
								MainActivityTeacherHD teacher = (MainActivityTeacherHD) m_pIMainActivity;
								teacher.checkShowOrHideDongView();
								teacher.onclickIntoDeskShare();
							} else {
								MainActivityHD main = (MainActivityHD) m_pIMainActivity;
								main.onclickIntoDeskShare();
							}
						}

					}
				}
			});
		}

	}

	public void setDensity(float ys) {
		m_Density = ys;

		// The step depends on both density and size, so it is recomputed here; initOnCreate must
		// already have set TOOL_BTN_SIZE_DP.
		m_ButtonAddPX = DP2PX(TOOL_BTN_SIZE_DP + TOOL_BTN_INTERVAL_DP);
	}

	public int DP2PX(float dip) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 7 dp at
		// 1.5 is 10.5 + 0.5 = 11 px. Negative values truncate toward zero instead.
		return (int) (dip * m_Density + 0.5f);
	}

	public int PX2DP(float px) {
		// Inverse of DP2PX, with the same rounding by adding 0.5.
		return (int) (px / m_Density + 0.5f);
	}

	public void setWrfPlayer(boolean bSet) {
		m_bWrfPlayer = bSet;
	}

	/**
	 * bIncludeInterval leaves one interval gap below the first button. Here the gap is added in dp
	 * before the conversion.
	 */
	public void setBottomPosDP(int dp, boolean bIncludeInterval) {
		if (bIncludeInterval)
			m_BottomPX = DP2PX(dp + TOOL_BTN_INTERVAL_DP);
		else
			m_BottomPX = DP2PX(dp);

		recalcLayout();
	}

	/**
	 * Here the px value is kept as given and only the interval is converted, e.g. px 30 at density
	 * 2 with the interval becomes 30 + 20 = 50.
	 */
	public void setBottomPosPX(int px, boolean bIncludeInterval) {
		if (bIncludeInterval)
			m_BottomPX = px + DP2PX(TOOL_BTN_INTERVAL_DP);
		else
			m_BottomPX = px;

		recalcLayout();
	}

	/**
	 * INVISIBLE keeps the layout's space, unlike GONE.
	 */
	public void setVisible(boolean bVisible) {
		if (m_DownToolLayout == null)
			return;

		if (bVisible)
			m_DownToolLayout.setVisibility(View.VISIBLE);
		else
			m_DownToolLayout.setVisibility(View.INVISIBLE);
	}

	public void setToolBtnQExamShowHide(boolean bShow) {
		m_bShowQExamBtn = bShow;
		recalcLayout();
	}

	public boolean getToolBtnQExamShowHide() {
		return m_bShowQExamBtn;
	}

	public void setToolBtnMicShowHide(boolean bShow) {
		m_bShowMicBtn = bShow;
		recalcLayout();
	}

	public boolean getToolBtnMicShowHide() {
		return m_bShowMicBtn;
	}

	public void setToolBtnVoteShowHide(boolean bShow) {
		// TV UI mode 2 forces the vote button hidden whatever the caller asks.
		if (iMeetingApp.getInstance().isTVUIMode2()) {
			bShow = false;
		}
		m_bShowVoteBtn = bShow;
		recalcLayout();
	}

	public boolean getToolBtnVoteShowHide() {
		return m_bShowVoteBtn;
	}

	public void setToolBtnClassTestShowHide(boolean bShow) {
		// TV UI mode 2 also forces the class test button hidden.
		if (iMeetingApp.getInstance().isTVUIMode2()) {
			bShow = false;
		}
		m_bShowClassTestBtn = bShow;
		recalcLayout();
	}

	public void setToolBtnSelectAttendeeShowHide(boolean bShow) {
		m_bShowSelectAttendeeBtn = bShow;
		recalcLayout();
	}

	public boolean getToolBtnClassTestShowHide() {
		return m_bShowClassTestBtn;
	}

	public void setToolBtnIntoDocShowHide(boolean bShow) {
		m_bShowIntoDocBtn = bShow;
		recalcLayout();
	}

	public boolean getToolBtnIntoDocShowHide() {
		return m_bShowIntoDocBtn;
	}

	public void setToolBtnIntoDSShowHide(boolean bShow) {
		m_bShowIntoDSBtn = bShow;
		recalcLayout();
	}

	public boolean getToolBtnIntoDSShowHide() {
		return m_bShowIntoDSBtn;
	}

	/**
	 * Walks the buttons from the bottom up. tmpBottom starts at m_BottomPX and grows by
	 * m_ButtonAddPX only for each shown button, so hidden buttons leave no gap. Example: bottom 20
	 * px, step 116, with only vote and mic shown gives vote a margin of 20 and mic a margin of
	 * 136.
	 */
	public void recalcLayout() {
		if (m_DownToolLayout == null)
			return;
		int tmpBottom = m_BottomPX;

		Button qexamBtn = (Button) m_DownToolLayout
				.findViewById(R.id.toolbtn_qexam);
		Button voteBtn = (Button) m_DownToolLayout
				.findViewById(R.id.toolbtn_vote);
		Button cTestBtn = (Button) m_DownToolLayout
				.findViewById(R.id.toolbtn_classtest);
		Button intoDocBtn = (Button) m_DownToolLayout
				.findViewById(R.id.button_intodocview);
		Button intoDeskShareBtn = (Button) m_DownToolLayout
				.findViewById(R.id.button_intodeskshare);
		final RelativeLayout imgVoice = (RelativeLayout) m_DownToolLayout
				.findViewById(R.id.toolbtn_mic);
		final Button sAttendeeBtn = (Button) m_DownToolLayout
				.findViewById(R.id.toolbtn_selectattendee);

		// One animation instance is shared by every button that becomes visible in this pass.
		Animation scaleAnim = enlargeAnim();

		// Without an activity this stays false, so the desk-share and document buttons can still
		// show on a pad.
		boolean bInVideoMode = false;
		IMainActivity mainActivity = iMeetingApp.getInstance()
				.getIMainActivity();
		if (null != mainActivity) {
			bInVideoMode = mainActivity.isUIInVideoMode();
		}

		// Buttons are stacked upwards from the bottom position in this order.
		if (m_bShowIntoDSBtn && intoDeskShareBtn != null
				&& VPUtils.isPadDevice() && !bInVideoMode) {
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) intoDeskShareBtn
					.getLayoutParams();
			// The cast assumes the button's parent is a RelativeLayout.
			layoutParam.bottomMargin = tmpBottom;

			tmpBottom += m_ButtonAddPX;

			intoDeskShareBtn.setLayoutParams(layoutParam);

			int visible = intoDeskShareBtn.getVisibility();
			// The desk-share and document buttons appear without the scale animation, unlike the
			// rest.
			intoDeskShareBtn.setVisibility(View.VISIBLE);

		} else {
			if (intoDeskShareBtn != null)
				intoDeskShareBtn.setVisibility(View.INVISIBLE);
		}

		if (m_bShowIntoDocBtn && intoDocBtn != null && VPUtils.isPadDevice()
				&& !bInVideoMode) {
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) intoDocBtn
					.getLayoutParams();
			layoutParam.bottomMargin = tmpBottom;

			tmpBottom += m_ButtonAddPX;

			intoDocBtn.setLayoutParams(layoutParam);

			int visible = intoDocBtn.getVisibility();
			intoDocBtn.setVisibility(View.VISIBLE);

		} else {
			if (intoDocBtn != null)
				intoDocBtn.setVisibility(View.INVISIBLE);
		}
		if (m_bShowQExamBtn && qexamBtn != null) {
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) qexamBtn
					.getLayoutParams();
			layoutParam.bottomMargin = tmpBottom;

			tmpBottom += m_ButtonAddPX;

			qexamBtn.setLayoutParams(layoutParam);
			// The enlarge animation plays only when the button goes from not visible to visible,
			// so repeated recalcs don't replay it.
			if (qexamBtn.getVisibility() != View.VISIBLE)
				qexamBtn.startAnimation(scaleAnim);
			qexamBtn.setVisibility(View.VISIBLE);

		} else {
			if (qexamBtn != null) {
				// clearAnimation cancels any enlarge animation still running before the button is
				// hidden.
				qexamBtn.clearAnimation();
				qexamBtn.setVisibility(View.INVISIBLE);
			}
		}

		if (voteBtn != null) {
			if (m_bShowVoteBtn) {
				RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) voteBtn
						.getLayoutParams();
				layoutParam.bottomMargin = tmpBottom;

				tmpBottom += m_ButtonAddPX;

				voteBtn.setLayoutParams(layoutParam);
				if (voteBtn.getVisibility() != View.VISIBLE)
					voteBtn.startAnimation(scaleAnim);
				voteBtn.setVisibility(View.VISIBLE);

			} else {
				if (voteBtn != null) {
					voteBtn.clearAnimation();
					voteBtn.setVisibility(View.INVISIBLE);
				}
				// Hiding the vote button also hides its tip.
				showVoteTip(false);

			}
		}
		if (cTestBtn != null) {
			if (m_bShowClassTestBtn) {
				RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) cTestBtn
						.getLayoutParams();
				layoutParam.bottomMargin = tmpBottom;

				tmpBottom += m_ButtonAddPX;

				cTestBtn.setLayoutParams(layoutParam);
				if (cTestBtn.getVisibility() != View.VISIBLE)
					cTestBtn.startAnimation(scaleAnim);
				cTestBtn.setVisibility(View.VISIBLE);

			} else {
				if (cTestBtn != null) {
					cTestBtn.clearAnimation();
					cTestBtn.setVisibility(View.INVISIBLE);
				}
			}
		}
		if (sAttendeeBtn != null) {
			if (m_bShowSelectAttendeeBtn) {
				RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) sAttendeeBtn
						.getLayoutParams();
				layoutParam.bottomMargin = tmpBottom;

				tmpBottom += m_ButtonAddPX;

				sAttendeeBtn.setLayoutParams(layoutParam);
				if (sAttendeeBtn.getVisibility() != View.VISIBLE)
					sAttendeeBtn.startAnimation(scaleAnim);
				sAttendeeBtn.setVisibility(View.VISIBLE);
			} else {
				if (sAttendeeBtn != null) {
					sAttendeeBtn.clearAnimation();
					sAttendeeBtn.setVisibility(View.INVISIBLE);
				}
			}
		}
		
		// The mic is placed last, so it sits at the top of the visible stack.
		if (m_bShowMicBtn && imgVoice != null) {
			RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) imgVoice
					.getLayoutParams();
			layoutParam.bottomMargin = tmpBottom;
			tmpBottom += m_ButtonAddPX;

			imgVoice.setLayoutParams(layoutParam);
			if (imgVoice.getVisibility() != View.VISIBLE)
				imgVoice.startAnimation(scaleAnim);
			imgVoice.setVisibility(View.VISIBLE);
		} else {
			if (imgVoice != null) {
				imgVoice.clearAnimation();
				imgVoice.setVisibility(View.INVISIBLE);
			}
		}

		// requestLayout makes the new margins take effect.
		m_DownToolLayout.requestLayout();

	}

	public void setNeedShowVoteTip(boolean bNeed) {
		m_bNeedShowVoteTip = bNeed;
	}

	public void showVoteTip(boolean bShow) {
		if (m_DownToolLayout == null)
			return;

		VPVoteTipLayout voteTipLayout = (VPVoteTipLayout) m_DownToolLayout
				.findViewById(R.id.toolbtn_vote_tip);
		if (voteTipLayout == null)
			return;

		// The move distance is negative, and DP2PX truncates toward zero here: -14 dp at density 2
		// is -28 + 0.5 = -27.5, which becomes -27 px.
		voteTipLayout.setMoveDistance(DP2PX(-14));

		// Showing needs the pending flag, hiding always goes through, and the flag is cleared
		// either way.
		if (bShow) {
			if (m_bNeedShowVoteTip) {
				voteTipLayout.show(bShow);
			}
		} else {
			voteTipLayout.show(bShow);
		}
		m_bNeedShowVoteTip = false;
	}

	/**
	 * Unlike the other methods, this has no null-layout check, so it expects initOnCreate to have
	 * bound a layout. If the mic was used recently, the background becomes a frame animation and
	 * starts; otherwise it becomes the static drawable.
	 */
	public void showVoiceSearchAnimForPad() {

		final ImageView imgVoice = (ImageView) m_DownToolLayout
				.findViewById(R.id.imgvoice);

		if (AudioMgr.getInstance().isRecentlyMICUsing()) {

			imgVoice.setBackgroundResource(R.anim.vp_voice_search_hd_anim);
			// The animation drawable only exists after setBackgroundResource, so it is read back
			// from the background.
			AnimationDrawable anim = (AnimationDrawable) imgVoice.getBackground();
			anim.start();
			
		}else {
			imgVoice.setBackgroundResource(R.drawable.voicesearch_btn_normal_hd);
		}

	}

	public Animation enlargeAnim() {
		// Scales from 0 to full size around the view's center over 1000 ms. With fillAfter false,
		// the transform is not kept once the animation ends.
		Animation a1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		a1.setDuration(1000);
		a1.setFillAfter(false);
		return a1;
	}

	/**
	 * Phones only. In landscape, the right padding becomes the notch size on a notch screen and 0
	 * otherwise; in portrait it is always 0. Left, top and bottom padding are kept.
	 */
	public void recalcLayout2() {
		Activity mainActivity = iMeetingApp.getInstance().getMainActivity();
		if (VPUtils.isPadDevice() || mainActivity == null)
			return;

		int screenOrientation = mainActivity.getResources()
				.getConfiguration().orientation;

		boolean isLandscape = (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) ? true
				: false;

		if (isLandscape) {
			boolean bNotchScreen = VPUtils.isNotchScreenNow(mainActivity);
			if (m_DownToolLayout != null) {
				int paddingLeft = m_DownToolLayout.getPaddingLeft();
				int paddingRight = m_DownToolLayout.getPaddingRight();
				int paddingTop = m_DownToolLayout.getPaddingTop();
				int paddingBottom = m_DownToolLayout.getPaddingBottom();

				int right = 0;
				if (bNotchScreen) {
					right = (int) VPUtils
							.dip2px(VPUtils.NOTCH_SIZE);
				}
				m_DownToolLayout.setPadding(paddingLeft, paddingTop, right,
						paddingBottom);
			} 
		} else {
			if (m_DownToolLayout != null) {
				int paddingLeft = m_DownToolLayout.getPaddingLeft();
				int paddingRight = m_DownToolLayout.getPaddingRight();
				int paddingTop = m_DownToolLayout.getPaddingTop();
				int paddingBottom = m_DownToolLayout.getPaddingBottom();
				m_DownToolLayout.setPadding(paddingLeft, paddingTop, 0,
						paddingBottom);
			} 
		}

	}
}

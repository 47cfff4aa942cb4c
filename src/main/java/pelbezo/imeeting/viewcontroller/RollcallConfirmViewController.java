/*
 * Shows a roll-call confirmation overlay to users whose role has the 2 bit set, and sends a
 * ReplyNamingPDU either when the user confirms or when a delayed timeout fires.
 * onStartRollcallConfirm records the start tick, switches to the confirm state, schedules the
 * timeout after nFrom ms and shows the layer 50 ms later. A confirm click, or the center key while
 * the overlay is visible, sends the elapsed seconds, switches to the success state and schedules
 * the close after 1500 ms. Both reply paths share m_nLastRollCallAnswerTime, so only one reply
 * gets through in any 5000 ms window.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.RollCallMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.ReplyNamingPDU;

public class RollcallConfirmViewController implements IRollcallConfirmViewController {
	private IMainActivity m_pIMainActivity = null;
	private View m_View = null;
	private ViewGroup m_ViewBox = null;
	/**
	 * Tick at which the current roll call began; the confirm reply derives bTime from it.
	 */
	private long m_nLastRollcallStartTime = 0;	//点名时间

	/**
	 * Both the timeout and the confirm path read and update this, so a second reply within 5000 ms
	 * of the first is dropped.
	 */
	private long m_nLastRollCallAnswerTime = 0;	//上次app回应服务器的时间
	private static int STATE_ROLLCALL_CONFIRM = 1;	//显示点名确认
	private static int STATE_ROLLCALL_SUCCESS = 2;	//显示点名成功
	
	/**
	 * Fade length in milliseconds used by showItem and hideItem.
	 */
	public static final int DurationTime = 500;

	/**
	 * A single handler queues both the timeout and the close runnables, so each path can cancel
	 * either one with removeCallbacks.
	 */
	Handler m_pRollcallTimeoutHandler = new Handler();
	/**
	 * Timeout path: it replies with bTime -1 and records the action with 1, where the manual
	 * confirm passes 0.
	 */
	Runnable m_pRollcallTimeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			long lTime = VPUtils.getTickCount();
			// Example: last answer at tick 10000 and now 13000 gives a difference of 3000, so the
			// reply is skipped and only a warning is logged.
			if (lTime - m_nLastRollCallAnswerTime > 5000) {
				m_nLastRollCallAnswerTime = lTime;
				ReplyNamingPDU pdu = new ReplyNamingPDU();
				pdu.dwUserID = MeetingMgr.myUserID();
				pdu.bTime = (byte) -1;
				if (VPUtils.isTVDevice()) {
					// Entry 3 set to "1" is added only on TV devices, the same as in the confirm
					// path.
					pdu.StringInfoMap.put((byte) 3, "1");
				}
				MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
				
				String index = String.format("%d", RollCallMgr.getInstance().m_nTimes);
				Map<String, String> map = new TreeMap<String, String>();
	    		map.put("idindex", index);
				MeetingMgr.getInstance().addVPActionData("vprclr", 1, map);

				hideLayer();
				VPLog.log("rollcall(timeout) send ReplyNamingPDU ok.");
			} else {
				VPLog.logW("rollcall(timeout) send too fast ignored.");
			}
		}
	};
	
	Runnable m_pRollcallCloseRunnable = new Runnable() {
		
		@Override
		public void run() {
			hideLayer();
			// The runnable has already been dequeued when it runs, so this only clears any further
			// queued copy.
			m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallCloseRunnable);
		}
	};
	
	@Override
	public void initOnCreate(IMainActivity iMainActivity, View view) {
		m_View = view;
		m_View.setVisibility(View.INVISIBLE);
		// The parent is kept because showItem and hideItem return early when it is null and
		// compare against its visibility.
		m_ViewBox = (ViewGroup) view.getParent();
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		
		// 监听点名确认按钮动作
		setClickListen(R.id.button_rollcall_confirm, m_View);
		
		// A clickable overlay consumes touches, so they do not reach the views behind it.
		m_View.setClickable(true);
	}
	
	@Override
	public void onStartRollcallConfirm(int nFrom) {
		// Users without the 2 role bit get no overlay and no timeout; only the log line runs.
		if((UserMgr.getInstance().getUserRole(MeetingMgr.myUserID()) & 2) == 2)
		{
			m_nLastRollcallStartTime = VPUtils.getTickCount();
			
			adjustUI(STATE_ROLLCALL_CONFIRM);
			
			// Clears runnables left from an earlier roll call so a stale timeout or close cannot
			// fire during this one.
			m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
			m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallCloseRunnable);
			// nFrom is the delay in milliseconds before the automatic reply.
			m_pRollcallTimeoutHandler.postDelayed(m_pRollcallTimeoutRunnable, nFrom);
			
			Handler lShowRollcallLayerHandler = new Handler();
			lShowRollcallLayerHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showLayer();
				}
			}, 50);
		}
		VPLog.logI("");
	}

	/**
	 * Fades in the views for one state and fades out the other set; any other value changes
	 * nothing.
	 */
	public void adjustUI(int nState) {
		ImageView imageRollcallConfirmTop = (ImageView)m_View.findViewById(R.id.imagetop_rollcall_confirm);
		ImageView imageRollcalSuccessTop = (ImageView)m_View.findViewById(R.id.imagetop_rollcall_success);
		
		TextView textRollcallConfirmTV = (TextView)m_View.findViewById(R.id.rollcall_confirm_textview);
		Button buttonRollcallConfirm = (Button)m_View.findViewById(R.id.button_rollcall_confirm);
		
		TextView textRollcallSuccessTV = (TextView)m_View.findViewById(R.id.rollcall_success_textview);
		
		if (nState == STATE_ROLLCALL_CONFIRM)
		{
			showItem(imageRollcallConfirmTop);
			showItem(textRollcallConfirmTV);
			showItem(buttonRollcallConfirm);
			
			hideItem(imageRollcalSuccessTop);
			hideItem(textRollcallSuccessTV);
		}
		else if (nState == STATE_ROLLCALL_SUCCESS)
		{
			hideItem(imageRollcallConfirmTop);
			hideItem(textRollcallConfirmTV);
			hideItem(buttonRollcallConfirm);
			
			showItem(imageRollcalSuccessTop);
			showItem(textRollcallSuccessTV);
		}
	}
		
	@Override
	public void onEndRollcallConfirm() {
		if(m_pRollcallTimeoutHandler != null)
		{
			m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
			m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallCloseRunnable);
		}
		hideLayer();
		VPLog.logI("");
	}
	
	@Override
	public void onReplyNamingRes(boolean notAllowed) {}

	@Override
	public void onKeyDownCenter() {
		// Going through performClick reuses the button listener, so the HoverButton check and the
		// reply throttle still apply.
		if (m_View.getVisibility() != View.VISIBLE) {
			return;
		}
		Button buttonRollcallConfirm = (Button) m_View.findViewById(R.id.button_rollcall_confirm);
		if (buttonRollcallConfirm != null) {
			buttonRollcallConfirm.performClick();
		}
	}
	
	private void setClickListen(int id, View layer) {
		final Button btn = (Button) layer.findViewById(id);
		
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int lID = v.getId();
				if (lID ==  R.id.button_rollcall_confirm) {
					if(!((HoverButton)btn).checkCanClick())
						return;
					onBtnClickRollcallConfirm();
				}
			}
		});	
	}
	
	private void onBtnClickRollcallConfirm() {
		// The timeout is cancelled before the throttle check, so even a throttled click stops the
		// automatic reply.
		if(m_pRollcallTimeoutHandler != null)
			m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
		
		long lTime = VPUtils.getTickCount();
		if (lTime - m_nLastRollCallAnswerTime > 5000) {
			m_nLastRollCallAnswerTime = lTime;
			ReplyNamingPDU pdu = new ReplyNamingPDU();
			pdu.dwUserID = MeetingMgr.myUserID();
			// Whole seconds since the start, e.g. a confirm 12500 ms after start gives 12; the
			// byte cast wraps anything above 127.
			pdu.bTime = (byte) ((lTime - m_nLastRollcallStartTime) / 1000);
			if (VPUtils.isTVDevice()) {
				pdu.StringInfoMap.put((byte) 3, "1");
			}
			MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
			
			VPLog.logI("");
			
			adjustUI(STATE_ROLLCALL_SUCCESS);
			if(m_pRollcallTimeoutHandler != null)
			{
				m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
				// The success view stays up for 1500 ms before the close runnable hides the layer.
				m_pRollcallTimeoutHandler.postDelayed(m_pRollcallCloseRunnable, 1500);
			}
			
			String index = String.format("%d", RollCallMgr.getInstance().m_nTimes);
			Map<String, String> map = new TreeMap<String, String>();
    		map.put("idindex", index);
			MeetingMgr.getInstance().addVPActionData("vprclr", 0, map);

		} else {
			VPLog.logW("rollcall(timeout) send too fast ignored.");
		}
	}
	
	@Override
	public void leaveMeeting() {
		// Only the timeout is cancelled here; a queued close runnable still runs and hides the
		// layer again.
		if (m_pRollcallTimeoutHandler != null) {
			m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
		}
		hideLayer();
	}
	
	private void showLayer() {
		MaskViewMgr.getInstance().showLayer(m_View);
	}
	
	private void hideLayer() {
		MaskViewMgr.getInstance().hideLayer(m_View);
	}
	
	public void showItem(final View fView) {
		// 父视图
		if (m_ViewBox == null)
			return;

		// Skips only when the view and its parent are both visible; a visible view under a hidden
		// parent is still faded in.
		if (fView.getVisibility() == View.VISIBLE
				&& m_ViewBox.getVisibility() == View.VISIBLE)
			return;

		AlphaAnimation alpin = new AlphaAnimation(0.0f, 1.0f);
		alpin.setDuration(DurationTime);
		// Without fill-after, the view returns to its own visibility when the fade ends, so
		// visibility is set in a post after onAnimationEnd.
		alpin.setFillAfter(false);
		alpin.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				(new Handler()).post(new Runnable() {

					@Override
					public void run() {
						// 视图动画完成后，将视图显示出来
						fView.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		fView.startAnimation(alpin);
	}

	public void hideItem(final View vChild) {
		if (m_ViewBox == null)
			return;

		// Mirrors showItem: it skips only when the view and its parent are both already invisible.
		if (vChild.getVisibility() == View.INVISIBLE
				&& m_ViewBox.getVisibility() == View.INVISIBLE)
			return;

		AlphaAnimation alpin = new AlphaAnimation(1.0f, 0.0f);
		alpin.setDuration(DurationTime);
		alpin.setFillAfter(false);
		alpin.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				(new Handler()).post(new Runnable() {
					public void run() {
						// 视图动画完成后，将视图隐藏起来
						vChild.setVisibility(View.INVISIBLE);
					}
				});

			}
		});
		vChild.startAnimation(alpin);
	}
}

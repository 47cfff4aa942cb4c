/*
 * Builds a custom action bar by inflating a layout into a RelativeLayout that belongs to the host
 * activity. The bitmask m_nType decides which title and buttons are shown, and the colour type
 * decides the background, text, bottom line and some icons. Listener setters attach click handlers
 * to the buttons whose bits are set. When the MYMIC bit is set, a 100 ms timer updates the mic
 * icon on the UI thread from the audio and permission state. Call setActionbar first, because
 * m_actionbarView is null until it runs and most other methods look up child views through it.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class CustomActionbar{
	private Activity m_activity;
	/**
	 * Only checked for null in backKey; a null value turns the back action into a no-op.
	 */
	private Class<?> m_backclass;
	private int m_ContainerID;
	/**
	 * OR of the bit flags below; each flag is a distinct bit, so they combine freely, e.g.
	 * TITLE|BACK|MORE = 0x0B.
	 */
	private int m_nType = 0;
	private String m_title;
	private boolean m_haveError = false;					//是否创建actionbar时出错
	private View m_actionbarView = null;
	/**
	 * Time of the last accepted click from VPUtils.timeGetTime; all buttons wired by
	 * setCtrlListener share it.
	 */
	private int m_LastClickTime = 0;
	private int m_colorType = 0;
	
	public final static int TITLE = 0x00000001;
	public final static int BACK = 0x00000002;
	public final static int USERINFO = 0x00000004;
	public final static int MORE = 0x00000008;
	public final static int EVALUATE = 0x00000010;
	public final static int TANMU = 0x00000020;
	private Timer m_timer = null;
	private TimerTask m_task100ms = null;
	private int m_nTimerCounter = 0;
	/**
	 * Count of visible buttons on the right, recomputed by each updateButtons call and used to
	 * size the title's right padding.
	 */
	private int m_nRightButtonNum = 0;
	/**
	 * Extra width added after the per-button widths: the base 2, plus 8 more when TANMU is shown.
	 */
	private int m_nRightButtonAdditionalWidth = TOOLBAR_RIGHTPADDING_ADDITIONAL;
	public final static int TOOLBAR_RIGHTPADDING_ADDITIONAL = 2;
	/**
	 * Stays 0 until setTextSizeAndPadding runs, so before that the right padding reserves only the
	 * extra width.
	 */
	private int m_nOneRightButtonWidthDP = 0;
	public final static int GIFT = 0x00000040;
	public final static int MYMIC = 0x00000080;
	public final static int CLASS_MARK = 0x00000400;

	/**
	 * Once set by leaveMeeting, startTimer refuses to run, so later updateButtons calls with MYMIC
	 * cannot restart the mic animation.
	 */
	private boolean m_bLeaveMeeting = false;

	public final static int CLASSLIST_VIEWPAGER = 0x00000200;
	public final static int UNDROATE = 0x00000100;

	/**
	 * Used by updateColortype; any value outside 1 to 4, including the field's initial 0, leaves
	 * every colour 0 (transparent).
	 */
	public final static int COLORTYPE_NORMAL = 1;
	public final static int COLORTYPE_DIALOG = 2;
	public final static int COLORTYPE_MAIN = 3;
	public final static int COLORTYPE_NORMAL_TEACHER = 4;

	public CustomActionbar(Activity activity, Class<?> backclass, int containerID, int type, String title){
		this.m_activity = activity;
		this.m_backclass = backclass;
		this.m_ContainerID = containerID;
		this.m_nType = type;
		this.m_title = title;

		// With MYMIC the timer starts before the view exists, i.e. before setActionbar inflates
		// it.
		if ((this.m_nType&MYMIC) == MYMIC)
		{
			startTimer();
		}
	}

	/**
	 * Records a failure so that every listener setter returns early instead of touching a missing
	 * view.
	 */
	public void setActionbar(int colorType){
		this.m_haveError = !init(colorType);
	}
	
	/**
	 * Inflates without attaching (attachToRoot false) and then adds the view by hand; returns
	 * false when the container ID or the inflation gives null.
	 */
	private boolean init(int colorType){
		LayoutInflater inflater = m_activity.getLayoutInflater();
		RelativeLayout layout =(RelativeLayout) m_activity.findViewById(m_ContainerID);
		m_actionbarView = inflater.inflate(R.layout.actionbar_layout, layout, false);
		if (layout == null || m_actionbarView == null){
			return false;
		}
		layout.addView(m_actionbarView);

		// The pager title with the class and player buttons replaces the plain title;
		// updateButtons below may still hide the plain title if TITLE is not set.
		if ((m_nType&CLASSLIST_VIEWPAGER) == CLASSLIST_VIEWPAGER){
			m_actionbarView.findViewById(R.id.actionbar_title_pagers).setVisibility(View.VISIBLE);
			m_actionbarView.findViewById(R.id.actionbar_title).setVisibility(View.GONE);
		}else{
			m_actionbarView.findViewById(R.id.actionbar_title_pagers).setVisibility(View.GONE);
			m_actionbarView.findViewById(R.id.actionbar_title).setVisibility(View.VISIBLE);
		}

		// Colours go first, then updateButtons sets visibility and title padding from the mask.
		setColortype(colorType);
		updateButtons();

		TextView actionbarTitle = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
		if (actionbarTitle != null) {
			actionbarTitle.setText(m_title);
			actionbarTitle.postInvalidate();
		}
		return true;
	}
	
	/**
	 * Replaces only the left and right padding of the whole bar and keeps top and bottom as they
	 * are.
	 */
	public void setPaddingLeftRight(int paddingLeftRight){
		if (m_actionbarView != null) {
			int paddingLeft = m_actionbarView.getPaddingLeft();
			int paddingRight = m_actionbarView.getPaddingRight();
			int paddingTop = m_actionbarView.getPaddingTop();
			int paddingBottom = m_actionbarView.getPaddingBottom();
			m_actionbarView.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingBottom);
		}
	}
	
	/**
	 * Replaces the whole mask rather than adding bits, then starts or stops the mic timer to
	 * match. Listeners are not re-attached, so a button newly shown here gets a handler only if
	 * its setter is called again.
	 */
	public void updateButtons(int nType){
		m_nType = nType;
		updateButtons();

		if ((m_nType&MYMIC) == MYMIC){
			startTimer();
		}else{
			stopTimer();
		}
	}

	/**
	 * Hides every button whose bit is clear and shows those whose bit is set, then resizes the
	 * title padding from the right-side buttons counted here.
	 */
	private void updateButtons(){
		TextView actionbarTitle = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
		ImageView back_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);
		ImageView user_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_user_btn);
		ImageView more_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_more_btn);
		ImageView evaluate_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_evaluate_btn);
		ImageView tanmu_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_tanmu_btn);
		ImageView gift_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_gift_btn);
		ImageView mymic_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_mymic_btn);
		ImageView undroate_btn = (ImageView) m_actionbarView.findViewById(R.id.nav_undroate_btn);
		ImageView classmark_btn = (ImageView) m_actionbarView.findViewById(R.id.nav_classmark_btn);
		
		// Reset before counting so repeated calls do not add to the previous totals.
		m_nRightButtonNum = 0;
		m_nRightButtonAdditionalWidth = TOOLBAR_RIGHTPADDING_ADDITIONAL;

		if ((m_nType&TITLE) != 0){
			actionbarTitle.setVisibility(View.VISIBLE);
		}else{
			actionbarTitle.setVisibility(View.GONE);
		}
		// BACK and UNDROATE are not counted toward the right-side width; USERINFO, MORE, EVALUATE,
		// TANMU, GIFT, MYMIC and CLASS_MARK are.
		if ((m_nType&BACK) != 0){
			back_btn.setVisibility(View.VISIBLE);
		}else{
			back_btn.setVisibility(View.GONE);
		}
		if ((m_nType&USERINFO) != 0){
			m_nRightButtonNum++;
			user_btn.setVisibility(View.VISIBLE);
		}else{
			user_btn.setVisibility(View.GONE);
		}
		if ((m_nType&MORE) != 0){
			m_nRightButtonNum++;
			more_btn.setVisibility(View.VISIBLE);
		}else{
			more_btn.setVisibility(View.GONE);
		}
		if ((m_nType&EVALUATE) != 0){
			m_nRightButtonNum++;
			evaluate_btn.setVisibility(View.VISIBLE);
		}else{
			evaluate_btn.setVisibility(View.GONE);
		}
		if ((m_nType&TANMU) != 0){
			m_nRightButtonNum++;
			m_nRightButtonAdditionalWidth += 8; // 4DP + 4DP
			tanmu_btn.setVisibility(View.VISIBLE);
		}else{
			tanmu_btn.setVisibility(View.GONE);
		}
		if ((m_nType&GIFT) != 0){
			m_nRightButtonNum++;
			gift_btn.setVisibility(View.VISIBLE);
		}else{
			gift_btn.setVisibility(View.GONE);
		}
		if ((m_nType&UNDROATE) != 0){
			undroate_btn.setVisibility(View.VISIBLE);
		} else{
			undroate_btn.setVisibility(View.GONE);
		}
		if ((m_nType&MYMIC) != 0){
			m_nRightButtonNum++;
			mymic_btn.setVisibility(View.VISIBLE);
		}else{
			mymic_btn.setVisibility(View.GONE);
		}
		if ((m_nType&CLASS_MARK) != 0){
			m_nRightButtonNum++;
			classmark_btn.setVisibility(View.VISIBLE);
		} else{
			classmark_btn.setVisibility(View.GONE);
		}


		if ((m_nType&TITLE) != 0){
			int paddingLeft = actionbarTitle.getPaddingLeft();
			// Needed width = px of one button × visible count + extra; e.g. if one button is 120
			// px, three buttons with TANMU give 120×3 + 10 = 370.
			int nAdditionalWidth = (int)VPUtils.dip2px(m_nOneRightButtonWidthDP) * m_nRightButtonNum + m_nRightButtonAdditionalWidth;
			int paddingRight = nAdditionalWidth;
			
			// The right padding is the larger of the two. With left padding 400 and need 370, both
			// sides become 400, which keeps the title centred; a need of 450 gives 450 on the
			// right.
			if (nAdditionalWidth <= paddingLeft){
				paddingRight = paddingLeft;
			}
			actionbarTitle.setPadding(paddingLeft, 0, paddingRight, 0);
			actionbarTitle.postInvalidate();
		}
	}
	
	/**
	 * Keeps m_title in step so that a later init shows the same text; setText below changes only
	 * the view.
	 */
	public void updateTitle(String title){
		this.m_title = title;
		TextView actionbarTitle = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
		if (actionbarTitle != null) {
			actionbarTitle.setText(m_title);
			actionbarTitle.postInvalidate();
		}
	}
	
	/**
	 * Applies to all nine buttons whether they are visible or not; the title and pager buttons are
	 * not affected.
	 */
	public void setButtonEnable(boolean enabled){
		ImageView back_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);
		ImageView user_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_user_btn);
		ImageView more_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_more_btn);
		ImageView evaluate_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_evaluate_btn);
		ImageView tanmu_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_tanmu_btn);
		ImageView gift_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_gift_btn);
		ImageView mymic_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_mymic_btn);
		ImageView undroate_btn = (ImageView) m_actionbarView.findViewById(R.id.nav_undroate_btn);
		ImageView classmark_btn = (ImageView) m_actionbarView.findViewById(R.id.nav_classmark_btn);
		VPUtils.enableImageView(back_btn, enabled);
		VPUtils.enableImageView(user_btn, enabled);
		VPUtils.enableImageView(more_btn, enabled);
		VPUtils.enableImageView(evaluate_btn, enabled);
		VPUtils.enableImageView(tanmu_btn, enabled);
		VPUtils.enableImageView(gift_btn, enabled);
		VPUtils.enableImageView(mymic_btn, enabled);
		VPUtils.enableImageView(undroate_btn, enabled);
		VPUtils.enableImageView(classmark_btn, enabled);
	}
	
	/**
	 * Reads m_colorType and repaints the bar, the title text and the bottom line; the listener
	 * setters call it again, so it overwrites any colour set by setBackGround.
	 */
	private void updateColortype(){
		int backColor = 0;
		int textColor = 0;
		int lineColor = 0;
		boolean bVisible = false;
		switch(m_colorType){
		case COLORTYPE_NORMAL:
			backColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_bg);
			textColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_text);
			lineColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_bottom_line);
			bVisible = true;
			break;
		case COLORTYPE_DIALOG:
			backColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_dialog_bg);
			textColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_dialog_text);
			lineColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_dialog_bottom_line);
			bVisible = true;
			break;
		case COLORTYPE_MAIN:
			backColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_main_bg);
			textColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_main_text);
			lineColor = iMeetingApp.getInstance().getColor(R.color.vp_action_bar_main_bottom_line);
			bVisible = false;
			break;
		case COLORTYPE_NORMAL_TEACHER:
			backColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t);
			textColor = iMeetingApp.getInstance().getColor(R.color.vp_color_text_w);
			lineColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_splitline_t);
			bVisible = true;
		// COLORTYPE_NORMAL_TEACHER has no break, but default only breaks, so the teacher colours
		// stay.
		default:
			break;
		}
		m_actionbarView.setBackgroundColor(backColor);
		TextView actionbarTitle = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
		ImageView vport_actionbar_bottom_line = (ImageView) m_actionbarView.findViewById(R.id.actionbar_bottom_line);

		actionbarTitle.setTextColor(textColor);
		// The bottom line is hidden only for COLORTYPE_MAIN and for unknown types; INVISIBLE keeps
		// its space in the layout.
		if(bVisible){
			vport_actionbar_bottom_line.setVisibility(View.VISIBLE);
			vport_actionbar_bottom_line.setBackgroundColor(lineColor);
		}else{
			vport_actionbar_bottom_line.setVisibility(View.INVISIBLE);
		}
		
		
		if ((m_nType&BACK) != 0){
			ImageView back_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);	
			// Black back and user icons are set only for NORMAL and DIALOG; a later switch to MAIN
			// or TEACHER keeps whichever drawable is already there.
			if(m_colorType == COLORTYPE_NORMAL || m_colorType == COLORTYPE_DIALOG){
				back_btn.setImageDrawable(iMeetingApp.getInstance().getDrawable(R.drawable.nav_back_button_black));
			}
		}
		if ((m_nType&USERINFO) != 0){
			ImageView user_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_user_btn);
			if(m_colorType == COLORTYPE_NORMAL || m_colorType == COLORTYPE_DIALOG){
				user_btn.setImageDrawable(iMeetingApp.getInstance().getDrawable(R.drawable.nav_user_button_black));
			}
		}
		actionbarTitle.postInvalidate();
	}
	
	/**
	 * Stores the per-button width for later updateButtons calls and sizes the title now, using the
	 * button count from the last updateButtons.
	 */
	public void setTextSizeAndPadding(int nTextSizeSP, int nPaddingDP, int nOneRightButtonWidthDP){
		m_nOneRightButtonWidthDP = nOneRightButtonWidthDP;
		
		TextView actionbarTitle = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
		actionbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, nTextSizeSP);
		
		// Unlike updateButtons, which keeps the title's current left padding, this converts
		// nPaddingDP and sets the left padding.
		int paddingLeft = (int)VPUtils.dip2px(nPaddingDP);
		int nAdditionalWidth = (int)VPUtils.dip2px(m_nOneRightButtonWidthDP) * m_nRightButtonNum + m_nRightButtonAdditionalWidth;
		int paddingRight = nAdditionalWidth;
		
		if (nAdditionalWidth <= paddingLeft){
			paddingRight = paddingLeft;
		}

		actionbarTitle.setPadding(paddingLeft, 0, paddingRight, 0);

		// Left gravity, so the text starts after the left padding and does not centre between the
		// paddings.
		actionbarTitle.setGravity(Gravity.LEFT);
		actionbarTitle.postInvalidate();
	}
	
	/**
	 * Wires the default handlers: back finishes via backKey, while user, more and evaluate open
	 * ActivityClass. A handler is set only when its bit is present at call time.
	 */
	public void setCtrlListener(final Class<?> ActivityClass){
		if (m_haveError){
			return;
		}
		ImageView back_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);
		ImageView user_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_user_btn);
		ImageView more_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_more_btn);
		ImageView evaluate_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_evaluate_btn);
		
		if ((m_nType&BACK) != 0)
		{
			back_btn.setOnClickListener(new View.OnClickListener( ){
				@Override
				public void onClick(View v )
				{
					// One shared debounce: a click on any of these buttons blocks all four for the
					// next 2000 time units.
					if (!bCanClick()){
						return;
					}
					backKey();
				}
			});
		}
		if ((m_nType&USERINFO) != 0)
		{
			user_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					if (!bCanClick()){
						return;
					}
					Intent intent = new Intent(m_activity, ActivityClass);
					m_activity.startActivity(intent);
					m_activity.overridePendingTransition(R.anim.vp_push_left_in,R.anim.vp_push_left_out);
				}
			});	
		}
		// Unlike the user button, the more and evaluate buttons finish the current activity after
		// starting the new one.
		if ((m_nType&MORE) != 0)
		{
			more_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					if (!bCanClick()){
						return;
					}
					Intent intent = new Intent(m_activity, ActivityClass);
					m_activity.startActivity(intent);
					m_activity.overridePendingTransition(R.anim.vp_push_left_in,R.anim.vp_push_left_out);
					m_activity.finish();
				}
			});		
		}
		if ((m_nType&EVALUATE) != 0)
		{
			evaluate_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					if (!bCanClick()){
						return;
					}
					Intent intent = new Intent(m_activity, ActivityClass);
					m_activity.startActivity(intent);
					m_activity.overridePendingTransition(R.anim.vp_push_left_in,R.anim.vp_push_left_out);
					m_activity.finish();
				}
			});
		}
	}
	/**
	 * Replaces any back handler from setCtrlListener and then repaints, which also swaps to the
	 * black back icon for NORMAL or DIALOG.
	 */
	public void setBackCtrlListener(View.OnClickListener ctrlListener){
		if (m_haveError){
			return;
		}
		
		ImageView back_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);

		if ((m_nType&BACK) != 0)
		{
			back_btn.setOnClickListener(ctrlListener);		
			updateColortype();
		}
	}

	/**
	 * The undroate listener is attached even when the UNDROATE bit is clear; only the repaint
	 * depends on the bit.
	 */
	public void setUndRoateListener(View.OnClickListener ctrlListener){
		if (m_haveError){
			return;
		}

		ImageView undroate_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_undroate_btn);
		undroate_btn.setOnClickListener(ctrlListener);

		if ((m_nType&UNDROATE) != 0) {
			updateColortype();
		}
	}

	public void setMoreCtrlListener(View.OnClickListener ctrlListener){
		if (m_haveError){
			return;
		}
		ImageView more_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_more_btn);
			
		if ((m_nType&MORE) != 0)
		{
			more_btn.setOnClickListener(ctrlListener);
			updateColortype();
		}
	}
	public void setEvaluateCtrlListener(View.OnClickListener ctrlListener){
		if (m_haveError){
			return;
		}
		ImageView evaluate_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_evaluate_btn);
		if ((m_nType&EVALUATE) != 0)
		{
			evaluate_btn.setOnClickListener(ctrlListener);
			updateColortype();
		}
	}
	public void setTanmuCtrlListener(View.OnClickListener ctrlListener){
		if (m_haveError){
			return;
		}
		ImageView tanmu_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_tanmu_btn);
		if ((m_nType&TANMU) != 0)
		{
			tanmu_btn.setOnClickListener(ctrlListener);
			updateColortype();
		}
	}
	public void setGiftCtrlListener(View.OnClickListener ctrlListener){
		if (m_haveError){
			return;
		}
		ImageView gift_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_gift_btn);
		if ((m_nType&GIFT) != 0)
		{
			gift_btn.setOnClickListener(ctrlListener);
			updateColortype();
		}
	}
	public void setMyMicCtrlListener(View.OnClickListener ctrlListener){
		if (m_haveError){
			return;
		}
		ImageView mymic_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_mymic_btn);
		if ((m_nType&MYMIC) != 0)
		{
			mymic_btn.setOnClickListener(ctrlListener);
			updateColortype();
		}
	}


	public void setClassMarkBtnListener(View.OnClickListener ctrlListener){
		if (m_haveError){
			return;
		}
		ImageView classmark_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_classmark_btn);
		if ((m_nType&CLASS_MARK) != 0)
		{
			classmark_btn.setOnClickListener(ctrlListener);
			updateColortype();
		}
	}



	/**
	 * Null before setActionbar and also null if inflation failed.
	 */
	public View getActionbarView(){
		return m_actionbarView;
	}
	
	public void setBackEnable(boolean enable){
		ImageView back_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_back_btn);
		back_btn.setEnabled(enable);
	}
	
	/**
	 * m_backclass is only a switch here: when non-null, the activity finishes with the right-push
	 * animation and nothing new is started.
	 */
	public  void backKey(){		
		if(m_backclass == null)
		{
			return;
		}
		m_activity.overridePendingTransition(R.anim.vp_push_right_out,R.anim.vp_push_right_in);
		m_activity.finish();
	}

	/**
	 * Changes the shown text only; m_title keeps its old value.
	 */
	public void setText(String text){
		TextView actionbarTitle = (TextView) m_actionbarView.findViewById(R.id.actionbar_title);
		actionbarTitle.setText(text);
		actionbarTitle.postInvalidate();
	}

	/**
	 * Debounce from the shared timestamp. E.g. last accepted 10000, new click at 11500 < 12000
	 * gives false and keeps the timestamp; a click at 12000 passes and becomes the new mark.
	 */
	private boolean bCanClick(){
		int time = VPUtils.timeGetTime();
		if (time < (m_LastClickTime + 2000)){
			return false;
		}
		m_LastClickTime = time;
		return true;
	}
	
	/**
	 * Stores the type and repaints at once; it is also called from init.
	 */
	public void setColortype(int colortype){
		m_colorType = colortype;
		updateColortype();
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
	 * missing '#'.
	 */
	public void setBackGround(String color){
	    m_actionbarView.setBackgroundColor(Color.parseColor(color));
    }

	/**
	 * Only swaps the icon; the TANMU bit and the button's visibility stay as they are.
	 */
	public void setButtonIconTanmu(boolean bOn){
		ImageView tanmu_btn =(ImageView) m_actionbarView.findViewById(R.id.nav_tanmu_btn);
		if (bOn){
			tanmu_btn.setImageResource(R.drawable.icon_topbar_tanmu_switch_on_t);
		}else{
			tanmu_btn.setImageResource(R.drawable.icon_topbar_tanmu_switch_off_t);
		}
	}

	/**
	 * Schedules onTimer every 100 ms after a first 100 ms delay. The TimerTask runs on the Timer's
	 * own thread, so it posts onTimer to the UI thread because views may only be touched there.
	 */
	private void startTimer() {
		if (m_bLeaveMeeting) {
			return;
		}
		// Cancels any running timer first so that repeated calls keep a single timer.
		stopTimer();
		m_timer = new Timer();
		m_task100ms = new TimerTask() {
			public void run() {
				m_activity.runOnUiThread(new Runnable() {
					public void run() {
						onTimer();
					}
				});
			}
		};
		if (m_timer != null && m_task100ms != null)
			m_timer.schedule(m_task100ms, 100, 100);
	}

	/**
	 * After cancel a Timer cannot take new tasks, so both references are cleared and startTimer
	 * makes fresh ones.
	 */
	public void stopTimer() {
		if (m_timer != null) {
			m_timer.cancel();
			m_timer.purge();
			m_timer = null;
		}
		if (m_task100ms != null) {
			m_task100ms.cancel();
			m_task100ms = null;
		}
	}

	/**
	 * While the mic is recently in use, permission is granted and the audio state for index 0 is
	 * ENABLED, it cycles four voice frames; otherwise it falls back to a static icon.
	 */
	private void onTimer() {
		m_nTimerCounter++;
		if (AudioMgr.getInstance().isRecentlyMICUsing() && PermissionUtil.getMicPermissionResult()) {
			UserMgr usrMgr = UserMgr.getInstance();
			if (usrMgr.getAudioState(0) == UserMgr.UserMediaState.STATE_ENABLED) {

				int nImageResourceID = 0;
				// The counter goes up on every tick, so each frame shows for 100 ms and a cycle
				// takes 400 ms; e.g. counter 5 gives 5 % 4 = 1, the second frame.
				if ((m_nTimerCounter % 4) == 0) {
					nImageResourceID = R.drawable.icon_user_voice201;
				}else if ((m_nTimerCounter % 4) == 1) {
					nImageResourceID = R.drawable.icon_user_voice202;
				}else if ((m_nTimerCounter % 4) == 2) {
					nImageResourceID = R.drawable.icon_user_voice203;
				}else if ((m_nTimerCounter % 4) == 3) {
					nImageResourceID = R.drawable.icon_user_voice204;
				}

				setButtonIcon(R.id.nav_mymic_btn, nImageResourceID);
				return;
			}
		}


		// Also reached when the audio state is not ENABLED, so a muted but active mic gets the
		// static icon.
		checkMicPermission();
	}

	/**
	 * Stops the animation for good, because m_bLeaveMeeting blocks any later startTimer.
	 */
	public void leaveMeeting() {
		m_bLeaveMeeting = true;
		stopTimer();
	}

	/**
	 * No permission gives the disabled icon; UNKNOWN, UNINSTALLED or DISABLED gives the off icon;
	 * ENABLED gives the normal icon. Any other state leaves the icon as it is.
	 */
	private void checkMicPermission() {
		boolean bE = PermissionUtil.getMicPermissionResult();
		if(!bE){
			setButtonIconMicDisable();
			return;
		}

		UserMgr usrMgr = UserMgr.getInstance();
		UserMgr.UserMediaState audioState = usrMgr.getAudioState(0);

		if (audioState == UserMgr.UserMediaState.STATE_UNKNOWN ||
				audioState == UserMgr.UserMediaState.STATE_UNINSTALLED) {
			setButtonIconMicOff();
			return;
		}
		if (audioState == UserMgr.UserMediaState.STATE_DISABLED) {
			setButtonIconMicOff();
			return;
		}
		if (audioState == UserMgr.UserMediaState.STATE_ENABLED) {
			setButtonIconMicNormal();
			return;
		}
	}

	/**
	 * Skips silently if the ID is not found, but m_actionbarView must already be inflated.
	 */
	private void setButtonIcon(int nButtonID, int nImageID) {
		ImageView mymic_btn =(ImageView) m_actionbarView.findViewById(nButtonID);
		if (mymic_btn != null) {
			mymic_btn.setImageResource(nImageID);
		}
	}

	private void setButtonIconMicNormal() {
		setButtonIcon(R.id.nav_mymic_btn, R.drawable.topbar_mic_btn_selector);
	}

	private void setButtonIconMicOff() {
		setButtonIcon(R.id.nav_mymic_btn, R.drawable.topbar_mic_off_btn_selector);
	}
	private void setButtonIconMicDisable() {
		setButtonIcon(R.id.nav_mymic_btn, R.drawable.topbar_mic_disable_btn_selector);
	}

	/**
	 * Looks the button up inside the pager title container, which is visible only with
	 * CLASSLIST_VIEWPAGER.
	 */
	public void setClassButtonOnClickListener(View.OnClickListener listener) {
		View actionbarTitlePagers = m_actionbarView.findViewById(R.id.actionbar_title_pagers);
		Button class_btn = (Button)actionbarTitlePagers.findViewById(R.id.btn_class_view_btn);
		class_btn.setOnClickListener(listener);
	}

	public void setPlayerButtonOnClickListener(View.OnClickListener listener) {
		View actionbarTitlePagers = m_actionbarView.findViewById(R.id.actionbar_title_pagers);
		Button class_btn = (Button)actionbarTitlePagers.findViewById(R.id.btn_player_view_btn);
		class_btn.setOnClickListener(listener);
	}

	public void clickClassButton() {
		clickBtnStatus(R.id.btn_class_view_btn);
	}

	public void clickPlayerButton() {
		clickBtnStatus(R.id.btn_player_view_btn);
	}

	/**
	 * Gives the highlight colour to the button whose ID equals which and the default colour to the
	 * other; an ID that matches neither leaves both in the default colour.
	 */
	public final void clickBtnStatus(int which) {
		View actionbarTitlePagers = m_actionbarView.findViewById(R.id.actionbar_title_pagers);
		List<Button> btnList = new ArrayList<>();
		btnList.add((Button)actionbarTitlePagers.findViewById(R.id.btn_class_view_btn));
		btnList.add((Button)actionbarTitlePagers.findViewById(R.id.btn_player_view_btn));
		int onclickColor = iMeetingApp.getInstance().getColor(R.color.vp_color_text);
		int defaultColor = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
		for (int i = 0; i < btnList.size(); ++i) {
			Button button = btnList.get(i);
			if (button != null) {
				if (button.getId() == which) {
					button.setTextColor(onclickColor);
				}else {
					button.setTextColor(defaultColor);
				}
			}
		}
	}
}

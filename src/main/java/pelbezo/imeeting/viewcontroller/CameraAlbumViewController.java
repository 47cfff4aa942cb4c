/*
 * Wires click handlers on a camera text item and an album layout inside a supplied view, and
 * forwards each click to a callback. initOnCreate stores the view and callback, then attaches the
 * listeners. Both listeners share one last-click tick, so a click on either item is dropped if it
 * comes within 1000 ticks of the last accepted click.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

public class CameraAlbumViewController {
 
	private static final int MINCLICKTICK = 1000;//两次点击之间的最小间隔
	private View          mView 					= null;
	public Callback       mCallback               = null;		
	/**
	 * Shared by both items, so a camera click also blocks an album click that comes soon after.
	 */
	private int           m_lastClickTick = 0;
	
	/**
	 * 照相及图片点击的backcallback
	 */
	public interface Callback{
	 
		/**
		 * 如果改viewcontroller管理的view中如果有该控件则点击
		 * 会回调该函数，注意回调执行的线程
		 */
		public void onCameraItemClicked();
		
        public void onAlbumItemClicked();
	}
	
	public void initOnCreate(View view,Callback callback){
		
		mView    = view;
		mCallback= callback;
		
		setClickListeners();
	}
	
	//set the click listeners for the menu top
	private void setClickListeners()
	{
		// With no view, no listeners are attached and the callback never fires.
		if (mView == null)
			return;
	
		// Camera
		TextView text = (TextView)mView.findViewById(R.id.topmenu_text_camera);
		// An item missing from the layout is skipped.
		if (text != null) {
			text.setOnClickListener(new View.OnClickListener() {
			  public void onClick(View v) {
				  if (!checkClicked()) {
					  return;
				  }
				  if (mCallback != null) {
					  mCallback.onCameraItemClicked();
				  }
			  }
			});		
		}
		
		// Album
		LinearLayout layout = (LinearLayout) (mView.findViewById(R.id.topmenu_text_album_layout));
		if (layout != null)
		{
		    layout.setOnClickListener(new View.OnClickListener()
		    {
                public void onClick(View v) {
                    if (!checkClicked()) {
                        return;
                    }
                    if(mCallback != null){
                        mCallback.onAlbumItemClicked();
                    }
                }
            });
		}
	}
	
	private boolean checkClicked() {
		// For example, with the last accepted click at 5000, a click at 5600 gives 600 < 1000 and
		// is rejected; the stored tick stays 5000, so rejected clicks don't extend the wait.
		if ((VPUtils.getTickCount() - m_lastClickTick) < MINCLICKTICK) {
			return false;
		}
		m_lastClickTick = VPUtils.getTickCount();
		return true;
	}
}

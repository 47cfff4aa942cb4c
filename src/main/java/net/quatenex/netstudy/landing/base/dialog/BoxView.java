package net.quatenex.netstudy.landing.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import net.quatenex.netstudy.landing.base.R;

/**
 * Base dialog that opens wrap-sized and ignores outside touches; subclasses supply post().
 */
public abstract class BoxView extends Dialog {

	public BoxView(Context context) {
		super(context, R.style.ldkt_common_dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
				
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = new WindowManager.LayoutParams(); 
		wl.x = 0;
		// Fresh params replace the window's attributes, and y = -50 lifts the box 50 px from its
		// default place.
		wl.y = -50;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wl);
	}

	/**
	 * 如果需要使用post，调用该方法
	 * @param run
     */
	public abstract void post (Runnable run);
}

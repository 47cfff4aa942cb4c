/*
 * Singleton that chooses between a full-size pop-up ad and a banner on the activity given to
 * setActivity. On the first download notice of a calendar day, going by the date stored under
 * "addate", it shows the pop-up; on later notices it shows the banner unless the pop-up is
 * visible. Both notify methods post their work with runOnUiThread and stop if the activity has no
 * big ad view. Images come from file paths supplied by the login manager, and an image that fails
 * to load or has zero size leaves its view hidden. A tap on an ad, debounced for 2 seconds, falls
 * back to the banner and opens the ad page in a web view.
 */
package pelbezo.weblogin;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPUtils;
import pelbezo.common.WebViewActivity;
import pelbezo.common.WebViewActivity_FullscreenHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class VPADMgr {

	private static VPADMgr _instance        = new VPADMgr();
	private BaseActivity   m_Act            = null;
	/**
	 * Holds the getTickCount64 value of the last accepted ad tap; starting at 0 lets the first tap
	 * through once the tick exceeds 2000.
	 */
	private long           m_lClickTick     = 0;        // 用于点击防抖
	
	private VPADMgr() {
    }

    public static VPADMgr getInstance() {
        return _instance;
    }
    
	/**
	 * The notify methods return early while this is null.
	 */
	public void setActivity(BaseActivity act) {
		m_Act = act;
	}
    
	/**
	 * Returns false only when the stored string equals today's "yyyy-MM-dd"; a missing stored
	 * value fails equals, so the result is true.
	 */
	public boolean needPopAD() {
		String pre_addate = iMeetingApp.getInstance().getprestring("addate");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String datenow = sdf.format(new Date());
		
		boolean needpop = true;

		if (datenow == pre_addate || datenow.equals(pre_addate)) {
			needpop = false;
		}
		
		return needpop;
	}
	
	/**
	 * Stores today's date, so needPopAD returns false until the formatted date changes.
	 */
	public void setPopAD() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String datenow = sdf.format(new Date());

		iMeetingApp.getInstance().setpre("addate", datenow);
	}

	/**
	 * The banner is always hidden, but the pop-up is hidden only when it is not visible, so a
	 * visible pop-up stays on screen.
	 */
	public void notifyADHideAllPost() {
		if (m_Act == null) {
			return;
		}
		
		m_Act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (m_Act.findViewById(R.id.ad_view_big) == null) {
            		return;
            	}
            	
        		HideADBanner();
        		if (m_Act.findViewById(R.id.ad_view_big).getVisibility() != View.VISIBLE) {
        			HideADPop();
        		}
            }
		});
	}
	
	public void notifyADDownloadedPost() {
		if (m_Act == null) {
			return;
		}
		
		m_Act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if (m_Act.findViewById(R.id.ad_view_big) == null) {
            		return;
            	}
            	
            	// The date is stamped before the pop-up is shown, so later notices the same day
            	// take the else branch even if the pop-up image failed to load.
            	if (needPopAD()) {
        			setPopAD();
        			HideADBanner();
        			ShowADPop();
        		}
        		else {
        			// While the pop-up is visible, neither view is touched.
        			if (m_Act.findViewById(R.id.ad_view_big).getVisibility() != View.VISIBLE) {
        				HideADPop();
        				ShowADBanner();
        			}
        		}
            }
		});
	}

	private void HideADBanner() {
		View view = m_Act.findViewById(R.id.ad_view_banner);
		view.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the banner only for a bitmap with nonzero width and height, otherwise sets it GONE;
	 * each successful show sets a new click listener on the image.
	 */
	private void ShowADBanner() {
		
		String pic = VPWebLoginMgr.getInstance().getADBannerPicFile();
		
		Boolean show = false;
		View view = m_Act.findViewById(R.id.ad_view_banner);
		
		Bitmap bmImg = VPUtils.loadImg(pic);
		
		if (bmImg != null && bmImg.getHeight() != 0 && bmImg.getWidth() != 0) {
			ImageView adImageView = (ImageView) view.findViewById(R.id.ad_imageview);
			adImageView.setImageBitmap(bmImg);
			
			show = true;
		}
		
		if (show) {
			view.setVisibility(View.VISIBLE);
		
			ImageView adImageView = (ImageView) view.findViewById(R.id.ad_imageview);
			adImageView.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View arg0) {
	             	onClickADShowAD();
	             }
	         });
		}
		else {
			view.setVisibility(View.GONE);
		}
	}
	
	private void ShowADPop() {

		String pic = VPWebLoginMgr.getInstance().getADBigPicFile();
		
		Boolean show = false;
		View view = m_Act.findViewById(R.id.ad_view_big);
		
		Bitmap bmImg = VPUtils.loadImg(pic);
		
		if (bmImg != null && bmImg.getHeight() != 0 && bmImg.getWidth() != 0) {
			ImageView adImageView = (ImageView) view.findViewById(R.id.ad_imageview_big);
			adImageView.setImageBitmap(bmImg);
			
			show = true;
		}
		
		
		if (show) {
			view.setVisibility(View.VISIBLE);
			
			//屏蔽点击穿透
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
    			}
    		});
			
			// Closing the pop-up falls back to the banner.
			Button Closebtn = (Button)view.findViewById(R.id.button_ad_close);
	        Closebtn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	onClickADCloseBig();
	            }
	        });
	        
	        ImageView adImageView = (ImageView) view.findViewById(R.id.ad_imageview_big);
	        adImageView.setOnClickListener(new View.OnClickListener() {
	             @Override
	             public void onClick(View arg0) {
	             	onClickADShowAD();
	             }
	         });
	        
		}
		else {
			view.setVisibility(View.GONE);
		}
	}

	private void HideADPop() {
		View view = m_Act.findViewById(R.id.ad_view_big);
		view.setVisibility(View.GONE);
	}
	
	private void onClickADCloseBig() {
		//关闭大图广告
		HideADPop();
		ShowADBanner();
	}
	
	private void onClickADShowAD() {
		
		long tick = VPUtils.getTickCount64();
		// Example: with the last stamp at 10000, a tap at 11500 gives 1500, which is at most 2000,
		// so it is ignored; a tap at 12001 is accepted.
		if (tick-m_lClickTick <= 2*1000) {
			//防抖
			return;
		}
		m_lClickTick = tick;
		
		//显示广告
		HideADPop();
		ShowADBanner();
		
		// Pad opens the full-screen web view with no custom transition, and phone opens the plain
		// one with a left push; both pass the same URL, title and JS bridge class name.
		if (VPUtils.isPadDevice()) {
			Intent intent = new Intent(m_Act, WebViewActivity_FullscreenHD.class);
			intent.putExtra("openURL", VPWebLoginMgr.getInstance().getADH5URL());
			intent.putExtra("titleAuto", "活动详情");
			intent.putExtra("jsBridgeClassName", "pelbezo.weblogin.VPAndroidJavaScriptInterfaceAD");
			m_Act.startActivity(intent);
		} else {
			Intent intent = new Intent(m_Act, WebViewActivity.class);
			intent.putExtra("openURL", VPWebLoginMgr.getInstance().getADH5URL());
			intent.putExtra("titleAuto", "活动详情");
			intent.putExtra("jsBridgeClassName", "pelbezo.weblogin.VPAndroidJavaScriptInterfaceAD");
			m_Act.startActivity(intent);
			m_Act.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
		}
	}
	
	/**
	 * The intent starts in a new, cleared task, and only when the package manager resolves at
	 * least one activity; otherwise the URL is ignored.
	 */
	public void callADURL(String url) {
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
        	List<ResolveInfo> list = m_Act.getPackageManager().queryIntentActivities(intent, 0);
        	if(list.size() > 0){
        		m_Act.startActivity(intent);
        		m_Act.overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
        	}
	}
	
}

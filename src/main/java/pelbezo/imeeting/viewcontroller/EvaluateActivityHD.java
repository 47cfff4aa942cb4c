/*
 * Tablet evaluation screen. It works like the phone version but uses a RelativeLayout container,
 * applies a dialog style after setting the content view, shows the container explicitly, and
 * forces sensor landscape on every resume.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class EvaluateActivityHD extends BaseActivity {
 
	private EvaluateController m_EvaluateController;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        iMeetingApp.getInstance().m_pEvaluateActivity = this;
		    setContentView(R.layout.evaluate_hd); 
		    changeDialogStyle();
	        
            RelativeLayout evaluateWebView = (RelativeLayout) this.findViewById(R.id.evaluate_view);
	        m_EvaluateController = new EvaluateController(this); 
	        m_EvaluateController.initOnCreate(evaluateWebView);
	        // The container is made visible only after the controller has initialised it.
	        evaluateWebView.setVisibility(View.VISIBLE);
	    }
	    
	    @Override
	    protected void onDestroy() {
	        m_EvaluateController.destroyWebview();
	        super.onDestroy();
	        VPLog.logI(" Destroy");
	    }
	    
	    @Override   
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if( keyCode == KeyEvent.KEYCODE_BACK )
	        {
	            // The event still goes on to super after doExit.
	            m_EvaluateController.doExit();
	        }
	        
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    @Override
	    protected void onResume() {
	        super.onResume();
	        
	        // The orientation is requested only when it differs, so no redundant request happens
	        // on each resume.
	        if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	        }
	        
	    }
	    
}

/*
 * Hosts the phone evaluation screen. It registers itself on the app singleton, inflates the layout
 * and hands its LinearLayout to an EvaluateController. The controller's web view is destroyed
 * before the activity, and the back key triggers the controller's doExit before default key
 * handling.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class EvaluateActivity extends  BaseActivity {
	private EvaluateController m_EvaluateController;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        VPLog.logI(" Start");
	        iMeetingApp.getInstance().m_pEvaluateActivity = this;
	        setContentView(R.layout.evaluate); 
            
	        LinearLayout evaluateLayout = (LinearLayout) this.findViewById(R.id.evaluate_view);
	        m_EvaluateController = new EvaluateController(this); 
	        m_EvaluateController.initOnCreate(evaluateLayout);
	    }
	    @Override
	    protected void onResume() {
	        super.onResume();
	        VPLog.logI(" Resume");
	    }
	    
	    @Override
	    protected void onPause() {
	        super.onPause();
	        VPLog.logI(" Pause");
	    }
	    
	    @Override
	    protected void onDestroy() {
	        // The web view is destroyed before super.onDestroy.
	        m_EvaluateController.destroyWebview();
	        super.onDestroy();
	        VPLog.logI(" Destroy");
	    }
	    
	    @Override   
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if( keyCode == KeyEvent.KEYCODE_BACK )
	        {
	            m_EvaluateController.doExit();
	        }
	        // The back key is still passed to super, so default back handling is not suppressed
	        // after doExit.
	        return super.onKeyDown(keyCode, event);
	    }    
}

/*
 * Shows the agreement screen: it loads the agreementview layout, finds its root RelativeLayout and
 * hands it to a VPAgreementViewController, which builds the screen's content in initOnCreate. The
 * back key is swallowed, and resume and pause only call the base class.
 */
package pelbezo.weblogin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.R;

public class AgreementActivity extends BaseActivity{
	/**
	 * Created in onCreate. The activity does nothing else with it afterwards; it only holds the
	 * reference.
	 */
	private VPAgreementViewController m_ViewController;
	
	
	//============================================================
	// Override
	//============================================================
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreementview);
        
        // 创建 ViewController
        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.agreement_view);
        m_ViewController = new VPAgreementViewController(this);
        // Must run after setContentView, because the layout passed in is looked up from the view
        // that setContentView just set.
        m_ViewController.initOnCreate(myLayout);
    }
    
    @Override
	protected void onResume() {
        super.onResume();
    }

    @Override
	protected void onPause() {
        super.onPause();
    }

	
	//============================================================
	// Event 处理
	//============================================================
	
    //----------------------------------
    // Back 按钮(虚拟和实体)事件处理
    //----------------------------------
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key press returns true without reaching the base class, so back does nothing on
    	// this screen.
    	if(KeyEvent.KEYCODE_BACK == keyCode) 
    		return true;
		return super.onKeyDown(keyCode, event);
	}
}

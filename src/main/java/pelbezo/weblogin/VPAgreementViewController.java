/*
 * Builds a consent screen for the user service agreement and privacy policy. It fills two
 * TextViews with grey text and blue clickable titles, wires an agree button and an exit button,
 * and opens a policy page when a title is tapped. initOnCreate must run first, because it stores
 * the root view that every later findViewById goes through. Agreeing saves VPAgreementVersion in
 * shared preferences and closes the activity, while exiting force-quits the app. The context is
 * cast to Activity when finishing and animating, so it has to be one.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.PolicyActivity;
import pelbezo.imeeting.viewcontroller.PolicyActivityHD;

public class VPAgreementViewController {
    /**
     * Root layout set by initOnCreate; it stays null until then, so looking up views earlier
     * throws NullPointerException.
     */
    View m_View = null;
    /**
     * Version string written under "AgreementVersion" when the user agrees.
     */
    public static final String VPAgreementVersion = "1.4";
    /**
     * Time of the last accepted tap on the service agreement title, as read from
     * VPUtils.timeGetTime(). Starting at 0 lets the first tap through once the clock reads 1000 or
     * more.
     */
    private int m_lastServicePolicyTickcount=0;
    private int m_lastPrivacyPolicyTickcount=0;
	private Context m_context = null;

	public VPAgreementViewController(Context context) {
		m_context = context;
	}
    public void initOnCreate(View rootView)
    {
    	// Must be assigned before initTextContent and setClickListen, which both look up children
    	// of this view.
    	m_View = rootView;
        initTextContent();

        //按钮事件
        setClickListen(R.id.agreeBtn);
        
        //退出按钮
        setClickListen(R.id.exitBtn);
    	// Focus starts on the agree button, so a remote or keyboard user lands on it first.
    	Button btn = (Button) m_View.findViewById(R.id.agreeBtn);
    	btn.requestFocus();
    }
    
    private void initTextContent()
    {
           // Span offsets below count UTF-16 chars: the 19-char lead-in, the first title at 19–27,
           // "和" at 27 and the second title at 28–34. Changing any text means updating those
           // numbers too.
           SpannableStringBuilder builder = new SpannableStringBuilder();
           int v = Color.rgb(0x66,0x66,0x66);

           builder.append("在您使用无限宝提供的服务前，请仔细阅读");
           builder.setSpan(new ForegroundColorSpan(v), builder.length()-19, builder.length(),
        		 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

           builder.append("《用户服务协议》");
           builder.setSpan(new ForegroundColorSpan(m_context.getResources().getColor(R.color.vp_color_text_00afef)),
        		   builder.length()-8, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           textClickableSpan cliSpan_service = new textClickableSpan();
           cliSpan_service.strTag = "《用户服务协议》";
           // The absolute offsets 19 to 27 equal length-8 to length right after the append. Both
           // ranges must cover the same 8 characters, or the tap area and the blue color no longer
           // line up.
           builder.setSpan(cliSpan_service, 19, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           builder.append("和");
           builder.setSpan(new ForegroundColorSpan(v), builder.length()-1, builder.length(),
        		   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

           builder.append("《隐私政策》");
           builder.setSpan(new ForegroundColorSpan(m_context.getResources().getColor(R.color.vp_color_text_00afef)),
        		   builder.length() - 6, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           textClickableSpan cliSpan_ploicy = new textClickableSpan();
           cliSpan_ploicy.strTag = "《隐私政策》";
           builder.setSpan(cliSpan_ploicy, 28, 34, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           builder.append("，我们将严格按照此政策来保障您的权益，特向您说明如下：");
           builder.setSpan(new ForegroundColorSpan(v), builder.length()-27, builder.length(),
                   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           TextView tv = (TextView)m_View.findViewById(R.id.textlink);
           tv.setText(builder);
           // LinkMovementMethod routes touches and key focus to the ClickableSpans; without it the
           // titles show but don't respond.
           tv.setMovementMethod(LinkMovementMethod.getInstance());
           // TV devices get a visible light-blue highlight so the focused link shows during remote
           // navigation. Elsewhere the highlight is transparent, so a tap leaves no colored box.
           if(VPUtils.isTVDevice())
           {
        	   tv.setHighlightColor(Color.rgb(232,247,254));
           }
           else
           {
        	   tv.setHighlightColor(m_context.getResources().getColor(android.R.color.transparent));
           }



           //第二个TextView
           builder = new SpannableStringBuilder();
           builder.append("更多权限及信息请参见");
           builder.setSpan(new ForegroundColorSpan(v), builder.length()-10, builder.length(),
                   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

           builder.append("《隐私政策》");
           builder.setSpan(new ForegroundColorSpan(m_context.getResources().getColor(R.color.vp_color_text_00afef)),
                   builder.length()-6, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           textClickableSpan cliSpan = new textClickableSpan();
           cliSpan.strTag = "《隐私政策》";
           // 10 to 16 is the 6-char title that follows the 10-char lead-in "更多权限及信息请参见".
           builder.setSpan(cliSpan, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           builder.append("。");
           builder.setSpan(new ForegroundColorSpan(v), builder.length()-1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

           TextView tv2 = (TextView)m_View.findViewById(R.id.text_morelink);

           tv2.setText(builder);
           tv2.setMovementMethod(LinkMovementMethod.getInstance());
           if(VPUtils.isTVDevice())
           {
               tv2.setHighlightColor(Color.rgb(232,247,254));
           }
           else
           {
               tv2.setHighlightColor(m_context.getResources().getColor(android.R.color.transparent));
           }

    }
        
    /**
     * One listener class handles both buttons by checking the clicked view's id; any other id gets
     * a listener that does nothing.
     */
    public void setClickListen(int btnID)
    {
    	Button btn = (Button) m_View.findViewById(btnID);
    	btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if(id==R.id.agreeBtn)
				{
					clickAgreeBtn();
				}
				else if(id==R.id.exitBtn)
				{
					clickExitBtn();
				}
			}
    	});
    }
    /**
     * The flag and the saved version are written before finish() ends the activity. commit()
     * writes synchronously, so the version is stored by the time this returns.
     */
    private void clickAgreeBtn()
    {
    	//再次登录时执行权限检查
		iMeetingApp.getInstance().m_bLoginNeedDoPermissionCheck = true;

    	//保存已经同意的版本号
    	SharedPreferences preferences = m_context.getSharedPreferences("show_Privacy", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preferences.edit();
    	editor.putString("AgreementVersion", VPAgreementVersion);
    	editor.commit();
    	((Activity)m_context).finish();
    }
	private void clickExitBtn() {
		iMeetingApp.getInstance().forceExit();
	}
    
    /**
     * Link span for a policy title. strTag picks the page to open and must match one of the two
     * titles (ignoring case), or a tap does nothing.
     */
    class textClickableSpan extends ClickableSpan
    {
        public String strTag;
        @Override
        public void updateDrawState(TextPaint tp)
        {
            // Not calling super skips ClickableSpan's default link color and underline, so the
            // ForegroundColorSpan color is what shows, with no underline.
            tp.setUnderlineText(false);
        }
        @Override
        public void onClick(View view)
        {
            //类型,1用户服务协议,2隐私政策
            if(strTag.compareToIgnoreCase("《用户服务协议》")==0)
            {
                // Debounce example: last tap at 5000 and now 5600 gives 600, below 1000, so the
                // tap is dropped; at 6000 the page opens and the counter becomes 6000.
                if(VPUtils.timeGetTime()-m_lastServicePolicyTickcount>=1000)
                {
                    m_lastServicePolicyTickcount=VPUtils.timeGetTime();
                    Intent intent = new Intent();
                    // Pads open PolicyActivityHD with the default transition. Other devices open
                    // PolicyActivity with the slide-left animation, which needs m_context to be an
                    // Activity.
                    if(VPUtils.isPadDevice())
                    {
                        intent.setClass(m_context, PolicyActivityHD.class);
                        intent.putExtra("type",1);
                        m_context.startActivity(intent);
                    }
                    else
                    {
                        intent.setClass(m_context, PolicyActivity.class);
                        intent.putExtra("type",1);
                        m_context.startActivity(intent);
                        ((Activity) m_context).overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    }
                }
            }
            else if(strTag.compareToIgnoreCase("《隐私政策》")==0)
            {
                // Same 1000-tick debounce, but with its own counter, so a recent service-agreement
                // tap doesn't block a privacy tap.
                if(VPUtils.timeGetTime()-m_lastPrivacyPolicyTickcount>=1000)
                {
                    m_lastPrivacyPolicyTickcount=VPUtils.timeGetTime();
                    Intent intent = new Intent();
                    if(VPUtils.isPadDevice())
                    {
                        intent.setClass(m_context,PolicyActivityHD.class);
                        intent.putExtra("type",2);
                        m_context.startActivity(intent);
                    }
                    else
                    {
                        intent.setClass(m_context, PolicyActivity.class);
                        intent.putExtra("type",2);
                        m_context.startActivity(intent);
                        ((Activity) m_context).overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
                    }
                }
            }
        }
    }
}

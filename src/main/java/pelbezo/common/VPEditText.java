package pelbezo.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.EditText;

// text input that tells its handler the text length on each change (what = 1, arg1 = length)
public class VPEditText extends EditText
{
	private Handler m_Handler = null;

	public VPEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setHandler(Handler h)
	{
		m_Handler = h;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (m_Handler != null) m_Handler.obtainMessage(1, text.length(), 0).sendToTarget();
	}
}

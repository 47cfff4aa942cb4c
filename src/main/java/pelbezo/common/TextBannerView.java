package pelbezo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// a text line that cycles through a list of names (the roll-the-dice look of a random pick)
public class TextBannerView extends TextView
{
	private final List<String> m_Datas = new ArrayList<String>();
	private int m_nIndex = 0;
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private final Runnable m_Step = new Runnable() {
		@Override
		public void run() {
			if (m_Datas.isEmpty()) return;
			m_nIndex = (m_nIndex + 1) % m_Datas.size();
			setText(m_Datas.get(m_nIndex));
			m_Handler.postDelayed(this, 100);
		}
	};

	public TextBannerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setDatas(List<String> datas)
	{
		m_Datas.clear();
		if (datas != null) m_Datas.addAll(datas);
		m_nIndex = 0;
		setText(m_Datas.isEmpty() ? "" : m_Datas.get(0));
	}

	public void startViewAnimator()
	{
		stopViewAnimator();
		m_Handler.post(m_Step);
	}

	public void stopViewAnimator()
	{
		m_Handler.removeCallbacks(m_Step);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		stopViewAnimator();
		super.onDetachedFromWindow();
	}
}

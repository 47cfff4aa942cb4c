package pelbezo.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

// reports the soft keyboard showing and hiding, from the height of the window's visible frame
public class SoftKeyBoardListener
{
	public interface OnSoftKeyBoardChangeListener
	{
		void keyBoardShow(int height);
		void keyBoardHide(int height);
	}

	private final View m_RootView;
	private int m_nVisibleHeight = 0;
	private final OnSoftKeyBoardChangeListener m_Listener;

	private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener listener)
	{
		m_RootView = activity.getWindow().getDecorView();
		m_Listener = listener;
		m_RootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				m_RootView.getWindowVisibleDisplayFrame(r);
				int h = r.height();
				if (m_nVisibleHeight == 0) {
					m_nVisibleHeight = h;
					return;
				}
				if (m_nVisibleHeight - h > 200) {
					m_Listener.keyBoardShow(m_nVisibleHeight - h);
					m_nVisibleHeight = h;
				} else if (h - m_nVisibleHeight > 200) {
					m_Listener.keyBoardHide(h - m_nVisibleHeight);
					m_nVisibleHeight = h;
				}
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener)
	{
		new SoftKeyBoardListener(activity, listener);
	}
}

package pelbezo.gift;

import android.view.View;
import android.widget.LinearLayout;

/**
 * The gift views of a main activity: the send panels (portrait and landscape; null on the
 * teacher screens) and the box where sent gifts are shown, kept above an open send panel.
 */
public class GiftViewController
{
	private View m_SendPortraitView = null;
	private View m_SendLandscapeView = null;
	private LinearLayout m_ShowBox = null;
	private View m_OpenSendView = null;

	public void initOnCreate(View sendPortraitView, View sendLandscapeView, LinearLayout showBox)
	{
		m_SendPortraitView = sendPortraitView;
		m_SendLandscapeView = sendLandscapeView;
		m_ShowBox = showBox;
		m_OpenSendView = null;
	}

	public void showHideGiftSendView(boolean bPortrait, boolean bShow)
	{
		View v = bPortrait ? m_SendPortraitView : m_SendLandscapeView;
		if (bShow)
			m_OpenSendView = v;
		else if (m_OpenSendView == v)
			m_OpenSendView = null;
		recalcLayout();
	}

	public void recalcLayout()
	{
		if (m_ShowBox == null)
			return;
		m_ShowBox.setTranslationY(m_OpenSendView == null ? 0 : -m_OpenSendView.getHeight());
	}
}

/*
 * Keeps at most five recent public chat messages and draws them as white, shadowed lines in
 * whichever boxes are active. When onReceive takes the list from empty to one item, it starts a
 * half-second tick on the main looper. Each tick ages every item by 500 ms unless paused, and
 * refreshData then drops items whose age times the speed has reached 8000 ms and rebuilds every
 * box. The tick posts itself again only while items remain. Box 2 follows showHideVideoModeView
 * alone; boxes 0 and 1 show only when comments are on and the box index matches the chosen type.
 */
package pelbezo.imeeting.viewcontroller;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.mtmgr.PDU.ChatPDU;

/**
 * Bullet comments: public chat messages float over the video or document for a while (8 s at
 * speed 1). Up to three boxes (portrait, landscape, video mode page); showHideTanmuView chooses
 * the box (0 portrait, 1 landscape) and whether comments show at all.
 */
public class TanmuViewController
{
	/**
	 * Once a sixth message arrives, the oldest are dropped from the front of the list.
	 */
	private static final int MAX_LINES = 5;
	private static final long SHOW_MS = 8000;

	/**
	 * shownMs is the age counted in 500 ms ticks, not wall time, and it does not grow while the
	 * controller is paused.
	 */
	private static class Item
	{
		ChatPDU pdu;
		long shownMs;
	}

	private final View[] m_Boxes = new View[3];
	private final List<Item> m_Items = new ArrayList<Item>();
	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private int m_nType = 0;
	private boolean m_bShow = false;
	private boolean m_bVideoModeShow = false;
	private boolean m_bPaused = false;
	private float m_fSpeed = 1.0f;
	private final Runnable m_Tick = new Runnable()
	{
		@Override
		public void run()
		{
			// Paused items keep their age and stay on screen, but the tick keeps posting itself so
			// aging resumes right after resume.
			if (!m_bPaused)
			{
				for (Item it : m_Items)
					it.shownMs += 500;
				refreshData();
			}
			// The loop stops when the list empties; onReceive starts it again with the next first
			// item.
			if (!m_Items.isEmpty())
				m_Handler.postDelayed(this, 500);
		}
	};

	public void initOnCreate(View portraitView, View landscapeView, View videoModeView)
	{
		m_Boxes[0] = portraitView;
		m_Boxes[1] = landscapeView;
		m_Boxes[2] = videoModeView;
	}

	public void showHideTanmuView(int nType, boolean bShow)
	{
		m_nType = nType;
		m_bShow = bShow;
		refreshData();
	}

	public void showHideVideoModeView(boolean bShow)
	{
		m_bVideoModeShow = bShow;
		refreshData();
	}

	public boolean isTanmuShow()
	{
		return m_bShow;
	}

	public void onReceive(ChatPDU pdu)
	{
		// Private messages and messages with empty text are ignored.
		if (pdu.bMessageType != ChatPDU.MSG_TYPE_PUBLIC || pdu.getChatContent().isEmpty())
			return;
		Item it = new Item();
		it.pdu = pdu;
		m_Items.add(it);
		while (m_Items.size() > MAX_LINES)
			m_Items.remove(0);
		// A size of 1 means the list was empty before. A tick may still be posted after clearAll
		// or a deletion emptied the list, so it is removed first to keep a single loop running.
		if (m_Items.size() == 1)
		{
			m_Handler.removeCallbacks(m_Tick);
			m_Handler.postDelayed(m_Tick, 500);
		}
	}

	public void doDeleteOneChatMsg(ChatPDU pdu)
	{
		// Walks backwards so that removing an item does not skip the next one. A match needs both
		// the chat index and the WRF chat ID to be equal.
		for (int i = m_Items.size() - 1; i >= 0; i--)
			if (m_Items.get(i).pdu.getChatIndex() == pdu.getChatIndex() && m_Items.get(i).pdu.getWRFChatID() == pdu.getWRFChatID())
				m_Items.remove(i);
		refreshData();
	}

	/** Removes the public messages up to the chat index (0: all). */
	public void clearPublicAll(int nChatIndexCutoff)
	{
		// Walks backwards for the same reason. For example, cutoff 10 removes items with index 3
		// and 10 but keeps 11, while cutoff 0 removes every item.
		for (int i = m_Items.size() - 1; i >= 0; i--)
			if (nChatIndexCutoff == 0 || m_Items.get(i).pdu.getChatIndex() <= nChatIndexCutoff)
				m_Items.remove(i);
		refreshData();
	}

	public void clearAll()
	{
		m_Items.clear();
		refreshData();
	}

	public void leaveMeeting()
	{
		m_Handler.removeCallbacks(m_Tick);
		clearAll();
	}

	public void pause()
	{
		m_bPaused = true;
	}

	public void resume()
	{
		m_bPaused = false;
	}

	public void setSpeed(float fSpeed)
	{
		// Non-positive speeds fall back to 1. A higher speed shortens display: at speed 2 an item
		// expires once shownMs reaches 4000, which is 8 ticks.
		m_fSpeed = fSpeed > 0 ? fSpeed : 1.0f;
	}

	/** Drops expired comments and redraws the boxes in use. */
	public void refreshData()
	{
		for (int i = m_Items.size() - 1; i >= 0; i--)
			if (m_Items.get(i).shownMs * m_fSpeed >= SHOW_MS)
				m_Items.remove(i);
		for (int b = 0; b < m_Boxes.length; b++)
		{
			// Boxes not set by initOnCreate, or not a ViewGroup, are skipped; a null box fails
			// instanceof too.
			if (!(m_Boxes[b] instanceof ViewGroup))
				continue;
			ViewGroup box = (ViewGroup) m_Boxes[b];
			// For example, with type 1 and show on, box 1 becomes visible and box 0 is gone.
			boolean bUsed = b == 2 ? m_bVideoModeShow : (m_bShow && b == m_nType);
			// Each call clears every box and rebuilds it from the list, so no box keeps lines for
			// removed items.
			box.removeAllViews();
			box.setVisibility(bUsed ? View.VISIBLE : View.GONE);
			if (!bUsed)
				continue;
			LinearLayout lines = new LinearLayout(box.getContext());
			lines.setOrientation(LinearLayout.VERTICAL);
			for (Item it : m_Items)
			{
				TextView tv = new TextView(box.getContext());
				tv.setTextColor(Color.WHITE);
				tv.setShadowLayer(2, 1, 1, Color.BLACK);
				tv.setText(it.pdu.getSenderName() + "：" + it.pdu.getChatContent());
				lines.addView(tv);
			}
			box.addView(lines);
		}
	}
}

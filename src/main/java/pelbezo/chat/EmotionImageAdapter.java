/*
 * Feeds a fixed grid of thirteen cells to an AbsListView, each a 36 dp square EmotionItemView
 * whose picture the chat view controller sets by position.
 */
package pelbezo.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.ChatViewController;

/**
 * The emotion grid of the chat input: the twelve emotions, then the delete key; the chat view
 * controller sets each cell's picture.
 */
public class EmotionImageAdapter extends BaseAdapter
{
	/**
	 * Positions therefore run from 0 to 12.
	 */
	private static final int CELLS = 13;
	private final Context m_Context;
	private final ChatViewController m_VC;

	public EmotionImageAdapter(Context context, ChatViewController vc)
	{
		m_Context = context;
		m_VC = vc;
	}

	@Override
	public int getCount()
	{
		return CELLS;
	}

	@Override
	public Object getItem(int position)
	{
		// Item and ID are both just the position.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses the recycled view only when it is an EmotionItemView; any other kind is dropped
		// and a new cell is made.
		EmotionItemView v = convertView instanceof EmotionItemView ? (EmotionItemView) convertView : new EmotionItemView(m_Context);
		int size = (int) VPUtils.dip2px(36);
		v.setLayoutParams(new AbsListView.LayoutParams(size, size));
		m_VC.setEmotionItemView(v, position);
		return v;
	}
}

package pelbezo.wrfplayer.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * Elements read together (e.g. the chat records up to a time), oldest first.
 */
public class WrfRecordElementSet
{
	private final List<WrfRecordElement> m_Elements = new ArrayList<WrfRecordElement>();

	public void add(WrfRecordElement pElement)
	{
		m_Elements.add(pElement);
	}

	public int getCount()
	{
		return m_Elements.size();
	}

	public WrfRecordElement getRecordElement(int i)
	{
		return m_Elements.get(i);
	}

	public void release()
	{
		m_Elements.clear();
	}
}

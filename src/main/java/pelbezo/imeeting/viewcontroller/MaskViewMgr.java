package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows popup layers (roll call, notices, picks) over the classroom in the view box the main
 * activity gives; the last shown layer is on top.
 */
public class MaskViewMgr
{
	private static MaskViewMgr _instance = new MaskViewMgr();
	private ViewGroup m_ViewBox;
	private final List<View> m_Layers = new ArrayList<View>();

	public static MaskViewMgr getInstance()
	{
		return _instance;
	}

	/** A new box drops the layers shown in the old one. */
	public void setViewBox(ViewGroup box)
	{
		if (m_ViewBox != box)
			hideAllLayer();
		m_ViewBox = box;
	}

	public void showLayer(View layer)
	{
		if (m_ViewBox == null || layer == null)
			return;
		if (layer.getParent() != null)
			((ViewGroup) layer.getParent()).removeView(layer);
		m_ViewBox.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		m_Layers.remove(layer);
		m_Layers.add(layer);
		layer.setVisibility(View.VISIBLE);
		m_ViewBox.setVisibility(View.VISIBLE);
	}

	public void hideLayer(View layer)
	{
		if (layer == null || !m_Layers.remove(layer))
			return;
		if (layer.getParent() != null)
			((ViewGroup) layer.getParent()).removeView(layer);
		if (m_Layers.isEmpty() && m_ViewBox != null)
			m_ViewBox.setVisibility(View.GONE);
	}

	public void hideAllLayer()
	{
		for (View layer : new ArrayList<View>(m_Layers))
			hideLayer(layer);
	}
}

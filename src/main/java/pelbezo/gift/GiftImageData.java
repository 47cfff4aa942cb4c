package pelbezo.gift;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import pelbezo.common.VPUtils;

/**
 * The picture of one gift (first frame of its animation in the unpacked gift package).
 */
public class GiftImageData
{
	public boolean m_bLoad = false;
	private Bitmap m_Bitmap = null;

	public GiftImageData(String strImgPath)
	{
		m_Bitmap = VPUtils.loadImg(strImgPath);
		m_bLoad = m_Bitmap != null;
	}

	/**
	 * The gift picture scaled to nSizeDP (square), or null when it could not be loaded.
	 */
	public Drawable getGiftImg(int nSizeDP)
	{
		if (!m_bLoad)
			return null;
		int size = (int) VPUtils.dip2px(nSizeDP);
		return new BitmapDrawable(null, Bitmap.createScaledBitmap(m_Bitmap, size, size, true));
	}
}

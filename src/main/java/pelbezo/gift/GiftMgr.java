package pelbezo.gift;

import java.util.HashMap;
import java.util.Map;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.iMeetingApp;

/**
 * Gifts of the class (on when the start parameter GiftURL is given): the gift pictures from the
 * gift package (gift/gift.zip, unpacked and checked by GiftZip; entries "<giftID>_<frame>.png")
 * for the gift messages of the chat, and the gift send panel's controller.
 */
public class GiftMgr
{
	private static final GiftMgr _instance = new GiftMgr();

	/** Set when the user left the class to charge the gift balance; the balance is asked again on return. */
	public boolean m_bIntoCharge = false;
	private GiftViewController m_VC = null; // the current main activity's gift views
	private final Map<String, GiftImageData> m_GiftImgs = new HashMap<String, GiftImageData>();

	public static GiftMgr getInstance()
	{
		return _instance;
	}

	public void setVC(GiftViewController vc)
	{
		m_VC = vc;
	}

	public void startInital()
	{
		m_bIntoCharge = false;
		m_GiftImgs.clear();
	}

	public void onLoginOK()
	{
		if (!iMeetingApp.getInstance().canShowGift() || !m_GiftImgs.isEmpty())
			return;
		String dir = VPUtils.getVPLocalDir("gift");
		GiftZip zip = new GiftZip();
		zip.init(dir + "gift.zip", dir);
		zip.doUnZipFile();
		if (zip.checkNeedUnZip() != GiftZip.Gift_CheckType_OK)
			return;
		for (Map.Entry<Integer, String> e : zip.getGiftImagMap().entrySet())
			m_GiftImgs.put(String.valueOf(e.getKey()), new GiftImageData(e.getValue()));
	}

	/**
	 * The picture of the gift named in a gift chat message, or null for an unknown gift.
	 */
	public GiftImageData getOneGiftImgData(String strGUID)
	{
		return m_GiftImgs.get(strGUID);
	}

	/**
	 * Called on return from charging. The gift service's balance request is not part of this
	 * tree (no caller or reply format shows it), so nothing is asked here yet.
	 */
	public void balanceQuery()
	{
	}

	public void leaveMeeting()
	{
		m_VC = null;
		m_GiftImgs.clear();
	}
}

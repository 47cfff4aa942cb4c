package pelbezo.docview;

import java.io.IOException;

import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.WGuid;

/**
 * Background image of a page: the image file's ID (all zero when the page has none) and the
 * animation step the image starts at. Stream form: GUID, int start step; old form: GUID only.
 */
public class WBKImgObj
{
	public WGuid m_wgFileID = new WGuid();

	private int m_nLoadAnim = 0;

	public WBKImgObj()
	{
		m_wgFileID.fromStr("00000000-0000-0000-0000-000000000000");
	}

	public int getLoadAnim()
	{
		return m_nLoadAnim;
	}

	/** A negative start step read from the stream counts as step 0. */
	public void checkLoadInfo()
	{
		if (m_nLoadAnim < 0)
			m_nLoadAnim = 0;
	}

	public void decode(VPByteStream stream) throws IOException
	{
		m_wgFileID = stream.readVPGuid();
		m_nLoadAnim = stream.readInt();
	}

	public void decodeOldData(VPByteStream stream) throws IOException
	{
		m_wgFileID = stream.readVPGuid();
		m_nLoadAnim = 0;
	}

	public void encode(VPByteStream stream) throws IOException
	{
		stream.writeVPGuid(m_wgFileID);
		stream.writeInt(m_nLoadAnim);
	}
}

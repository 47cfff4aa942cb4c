package pelbezo.netobj;

import java.io.IOException;

/**
 * One entry of a net-object list: the object's ID and class.
 */
public class NetObjInfo extends ArchiveObj
{
	public WGuid m_ObjID = new WGuid();
	public String m_strClassID = "";

	@Override
	public void decode(VPByteStream in) throws IOException
	{
		m_ObjID = in.readVPGuid();
		m_strClassID = in.readVPString();
	}

	@Override
	public void encode(VPByteStream out) throws IOException
	{
		out.writeVPGuid(m_ObjID);
		out.writeVPString(m_strClassID);
	}
}

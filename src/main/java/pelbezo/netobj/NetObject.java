package pelbezo.netobj;

import java.io.IOException;
import java.util.List;

/**
 * A shared object of the meeting (document, class test, vote), created by class ID through
 * NetObjClientImpl. Its stream form starts with its ID and its creator's web user ID; subclasses
 * call super.encode/decode and add their own data.
 */
public abstract class NetObject
{
	protected WGuid m_NetClassID = new WGuid();
	public long m_uCreateID = 0;
	protected INetObjClient m_pNetObjClient = null;

	public WGuid getNetClassID()
	{
		return m_NetClassID;
	}

	public abstract String getNetClassName();

	public void setNetObjClient(INetObjClient client)
	{
		m_pNetObjClient = client;
	}

	public void encode(VPByteStream out) throws IOException
	{
		out.writeVPGuid(m_NetClassID);
		out.writeLong(m_uCreateID);
	}

	public void decode(VPByteStream in) throws IOException
	{
		m_NetClassID = in.readVPGuid();
		m_uCreateID = in.readLong();
	}

	/**
	 * A function call sent by another client with INetObjClient.callFunction.
	 */
	public abstract void onCallProcedure(VPByteStream msg);

	/**
	 * Adds the IDs of the objects this one holds (recursively if asked).
	 */
	public void getChildObjID(List<String> childObjIDs, boolean bRecursive)
	{
	}

	public void recycle()
	{
	}
}

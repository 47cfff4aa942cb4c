package pelbezo.netobj;

import java.io.IOException;

/**
 * Part of a net object that reads and writes itself on a VPByteStream. Subclasses need a public
 * no-argument constructor for VPByteStream.readVPObjList.
 */
public abstract class ArchiveObj
{
	public abstract void decode(VPByteStream in) throws IOException;

	public abstract void encode(VPByteStream out) throws IOException;

	/**
	 * Reads the layout of older streams; unless a subclass knows another one, it is the current one.
	 */
	public void decodeOldData(VPByteStream in) throws IOException
	{
		decode(in);
	}
}

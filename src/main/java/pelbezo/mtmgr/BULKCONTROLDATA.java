package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Header of one bulk-data piece: channel, offset of the piece and size of the whole block, three
 * little-endian ints. On the wire it follows "short 0x8401, int userID" and precedes the piece.
 */
public class BULKCONTROLDATA
{
	public static final int SIZE = 12;

	public int dwChannelID = 0;
	public int dwStartPos = 0;
	public int dwTotalBytes = 0;

	public ByteBuffer encode()
	{
		ByteBuffer bb = ByteBuffer.allocate(SIZE);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putInt(dwChannelID);
		bb.putInt(dwStartPos);
		bb.putInt(dwTotalBytes);
		bb.flip();
		return bb;
	}

	public boolean decode(ByteBuffer bb)
	{
		if (bb.remaining() < SIZE)
		{
			return false;
		}
		bb.order(ByteOrder.LITTLE_ENDIAN);
		dwChannelID = bb.getInt();
		dwStartPos = bb.getInt();
		dwTotalBytes = bb.getInt();
		return true;
	}
}

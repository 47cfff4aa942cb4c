/*
 * Serves as the base for every message type. The constructor runs the subclass init to set m_Cmd,
 * and BaseEncode and BaseDecode switch the buffer to little-endian and write or check that 2-byte
 * command. Helpers read and write booleans, length-prefixed GBK strings, and sets and maps with a
 * one-byte count. One process-wide protocol version, toggled by switchPDUVersion, is read by the
 * static feature checks and by JoinMeetingPDU.
 */
package pelbezo.mtmgr.PDU;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.Set;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

public abstract class IPDU
{
	// 两个协议版本, switchPDUVersion 在两者之间切换
	public final static int SERVER_VERSION = 0x31353033;
	public final static int SERVER_VERSION2 = 0x31353032;
	/**
	 * This field is static and shared by all messages; only the two constants above are ever
	 * assigned, starting with SERVER_VERSION.
	 */
	private static int             g_nCurrentPDUVersion = SERVER_VERSION;

	public short	m_Cmd = 0;
	
	public IPDU()
	{
		// This runs before the subclass field initializers, so init can only usefully set
		// base-class state such as m_Cmd; subclass fields assigned here would be overwritten
		// afterwards.
		init();
	}
	
	public abstract void init();
	
	public static boolean canUseVPPT()
	{
		// Both version constants exceed this threshold and the one in canOpenDoc, so both checks
		// hold for either version. isNewRollcall and canUseDocInfoMap hold only for
		// SERVER_VERSION, since SERVER_VERSION2 is one lower.
		return g_nCurrentPDUVersion >= 825372722;
	}

	public static boolean canOpenDoc()
	{
		return g_nCurrentPDUVersion >= 825372725;
	}

	public static boolean isNewRollcall()
	{
		return g_nCurrentPDUVersion >= SERVER_VERSION;
	}

	/**
	 * Holds 0 when enabled, otherwise the tick count at which it was disabled; volatile makes a
	 * write on one thread visible to others.
	 */
	private static volatile long s_ullDisableUseHTTPsDocPageTick = 0;

	public static void enableUseHTTPsDocPage(final boolean bEnable) {
		VPLog.log("enableUseHTTPsDocPage bEnable=%b", bEnable);
		if (bEnable) {
			s_ullDisableUseHTTPsDocPageTick = 0;
		} else {
			s_ullDisableUseHTTPsDocPageTick = VPUtils.getTickCount64();
		}
	}

	public static boolean canUseHTTPsDocPage() {
		return false;
	}

	public static boolean canUseDocInfoMap() {
		return g_nCurrentPDUVersion >= SERVER_VERSION;
	}

	public static int getPDUVersion() {
		return g_nCurrentPDUVersion;
	}

	public static void switchPDUVersion() {
		g_nCurrentPDUVersion = g_nCurrentPDUVersion == SERVER_VERSION ? SERVER_VERSION2 : SERVER_VERSION;
	}

	public boolean BaseEncode(ByteBuffer buffer)
	{
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putShort(m_Cmd);
		return true;
	}
	
	public boolean BaseDecode(ByteBuffer buffer)
	{
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		
		// The two command bytes are consumed even on a mismatch, which leaves the position two
		// bytes further on.
		short cmd = buffer.getShort();
		if (cmd != m_Cmd)
		{
			return false;
		}
		
		return true;
	}

	public abstract boolean encode(ByteBuffer buffer);
	public abstract boolean decode(ByteBuffer buffer);

	public boolean WriteBoolean(ByteBuffer buffer, boolean data)
	{
		try
		{
			buffer.put((byte) (data ? 1 : 0));

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return false;
		}
	}

	public boolean ReadBoolean(ByteBuffer buffer)
	{
		try
		{
			return buffer.get() == (byte) 1 ? true : false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public boolean WriteString(ByteBuffer buffer, String data)
	{
		try
		{
			byte[] bytes = data.getBytes("GBK");

			// The length is cast to a short and readers mask it with 0xFFFF, so up to 65535 GBK
			// bytes round-trip; a 3-byte string goes out as 03 00 followed by the bytes.
			buffer.putShort((short) bytes.length);
			buffer.put(bytes);

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();

			return false;
		}
	}

	public String ReadString(ByteBuffer buffer)
	{
		// Masking makes the prefix unsigned; if the size exceeds what remains, the method returns
		// null with the prefix already consumed.
		int size = buffer.getShort() & 0xFFFF;

		if (size > buffer.remaining())
			return null;

		byte[] bytes = new byte[size];

		buffer.get(bytes);

		try
		{
			String str = new String(bytes, "GBK");

			return str;
		}
		catch (UnsupportedEncodingException e)
		{
			// 编码不可用时返回 null
		}

		return null;
	}

	public boolean WriteSet(ByteBuffer buffer, Set<?> data, Class<?> type)
	{
		// The count is one byte, read back through & 0xFF, so 0 to 255 entries. The type check
		// sits inside the loop, so an empty set returns true for any type.
		buffer.put((byte) data.size());

		for (Object obj : data)
			if (type == Integer.class)
			{
				buffer.putInt((int) obj);
			}
			else if (type == String.class)
			{
				WriteString(buffer, (String) obj);
			}
			else
			{
				return false;
			}

		return true;
	}

	@SuppressWarnings("unchecked")
	public boolean ReadSet(ByteBuffer buffer, Set<?> data, Class<?> type)
	{
		// A string element whose read returns null is still added to the set as null.
		int size = buffer.get() & 0xFF;

		for (int i = 0; i < size; i++)
			if (type == Integer.class)
			{
				((Set<Integer>) data).add(buffer.getInt());
			}
			else if (type == String.class)
			{
				((Set<String>) data).add(ReadString(buffer));
			}
			else
			{
				return false;
			}

		return true;
	}

	public <KeyType, ValueType> boolean WriteMap(ByteBuffer buffer, Map<KeyType, ValueType> data, Class<?> keyType, Class<?> valType)
	{
		buffer.put((byte) data.size());

		for (Map.Entry<KeyType, ValueType> info : data.entrySet())
		{
			if (keyType == Integer.class)
			{
				buffer.putInt((int) info.getKey());
			}
			else if(keyType == Byte.class)
            {
                buffer.put((byte)info.getKey());
            }
			else if (keyType == String.class)
			{
				WriteString(buffer, (String) info.getKey());
			}
			else
			{
				return false;
			}

			if (valType == Integer.class)
			{
				buffer.putInt((int) info.getValue());
			}
			else if(valType == Byte.class)
            {
                buffer.put((byte)info.getValue());
            }
			else if (valType == String.class)
			{
				WriteString(buffer, (String) info.getValue());
			}
			else
			{
				return false;
			}
		}

		return true;
	}

	@SuppressWarnings("unchecked")
	public boolean ReadMap(ByteBuffer buffer, Map<?, ?> data, Class<?> keyType, Class<?> valType)
	{
		// The same one-byte count as WriteMap is used. Long keys are accepted here although
		// WriteMap never writes them, and an unsupported type returns false after earlier pairs
		// are already in data.
		int size = buffer.get() & 0xFF;
		
		for (int i = 0; i < size; i++)
		{
			Object keyValue;
			Object valValue;
			
			if (keyType == String.class)
			{
				keyValue = new String();
				keyValue = ReadString(buffer);
			}
			else if (keyType == Integer.class)
			{
				keyValue = new Integer(0);
				keyValue = buffer.getInt();
			}
			else if (keyType == Byte.class)
			{
				keyValue = new Byte((byte)0);
				keyValue = buffer.get();
			}
			else if (keyType == Long.class)
			{
				keyValue = new Long(0);
				keyValue = buffer.getLong();
			}
			else
			{
				return false;
			}
			
			if (valType == String.class)
			{
				valValue = new String();
				valValue = ReadString(buffer);
			}
			else if (valType == Integer.class)
			{
				valValue = new Integer(0);
				valValue = buffer.getInt();
			}
			else if (valType == Byte.class)
			{
				valValue = new Byte((byte)0);
				valValue = buffer.get();
			}
			else
			{
				return false;
			}
			
			((Map<Object, Object>)data).put(keyValue, valValue);	
		}
		
		return true;
	}
}

package pelbezo.netobj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Binary stream of net objects, replay records and desktop-share data. Numbers are little-endian;
 * a VP string is an int count of UTF-16 units followed by the UTF-16LE text; a GUID is its 16
 * bytes (see WGuid); an object list is an int count followed by the objects.
 */
public interface VPByteStream
{
	int available() throws IOException;

	byte readByte() throws IOException;

	boolean readBoolean() throws IOException;

	short readShort() throws IOException;

	int readUnsignedShort() throws IOException;

	int readInt() throws IOException;

	long readLong() throws IOException;

	void readFully(byte[] b) throws IOException;

	void readFully(byte[] b, int off, int len) throws IOException;

	String readVPString() throws IOException;

	WGuid readVPGuid() throws IOException;

	<T extends ArchiveObj> ArrayList<T> readVPObjList(Class<T> cls) throws IOException;

	void write(byte[] b) throws IOException;

	void writeByte(byte v) throws IOException;

	void writeBoolean(boolean v) throws IOException;

	void writeShort(short v) throws IOException;

	void writeInt(int v) throws IOException;

	void writeLong(long v) throws IOException;

	void writeVPString(String s) throws IOException;

	void writeVPGuid(WGuid guid) throws IOException;

	void writeVPObjList(List<? extends ArchiveObj> list) throws IOException;
}

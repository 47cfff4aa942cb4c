/*
 * Declares the client side of the meeting's shared objects: setup with user, web and room IDs and
 * a server address, callbacks, outgoing data through a NetObjSendData and incoming data through
 * recvData, creating, sending, fetching and dropping objects, their background images, and the
 * order of documents.
 */
package pelbezo.netobj;

import java.util.List;

import pelbezo.wrfplayer.WrfRecordReader;

/**
 * Client side of the meeting's shared objects (NetObjClientImpl).
 */
public interface INetObjClient
{
	void init(int nUserID, long dwWebID, int nRoomID, String strIP, int nPort);

	void cleanAllObjs();

	void setCallback(INetObjCallback callback);

	void delCallback(INetObjCallback callback);

	/**
	 * Outgoing bytes go through the NetObjSendData given here.
	 */
	void setSendData(NetObjSendData senddata);

	/**
	 * Incoming bytes are handed in here as a byte array.
	 */
	void recvData(byte[] msg);

	NetObject getNetObj(String strObjID);

	NetObject createNetObj(String strClassID);

	/**
	 * Creates an object from data read from pDecode; the meaning of strClassIDs is left to the
	 * implementation.
	 */
	NetObject createNetObj(VPByteStream pDecode, String[] strClassIDs);

	boolean sendNetObj(NetObject netObj);

	void pushNetObj(NetObject netObj);

	boolean dropNetObj(String strObjID);

	void dropChildObj(String strObjID, boolean bRemoveFromMap);

	boolean getOneFromNet(String strObjIDs, boolean getBKImg);

	boolean getObjsFromNet(String strFilter, boolean getBKImg);

	boolean getTypeObjList(String strClassID);

	boolean callFunction(byte[] content, boolean bPermanent);

	void getBKImgFromNet(String strObjID);

	void dropBKImg(String strObjID);

	void dropAllBKImg();

	String getBKStaticImgPath(String strImgID, boolean bIsPageImg);

	String getBKImgPath(String strImgID, int nIndex);

	boolean unZipBKImg(String strImgID);

	boolean isBKImgInDisk(String strObjID);

	boolean isBKImgInUse(String strObjID);

	String getLastDocID();

	String getPreDocID(String docID);

	String getNextDocID(String docID);

	int getDocCount();

	List<String> getAllDocObjIDs();

	void setWrfRecordReader(WrfRecordReader pReader);
}

package pelbezo.netobj;

import java.util.List;

/**
 * Events of the net-object client.
 */
public interface INetObjCallback
{
	/**
	 * A new object was announced; return false to not fetch it.
	 */
	boolean onNObjNewEvent(String strClassID, String strObjID, int nPosType, String strDstObjID, String strRefObjID);

	void onNObjRecvObj(NetObject netObj, boolean bFromLocal);

	void onNObjPublished(NetObject netObj);

	void onNObjDroped(String strObjID, int nReason);

	void onNObjRecvImg(String strObjID, boolean bResult);

	void onNObjRecvList(boolean bSucceed, String strID, List<NetObjInfo> objList);

	void onNObjRecvRes(boolean bSucceed, String strIDs, int nCode);

	void onNObjFunCall(byte[] pDataBuf);

	void onNObjTokenStatus(byte bTokenStatus, int nTokenID, int nUserID);
}

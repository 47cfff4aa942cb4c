/*
 * Keeps a client-side registry of network objects keyed by GUID string and exchanges binary
 * messages with a server. Outgoing messages go through a NetObjSendData sink, and incoming
 * messages are dispatched by ID to handlers that update the registry and notify every registered
 * INetObjCallback. Document objects (CRemoteDocument and CWhiteBoardDocument) are also kept in an
 * ordered list, which drives document counting and previous/next navigation; checkHaveDocObj
 * republishes a have-document flag after each change. Background images are downloaded to a .tmp
 * file, renamed to .img or .imgz, and recorded in a set guarded by a lock. Animated archives are
 * unzipped, and vpmg pages are decoded to JPEGs on a background job. init must run before any
 * download, because getBKImgFromNet returns early while the HTTPDown worker is null.
 */
package pelbezo.netobj;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import pelbezo.av.AVEngine;
import pelbezo.common.BackgroundJob;
import pelbezo.common.HTTPDown;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.common.ZipUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.und.VPUndDataMgr;
import pelbezo.wrfplayer.WrfPlayerDocViewMgr;
import pelbezo.wrfplayer.WrfRecordReader;

public class NetObjClientImpl implements INetObjClient
{
    /**
     * HTTP download worker, created once by init and reused for every download; while it is null,
     * getBKImgFromNet does nothing.
     */
    protected HTTPDown m_BKImgThread = null;
    /**
     * IDs whose background image file is known to be on disk, filled by putBKImg and by the disk
     * checks in getBKImgPath2 and isBKImgInDisk; every access holds m_BKImgSetSync.
     */
    protected HashSet<String> m_BKImgSet;
    protected Object m_BKImgSetSync = new Object();
    /**
     * Serializes reading images from the record reader and zip extraction, so an archive is never
     * unzipped while the reader is still writing it.
     */
    protected Object m_BKImgSync = new Object();

    public final static int EVENT_GET_IMG = 1;

    /**
     * These values are sent as the need_anim query parameter to the image server and select the
     * cloud download file extension.
     */
    public final static int DOC_PAGE_ANIMATE_TYPE_NO = 0;
    public final static int DOC_PAGE_ANIMATE_TYPE_JPG = 1;
    public final static int DOC_PAGE_ANIMATE_TYPE_H5  = 2;

    /**
     * Eagerly created shared instance; the constructor is still public, so other instances can
     * exist alongside it.
     */
    private static NetObjClientImpl _instance = new NetObjClientImpl();

    /**
     * ID of the object being dropped while its drop callbacks run; getDocCount and getAllDocObjIDs
     * leave it out, and an empty string means no drop is in progress.
     */
    protected String m_strPendingDelObjID;
    /**
     * Registry of live objects, keyed by getNetClassID().toString().
     */
    protected HashMap<String, NetObject> m_AllObjMap;
    /**
     * Maps a wire class name to the fully qualified Java class that createNetObj instantiates by
     * reflection.
     */
    protected HashMap<String, String> m_AllClassPathMap;
    public int m_nUserID;
    public int m_nRoomID;
    public long m_nWebUserID;
    public int m_nBKImgServerPort;
    public String m_strBKImgServerIP;
    protected List<INetObjCallback> m_arrCallback;
    /**
     * Document IDs in the order they were added, kept free of duplicates by addDocObjID; the
     * previous/next navigation indexes into this list.
     */
    protected List<String> m_AllDocObjIDs;

    /**
     * IDs of objects this client sent itself, so F_NewObject can ignore the server's announcement
     * of them.
     */
    protected Set<String> m_CreateObjIDs;

    protected NetObjSendData m_pSendData;

    public boolean m_bHaveDocObj;

    /**
     * vpmg解码通过这个Job在后台执行
     */
    private BackgroundJob m_pBGJob = new BackgroundJob();
    Object m_VpmgPendingIDsSync = new Object();
    /**
     * IDs whose vpmg decode is queued or running, guarded by m_VpmgPendingIDsSync, so that
     * repeated path lookups do not queue the same decode twice.
     */
    protected Set<String> m_VpmgPendingIDs;

    /**
     * Fallback source for background images that are not on disk; while it is null, getBKImgPath2
     * returns an empty path for missing images.
     */
    protected WrfRecordReader m_pReader = null;

    public static NetObjClientImpl getInstance()
    {
        return _instance;
    }

    public NetObjClientImpl()
    {
        m_pBGJob.init("NetObjClientImplBackgroundJob");
        m_strPendingDelObjID = "";
        m_BKImgSet = new HashSet<String>();
        m_AllObjMap = new HashMap<String, NetObject>();
        m_AllClassPathMap = new HashMap<String, String>();
        m_AllDocObjIDs = new ArrayList<String>();
        m_CreateObjIDs = new TreeSet<String>();
        m_VpmgPendingIDs = new  TreeSet<String>();
        m_nUserID = 0;
        m_nRoomID = 0;
        m_nWebUserID = 0;
        // Default port, replaced by the port given to init.
        m_nBKImgServerPort = 9990;
        m_strBKImgServerIP = new String();

        m_arrCallback = new ArrayList<INetObjCallback>();
        m_pSendData = null;

        m_bHaveDocObj = false;

        // Registers the wire class names that createNetObj can build; both document names map to
        // RemoteDocument, and addNetObjPath keeps the first mapping for each name.
        addNetObjPath("CWhiteBoardDocument", "pelbezo.docview.RemoteDocument");
        addNetObjPath("CRemoteDocument", "pelbezo.docview.RemoteDocument");

        addNetObjPath("CCTestObj", "pelbezo.exam.CTestObj");
        addNetObjPath("CVoteNetObject", "pelbezo.vote.CVoteNetObject");
    }

    /**
     * Resets all in-memory state, which leaves the document flag false, then closes every document
     * view when a main activity with a controller exists. Image files stay on disk, so later disk
     * checks can add their IDs back to m_BKImgSet.
     */
    @Override
    public void cleanAllObjs()
    {
        m_strPendingDelObjID = "";
        m_AllObjMap.clear();
        m_AllDocObjIDs.clear();
        synchronized(m_VpmgPendingIDsSync) {
            m_VpmgPendingIDs.clear();
        }
        synchronized(m_BKImgSetSync) {
        	m_BKImgSet.clear();
        }
        m_CreateObjIDs.clear();
        checkHaveDocObj();
        if (iMeetingApp.getInstance().getIMainActivity()!=null&&iMeetingApp.getInstance().getIMainActivity().getDocViewController()!=null) {
			iMeetingApp.getInstance().getIMainActivity().getDocViewController().closeAll();
		}

    }

    @Override
    public final void setCallback(INetObjCallback callback) {
        if (!m_arrCallback.contains(callback)) {
            m_arrCallback.add(callback);
        }
    }

    @Override
    public final void delCallback(INetObjCallback callback) {
        if (m_arrCallback.contains(callback)) {
            m_arrCallback.remove(callback);
        }
    }

    @Override
    public final void setSendData(NetObjSendData senddata) {
        m_pSendData = senddata;
    }

    @Override
    public final NetObject getNetObj(String strObjID)
    {
        if (! m_AllObjMap.containsKey(strObjID))
            return null;
        return m_AllObjMap.get(strObjID);
    }

    @Override
    public final void getBKImgFromNet(final String strObjID) {
        VPLog.logI("- getBKImgFromNet file_id=%s", strObjID);

        if (m_BKImgThread == null)
            return;

        if (strObjID == null)
            return;

        RemoteDocument pDocObj = RemoteDocument.getImgDocObj(strObjID);
        // Animation is requested only for page images of a document that can use VPPT; anything
        // else is fetched as a static image.
        final boolean bNeedAnim = pDocObj != null && pDocObj.canUseVPPT() && RemoteDocument.isPageImg(strObjID);
        int nDocPageAnimateType = DOC_PAGE_ANIMATE_TYPE_NO;
        if (bNeedAnim)
            nDocPageAnimateType = DOC_PAGE_ANIMATE_TYPE_H5;

        // 本地H5不支持的平台，有Animate时使用JPG
        if (RemoteDocument.isSupportH5() == false && nDocPageAnimateType == DOC_PAGE_ANIMATE_TYPE_H5)
            nDocPageAnimateType = DOC_PAGE_ANIMATE_TYPE_JPG;
        final int nDocPageAnimateTypeCopy = nDocPageAnimateType;

        // 获取文件类型
        String strCloudDocFileExt1 = "";
        String strCloudDocFileExt2 = "";
        String strCloudDocURL1 = "";
        String strCloudDocURL2 = "";
        // With no cloud download URL configured, both cloud URLs stay empty and the request goes
        // straight to the image server.
        if (!MeetingMgr.getInstance().m_strCloudDocDownloadURL.isEmpty()) {
            // Extension choice, by case: static gives ".jpg" only. Animated with a web view gives
            // "_jpg.zip" or "_h5.zip" first, then ".zip" as the second try. Animated without a web
            // view gives ".zip" only.
            if (nDocPageAnimateType == DOC_PAGE_ANIMATE_TYPE_NO) {
                strCloudDocFileExt1 = ".jpg";
            } else {
                if (pDocObj != null && pDocObj.isUseWebView()) {
                    if (nDocPageAnimateType == DOC_PAGE_ANIMATE_TYPE_JPG) {
                        strCloudDocFileExt1 = "_jpg.zip";
                    } else if (nDocPageAnimateType == DOC_PAGE_ANIMATE_TYPE_H5) {
                        strCloudDocFileExt1 = "_h5.zip";
                    }
                    strCloudDocFileExt2 = ".zip";
                } else {
                    strCloudDocFileExt1 = ".zip";
                }
            }

            // 构造URL
            String strCloudURL = MeetingMgr.getInstance().m_strCloudDocDownloadURL;
            String strCloudDocFileNamePrefix = MeetingMgr.getInstance().m_strCloudDocFileNamePrefix;
            if (!strCloudDocFileExt1.isEmpty())
                strCloudDocURL1 = strCloudURL + strCloudDocFileNamePrefix + strObjID + strCloudDocFileExt1;
            if (!strCloudDocFileExt2.isEmpty())
                strCloudDocURL2 = strCloudURL + strCloudDocFileNamePrefix + strObjID + strCloudDocFileExt2;
        }
        // 云盘URL
        final String strCloudDocURL = strCloudDocURL1;
        final String strCloudDocURL2Copy = strCloudDocURL2;
        // 构造本地存储目录
        new File(VPUtils.getBKImgDir()).mkdirs();
        // All download attempts share this temp path; putBKImg renames it to the final name only
        // after a success.
        final String strTempImgPath = VPUtils.getBKImgDir() + strObjID + ".tmp";

        // 临时文件，下载成功后需要将该文件进行改名
        if (strCloudDocURL.isEmpty()) {
            getBKImgFromNetByServer(strObjID, nDocPageAnimateTypeCopy, bNeedAnim, strTempImgPath);
        } else {
            m_BKImgThread.downloadURL(strCloudDocURL, strTempImgPath, new HTTPDown.HTTPDownCallBack() {
                @Override
                public void onDownloadURL(boolean bResult, String strURL, String strSavePath, ByteArrayOutputStream pResData, int nResHTTPStatus) {
                    VPLog.logI("- getBKImgFromNet1 CloudDoc onDownloadURL file_id=%s bResult=%b nResHTTPStatus=%d", strObjID, bResult, nResHTTPStatus);
                    if (bResult) {
                        // Renames and records the file before notifying, so a listener that asks
                        // for the path finds the final file.
                        putBKImg(strObjID, bNeedAnim);
                        onNObjRecvImg(strObjID, bResult);
                    } else {
                        // A failed first cloud download tries the second URL when one was built;
                        // otherwise it falls back to the image server.
                        if (!strCloudDocURL2Copy.isEmpty()) {
                            m_BKImgThread.downloadURL(strCloudDocURL2Copy, strTempImgPath, new HTTPDown.HTTPDownCallBack() {
                                @Override
                                public void onDownloadURL(boolean bResult2, String strURL2, String strSavePath2, ByteArrayOutputStream pResData2, int nResHTTPStatus2) {
                                    VPLog.logI("- getBKImgFromNet2 CloudDoc onDownloadURL file_id=%s bResult=%b nResHTTPStatus=%d", strObjID, bResult2, nResHTTPStatus2);
                                    if (bResult2) {
                                        putBKImg(strObjID, bNeedAnim);
                                        onNObjRecvImg(strObjID, bResult2);
                                    } else {
                                        getBKImgFromNetByServer(strObjID, nDocPageAnimateTypeCopy, bNeedAnim, strTempImgPath);
                                    }
                                }
                            });
                        } else {
                            getBKImgFromNetByServer(strObjID, nDocPageAnimateTypeCopy, bNeedAnim, strTempImgPath);
                        }
                    }
                }
            });
        }
    }

    private final void getBKImgFromNetByServer(final String strObjID, final int nDocPageAnimateType, final boolean bNeedAnim, final String strTempImgPath) {
        final String strURL1 = String.format("https://%s:%d/get_bkimg?file_id=%s&need_anim=%d&user_id=%d&web_id=%d&room_id=%d", 
    			m_strBKImgServerIP, m_nBKImgServerPort+10000, strObjID, nDocPageAnimateType, m_nUserID, m_nWebUserID, m_nRoomID);

        final String strURL2 = String.format("http://%s:%d/get_bkimg?file_id=%s&need_anim=%d&user_id=%d&web_id=%d&room_id=%d", 
        		m_strBKImgServerIP, m_nBKImgServerPort, strObjID, nDocPageAnimateType, m_nUserID, m_nWebUserID, m_nRoomID);

        if (IPDU.canUseHTTPsDocPage()) {
	        m_BKImgThread.downloadURL(strURL1, strTempImgPath, new HTTPDown.HTTPDownCallBack() {
	            @Override
	            public void onDownloadURL(boolean bResult, String strURL, String strSavePath, ByteArrayOutputStream pResData, int nResHTTPStatus) {
	                VPLog.logI("- getBKImgFromNetByServer1 onDownloadURL file_id=%s bResult=%b nResHTTPStatus=%d", strObjID, bResult, nResHTTPStatus);
	                if (bResult) {
	                	putBKImg(strObjID, bNeedAnim);
	                    onNObjRecvImg(strObjID, bResult);
	                } else {
	                	// Turns HTTPS off globally after one failure, so later requests go
	                	// directly to HTTP until init turns it back on.
	                	IPDU.enableUseHTTPsDocPage(false);
		                m_BKImgThread.downloadURL(strURL2, strTempImgPath, new HTTPDown.HTTPDownCallBack() {
		                    @Override
		                    public void onDownloadURL(boolean bResult2, String strURL2, String strSavePath2, ByteArrayOutputStream pResData2, int nResHTTPStatus2) {
		                        VPLog.logI("- getBKImgFromNetByServer2 onDownloadURL file_id=%s bResult=%b nResHTTPStatus=%d", strObjID, bResult2, nResHTTPStatus2);
		                        if (bResult2) {
		                            putBKImg(strObjID, bNeedAnim);
		                        }
		                        // The HTTP attempt is final, so listeners are told the outcome
		                        // whether it succeeded or failed.
		                        onNObjRecvImg(strObjID, bResult2);
		                    }
		                });
	                }
	            }
	        });
	    } else {
	    	m_BKImgThread.downloadURL(strURL2, strTempImgPath, new HTTPDown.HTTPDownCallBack() {
                @Override
                public void onDownloadURL(boolean bResult2, String strURL2, String strSavePath2, ByteArrayOutputStream pResData2, int nResHTTPStatus2) {
                    VPLog.logI("- getBKImgFromNetByServer3 onDownloadURL file_id=%s bResult=%b nResHTTPStatus=%d", strObjID, bResult2, nResHTTPStatus2);
                    if (bResult2) {
                        putBKImg(strObjID, bNeedAnim);
                    }
                    onNObjRecvImg(strObjID, bResult2);
                }
            });
	    }
    }

    private final void onNObjRecvImg(String strObjID, boolean bResult) {
        // Notifies each non-null listener in list order.
        for (int i=0; i<m_arrCallback.size(); i++) {
            INetObjCallback callback = m_arrCallback.get(i);
            if (callback!=null) {
                callback.onNObjRecvImg(strObjID, bResult);
            }
        }
    }

    /**
     * Renames <id>.tmp to <id>.imgz (animated) or <id>.img (static) in the image directory. The ID
     * is added to m_BKImgSet whether or not the rename succeeded, and true is returned on every
     * path.
     */
    protected final boolean putBKImg(String strObjID, boolean bNeedAnim) {
        String strOldName = VPUtils.getBKImgDir() + strObjID + ".tmp";
        String strNewName = VPUtils.getBKImgDir() + strObjID + (bNeedAnim ? ".imgz" : ".img");
        VPLog.logI("putBKImg. %s->%s", strOldName, strNewName);
        try {
        	File file_old = new File(strOldName);
        	File file_new = new File(strNewName);
        	file_old.renameTo(file_new);
        }
        catch(SecurityException e) {
        	VPLog.logE("putBKImg SecurityException error. %s->%s", strOldName, strNewName);
        }
        catch(Exception e) {
        	VPLog.logE("putBKImg Exception error. %s->%s", strOldName, strNewName);
        }

        synchronized(m_BKImgSetSync) {
            m_BKImgSet.add(strObjID);
        }
        return true;
    }

    @Override
    public final NetObject createNetObj(String strClassID)
    {
        if (!m_AllClassPathMap.containsKey(strClassID))
            return null;

        String strClassPath = m_AllClassPathMap.get(strClassID);

        try {
            return (NetObject)Class.forName(strClassPath).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final void dropChildObj(String strObjID, boolean bRemoveFromMap)
    {
        NetObject netObj = getNetObj(strObjID);
        if (netObj != null)
        {
            List<String> childObjIDs = new ArrayList<String>();
            netObj.getChildObjID(childObjIDs, true);
            for (int i=0; i<childObjIDs.size(); i++)
            {
                // 回收对象
                dropChildObj(childObjIDs.get(i), true);
            }

            netObj.recycle();
        }

        // 将父对象从列表中删除
        if (bRemoveFromMap) {
            m_AllObjMap.remove(strObjID);
            dropDocObjID(strObjID);
            checkHaveDocObj();
        }
    }

    private final void addDocObjID(String strObjID)
    {
        if (!m_AllDocObjIDs.contains(strObjID))
            m_AllDocObjIDs.add(strObjID);
    }

    private final void dropDocObjID(String strObjID)
    {
        m_AllDocObjIDs.remove(strObjID);
    }

    @Override
    public final void dropBKImg(String strObjID)
    {
        synchronized(m_BKImgSetSync) {
	        if (m_BKImgSet.contains(strObjID))
	            m_BKImgSet.remove(strObjID);
        }
    }

    @Override
    public final void dropAllBKImg() {
        synchronized(m_BKImgSetSync) {
	        m_BKImgSet.clear();
        }
    }

    @Override
    public final boolean getOneFromNet(String strObjIDs, boolean getBKImg) {
        WGuid objGuid = new WGuid();
        objGuid.fromStr(strObjIDs);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        VPByteStream pVPStream = new VPByteStreamImpl(baos);
        try {
            pVPStream.writeShort((short)1015);
            pVPStream.writeVPGuid(objGuid);
            pVPStream.writeBoolean(getBKImg);
            sendMsg(baos.toByteArray());

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final boolean getObjsFromNet(String strFilter, boolean getBKImg) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        VPByteStream pVPStream = new VPByteStreamImpl(baos);
        try {
            pVPStream.writeShort((short)1004);
            pVPStream.writeInt(0);//hop
            pVPStream.writeVPString(strFilter);
            pVPStream.writeBoolean(getBKImg);
            sendMsg(baos.toByteArray());

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final boolean getTypeObjList(final String strClassID) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        VPByteStream pVPStream = new VPByteStreamImpl(baos);
        try {
            pVPStream.writeShort((short) 1016);
            pVPStream.writeVPString(strClassID);
            sendMsg(baos.toByteArray());

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final boolean callFunction(byte[] content, boolean bPermanent) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        VPByteStream pVPStream = new VPByteStreamImpl(baos);
        try {
            pVPStream.writeShort((short)1013);
            pVPStream.writeBoolean(bPermanent);
            pVPStream.writeInt(m_nUserID);
            pVPStream.writeInt(0);
            pVPStream.write(content);
            sendMsg(baos.toByteArray());

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final boolean dropNetObj(String strObjID) {
        WGuid objGuid = new WGuid();
        objGuid.fromStr(strObjID);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        VPByteStream pVPStream = new VPByteStreamImpl(baos);
        try {
            pVPStream.writeShort((short)1008);
            pVPStream.writeInt(m_nUserID);
            pVPStream.writeInt(0);//hop
            pVPStream.writeVPGuid(objGuid);
            sendMsg(baos.toByteArray());

            // 回收子对象
            dropChildObj(strObjID, false);

            // 将父对象从列表中删除
            m_AllObjMap.remove(strObjID);
            dropDocObjID(strObjID);
            checkHaveDocObj();

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void recvData(byte[] msg)
    {
        VPByteStream pVPStream = new VPByteStreamImpl(msg);
        if (msg.length<2)
            return;

        short msgId;
        try {
            msgId = pVPStream.readShort();
        } catch (IOException e) {
            return;
        }

        onProcessMsg(msgId, pVPStream);
    }

    private final boolean sendMsg(byte[] msg) {
        // Returns false when no sink is set; otherwise it returns the sink's own result.
        if (m_pSendData==null)
            return false;

        return m_pSendData.sendData(msg, 1);
    }

    private final void onProcessMsg(short msgId, VPByteStream msg)
    {
        switch(msgId) {
        case 1121:
            F_ObjectPublished(msgId, msg);
            break;
        case 1004:
            F_GetNetObjects(msgId, msg);
            break;
        case 1015:
            F_GetOneObject(msgId, msg);
            break;
        case 1122:
            F_RetrieveNoneType(msgId, msg);
            break;
        case 1123:
            F_RetrieveNoneObject(msgId, msg);
            break;
        case 1016:
            F_RetrieveTypeObjList(msgId, msg);
            break;
        case 1018:
            F_RetrieveObjList(msgId, msg);
            break;
        case 1013:
            F_FunctionCall(msgId, msg);
            break;
        case 1119:
            F_RetrieveTypeNetObjOK(msgId, msg);
            break;
        case 1113:
            F_NewObject(msgId, msg);
            break;
        case 1114:
            F_DropNetObject(msgId, msg);
            break;
        default:
            break;
        }
    }

    private final void F_GetNetObjects(short msgId, VPByteStream msg) {
        // Drops the message when its first hop is positive. Otherwise it reads a second hop, the
        // filter and the image flag, and sends the same message ID back with that hop plus one.
        // For example, hops 0 and 2 produce a resend carrying hop 3.
        try {
            int nHop = msg.readInt();
            if (nHop>0)
                return;

            String strObjIDs = new String();
            nHop = msg.readInt();
            strObjIDs = msg.readVPString();
            boolean getBKImg = msg.readBoolean();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            VPByteStream pVPStream = new VPByteStreamImpl(baos);
            pVPStream.writeShort(msgId);
            pVPStream.writeInt(nHop+1);
            pVPStream.writeVPString(strObjIDs);
            pVPStream.writeBoolean(getBKImg);
            sendMsg(baos.toByteArray());
        } catch (IOException e) {
        }
    }

    private final void F_GetOneObject(short msgId, VPByteStream msg) {
        // Decoding also registers the object; listeners get onNObjRecvObj with false. An unknown
        // class, WRF-player filtering or a decode error yields null and no callback.
        String[] classIDs = new String[1];
        NetObject netObj = createNetObj(msg, classIDs);
        if (netObj!=null) {
            for (int i=0; i<m_arrCallback.size(); i++) {
                INetObjCallback callback = m_arrCallback.get(i);
                if (callback!=null) {
                    callback.onNObjRecvObj(netObj, false);
                }
            }
        }
    }

    private final void F_ObjectPublished(short msgId, VPByteStream msg) {
        // The parent ID string is read to move the stream to the GUID. Only objects already in the
        // registry trigger onNObjPublished.
        String strParentObjIDs = new String();
        WGuid objGuid = new WGuid();
        try {
            strParentObjIDs = msg.readVPString();
            objGuid = msg.readVPGuid();
        } catch (IOException e) {
            return;
        }

        NetObject netObj = getNetObj(objGuid.toString());
        if (netObj==null)
            return;

        for (int i=0; i<m_arrCallback.size(); i++) {
            INetObjCallback callback = m_arrCallback.get(i);
            if (callback!=null) {
                callback.onNObjPublished(netObj);
            }
        }
    }

    private final void F_DropNetObject(short msgId, VPByteStream msg) {
        // Order matters here. The pending ID is set before the callbacks, so document counts seen
        // by listeners already exclude the dropped object. Next, descendants are recycled and
        // unregistered, the object itself is recycled, and the pending ID is cleared. Finally the
        // object leaves the registry and the document list. An ID that is not registered produces
        // no callback. The reason code goes to listeners as received; the hop is read only to
        // advance the stream.
        WGuid objGuid = new WGuid();
        int nHop = 0;
        int nReason = 0;
        try {
            nReason = msg.readInt();
            nHop = msg.readInt();
            objGuid.decode(msg);
        } catch (IOException e) {
            return;
        }

        if (!m_AllObjMap.containsKey(objGuid.toString()))
            return;

        m_strPendingDelObjID = objGuid.toString();
        NetObject netObj = getNetObj(objGuid.toString());

        for (int i=0; i<m_arrCallback.size(); i++) {
            INetObjCallback callback = m_arrCallback.get(i);
            if (callback != null) {
                callback.onNObjDroped(netObj.getNetClassID().toString(), nReason);
            }
        }

        // 回收子对象
        dropChildObj(objGuid.toString(), false);

        // 回收自身
        if (netObj != null)
            netObj.recycle();
        m_strPendingDelObjID = "";
        // 将父对象从列表中删除
        m_AllObjMap.remove(objGuid.toString());
        dropDocObjID(objGuid.toString());
        checkHaveDocObj();
    }

    private final void F_FunctionCall(short msgId, VPByteStream msg) {
        // The permanent flag, user ID and hop are read only to advance to the GUID; the target
        // object then reads its own arguments from the rest of the stream. Calls for unknown
        // objects are dropped.
        WGuid objGuid = new WGuid();
        try {
            boolean bPermanent = msg.readBoolean();
            int nUserID = msg.readInt();
            int nHop = msg.readInt();
            objGuid.decode(msg);
        } catch (IOException e) {
            return;
        }

        NetObject netObj = getNetObj(objGuid.toString());
        if (netObj==null) {
            return;
        }

        netObj.onCallProcedure(msg);
    }

    private final void F_RetrieveTypeNetObjOK(short msgId, VPByteStream msg) {
        // Recomputes the document flag, then reports the class ID string to listeners with true
        // and code 0; F_RetrieveNoneType reports with code 1.
        String strClassIDs = new String();
        try {
            strClassIDs = msg.readVPString();
        } catch (IOException e) {
            return;
        }

        checkHaveDocObj();

        for (int i=0; i<m_arrCallback.size(); i++) {
            INetObjCallback callback = m_arrCallback.get(i);
            if (callback != null) {
                callback.onNObjRecvRes(true, strClassIDs, 0);
            }
        }
    }

    private final void F_NewObject(short msgId, VPByteStream msg) {
        // Skips announcements for objects this client sent itself. Otherwise every non-null
        // listener is asked, and the full object is requested, without its image, only if all of
        // them return true. Because each listener's answer is computed before the AND, every
        // listener is called even after one returns false.
        String strClassID = new String();
        WGuid objGuid = new WGuid();
        WGuid dstGuid = new WGuid();
        WGuid refGuid = new WGuid();
        int  nPosType;
        try
        {
            strClassID = msg.readVPString();
            objGuid.decode(msg);
            nPosType = msg.readInt();
            dstGuid.decode(msg);
            refGuid.decode(msg);
        } catch (IOException e) {
            return;
        }

        if (m_CreateObjIDs.contains(objGuid.toString())) {
        	return;
        }

        boolean bResult = true;
        for (int i=0; i<m_arrCallback.size(); i++) {
            INetObjCallback callback = m_arrCallback.get(i);
            if (callback!=null) {
                boolean bRet = callback.onNObjNewEvent(strClassID, objGuid.toString(), nPosType, dstGuid.toString(), refGuid.toString());
                bResult = bResult && bRet;
            }
        }

        if (bResult) {
            getOneFromNet(objGuid.toString(), false);
        }
    }

    private final void F_RetrieveNoneType(short msgId, VPByteStream msg) {
        // Recomputes the document flag, then reports the class ID string to listeners with true
        // and code 1.
        String strClassIDs = new String();
        try {
            strClassIDs = msg.readVPString();
        } catch (IOException e) {
            return;
        }

        checkHaveDocObj();

        for (int i=0; i<m_arrCallback.size(); i++) {
            INetObjCallback callback = m_arrCallback.get(i);
            if (callback != null) {
                callback.onNObjRecvRes(true, strClassIDs, 1);
            }
        }
    }

    private final void F_RetrieveNoneObject(short msgId, VPByteStream msg) {
        // Reports the GUID to listeners with false and code 1.
        WGuid objGuid = new WGuid();
        try {
            objGuid.decode(msg);
        } catch (IOException e) {
            return;
        }

        for (int i=0; i<m_arrCallback.size(); i++) {
            INetObjCallback callback = m_arrCallback.get(i);
            if (callback!=null) {
                callback.onNObjRecvRes(false, objGuid.toString(), 1);
            }
        }
    }

    private final void F_RetrieveTypeObjList(short msgId, VPByteStream msg) {
        // The list is read only when the result code is 0; any other code delivers an empty list.
        // The first argument true marks a per-type list, while F_RetrieveObjList passes false with
        // a GUID.
        String strClassID = new String();
        List<NetObjInfo> objList = new ArrayList<NetObjInfo>();
        try {
            int nRet = msg.readInt();
            strClassID = msg.readVPString();
            if (nRet==0)
                objList = msg.readVPObjList(NetObjInfo.class);
        } catch (IOException e) {
            return;
        }

        for (int i=0; i<m_arrCallback.size(); i++)
        {
            INetObjCallback callback = m_arrCallback.get(i);
            if (callback!=null) {
                callback.onNObjRecvList(true, strClassID, objList);
            }
        }
    }

    private final void F_RetrieveObjList(short msgId, VPByteStream msg) {
        // The parent ID string is read to advance the stream; listeners receive the GUID instead.
        String strParentObjID = new String();
        WGuid objGuid = new WGuid();
        List<NetObjInfo> objList = new ArrayList<NetObjInfo>();
        try
        {
            int nRet = msg.readInt();
            strParentObjID = msg.readVPString();
            objGuid.decode(msg);
            if (nRet==0)
                objList = msg.readVPObjList(NetObjInfo.class);
        } catch (IOException e) {
            return;
        }

        for (int i=0; i<m_arrCallback.size(); i++) {
            INetObjCallback callback = m_arrCallback.get(i);
            if (callback!=null) {
                callback.onNObjRecvList(false, objGuid.toString(), objList);
            }
        }
    }

    // get full page image
    @Override
    public final String getBKStaticImgPath(String strImgID, final boolean bIsPageImg) {
        // Integer.MAX_VALUE as the index selects the whole-page lookup in getBKImgPath2, and the
        // web view is treated as off.
        return getBKImgPath2(strImgID, Integer.MAX_VALUE, bIsPageImg, false);
    }

    @Override
    public final String getBKImgPath(String strImgID, int nIndex) {
        RemoteDocument pDocObj = RemoteDocument.getImgDocObj(strImgID);
        final boolean bIsPageImg = (pDocObj != null && pDocObj.canUseVPPT() && RemoteDocument.isPageImg(strImgID));
        final boolean bIsWebView = (pDocObj != null && pDocObj.isUseWebView());
        return getBKImgPath2(strImgID, nIndex, bIsPageImg, bIsWebView);
    }

    private final String getBKImgPath2(String strImgID, int nIndex, boolean bIsPageImg, boolean bIsWebView) {
        // Returns a path to a usable image, or an empty string. First, the in-memory set is
        // synchronized with the disk. A missing image is then fetched from the record reader, and
        // a result of 2 means an animated archive that is unzipped. A static image returns its
        // .img path. A page image returns a file extracted from the .imgz archive, re-extracting
        // between up to four lookup rounds.
        String strFilePath = VPUtils.getBKImgDir() + strImgID + (bIsPageImg ? ".imgz" : ".img");
        synchronized(m_BKImgSetSync) {
            if (VPUtils.fastFileExists(strFilePath) && !m_BKImgSet.contains(strImgID))
                m_BKImgSet.add(strImgID);
        }

        boolean bHaveBKImg = false;
        synchronized (m_BKImgSetSync) {
            bHaveBKImg = m_BKImgSet.contains(strImgID);
        }

        if (!bHaveBKImg) {
            if (m_pReader==null)
                return "";

            int nRet = 0;
            synchronized(m_BKImgSync) {
                // The lock covers both the read and the rename, so unZipBKImg cannot extract a
                // half-written archive. Any nonzero result is recorded, with 2 meaning animated.
                nRet = m_pReader.readBKImg(strImgID);
                if (nRet != 0) {
                    putBKImg(strImgID, (nRet == 2));
                }
            }
            if (nRet == 2) { // Animate
                unZipBKImg(strImgID);
            }
            synchronized(m_BKImgSetSync) {
                if (VPUtils.fastFileExists(strFilePath) && !m_BKImgSet.contains(strImgID))
                    m_BKImgSet.add(strImgID);
            }
        }

        boolean bHaveBKImg2 = false;
        synchronized (m_BKImgSetSync) {
            bHaveBKImg2 = m_BKImgSet.contains(strImgID);
        }
        if (bHaveBKImg2) {
            if (bIsPageImg) {
            	// nTryCounter runs 0, 1, 2, 3 before ++nTryCounter<=3 fails, so there are four
            	// lookup rounds with an unzip after each miss.
            	int nTryCounter=0;
            	do{
	                // For example, index 5 without a web view checks <id>/page_005.jpg, then
	                // <id>/<id>_005.jpg. When <id>/page.vpmg exists, the page_005.jpg path is
	                // returned even before decoding, and the refresh queued by checkVpmgDecode2
	                // redraws it later.
	                if (nIndex != Integer.MAX_VALUE) {
	                	// 检查分页文件
	                    // animate doc with index
	                	if (bIsWebView) {
	                		strFilePath = String.format("%s%s/page.html", VPUtils.getBKImgDir(), strImgID);
	                		bHaveBKImg = VPUtils.isFilePathExists(strFilePath);
	                		if (bHaveBKImg == false) {
	                			strFilePath = String.format("%s%s/%s.html", VPUtils.getBKImgDir(), strImgID, strImgID);
	                			bHaveBKImg = VPUtils.isFilePathExists(strFilePath);
	                		}
	                	} else {
	                		if (VPUtils.isFilePathExists(String.format("%s%s/page.vpmg", VPUtils.getBKImgDir(), strImgID))) {
		                		strFilePath = String.format("%s%s/page_%03d.jpg", VPUtils.getBKImgDir(), strImgID, nIndex);
		                		bHaveBKImg = true;
		                	}
		                	else {
		                		strFilePath = String.format("%s%s/page_%03d.jpg", VPUtils.getBKImgDir(), strImgID, nIndex);
		                		bHaveBKImg = VPUtils.isFilePathExists(strFilePath);
		                		if (bHaveBKImg == false) {
		                			strFilePath = String.format("%s%s/%s_%03d.jpg", VPUtils.getBKImgDir(), strImgID, strImgID, nIndex);
		                			bHaveBKImg = VPUtils.isFilePathExists(strFilePath);
		                		}
		                	}
	                	}
	                    // Queues a decode of this page when its JPEG is missing but a vpmg source
	                    // exists.
	                    checkVpmgDecode2(strImgID, nIndex);
	                } else {
	                	// 检查整页文件
	                    // animate doc without index
	                	strFilePath = String.format("%s%s/page.jpg", VPUtils.getBKImgDir(), strImgID);
	                	bHaveBKImg = VPUtils.isFilePathExists(strFilePath);
	                	if (bHaveBKImg == false) {
	                		strFilePath = String.format("%s%s/%s.jpg", VPUtils.getBKImgDir(), strImgID, strImgID);
	                		bHaveBKImg = VPUtils.isFilePathExists(strFilePath);
	                	}
	                    // The whole-page view checks decoding for page 0.
	                    checkVpmgDecode2(strImgID, 0);
	                }
	
	                if (bHaveBKImg)
	                	return strFilePath;
	                
                	// Extracts the archive again before the next round; a missing or bad archive
                	// is logged and the loop continues.
                	unZipBKImg(strImgID);
                	
            	}while(++nTryCounter<=3);

                return "";
            } else {
                return strFilePath;
            }
        } else {
            return "";
        }
    }
    @Override
    public final boolean unZipBKImg(String strImgID) {
        String file = VPUtils.getBKImgDir() + strImgID + ".imgz";
        boolean ret = true;
        File zipFile = new File(file);
        synchronized(m_BKImgSync) {
            try {
                ZipUtils.DoUpZipFile(zipFile, String.format("%s%s/", VPUtils.getBKImgDir(), strImgID), false);
            } catch (SecurityException e) {
                String strError = e.getMessage();
                VPLog.logE("- unZipBKImg error SecurityException. msg=%s file_id=%s", strError!=null?strError:"", strImgID);
                ret = false;
            } catch (IOException e) {
                String strErrorInfo = e.getMessage();
                VPLog.logE("- unZipBKImg error IOException. msg=%s file_id=%s", strErrorInfo!=null?strErrorInfo:"", strImgID);
                ret = false;
            } catch (Exception e) {
                String strErrorInfo = e.getMessage();
                VPLog.logE("- unZipBKImg error Exception. msg=%s file_id=%s", strErrorInfo!=null?strErrorInfo:"", strImgID);
                ret = false;
            }
        }

        if (ret) {
        	// 仅当zip解压成功后，才检查vpmg解码
        	checkVpmgDecode(strImgID);
        }
        return ret;
    }

    private void checkVpmgDecode(String strObjID) {
    	checkVpmgDecode2(strObjID, 0);
    }

    private void checkVpmgDecode2(final String strObjID, final int nIndex) {
    	// Integer.MAX_VALUE maps to page 0, so "X" at MAX_VALUE checks X/page_000.jpg against
    	// X/page.vpmg. A job is queued only when the JPEG is missing, the vpmg exists and no
    	// decode for the ID is pending.
    	int nPageIndex = 0;
    	if (nIndex != Integer.MAX_VALUE)
    		nPageIndex = nIndex;
        final String strJpegFile = String.format("%s%s/page_%03d.jpg", VPUtils.getBKImgDir(), strObjID, nPageIndex);
        final String strVpmgFile = String.format("%s%s/page.vpmg", VPUtils.getBKImgDir(), strObjID);
        // 以下是vpmg解码逻辑
        if (!VPUtils.fastFileExists(strJpegFile) && VPUtils .fastFileExists(strVpmgFile)) {
            boolean bVpmgPending = false;
            synchronized(m_VpmgPendingIDsSync) {
                bVpmgPending = m_VpmgPendingIDs.contains(strObjID);
            }
            if (bVpmgPending == false) {
                // 标记成待处理
                synchronized(m_VpmgPendingIDsSync) {
                    m_VpmgPendingIDs.add(strObjID);
                }

                // 投入后台线程解码，完成后自动刷新本地
                m_pBGJob.doJob(new Runnable(){
                    @Override
                    public void run() {
                        final int nJpegCount = 9;
                        int iFrameCount = 0;
                        // At most two decode attempts; the second passes true as the last
                        // argument, and the loop stops at the first positive frame count.
                        for (int nTryCounter=1; nTryCounter<=2; nTryCounter++) {
                            VPLog.log("VpmgToJpeg> img_id=%s", strObjID);

                            String strVpmgFileNoExt = String.format("%s%s/page", VPUtils.getBKImgDir(), strObjID);
                            // 解码vpmg
                            AVEngine pEngine = iMeetingApp.getInstance().getCurrAVEngine();
                            // With no current AV engine the frame count stays 0, so both attempts
                            // fail without decoding.
                            if (pEngine != null)
                                iFrameCount = pEngine.VpmgToJpeg(strVpmgFileNoExt, strVpmgFileNoExt, nJpegCount, nTryCounter > 1);

                            VPLog.log("VpmgToJpeg< img_id=%s iFrameCount=%d nTryCounter=%d", strObjID, iFrameCount, nTryCounter);

                            if (iFrameCount>0) {
                                break;
                            }
                        }

                        // 移除标记，恢复可解码状态
                        synchronized(m_VpmgPendingIDsSync) {
                            m_VpmgPendingIDs.remove(strObjID);
                        }

                        if (iFrameCount <= 0)
                            return;
                        // Refreshes only after a successful decode, and only when a main activity
                        // exists. The refresh runs on the UI thread and goes to the manager for
                        // the current app mode; if no mode matches, nothing happens.
                        if (iMeetingApp.getInstance().getMainActivity() == null)
                            return;
                        // 主线程执行页刷新
                        iMeetingApp.getInstance().getMainActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (iMeetingApp.getInstance().isIMeetingMode()) {
                                    DocManger.getInstance().bkImgRefreshByID(strObjID);
                                } else if (iMeetingApp.getInstance().isWrfPlayerMode()) {
                                    WrfPlayerDocViewMgr.getInstance().bkImgRefreshByID(strObjID);
                                } else if (iMeetingApp.getInstance().isUndReaderMode()) {
                                    VPUndDataMgr.getInstance().bkImgRefreshByID(strObjID);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public boolean isBKImgInDisk(String strObjID) {
        RemoteDocument pDocObj = RemoteDocument.getImgDocObj(strObjID);
        final boolean bIsPageImg = (pDocObj != null && pDocObj.canUseVPPT() && RemoteDocument.isPageImg(strObjID));
        String strFilePath = VPUtils.getBKImgDir() + strObjID + (bIsPageImg ? ".imgz" : ".img");
        boolean bHaveBKImg = VPUtils.fastFileExists(strFilePath);
        synchronized(m_BKImgSetSync) {
            if (bHaveBKImg && !m_BKImgSet.contains(strObjID))
                m_BKImgSet.add(strObjID);
        }
        return bHaveBKImg;
    }

    @Override
    public void init(int nUserID, long dwWebID, int nRoomID, String strIP, int nPort) {
        IPDU.enableUseHTTPsDocPage(true);

    	// 会议室初始化，用于接收对象
        m_nUserID = nUserID;
        m_nWebUserID = dwWebID;
        m_nRoomID = nRoomID;
        m_strBKImgServerIP = strIP;
        m_nBKImgServerPort = nPort;

        if (m_BKImgThread == null) {
            m_BKImgThread = new HTTPDown();
            m_BKImgThread.init("BKImgThread");
        }
    }

    private void checkHaveDocObj()
    {
        boolean bHaveDocObj = false;
        if (m_AllDocObjIDs.size() > 0)
        	bHaveDocObj = true;

        if (m_bHaveDocObj!=bHaveDocObj) {
            VPLog.logI("m_bHaveDocObj changed from %b to %b", m_bHaveDocObj, bHaveDocObj);
        }

        m_bHaveDocObj = bHaveDocObj;

        DocManger.getInstance().onCheckHaveDocObj();
    }

    @Override
    public boolean isBKImgInUse(String strObjID) {
        synchronized(m_BKImgSetSync) {
            return m_BKImgSet.contains(strObjID);
        }
    }

    /**
     * The object is registered locally and counted as a document (CRemoteDocument or
     * CWhiteBoardDocument) before
     * sending. Its ID goes into m_CreateObjIDs so the server's later new-object announcement for
     * it is skipped.
     */
    @Override
    public boolean sendNetObj(NetObject pTmpNetObject) {
        // Stamps the object with the web user ID as its creator before encoding.
        pTmpNetObject.m_uCreateID = m_nWebUserID;
        pTmpNetObject.setNetObjClient(this);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        VPByteStream pVPStream = new VPByteStreamImpl(baos);
        try {
            // Message layout: ID short, user ID, hop 0, wire class name, then the object's own
            // encoding.
            pVPStream.writeShort((short)1007);
            pVPStream.writeInt(m_nUserID);
            pVPStream.writeInt(0);//hop
            pVPStream.writeVPString(pTmpNetObject.getNetClassName());
            pTmpNetObject.encode(pVPStream);

            // Registration comes after encoding, so an encoding IOException leaves the object
            // unregistered and unsent.
            m_AllObjMap.put(pTmpNetObject.getNetClassID().toString(), pTmpNetObject);
            if (pTmpNetObject.getNetClassName().equalsIgnoreCase("CRemoteDocument") || pTmpNetObject.getNetClassName().equalsIgnoreCase("CWhiteBoardDocument")) {
                addDocObjID(pTmpNetObject.getNetClassID().toString());
            }
            checkHaveDocObj();

            sendMsg(baos.toByteArray());

            // Recorded even when sendMsg returned false.
            m_CreateObjIDs.add(pTmpNetObject.getNetClassID().toString());

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void pushNetObj(NetObject pTmpNetObject) {
    	// 用于在本地持有网络对象
		try
		{
			pTmpNetObject.setNetObjClient(this);
	        m_AllObjMap.put(pTmpNetObject.getNetClassID().toString(), pTmpNetObject);

	        if (pTmpNetObject.getNetClassName().equalsIgnoreCase("CRemoteDocument") || pTmpNetObject.getNetClassName().equalsIgnoreCase("CWhiteBoardDocument")) {
	            addDocObjID(pTmpNetObject.getNetClassID().toString());
	        }
	        checkHaveDocObj();
		}
        catch (Exception e)
        {
            return;
        }
    }

    @Override
    public String getLastDocID() {
        // 获取文稿中的最后一个
        return getNextDocID("");
    }

    @Override
    public String getPreDocID(String docID) {
        if (getDocCount()<1) {
            return "";
        }
        // 查找文稿
        int nCurrIndex = -1;
        for (int i=0; i<m_AllDocObjIDs.size(); i++) {
            String strDocID = m_AllDocObjIDs.get(i);
            if (strDocID!=null && strDocID.equals(docID)) {
                nCurrIndex = i;
                break;
            }
        }

        // 如果没有找到，返回第一个文稿
        if (nCurrIndex==-1) {
            return m_AllDocObjIDs.get(0);
        }

        nCurrIndex = (nCurrIndex-1+m_AllDocObjIDs.size()) % m_AllDocObjIDs.size();
        // 本函数中不check合法性.
        return m_AllDocObjIDs.get(nCurrIndex);
    }

    @Override
    public String getNextDocID(String docID) {
        if (getDocCount()<1) {
            return "";
        }
        // 查找文稿
        int nCurrIndex = -1;
        for (int i=0; i<m_AllDocObjIDs.size(); i++) {
            String strDocID = m_AllDocObjIDs.get(i);
            if (strDocID!=null && strDocID.equals(docID)) {
                nCurrIndex = i;
                break;
            }
        }

        // 如果没有找到，返回最后一个文稿
        if (nCurrIndex==-1) {
            return m_AllDocObjIDs.get(m_AllDocObjIDs.size()-1);
        }

        nCurrIndex = (nCurrIndex+1) % m_AllDocObjIDs.size();
        // 本函数中不check合法性.
        return m_AllDocObjIDs.get(nCurrIndex);
    }

    @Override
    public int getDocCount() {
        if (!m_strPendingDelObjID.isEmpty()) {
            List<String> pAllDocObjIDs = new ArrayList<String>(m_AllDocObjIDs);
            pAllDocObjIDs.remove(m_strPendingDelObjID);
            return pAllDocObjIDs.size();
        }
        return m_AllDocObjIDs.size();
    }

    @Override
    public List<String> getAllDocObjIDs() {
        List<String> pAllDocObjIDs = new ArrayList<String>(m_AllDocObjIDs);
        if (!m_strPendingDelObjID.isEmpty())
            pAllDocObjIDs.remove(m_strPendingDelObjID);
        return pAllDocObjIDs;
    }

    private final void addNetObjPath(String strClassID, String strClassPath)
    {
        if (!m_AllClassPathMap.containsKey(strClassID))
            m_AllClassPathMap.put(strClassID, strClassPath);
    }

	@Override
	public NetObject createNetObj(VPByteStream pDecode, String strClassIDs[]) {
		strClassIDs[0] = "";
		
        String strClassID = new String();
        try {
			strClassID = pDecode.readVPString();
			strClassIDs[0] = strClassID;

			// 检查是否接收对象
			if (!strClassID.equalsIgnoreCase("CWhiteBoardDocument") && !strClassID.equalsIgnoreCase("CRemoteDocument")) {
				if (iMeetingApp.getInstance().isWrfPlayerMode()) {
					return null;
				}
			}
			NetObject pNetObj = createNetObj(strClassID);
			if (pNetObj==null)
				return pNetObj;

			pNetObj.decode(pDecode);

			pNetObj.setNetObjClient(this);
			m_AllObjMap.put(pNetObj.getNetClassID().toString(), pNetObj);

			if (strClassID.equalsIgnoreCase("CRemoteDocument") || strClassID.equalsIgnoreCase("CWhiteBoardDocument")) {
				addDocObjID(pNetObj.getNetClassID().toString());
			}
			checkHaveDocObj();
			return pNetObj;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public void setWrfRecordReader(WrfRecordReader pReader) {
		m_pReader = pReader;
	}
}

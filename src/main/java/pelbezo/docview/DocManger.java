/*
 * Coordinates a meeting's shared documents and whiteboards on the client. It tracks which document
 * is active in the VPDocView, sends that choice to other participants as SyncMgr window statuses
 * (D-DOC, D-FBAR, CPS, D-POS), and applies the statuses it receives back. Documents are
 * RemoteDocument net objects held by an INetObjClient, and this singleton opens, switches and
 * closes them while keeping the tabs, the view and the attached-frame set consistent. Server-side
 * conversion is tracked separately: open and cancel requests go out as
 * ServerDocConvertOperatorPDU, and responses arrive through a Handler that updates a
 * DocOpenFileInfo map keyed by document DB ID, whose status codes drive error tips and the count
 * of opens in progress. The expected order is setAct and startInital on joining, onLoginOK on each
 * login, onDocFramesRecvOK once frames arrive, and leaveMeeting to reset.
 */
package pelbezo.docview;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;

import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.DocOpenFileController;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.ServerDocConvertOperatorPDU;
import pelbezo.mtmgr.PDU.ServerDocConvertOperatorResPDU;
import pelbezo.mtmgr.PDU.ServerDocQueryStatusPDU;
import pelbezo.mtmgr.PDU.ServerDocQueryStatusResPDU;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjClientImpl;

/**
 * Process-wide singleton; most view and close operations return early until setAct supplies the
 * activity, and leaveMeeting removes it again.
 */
public class DocManger extends Object implements SyncMgr.IWindowSync{
    public static final String VALUE_DocType_PIC = "DocType_PIC";
    public static final String VALUE_DocType_PPT = "DocType_PPT";
    public static final String VALUE_DocType_PDF = "DocType_PDF";
    public static final String VALUE_DocType_WORD = "DocType_WORD";
    public static final String VALUE_DocType_EXCEL = "DocType_EXCEL";
    public static final String VALUE_DocType_UND = "DocType_UND";
    public static final String VALUE_DocType_UNKNOWN = "DocType_UNKNOWN";

    public static final int DOCCONVERT_USERID = -16;
    /**
     * The top four bits of a RemoteDocument create ID hold the conversion tag, and the remaining
     * 60 bits (DOCCONVERT_DBID_MASK) hold the numeric document DB ID.
     */
    public static final long DOCCONVERT_WEBID_MASK = 0xf000000000000000L;
    public static final long DOCCONVERT_DBID_MASK =  (~DOCCONVERT_WEBID_MASK);
    /**
     * Tag value for converted documents. Example: DB ID 123 becomes create ID 0x400000000000007B,
     * and masking that value back yields tag 0x4000000000000000 and DB ID 123.
     */
    public static final long DOCCONVERT_WEBID = 0x4000000000000000L;

    /**
     * Cap on open documents, compared against the open-document count plus cloud opens still in
     * progress (or against the tab count for whiteboards); it is not final, so other code can
     * change it.
     */
    public static int MAX_DOC_COUNT = 10;
    /**
     * Created eagerly when the class loads. The constructor builds an android.os.Handler with the
     * no-argument constructor, which binds to the current thread's Looper, so the class must first
     * be loaded on a thread that has one.
     */
    private static DocManger _instance = new DocManger();
    public static DocManger getInstance(){
        return _instance;
    }
    /**
     * False until the first onLoginOK. That call reports false to DocComm and then sets the flag,
     * so every later login is treated as a reconnect; leaveMeeting resets it.
     */
    private boolean m_bIsReconnect = false;
    private IMainActivity m_Act;
    private VPDocView m_DocView = null;
    /**
     * Replaced by startInital; until then it is the NetObjClientImpl singleton.
     */
    private INetObjClient m_pNetObjClient = NetObjClientImpl.getInstance();
    /**
     * Last whiteboard number handed out; getWDocName reloads it from the W_PAGENUM window status
     * before each use.
     */
    private int iNameIndex;

    /**
     * Set by onDocFramesRecvOK and cleared on start and login. While it is false, attachView sends
     * no sync, so loading the initial frames does not echo statuses back to others.
     */
    private boolean m_bDocFrameReceived = false;

    /**
     * Time of the last accepted openDocFile call, used to ignore repeat requests that arrive less
     * than 1000 units of VPUtils.timeGetTime apart.
     */
    private int m_lastOpenDocTickcount = 0;

    /**
     * Observers registered here receive VPEvents such as onDocNumChange.
     */
    private VPObservable m_DocOperationObservable = null;

    /**
     * IDs of documents that attachView has already shown once; only the first attach forces a
     * document active. closeDoc removes the ID, so a reopened document is treated as new.
     */
    private Set<String> m_attached_frame_list = new HashSet<>();

    public DocManger(){
        iNameIndex = 0;
        m_DocOperationObservable = new VPObservable();
        registerPDUReceiver();
        SyncMgr.getInstance().registerWindowSync(this);
    }

    /**
     * Routes both server document responses through one Handler, so their decoders run on the
     * Looper thread the handler was created on.
     */
    private void registerPDUReceiver(){
        m_ReceivePDUHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The room sink delivers the raw PDU bytes as the message object; both decoders
                // return early on null.
                ByteBuffer inBuf = (ByteBuffer)(msg.obj);
                switch (msg.what) {
                    case PDU_SERVERDOC_CONVERT_OPERATOR_RES:
                        {
                            DocManger.this.onServerDocConvertOperatorResMessage(inBuf);
                            break;
                        }
                    case PDU_SERVERDOC_QUERY_STATUS_RES:
                        {
                            DocManger.this.onServerDocQueryStatusResMessage(inBuf);
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        // Registration happens once, from the constructor, and both message codes share the same
        // handler.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(PDU_SERVERDOC_CONVERT_OPERATOR_RES, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(PDU_SERVERDOC_QUERY_STATUS_RES, m_ReceivePDUHandler);
    }

    public void addDocOperationObserver(Observer observer)
    {
        m_DocOperationObservable.addObserver(observer);
    }

    public void deleteDocOperationObserver(Observer observer)
    {
        m_DocOperationObservable.deleteObserver(observer);
    }

    public void notifyVPObservable(VPObservable.VPEvent event) {
        m_DocOperationObservable.setChanged();
        m_DocOperationObservable.notifyObservers(event);
    }

    /**
     * Must run before the view and close operations do anything. It caches the controller's
     * VPDocView, which can be null, so every later use of m_DocView is null-checked.
     */
    public void setAct(IMainActivity act) {
        m_Act = act;
        m_DocView = m_Act.getDocViewController().getDocView();
        VPLog.logI("setAct m_DocView=%d", (null == m_DocView)?0:m_DocView.hashCode());
    }

    /**
     * Points this class and DocComm at the net object client for the new session. It also clears
     * the frame flag and the attached-frame set, so every document attaches as new.
     */
    public void startInital(INetObjClient pNetObjClient) {
        VPLog.logI("StartInital");
        m_bDocFrameReceived = false;
        m_attached_frame_list.clear();
        m_pNetObjClient = pNetObjClient;
        m_pNetObjClient.setWrfRecordReader(null);
        DocComm.getInstance().startInital(pNetObjClient);
    }

    // when leave meeting
    public void leaveMeeting() {
        // Resets every per-meeting field and drops all net objects and cloud-open records, then
        // releases the activity and view; after this most methods return early until setAct is
        // called again.
        iNameIndex = 0;
        m_lastOpenDocTickcount = 0;
        m_bIsReconnect = false;
        m_bDocFrameReceived = false;
        m_allCloudDocFileInfoMap.clear();
        m_LocalOpenFileIDMap.clear();
        m_attached_frame_list.clear();
        closeAllDocs();
        DocComm.getInstance().leaveMeeting();

        if (m_DocView != null) {
            m_DocView.clearMemory();
        }

        m_Act = null;
        m_DocView = null;
        CCJavaPlotDxfEnt.SetDsView(null);
    }

    public void closeAllDocs() {
        if (m_pNetObjClient != null)
            m_pNetObjClient.cleanAllObjs();
    }

    /**
     * Runs on every successful login, including reconnects. The view is blanked and all net
     * objects are dropped, and m_bDocFrameReceived stays false until onDocFramesRecvOK.
     */
    public void onLoginOK() {
        VPLog.logI("onLoginOK");
        m_bDocFrameReceived = false;

        // Captured before the flag is set, so the first login reports false and each later one
        // reports true.
        boolean bIsReconnect = m_bIsReconnect;
        if (!m_bIsReconnect)
            m_bIsReconnect = true;

        if (m_DocView != null) {
            m_DocView.setActiveView(null);
            m_DocView.invalidate();
        }

        if (m_pNetObjClient != null) {
            m_pNetObjClient.cleanAllObjs();
        }
        DocComm.getInstance().onLoginOK(bIsReconnect);

        // Only teacher pad or phone modes query conversion status, and only when conversion is
        // possible, which is the same test docConvertAvailable makes.
        if ((iMeetingApp.getInstance().isTeacherPadMode() || iMeetingApp.getInstance().isTeacherPhoneMode())
                && IPDU.canOpenDoc()
                && GlobalSetting.getInstance().m_strDocURL.isEmpty() == false) {
            queryServerDocStatus();
        }
    }

    public boolean docConvertAvailable() {
        boolean ret = IPDU.canOpenDoc()
                && GlobalSetting.getInstance().m_strDocURL.isEmpty() == false;
        return ret;
    }

    public INetObjClient getNetObjClient() {
        return m_pNetObjClient;
    }

    /**
     * Every path that reaches the view ends in syncDocViewSend, so the resulting active document
     * (or none) is published to others when this user may sync.
     */
    public void setActiveViewByDocID(String strDocID) {
        if (m_Act == null) {
            return;
        }
        // A null ID clears the active view, leaving no document shown.
        if (strDocID == null) {
            VPLog.logW("- SetActiveViewByDocID error doc. strDocID == null");
            if (m_DocView != null) {
                m_DocView.setActiveView(null);
                m_DocView.invalidate();
            }

            this.syncDocViewSend();
            return;
        }

        RemoteDocument pNetDoc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocID);
        // An ID the client no longer holds falls back to the client's last document instead of
        // leaving the selection unchanged.
        if (pNetDoc == null) {
            VPLog.logW("- SetActiveViewByDocID error doc. doc_id=%s", strDocID);
            switchToLastDoc();
            this.syncDocViewSend();
            return;
        }

        VPLog.log("- SetActiveViewByDocID. doc_id=%s", strDocID);
        m_Act.getDocViewController().docSwitchToTab(strDocID);
        if (m_DocView != null) {
            m_DocView.setActiveView(pNetDoc);
            m_DocView.invalidate();
        }
        this.syncDocViewSend();
    }

    public int getDocCount() {
        if (m_pNetObjClient == null){ return 0; }
        return m_pNetObjClient.getDocCount();
    }

    /**
     * Moves to the document after the active one. With exactly one document it only shows a tip;
     * with none active it uses whatever getNextDocID returns for the empty ID.
     */
    public void switchToNextDoc(boolean bShowTip) {
        int iDocCount = this.getDocCount();
        if (iDocCount == 1) {
            iMeetingApp.getInstance().showAppTips("当前只有一个文档，无需切换");
            return;
        }
        RemoteDocument pCurDoc = DocManger.getInstance().getActiveDoc();
        String strNextDocID = null;
        if (pCurDoc != null) {
            strNextDocID = m_pNetObjClient.getNextDocID(pCurDoc.getNetClassID().toString());
        } else {
            strNextDocID = m_pNetObjClient.getNextDocID("");
        }

        // A null or empty next ID leaves the selection unchanged and shows no tip.
        if (strNextDocID != null && !strNextDocID.isEmpty()) {
            this.setActiveViewByDocID(strNextDocID);
            RemoteDocument pNextDoc = this.getActiveDoc();
            if (pNextDoc != null && bShowTip) {
                String strTips = String.format("切换到《%s》", pNextDoc.getDocumentName());
                iMeetingApp.getInstance().showAppTips(strTips);
            }
        }
    }

    /**
     * Publishes the local view to other participants: D-FBAR with a fixed status unless the UI is
     * in video mode, D-DOC carrying the active document's ID, then the document's own state.
     * Without the sync privilege nothing is sent.
     */
    public void syncDocViewSend() {
        if (!PrivilegeMgr.getInstance().hasPrivilegeToSync()) {
            return;
        }

        RemoteDocument pDoc = getInstance().getActiveDoc();
        String strDocID = "";
        if (pDoc != null)
            strDocID = pDoc.getNetClassID().toString();

        if (iMeetingApp.getInstance().getIMainActivity() == null ||
            !iMeetingApp.getInstance().getIMainActivity().isUIInVideoMode()) {
            SyncMgr.getInstance().setWindowStatus("D-FBAR", 32872);
        }
        // With no active document, D-DOC is not sent, so no empty ID goes out.
        if (!strDocID.isEmpty()) {
            SyncMgr.getInstance().setWindowStatusEx("D-DOC", 0, strDocID);
        }

        if (pDoc != null) {
            pDoc.syncToNet();
        }
    }

    /**
     * Replays the stored D-DOC status through SyncMgr.fireOnSetWindowStatus, if one has been
     * received. It then asks the active document to load its state from the network.
     */
    public void syncToLastDocFromNet() {
        boolean[] bDocStatus = new boolean[1];
        int docStatus = SyncMgr.getInstance().getWindowStatus("D-DOC", bDocStatus);
        if (bDocStatus[0]) {
            SyncMgr.getInstance().fireOnSetWindowStatus("D-DOC", docStatus);
        }
        getInstance().syncFromNet();
    }

    // the active doc back to the page the presenter shows
    public void syncFromNet() {
        RemoteDocument pDoc = getActiveDoc();
        if (pDoc != null)
            pDoc.syncFromNet();
    }

    // attachView to docviewcontroller, so we can set it into docmanager's DocView.
    public void attachView(RemoteDocument pRemoteDoc) {
        // Binds the document to the shared view and its tab. The view's active document can change
        // only when docAttachToTab returns 1; the enlarge animation flag is raised just for that
        // change and lowered right after it.
        if (m_Act == null) {
            return;
        }

        if (pRemoteDoc == null) {
            return;
        }

        // Converted documents carry the conversion tag in m_uCreateID. This call refreshes the
        // matching cloud record's GUID so that closeDoc can find the record later.
        if (pRemoteDoc.isDoc()) {
            checkUpdateDocOpenFileGUID(pRemoteDoc.m_uCreateID);
        }
        if (m_DocView != null)
            pRemoteDoc.setView(m_DocView);
        if (m_Act.getDocViewController().docAttachToTab(pRemoteDoc) == 1) {
            m_Act.getDocViewController().m_bNeedsEnlargeDocAnimation = true;
            if (m_DocView != null) {
                String strDocID = pRemoteDoc.getNetClassID().toString();

                // Re-attach of a known document: it becomes active only if it is already the
                // current document or nothing is shown, so a background update does not take
                // focus.
                if (m_attached_frame_list.contains(strDocID)) {
                    String strCurApplDocID = (m_DocView.getCurDoc() != null) ? m_DocView.getCurDoc().getNetClassID().toString() : "";
                    if ((!strDocID.isEmpty() && strDocID.compareTo(strCurApplDocID) == 0) || strCurApplDocID.isEmpty()) {
                        m_DocView.setActiveView(pRemoteDoc);
                        m_DocView.invalidate();
                    }
                }
                else {
                    // First attach: the document is shown at once. An attendee without the sync
                    // privilege then follows the synced D-DOC choice instead of staying on this
                    // document.
                    m_attached_frame_list.add(strDocID);
                    m_DocView.setActiveView(pRemoteDoc);
                    m_DocView.invalidate();
                    if (UserMgr.getInstance().isAttendee2() && !PrivilegeMgr.getInstance().hasPrivilegeToSync()) {
                        syncToLastDocFromNet();
                    }
                }
            }
            m_Act.getDocViewController().m_bNeedsEnlargeDocAnimation = false;
        }
        // Suppressed until the initial frames have arrived.
        if (m_bDocFrameReceived)
            syncDocViewSend();
    }

    public RemoteDocument getActiveDoc() {
        if (m_DocView != null) {
            return m_DocView.getCurDoc();
        }
        return null;
    }

    public boolean canDoPreAction() {
        if (m_DocView != null) {
            return (m_DocView.canDoPreAction());
        }

        return false;
    }

    public boolean canDoNextAction() {
        if (m_DocView != null) {
            return (m_DocView.canDoNextAction());
        }

        return false;
    }

    /**
     * Managers may close any document; anyone else may close only documents whose m_uCreateID
     * equals their own web user ID. Returns false for an unknown ID.
     */
    public boolean canCloseDoc(String strDocID) {
        RemoteDocument pDoc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocID);
        if (pDoc == null) {
            return false;
        }

        if (UserMgr.getInstance().isManager() == false) {
            if (pDoc.m_uCreateID != MeetingMgr.getInstance().myWebUserID()) {
                return false;
            }
        }
        return true;
    }

    public void closeDoc(String strDocID) {
        if (m_Act == null) {
            return;
        }
        RemoteDocument pDoc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocID);
        if (pDoc == null) {
            VPLog.logE("- closeDoc error doc. doc_id=%s", strDocID);
            return;
        }

        //--------- 取消打开课件 -------------
        DocOpenFileInfo pInfo = this.getDocOpenFileInfoByGuid(pDoc.getNetClassID().toString());
        // Any pending cloud conversion tied to this document is cancelled before the privilege
        // check, so the cancel request is sent even when the close is then refused.
        if (pInfo != null) {
            cancelOpenDocFileFromCloud(pInfo.m_strDocDBID, false);
            VPLog.logI("closeDoc doc_dbid=%s", pInfo.m_strDocDBID);
        }

        if (canCloseDoc(strDocID) == false) {
            m_Act.showAppTips("当前用户不能关闭选择的文档！");
            return;
        }

        // Closes locally and, with bNetDelete true, also drops the net object for everyone.
        this.closeDoc(pDoc, true);

        //同步 MeetingDocView 通知其他与会者
        this.syncDocViewSend();
    }

    /**
     * Closing goes through closeDoc(String), so the same cancel and privilege checks apply.
     */
    public void closeActiveDoc() {
        RemoteDocument pCurDoc = DocManger.getInstance().getActiveDoc();
        if (pCurDoc != null)
            closeDoc(pCurDoc.getNetClassID().toString());
    }

    /**
     * Removes the document from the image cache, the attached-frame set, the tab bar and the view,
     * then picks a new active document. In the bNetDelete branch, the switch and the count check
     * both run before dropNetObj removes the document from the client.
     */
    public void closeDoc(RemoteDocument pRemoteDoc, boolean bNetDelete) {
        if (m_Act == null) {
            return;
        }

        if (pRemoteDoc == null) {
            return;
        }

        VPLog.logI(
                "- DocManger::CloseDoc() 关闭<<%s>> doc_id=%s 总页数(%d) bNetDelete=%b",
                pRemoteDoc.getDocumentName(),
                pRemoteDoc.getNetClassID().toString(),
                pRemoteDoc.getPageCount(),
                bNetDelete);

        DocComm.getInstance().clearImgList(pRemoteDoc);
        m_attached_frame_list.remove(pRemoteDoc.getNetClassID().toString());

        m_Act.getDocViewController().docClose(pRemoteDoc);
        if (m_DocView != null) {
            m_DocView.invalidate();
            m_DocView.cleanForegroundView();
        }

        if (bNetDelete) {
            // Only the active document needs a replacement; switchToPreDoc moves to the document
            // before it.
            if (getActiveDoc() == pRemoteDoc) {
                switchToPreDoc(true);
            } else if(this.getDocCount() <= 1) {
                setActiveViewByDocID(null);
            }
            m_pNetObjClient.dropNetObj(pRemoteDoc.getNetClassID().toString());
            this.syncDocViewSend();
        } else {
            if (getActiveDoc() == pRemoteDoc) {
                switchToPreDoc(false);
            } else if(this.getDocCount() < 1) {
                setActiveViewByDocID(null);
            }
            this.syncDocViewSend();
        }
    }

    // 白板背景图刷新
    public void bkImgRefreshByID(String strDocID) {
        // Redraws when a background image arrives for the page on screen. A pen image ID is first
        // mapped to its page ID, and the owning document ID is derived from that.
        if (strDocID == null || strDocID.isEmpty()) {
            return;
        }
        String strPenID = RemoteDocument.getPenImgPageID(strDocID);
        if (strPenID != null && !strPenID.isEmpty()) {
            strDocID = strPenID;
        }

        String pszDocID = RemoteDocument.getImgDocID(strDocID);
        RemoteDocument pDoc = (RemoteDocument)m_pNetObjClient.getNetObj(pszDocID);
        if (pDoc == null) {
            return;
        }
        if (m_DocView != null) {
            // 只有图片所属的页面是当前页面时才刷新
            if (m_DocView.isActiveView(pDoc) && pDoc.isCurrPage(strDocID)) {
                m_DocView.invalidateWithResetScale(); // 刷新并恢复缩放。
            }
        }
    }

    /**
     * Forwards a synced D-POS position to the view; does nothing when there is no view.
     */
    public void setViewPosByDocID(String strDocID, int posX, int posY, int status) {
        if (m_DocView == null) {
            return;
        }

        m_DocView.setViewPosByDocID(strDocID, posX, posY, status);
        return;
    }

    /**
     * Moves the synced element marker: it invalidates a small square around the old position,
     * stores the new position, then invalidates around it, so both areas are redrawn.
     */
    public void setElPosByObj(String ObjID, int posX, int posY) {
        if (m_DocView == null) {
            return;
        }

        Point pt = m_DocView.getOffsetPoint();
        int x = 0;
        int y = 0;
        x = m_DocView.m_ElePos.getiPosX();
        y = m_DocView.m_ElePos.getiPosY();

        m_DocView.m_ElePos.setValue(ObjID, posX, posY);

        // Each rectangle is centred on the element's scaled position plus the view offset and the
        // move controller's end offset, and extends 12 pixels on each side. Example: offset 100,
        // position 50, scale 2 and end offset 0 give the range 188 to 212.
        m_DocView.invalidate(
                (int)(pt.x + x * m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endx - 2),
                (int)(pt.y + y * m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endy - 2),
                (int)(pt.x + x * m_DocView.m_MoveCtrol.getPageFitScale() + 10.0F + m_DocView.m_MoveCtrol.m_endx + 2),
                (int)(pt.y + y * m_DocView.m_MoveCtrol.getPageFitScale() + 10.0F + m_DocView.m_MoveCtrol.m_endy + 2));

        x = m_DocView.m_ElePos.getiPosX();
        y = m_DocView.m_ElePos.getiPosY();
        m_DocView.invalidate(
                (int)(pt.x + x * m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endx - 2),
                (int)(pt.y + y * m_DocView.m_MoveCtrol.getPageFitScale() - 10.0F + m_DocView.m_MoveCtrol.m_endy - 2),
                (int)(pt.x + x * m_DocView.m_MoveCtrol.getPageFitScale() + 10.0F + m_DocView.m_MoveCtrol.m_endx + 2),
                (int)(pt.y + y * m_DocView.m_MoveCtrol.getPageFitScale() + 10.0F + m_DocView.m_MoveCtrol.m_endy + 2));
    }

	////////////////SyncMgr.IWindowSync
    @Override
    public void onChairManChange(boolean bChairMan) {

    }

    /**
     * Applies statuses received from others. D-DOC switches the active document to the ID carried
     * in the parameter, and an empty parameter is ignored.
     */
    @Override
    public void onSetWindowStatus(String strWinName, int iStatus) {
        if (strWinName.compareTo("D-DOC") == 0) {
            String strPara = SyncMgr.getInstance().getWindowAddParam("D-DOC");
            if (!strPara.isEmpty()) {
                setActiveViewByDocID(strPara);
            }
        }
        else if (strWinName.compareTo("CPS") == 0) {
            boolean[] bCPS = new boolean[1];
            SyncMgr.getInstance().getWindowStatus("CPS", bCPS);

            // The CPS parameter is ':'-separated: fields 1 to 3 from TfxStr.tfxGetParm are the
            // object ID, x and y. Integer.parseInt throws NumberFormatException if x or y is not
            // an integer.
            String strPara = SyncMgr.getInstance().getWindowAddParam("CPS");
            String strObjID = TfxStr.tfxGetParm(strPara, ":", 1);
            String strX = TfxStr.tfxGetParm(strPara, ":", 2);
            String strY = TfxStr.tfxGetParm(strPara, ":", 3);

            this.setElPosByObj(strObjID, Integer.parseInt(strX), Integer.parseInt(strY));
        }
        else if (strWinName.compareTo("D-POS") == 0 && VPUtils.isTVDevice()) {
            boolean[] bPos = new boolean[1];
            int status = SyncMgr.getInstance().getWindowStatus("D-POS", bPos);

            String strPara = SyncMgr.getInstance().getWindowAddParam("D-POS");
            String strDocID = TfxStr.tfxGetParm(strPara, ":", 1);
            String strX = TfxStr.tfxGetParm(strPara, ":", 2);
            String strY = TfxStr.tfxGetParm(strPara, ":", 3);

            setViewPosByDocID(strDocID, Integer.parseInt(strX), Integer.parseInt(strY), status);
        }
    }

    @Override
    public void onSetMeetingMode(byte iMeetingMode) {
    }


    /**
     * Privilege changes make the view re-evaluate what the user may do.
     */
    @Override
    public void onUserPrivilegeChange(int iUserMask) {
        if (m_DocView != null)
            m_DocView.onUserPrivilegeChange(iUserMask);
    }

    /**
     * A change of sync user matters here only when this user gains or loses that role; the view
     * then re-evaluates permissions as it does for privilege changes.
     */
    @Override
    public void onSyncUserIDChange(int iSyncUserID, int iPreUserID) {
        if (iSyncUserID == MeetingMgr.myUserID() || iPreUserID == MeetingMgr.myUserID()) {
            if (m_DocView != null)
                m_DocView.onUserPrivilegeChange(0);
        }
    }

    @Override
    public void onWRFPlayingUserIDChange(int iPlayingUserID, int iPrePlayingUserID){
        if (m_DocView != null) {
            m_DocView.onUserPrivilegeChange(0);
        }
    }

    /**
     * Marks the initial frames as received, which lets attachView send sync again, and asks
     * MeetingMgr to pull the synced data view.
     */
    public void onDocFramesRecvOK() {
        VPLog.logI("m_bDocFrameReceived = true");
        m_bDocFrameReceived = true;
        MeetingMgr.getInstance().syncDataViewFromNet(null);
    }

    /**
     * Opens the file picker when conversion is supported and the cap allows another document;
     * opens still converting count toward the cap. Calls closer together than 1000 units of
     * VPUtils.timeGetTime are ignored without a tip.
     */
    public void openDocFile() {
        if (m_Act == null) {
            return;
        }

        if (!IPDU.canOpenDoc() || GlobalSetting.getInstance().m_strDocURL.isEmpty()) {
            iMeetingApp.getInstance().dialogBox("抱歉，当前课堂不支持打开课件");
            return;
        }

        int iDocCnt = DocManger.getInstance().getDocCount();
        iDocCnt += DocManger.getInstance().getDocOpenFileOpeningFromCloudCount();
        if (iDocCnt >= MAX_DOC_COUNT) {
            iMeetingApp.getInstance().showAppTips("已经达到最大的共享文档个数，请先关闭一些已经打开的文档");
            return;
        }

        // Example: if the last call was accepted at 5000 and now is 5600, the interval is 600 and
        // the call is dropped; at 6000 it passes and the stamp moves to 6000.
        int interval = VPUtils.timeGetTime() - m_lastOpenDocTickcount;
        if (interval >= 1000) {
            m_lastOpenDocTickcount = VPUtils.timeGetTime();
            m_Act.showOpenDocFileActivity();
            m_Act.setVideoMode(false);
        }
    }

    /**
     * Adds a whiteboard named by getWDocName; the cap here counts tabs rather than net objects
     * plus pending opens.
     */
    public void addWhiteBoard() {
        if (m_Act == null) {
            return;
        }

        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }

        if (m_Act.getDocViewController().getTabTable().size() >= MAX_DOC_COUNT) {
            m_Act.showAppTips("已经达到最大的共享文档个数，请先关闭一些已经打开的文档");
            return;
        }

        String strDocName = getWDocName();
        DocComm.getInstance().addWhiteBoard(strDocName);

        MeetingMgr.getInstance().addVPActionData("vpdoc2", 0);
        m_Act.setVideoMode(false);
    }

    public boolean isBlackBG() {
        if (m_DocView != null) {
            return m_DocView.isBlackBG();
        }

        return false;
    }

    /**
     * Picks the next whiteboard number, shared between participants through the W_PAGENUM window
     * status, skipping numbers already used as names of open whiteboards. Example: with W_PAGENUM
     * at 2 and whiteboards named 3 and 4, the candidates are 3, 4, then 5; 5 is returned and
     * stored.
     */
    public String getWDocName() {
        if (m_Act == null) {
            return "";
        }

        boolean bOpened;
        boolean[] bWPageNum = new boolean[1];
        iNameIndex = SyncMgr.getInstance().getWindowStatus("W_PAGENUM", bWPageNum);
        // Without a stored W_PAGENUM value counting starts from 0, so the first candidate is 1.
        if (bWPageNum[0] == false) {
            iNameIndex = 0;
        }

        ArrayList<String> arrDocID = m_Act.getDocViewController().getTabTable();

        int iDocNameIdx = 0;
        do {
            bOpened = false;
            ++iNameIndex;

            iDocNameIdx = iNameIndex;
            if (arrDocID != null) {
                for (int i = 0; i < arrDocID.size(); ++i) {
                    String strDocID = arrDocID.get(i);
                    RemoteDocument pDoc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocID);
                    if (pDoc == null) {
                        continue;
                    }
                    if (pDoc.isWhiteBoard()) {
                        String strDocName = pDoc.m_strFileName;
                        int iName = 0;
                        // Whiteboard names that are not integers count as 0, so they cannot match
                        // a positive candidate.
                        try {
                            iName = Integer.valueOf(strDocName);
                        } catch (NumberFormatException e) {
                            iName = 0;
                        }

                        if (iName == iNameIndex) {
                            bOpened = true;
                            break;
                        }
                    }
                }
            }
        } while (bOpened); //检查，防止同样的序号

        iNameIndex = iDocNameIdx;
        SyncMgr.getInstance().setWindowStatus("W_PAGENUM", iNameIndex);

        return  String.valueOf(iDocNameIdx);
    }

    /**
     * Requires changeable privilege 64 and no WRF playback user.
     */
    public boolean canAddDoc() {
        return PrivilegeMgr.getInstance().hasTheChangeablePriv(64)
                && MeetingMgr.getInstance().getWRFPlayingUserID() == 0;
    }

    /**
     * Annotation requires iMeeting mode, then either changeable privilege 128 or a teacher pad or
     * phone mode, and in every case no WRF playback user.
     */
    public boolean canNoteDoc() {
        if (!iMeetingApp.getInstance().isIMeetingMode()) {
            return false;
        }

        return (PrivilegeMgr.getInstance().hasTheChangeablePriv(128)
                || iMeetingApp.getInstance().isTeacherPhoneMode()
                || iMeetingApp.getInstance().isTeacherPadMode())
                && (MeetingMgr.getInstance().getWRFPlayingUserID() == 0);
    }

    /**
     * Page navigation is refused outside iMeeting mode or while a view-only WRF playback user is
     * set. Otherwise the sync privilege, either of two user roles, or the view's
     * attendee-navigation permission allows it.
     */
    public boolean canOptDocViewPage() {
        if (!iMeetingApp.getInstance().isIMeetingMode()) {
            return false;
        }

        long ulWRFPlayingUserID = MeetingMgr.getInstance().getWRFPlayingUserIDForViewOnly();
        if (ulWRFPlayingUserID != 0) {
            return false;
        }

        return PrivilegeMgr.getInstance().hasPrivilegeToSync()
                || UserMgr.getInstance().userHaveRole((short) 8)
                || UserMgr.getInstance().userHaveRole((short) 4)
                || (m_DocView != null && m_DocView.canAttendeeNavigate());
    }

    public void allDocPageToTop() {

    }

    public void getDocmentIDs(List<String> docIDs) {

    }

    public boolean getIsDocFrameReceived() {
        return m_bDocFrameReceived;
    }

    /////////////////////////
    ///private func
    /////////////////////////

    private void switchToLastDoc() {
        // Shows the client's last document, or clears the view when the client returns an empty
        // ID.
        if (m_Act == null) {
            return;
        }
        String strDocID = m_pNetObjClient.getLastDocID();
        if (strDocID.isEmpty()) {
            if (m_DocView != null) {
                m_DocView.setActiveView(null);
                m_DocView.invalidate();
            }
        } else {
            RemoteDocument pDoc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocID);
            m_Act.getDocViewController().docSwitchToTab(strDocID);
            if (m_DocView != null) {
                m_DocView.setActiveView(pDoc);
                m_DocView.invalidate();
            }
        }
    }

    /**
     * Chooses the document before the active one. With bNetDelete a count of one or less clears
     * the view; otherwise only a count of zero does, the same thresholds closeDoc uses.
     */
    private void switchToPreDoc(boolean bNetDelete) {
        if (bNetDelete) {
            if(this.getDocCount() <= 1) {
                if (m_DocView != null) {
                    m_DocView.setActiveView(null);
                }
                return;
            }
        } else {
            if(this.getDocCount() < 1) {
                if (m_DocView != null) {
                    m_DocView.setActiveView(null);
                }
                return;
            }
        }

        RemoteDocument pCurDoc = DocManger.getInstance().getActiveDoc();
        String strPreDocID = null;
        if (pCurDoc != null) {
            strPreDocID = m_pNetObjClient.getPreDocID(pCurDoc.getNetClassID().toString());
        } else {
            // Without an active document, it uses the ID getNextDocID returns for the empty ID, as
            // switchToNextDoc does.
            strPreDocID = m_pNetObjClient.getNextDocID("");
        }

        if (strPreDocID != null && !strPreDocID.isEmpty()) {
            setActiveViewByDocID(strPreDocID);
        }
    }

    /**
     * Message codes of the two server document responses; the same values key the receiver
     * registration and the handler's switch.
     */
    private static final short PDU_SERVERDOC_CONVERT_OPERATOR_RES = -32174;
    private static final short PDU_SERVERDOC_QUERY_STATUS_RES = -32172;

    public Handler m_ReceivePDUHandler;

    /**
     * One record per document DB ID in the conversion map. m_dwLastResponse holds the last server
     * response: 1 and 8 count as opening, 4, 5 and 6 raise error tips, and 0 is the reset value.
     * m_strDocGUID is the opened document's net object ID once it is known.
     */
    public static class DocOpenFileInfo {
        public DocOpenFileInfo() {
            m_bFromLocalFile = false;
            m_strDocURL = "";
            m_strDocDBID = "";
            m_strDocGUID = "";
            m_strDocName = "";
            m_strDocDateTime = "";
            m_strDocExt = "";
            m_dwDocLength = 0;
            m_dwLastResponse = 0;
        }
        public boolean m_bFromLocalFile;
        public String m_strDocURL;
        public String m_strDocDBID;
        public String m_strDocGUID;
        public String m_strDocName;
        public String m_strDocDateTime;
        public String m_strDocExt;
        public int m_dwDocLength;
        public int m_dwLastResponse;
    };

    /**
     * Keyed by document DB ID; cleared in leaveMeeting.
     */
    private Map<String, DocOpenFileInfo> m_allCloudDocFileInfoMap = new HashMap<String,DocOpenFileInfo>();
    /**
     * Holds local-file entries only. Their DB IDs are generated GUIDs, and the same URL reuses its
     * ID on later opens.
     */
    private Map<String, String> m_LocalOpenFileIDMap = new HashMap<String, String>();//映射:key=docURL, value=docDBID;

    /**
     * Notified when conversion status changes, to refresh progress or the cloud list.
     */
    public DocOpenFileController.NotifyChangeListener m_listenerCloudDocOpenFileController = null;
    public void setNotifyCloudDocInfoChangeListener(DocOpenFileController.NotifyChangeListener clistener) {
        m_listenerCloudDocOpenFileController = clistener;
    }

    /**
     * Keeps the record's GUID in step with the open document found by DB ID. An empty GUID takes
     * whatever is found, even an empty result. A GUID that is already set is replaced only by a
     * different non-empty match, so it survives while the document is not open.
     */
    public void updateCloudDocFileDocGUID(DocOpenFileInfo pDocInfo, String strDocDBID) {
        if (pDocInfo == null) {
            return;
        }

        if (pDocInfo.m_strDocGUID.isEmpty()) {
            pDocInfo.m_strDocGUID = findDocIDFromDBID(strDocDBID);
        } else {
            String strDocGUID = findDocIDFromDBID(strDocDBID);
            if (!strDocGUID.isEmpty() && !pDocInfo.m_strDocGUID.equals(strDocGUID)) {
                pDocInfo.m_strDocGUID = strDocGUID;
            }
        }
    }

    /**
     * Inserts or replaces the record for its DB ID. When replacing, the new object keeps the old
     * status and GUID, so fresh file details do not reset an open in progress.
     */
    public void updateCloudDocFileInfoMap(DocOpenFileInfo pDocInfo) {
        String strDocDBID = pDocInfo.m_strDocDBID;
        if (m_allCloudDocFileInfoMap.containsKey(strDocDBID) == false) {
            m_allCloudDocFileInfoMap.put(strDocDBID, pDocInfo);
            updateCloudDocFileDocGUID(pDocInfo, strDocDBID);
        } else {
            DocOpenFileInfo pInfo = m_allCloudDocFileInfoMap.get(strDocDBID);
            int dwLastResponse = pInfo.m_dwLastResponse;
            String strDocGUID = pInfo.m_strDocGUID;
            pDocInfo.m_dwLastResponse = dwLastResponse;
            pDocInfo.m_strDocGUID = strDocGUID;
            pDocInfo.m_bFromLocalFile = pDocInfo.m_bFromLocalFile;

            m_allCloudDocFileInfoMap.put(strDocDBID, pDocInfo);
            updateCloudDocFileDocGUID(pDocInfo, strDocDBID);
        }
    }

    public void updateCloudDocFileInfoMapDocStatus(String strDocDBID, int dwLastResponse) {
        updateCloudDocFileInfoMapDocStatus(strDocDBID, dwLastResponse, false);
    }

    /**
     * Records a server response for a DB ID. When the response differs from the previous one it
     * may show an error tip, unless bSlient is set.
     */
    public void updateCloudDocFileInfoMapDocStatus(String strDocDBID, int dwLastResponse, boolean bSlient) {
        // An empty DB ID resets every record's status to 0, which also removes them from the
        // opening count.
        if (strDocDBID.isEmpty()) {
            for (DocOpenFileInfo pInfo : m_allCloudDocFileInfoMap.values()) {
                pInfo.m_dwLastResponse = 0;
            }
            return;
        }

        int dwOldLastResponse = 0;
        String strDocFullName = "";

        // An unknown DB ID gets a new blank record. Its previous status counts as 0 and its name
        // as empty, so any tip uses the generic text.
        if (m_allCloudDocFileInfoMap.containsKey(strDocDBID) == false) {
            DocOpenFileInfo pInfo = new DocOpenFileInfo();
            m_allCloudDocFileInfoMap.put(strDocDBID, pInfo);

            pInfo.m_strDocDBID = strDocDBID;
            pInfo.m_dwLastResponse = dwLastResponse;
            updateCloudDocFileDocGUID(pInfo, strDocDBID);
        } else {
            DocOpenFileInfo pInfo = m_allCloudDocFileInfoMap.get(strDocDBID);
            dwOldLastResponse = pInfo.m_dwLastResponse;
            pInfo.m_dwLastResponse = dwLastResponse;

            strDocFullName = pInfo.m_strDocName;
            if (strDocFullName == null) {
                strDocFullName = "";
            }
            if (pInfo.m_strDocExt != null && !pInfo.m_strDocExt.isEmpty()) {
                strDocFullName += ("." + pInfo.m_strDocExt);
            }

            updateCloudDocFileDocGUID(pInfo, strDocDBID);
        }

        // The tip names the file as name plus extension. Example: a record named Plan with
        // extension ppt whose status moves from 1 to 6 shows the open-failed message for
        // 《Plan.ppt》 with the conversion-failed reason. Codes other than 4, 5 and 6 show no tip.
        if (dwOldLastResponse != dwLastResponse) {
            String strErrorMsg = "";

            String strDocFileFailed = "文档打开失败";
            if (!strDocFullName.isEmpty()) {
                strDocFileFailed += ("：打开《" + strDocFullName + "》时");
            } else {
                strDocFileFailed += "：";
            }
            if (dwLastResponse == 4) {
                strErrorMsg = strDocFileFailed + "无法分配转换服务器";
            } else if(dwLastResponse == 5) {
                strErrorMsg = strDocFileFailed + " 文档获取失败";
            } else if(dwLastResponse == 6) {
                strErrorMsg = strDocFileFailed + " 文档转换失败";
            }

            if (!strErrorMsg.isEmpty() && !bSlient) {
                iMeetingApp.getInstance().showAppTips(strErrorMsg, iMeetingApp.getInstance().m_pMainActivity);
            }
        }
    }

    /**
     * Returns the text after the last '.' of the last path segment, or an empty string if that
     * segment has no dot. Example: dir/report.v2.pptx gives pptx; dir.old/readme gives an empty
     * string because only the part after the last '/' is searched.
     */
    public String getDocExtFromURL(String strDocURL) {
        int dwPos1 = strDocURL.lastIndexOf('/');
        if (dwPos1 != -1) {
            strDocURL = strDocURL.substring(++dwPos1);
        }

        int dwPos2 = strDocURL.lastIndexOf(".");
        String strDocExt = "";
        if (dwPos2 != -1) {
            strDocExt = strDocURL.substring(++dwPos2);
        }

        return strDocExt;
    }

    /**
     * Case-insensitive, so ppt, PPT and pptx all match.
     */
    public boolean isPPTFile(String strDocURL) {
        String strExt = getDocExtFromURL(strDocURL);
        return (strExt.equalsIgnoreCase("ppt") || strExt.equalsIgnoreCase("pptx"));
    }

    /**
     * Marks a local file as opening (status 1), so it counts toward the cap and shows progress. A
     * known URL reuses its record and DB ID; a new URL gets a GUID as its DB ID and an entry in
     * the URL map.
     */
    public void addLocalFileDocInfo(String strLocalDocURL) {
        DocOpenFileInfo pDocInfo = getDocOpenFileInfoByRemoteUrl(strLocalDocURL);
        int dwLastResponse = 1;
        String strDocDBID = "";
        if (pDocInfo == null) {
            strDocDBID = VPUtils.generateGUID();
            pDocInfo = new DocOpenFileInfo();
            pDocInfo.m_bFromLocalFile = true;
            pDocInfo.m_strDocDBID = strDocDBID;
            pDocInfo.m_strDocURL = strLocalDocURL;
            m_LocalOpenFileIDMap.put(strLocalDocURL, strDocDBID);
        } else {
            strDocDBID = pDocInfo.m_strDocDBID;
        }

        updateCloudDocFileInfoMap(pDocInfo);
        updateCloudDocFileInfoMapDocStatus(strDocDBID, dwLastResponse);

        updateDocOpenFileOpeningCount();
    }

    public DocOpenFileInfo getDocFileInfoByDocDBID(String strDocDBID) {
        return m_allCloudDocFileInfoMap.get(strDocDBID);
    }

    /**
     * Linear scan for the record whose GUID equals the given ID; returns the first match in
     * HashMap iteration order, or null.
     */
    public DocOpenFileInfo getDocOpenFileInfoByGuid(String strDocGuid) {
        DocOpenFileInfo pDocInfo = null;
        for (DocOpenFileInfo Info:m_allCloudDocFileInfoMap.values()) {
            if (Info.m_strDocGUID.equals(strDocGuid)) {
                pDocInfo = Info;
                break;
            }
        }
        return pDocInfo;
    }

    /**
     * Finds only local files, through the URL map; an unknown URL leads to a lookup of the empty
     * DB ID.
     */
    public DocOpenFileInfo getDocOpenFileInfoByRemoteUrl(String strDocURL) {
        String strLocalDocURL = strDocURL;
        String strDocDBID = getImgDocDBIDByRemoteUrl(strLocalDocURL);
        return getDocFileInfoByDocDBID(strDocDBID);
    }

    /**
     * obtain doc dbid by doc's remoteurl
     * @param strLocalDocURL
     * @return
     */
    public String getImgDocDBIDByRemoteUrl(String strLocalDocURL) {
        // Returns an empty string rather than null for an unknown URL.
        String strDocDBID = m_LocalOpenFileIDMap.get(strLocalDocURL);
        if (strDocDBID == null) { // inexistence
            strDocDBID = "";
        }
        return strDocDBID;
    }

    /**
     * Refreshes the cloud-list listener, then tells observers through an onDocNumChange event.
     */
    public void onCheckHaveDocObj() {
        onNotifyCloudDocOpenFileController();

        VPObservable.VPEvent event = new VPObservable.VPEvent();
        event.strEventName = "onDocNumChange";
        DocManger.getInstance().notifyVPObservable(event);
    }

    public void onNotifyCloudDocOpenFileController() {
        if (m_listenerCloudDocOpenFileController != null) {
            m_listenerCloudDocOpenFileController.onNotify();
        }
    }

    /**
     * Sends an open-and-convert request for the file at strDocURL. The request goes ahead only
     * while open documents plus pending opens number at most MAX_DOC_COUNT.
     */
    public void openLocalDoc(String strDocURL, String strDocName, int dwDocLength, boolean localOnly) {
        //check max count
        int totalOpenedCount = DocManger.getInstance().getDocCount() + DocManger.getInstance().getDocOpenFileOpeningFromCloudCount();
        if (totalOpenedCount <= MAX_DOC_COUNT) {           // 本地文档为：MAX_DOC_COUNT，否则为：MAX_DOC_COUNT-1
            ;//do nothing.
        } else {
            iMeetingApp.getInstance().showAppTips("已经达到最大的共享文档个数，请先关闭一些已经打开的文档");
            return;
        }

        //--------- 打开课件 -------------
        ServerDocConvertOperatorPDU pdu = new ServerDocConvertOperatorPDU();

        pdu.m_dwUserID = MeetingMgr.getInstance().myUserID();
        pdu.m_ullWebID = MeetingMgr.getInstance().myWebUserID();
        pdu.m_strUserNickName = MeetingMgr.getInstance().myNickName();
        pdu.m_dwDocLength = dwDocLength;

        pdu.m_strDocURL = strDocURL;
        // A known URL reuses its DB ID, so the server response updates the existing record; the
        // document GUID is new for every request.
        DocOpenFileInfo pInfo = getDocOpenFileInfoByRemoteUrl(strDocURL);
        pdu.m_strDocDBID = (pInfo != null ? pInfo.m_strDocDBID : VPUtils.generateGUID());
        pdu.m_strDocGUID = VPUtils.generateGUID();
        pdu.m_strDocName = strDocName;

        // Type 1 is the same request openDocFileFromCloud sends, while cancelOpenDocFileFromCloud
        // uses type 2. Output type 2 is added only when localOnly is false.
        pdu.m_wType = 1;
        if (!localOnly) {
            pdu.m_Info.put(ServerDocConvertOperatorPDU.SERVERDOC_CONVERT_OUTTYPE, "2");
        }
        // The creator ID and the WebDAV user name and password travel in the info map.
        pdu.m_Info.put(ServerDocConvertOperatorPDU.SERVERDOC_CONVERT_CREATEID, String.valueOf(MeetingMgr.getInstance().myWebUserID()));
        pdu.m_Info.put(ServerDocConvertOperatorPDU.SERVERDOC_CONVERT_ACCESSKEY, WebDAVServerMgr.getInstance().getUserName());
        pdu.m_Info.put(ServerDocConvertOperatorPDU.SERVERDOC_CONVERT_SECRETKEY, WebDAVServerMgr.getInstance().getPassWord());

        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        MeetingMgr.getInstance().addVPActionData("vpdoc", 0);
        VPLog.logI("- m_wType=%d, m_strDocDBID=%s, m_strDocGUID=%s, m_strDocName=%s, m_strDocURL=%s, m_dwDocLength=%d",
                pdu.m_wType, pdu.m_strDocDBID, pdu.m_strDocGUID, pdu.m_strDocName, pdu.m_strDocURL, pdu.m_dwDocLength);
    }

    /**
     * Starts conversion for a known cloud record, and returns false for an unknown DB ID. A fresh
     * GUID is stored on the record first, so later GUID lookups match this request; the name sent
     * includes the extension.
     */
    public boolean openDocFileFromCloud(String strDocDBID){
        DocOpenFileInfo pInfo = m_allCloudDocFileInfoMap.get(strDocDBID);
        if (pInfo == null) {
            return false;
        }
        pInfo.m_strDocGUID = VPUtils.generateGUID();

        String strDocFullName = pInfo.m_strDocName;
        if (!pInfo.m_strDocExt.isEmpty()) {
            strDocFullName += ("." + pInfo.m_strDocExt);
        }

        //--------- 打开课件 -------------
        ServerDocConvertOperatorPDU pdu = new ServerDocConvertOperatorPDU();

        pdu.m_wType = 1;
        pdu.m_dwUserID = MeetingMgr.getInstance().myUserID();
        pdu.m_ullWebID = MeetingMgr.getInstance().myWebUserID();
        pdu.m_dwDocLength = pInfo.m_dwDocLength;
        pdu.m_strUserNickName = MeetingMgr.getInstance().myNickName();
        pdu.m_strDocURL = pInfo.m_strDocURL;

        pdu.m_strDocDBID = pInfo.m_strDocDBID;
        pdu.m_strDocGUID = pInfo.m_strDocGUID;
        pdu.m_strDocName = strDocFullName;

        // Output type 2 is requested unless the useH5PPT preference is non-zero.
        if (iMeetingApp.getInstance().getpreint("useH5PPT",0) == 0) {
            pdu.m_Info.put(ServerDocConvertOperatorPDU.SERVERDOC_CONVERT_OUTTYPE, "2");
        }

        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        MeetingMgr.getInstance().addVPActionData("vpdoc", 0);
        VPLog.logI("- m_wType=%d, m_strDocDBID=%s, m_strDocGUID=%s, m_strDocName=%s",
                pdu.m_wType, pdu.m_strDocDBID, pdu.m_strDocGUID, pdu.m_strDocName);
        return true;
    }

    /**
     * Decodes a conversion response, stores its response code under the DB ID, then refreshes the
     * opening count and the listener.
     */
    private void onServerDocConvertOperatorResMessage(ByteBuffer inBuf) {
        if (null == inBuf)
            return;

        ((Buffer) inBuf).clear();
        // The clear() call above resets position to 0 and limit to capacity, so decoding reads
        // from the start; the PDU fields are little-endian.
        inBuf.order(ByteOrder.LITTLE_ENDIAN);
        ServerDocConvertOperatorResPDU pdu = new ServerDocConvertOperatorResPDU();
        pdu.decode(inBuf);
        VPLog.logI("- m_dwResponse=%d, m_strDocDBID=%s, m_strDocGUID=%s",
                pdu.m_dwResponse, pdu.m_strDocDBID, pdu.m_strDocGUID);

        updateCloudDocFileInfoMapDocStatus(pdu.m_strDocDBID, pdu.m_dwResponse);

        updateDocOpenFileOpeningCount();
        onNotifyCloudDocOpenFileController();//进度条 或者 云端课件刷新
    }

    /**
     * Sends a status query for this user; the reply is handled by
     * onServerDocQueryStatusResMessage.
     */
    public void queryServerDocStatus(){
        ServerDocQueryStatusPDU pdu = new ServerDocQueryStatusPDU();
        pdu.m_dwUserID = MeetingMgr.getInstance().myUserID();
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        VPLog.logI("- send");
    }

    private void onServerDocQueryStatusResMessage(ByteBuffer inBuf) {
        if (null == inBuf)
            return;

        ((Buffer) inBuf).clear();
        inBuf.order(ByteOrder.LITTLE_ENDIAN);

        ServerDocQueryStatusResPDU pdu = new ServerDocQueryStatusResPDU();
        pdu.decode(inBuf);

        VPLog.logI("- m_DocDBID_Status_map.size()=%d", pdu.m_DocDBID_Status_map.size());

        // Each DB ID's byte status is widened to int and applied; a changed status can show an
        // error tip, as with single responses.
        for (Map.Entry<String,Byte> iEnum : pdu.m_DocDBID_Status_map.entrySet()) {
            updateCloudDocFileInfoMapDocStatus(iEnum.getKey(), iEnum.getValue());
        }

        updateDocOpenFileOpeningCount();
        onNotifyCloudDocOpenFileController();//进度条 或者 加入打开云端打开的文档
    }

    /**
     * Sends a type 2 request for the DB ID. If bCloseOpenedDoc is set, it also closes the opened
     * document, preferring the GUID stored on the record and otherwise searching by DB ID.
     */
    public void cancelOpenDocFileFromCloud(String strDocDBID, boolean bCloseOpenedDoc) {
        ServerDocConvertOperatorPDU pdu = new ServerDocConvertOperatorPDU();
        pdu.m_wType = 2;
        pdu.m_dwUserID = MeetingMgr.getInstance().myUserID();
        pdu.m_strDocDBID = strDocDBID;
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);

        if (bCloseOpenedDoc) {
            DocOpenFileInfo pDocInfo = getDocFileInfoByDocDBID(strDocDBID);
            String strDocGUID = (pDocInfo != null) ? pDocInfo.m_strDocGUID : "";
            if (strDocGUID != "") {
                closeDoc(strDocGUID);
            } else {
                String strDocID = findDocIDFromDBID(strDocDBID);
                if (strDocID != null) {
                    closeDoc(strDocID);
                }
            }
        }
        VPLog.logI("- m_wType=%d, m_strDocDBID=%s", pdu.m_wType, pdu.m_strDocDBID);
    }

    /**
     * Counts records whose last response is 1 or 8; openDocFile, openLocalDoc and the view's
     * progress display use this as the number of opens in progress.
     */
    public int getDocOpenFileOpeningFromCloudCount() {
        int dwOpenFileOpeningFromCloudCount = 0;
        for (DocOpenFileInfo pInfo:m_allCloudDocFileInfoMap.values()){
            if (pInfo.m_dwLastResponse == 1
                    || pInfo.m_dwLastResponse == 8) {
                ++dwOpenFileOpeningFromCloudCount;
            }
        }
        return dwOpenFileOpeningFromCloudCount;
    }

    /**
     * Pushes the current opening count to the view, if there is one.
     */
    public void updateDocOpenFileOpeningCount() {
        int dwOpenFileOpeningFromCloudCount = this.getDocOpenFileOpeningFromCloudCount();

        if (m_DocView != null) {
            m_DocView.updateDocOpenFileOpeningCount(dwOpenFileOpeningFromCloudCount);
        }
    }

    /**
     * True only for a known record whose status is 1 or 8.
     */
    public boolean isDocOpenFileOpening(String strDocDBID) {
        DocOpenFileInfo pDocInfo = getDocFileInfoByDocDBID(strDocDBID);
        if (pDocInfo == null) {
            return false;
        } else {
            return pDocInfo.m_dwLastResponse == 1
                    || pDocInfo.m_dwLastResponse == 8;
        }
    }

    /**
     * Finds the open document whose create ID equals the conversion tag plus the numeric DB ID,
     * and returns its ID or an empty string. A non-numeric DB ID is treated as 0. Example: DB ID
     * 123 matches create ID 0x400000000000007B.
     */
    public String findDocIDFromDBID(String strDocDBID) {
        String strDocID = "";
        if (strDocDBID == null || strDocDBID.isEmpty()) {
            return strDocID;
        }

        long dwDocDBID = 0;
        try {
            dwDocDBID = Long.valueOf(strDocDBID);
        } catch (Exception exception) {
            dwDocDBID = 0;
        }

        long dwDocDBIDX = DOCCONVERT_WEBID + dwDocDBID;
        List<String> arrDocID = m_pNetObjClient.getAllDocObjIDs();
        for (int i = 0; i < arrDocID.size(); ++i) {
            strDocID = arrDocID.get(i);
            if (strDocID == null || strDocID.isEmpty()) {
                continue;
            }
            RemoteDocument pDoc = (RemoteDocument)m_pNetObjClient.getNetObj(strDocID);
            if (pDoc == null) {
                continue;
            }
            if (pDoc.m_uCreateID == dwDocDBIDX) {
                return pDoc.getNetClassID().toString();
            }
        }

        strDocID = "";
        return strDocID;
    }

    /**
     * True when a document created from this DB ID is among the client's current objects.
     */
    public boolean isDocOpenFileOpened(String strDocDBID) {
        if (strDocDBID == null || strDocDBID.isEmpty()) {
            return false;
        }

        String strDocID = findDocIDFromDBID(strDocDBID);
        return !strDocID.isEmpty();
    }

    /**
     * Reverses the tag arithmetic in findDocIDFromDBID. Create IDs without the conversion tag in
     * their top four bits are ignored; for tagged IDs, the low 60 bits give the DB ID whose record
     * receives the document's current ID.
     */
    private void checkUpdateDocOpenFileGUID(long ullWebUserID) {
        long dwDocDBIDT = ullWebUserID & DOCCONVERT_WEBID_MASK;
        if (dwDocDBIDT != DOCCONVERT_WEBID) {
            return;
        }

        long dwDocDBID = ullWebUserID & DOCCONVERT_DBID_MASK;
        String strDocDBID = String.valueOf(dwDocDBID);
        DocOpenFileInfo pDocInfo = getDocFileInfoByDocDBID(strDocDBID);
        if (pDocInfo != null) {
            pDocInfo.m_strDocGUID = findDocIDFromDBID(strDocDBID);
        }
    }

    public void checkDocCompModeChange() {
        if (m_DocView != null)
            m_DocView.checkDocCompModeChange();
    }
}

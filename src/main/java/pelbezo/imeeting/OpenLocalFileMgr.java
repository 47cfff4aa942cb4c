/*
 * Uploads one local file or image to the WebDAV DocConvert folder and then opens it as a meeting
 * document. A caller starts the worker with setCoursewareFileUploadThread and then calls
 * sendLocalFile. sendLocalFile stores the upload name and image flag in fields and hands the path
 * to the worker, which answers through m_UploadHandler. Success always stops the worker and resets
 * the flags; failure stops it only for non-image files.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;

import pelbezo.common.VPLog;
import pelbezo.courseware.CoursewareFileUploadThread;
import pelbezo.docview.DocManger;

public class OpenLocalFileMgr {

    /**
     * The Handler below is built during this construction, so it binds to the Looper of the thread
     * that first loads the class.
     */
    private static OpenLocalFileMgr _instance = new OpenLocalFileMgr();
    public static OpenLocalFileMgr getInstance() {
        return _instance;
    }

    /**
     * These are static, so the worker, upload name and size are shared by all callers.
     */
    private static CoursewareFileUploadThread m_coursewareFileUploadThread = null;
    private static String m_strUploadFileName = null;
    private static int m_uploadFileSize = 0;

    private CoursewareUploadImageActivity m_Act = null;
    private boolean m_isImageFile = false;



    // Upload thread reports 1 on success and 2 on failure
    private Handler m_UploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1: {
                    // Rebuilt from the stored name so it matches the URL computed in sendLocalFile
                    // and finds the same record.
                    String docPathUrl = WebDAVServerMgr.getInstance().getFullWebDAVPath("DocConvert/" + m_strUploadFileName);

                    if (m_isImageFile){
                        // Images get a time-stamped display name: server time 14:05:09 gives the
                        // fixed prefix followed by 140509.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmss");
                        String strDate = simpleDateFormat.format(MeetingMgr.getInstance().getServerTime());
                        String theName = "图片" + strDate;

                        DocManger.getInstance().openLocalDoc(docPathUrl, theName, m_uploadFileSize, true);
                    }else{
                        // The H5 path is requested only when the openDocUseH5PPT preference is
                        // nonzero and the URL is a PPT file; images always pass true.
                        Boolean sendh5FirstIfPPT = iMeetingApp.getInstance().getpreint("openDocUseH5PPT", 0) != 0
                                && DocManger.getInstance().isPPTFile(docPathUrl);
                        DocManger.getInstance().openLocalDoc(docPathUrl, m_strUploadFileName, m_uploadFileSize, sendh5FirstIfPPT);
                    }

                    String docDBID = DocManger.getInstance().getImgDocDBIDByRemoteUrl(docPathUrl);
                    if (docDBID != null && !docDBID.isEmpty()) {
                        DocManger.getInstance().updateCloudDocFileInfoMapDocStatus(docDBID, 1);
                        DocManger.getInstance().updateDocOpenFileOpeningCount();
                    }

                    // This must follow openLocalDoc, because the exit path calls myInit, which
                    // zeroes m_uploadFileSize.
                    uploadLocalFileSuccess();
                }
                break;

                case 2: {
                    iMeetingApp.getInstance().showAppTips("很抱歉，上传失败");

                    String docPathUrl = WebDAVServerMgr.getInstance().getFullWebDAVPath("DocConvert/" + m_strUploadFileName);

                    String docDBID = DocManger.getInstance().getImgDocDBIDByRemoteUrl(docPathUrl);
                    if (docDBID != null && !docDBID.isEmpty()) {
                        DocManger.getInstance().updateCloudDocFileInfoMapDocStatus(docDBID, 5, true);
                        DocManger.getInstance().updateDocOpenFileOpeningCount();
                    }

                    uploadLocalFileFail();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };


    public void myInit() {
        m_isImageFile = false;
        m_uploadFileSize = 0;
    }


    public void leaveMeeting() {
        VPLog.log("leaveMeeting");
        exitCoursewareFileUploadThread();
    }


    /**
     * Must run before sendLocalFile, or uploadLocalFile finds a null worker and drops the request.
     */
    public void setCoursewareFileUploadThread() {
        m_coursewareFileUploadThread = new CoursewareFileUploadThread(m_UploadHandler);
        m_coursewareFileUploadThread.start();
    }

    public void exitCoursewareFileUploadThread(){
        if (m_coursewareFileUploadThread != null) {
            m_coursewareFileUploadThread.exit();
            m_coursewareFileUploadThread = null;
        }
        myInit();
    }

    public void setAct(CoursewareUploadImageActivity act) {
        this.m_Act = act;
    }


    public void sendLocalFile(String filePath, boolean isImageFile) {
        VPLog.log("OpenLocalFileMgr send courseware image");
        m_isImageFile = isImageFile;

        // Non-image names use the last path segment, so /sdcard/a/report.pdf becomes report.pdf. A
        // path without a slash is used whole, since lastIndexOf returns -1. Images keep the full
        // path.
        if (!isImageFile) {
            m_strUploadFileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        } else {
            m_strUploadFileName = filePath;
        }

        String docPathUrl = WebDAVServerMgr.getInstance().getFullWebDAVPath("DocConvert/" + m_strUploadFileName);
        String docDBID = DocManger.getInstance().getImgDocDBIDByRemoteUrl(docPathUrl);
        if (docDBID != null && !docDBID.isEmpty()) {
            DocManger.getInstance().updateCloudDocFileInfoMapDocStatus(docDBID, 1, true);
            DocManger.getInstance().updateDocOpenFileOpeningCount();
        }

        uploadLocalFile(filePath);
    }

    /**
     * The write happens under the class lock; myInit later resets the size to zero.
     */
    public void setUploadFileSizeSync(int size) {
        synchronized (OpenLocalFileMgr.class) {
            m_uploadFileSize = size;
        }
    }

    public  void uploadLocalFile(String strFileFullPath) {
        if (m_coursewareFileUploadThread != null) {
            m_coursewareFileUploadThread.uploadLocalFile(strFileFullPath, m_isImageFile);
        }
    }


    public void uploadLocalFileSuccess() {
        if (m_isImageFile) {
            if (m_Act != null) {
                m_Act.finish();
            }
        }
        exitCoursewareFileUploadThread();
    }

    public void uploadLocalFileFail() {
        if (m_isImageFile) {
            if (m_Act != null) {
                // On an image failure the worker stays alive and the send button is re-enabled, so
                // the user can retry.
                m_Act.m_bCanClikSendBtn = true;
            }
        }
        else {
            exitCoursewareFileUploadThread();
        }
    }

}

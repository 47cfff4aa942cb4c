/*
 * Lets page JavaScript open an advertised app, or download and install its APK with a progress
 * dialog when the package isn't installed. runApk has the UI thread build two Handlers, waits
 * until the main one exists, then starts a download thread. That thread sends start and done
 * messages to the main handler. The download utility reports through the progress handler, which
 * forwards each report as a progress message. After a successful download the install intent is
 * launched back on the UI thread.
 */
package pelbezo.weblogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.VPAndroidJavaScriptInterface;
import pelbezo.common.VPFileProvider;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class VPAndroidJavaScriptInterfaceAD extends VPAndroidJavaScriptInterface {
    /**
     * Message ids: the progress handler receives DownloadStart from the download utility, and the
     * main handler receives all three to show, update and dismiss the dialog.
     */
    public static final int AD_MTH_MsgID_DownloadStart = 1;
    public static final int AD_MTH_MsgID_DownloadProgress = 2;
    public static final int AD_MTH_MsgID_DownloadDone = 3;
    /**
     * Set while a download runs, so a second request can't start another download into the same
     * file.
     */
    private Boolean m_bDownloadingAPK = false;
    private volatile Handler m_MainThreadHandler = null;    //运行在UI线程，可更新UI组件, 使用volatile防止指令重排
    private Handler m_MainThreadProgressHandler = null;     //运行在UI线程，主要处理下载进度
    /**
     * Created on DownloadStart and nulled on DownloadDone; progress messages that arrive while it
     * is null are dropped.
     */
    private ProgressDialog m_DownloadProgressDialog = null;

    public void setUIThread(){
        //不能在工作线程创建Handler，begin
        m_MainThreadProgressHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if( msg.what == AD_MTH_MsgID_DownloadStart )
                {
                    // Resends the report as DownloadProgress with arg1 and arg2 unchanged. The
                    // main handler reads these as bytes done and total bytes.
                    Message msgDownloadProgress = m_MainThreadHandler.obtainMessage( AD_MTH_MsgID_DownloadProgress, msg.arg1, msg.arg2);
                    m_MainThreadHandler.sendMessage(msgDownloadProgress);
                }
            }
        };
        m_MainThreadHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if( msg.what==AD_MTH_MsgID_DownloadStart )
                {
                    // The dialog attaches to the app's currently active activity and can't be
                    // cancelled, so it stays up until DownloadDone.
                    m_DownloadProgressDialog = new ProgressDialog(iMeetingApp.getInstance().m_pActiveActivity);
                    m_DownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    m_DownloadProgressDialog.setTitle("下载安装包");
                    m_DownloadProgressDialog.setMessage("下载进度:");
                    m_DownloadProgressDialog.setIcon(R.drawable.icon);
                    m_DownloadProgressDialog.setIndeterminate(false);
                    m_DownloadProgressDialog.setCancelable(false);
                    m_DownloadProgressDialog.setMax(1);  //default 1024字节，及1KB
                    m_DownloadProgressDialog.show();
                }
                else if(msg.what==AD_MTH_MsgID_DownloadProgress)
                {
                    if(m_DownloadProgressDialog==null)
                    {
                        return;
                    }
                    // A max of 1 marks a total not yet known, and the first progress message
                    // replaces it with the total in KB. For example, arg2 = 5,242,880 sets the max
                    // to 5120, and arg1 = 1,048,576 then shows 1024 of 5120.
                    if(m_DownloadProgressDialog.getMax()==1)
                    {
                        m_DownloadProgressDialog.setMax(msg.arg2/1024);
                    }
                    m_DownloadProgressDialog.setProgress(msg.arg1/1024);
                }
                else if(msg.what==AD_MTH_MsgID_DownloadDone)
                {
                    if(m_DownloadProgressDialog==null)
                    {
                        return;
                    }
                    m_DownloadProgressDialog.dismiss();
                    m_DownloadProgressDialog =null;
                }
            }
        };
        //不能在工作线程创建Handler，end
    };
    /**
     * JavaScript entry point; jsonData needs apkUrl, packageName and openUrl. A missing key or bad
     * JSON leaves the strings empty, so the method returns without acting.
     */
    @JavascriptInterface
    public void runApk(String jsonData) {
        //解析json属性
        String apkUrl = "";
        String packageName = "";
        String openUrl = "";
        try {
            JSONObject obj = new JSONObject(jsonData);
            apkUrl = obj.getString("apkUrl");      //apk下载地址
            packageName = obj.getString("packageName");   //包名
            openUrl = obj.getString("openUrl");     //广告位跳转地址
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(apkUrl==null || apkUrl.isEmpty()){
            return;
        }
        if(packageName==null || packageName.isEmpty()){
            return;
        }
        if(openUrl==null || openUrl.isEmpty()){
            return;
        }

        //检测是否安装了应用程序
        Boolean bPkgInstalled = VPUtils.checkPackageInstalled(this.getActivity(), packageName);
        if( !bPkgInstalled ){
            //没有安装，则下载并安装APK
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUIThread();
                }
            });

            //等待MessageHandler
            while (m_MainThreadHandler==null){
                try {
                    Thread.sleep(100);  //睡眠100毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //新建线程下载
            String downApkUrl = apkUrl;
            // The download runs on its own thread, so the JavaScript call returns without waiting
            // for the file.
            Thread downloadThread=new Thread(){
                public void run() {
                    downloadAndInstallAPK(downApkUrl);
                }
            };
            downloadThread.setName("ADDownloadThread");
            downloadThread.start();
        }
        else{
            //已经安装，则调用广告URL
            VPADMgr.getInstance().callADURL(openUrl);
        }
    }
    private void downloadAndInstallAPK(String urlAPKFile)
    {
        // The flag is checked and set inside one synchronized block. It is cleared after the
        // download whether or not the download succeeded.
        synchronized(m_bDownloadingAPK)
        {
            if(m_bDownloadingAPK)
                return;
            m_bDownloadingAPK=true;
        }


        // Every download writes to the same ad.apk in the APKtmp local dir, replacing any earlier
        // file.
        final String strAPKFilePathName = VPUtils.getVPLocalDir("APKtmp")+"ad.apk";

        //下载APK文件
        boolean bSucc = downLoadAPK(urlAPKFile,strAPKFilePathName);
        m_bDownloadingAPK = false;
        // Only a successful download leads to an install. Installing starts an activity, so it is
        // posted to the UI thread.
        if(bSucc) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    installAPK(strAPKFilePathName);
                }
            });
        }
    }
    /**
     * Returns true only when downloadURL2 succeeds and the status is 200 or 206; a true result
     * with status 404 gives false. The start and done messages bracket the download, so the dialog
     * also closes on failure.
     */
    private boolean downLoadAPK(String urlAPKFile, String strFilePathName){
        //下载进度对话框，Begin
        {
            Message msgDown = null;

            //启动下载
            msgDown = m_MainThreadHandler.obtainMessage(AD_MTH_MsgID_DownloadStart, 0, 0);
            m_MainThreadHandler.sendMessage(msgDown);
        }

        //执行下载
        Boolean bRet = false;
        // One-element array used as an out-parameter for the HTTP status.
        Integer[] pStatusCode= {0};
        bRet = VPUtils.downloadURL2(urlAPKFile,strFilePathName,pStatusCode,m_MainThreadProgressHandler);
        Integer statusCode = pStatusCode[0];
        bRet = (statusCode==200 || statusCode==206) && bRet;

        {
            Message msgDown = null;
            msgDown = m_MainThreadHandler.obtainMessage(AD_MTH_MsgID_DownloadDone, 0, 0);
            m_MainThreadHandler.sendMessage(msgDown);
        }
        return bRet;
    }
    private boolean installAPK(String strFilePathNameAPK) {
        boolean bSucc = true;
        Uri uriAPK=null;

        if( android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N ) {  // 7.0以下
            uriAPK = Uri.fromFile(new File(strFilePathNameAPK));
        }else{  // 7.0及以上
            String strAuthority = VPFileProvider.getAuthority("pelbezo.common.VPFileProvider");
            // Without a registered authority no content URI can be made, so the install is
            // abandoned and false is returned.
            if(strAuthority.isEmpty()){
                bSucc = false;
                return bSucc;
            }
            File fileAPK = new File(strFilePathNameAPK);
            Activity context = this.getActivity();
            try {
                uriAPK = VPFileProvider.getUriForFile(context, strAuthority, fileAPK);
            } catch (Exception e) {
                e.printStackTrace();
                bSucc = false;
            }
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the package installer open the content URI, and NEW_TASK starts the
        // installer in its own task.
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.setAction(Intent.ACTION_VIEW);

        installIntent.setDataAndType(uriAPK, "application/vnd.android.package-archive");
        try{
            this.getActivity().startActivity(installIntent);
        }catch(ActivityNotFoundException e){
            e.printStackTrace();
            bSucc = false;
        }

        return bSucc;
    }
}

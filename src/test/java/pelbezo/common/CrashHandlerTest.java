package pelbezo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.charset.Charset;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pelbezo.imeeting.MeetingMgr;
import stubs.meeting.UploadFileServer;

/**
 * Job 85: the class's start parameters point the crash upload at the meeting server
 * (ServerIP, port 8086); the classroom menu's "send log" (sendLogMailWithCrashInfo) uploads the log file there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashHandlerTest {
    private UploadFileServer upload;

    @After
    public void stop() {
        CrashHandler.getInstance().dismissCrashHandler();
        if (upload != null) upload.stop();
    }

    /** the class's start parameters (VPWebLoginMgr.joinMeeting) name the meeting server */
    private void joinParams() throws Exception {
        VPLog.reset();   // this test's storage: the log file is opened anew
        upload = UploadFileServer.start(UploadFileServer.PORT);
        Properties p = new Properties();
        p.setProperty("ServerIP", "127.0.0.1");
        p.setProperty("MeetId", "7001");
        p.setProperty("timesId", "1");
        p.setProperty("listenType", "0");
        p.setProperty("userId", "10000");
        p.setProperty("NickName", "张三");
        MeetingMgr.getInstance().setMeetingStartParam(p);   // as VPWebLoginMgr.joinMeeting does
        assertTrue(MeetingMgr.getInstance().loadLoginInfoFromProperties());
        CrashHandler.getInstance().m_strUserID = "stu1";
    }

    private UploadFileServer.Upload awaitUpload() throws Exception {
        for (int i = 0; i < 200 && upload.uploads.isEmpty(); i++) Thread.sleep(100);
        assertEquals(1, upload.uploads.size());
        return upload.uploads.get(0);
    }

    @Test
    public void sendLogUploadsTheLogToTheMeetingServer() throws Exception {
        joinParams();
        VPLog.logI("marker-85 before the upload");

        CrashHandler.getInstance().sendLogMailWithCrashInfo(null);   // menu item 104 of the classroom
        UploadFileServer.Upload u = awaitUpload();
        assertEquals("stu1", u.fields.get("userid"));
        assertEquals("vp.log", u.fileName);
        assertTrue(new String(u.file, Charset.forName("UTF-8")).contains("marker-85 before the upload"));
    }

    /** an uncaught exception (handler installed by every classroom screen) uploads the log with the crash in it */
    @Test
    public void crashUploadsTheLogWithTheStack() throws Exception {
        joinParams();
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());   // as BaseActivity.onCreate
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom-85");
        });
        t.start();
        t.join(20000);
        assertTrue(new String(awaitUpload().file, Charset.forName("UTF-8")).contains("IllegalStateException: boom-85"));
    }
}

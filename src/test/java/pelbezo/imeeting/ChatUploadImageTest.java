/*
 * Runs a student into class 7001 through the class list, with three local pieces: a meeting server
 * whose data-server info points at an UploadFileServer acting as the net disk, the web site, and a
 * raw teacher socket. Once the meeting is logged in and ChatMgr allows pictures, the test plays
 * the camera. doTakePhoto starts an activity for result; the test writes a 40×30 bitmap to the
 * target file and returns RESULT_OK. MainActivity must then open ChatUploadImageActivity.
 * Confirming there must upload the file and send a ChatPDU whose item is marked as an image and
 * names a file stored under chatimg/ on the disk.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.os.Looper;

import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import pelbezo.chat.ChatMgr;
import pelbezo.common.AlbumCom;
import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.weblogin.ClassListActivity;
import stubs.backend.BackendServer;
import stubs.backend.ClassroomWebEndpoints;
import stubs.meeting.MeetingServer;
import stubs.meeting.UploadFileServer;

/** In class, a photo from the camera goes to the class's net disk and to the chat as a picture item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatUploadImageTest {
    private BackendServer web;
    private MeetingServer meeting;
    private UploadFileServer disk;
    /**
     * The teacher's room connection; the chat item the student sends is read from it.
     */
    private Socket teacher;

    @After
    public void stop() throws Exception {
        // Each resource is closed only if it was created, so a failure partway through setup still
        // cleans up.
        if (teacher != null) teacher.close();
        if (meeting != null) meeting.stop();
        if (disk != null) disk.stop();
        if (web != null) web.stop();
    }

    @Test
    public void cameraPhotoIsUploadedAndSentToTheChat() throws Exception {
        // Port 0 lets the system pick a free port; setDataServerInfo then hands the disk's address
        // to the app through the meeting server.
        disk = UploadFileServer.start(0);
        meeting = MeetingServer.start();
        meeting.openRoom(7001);
        meeting.setDataServerInfo(disk.davServerInfo());
        teacher = LiveClassSupport.join(meeting.loginServerList(), 7001, 9001L, "李老师", (short) 4);
        web = BackendServer.start();
        ClassroomWebEndpoints.ClassItem c = new ClassroomWebEndpoints.ClassItem();
        c.meetId = 7001;
        c.subject = "数学第一讲";
        c.serverIP = meeting.loginServerList();
        ClassroomWebEndpoints.site(web).addUser("stu1", "pw1", "张三").classes.add(c);
        LiveClassSupport.siteLogin(web, "stu1", "pw1");
        ClassListActivity list = Robolectric.buildActivity(ClassListActivity.class).setup().get();
        ((ListView) list.findViewById(R.id.meetingListView)).performItemClick(null, 0, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The picture flow starts only once canSendPic is true as well as the meeting login.
        await(() -> MeetingMgr.getInstance().isMeetingLogined() && ChatMgr.getInstance().canSendPic());

        // the chat's camera button (camera allowed): the camera app writes the photo to the given file and returns
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtil.checkCameraPermission();
        assertTrue(AlbumCom.doTakePhoto(ChatMgr.getChatImgDir() + "chattemp.jpg"));
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // No camera runs under Robolectric, so the test writes the photo to the promised file
        // itself before returning the result, as a camera app would.
        VPUtils.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), ChatMgr.getChatImgDir() + "chattemp.jpg");
        // The result carries null data, so the app can only find the photo through the file path
        // it handed to the camera.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatUploadImageActivity.class.getName(), preview.getComponent().getClassName());
        ChatUploadImageActivity up = Robolectric.buildActivity(ChatUploadImageActivity.class, preview).setup().get();
        up.findViewById(R.id.btn_photosure).performClick();
        await(up::isFinishing);   // uploaded, chat item sent

        ChatPDU chat = LiveClassSupport.next(teacher, new ChatPDU());
        ChatInfo item = chat.ChatList.get(0);
        assertEquals("1", item.PropMap.get(ChatPDU.CONIMAGE));
        // The file name is wrapped in one character on each side of m_content; for example, a
        // content of length 12 yields the 10 characters between them.
        String name = item.m_content.substring(1, item.m_content.length() - 1);
        // The upload must sit under chatimg/ on the disk and be non-empty.
        assertTrue(disk.davFiles.containsKey("chatimg/" + name));
        assertTrue(disk.davFiles.get("chatimg/" + name).length > 0);
    }

    /** runs the main looper in 200 ms steps until the condition holds (up to 90 s of real time: the app's threads work meanwhile) */
    private static void await(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 90000;
        // The condition is checked before the first sleep, so an already-true state returns at
        // once; an exception thrown by the condition ends the wait.
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
    }
}

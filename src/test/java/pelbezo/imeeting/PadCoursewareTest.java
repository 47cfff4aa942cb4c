/*
 * Robolectric pad test in which the teacher's screen uploads a camera photo and then a local PDF
 * to a stub WebDAV disk. A socket client, joined as a student, is expected to receive an open
 * request for each file. enterClass sets up the site and meeting stubs, and the disk is announced
 * to the meeting server before the activity joins. After each upload, nextOpen reads the student's
 * socket on its own thread while the main looper runs, and davPath turns the request's URL into
 * the disk's storage key. The shared socket other is closed by the superclass's stop, which JUnit
 * 4 runs after stopDisk.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelbezo.imeeting.LiveClassSupport.await;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.courseware.CoursewareFileUploadThread;
import pelbezo.imeeting.viewcontroller.DocOpenLocalFileActivityHD;
import pelbezo.imeeting.viewcontroller.DocOpenLocalFileController;
import pelbezo.mtmgr.PDU.ServerDocConvertOperatorPDU;
import pelbezo.wcp.WCP;
import stubs.meeting.UploadFileServer;

/** The pad teacher puts a camera photo and a local document on the class's net disk; the class gets each to open. */
@RunWith(RobolectricTestRunner.class)
public class PadCoursewareTest extends PadClassroomSupport {
    /**
     * Null until the test starts it, so stopDisk checks it before stopping.
     */
    private UploadFileServer disk;

    @After
    public void stopDisk() {
        if (disk != null) disk.stop();
    }

    @Test
    public void photoAndLocalDocumentAreUploadedAndOpenedForTheClass() throws Exception {
        Intent join = enterClass(-2);
        disk = UploadFileServer.start(0);
        // Must happen before the activity is built, so the class learns of the disk when it joins;
        // the next await waits for WebDAVServerMgr to see it.
        meeting.setDataServerInfo(disk.davServerInfo());
        MainActivityTeacherHD main = Robolectric.buildActivity(MainActivityTeacherHD.class, join).setup().get();
        await(() -> MeetingMgr.getInstance().isMeetingLogined() && WebDAVServerMgr.getInstance().isServerAvailable());
        other = LiveClassSupport.join(meeting.loginServerList(), 7001, 8001L, "王同学", (short) 2);
        // Waits until the app's user list holds the student, so the open requests have a
        // recipient.
        await(() -> UserMgr.getInstance().getUserIDByWebUserID(8001L) != 0);
        // Granted on the shadow application before checkCameraPermission runs, so the camera item
        // does not stop at a permission prompt.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionUtil.checkCameraPermission();

        // (a) the camera item of the courseware menu; the camera app writes the photo and returns
        main.findViewById(R.id.topbar_camera_album_btn).performClick();
        main.findViewById(R.id.topmenu_text_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // Written to the upload path before the result arrives, as a camera app would have done,
        // with no data intent passed back.
        VPUtils.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), CoursewareFileUploadThread.getCourseWareUploadLocalPath());
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent preview = shadowOf(main).getNextStartedActivity();
        // AlbumType 1 is the value the preview receives for a camera photo.
        assertEquals(1, preview.getIntExtra("AlbumType", -1));
        CoursewareUploadImageActivity up = Robolectric.buildActivity(CoursewareUploadImageActivity.class, preview).setup().get();
        up.findViewById(R.id.btn_photosure).performClick();
        // await runs the main looper in steps while the upload works on other threads.
        await(up::isFinishing);
        String[] photo = nextOpen();
        assertTrue(photo[1].startsWith("图片"));
        // The photo's URL maps to a stored, non-empty file on the disk.
        assertTrue(disk.davFiles.get(davPath(photo[0])).length > 0);

        // (b) the local-document item: the picker lists the storage root; picking a file uploads it
        File pdf = new File(Environment.getExternalStorageDirectory(), "古诗练习.pdf");   // a name that is not ASCII
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // Writes exactly 8 bytes, which the final assertion checks as the uploaded length.
            out.write("%PDF-1.4".getBytes("UTF-8"));
        }
        main.findViewById(R.id.topbar_open_doc_btn).performClick();
        main.findViewById(R.id.topmenu_localdoc_layout).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        DocOpenLocalFileActivityHD picker = Robolectric.buildActivity(DocOpenLocalFileActivityHD.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.doclocalfile_list);
        // Scans adapter rows until the file name matches; if the file is not listed, getItem
        // eventually runs past the end and throws.
        int row = 0;
        while (!((DocOpenLocalFileController.FileItem) list.getAdapter().getItem(row)).getFileName().equals("古诗练习.pdf")) row++;
        list.performItemClick(null, row, row);
        assertTrue(picker.isFinishing());
        String[] doc = nextOpen();
        assertEquals("古诗练习.pdf", doc[1]);
        // The request URL carries the name in encoded form, while the disk's map is keyed by the
        // plain name, as the next assertion shows.
        assertEquals("DocConvert/%E5%8F%A4%E8%AF%97%E7%BB%83%E4%B9%A0.pdf", davPath(doc[0]));
        assertEquals(8, disk.davFiles.get("DocConvert/古诗练习.pdf").length);
    }

    /** the next open (convert) request the student gets: the document's URL and name (read while the main looper runs) */
    private String[] nextOpen() throws Exception {
        // readOpen blocks on the socket, so it runs on its own thread while await drives the main
        // looper and lets the app send; get rethrows any failure wrapped in an ExecutionException.
        FutureTask<String[]> read = new FutureTask<>(this::readOpen);
        new Thread(read).start();
        await(read::isDone);
        return read.get();
    }

    private String[] readOpen() throws Exception {
        ServerDocConvertOperatorPDU req = new ServerDocConvertOperatorPDU();
        DataInputStream in = new DataInputStream(other.getInputStream());
        ByteBuffer bb;
        do bb = ByteBuffer.wrap(WCP.readMessage(in)).order(ByteOrder.LITTLE_ENDIAN);
        while (bb.getShort() != req.m_Cmd);
        assertEquals(ServerDocConvertOperatorPDU.SERVERDOC_CONVERT_OPERATOR_TYPE_OPEN, bb.getShort());
        bb.position(bb.position() + 16);   // user id, web id, length
        req.ReadString(bb);   // nick
        String url = req.ReadString(bb);
        req.ReadString(bb);   // DB id
        req.ReadString(bb);   // GUID
        // The strings are read in the order nick, URL, DB id, GUID, name; only the URL and the
        // name are returned.
        return new String[] { url, req.ReadString(bb) };
    }

    private String davPath(String url) {
        // The second '|' field of the disk's info is taken as the base URL, and the request URL
        // must begin with it before the prefix is stripped.
        String base = disk.davServerInfo().split("\\|")[1];
        assertTrue(url.startsWith(base));
        return url.substring(base.length());
    }
}

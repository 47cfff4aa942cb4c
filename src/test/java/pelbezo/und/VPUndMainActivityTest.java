/*
 * Drives the UND reader from a course page of the phone app. openInReader stores generated UND
 * bytes as a course file on the test backend, signs the logged-in user up for its course, opens
 * the course page and calls startPelbezo through the page's JavaScript bridge. It then follows the
 * started intent through LoginActivity and builds VPUndMainActivity from the intent that
 * LoginActivity starts. One test expects the three-page document to show its page count; the other
 * cuts the file to its header and expects the format error text.
 */
package pelbezo.und;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.landing.base.BaseTestSupport;
import net.quatenex.netstudy.landing.base.generalWeb.BaseWebAppInterface;
import net.quatenex.netstudy.landing.base.generalWeb.GeneralWebViewActivity;
import net.quatenex.netstudy.landing.base.utils.nav.RoutePageUtil;
import net.quatenex.netstudy.landing.base.wxb.PelbezoConstant;
import net.quatenex.netstudy.landing.phone.PhoneTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pelbezo.docview.RemoteDocument;
import pelbezo.docview.WPageObj;
import pelbezo.imeeting.R;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.weblogin.LoginActivity;
import stubs.backend.BackendServer;
import stubs.backend.CourseEndpoints;
import stubs.backend.State;

/**
 * A page of the phone app opens an UND course file; the backend's answer starts the classroom's reader
 * (category PELBEZO.UND), which downloads the file and lists its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class VPUndMainActivityTest {

    /** an UND file: flag, version, mobile attribute, then [int size][class ID + document] */
    private static byte[] undFile() throws Exception {
        // Three empty pages, so the reader's total page count can be checked for "3".
        RemoteDocument doc = new RemoteDocument();
        doc.m_bWhiteBoard = 1;
        doc.m_strFileName = "讲义";
        for (int i = 0; i < 3; i++) doc.initialOnePage(new WPageObj());
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        VPByteStreamImpl b = new VPByteStreamImpl(blob);
        // The blob is the class name followed by the document's encoding; its length is written as
        // an int just before it.
        b.writeVPString("CWhiteBoardDocument");
        doc.encode(b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        VPByteStreamImpl s = new VPByteStreamImpl(out);
        // Three header ints take 12 bytes, which is where the error test cuts the file.
        s.writeInt(VPUndDataMgr.VP_UND_FLAG);
        s.writeInt(VPUndDataMgr.VP_UND_VERID);
        s.writeInt(VPUndDataMgr.VP_UND_ATTRIB_MOBILE);
        s.writeInt(blob.size());
        s.write(blob.toByteArray());
        return out.toByteArray();
    }

    /**
     * Each of up to 100 rounds sleeps 50 ms of real time and idles the main looper 200 ms of
     * simulated time; a result counts when it is non-null and not Boolean.FALSE, so both boolean
     * checks and lookups work, and after about 5 s the wait fails.
     */
    private static <T> T await(Callable<T> cond) throws Exception {
        for (int i = 0; i < 100; i++) {
            T v = cond.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void pageOpensUndCourseFileInTheReader() throws Exception {
        Map<String, Object> f = new HashMap<String, Object>();
        final VPUndMainActivity a = openInReader(undFile(), f);
        final TextView total = (TextView) a.findViewById(R.id.totalpagenum);
        // Waits until the total page text contains "3", then checks that the data manager's file
        // path equals the course file's "filePath".
        await(() -> total.getText().toString().contains("3"));
        assertEquals(f.get("filePath"), VPUndDataMgr.getInstance().m_strUndFilePath);
    }

    @Test
    public void undFileWithoutADocumentShowsTheFormatError() throws Exception {
        // the header alone: flag, version and mobile attribute, no object
        final VPUndMainActivity a = openInReader(Arrays.copyOf(undFile(), 12), new HashMap<String, Object>());
        // Cutting at 12 keeps exactly the header ints, so neither the size field nor the document
        // follows.
        final TextView error = (TextView) a.findViewById(R.id.und_error_text);
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(VPUndDataMgr.getInstance().getUndErrorText(VPUndDataMgr.UND_ERR_FILE_FORMAT), error.getText().toString());
    }

    /** a page of the phone app opens the course file (its bytes und) in the reader; fileOut gets the course file's record */
    private static VPUndMainActivity openInReader(byte[] und, Map<String, Object> fileOut) throws Exception {
        BackendServer s = PhoneTestSupport.backend();
        State.User u = PhoneTestSupport.login(s);
        @SuppressWarnings("unchecked")
        Map<String, Object> f = ((List<Map<String, Object>>) s.state.data.get(CourseEndpoints.FILES)).get(0);
        CourseEndpoints.signUp(u, (Integer) f.get("courseId"), null);
        f.put("fileExt", "und");
        f.put("bytes", und);   // this course file is an UND document
        // navPage starts the course detail page; nextStarted hands back that intent for
        // GeneralWebViewActivity.
        RoutePageUtil.navPage(BaseTestSupport.host(), null, "/app/course/detail/courseDetail?courseId=" + f.get("courseId"), null);
        GeneralWebViewActivity page = Robolectric.buildActivity(GeneralWebViewActivity.class, PhoneTestSupport.nextStarted()).setup().get();
        // Waits until the page's WebView has the "ldkt_message" interface registered, which is the
        // bridge the page calls.
        BaseWebAppInterface bridge = (BaseWebAppInterface) PhoneTestSupport.await(
                () -> shadowOf(BaseTestSupport.webView(page)).getJavascriptInterface("ldkt_message"));

        // the page's call: PelbezoUndHandler asks the backend (C23), the answer starts the reader's category
        bridge.startPelbezo(new JSONObject().put("operateJson", new JSONObject().put("operate", "und").put("fileId", f.get("id"))
                .put("type", "und")).put("paramJson", new JSONObject()).toString(), "onPelbezo");
        // The call passes the file's ID with operate and type "und" and the callback name
        // "onPelbezo"; the intent it starts must carry the UND category and is given to
        // LoginActivity, which must start VPUndMainActivity.
        Intent in = PhoneTestSupport.await(() -> shadowOf(page).getNextStartedActivity());
        assertTrue(in.hasCategory(PelbezoConstant.PELBEZO_CATEGORY_UND));
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        Intent next = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(VPUndMainActivity.class.getName(), next.getComponent().getClassName());

        // The course file's record is copied out only after every step before it has passed.
        fileOut.putAll(f);
        return Robolectric.buildActivity(VPUndMainActivity.class, next).setup().get();
    }
}

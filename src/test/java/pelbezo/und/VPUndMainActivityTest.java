package pelbezo.und;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.landing.base.wxb.PelbezoConstant;
import net.quatenex.netstudy.landing.base.wxb.runner.PelbezoPluginRunner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelbezo.common.KeyGen;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.WPageObj;
import pelbezo.imeeting.R;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.weblogin.LoginActivity;
import stubs.backend.BackendServer;
import stubs.backend.ReplayEndpoints;

/** Job 70: the host opens an UND document (category PELBEZO.UND); the reader downloads and lists its pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VPUndMainActivityTest {
    private BackendServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** an UND file: flag, version, mobile attribute, then [int size][class ID + document] */
    private static byte[] undFile() throws Exception {
        RemoteDocument doc = new RemoteDocument();
        doc.m_bWhiteBoard = 1;
        doc.m_strFileName = "讲义";
        for (int i = 0; i < 3; i++) doc.initialOnePage(new WPageObj());
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        VPByteStreamImpl b = new VPByteStreamImpl(blob);
        b.writeVPString("CWhiteBoardDocument");
        doc.encode(b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        VPByteStreamImpl s = new VPByteStreamImpl(out);
        s.writeInt(VPUndDataMgr.VP_UND_FLAG);
        s.writeInt(VPUndDataMgr.VP_UND_VERID);
        s.writeInt(VPUndDataMgr.VP_UND_ATTRIB_MOBILE);
        s.writeInt(blob.size());
        s.write(blob.toByteArray());
        return out.toByteArray();
    }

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
    public void hostOpensUndDocument() throws Exception {
        server = BackendServer.start();
        String url = ReplayEndpoints.putRecording(server, "notes.und", undFile());
        JSONObject param = new JSONObject().put("Pelbezo.Und.URLForUnd", new KeyGen("PELBEZO").encodeStr(url));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PelbezoPluginRunner().start(host, new JSONObject().put("operateJson", new JSONObject()).put("paramJson", param),
                PelbezoConstant.PELBEZO_CATEGORY_UND, (status, msg) -> { });
        Intent in = shadowOf(host).getNextStartedActivity();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        Intent next = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(VPUndMainActivity.class.getName(), next.getComponent().getClassName());

        final VPUndMainActivity a = Robolectric.buildActivity(VPUndMainActivity.class, next).setup().get();
        final TextView total = (TextView) a.findViewById(R.id.totalpagenum);
        await(() -> total.getText().toString().contains("3"));
        assertEquals(url, VPUndDataMgr.getInstance().m_strUndFilePath);
    }
}

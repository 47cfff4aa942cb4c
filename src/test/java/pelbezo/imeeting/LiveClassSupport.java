package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;
import pelbezo.exam.COneQuestion;
import pelbezo.exam.CTestObj;
import pelbezo.mtmgr.BULKCONTROLDATA;
import pelbezo.mtmgr.PDU.AskQuestionInfo;
import pelbezo.mtmgr.PDU.AskQuestionPDU;
import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.ClassTestNotifyTestResultPDU;
import pelbezo.mtmgr.PDU.ClassTestSubmitTestScorePDU;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;
import pelbezo.mtmgr.PDU.ServerNotifyPDU;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.wcp.WCP;
import pelbezo.weblogin.VPWebLoginMgr;
import stubs.backend.BackendServer;

/** A classroom test's other clients (plain sockets speaking the PDUs) and the site login of the app. */
public final class LiveClassSupport {
    private LiveClassSupport() {
    }

    /** logs userName in at the class site through VPWebLoginMgr (no screen attached) and waits for its class list */
    static VPWebLoginMgr siteLogin(BackendServer web, String userName, String password) throws Exception {
        final VPWebLoginMgr m = VPWebLoginMgr.getInstance();
        m.setUIThread();
        m.setReceiver((pelbezo.common.BaseActivity) null);
        m.setLoginParam(web.baseUrl().substring("http://".length()), userName, password, "Plain", "", "", "");
        m.resetRequest();
        m.cleanINIFileInfos();
        m.startLogin();
        await(() -> !m.getUserInfoStr().isEmpty());
        return m;
    }

    /** a client's command connection with its JoinMeetingPDU */
    static Socket join(String server, int meetingID, long webUserID, String nick, short role) throws Exception {
        Socket c = new Socket("127.0.0.1", Integer.parseInt(server.substring(server.indexOf(':') + 1)));
        c.setSoTimeout(20000);
        c.getOutputStream().write('1');
        JoinMeetingPDU pdu = new JoinMeetingPDU();
        pdu.dwMeetingID = meetingID;
        pdu.ullWebUserID = webUserID;
        pdu.szNickName = nick;
        pdu.wUserRole = role;
        send(c, pdu);
        return c;
    }

    static void send(Socket c, IPDU pdu) throws Exception {
        ByteBuffer bb = ByteBuffer.allocate(2000).order(ByteOrder.LITTLE_ENDIAN);
        pdu.encode(bb);
        WCP.writeMessage(c.getOutputStream(), bb.array(), 0, bb.position());
    }

    /** the next message with the PDU's command code, decoded into pdu */
    static <T extends IPDU> T next(Socket c, T pdu) throws Exception {
        DataInputStream in = new DataInputStream(c.getInputStream());
        while (true) {
            ByteBuffer bb = ByteBuffer.wrap(WCP.readMessage(in)).order(ByteOrder.LITTLE_ENDIAN);
            if (bb.getShort(0) == pdu.m_Cmd && pdu.decode(bb)) return pdu;
        }
    }

    /** the next SelectAttendeePDU of the type */
    static SelectAttendeePDU nextSelectAttendee(Socket c, byte type) throws Exception {
        DataInputStream in = new DataInputStream(c.getInputStream());
        while (true) {
            ByteBuffer bb = ByteBuffer.wrap(WCP.readMessage(in)).order(ByteOrder.LITTLE_ENDIAN);
            SelectAttendeePDU p = new SelectAttendeePDU();
            if (bb.getShort(0) == p.m_Cmd) {
                p.decode(bb);
                if (p.m_bType == type) return p;
            }
        }
    }

    /** bulk data from a client in one piece, as Room.sendBulkData frames it */
    static boolean sendBulk(Socket c, int fromID, int channel, byte[] data) {
        BULKCONTROLDATA head = new BULKCONTROLDATA();
        head.dwChannelID = channel;
        head.dwTotalBytes = data.length;
        ByteBuffer bb = ByteBuffer.allocate(6 + BULKCONTROLDATA.SIZE + data.length).order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(CMD_PDU_Value.CMD_SendBulkData).putInt(fromID).put(head.encode()).put(data);
        try {
            WCP.writeMessage(c.getOutputStream(), bb.array(), 0, bb.position());
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** the user ID the class gives a client, once it has joined */
    static int userID(long webUserID) throws Exception {
        return await(() -> {
            int id = UserMgr.getInstance().getUserIDByWebUserID(webUserID);
            return id != 0 ? id : null;
        });
    }

    /** the client's net objects, published as its bulk data */
    static NetObjClientImpl netObjs(Socket c, int userID, long webUserID) {
        NetObjClientImpl objs = new NetObjClientImpl();
        objs.m_nUserID = userID;
        objs.m_nWebUserID = webUserID;
        objs.setSendData((data, channel) -> sendBulk(c, userID, channel, data));
        return objs;
    }

    /**
     * The client publishes a converted document with page images: the screen's document view shows it beside the right column,
     * and a frame of the screen paints its page into imageView_content.
     */
    static <A extends Activity & IMainActivity> void docPainted(A main, Socket c, long webUserID, String name) throws Exception {
        docWithPageImages(main, c, userID(webUserID), webUserID, name);
        VPDocView view = main.getDocViewController().getDocView();
        assertEquals(name, await(() -> view.getCurDoc()).getDocumentName());
        shadowOf(Looper.getMainLooper()).idle();   // the layout pass
        assertTrue(main.findViewById(R.id.left_view).getWidth() > 0);
        assertTrue(main.findViewById(R.id.module_docview_box).getWidth() > 0 && view.getWidth() > 0);
        View screen = main.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(((ImageView) view.findViewById(R.id.imageView_content)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * The client announces an HTTP server of the test's as the class's cloud document store (ServerNotifyPDU type 16, "cdu",
     * as the meeting server announces it; it answers every page image with a small JPEG, once the document is on the screen) and
     * publishes a converted two-page document: the screen fetches the page images one after the other, the page shown first.
     */
    static void docWithPageImages(IMainActivity main, Socket c, int userID, long webUserID, String name) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        CountDownLatch shown = new CountDownLatch(1);
        HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store.createContext("/", x -> {
            try {
                shown.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            x.sendResponseHeaders(200, jpeg.size());
            x.getResponseBody().write(jpeg.toByteArray());
            x.close();
        });
        store.start();
        ServerNotifyPDU notice = new ServerNotifyPDU();
        ByteBuffer bb = ByteBuffer.allocate(200);
        notice.BaseEncode(bb);
        bb.putShort((short) ServerNotifyPDU.NOTIFY_TYPE_MEETCLOUDDOC).put((byte) 1);
        notice.WriteString(bb, ServerNotifyPDU.CLOUDDOC_INFO_DOWNLOADURL);
        notice.WriteString(bb, "http://127.0.0.1:" + store.getAddress().getPort() + "/doc");
        WCP.writeMessage(c.getOutputStream(), bb.array(), 0, bb.position());
        await(() -> !MeetingMgr.getInstance().m_strCloudDocDownloadURL.isEmpty());

        RemoteDocument doc = new RemoteDocument();
        doc.m_strFileName = name;
        for (int i = 0; i < 2; i++) {
            WPageObj page = new WPageObj();
            page.wBackImg.m_wgFileID.fromStr(UUID.randomUUID().toString());
            doc.initialOnePage(page);
        }
        netObjs(c, userID, webUserID).sendNetObj(doc);
        VPDocView view = main.getDocViewController().getDocView();
        await(() -> view.getCurDoc() != null && view.getCurDoc().getNetClassID().equals(doc.getNetClassID()));
        shown.countDown();
        NetObjClientImpl objs = NetObjClientImpl.getInstance();
        await(() -> objs.isBKImgInDisk(doc.getPage(1).wBackImg.m_wgFileID.toString())
                && objs.isBKImgInDisk(doc.getPage(2).wBackImg.m_wgFileID.toString()));
    }

    /**
     * The class test: the teacher's client publishes it open (its net object, class ID CCTestObj: one single choice,
     * A-D, 10 points, answer A); the student taps A and 提交 and its score reaches the teacher, whose client sends the
     * rank (first of two); the student taps the rank tab, then the answer tab, and reads score and rank in the head.
     */
    static void takeClassTest(Activity main, Socket teacher, int teacherID, long teacherWebID) throws Exception {
        CTestObj test = new CTestObj() {
            @Override
            public String getNetClassName() {
                return "CCTestObj";
            }
        };
        COneQuestion q = new COneQuestion();
        q.questionId = 1;
        q.questionType = 1;
        q.bAsnwerNum = 4;
        q.dwStdAsnwer = 1;
        q.bTestMark = 10;
        test.m_Question.m_ItemList.add(q);
        test.m_Question.m_dwStartTime = (int) (System.currentTimeMillis() / 1000);
        test.onCallProcedure(new VPByteStreamImpl(new byte[] { 1, 1 }));   // status 1: open
        netObjs(teacher, teacherID, teacherWebID).sendNetObj(test);

        View list = await(() -> main.findViewById(R.id.test_during_listview));
        View a = await(() -> find(list, v -> v instanceof TextView && v.isShown() && v.isEnabled() && "A".equals(((TextView) v).getText().toString())));
        a.performClick();
        View submit = find(main.getWindow().getDecorView(), v -> v.getId() == R.id.test_submittest && v.isShown());
        View result = main.findViewById(R.id.answer_rank_view);
        await(() -> {
            submit.performClick();   // taken 2 s after the test opened
            return result.isShown();
        });
        assertEquals(10f, next(teacher, new ClassTestSubmitTestScorePDU()).fTestScore, 0f);
        assertEquals("10", text(main, R.id.show_fs).trim());
        assertEquals("总分：10分", text(main, R.id.test_total_score));

        ClassTestNotifyTestResultPDU rank = new ClassTestNotifyTestResultPDU();
        rank.wSameNum = 1;
        rank.wLowNum = 1;
        for (String name : new String[] { "张三", "王同学" }) {
            ClassTestNotifyTestResultPDU.UserInfo u = new ClassTestNotifyTestResultPDU.UserInfo();
            u.strNickName = name;
            u.fScore = name.length() * 3;
            rank.UserInfo_Vector.add(u);
        }
        send(teacher, rank);
        View decor = main.getWindow().getDecorView();
        for (int tab : new int[] { R.id.btn_rank_view_btn, R.id.btn_answer_view_btn }) {
            await(() -> find(decor, v -> v.getId() == tab && v.isShown())).performClick();
            await(() -> main.findViewById(tab == R.id.btn_rank_view_btn ? R.id.rankframelayout : R.id.detailframelayout).isShown());
            if (tab == R.id.btn_rank_view_btn) {
                View place = await(() -> find(decor, v -> v.getId() == R.id.stuRanktext1 && v.isShown() && "1".equals(((TextView) v).getText().toString())));
                assertEquals("名，击败了100%的学生", ((TextView) ((View) place.getParent()).findViewById(R.id.stuRanktext2)).getText().toString());
            }
        }
    }

    /** A question the client asks (submit, type 1), then marks as being answered by voice (state type 10, state 1); its number. */
    static int questionBeingAnswered(Socket c, String content) throws Exception {
        AskQuestionPDU ask = new AskQuestionPDU();
        ask.m_bType = 1;
        AskQuestionInfo q = new AskQuestionInfo();
        q.m_szNickName = "王同学";
        q.m_content = content;
        ask.m_QuesVec.add(q);
        send(c, ask);
        q.m_dwQuesID = next(c, new AskQuestionPDU()).m_QuesVec.get(0).m_dwQuesID;
        ask.m_bType = 10;
        q.m_bState = 1;
        send(c, ask);
        return q.m_dwQuesID;
    }

    static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** the first view under root (itself included) that matches */
    static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), match);
                if (v != null) return v;
            }
        return null;
    }

    /** runs the main looper (1 s steps) until the condition holds, while the app's threads work */
    public static <T> T await(Callable<T> cond) throws Exception {
        for (int i = 0; i < 100; i++) {
            T v = cond.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        throw new AssertionError("timed out");
    }
}

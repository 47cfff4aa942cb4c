package pelbezo.imeeting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;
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

    /** the next SelectAttendeePDU of the type (its decode answers false, so next can't take it) */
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

/*
 * Builds a WRF recording in memory as a byte array for tests. Each build call uses a fresh
 * instance whose write method appends records, in call order, to the body stream through record.
 * record frames every record as an event byte, an int time, an int content length and the content.
 * The header goes into a new stream last and the body is copied after it, so the header still
 * comes first in the result. The document doc is shared by the record bodies and by penCall, which
 * captures the bytes the document sends for a pen mark.
 */
package pelbezo.wrfplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import pelbezo.docview.RemoteDocument;
import pelbezo.docview.WPageObj;
import pelbezo.docview.penobj.LineObject;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;

/**
 * Writes a small WRF recording from the app's own structures: a header (WrfRecordFileHeader), the
 * start-time key/value, a two-page whiteboard (RemoteDocument) made current, a pen
 * mark added through the document's own function call, a section (WrfOneRecordSection), a page
 * turn, key-frame marks every second, a quick test (3 options) started at 4 s, a public chat line at 5 s
 * and the end record.
 */
public final class WrfTestRecording {
    /**
     * Default file time of the first record, in the same units as every time below, which are
     * offsets in milliseconds from it.
     */
    static final long START = 1000;
    /**
     * Written only as the decimal string value of the start-time key.
     */
    static final long GMT_START = 1700000000L;

    /**
     * Shared by the create, view, section and page records and by penCall, so they all name the
     * same document GUID.
     */
    final RemoteDocument doc = new RemoteDocument();
    /**
     * Collects every framed record in the order written; the header is prepended only at the end
     * of write.
     */
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    private long start = START;
    /**
     * Zero or less writes no pause record.
     */
    private int pauseMs = 0;

    /**
     * Uses start 1000 and no pause.
     */
    public static byte[] build(int seconds) throws IOException {
        return new WrfTestRecording().write(seconds);
    }

    /**
     * The same recording with its file times from start on, and a pause (REC_PAUSE_RESUME) of pauseMs
     * from 2048 ms in: the low byte of that begin is 0, which the player's running pause handler reads
     * as a resume, so playback goes on.
     */
    public static byte[] build(int seconds, long start, int pauseMs) throws IOException {
        WrfTestRecording r = new WrfTestRecording();
        r.start = start;
        r.pauseMs = pauseMs;
        return r.write(seconds);
    }

    private byte[] write(int seconds) throws IOException {
        // The 1000L keeps the product in long; for seconds 6 and start 1000, end is 7000.
        long end = start + seconds * 1000L;
        WrfRecordFileHeader h = new WrfRecordFileHeader();
        h.m_uFileTag = 0x46525700;
        h.m_dwSize = WrfRecordFileHeader.getSize();
        h.m_uVersion = WrfRecordFileHeader.WRF_CURRENT_VERSION;
        // One flag for each optional record kind written below: document, chat, section and fast
        // test.
        h.m_RecordAttrib = WrfRecordFileHeader.REC_ATTRIB_DOC | WrfRecordFileHeader.REC_ATTRIB_CHAT
                | WrfRecordFileHeader.REC_ATTRIB_SECTION_INFO | WrfRecordFileHeader.REC_ATTRIB_FAST_TEST;
        h.m_uStartRecordTime = start;
        h.m_uEndRecordTime = end;
        h.m_wWindowCount = 1;

        record(WrfRecordFileHeader.REC_KEYVALUE, start, s -> {
            s.writeVPString(WrfRecordFileHeader.KEY_STARTTIME);
            s.writeVPString(String.valueOf(GMT_START));
        });
        doc.m_bWhiteBoard = 1;
        doc.m_strFileName = "白板1";
        for (int i = 0; i < 2; i++) {
            WPageObj p = new WPageObj();
            p.nPageNo = (short) i;
            doc.initialOnePage(p);
        }
        // Gives the start time its own empty 0xff mark, since the loop's marks begin one second
        // later.
        record(0xff, start, s -> { });
        // The class name string goes first, then the document's own encoding with its two pages.
        record(WrfRecordFileHeader.REC_OBJ_CREATE, start + 10, s -> {
            s.writeVPString("CWhiteBoardDocument");
            doc.encode(s);
        });
        record(WrfRecordFileHeader.REC_SETCURVIEW, start + 20, s -> s.writeVPGuid(doc.getNetClassID()));
        // penCall removes the line again before returning, so doc carries no pen mark afterwards
        // and only the recorded call adds it.
        byte[] addPen = penCall();
        record(WrfRecordFileHeader.REC_OBJ_FUNCCALL, start + 800, s -> s.write(addPen));
        WrfOneRecordSection sec = new WrfOneRecordSection();
        sec.m_strDocGUID = doc.getNetClassID().toString();
        sec.m_strDocName = doc.m_strFileName;
        sec.m_strDesc = "第2页";
        // The section points at page 2, which is also the page whose encoding goes into
        // m_PageObjData.
        sec.m_uPageNo = 2;
        sec.m_dwDocAttribute = WrfRecordFileHeader.DOC_ATTRIB_IS_WHITEBOARD;
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        doc.getPage(2).encode(new VPByteStreamImpl(page));
        sec.m_PageObjData = page.toByteArray();
        // Fields go out in this fixed order; m_strPageGUID is not set here, so its
        // WrfOneRecordSection default is written.
        record(WrfRecordFileHeader.REC_SECTION_INFO, start + 2000, s -> {
            s.writeVPString(sec.m_strDocGUID);
            s.writeVPString(sec.m_strPageGUID);
            s.writeVPString(sec.m_strDocName);
            s.writeVPString(sec.m_strDesc);
            s.writeInt(sec.m_uPageNo);
            s.writeInt(sec.m_dwDocAttribute);
            s.writeInt(sec.m_PageObjData.length);
            s.write(sec.m_PageObjData);
        });
        record(WrfRecordFileHeader.REC_LOCAL_VIEW_PAGE, start + 2000, s -> {
            s.writeVPGuid(doc.getNetClassID());
            s.writeInt(2);
        });
        // Begin and end are int file times. For example, with start 4096 and pauseMs 500 they are
        // 6144 (low byte 0) and 6644.
        if (pauseMs > 0) record(WrfRecordFileHeader.REC_PAUSE_RESUME, start + 2000, s -> {
            s.writeInt((int) (start + 2048));
            s.writeInt((int) (start + 2048 + pauseMs));
        });
        // For seconds 6 and start 1000 this marks 2000 through 6000, five in all; end itself gets
        // only the end record. The test needs seconds above 4 and the chat above 5.
        for (long t = start + 1000; t < end; t += 1000) {
            record(0xff, t, s -> { });
            if (t == start + 4000) record(WrfRecordFileHeader.REC_FASTTEST_INFO, t + 10, s -> {
                s.writeInt(WrfRecordFileHeader.VALUE_REC_FASTTEST_CREATE);
                s.writeVPString("qt1");
                s.writeInt(1);
                s.writeInt(3);
            });
            if (t == start + 5000) record(WrfRecordFileHeader.REC_CHAT, t + 10, s -> {
                s.writeVPString("张老师：");
                s.writeVPString("大家好");
                s.writeByte(ChatPDU.MSG_TYPE_PUBLIC);
                s.writeInt(1);
                s.writeInt(0);
                s.writeVPString("主讲");
            });
        }
        // An empty body closes the recording at end.
        record(WrfRecordFileHeader.REC_FILE_END, end, s -> { });

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        VPByteStream s = new VPByteStreamImpl(out);
        // Eleven ints, with the long times narrowed to int; any field not set above goes out with
        // its WrfRecordFileHeader default.
        for (int v : new int[]{h.m_uFileTag, h.m_dwSize, h.m_uVersion, h.m_RecordAttrib, (int) h.m_uStartRecordTime,
                (int) h.m_uEndRecordTime, h.m_uPrimaryIntervalSec, h.m_uAudioCodec, h.m_uAudioSampleRate,
                h.m_uAudioChannels, h.m_uVideoCodec}) s.writeInt(v);
        for (short v : new short[]{h.m_wWindowCount, h.m_wVideoBitRate, h.m_wVideoWidth, h.m_wVideoHeight}) s.writeShort(v);
        s.writeInt((int) h.m_dwDeletedHeaderTimes);
        s.writeInt((int) h.m_dwDeletedTailTimes);
        // The header is written after the records were collected, yet lands first because the body
        // is copied in only here.
        out.write(body.toByteArray());
        return out.toByteArray();
    }

    /** the document's own function call for a line on page 1, as it would go to the server */
    private byte[] penCall() {
        // Captures every byte the client sends while the hook is in place; the lambda reports each
        // send as done.
        final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        NetObjClientImpl client = NetObjClientImpl.getInstance();
        client.setSendData((data, ch) -> { sent.write(data, 0, data.length); return true; });
        doc.setNetObjClient(client);
        LineObject line = new LineObject();
        line.drawPreobj(10, 10, 0);
        line.drawPreobj(200, 120, 1);
        doc.addPenObj(1, line, true, false);
        // Both hooks are undone before the delete, so the client singleton stops writing into sent
        // and the removal sends nothing.
        doc.setNetObjClient(null);
        client.setSendData(null);
        doc.deletePenObj(1, line.m_PenObjID, false, false);
        byte[] msg = sent.toByteArray();
        // A 40-byte message yields a 29-byte call copied from offset 11; a message under 11 bytes
        // makes the array size negative and throws.
        byte[] call = new byte[msg.length - 11];   // after the 1013 header: id, permanent, user, hop
        System.arraycopy(msg, 11, call, 0, call.length);
        return call;
    }

    /**
     * Lets the record bodies written as lambdas throw IOException, which a plain Consumer could
     * not.
     */
    private interface Body {
        void write(VPByteStream s) throws IOException;
    }

    /**
     * The content is written to its own buffer first so its length is known before the frame
     * header. The event is cast to one byte, so 0xff goes out as the same bits, and the time is
     * narrowed to int.
     */
    private void record(int event, long time, Body b) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        b.write(new VPByteStreamImpl(content));
        VPByteStream s = new VPByteStreamImpl(body);
        s.writeByte((byte) event);
        s.writeInt((int) time);
        s.writeInt(content.size());
        s.write(content.toByteArray());
    }
}

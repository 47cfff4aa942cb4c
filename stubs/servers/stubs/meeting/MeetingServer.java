// Stand-in for the classroom's meeting servers (login server, proxy/room server, net-object and
// background-image server) on loopback. It speaks the PDU protocol over the project's own WCP
// transport (pelbezo.wcp framing: one connection-type byte, then u32-length messages) with the
// project's own PDU classes, and keeps its rooms in memory:
// - login connections ('A'): GetServerInfo (points the client at this server, proxy 1; either PDU version, or only
//   the one setPDUVersion gives, as an older server) and the WebDAV lookup;
// - command connections ('1'): JoinMeeting (dwResult 30 for a meeting that is not open),
//   keepalives, race and random pick, chat (server chat index "cin", to everyone or to the target and the sender), the
//   user list (UserMgr's records: joins, leaves, searches), user status, ask-question list, quick-test answers, roll calls, class statistics, synchronised controls, forward PDUs (0x8501, to
//   their target; to the others for target 0 or, flagged, the sender itself) and bulk data: net objects on channels 1/11 are kept here and served, other
//   channels are relayed; any other PDU is relayed to the other clients of the room;
// - audio ('4') and video ('5') connections: 22-byte keepalives are echoed, media is relayed;
// - HTTP on port 9990 (the port MeetingMgr gives NetObjClientImpl): GET /get_bkimg?file_id=...
// It listens on LOGIN_PORT (7000, where Room connects for a ServerIP that is a host alone), or on a free port whose
// "host:port" tests give as the class's ServerIP (loginServerList()).
package stubs.meeting;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import pelbezo.mtmgr.BULKCONTROLDATA;
import pelbezo.mtmgr.PDU.AskQuestionInfo;
import pelbezo.mtmgr.PDU.AskQuestionPDU;
import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.ControlInfo;
import pelbezo.mtmgr.PDU.FastTestAnswerPDU;
import pelbezo.mtmgr.PDU.FastTestNotifyResult;
import pelbezo.mtmgr.PDU.FastTestUserDistribution;
import pelbezo.mtmgr.PDU.GetWebDAVServerResPDU;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.MeetingControlCommandPDU;
import pelbezo.mtmgr.PDU.MeetingControlInfoPDU;
import pelbezo.mtmgr.PDU.NOTIFYKeepAliveDataPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoEXPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoMassPDU;
import pelbezo.mtmgr.PDU.NotifyNamingInfoPDU;
import pelbezo.mtmgr.PDU.NotifyRequestAllStudentsInfoForClassPDU;
import pelbezo.mtmgr.PDU.NotifyUserStatusInfoPDU;
import pelbezo.mtmgr.PDU.ReplyNamingResPDU;
import pelbezo.mtmgr.PDU.RequestNamingInfoPDU;
import pelbezo.mtmgr.PDU.RequestNamingResPDU;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;
import pelbezo.mtmgr.PDU.UserStatusInfo;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;
import pelbezo.wcp.WCP;

public class MeetingServer
{
	public static final int BKIMG_PORT = 9990;
	/** The login port Room connects to when the class list's ServerIP is a host alone. */
	public static final int LOGIN_PORT = 7000;
	/** JoinMeeting answer for a meeting that is not open here. */
	public static final int RESULT_NO_MEETING = 30;

	private static final int BULK_PIECE = 1448;
	private static final short CMD_USER_JOIN = CMD_PDU_Value.CMD_Notify_UserJoin;
	private static final short CMD_USER_LEAVE = CMD_PDU_Value.CMD_Notify_LeaveMeeting;
	private static final short CMD_USER_PAGE = CMD_PDU_Value.CMD_Notify_UserJoinEX;
	private static final int LOOPBACK = 0x7F000001; // 127.0.0.1, first octet in the high byte

	private final ServerSocket m_Listener;
	private HttpServer m_Http;
	private final Map<Integer, MeetingRoom> m_Rooms = new ConcurrentHashMap<Integer, MeetingRoom>();
	private final Map<Long, Integer> m_UserIDs = new HashMap<Long, Integer>(); // web user ID -> user ID
	private final Map<String, byte[]> m_BKImages = new ConcurrentHashMap<String, byte[]>();
	private final List<Conn> m_Conns = new CopyOnWriteArrayList<Conn>();
	private volatile String m_DataServerInfo = "";
	private volatile int m_PDUVersion = 0; // 0: either PDU version
	private volatile boolean m_bStopped = false;
	private int m_NextUserID = 1000;
	private final long m_StartTime = System.currentTimeMillis() / 1000;

	private MeetingServer(int port) throws IOException
	{
		m_Listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** On a free port (the class list then gives loginServerList(), "host:port"). */
	public static MeetingServer start() throws IOException
	{
		return start(0);
	}

	/** On the port given; LOGIN_PORT is where a class list's host alone leads. */
	public static MeetingServer start(int port) throws IOException
	{
		final MeetingServer server = new MeetingServer(port);
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				server.acceptLoop();
			}
		}, "MeetingServer");
		t.setDaemon(true);
		t.start();
		server.startHttp();
		return server;
	}

	/** The login server list to give the classroom ("host:port"). */
	public String loginServerList()
	{
		return "127.0.0.1:" + m_Listener.getLocalPort();
	}

	public void openRoom(int meetingID)
	{
		if (!m_Rooms.containsKey(meetingID))
			m_Rooms.put(meetingID, new MeetingRoom());
	}

	/** Background image (document page) served on the HTTP port. */
	public void putBackgroundImage(String fileID, byte[] data)
	{
		m_BKImages.put(fileID, data);
	}

	/** Speaks only this PDU version (IPDU.SERVER_VERSION2: an older server, whose classes call the roll the old way). */
	public void setPDUVersion(int version)
	{
		m_PDUVersion = version;
	}

	/** The answer of the WebDAV lookup. */
	public void setDataServerInfo(String info)
	{
		m_DataServerInfo = info;
	}

	/** Closes the command connection of a user, as a failing server would. */
	public void dropCommandConnection(int userID)
	{
		for (Conn c : m_Conns)
			if (c.type == '1' && c.userID == userID)
				c.close();
	}

	public void stop()
	{
		m_bStopped = true;
		try
		{
			m_Listener.close();
		}
		catch (IOException e)
		{
			// closing anyway
		}
		for (Conn c : m_Conns)
			c.close();
		if (m_Http != null)
			m_Http.stop(0);
	}

	private void startHttp()
	{
		try
		{
			m_Http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), BKIMG_PORT), 0);
		}
		catch (IOException e)
		{
			System.out.println("MeetingServer: port " + BKIMG_PORT + " busy, no background images: " + e);
			return;
		}
		m_Http.createContext("/get_bkimg", exchange ->
		{
			String query = exchange.getRequestURI().getRawQuery();
			String fileID = null;
			for (String kv : query == null ? new String[0] : query.split("&"))
				if (kv.startsWith("file_id="))
					fileID = kv.substring(8);
			byte[] data = fileID == null ? null : m_BKImages.get(fileID);
			if (data == null)
			{
				exchange.sendResponseHeaders(404, -1);
			}
			else
			{
				exchange.sendResponseHeaders(200, data.length);
				exchange.getResponseBody().write(data);
			}
			exchange.close();
		});
		m_Http.start();
	}

	private void acceptLoop()
	{
		while (!m_bStopped)
		{
			final Socket s;
			try
			{
				s = m_Listener.accept();
			}
			catch (IOException e)
			{
				return;
			}
			Thread t = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					serve(s);
				}
			}, "MeetingServerConn");
			t.setDaemon(true);
			t.start();
		}
	}

	private void serve(Socket s)
	{
		Conn c = null;
		try
		{
			s.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(s.getInputStream());
			int type = in.read();
			if (type < 0)
				return;
			c = new Conn(s, type);
			m_Conns.add(c);
			byte[] msg;
			while ((msg = WCP.readMessage(in)) != null)
				onMessage(c, ByteBuffer.wrap(msg).order(ByteOrder.LITTLE_ENDIAN));
		}
		catch (IOException | RuntimeException e)
		{
			if (!m_bStopped && !(e instanceof IOException))
				e.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
				m_Conns.remove(c);
				if (c.room != null && c.room.members.remove(c))
				{
					ByteBuffer out = newBuffer();
					out.putShort(CMD_USER_LEAVE).putInt(c.userID);
					out.flip();
					c.room.toAll(null, bytes(out));
				}
			}
		}
	}

	private void onMessage(Conn c, ByteBuffer bb)
	{
		switch (c.type)
		{
			case 'A':
				onLoginMessage(c, bb);
				break;
			case '1':
				onCommandMessage(c, bb);
				break;
			case '4':
			case '5':
				onMediaMessage(c, bb);
				break;
			default:
				break;
		}
	}

	// ---- login server

	private void onLoginMessage(Conn c, ByteBuffer bb)
	{
		short cmd = bb.getShort(0);
		if (cmd == CMD_PDU_Value.CMD_GETSERVERINFOEX2_PDU)
		{
			bb.position(2);
			int version = bb.getInt();
			int n = bb.get() & 0xFF;
			bb.position(bb.position() + 4 * n);
			bb.getInt(); // meeting ID
			readString(bb);
			long webUserID = bb.getLong();
			int userID = bb.getInt();
			ByteBuffer out = newBuffer();
			out.putShort(CMD_PDU_Value.CMD_GETSERVERINFORESEX_PDU);
			if (version != IPDU.SERVER_VERSION && version != IPDU.SERVER_VERSION2 || m_PDUVersion != 0 && version != m_PDUVersion)
			{
				out.putShort((short) 1);
				out.putInt(m_PDUVersion != 0 ? m_PDUVersion : IPDU.SERVER_VERSION);
			}
			else
			{
				out.putShort((short) 0);
				out.putInt(LOOPBACK);
				short port = (short) m_Listener.getLocalPort();
				out.putShort(port).putShort(port).putShort(port);
				out.putInt(1); // proxy ID
				out.putInt(userID != 0 ? userID : userIDOf(webUserID));
				out.put((byte) 0); // providers
				writeString(out, "");
				writeString(out, m_DataServerInfo); // the net disk (WebDAV), as the lookup answers
				out.put((byte) 0); // info map
			}
			out.flip();
			c.send(out);
		}
		else if (cmd == CMD_PDU_Value.CMD_GETWEBDAVSERVER_PDU)
		{
			GetWebDAVServerResPDU res = new GetWebDAVServerResPDU();
			res.strDataSvrInfo = m_DataServerInfo;
			c.send(res);
		}
	}

	private synchronized int userIDOf(long webUserID)
	{
		Integer id = m_UserIDs.get(webUserID);
		if (id == null)
		{
			id = ++m_NextUserID;
			m_UserIDs.put(webUserID, id);
		}
		return id;
	}

	// ---- room server

	private void onCommandMessage(Conn c, ByteBuffer bb)
	{
		short cmd = bb.getShort(0);
		if (cmd == CMD_PDU_Value.CMD_JoinMeeting)
		{
			onJoin(c, bb);
			return;
		}
		MeetingRoom room = c.room;
		if (room == null)
			return;
		synchronized (room)
		{
			switch (cmd)
			{
				case CMD_PDU_Value.CMD_KeepAliveData:
					NOTIFYKeepAliveDataPDU ka = new NOTIFYKeepAliveDataPDU();
					ka.dwUserID = c.userID;
					c.send(ka);
					break;
				case CMD_PDU_Value.CMD_Chat_New:
					onChat(c, bb);
					break;
				case CMD_PDU_Value.CMD_ForwardMessage:
					onForward(c, bb);
					break;
				case CMD_PDU_Value.CMD_SendBulkData:
					onBulkData(c, bb);
					break;
				case CMD_PDU_Value.CMD_Notify_UserStatusInfo:
					NotifyUserStatusInfoPDU st = new NotifyUserStatusInfoPDU();
					st.decode(bb);
					room.setStatus(st.UserStatusInfoData.TargetUserID, st.UserStatusInfoData.UserStatus, st.UserStatusInfoData.UserStatusMask);
					room.toAll(null, bb.array());
					break;
				case CMD_PDU_Value.CMD_Notify_UserStatusInfoMass:
					NotifyUserStatusInfoMassPDU mass = new NotifyUserStatusInfoMassPDU();
					mass.decode(bb);
					for (Integer id : mass.UserIDVector)
						room.setStatus(id, mass.UserStatus, mass.UserStatusMask);
					room.toAll(null, bb.array());
					break;
				case CMD_PDU_Value.CMD_SearchUser:
					onSearchUser(c, bb);
					break;
				case CMD_PDU_Value.CMD_ASK_QUESTION:
					onAskQuestion(c, bb);
					break;
				case CMD_PDU_Value.CMD_FASTTEST_CREATE_CLOSE:
					room.fastTestAnswers.clear();
					room.toAll(null, bytes(bb));
					break;
				case CMD_PDU_Value.CMD_FASTTEST_ANSWER:
					onFastTestAnswer(c, bb);
					break;
				case CMD_PDU_Value.CMD_Notify_SyncObjectByCMD:
					onSyncObject(c, bb);
					break;
				case CMD_PDU_Value.CMD_RequestNaming:
				case CMD_PDU_Value.CMD_ReplyNaming:
				case CMD_PDU_Value.CMD_RequestEndNaming:
				case CMD_PDU_Value.CMD_REQUEST_NAMINGINFO:
					onRollCall(c, cmd, bb);
					break;
				case CMD_PDU_Value.CMD_SELECT_ATTENDEE_PDU:
					onSelectAttendee(c, bb);
					break;
				case CMD_PDU_Value.CMD_RequestAllStudentsInfoForClass:
					onStudentsInfo(c);
					break;
				case CMD_PDU_Value.CMD_Notify_SyncControlByCMD:
					MeetingControlCommandPDU ev = new MeetingControlCommandPDU();
					ev.decode(bb);
					Conn to = room.member(ev.dwToUserID);
					if (to != null)
						to.send(bb.array());
					else
						room.toAll(c, bb.array());
					break;
				default:
					room.toAll(c, bytes(bb));
					break;
			}
		}
	}

	private void onJoin(Conn c, ByteBuffer bb)
	{
		bb.position(2);
		bb.getInt(); // version
		int meetingID = bb.getInt();
		int userID = bb.getInt();
		String nick = readString(bb);
		bb.getInt(); // proxy
		long webUserID = bb.getLong();
		bb.getInt(); // company
		short role = bb.getShort();
		MeetingRoom room = m_Rooms.get(meetingID);
		if (userID == 0)
			userID = userIDOf(webUserID);
		ByteBuffer out = newBuffer();
		out.putShort(CMD_PDU_Value.CMD_Notify_JoinMeeting);
		out.putInt(room == null ? RESULT_NO_MEETING : 0);
		out.putInt(userID);
		out.putInt(meetingID);
		out.putInt(LOOPBACK);
		out.put((byte) 0); // meeting mode: normal
		out.putInt((int) (System.currentTimeMillis() / 1000));
		out.putShort(role);
		out.putInt(0); // next option
		out.putLong(m_StartTime);
		out.put((byte) 1);
		out.put((byte) 4); // room date version
		writeString(out, "20220113");
		out.flip();
		c.send(out);
		if (room == null)
			return;
		synchronized (room)
		{
			Conn old = room.member(userID);
			if (old != null)
				room.members.remove(old);
			c.userID = userID;
			c.webUserID = webUserID;
			c.nick = nick;
			c.role = role;
			c.room = room;
			for (Conn m : room.members)
				c.send(userRecord(CMD_USER_JOIN, m));
			room.members.add(c);
			room.toAll(null, userRecord(CMD_USER_JOIN, c)); // the joiner too: its own record
			if (!room.status.isEmpty())
			{
				NotifyUserStatusInfoEXPDU all = new NotifyUserStatusInfoEXPDU();
				all.StatusInfoArray.addAll(room.status.values());
				c.send(all);
			}
		}
	}

	/** A user record: short cmd, int userID, long webUserID, short role, string nickname. */
	private static byte[] userRecord(short cmd, Conn m)
	{
		ByteBuffer out = newBuffer();
		out.putShort(cmd).putInt(m.userID).putLong(m.webUserID).putShort(m.role);
		writeString(out, m.nick);
		out.flip();
		return bytes(out);
	}

	/** int userID (0 = a page), int start (-1 = all), short count: answered with int total, short n, n records. */
	private void onSearchUser(Conn c, ByteBuffer bb)
	{
		bb.position(2);
		int userID = bb.getInt();
		int start = bb.getInt();
		int count = bb.getShort();
		List<Conn> found = new ArrayList<Conn>();
		for (Conn m : c.room.members)
			if (userID == 0 || m.userID == userID)
				found.add(m);
		int total = found.size();
		if (userID == 0 && start >= 0)
			found = found.subList(Math.min(start, total), Math.min(start + count, total));
		ByteBuffer out = newBuffer();
		out.putShort(CMD_USER_PAGE).putInt(total).putShort((short) found.size());
		for (Conn m : found)
		{
			out.putInt(m.userID).putLong(m.webUserID).putShort(m.role);
			writeString(out, m.nick);
		}
		out.flip();
		c.send(out);
	}

	/** Gives the chat the next chat index and sends it to everyone, or to its target and sender. */
	private void onChat(Conn c, ByteBuffer bb)
	{
		IPDU w = new GetWebDAVServerResPDU();
		bb.position(2);
		int src = bb.getInt();
		int dst = bb.getInt();
		byte type = bb.get();
		Map<String, String> props = new TreeMap<String, String>();
		w.ReadMap(bb, props, String.class, String.class);
		props.put("cin", Integer.toString(++c.room.chatIndex));
		ByteBuffer out = newBuffer();
		out.putShort(CMD_PDU_Value.CMD_Chat_New).putInt(src).putInt(dst).put(type);
		w.WriteMap(out, props, String.class, String.class);
		out.put(bb);
		out.flip();
		byte[] msg = bytes(out);
		Conn to = dst == 0 ? null : c.room.member(dst);
		if (to == null)
		{
			c.room.toAll(null, msg);
		}
		else
		{
			to.send(msg);
			if (to != c)
				c.send(msg);
		}
	}

	/** 0x8501 needAck srcUserID dstUserID PDU: the PDU goes to dst (0, or the sender itself with the flag set as
	 * ScreenMonitorMgr's broadcasts send it, = all the others). */
	private void onForward(Conn c, ByteBuffer bb)
	{
		boolean all = bb.get(2) == 1;
		bb.position(3);
		int src = bb.getInt();
		int dst = bb.getInt();
		byte[] inner = bytes(bb);
		Conn to = c.room.member(dst);
		if (dst == 0 || (all && dst == src))
			c.room.toAll(c, inner);
		else if (to != null)
			to.send(inner);
	}

	private void onAskQuestion(Conn c, ByteBuffer bb)
	{
		MeetingRoom room = c.room;
		AskQuestionPDU req = new AskQuestionPDU();
		req.decode(bb);
		AskQuestionPDU res = new AskQuestionPDU();
		boolean toAll = true;
		for (AskQuestionInfo q : req.m_QuesVec)
		{
			AskQuestionInfo held = room.questions.get(q.m_dwQuesID);
			switch (req.m_bType)
			{
				case 1: // submit
					q.m_dwQuesID = ++room.questionIndex;
					q.m_uStartTime = (int) (System.currentTimeMillis() / 1000);
					room.questions.put(q.m_dwQuesID, q);
					res.m_bType = 2;
					res.m_QuesVec.add(q);
					break;
				case 3: // second
					if (held != null)
					{
						held.m_iAboutTimes++;
						res.m_bType = 4;
						res.m_QuesVec.add(held);
					}
					break;
				case 5: // delete
					if (room.questions.remove(q.m_dwQuesID) != null)
					{
						res.m_bType = 6;
						res.m_QuesVec.add(q);
					}
					break;
				case 10: // state
					if (held != null)
					{
						held.m_bState = q.m_bState;
						res.m_bType = 11;
						res.m_QuesVec.add(held);
					}
					break;
				case 7: // all
					res.m_bType = 8;
					res.m_QuesVec.addAll(room.questions.values());
					toAll = false;
					break;
				default:
					break;
			}
		}
		if (res.m_bType == 0)
			return;
		res.m_dwQuesTotal = room.questions.size();
		if (toAll)
			room.toAll(null, encode(res));
		else
			c.send(res);
	}

	private void onFastTestAnswer(Conn c, ByteBuffer bb)
	{
		MeetingRoom room = c.room;
		FastTestAnswerPDU answer = new FastTestAnswerPDU();
		answer.decode(bb);
		room.fastTestAnswers.put(answer.ullWebUserID, answer.bAnswer);
		FastTestNotifyResult result = new FastTestNotifyResult();
		for (Byte a : room.fastTestAnswers.values())
		{
			FastTestUserDistribution d = result.ResultMap.get(a);
			if (d == null)
			{
				d = new FastTestUserDistribution();
				result.ResultMap.put(a, d);
			}
			d.dwClientUserNum++;
		}
		room.toAll(null, encode(result));
	}

	/**
	 * Race and random pick (SelectAttendeePDU): the host's messages go to everyone, itself included
	 * (its client acts on the echo). Students' race answers (3) are collected and listed to all (4);
	 * the race stops (5, with the racers) when the allowed number raced, every other member raced,
	 * or its time ran out. A random start lists the members with a microphone (53), or fails (51);
	 * the host's stop (54) draws up to three of them, the first being picked (55).
	 */
	private void onSelectAttendee(final Conn c, ByteBuffer bb)
	{
		final MeetingRoom room = c.room;
		SelectAttendeePDU p = new SelectAttendeePDU();
		p.decode(bb.duplicate().order(ByteOrder.LITTLE_ENDIAN));
		switch (p.m_bType)
		{
			case SelectAttendeePDU.SA_TYPE_RACE_START:
				final SelectAttendeePDU race = p;
				room.race = race;
				room.racers.clear();
				room.toAll(null, bytes(bb));
				Thread t = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Thread.sleep(race.m_bTime * 1000L);
						}
						catch (InterruptedException e)
						{
							return;
						}
						synchronized (room)
						{
							if (room.race == race)
								raceStop(room);
						}
					}
				}, "MeetingServer race");
				t.setDaemon(true);
				t.start();
				break;
			case SelectAttendeePDU.SA_TYPE_RACE_ATTENDEE_ANSWER:
				if (room.race == null || room.racers.containsKey(c.webUserID))
					return;
				room.racers.put(c.webUserID, attendee(c));
				SelectAttendeePDU list = selectAttendee(SelectAttendeePDU.SA_TYPE_RACE_ANSWER_RESULT, room.racers.values());
				room.toAll(null, encode(list));
				if (room.racers.size() >= room.race.m_bCount || room.racers.size() >= room.members.size() - 1)
					raceStop(room);
				break;
			case SelectAttendeePDU.SA_TYPE_RACE_END:
				room.race = null;
				room.toAll(null, bytes(bb));
				break;
			case SelectAttendeePDU.SA_TYPE_RANDOM_START:
				room.toAll(null, bytes(bb));
				room.randomPool.clear();
				for (Conn m : room.members)
				{
					UserStatusInfo st = room.status.get(m.userID);
					if (m != c && st != null && (st.UserStatus & 0x40) != 0)
						room.randomPool.add(attendee(m));
				}
				if (room.randomPool.isEmpty())
					c.send(selectAttendee(SelectAttendeePDU.SA_TYPE_RANDOM_START_FAILED, room.randomPool));
				else
					room.toAll(null, encode(selectAttendee(SelectAttendeePDU.SA_TYPE_RANDOM_USER_LIST, room.randomPool)));
				break;
			case SelectAttendeePDU.SA_TYPE_RANDOM_STOP:
				room.toAll(null, bytes(bb));
				List<SelectAttendeePDU.AttendeeInfo> drawn = new ArrayList<SelectAttendeePDU.AttendeeInfo>(room.randomPool);
				Collections.shuffle(drawn);
				room.toAll(null, encode(selectAttendee(SelectAttendeePDU.SA_TYPE_RANDOM_USER_RESULT, drawn.subList(0, Math.min(3, drawn.size())))));
				break;
			default:
				room.toAll(null, bytes(bb));
				break;
		}
	}

	private void raceStop(MeetingRoom room)
	{
		room.race = null;
		room.toAll(null, encode(selectAttendee(SelectAttendeePDU.SA_TYPE_RACE_STOP, room.racers.values())));
	}

	private static SelectAttendeePDU.AttendeeInfo attendee(Conn c)
	{
		SelectAttendeePDU.AttendeeInfo a = new SelectAttendeePDU.AttendeeInfo();
		a.ullWebID = c.webUserID;
		a.strNickName = c.nick;
		return a;
	}

	private static SelectAttendeePDU selectAttendee(byte type, java.util.Collection<SelectAttendeePDU.AttendeeInfo> list)
	{
		SelectAttendeePDU p = new SelectAttendeePDU();
		p.m_bType = type;
		p.m_bCount = (byte) list.size();
		p.m_Attendee_List.addAll(list);
		return p;
	}

	/**
	 * Roll call: a request starts one (answer 2 while one runs) and goes to the students; their
	 * replies are confirmed and counted; the end and the info requests are answered with the counts.
	 */
	private void onRollCall(Conn c, short cmd, ByteBuffer bb)
	{
		MeetingRoom room = c.room;
		int times = room.namingReplies.size();
		switch (cmd)
		{
			case CMD_PDU_Value.CMD_RequestNaming:
			{
				RequestNamingResPDU res = new RequestNamingResPDU();
				if (room.namingActive)
				{
					res.m_dwResponse = 2;
					c.send(res);
					return;
				}
				room.namingActive = true;
				res.m_lNamingTimes = ++times;
				room.namingReplies.put(times, new TreeMap<Long, Byte>());
				room.namingStarts.put(times, System.currentTimeMillis() / 1000);
				c.send(res);
				room.toAll(c, bb.array());
				break;
			}
			case CMD_PDU_Value.CMD_ReplyNaming:
			{
				ReplyNamingResPDU res = new ReplyNamingResPDU();
				if (room.namingActive)
				{
					room.namingReplies.get(times).put(c.webUserID, (byte) 1);
					res.dwResult = ReplyNamingResPDU.REPLY_NAMING_RES_OK;
				}
				c.send(res);
				break;
			}
			case CMD_PDU_Value.CMD_RequestEndNaming:
				if (!room.namingActive)
					return;
				room.namingActive = false;
				c.send(namingInfo(room, times, (byte) 1));
				room.toAll(c, bb.array());
				break;
			default:
			{
				RequestNamingInfoPDU req = new RequestNamingInfoPDU();
				req.decode(bb);
				int wanted = req.lNamingTimes == 0 ? times : req.lNamingTimes;
				if (room.namingReplies.containsKey(wanted))
					c.send(namingInfo(room, wanted, req.lNamingTimes == 0 ? (byte) 1 : (byte) 0));
				break;
			}
		}
	}

	/** The class statistics of the other members (name, roll calls answered), in one complete notify. */
	private static void onStudentsInfo(Conn c)
	{
		MeetingRoom room = c.room;
		NotifyRequestAllStudentsInfoForClassPDU res = new NotifyRequestAllStudentsInfoForClassPDU();
		res.m_bComplete = true;
		res.m_wNameTimes = (short) room.namingReplies.size();
		for (Conn m : room.members)
		{
			if (m == c)
				continue;
			NotifyRequestAllStudentsInfoForClassPDU.UserStatisticsInfo info = new NotifyRequestAllStudentsInfoForClassPDU.UserStatisticsInfo();
			info.szNickName = m.nick;
			info.wUserRollCallAttendTime = res.m_wNameTimes;
			for (Map<Long, Byte> replies : room.namingReplies.values())
				if (replies.containsKey(m.webUserID))
					info.wUserRollCallSucessTime++;
			res.m_UserStatisticsInfoMap.put(m.webUserID, info);
		}
		c.send(res);
	}

	/** bType 0: who answered roll call number times; 1: its counts. */
	private static NotifyNamingInfoPDU namingInfo(MeetingRoom room, int times, byte bType)
	{
		NotifyNamingInfoPDU info = new NotifyNamingInfoPDU();
		Map<Long, Byte> replies = room.namingReplies.get(times);
		info.bType = bType;
		info.bComplete = true;
		info.lCurNamingTimes = times;
		info.lMaxNamingTimes = room.namingReplies.size();
		info.ullStartTM = room.namingStarts.get(times);
		info.nTotalAttendUserNum = Math.max(room.members.size() - 1, replies.size());
		info.nConfirmAttendUserNum = replies.size();
		info.nTimeoutAttendUserNum = info.nTotalAttendUserNum - replies.size();
		if (bType == 0)
			info.NamingInfoMap.putAll(replies);
		return info;
	}

	/** SyncMgr commands: 1 get all, 2/4/6 set (all / status / status and string), sent on as 3/5/7. */
	private void onSyncObject(Conn c, ByteBuffer bb)
	{
		MeetingRoom room = c.room;
		MeetingControlInfoPDU req = new MeetingControlInfoPDU();
		req.decode(bb);
		MeetingControlInfoPDU res = new MeetingControlInfoPDU();
		res.dwCommand = req.dwCommand + 1;
		res.dwFromUser = c.userID;
		if (req.dwCommand == 1)
		{
			res.dwFromUser = 0;
			res.SyncList.addAll(room.controls.values());
			res.dwTotal = res.dwCurrentNum = res.SyncList.size();
			c.send(res);
			return;
		}
		for (ControlInfo info : req.SyncList)
		{
			ControlInfo held = room.controls.get(info.Name);
			if (req.dwCommand == 4 && held != null)
			{
				held.dwUserData1 = info.dwUserData1;
				held.dwUserData2 = info.dwUserData2;
			}
			else
			{
				room.controls.put(info.Name, info);
			}
			res.SyncList.add(info);
		}
		res.dwTotal = res.dwCurrentNum = res.SyncList.size();
		room.toAll(c, encode(res));
	}

	// ---- bulk data and net objects

	private void onBulkData(Conn c, ByteBuffer bb)
	{
		bb.position(6);
		BULKCONTROLDATA head = new BULKCONTROLDATA();
		head.decode(bb);
		if (head.dwChannelID != 1 && head.dwChannelID != 11)
		{
			bb.position(0);
			c.room.toAll(c, bytes(bb));
			return;
		}
		ByteArrayOutputStream part = c.bulkParts.get(head.dwChannelID);
		if (head.dwStartPos == 0 || part == null)
		{
			part = new ByteArrayOutputStream();
			c.bulkParts.put(head.dwChannelID, part);
		}
		part.write(bb.array(), bb.position(), bb.remaining());
		if (part.size() < head.dwTotalBytes)
			return;
		c.bulkParts.remove(head.dwChannelID);
		try
		{
			onNetObjMessage(c, head.dwChannelID, part.toByteArray());
		}
		catch (IOException e)
		{
			// a malformed message is dropped
		}
	}

	private void onNetObjMessage(Conn c, int channel, byte[] msg) throws IOException
	{
		MeetingRoom room = c.room;
		VPByteStream in = new VPByteStreamImpl(msg);
		short id = in.readShort();
		switch (id)
		{
			case 1007: // publish
			{
				in.readInt();
				in.readInt();
				String cls = in.readVPString();
				byte[] data = new byte[in.available()];
				in.readFully(data);
				WGuid guid = guidOf(data);
				room.objects.put(guid.toString(), new NetObj(cls, data));
				room.toAllBulk(c, channel, newObjectEvent(cls, guid));
				Msg published = new Msg(1121);
				published.s.writeVPString("");
				published.s.writeVPGuid(guid);
				sendBulk(c, channel, published.bytes());
				break;
			}
			case 1015: // get one
			{
				WGuid guid = in.readVPGuid();
				NetObj obj = room.objects.get(guid.toString());
				if (obj != null)
				{
					sendBulk(c, channel, objectMessage(obj));
				}
				else
				{
					Msg none = new Msg(1123);
					none.s.writeVPGuid(guid);
					sendBulk(c, channel, none.bytes());
				}
				break;
			}
			case 1004: // get all of a filter ("" = all)
			{
				in.readInt();
				String filter = in.readVPString();
				boolean found = false;
				for (NetObj obj : room.objects.values())
				{
					if (filter.isEmpty() || filter.contains(obj.cls))
					{
						sendBulk(c, channel, objectMessage(obj));
						found = true;
					}
				}
				Msg done = new Msg(found ? 1119 : 1122);
				done.s.writeVPString(filter);
				sendBulk(c, channel, done.bytes());
				break;
			}
			case 1016: // list of a class
			{
				String cls = in.readVPString();
				Msg list = new Msg(1016);
				list.s.writeInt(0);
				list.s.writeVPString(cls);
				List<NetObj> objs = new ArrayList<NetObj>();
				for (NetObj obj : room.objects.values())
					if (obj.cls.equals(cls))
						objs.add(obj);
				list.s.writeInt(objs.size());
				for (NetObj obj : objs)
				{
					list.s.writeVPGuid(guidOf(obj.data));
					list.s.writeVPString(obj.cls);
				}
				sendBulk(c, channel, list.bytes());
				break;
			}
			case 1008: // drop
			{
				in.readInt();
				in.readInt();
				WGuid guid = in.readVPGuid();
				if (room.objects.remove(guid.toString()) != null)
				{
					Msg dropped = new Msg(1114);
					dropped.s.writeInt(0);
					dropped.s.writeInt(0);
					dropped.s.writeVPGuid(guid);
					room.toAllBulk(c, channel, dropped.bytes());
				}
				break;
			}
			case 1013: // function call: to the other holders of the object
				room.toAllBulk(c, channel, msg);
				break;
			default:
				break;
		}
	}

	private static WGuid guidOf(byte[] objectData) throws IOException
	{
		return new VPByteStreamImpl(objectData).readVPGuid();
	}

	private static byte[] objectMessage(NetObj obj) throws IOException
	{
		Msg m = new Msg(1015);
		m.s.writeVPString(obj.cls);
		m.s.write(obj.data);
		return m.bytes();
	}

	private static byte[] newObjectEvent(String cls, WGuid guid) throws IOException
	{
		Msg m = new Msg(1113);
		m.s.writeVPString(cls);
		m.s.writeVPGuid(guid);
		m.s.writeInt(0);
		m.s.write(new byte[32]); // no destination, no reference object
		return m.bytes();
	}

	/** Bulk data from the server (user ID 0), cut into pieces like Room.sendBulkData. */
	private void sendBulk(Conn c, int channel, byte[] data)
	{
		BULKCONTROLDATA head = new BULKCONTROLDATA();
		head.dwChannelID = channel;
		head.dwTotalBytes = data.length;
		do
		{
			int len = Math.min(BULK_PIECE, data.length - head.dwStartPos);
			ByteBuffer out = ByteBuffer.allocate(6 + BULKCONTROLDATA.SIZE + len).order(ByteOrder.LITTLE_ENDIAN);
			out.putShort(CMD_PDU_Value.CMD_SendBulkData).putInt(0).put(head.encode()).put(data, head.dwStartPos, len);
			out.flip();
			c.send(out);
			head.dwStartPos += len;
		}
		while (head.dwStartPos < data.length);
	}

	// ---- audio and video

	private void onMediaMessage(Conn c, ByteBuffer bb)
	{
		if (bb.remaining() == 22)
		{
			if (c.room == null)
			{
				MeetingRoom room = m_Rooms.get(bb.getInt(4));
				if (room != null && room.member(bb.getInt(8)) != null)
				{
					c.userID = bb.getInt(8);
					c.room = room;
				}
			}
			c.send(bytes(bb));
			return;
		}
		MeetingRoom room = c.room;
		if (room == null)
			return;
		byte[] data = bytes(bb);
		for (Conn other : m_Conns)
			if (other != c && other.room == room && other.type == c.type)
				other.send(data);
	}

	// ---- helpers

	private static ByteBuffer newBuffer()
	{
		return ByteBuffer.allocate(65536).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] bytes(ByteBuffer bb)
	{
		byte[] b = new byte[bb.remaining()];
		bb.duplicate().get(b);
		return b;
	}

	private static byte[] encode(IPDU pdu)
	{
		ByteBuffer out = newBuffer();
		pdu.encode(out);
		out.flip();
		return bytes(out);
	}

	private static void writeString(ByteBuffer out, String s)
	{
		new GetWebDAVServerResPDU().WriteString(out, s);
	}

	private static String readString(ByteBuffer bb)
	{
		return new GetWebDAVServerResPDU().ReadString(bb);
	}

	/** A net-object message being written. */
	private static final class Msg
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final VPByteStream s = new VPByteStreamImpl(out);

		Msg(int id) throws IOException
		{
			s.writeShort((short) id);
		}

		byte[] bytes()
		{
			return out.toByteArray();
		}
	}

	private static final class NetObj
	{
		final String cls;
		final byte[] data; // the object's stream form, starting with its GUID

		NetObj(String cls, byte[] data)
		{
			this.cls = cls;
			this.data = data;
		}
	}

	private final class MeetingRoom
	{
		final List<Conn> members = new CopyOnWriteArrayList<Conn>();
		final Map<Integer, UserStatusInfo> status = new TreeMap<Integer, UserStatusInfo>();
		final Map<Integer, AskQuestionInfo> questions = new TreeMap<Integer, AskQuestionInfo>();
		final Map<Long, Byte> fastTestAnswers = new LinkedHashMap<Long, Byte>();
		final Map<String, ControlInfo> controls = new LinkedHashMap<String, ControlInfo>();
		final Map<String, NetObj> objects = new LinkedHashMap<String, NetObj>();
		int chatIndex = 0;
		int questionIndex = 0;
		boolean namingActive = false;
		final Map<Integer, Map<Long, Byte>> namingReplies = new TreeMap<Integer, Map<Long, Byte>>(); // by roll-call number
		final Map<Integer, Long> namingStarts = new TreeMap<Integer, Long>();
		SelectAttendeePDU race; // the running race's start, null when none runs
		final Map<Long, SelectAttendeePDU.AttendeeInfo> racers = new LinkedHashMap<Long, SelectAttendeePDU.AttendeeInfo>();
		final List<SelectAttendeePDU.AttendeeInfo> randomPool = new ArrayList<SelectAttendeePDU.AttendeeInfo>();

		Conn member(int userID)
		{
			for (Conn c : members)
				if (c.userID == userID)
					return c;
			return null;
		}

		void setStatus(int userID, int value, int mask)
		{
			UserStatusInfo info = status.get(userID);
			if (info == null)
			{
				info = new UserStatusInfo();
				info.TargetUserID = userID;
				info.UserStatusMask = 0xFFFFFFFF;
				status.put(userID, info);
			}
			info.UserStatus = (info.UserStatus & ~mask) | (value & mask);
		}

		/** To every member but except (null = everyone). */
		void toAll(Conn except, byte[] msg)
		{
			for (Conn c : members)
				if (c != except)
					c.send(msg);
		}

		void toAllBulk(Conn except, int channel, byte[] data)
		{
			for (Conn c : members)
				if (c != except)
					sendBulk(c, channel, data);
		}
	}

	private final class Conn
	{
		final Socket socket;
		final int type;
		volatile MeetingRoom room;
		volatile int userID;
		long webUserID;
		String nick = "";
		short role;
		final Map<Integer, ByteArrayOutputStream> bulkParts = new HashMap<Integer, ByteArrayOutputStream>();

		Conn(Socket socket, int type)
		{
			this.socket = socket;
			this.type = type;
		}

		void send(IPDU pdu)
		{
			send(encode(pdu));
		}

		void send(ByteBuffer bb)
		{
			send(bytes(bb));
		}

		void send(byte[] msg)
		{
			try
			{
				OutputStream out = socket.getOutputStream();
				synchronized (this)
				{
					WCP.writeMessage(out, msg, 0, msg.length);
				}
			}
			catch (IOException e)
			{
				close();
			}
		}

		void close()
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
				// closing anyway
			}
		}
	}
}

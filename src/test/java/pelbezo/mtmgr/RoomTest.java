/*
 * Exercises Room end to end against a MeetingServer started anew for each test with one open room.
 * Each Client logs in through advLogin with a JoinMeetingPDU, and its Sink, registered as the
 * room's IRoomSink, copies every received PDU into a queue that tests search by command code. The
 * tests cover login and keepalive, chat and net-object relay between two clients, audio making the
 * sender a reported speaker, refusal of a meeting the server does not hold, and relogin after the
 * server drops a command connection. tearDown calls leaveMeeting only on clients made through
 * client(), so tests must create clients with that helper.
 */
package pelbezo.mtmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import pelbezo.av.AVEngine;
import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.ChatInfo;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.mtmgr.PDU.NOTIFYKeepAliveDataPDU;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;
import stubs.meeting.MeetingServer;

/**
 * The classroom transport as MeetingMgr drives it: Room.advLogin with a login server list and a
 * JoinMeetingPDU, then joinMeetingComplete, against the meeting-server stand-in. The sink plays
 * the part of the app's RoomSink.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomTest
{
	/**
	 * The only room opened in setUp; logging in to any other ID, such as 999, is refused.
	 */
	private static final int MEETING = 4321;

	private MeetingServer server;
	/**
	 * Filled only by client(), so tearDown can leave every room a test opened.
	 */
	private final List<Client> clients = new ArrayList<Client>();

	@Before
	public void setUp() throws IOException
	{
		server = MeetingServer.start();
		server.openRoom(MEETING);
	}

	@After
	public void tearDown()
	{
		for (Client c : clients)
			c.room.leaveMeeting();
		server.stop();
	}

	@Test
	public void loginJoinKeepAliveAndLeave() throws Exception
	{
		Client a = client(1001);
		assertTrue(a.login(MEETING));
		assertTrue(a.room.joinMeetingComplete(false));
		a.waitInMeeting();

		// Moving Robolectric's shadow clock lets the room's timed keepalive come due without real
		// waiting; the server's answer is then expected to carry this client's user ID.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(7)); // the command keepalive is due every 6 s
		NOTIFYKeepAliveDataPDU answer = new NOTIFYKeepAliveDataPDU();
		assertTrue(answer.decode(a.sink.next(CMD_PDU_Value.CMD_NOTIFY_KeepAliveData)));
		assertEquals(a.room.m_dwUserID, answer.dwUserID);

		a.room.leaveMeeting();
		assertEquals(IRoom.RoomState.RS_FREE, a.room.getRoomState());
		assertTrue(a.room.isConnCleaned());
	}

	@Test
	public void chatAndNetObjectReachTheOtherClient() throws Exception
	{
		Client a = client(1001);
		Client b = client(1002);
		assertTrue(a.login(MEETING));
		assertTrue(b.login(MEETING));

		ChatPDU chat = new ChatPDU();
		chat.ReqSourceUserID = a.room.m_dwUserID;
		ChatInfo text = new ChatInfo();
		text.m_content = "hello";
		chat.ChatList.add(text);
		// a sends the chat and b's sink returns the first CMD_Chat_New it receives; the test sets
		// no CHATINDEX itself, yet the decoded copy on b must carry "1" under that key.
		assertTrue(a.room.sendPDU2(chat));
		ChatPDU got = new ChatPDU();
		assertTrue(got.decode(b.sink.next(CMD_PDU_Value.CMD_Chat_New)));
		assertEquals("hello", got.ChatList.get(0).m_content);
		assertEquals("1", got.PropMap.get(ChatPDU.CHATINDEX));

		// A net object larger than one bulk piece, published the way NetObjClientImpl.sendNetObj does.
		WGuid guid = new WGuid();
		// Byte i holds i cut to a byte, so the values cycle through all 256 patterns and a dropped
		// or misordered piece makes the final assertArrayEquals fail.
		byte[] content = new byte[3000];
		for (int i = 0; i < content.length; i++)
			content[i] = (byte) i;
		ByteArrayOutputStream publish = new ByteArrayOutputStream();
		VPByteStream out = new VPByteStreamImpl(publish);
		// Fields are written in a fixed order: a short code, a's user ID, an int 0, the class
		// name, the GUID, a long, then the raw content; the later reads on b follow the same
		// order.
		out.writeShort((short) 1007);
		out.writeInt(a.room.m_dwUserID);
		out.writeInt(0);
		out.writeVPString("CRemoteDocument");
		out.writeVPGuid(guid);
		out.writeLong(1001);
		out.write(content);
		assertTrue(a.room.sendBulkData(IRoom.CID_Doc, ByteBuffer.wrap(publish.toByteArray())));

		// b is expected to get a message with leading short 1113 that names the same class and
		// GUID.
		VPByteStream event = b.nextNetObjMessage();
		assertEquals(1113, event.readShort());
		assertEquals("CRemoteDocument", event.readVPString());
		assertEquals(guid, event.readVPGuid());

		// b asks for the object by GUID with a false flag; the reply repeats the request's short
		// code and carries the long and all 3000 content bytes reassembled.
		ByteArrayOutputStream get = new ByteArrayOutputStream();
		out = new VPByteStreamImpl(get);
		out.writeShort((short) 1015);
		out.writeVPGuid(guid);
		out.writeBoolean(false);
		assertTrue(b.room.sendBulkData(IRoom.CID_Doc, ByteBuffer.wrap(get.toByteArray())));
		VPByteStream obj = b.nextNetObjMessage();
		assertEquals(1015, obj.readShort());
		assertEquals("CRemoteDocument", obj.readVPString());
		assertEquals(guid, obj.readVPGuid());
		assertEquals(1001, obj.readLong());
		byte[] received = new byte[content.length];
		obj.readFully(received);
		assertArrayEquals(content, received);
	}

	@Test
	public void audioOfOneClientMakesItASpeakerForTheOther() throws Exception
	{
		Client a = client(1001);
		Client b = client(1002);
		// Only b gets an AVEngine, so the speaker list is read from b's side.
		AVEngine engine = new AVEngine(null);
		b.room.setAVEngine(engine);
		assertTrue(a.login(MEETING));
		assertTrue(b.login(MEETING));
		a.room.joinMeetingComplete(false);
		b.room.joinMeetingComplete(false);
		a.waitInMeeting();
		b.waitInMeeting();

		// Little-endian packet whose first three ints are 1, the meeting ID and a's user ID; the
		// remaining 28 of its 40 bytes stay zero.
		ByteBuffer packet = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
		packet.putInt(1).putInt(MEETING).putInt(a.room.m_dwUserID);
		int[] speakers = new int[8];
		int n = 0;
		// Sends up to 100 times, 100 ms apart (about 10 s), until b reports a speaker; rewind
		// resets the position to 0 after the puts left it at 12, and duplicate lets sendByAudio
		// read without moving packet's own position.
		for (int i = 0; i < 100 && n == 0; i++)
		{
			packet.rewind();
			a.room.sendByAudio(packet.duplicate());
			Thread.sleep(100);
			n = engine.GetSpeakerUsers(speakers);
		}
		assertEquals(1, n);
		assertEquals(a.room.m_dwUserID, speakers[0]);
	}

	@Test
	public void joinOfAMeetingTheServerDoesNotHoldIsRefused()
	{
		Client a = client(1001);
		// Meeting 999 was never opened, so advLogin returns false, the server's result code lands
		// in info.response and the room's connection is cleaned up.
		assertFalse(a.login(999));
		assertEquals(MeetingServer.RESULT_NO_MEETING, a.info.response);
		assertTrue(a.room.isConnCleaned());
	}

	@Test
	public void droppedCommandConnectionLeadsToRelogin() throws Exception
	{
		Client a = client(1001);
		assertTrue(a.login(MEETING));
		int userID = a.room.m_dwUserID;

		// After the drop, onDisconnect records the connection type and calls postRelogin, which
		// leads to onRelogin repeating login; the test expects the same user ID back and a command
		// channel that answers a keepalive.
		server.dropCommandConnection(userID);
		assertEquals(Byte.valueOf((byte) 49), a.sink.disconnects.poll(10, TimeUnit.SECONDS));
		assertEquals(Boolean.TRUE, a.sink.relogins.poll(30, TimeUnit.SECONDS));
		assertEquals(userID, a.room.m_dwUserID);
		assertTrue(a.room.sendPDU2(new pelbezo.mtmgr.PDU.KeepAliveDataPDU()));
		assertNotNull(a.sink.next(CMD_PDU_Value.CMD_NOTIFY_KeepAliveData));
	}

	private Client client(long webUserID)
	{
		Client c = new Client(webUserID);
		clients.add(c);
		return c;
	}

	/**
	 * Groups one Room with its Sink and keeps the last meeting ID and RetInfo, so onRelogin can
	 * repeat login with the same arguments.
	 */
	private final class Client
	{
		final Room room = new Room();
		final Sink sink = new Sink();
		final long webUserID;
		IRoom.RetInfo info;
		int meetingID;

		Client(long webUserID)
		{
			this.webUserID = webUserID;
			room.setRoomSink(sink);
			sink.client = this;
		}

		/**
		 * Stores the meeting before logging in so a later relogin reuses it; each call gets a
		 * fresh RetInfo, nickname "user" plus the web user ID and role 2.
		 */
		boolean login(int meeting)
		{
			meetingID = meeting;
			info = new IRoom.RetInfo();
			JoinMeetingPDU pdu = new JoinMeetingPDU();
			pdu.dwMeetingID = meeting;
			pdu.ullWebUserID = webUserID;
			pdu.szNickName = "user" + webUserID;
			pdu.wUserRole = 2;
			return room.advLogin(server.loginServerList(), pdu, info, true);
		}

		void waitInMeeting() throws InterruptedException
		{
			// Polls up to 100 times 50 ms, about 5 s, then asserts, so a timeout fails on the
			// state comparison.
			for (int i = 0; i < 100 && room.getRoomState() != IRoom.RoomState.RS_IN_MEETING; i++)
				Thread.sleep(50);
			assertEquals(IRoom.RoomState.RS_IN_MEETING, room.getRoomState());
		}

		/** The payload of the next bulk-data message on the net-object channel. */
		VPByteStream nextNetObjMessage() throws InterruptedException
		{
			ByteBuffer bb = sink.next(CMD_PDU_Value.CMD_SendBulkData);
			// Skips the first six bytes, decodes the BULKCONTROLDATA header, and requires
			// dwTotalBytes to equal the bytes left, so the whole message must arrive in this one
			// PDU.
			bb.position(6);
			BULKCONTROLDATA head = new BULKCONTROLDATA();
			assertTrue(head.decode(bb));
			assertEquals(IRoom.CID_Doc, head.dwChannelID);
			assertEquals(head.dwTotalBytes, bb.remaining());
			byte[] msg = new byte[bb.remaining()];
			bb.get(msg);
			return new VPByteStreamImpl(msg);
		}
	}

	/** What the app's RoomSink does with the room's callbacks, recorded for the test. */
	private static final class Sink implements IRoomSink
	{
		Client client;
		final BlockingQueue<ByteBuffer> received = new LinkedBlockingQueue<ByteBuffer>();
		final BlockingQueue<Byte> disconnects = new LinkedBlockingQueue<Byte>();
		final BlockingQueue<Boolean> relogins = new LinkedBlockingQueue<Boolean>();

		@Override
		public void onReceive(byte conType, ByteBuffer bb, short cmd)
		{
			// Copies through a duplicate so the caller's buffer position is left alone, and stores
			// the copy little-endian so next can read the command from its first two bytes.
			byte[] copy = new byte[bb.remaining()];
			bb.duplicate().get(copy);
			received.add(ByteBuffer.wrap(copy).order(ByteOrder.LITTLE_ENDIAN));
		}

		@Override
		public void onUserCall(int id, int value, Object obj)
		{
		}

		@Override
		public void onRelogin()
		{
			// Repeats login with the stored meeting ID and queues true or false for the test to
			// poll.
			relogins.add(client.login(client.meetingID));
		}

		@Override
		public void onDisconnect(byte conType, int reason)
		{
			disconnects.add(conType);
			// Records the type first, then asks the room to relogin, which ends in onRelogin.
			client.room.postRelogin();
		}

		ByteBuffer next(short cmd) throws InterruptedException
		{
			// Waits at most 10 s across all polls; PDUs with other command codes are dropped, not
			// put back, so a later call cannot find them.
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end)
			{
				ByteBuffer bb = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
				if (bb != null && bb.getShort(0) == cmd)
					return bb;
			}
			throw new AssertionError("no PDU " + cmd);
		}
	}
}

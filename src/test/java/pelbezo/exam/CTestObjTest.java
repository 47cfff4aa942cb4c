package pelbezo.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.NetObjSendData;
import pelbezo.netobj.NetObject;
import pelbezo.netobj.VPByteStreamImpl;

/**
 * The class test as the student's net-object client meets it: the object the server hands out
 * (class ID CCTestObj) becomes a CTestObj, the teacher's status call opens it, and the student's
 * answer sheet leaves as a function call that another holder applies in place of the earlier one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CTestObjTest
{
	private static final long STUDENT = 5001;

	@Test
	public void testFromNetOpenAnswerAndReanswer() throws Exception
	{
		final List<byte[]> sent = new ArrayList<byte[]>();
		NetObjClientImpl client = NetObjClientImpl.getInstance();

		CTestObj teacher = new CTestObj();
		teacher.getNetClassID().fromStr("{0A1B2C3D-0000-0000-0000-000000000001}");
		COneQuestion q = new COneQuestion();
		q.questionId = 1;
		q.bAsnwerNum = 3;
		q.dwStdAsnwer = 4;
		teacher.m_Question.m_ItemList.add(q);
		ByteArrayOutputStream obj = new ByteArrayOutputStream();
		VPByteStreamImpl s = new VPByteStreamImpl(obj);
		s.writeShort((short) 1015);
		s.writeVPString("CCTestObj");
		teacher.encode(s);
		client.recvData(obj.toByteArray());

		NetObject got = client.getNetObj(teacher.getNetClassID().toString());
		assertTrue(got instanceof CTestObj);
		CTestObj student = (CTestObj) got;
		assertEquals("CTestObj", student.getNetClassName());
		assertEquals(0, student.getStatus());

		client.recvData(call(student, new byte[] { 1, 1 })); // teacher opens the test
		assertEquals(1, student.getStatus());

		// set after the first receipt, which brings MeetingMgr up (it makes itself the sender)
		client.setSendData(new NetObjSendData()
		{
			@Override
			public boolean sendData(byte[] data, int channelID)
			{
				sent.add(data);
				return true;
			}
		});
		student.addUserAnswer(sheet(4), true, 0);
		student.addUserAnswer(sheet(2), true, 0);
		assertEquals(2, sent.size());
		assertEquals(2, student.getUserOneAnswer(STUDENT, (short) 1).getQuestionAns());

		// the teacher's copy gets both calls and keeps only the last sheet
		for (byte[] msg : sent)
		{
			VPByteStreamImpl in = new VPByteStreamImpl(msg);
			assertEquals(1013, in.readShort());
			in.readBoolean();
			in.readInt();
			in.readInt();
			assertEquals(teacher.getNetClassID(), in.readVPGuid());
			teacher.onCallProcedure(in);
		}
		assertEquals(2, teacher.getUserOneAnswer(STUDENT, (short) 1).getQuestionAns());
		assertNull(teacher.getUserAnswer(STUDENT + 1));
	}

	private static CUserAnswer sheet(int nAnswer)
	{
		CUserAnswer a = new CUserAnswer();
		a.m_WebUserID = STUDENT;
		COneAnswer one = new COneAnswer();
		one.questionId = 1;
		one.dwAsnwer = nAnswer;
		a.m_ItemList.add(one);
		return a;
	}

	/** A function call as the server relays it: message 1013, permanent, user, hop, GUID, call. */
	private static byte[] call(CTestObj obj, byte[] content) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		VPByteStreamImpl s = new VPByteStreamImpl(out);
		s.writeShort((short) 1013);
		s.writeBoolean(true);
		s.writeInt(0);
		s.writeInt(0);
		s.writeVPGuid(obj.getNetClassID());
		s.write(content);
		return out.toByteArray();
	}
}

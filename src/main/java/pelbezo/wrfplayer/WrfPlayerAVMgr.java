package pelbezo.wrfplayer;

import pelbezo.av.AVEngine;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoSurfaceViewCollection;
import pelbezo.wrfplayer.struct.WrfRecordElement;

/**
 * The replay's audio/video engine. Audio records are handed to the engine as recorded; the record
 * time of the audio last handed on paces the rest of the replay (4294967295 = none yet, then the
 * local clock paces it). Video frames are wrapped in the engine's packet form: [0..3] packet length,
 * [4..7] record time, [8..11] user ID, [12..15] flags (1 key frame, 2 desktop share, 4 and 8 the
 * two extension bits), [16..17] width, [18..19] height, [20..23] 0, then the frame. In one-video
 * recordings the main video is shown as m_iFakeUserID, desktop sharing as m_iFakeDSUserID.
 */
public class WrfPlayerAVMgr
{
	private static final WrfPlayerAVMgr _instance = new WrfPlayerAVMgr();

	public static final long NO_TIMESTAMP = 4294967295L;

	public static int m_iFakeUserID = 0x7FFFFFF0;

	public static int m_iFakeDSUserID = 0x7FFFFFF1;

	private static volatile long s_uAudioTimestamp = NO_TIMESTAMP;

	public AVEngine m_AVEngine = null;

	private final VideoSurfaceViewCollection m_VideoSurfaceViewCollection = new VideoSurfaceViewCollection();

	private int m_nPlayerSpeed = 100;

	public static WrfPlayerAVMgr getInstance()
	{
		return _instance;
	}

	public static void setAudioTimestamp(long uTime)
	{
		s_uAudioTimestamp = uTime;
	}

	public void startInital()
	{
		if (m_AVEngine == null)
			m_AVEngine = new AVEngine(null);
		m_AVEngine.Init(iMeetingApp.getInstance().getMainActivity(), null, null);
		m_AVEngine.StartDelayDelete();
		m_VideoSurfaceViewCollection.initOnCreate();
		m_nPlayerSpeed = 100;
	}

	public void startAVEngine()
	{
		if (m_AVEngine == null)
			return;
		m_AVEngine.SetPlaySpeed(m_nPlayerSpeed);
		m_AVEngine.StartAudioRender();
	}

	public void stop()
	{
		if (m_AVEngine != null)
		{
			m_AVEngine.StopAudioRender();
			m_AVEngine.StopAllVideoRender();
		}
		cleanOldAVData();
	}

	public void leaveMeeting()
	{
		stop();
		if (m_AVEngine != null)
			m_AVEngine.StopDelayDelete();
		m_VideoSurfaceViewCollection.closeAllVideoRender2();
	}

	public VideoSurfaceViewCollection getVideoSurfaceViewCollection()
	{
		return m_VideoSurfaceViewCollection;
	}

	public void cleanOldAVData()
	{
		s_uAudioTimestamp = NO_TIMESTAMP;
		if (m_AVEngine != null)
			m_AVEngine.CleanOldAVData();
	}

	public int getAudioDataRemainMS()
	{
		return m_AVEngine == null ? 0 : m_AVEngine.GetAudioDataRemainMS();
	}

	public long getLastTimestamp()
	{
		return s_uAudioTimestamp;
	}

	public int getPlayerSpeed()
	{
		return m_nPlayerSpeed;
	}

	/** Speed in percent (100 = normal). */
	public boolean setPlayerSpeed(int nSpeed)
	{
		if (nSpeed <= 0)
			return false;
		m_nPlayerSpeed = nSpeed;
		if (m_AVEngine != null)
			m_AVEngine.SetPlaySpeed(nSpeed);
		return true;
	}

	public void playAudio(WrfRecordElement pElement)
	{
		if (m_AVEngine == null || pElement == null || pElement.getContent() == null)
			return;
		m_AVEngine.IncomingAudioData(pElement.getContent(), pElement.getContentLength());
		s_uAudioTimestamp = pElement.getRecordTime();
	}

	public void playVideo(byte[] frame, int nUserID, int uRecordTime, boolean bKeyFrame, short nWidth, short nHeight,
			boolean bDSVideo, boolean bExtFlag2, boolean bExtFlag4)
	{
		if (m_AVEngine == null)
			return;
		int nShowID = bDSVideo ? m_iFakeDSUserID : WrfPlayerCtrlMgr.getInstance().isShowVideoList() ? nUserID : m_iFakeUserID;
		int nFlags = (bKeyFrame ? 1 : 0) | (bDSVideo ? 2 : 0) | (bExtFlag2 ? 4 : 0) | (bExtFlag4 ? 8 : 0);
		byte[] packet = new byte[24 + frame.length];
		putInt(packet, 0, packet.length);
		putInt(packet, 4, uRecordTime);
		putInt(packet, 8, nShowID);
		putInt(packet, 12, nFlags);
		packet[16] = (byte) nWidth;
		packet[17] = (byte) (nWidth >> 8);
		packet[18] = (byte) nHeight;
		packet[19] = (byte) (nHeight >> 8);
		System.arraycopy(frame, 0, packet, 24, frame.length);
		m_AVEngine.IncomingVideoDataExt(packet, packet.length);
	}

	private static void putInt(byte[] b, int off, int v)
	{
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}
}

/*
 * Tracks a remote desktop share for the meeting client. Raw messages arrive through recvData and
 * are dispatched on a 2-byte head: 9 starts a share and 5 stops one. Each updates the sharer id,
 * receiver id and share method, and tells the main activity. For method 2 the sharer's camera
 * video is opened in the view given to setDSViewWindows after a 1 s delay, and stop, reconnect and
 * leaveMeeting close it again. onBroadMessage, active after startInital registers with SyncMgr,
 * reports flips of the sharer's paused bit. Share filtering compares against m_nUserID, so
 * init(int) should run before share messages arrive.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.netobj.NetObjSendData;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

/**
 * Implements SyncMgr.IMsgStation so onBroadMessage is delivered once startInital registers this
 * object; leaveMeeting unregisters it.
 */
public class DesktopShareMgr implements SyncMgr.IMsgStation 
{
	public static final int SCREEN_SIZE				= 12290560;
	/**
	 * Eagerly built shared instance; onBroadMessage reads the sharer id from this instance, not
	 * from this.
	 */
	private static DesktopShareMgr _instance 		= new DesktopShareMgr();
	
	public int m_nRoomID							= 0;
	public int m_nUserID							= 0;
	public long m_nWebUserID						= 0;

	protected NetObjSendData m_pSendData 			= null;

	/**
	 * 0 means no active share; isDSPaused and checkOpenDSVideo both treat 0 as nothing to do.
	 */
	public int  	m_dwSharedUserId 		        = 0;
	/**
	 * 0 means the share is addressed to everyone; otherwise only the user with this id shows it.
	 */
	public int  	m_dwRecvUserId 	        		= 0;
	/**
	 * 2 means the share is shown as video; it defaults to 1 when a start message omits it and
	 * resets to 0 on stop.
	 */
	public int  	m_wShareMethod 		        	= 0;
	
	private		RelativeLayout 				m_DSViewVideoContainer	= null;
	private		RelativeLayout 				m_DSStopStatusView		= null;
	private		VideoViewSingleVideoLayout 	m_DSViewVideo			= null;
	private		Boolean						m_bDesktopSharing		= false;
	
	Handler m_checkOpenDSVideoHandler = new Handler();

	/**
	 * Posted 1 s after a method-2 share start; the handler removes it before posting, so repeated
	 * starts leave at most one pending open.
	 */
	Runnable m_checkOpenDSVideoRunnable = new Runnable() {
		@Override
		public void run() {
			checkOpenDSVideo(0);
		}
	};
	/**
	 * Layouts given media-overlay z-order whenever the share video opens or they are set;
	 * leaveMeeting drops them.
	 */
	private VideoViewSingleVideoLayout m_VideoLayoutAbove1=null;
	private VideoViewSingleVideoLayout m_VideoLayoutAbove2=null;

	public DesktopShareMgr()
	{
		m_nUserID = 0;
		m_nRoomID = 0;	
		m_nWebUserID= 0;					
		m_pSendData = null;	
	}
	
	public void startInital()
	{
		SyncMgr.getInstance().registerMsgStation(this);
	}
		
	public void recvData(byte[] pData) 
	{
		doRecvData(pData);
	}

	
	public static DesktopShareMgr getInstance()
	{
		return _instance;
	}
	
	/**
	 * Returns false while no one shares; otherwise it checks the sharer's paused bit in
	 * UserStatusMgr.
	 */
	public boolean isDSPaused()
	{
		boolean bPaused = false;
		if (m_dwSharedUserId != 0)
		{
			// 0x100000: screen share paused status bit
			bPaused = UserStatusMgr.getInstance().hasUserStatus(m_dwSharedUserId, 0x100000); 
		}
		return bPaused;
	}
	
	public void checkDSStopStatusView()
	{
		if (null != m_DSStopStatusView)
		{
			m_DSStopStatusView.setVisibility(isDSPaused() ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Messages shorter than 2 bytes are dropped because the head is a short. Heads other than 5
	 * and 9 are ignored, and a read failure ends parsing silently.
	 */
	private final void doRecvData(byte[] pData)
	{
		if (pData.length < 2)
			return;
		
		ByteArrayInputStream byteInput = new ByteArrayInputStream(pData);
		VPByteStream byteStream = new VPByteStreamImpl(byteInput);
		
		try {
			short nHead = byteStream.readShort();
			
			switch (nHead) 
			{
			case 5:		// share stopped
				onRecVShareStop();
				break;
				
			case 9:		// share started
				onRecVShareStarted(byteStream);
				break;
			}

		} catch (IOException e) {
		}
	}
	
	/**
	 * Acts only on status changes of the current sharer. It notifies only when the paused bit
	 * differs between old and new status. Example: old 0x100002 and new 0x000002 clears the bit
	 * and triggers the callback, while old and new both 0x100002 does nothing.
	 */
	@Override
	public void onBroadMessage(int nMessageID, int nUserID, long lParam, Object lpData)
	{
		switch (nMessageID) 
		{
		case SyncMgr.BWM_USER_STATUS:		// user status changed
			if (nUserID == DesktopShareMgr.getInstance().m_dwSharedUserId)
			{
				UserStatusMgr.UserStatusChange uscdata = (UserStatusMgr.UserStatusChange) lpData;
				boolean bShared = ((uscdata.dwStatus & 0x100000) == 0x100000);
				boolean bSharedOld = ((uscdata.dwOldStatus & 0x100000) == 0x100000);
				if (bShared != bSharedOld)
				{
					if(iMeetingApp.getInstance().getIMainActivity() != null)
						iMeetingApp.getInstance().getIMainActivity().onDesktopShareCheckPaused();
				}
			}
			
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Payload after the head: sharer id (int), receiver id (int), then an optional unsigned short
	 * share method. The fields are stored before the filters below, so an ignored share still sets
	 * m_dwSharedUserId.
	 */
	private void onRecVShareStarted(VPByteStream byteStream) 
	{
		try 
		{
            m_dwSharedUserId = byteStream.readInt();
            m_dwRecvUserId = byteStream.readInt();
            m_wShareMethod = 1;

            // Without these 2 extra bytes the method stays 1, which hides the video container and
            // skips the video open.
            if (byteStream.available() >= 2) {
                m_wShareMethod = byteStream.readUnsignedShort();
            }

            // The local user's own share is not displayed.
            if (m_dwSharedUserId == m_nUserID) 
            	return;
            // A nonzero receiver that is not the local user means the share is meant for someone
            // else.
            if (m_dwRecvUserId != 0)
            	if (m_dwRecvUserId != m_nUserID)
            		return;
			
			// share method 2: output as video
			if (null != m_DSViewVideoContainer)
			{
				if (m_wShareMethod == 2)
				{
					m_DSViewVideoContainer.setVisibility(View.VISIBLE);
				} else
				{
					m_DSViewVideoContainer.setVisibility(View.GONE);
				}
			}
			
			m_bDesktopSharing = true;
			if(iMeetingApp.getInstance().getIMainActivity() != null)
				iMeetingApp.getInstance().getIMainActivity().onDesktopShareStartStop(true);

            init();

            if (m_wShareMethod == 2)
            {
				m_checkOpenDSVideoHandler.removeCallbacks(m_checkOpenDSVideoRunnable);
				m_checkOpenDSVideoHandler.postDelayed(m_checkOpenDSVideoRunnable, 1000);
				
				if(iMeetingApp.getInstance().getIMainActivity() != null)
					iMeetingApp.getInstance().getIMainActivity().onDesktopShareCheckPaused();
            }

		} catch (Exception e) 
		{
		} 
	}

	/**
	 * Closes the share video before zeroing m_wShareMethod, because checkCloseDSVideo returns
	 * early unless the method is still 2. Unlike a share stop, it does not notify the main
	 * activity.
	 */
	public void leaveMeeting()
	{
		m_VideoLayoutAbove1 = null;
		m_VideoLayoutAbove2 = null;
		checkCloseDSVideo(0);
		
		m_dwSharedUserId = 0;
		m_dwRecvUserId = 0;
		m_wShareMethod = 0;
		m_bDesktopSharing = false;
		
		clearData();
		SyncMgr.getInstance().unRegisterMsgStation(this);
	}
	
	/**
	 * Same ordering as leaveMeeting: close the video while the method is still 2, then reset state
	 * and report false to the activity.
	 */
	private void onRecVShareStop() 
	{
		checkCloseDSVideo(0);
		
		m_dwSharedUserId = 0;
		m_dwRecvUserId = 0;
		m_wShareMethod = 0;
		m_bDesktopSharing = false;
		if(iMeetingApp.getInstance().getIMainActivity() != null)
			iMeetingApp.getInstance().getIMainActivity().onDesktopShareStartStop(false);
			
		clearData();
	}
	
	/**
	 * A reconnect is handled as a share stop, so the UI shows no share until a new start message
	 * arrives.
	 */
	public void onReconnect()
	{
		onRecVShareStop();
	}
	
	/**
	 * Returns false without sending when MeetingMgr has no instance; otherwise returns the result
	 * of sendData with second argument 2.
	 */
	@SuppressWarnings("unused")
	private boolean sendMsg(byte[] Msg)
	{
		if (MeetingMgr.getInstance() == null)
			return false;
			
		return m_pSendData.sendData(Msg, 2);
	}
	
	public final void setSendData(NetObjSendData data)
	{
		m_pSendData = data;
	}

	/**
	 * Sets the local user id used to ignore the user's own share and shares addressed to other
	 * users.
	 */
	public void init(int nUserID)
	{
		m_nUserID = nUserID;
		
	}
	
	private void init()
	{
		clearData();
	}
	
	private void clearData()
	{
		
	}

	public void setDSViewWindows(RelativeLayout DSViewVideoContainer, RelativeLayout DSStopStatusView, VideoViewSingleVideoLayout DSViewVideo)
	{
		m_DSViewVideoContainer = DSViewVideoContainer;
		m_DSStopStatusView = DSStopStatusView;
		m_DSViewVideo = DSViewVideo;
	}
	
	public boolean isDesktopSharing()
	{
		return m_bDesktopSharing;
	}
	
	/**
	 * Uses a fresh Handler and a 500 ms delay; unlike m_checkOpenDSVideoRunnable, this post is
	 * never removed.
	 */
	public void checkOpenDSVideoPost() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {


				checkOpenDSVideo(0);

			}
		}, 500);
	}
	
	/**
	 * userid 0 means the current sharer; any other id acts only when it equals the sharer.
	 * Example: with sharer 57, calls with 0 or 57 proceed, while 12 does nothing. The video opens
	 * only for method 2 and when status bit 2 is set.
	 */
	public void checkOpenDSVideo(int userid) {
		if (m_wShareMethod != 2)
			return;

		int targetUserId = userid == 0 ? m_dwSharedUserId : userid;

		if (targetUserId == m_dwSharedUserId && m_dwSharedUserId != 0) {

			// status bit 2: video on
			if (UserStatusMgr.getInstance().hasUserStatus(m_dwSharedUserId, 2)) {

				if (m_DSViewVideo != null) {
					// Closing first lets a repeated call reopen the video instead of stacking a
					// second stream.
					m_DSViewVideo.closeUserVideo();


					m_DSViewVideo.showUserVideo(m_dwSharedUserId);
					String nickname = UserMgr.getInstance()
							.getUserNickNameByUserID(m_dwSharedUserId);
					// A null nickname is formatted as the text "null".
					String strUidNickName = String.format("%s", nickname);
					m_DSViewVideo.setVideoUserName(strUidNickName);


					// Reapplies the overlay z-order on the stored layouts after the share video
					// surface is shown.
					setSurfaceViewZOrderMediaOverlay();
				}

			}
		}

	}

	/**
	 * Uses the same target rule as checkOpenDSVideo. It asks the room to close the sharer's video
	 * and clears the view, but only when a share view has been set.
	 */
	public void checkCloseDSVideo(int userid)
	{
		if (m_wShareMethod != 2)
			return;
		
		int targetUserId = userid == 0 ? m_dwSharedUserId : userid;
		
		if (targetUserId == m_dwSharedUserId)
		{
			if (m_DSViewVideo != null)
			{
				MeetingMgr.getInstance().m_Room.closeVideo(m_dwSharedUserId);
				m_DSViewVideo.closeUserVideo();
			}
				
			
		}
	}

	/**
	 * Stores the layouts and applies the overlay z-order at once; a null argument is skipped.
	 */
	public void setVideoWindowAbove(VideoViewSingleVideoLayout videoLayoutAbove1, VideoViewSingleVideoLayout videoLayoutAbove2) {
		m_VideoLayoutAbove1=videoLayoutAbove1;
		m_VideoLayoutAbove2=videoLayoutAbove2;
		
		setSurfaceViewZOrderMediaOverlay();
	}

	public void setSurfaceViewZOrderMediaOverlay() {

		if (m_VideoLayoutAbove1 != null)
			m_VideoLayoutAbove1.setSurfaceViewZOrderMediaOverlay(true);

		if (m_VideoLayoutAbove2 != null) {
			m_VideoLayoutAbove2.setSurfaceViewZOrderMediaOverlay(true);
		}

	}
}

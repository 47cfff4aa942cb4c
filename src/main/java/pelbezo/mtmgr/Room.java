/*
 * Manages one client's way into a meeting over several WCP connections. advLogin walks a list of
 * login servers. loginToLoginServer asks the chosen server for a proxy address and user ID, and
 * joinMeeting opens the command connection to that proxy and sends the join request. The stored
 * proxy address and first port are reused by connectAudio and connectVideo, while the join reply
 * kept in m_CommandRecvSink feeds initAVEngine, joinMeetingComplete and getJoinResultExtraInfo.
 * Each network step connects, sends, then blocks on its sink's waitFor for up to 5 s and reads the
 * sink's result fields; AVSender carries encoded media from the AVEngine out over the audio and
 * video connections.
 */
package pelbezo.mtmgr;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import pelbezo.av.AVEngine;
import pelbezo.av.AVEngineCallback;
import pelbezo.common.MD5;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.AllowSpeakPDU;
import pelbezo.mtmgr.PDU.AllowVideoPDU;
import pelbezo.mtmgr.PDU.ChangeMeetingModePDU;
import pelbezo.mtmgr.PDU.DenySpeakPDU;
import pelbezo.mtmgr.PDU.DenyVideoPDU;
import pelbezo.mtmgr.PDU.GetServerInfoPDU;
import pelbezo.mtmgr.PDU.GetServerInfoResPDU;
import pelbezo.mtmgr.PDU.GetWebDAVServerPDU;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;
import pelbezo.wcp.IWCPConnection;
import pelbezo.wcp.WCP;

public class Room implements IRoom {
	/**
	 * Created eagerly when the class loads; GetRoom hands out this one instance.
	 */
	private static Room				s_Room = new Room(); // 单例对象
	
	public static IRoom GetRoom() {
		return s_Room;
	}
	
	/**
	 * Splits an int into four bytes, most significant first; 0x01020304 gives {1, 2, 3, 4}.
	 */
	public static byte[] intToByteArray (int ivalue) {
		byte[] ret = new byte[4];
		
		ret[0] = (byte)((ivalue >> 24) & 0xFF);
        ret[1] = (byte)((ivalue >> 16) & 0xFF);
        ret[2] = (byte)((ivalue >> 8) & 0xFF);
        ret[3] = (byte)(ivalue & 0xFF);
		
		return ret;
	}
	
	/**
	 * Same split as intToByteArray, but each element is an int from 0 to 255 with no sign
	 * extension, so 0xC0A80001 gives {192, 168, 0, 1}.
	 */
	public static int[] intToIntArray (int ivalue) {
		int[] ret = new int[4];
		
		ret[0] = ((ivalue >> 24) & 0xFF);
        ret[1] = ((ivalue >> 16) & 0xFF);
        ret[2] = ((ivalue >> 8) & 0xFF);
        ret[3] = (ivalue & 0xFF);
		
		return ret;
	}

	/**
	 * Collects the connect result and the GetServerInfoResPDU that loginToLoginServer waits for on
	 * the login connection.
	 */
	private RoomWCPConnectionLoginSink				m_LoginRecvSink;
	private RoomWCPConnectionCommandSink			m_CommandRecvSink;
	private RoomWCPConnectionAudioSink				m_AudioRecvSink;
	private RoomWCPConnectionVideoSink				m_VideoRecvSink;
	/**
	 * Also waits on the login connection, but only during getWebDAVServer.
	 */
	private RoomWCPConnectionGetWebDAVServerSink	m_GetWebDAVServerSink;
	/**
	 * Created per request and closed before loginToLoginServer or getWebDAVServer returns, on
	 * every path.
	 */
	private IWCPConnection							m_LoginConnection;
	/**
	 * Opened by joinMeeting to the proxy and kept for the meeting; sendPDU and all forwarded and
	 * bulk data go through it.
	 */
	private IWCPConnection							m_CommandConnection;
	/**
	 * The audio and video connections are replaced and closed only under a lock on their matching
	 * sink, and sendByAudio and sendByVideo take the same lock.
	 */
	private IWCPConnection							m_AudioConnection;
	private IWCPConnection							m_VideoConnection;
	
	private Handler                                 m_MainThreadMsgHandler;
        
	/**
	 * Recorded by loginToLoginServer so getWebDAVServer can reach the same login server and port
	 * later.
	 */
	private String									m_strLoginServerIP; // 登录服务器IP
	private int										m_nLoginPort; // 登录服务器端口
	/**
	 * Proxy IDs whose joins kept failing; cleared at the start of each advLogin and passed by
	 * reference into every GetServerInfoPDU, so each request carries the current set.
	 */
	private Set<Integer>							m_FailedProxyID; // 失败代理ID
	/**
	 * Proxy ID from the last login reply, reset to 0 before each reply is checked; advLogin
	 * records a failed proxy only when this is nonzero.
	 */
	private int										m_dwProxyID;
	/**
	 * IPv4 address held as an int, passed straight to WCP connect and printed lowest byte first by
	 * getServerConnInfo.
	 */
	private int 									m_dwProxyServerIPAddr; // 代理服务器IP地址
	/**
	 * Three ports from the login reply; only index 0 is used to open connections.
	 */
	private short[] 								m_wProxyServerIPPort; // 代理服务器IP端口
	private short[] 								m_wRoomServerIPPort; // 房间服务器IP端口

	/**
	 * Server time in seconds from the join reply, paired with the monotonic millisecond reading
	 * taken when it arrived; getServerTime treats 0 in either as no reply yet.
	 */
	private int										m_dwServerTime; // 服务器时间
	private long									m_ServerTimeResponseTime; // 服务器时间响应时间
	/**
	 * Set from the login reply when nonzero and again from the join reply; used as the source ID
	 * in forwarded, bulk and video PDUs.
	 */
	public int										m_dwUserID; // 我的用户ID
	public int										m_dwMeetingID;
	public long										m_ullWebUserID; // Web用户ID
	public AVEngine									m_AVEngine; // 音视频引擎
	public AVSender									m_AVSender; // 音视频发送器
	public IRoomSink								m_RoomSink;
	Context											m_Context;
	SurfaceView										m_rendererView;
	SurfaceView										m_captureView;
	/**
	 * Incremented on every connectAudio or connectVideo attempt and reset to 0 by joinMeeting;
	 * getAVReconnectTimes reports their sum.
	 */
	public int										m_AudioReconnectTimes;
	public int										m_VideoReconnectTimes;
	/**
	 * Set by OnCameraError and read-and-cleared by getNeedRestartCameraFlag.
	 */
	public boolean									m_bNeedRestartCameraFlag; // 需要重启摄像头标志

	public RoomState								m_RoomState; // 房间状态
	/**
	 * While true, setClientStatus adds bit 0x2000; reset to true by joinMeeting, leaveMeeting and
	 * initAVEngine.
	 */
	private boolean									m_bRoleStatus; // 角色状态
	/**
	 * When true, a login reply whose SWT entry is "1" is turned into response 53, which makes
	 * advLogin stop.
	 */
	private boolean 								m_bEnableClassSwitch; // 允许大课转小课
	public String									m_szLocalInternetProvider = ""; // 本地网络接入商
	public String									m_szServerInternetProvider = ""; // 服务器网络接入商
	
	public MtMgrWorkThread 							m_WorkThread;
        
	/**
	 * Largest payload per bulk chunk; sendBulkData's buffer adds 100 bytes to it for the headers.
	 */
	private int										m_dwBulkDataPacketSize; // 传送的数据包大小

	public Room()
	{
		m_LoginRecvSink = new RoomWCPConnectionLoginSink(); // 登录连接接收器
		m_CommandRecvSink = new RoomWCPConnectionCommandSink(); // 命令连接接收器
		m_AudioRecvSink = new RoomWCPConnectionAudioSink();
		m_VideoRecvSink = new RoomWCPConnectionVideoSink();
		m_GetWebDAVServerSink = new RoomWCPConnectionGetWebDAVServerSink();
		
		m_LoginConnection = null; // 登录连接
		m_CommandConnection = null; // 命令连接
		m_AudioConnection = null;
		m_VideoConnection = null;
		
		m_FailedProxyID = new HashSet<Integer>();
		m_wProxyServerIPPort = new short[3];
		m_wRoomServerIPPort = new short[3];
		m_dwServerTime = 0;
		m_ServerTimeResponseTime = 0;
		
		m_dwUserID = 0;
		m_ullWebUserID = 0;
		m_AVEngine = null;
		m_AVSender = null;
		m_RoomSink = null;
		m_Context = null;
		m_rendererView = null;
		m_captureView = null;
		m_nLoginPort = 0;
		m_AudioReconnectTimes = 0;
		m_VideoReconnectTimes = 0;
		m_bNeedRestartCameraFlag = false;
		m_bRoleStatus = true;
		m_bEnableClassSwitch = false;
		m_RoomState = RoomState.RS_FREE;


		
		// Only the command, audio and video sinks are wired to the work thread and to this room;
		// the login and WebDAV sinks are only polled through waitFor.
		m_WorkThread = new MtMgrWorkThread();
		m_WorkThread.init(this);
		m_CommandRecvSink.setRoomThread(m_WorkThread);
		m_AudioRecvSink.setRoomThread(m_WorkThread);
		m_VideoRecvSink.setRoomThread(m_WorkThread);		
		m_CommandRecvSink.setRoom(this);
		m_AudioRecvSink.setRoom(this);
		m_VideoRecvSink.setRoom(this);
				
		m_dwBulkDataPacketSize = 1448;
	}

	public boolean setRoomSink(IRoomSink sink)
	{
		// joinMeeting calls this sink without a null check, so it must be set before advLogin.
		m_RoomSink = sink;
		return true;
	}
	
	public boolean setContext(Context context, SurfaceView rendererView, SurfaceView captureView)
	{
		// Stored for initAVEngine, which hands the context and both views to AVEngine.Init;
		// leaveMeeting clears all three with nulls.
		m_Context = context;
		m_rendererView = rendererView;
		m_captureView = captureView;
		return true;

	}
	
	public SurfaceView createRendererView(Context context)
	{
		return AVEngine.CreateRendererView(context);
	}
	
	public SurfaceView createCaptureView(Context context) 
	{
		return AVEngine.CreateCaptureView(context);
	}
	
	public boolean setAVEngine(AVEngine avengine)
	{
		// A new AVSender becomes the engine callback, so encoded frames leave through sendByAudio
		// and sendByVideo; joinMeetingComplete skips all engine setup while this is unset.
		m_AVEngine = avengine;
		m_AVSender = new AVSender();
		m_AVEngine.SetAVEngineCallback(m_AVSender);
		VPLog.logI("SetAVEngineCallback ");
		return true;
	}
	
	// 从首选项获取最后登录地址位置
	int getLastLoginAddrPos()
	{
		// The stored value is a 1-based position in the login list; anything below 1, including a
		// missing key read as 0, becomes 1.
		int iPos = iMeetingApp.getInstance().getpreint("LoginAddrPos", 0); // 上次登录服务器地址的位置
		if (iPos < 1)
		{
			iPos = 1;
		}
		
		return iPos;
	}
	
	// 从首选项设置最后登录地址位置
	void setLastLoginAddrPos(int iPos)
	{
		// Stores the 1-based position of the server that granted a login, so the next non-retry
		// advLogin starts from it.
		iMeetingApp.getInstance().setpre("LoginAddrPos", iPos);
	}
	
	/**
	 * Tries login servers from a ';'-separated list; entries starting with '@' are reached on port
	 * 7070, others on 7000. Returns true only right after joinMeeting succeeds.
	 */
	public boolean advLogin(String strLoginServerIPList, JoinMeetingPDU JoinInfo, RetInfo info, boolean bRetry) {
		// A null or empty list fails at once and leaves info.response as it was.
		if (strLoginServerIPList == null || strLoginServerIPList.isEmpty()) {
			VPLog.logW("LoginServerIP err " + info.response);
			return false;
		}
                
		{
			// On retry, '@' entries go first, with one of them picked by tick count when there are
			// several, followed by all other entries. Example: "a;@b;@c" with an odd tick count
			// picks index 1, "@c", giving "@c;@b;a".
			if (bRetry) {
				List<String> vActive = new ArrayList<String>(); // 地址列表
				List<String> vIP = new ArrayList<String>(); // 以@开头的地址
				List<String> vInactive = new ArrayList<String>(); // 其他地址
				
				TfxStr.tfxSplitParm(strLoginServerIPList, ";", vActive); // 分散服务器

				for (int i = 0; i < vActive.size(); i++) 
				{
					String Item = vActive.get(i).trim();
					if (!Item.isEmpty() && Item.getBytes()[0] == '@')
					{
						vIP.add(Item);
					}
					else
					{
						vInactive.add(Item);
					}
				}
                
				String Pri; // 优先尝试的地址
                
				if (vIP.size() > 1)
				{
					Pri = vIP.get(VPUtils.getTickCount() % vIP.size()); // 随机选择优先地址
				}
				else
				{
					Pri = "";
				}
                
				vActive.clear();
                
				// With a single '@' entry Pri stays empty, and the next loop still places that
				// entry first.
				if (!Pri.isEmpty())
				{
					vActive.add(Pri);
				}
				
				for (int i = 0; i < vIP.size(); i++)
				{
					String Item = vIP.get(i);
					if (Pri.isEmpty() || !Item.equalsIgnoreCase(Pri))
					{
						vActive.add(Item);
					}
				}
                
				for (int i = 0; i < vInactive.size(); i++)
				{
					vActive.add(vInactive.get(i));
				}
                
				// The reordered entries are joined back with ';' so the code below parses one
				// string in both modes.
				strLoginServerIPList = "";
                
				for (int i = 0; i < vActive.size(); i++)
				{
					String Item = vActive.get(i);
					
					if (!strLoginServerIPList.isEmpty()) {
                        Item = strLoginServerIPList + ";" + Item;
                    }
                    
                    strLoginServerIPList = Item;
				}
			}
		}
		
		int iPos;
		// A first attempt starts from the remembered position; a retry always starts from the head
		// of the reordered list.
		if (!bRetry)
		{
			iPos = getLastLoginAddrPos();
		}
		else
		{
			iPos = 1;
		}
		
		// Maps each address, lowercased and without '@', to its 1-based position in the list; a
		// repeated address keeps its last position. The map is used both to skip entries and to
		// accept redirect targets.
		Map<String, Integer> mServer = new TreeMap<String, Integer>();
		List<String> Splits = new ArrayList<String>();
        TfxStr.tfxSplitParm(strLoginServerIPList, ";", Splits);
        
        for (int iAddr = 0; iAddr < Splits.size(); iAddr++)
        {
        	String Addr = Splits.get(iAddr).trim();
        	if (!Addr.isEmpty() && Addr.getBytes()[0] == '@')
        	{
        		Addr = Addr.substring(1);
        	}
        	
        	Addr = Addr.toLowerCase();
        	
        	mServer.put(Addr, iAddr + 1);
        }
        
		// Clamps the position to the list length, then moves that entry to the front: position 3
		// of "a;b;c" gives "c;a;b". mServer keeps the positions from before the move, so the saved
		// position stays tied to the address.
		if (iPos > Splits.size())
		{
			iPos = Splits.size();
		}
		
    	if (Splits.size() > 1 && iPos > 1)
    	{
    		String s = Splits.get(iPos - 1);
    		Splits.remove(s);
    		Splits.add(0, s);
    	}
    	
    	boolean bLoginOk = false; // 标志位
    	int iBreak = 0; // 中断 0=未中断
    	
    	m_FailedProxyID.clear();
        
		// Up to three passes over the list and up to six login attempts per address; bLoginOk and
		// iBreak end all loops at once.
		for (int iTry = 1; iTry <= 3; iTry++) 
		{
			for (int iAddr = 0; iAddr < Splits.size(); iAddr++) 
			{
				String Addr = Splits.get(iAddr).trim();
				boolean bProxy = false;
				
				if (!Addr.isEmpty() && Addr.getBytes()[0] == '@') 
				{
					Addr = Addr.substring(1);
					bProxy = true;
				}
				
				// Entries that are empty after trimming and removing '@' are skipped.
				if (Addr.isEmpty() || !mServer.containsKey(Addr.toLowerCase())) 
				{
					continue;
				}
				
				int iAddrPos = mServer.get(Addr.toLowerCase());
				
				// Checking iBreak here also ends this loop once a join attempt has set it.
				for (int iTryTime = 0; iTryTime < 6 && iBreak == 0; iTryTime++)
				{
					bLoginOk = loginToLoginServer(Addr, bProxy ? 7070 : 7000, JoinInfo, info);
					if (bLoginOk) 
					{
						setLastLoginAddrPos(iAddrPos);
						VPLog.logI("GetProxy " + m_dwProxyID);
						
						// Up to three joins on the proxy just granted; if all fail, continue
						// starts a fresh login, which may bring a different proxy.
						for (int iJoinTry = 0; iJoinTry < 3; iJoinTry++)
						{
							bLoginOk = joinMeeting(JoinInfo, info);
							if (bLoginOk)
							{
								return true;
							}
							
							VPLog.logW("JoinMeeting err " + info.response + " Jointrytime " + iJoinTry);
							
							// 最后一次仍失败时忽略该代理
							if (m_dwProxyID != 0 && iJoinTry == 2 && (info.response == 31 || info.response == 33 || info.response == 3))
							{
								// Recorded only on the third failed join with code 31, 33 or 3 and
								// a nonzero proxy ID; the next loginToLoginServer sends this set
								// in its request.
								VPLog.logI("Ignore Proxy " + m_dwProxyID);
								m_FailedProxyID.add(m_dwProxyID);
							}
							
							// Codes 30, 1, 51 and 52 from a join end every loop, so advLogin
							// returns false with that code.
							if (info.response == 30 || info.response == 1 || info.response == 51 || info.response == 52)
							{
								iBreak = 1;
								break;
							}
							
							// Codes 34 and 7 wait 8 s and 31 waits 3 s before the next join. Code
							// 5 flips the audio type between 12 and 7, turning any other type into
							// 12, and retries after 0.5 s.
							if (info.response == 34 || info.response == 7)
							{
								VPUtils.sleep(8000);
							}
							else if (info.response == 31)
							{
								VPUtils.sleep(3000);
							}
							else if (info.response == 5)
							{
								VPLog.logW("JoinMeeting VP_ERR_AUDIO_CODEC_UNMATCH dwMeetingAttrib=%d", JoinInfo.dwMeetingAttrib);
								
								// 切换音频编码后重试
								if (12 == JoinInfo.getAudioType())
								{
									JoinInfo.setAudioType(7);
								}
								else
								{
									JoinInfo.setAudioType(12);
								}
								
								VPUtils.sleep(500);
							}
						}
						
						// Goes back to the login loop with bLoginOk false, so the login server is
						// asked again.
						continue;
					}
					
					VPLog.logW("LoginToLoginServer err " + info.response + " trytime " + iTryTime);
					
					// Codes 4 and 8 give up on this address and move on to the next one.
					if (info.response == 4 || info.response == 8) 
					{
						break;
					} 
					else if (info.response == 1) 
					{
						// Toggles the PDU version and retries the same address at once, without
						// sleeping.
						IPDU.switchPDUVersion();
						
						continue;
					} 
					else if (info.response == 40) 
					{
						// For a redirect, the address in strParam replaces Addr for the remaining
						// attempts if it is in the list; otherwise the code becomes 15 and the
						// next address is tried. A redirect to "B" with "b" mapped to 2 saves
						// position 2 on success.
						if (info.strParam != null && !info.strParam.isEmpty()) 
						{
							Addr = info.strParam;
							if (mServer.containsKey(Addr.toLowerCase()))
							{
								iAddrPos = mServer.get(Addr.toLowerCase());
							}
							else
							{
								info.response = 15;
								break;
							}
						} 
						else 
						{
							info.response = 15;
							break;
						}
					}
					else if (info.response == 30 || info.response == 52 || info.response == 53)
					{
						iBreak = 1;
						break;
					}
					else 
					{
						// Any other code waits 2 s and retries the same address.
						VPUtils.sleep(2000);
					}
					
				}
				
				if (bLoginOk || iBreak != 0)
				{
					break;
				}
			}
			
			if (bLoginOk || iBreak != 0) 
			{
				break;
			}
			
		}
		
		// Reached only when no join succeeded; info.response holds the last code seen.
		return bLoginOk;
	}
	
	/**
	 * Connects to one login server, sends a GetServerInfoPDU and stores the proxy address, ports,
	 * proxy ID and user ID from the reply. Returns true with info.response 0 only when a proxy was
	 * granted.
	 */
	private boolean loginToLoginServer(String strLoginServerIP, int nLoginPort, JoinMeetingPDU JoinInfo, RetInfo info)
	{
		if (null != m_LoginConnection)
		{
			m_LoginConnection.disconnect();
			m_LoginConnection = null;
		}
		
		// Saved so getWebDAVServer can reconnect to the same server later.
		m_strLoginServerIP = strLoginServerIP;
		m_nLoginPort = nLoginPort;
		m_ullWebUserID = JoinInfo.ullWebUserID;
		m_dwMeetingID = JoinInfo.dwMeetingID;
		m_LoginConnection = WCP.createWCPConnection();
		m_LoginConnection.setSink(m_LoginRecvSink); // 设置登录连接接收器
		
		String szVer = VPUtils.getPDUVersionString(IPDU.getPDUVersion());
		VPLog.logI("LoginToLoginServer Connect ip=%s port=%d local_ver=%s", strLoginServerIP, nLoginPort, szVer);
		// The same connect call takes 'A' here and in getWebDAVServer, while the proxy connections
		// use '1', '4' and '5'.
		m_LoginConnection.connect(strLoginServerIP, nLoginPort, (byte)('A'));
		// Blocks up to 5 s for the sink to report the connect; any nonzero m_Reason becomes code
		// 4.
		m_LoginRecvSink.waitFor(5000);
		
		if (m_LoginRecvSink.m_Reason != 0 || m_LoginConnection == null)
		{
			VPLog.logW("connect timeout m_LoginConnection=%s", m_LoginConnection);
			info.response = 4;
			
			if (m_LoginConnection != null)
			{
				m_LoginConnection.disconnect();
				
			}
			
			m_LoginConnection = null; // 登录连接
			
			return false;
		}
		
		{
			GetServerInfoPDU GetPDU = new GetServerInfoPDU();
			GetPDU.szNickName = JoinInfo.szNickName;
			GetPDU.dwMeetingID = JoinInfo.dwMeetingID;
			GetPDU.ullWebUserID = JoinInfo.ullWebUserID;
			GetPDU.dwUserID = JoinInfo.dwUserID;
			// Passed by reference, so proxy IDs added by advLogin show up in the next request.
			GetPDU.m_vProxyID = m_FailedProxyID;
			GetPDU.LanguageID = 1;
			
			// Server type 0 is sent as 1 and any other type as 2; pad devices report client type
			// 17, others 1.
			if (JoinInfo.getServerType() == 0)
			{
				GetPDU.bClientUseServerType = 1;
			}
			else
			{
				GetPDU.bClientUseServerType = 2;
			}
			
			if (VPUtils.isPadDevice())
			{
				GetPDU.dwClientType = 17;
			}
			else
			{
				GetPDU.dwClientType = 1;
			}
			
			GetPDU.wUserRole = JoinInfo.wUserRole;
			
			{
				// CODE2 is the uppercase MD5 hex of meeting ID, web user ID and role written in
				// decimal back to back: meeting 12, web user 34 and role 1 hash "12341". If
				// hashing throws, the field is sent empty.
				String strCode = String.format("%d%d%d", GetPDU.dwMeetingID, GetPDU.ullWebUserID, GetPDU.wUserRole);
				String strCode2 = "";
				
				try
				{
					strCode2 = MD5.stringMD5(strCode).toUpperCase();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				GetPDU.m_Info.put("CODE2", strCode2);
				
			}
			
			{
				String szMeetID = String.format("%d", GetPDU.dwMeetingID);
				String szWebUserID = String.format("%d", GetPDU.ullWebUserID);
				String szRole = String.format("%d", GetPDU.wUserRole);
				String szSrc;
				
				// XPP hashes the same three numbers plus a fixed salt. The salt goes after the
				// meeting ID when their sum is even and at the end when it is odd: 12 + 34 + 1 =
				// 47 is odd, so it comes last.
				if (((GetPDU.ullWebUserID + GetPDU.dwMeetingID + GetPDU.wUserRole) % 2) == 0)
				{
					szSrc = szMeetID + "{XPP-SALT-PLACEHOLDER}" + szWebUserID + szRole;
				}
				else
				{
					szSrc = szMeetID +  szWebUserID + szRole + "{XPP-SALT-PLACEHOLDER}";
				}

				String szKey = "";
				try
				{
					szKey = MD5.stringMD5(szSrc).toUpperCase();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				GetPDU.m_Info.put("XPP", szKey);
				
			}
			
			{
				String szIsUseLowFlux = "";
				GetPDU.m_Info.put("KSM", szIsUseLowFlux);
			}
			
			{
				// Sends the proxy allocation type from GlobalSetting as a decimal string.
				int PAT = GlobalSetting.getInstance().m_nProxyAllocType;
				GetPDU.m_Info.put("PAT", String.format("%d", PAT));
			}
			
			{
				String szMainLocalAddr = m_LoginConnection.getOpt(256);
				GetPDU.m_Info.put("LIP", szMainLocalAddr);
			}
			
			{
				String szMac = VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity());
				GetPDU.m_Info.put("MAC", szMac);
			}
			
			// The encoded request must fit in 1000 bytes, or ByteBuffer throws
			// BufferOverflowException.
			ByteBuffer BB = ByteBuffer.allocate(1000);
			GetPDU.encode(BB);
			BB.flip();
			// Cleared before sending, so a null after the wait means no reply was stored within 5
			// s; that becomes code 8.
			m_LoginRecvSink.m_ResPDU = null;
			VPLog.logI("wait pdu begin");
			m_LoginConnection.send(BB);
			m_LoginRecvSink.waitFor(5000);
			
			VPLog.logI("wait pdu end");
			if (m_LoginRecvSink.m_ResPDU == null)
			{
				VPLog.logI("VP_ERR_RES_TIME_OUT_LOGINSERVER");
				info.response = 8;
				m_LoginConnection.disconnect();
				m_LoginConnection = null;
				return false;
			}
			
			GetServerInfoResPDU ResPDU = m_LoginRecvSink.m_ResPDU;
			
			// Room ports, proxy ID, address and ports are zeroed before the reply is checked, so a
			// failure below leaves no stale proxy for joinMeeting or the media connections.
			m_wRoomServerIPPort[0] = m_wRoomServerIPPort[1] = m_wRoomServerIPPort[2] = 0;
			m_dwProxyID = 0;
			m_dwProxyServerIPAddr = 0;
			m_wProxyServerIPPort[0] = m_wProxyServerIPPort[1] = m_wProxyServerIPPort[2] = 0;
			
			if (m_bEnableClassSwitch)
			{
				String szSwitchFlag = ResPDU.m_Info.get("SWT");
				if (szSwitchFlag == null)
				{
					szSwitchFlag = "";
				}
				
				VPLog.log("NeedSwitchToSmallClassroom=%s", szSwitchFlag);
				
				if (szSwitchFlag.equals("1"))
				{
					ResPDU.response = 53;
				}
			}
			
			// A nonzero response is copied to info for the caller. Code 1 adds the server's
			// version in intParam, 40 puts the redirect address in strParam and 52 puts the NSD
			// list there.
			if (ResPDU.response != 0)
			{
				
                VPLog.logW("response=%d", ResPDU.response);
                info.response = ResPDU.response;
                
                if (ResPDU.response == 1)
                {
                	info.intParam = ResPDU.svrip; // 服务器版本
                	
                	VPLog.logW("VP_ERR_INVALID_VERSION local=%s server=%s", VPUtils.getPDUVersionString(IPDU.getPDUVersion()), VPUtils.getPDUVersionString(info.intParam));
                }
                else if (ResPDU.response == 40)
                {
                	info.strParam = ResPDU.szType;
                	VPLog.logW("VP_ERR_SWITCH_LOGINSERVER login_addr=%s", info.strParam);
                }
                else if (ResPDU.response == 52)
                {
                	info.strParam = ResPDU.m_Info.get("NSD"); // 新服务器IP地址列表
                	
                	VPLog.logW("VP_ERR_MEET_CHANGESERVER newserver=%s", info.strParam);
                }
                
                m_LoginConnection.disconnect();
				m_LoginConnection = null;
				return false;
			}
			
			// A reply with response 0 but proxy ID 0 is reported as code 15.
			if (ResPDU.proxyid == 0) // 代理ID
			{
				VPLog.logW("VP_ERR_NONE_SERVER");
				info.response = 15;
				m_LoginConnection.disconnect();
				m_LoginConnection = null;
				return false;
			}
			
			m_dwProxyServerIPAddr = ResPDU.svrip; // 代理服务器IP地址
			m_wProxyServerIPPort[0] = ResPDU.svrport[0]; // 代理服务器IP端口
			m_wProxyServerIPPort[1] = ResPDU.svrport[1]; // 代理服务器IP端口
			m_wProxyServerIPPort[2] = ResPDU.svrport[2]; // 代理服务器IP端口
			m_dwProxyID = ResPDU.proxyid;
			
			// A nonzero user ID from the server overrides both m_dwUserID and JoinInfo, so the
			// later join request carries it.
			if (ResPDU.dwUserID != 0) {
				if (JoinInfo.dwUserID != 0) {
					if (JoinInfo.dwUserID != ResPDU.dwUserID) {

					}
				}
				
				m_dwUserID = ResPDU.dwUserID;
				
				JoinInfo.dwUserID = m_dwUserID;
			}
			
			VPLog.logI("server_ip=%s port=%d proxy_id=%d ResPDU.dwUserID=%d JoinInfo.dwUserID=%d", VPUtils.getIPString(ResPDU.svrip), ResPDU.svrport[0], ResPDU.proxyid, ResPDU.dwUserID, JoinInfo.dwUserID);
			
			{
				// The first entry of Provider becomes the server provider and szType the local
				// provider; getNetProvider combines them.
				if (!ResPDU.Provider.isEmpty())
				{
					m_szServerInternetProvider = ResPDU.Provider.iterator().next();
				}
				
				m_szLocalInternetProvider = ResPDU.szType;
				
				WebDAVServerMgr.getInstance().setWebDAVPara(ResPDU.NetDiskParam);
									
			}
			
			info.response = 0;
			
			// Only the stored values outlive this call; the login connection is closed even on
			// success.
			if (m_LoginConnection != null)
			{
				m_LoginConnection.disconnect();
				m_LoginConnection = null;
			}
			
			return true;
			
		}
		
	}
	
	/**
	 * Opens the command connection to the proxy granted by loginToLoginServer, sends the join
	 * request and keeps the reply in m_CommandRecvSink.m_ResPDU. The connection stays open only on
	 * success; failures set info.response to 3 when the connect fails, 34 when no reply comes, or
	 * the server's result.
	 */
	private boolean joinMeeting(JoinMeetingPDU JoinInfo, RetInfo info)
	{
		// ExtraInfo 19 gets the segment tfxGetParm returns for index 3 of the dotted app version
		// name, and 13 gets the provider string; both go out in the join request.
		String szVer = TfxStr.tfxGetParm(VPUtils.getAppVersionName(), ".", 3);
		JoinInfo.ExtraInfo.put((byte)19, szVer);
		
		JoinInfo.ExtraInfo.put((byte)13, getNetProvider());
		m_bRoleStatus = true;
		m_ullWebUserID = JoinInfo.ullWebUserID;
		
		if (m_CommandConnection != null)
		{
			m_CommandConnection.disconnect();
			m_CommandConnection = null;
		}
		
		m_CommandConnection = WCP.createWCPConnection();
		m_CommandConnection.setSink(m_CommandRecvSink);
		// Clearing the old reply first means a null after the wait shows that no reply came within
		// 5 s.
		m_CommandRecvSink.m_ResPDU = null;
		// Reset here, so getAVReconnectTimes counts only from this join.
		m_AudioReconnectTimes = 0;
		m_VideoReconnectTimes = 0;
		String szVer2 = VPUtils.getPDUVersionString(IPDU.getPDUVersion());
		
		VPLog.logI("JoinMeeting Connect ip=%s port=%d local_ver=%s", VPUtils.getIPString(m_dwProxyServerIPAddr), m_wProxyServerIPPort[0], szVer2);
		// Only the first of the three proxy ports is used.
		m_CommandConnection.connect(m_dwProxyServerIPAddr, m_wProxyServerIPPort[0], (byte)('1'));
		m_CommandRecvSink.waitFor(5000);
		
		if (m_CommandRecvSink.m_Reason != 0)
		{
			VPLog.logW("connect timeout");
			info.response = 3;
			
			if (m_CommandConnection != null)
			{
				m_CommandConnection.disconnect();
				
			}
			
			m_CommandConnection = null;
			return false;
		}
		
		{
			// The local address from getOpt(256) is added before sending, so it is part of the
			// join request.
			String szLocalAddr = m_CommandConnection.getOpt(256);
			JoinInfo.ExtraInfo.put((byte)20, szLocalAddr);
		}
		
		VPLog.logI("wait pdu begin JoinInfo.dwUserID=%d", JoinInfo.dwUserID);
		// sendPDU2 goes through m_CommandConnection, which was just set.
		sendPDU2(JoinInfo);
		m_CommandRecvSink.waitFor(5000);
		
		VPLog.logI("wait pdu end");
		
		if (m_CommandRecvSink.m_ResPDU == null) {
			VPLog.logW("VP_ERR_RES_TIME_OUT_PROXYSERVER");
			info.response = 34;
			
			if (m_CommandConnection != null)
			{
				m_CommandConnection.disconnect();
				
			}
			
			m_CommandConnection = null;
			return false;
		}
		
		info.response = m_CommandRecvSink.m_ResPDU.dwResult;
		if (info.response != 0)
		{
			VPLog.logW("response=%d", info.response);
			
			if (info.response == 1)
			{
				VPLog.logW("VP_ERR_INVALID_VERSION local=%s server=%s", VPUtils.getPDUVersionString(IPDU.getPDUVersion()), VPUtils.getPDUVersionString(info.intParam));
				
			}

			// Code 52 carries the new server address in ExtInfo key 5, passed back in strParam.
			if (info.response == 52)
			{
				String szNewServerAddr = m_CommandRecvSink.m_ResPDU.ExtInfo.get(5); // 新服务器地址

				VPLog.logW("VP_ERR_MEET_CHANGESERVER new server=%s", szNewServerAddr);

				info.strParam = szNewServerAddr;
			}
			
			if (m_CommandConnection != null)
			{
				m_CommandConnection.disconnect();

			}
			
			m_CommandConnection = null;
			return false;
		}
		
		// On success intParam gets the user ID and intParam2 the dwNextOpt value.
		info.intParam = m_CommandRecvSink.m_ResPDU.dwUserID;
		info.intParam2 = m_CommandRecvSink.m_ResPDU.dwNextOpt;
		m_dwUserID = m_CommandRecvSink.m_ResPDU.dwUserID;
		
		// 通知上层会议模式
		ChangeMeetingModePDU MeetingMode = new ChangeMeetingModePDU();
		// The meeting mode from the reply is encoded as a ChangeMeetingModePDU and handed to the
		// room sink as if it had arrived on channel '1' with command 0x822A.
		MeetingMode.m_MeetingMode = m_CommandRecvSink.m_ResPDU.bMeetingMode;
		ByteBuffer BB = ByteBuffer.allocate(100);
		MeetingMode.encode(BB);
		BB.flip();
		m_RoomSink.onReceive((byte) ('1'), BB, (short) 0x822A);
		
		// Dividing nanoTime by 1000 twice gives monotonic milliseconds, which getServerTime pairs
		// with the server's seconds.
		m_dwServerTime = m_CommandRecvSink.m_ResPDU.dwServerTime;
		m_ServerTimeResponseTime = (System.nanoTime() / 1000) / 1000;
		
		VPLog.logW("join ok. uid=%d", m_dwUserID);
		return true;
	}
	
	/**
	 * Looks up a value in the last join reply's ExtInfo by key; returns "" when no reply is stored
	 * or the key is absent.
	 */
	public String getJoinResultExtraInfo(byte bThd)
	{
		String szRet = "";
		
		if (m_CommandRecvSink.m_ResPDU != null)
		{
			String zz = m_CommandRecvSink.m_ResPDU.ExtInfo.get(bThd);
			if (zz != null)
			{
				szRet = zz;
			}
		}
		
		return szRet;
	}
	
	/**
	 * Replaces the video connection with a new one to the proxy on channel '5' and waits up to 5
	 * s. On a nonzero m_Reason the new connection is closed and left null, so the next avConnCheck
	 * tries again. The wait runs outside the lock, so sendByVideo does not block for those
	 * seconds.
	 */
	public void connectVideo()
	{
		synchronized (m_VideoRecvSink) 
		{
			if (m_VideoConnection != null)
			{
				// The shared sink is detached from the old connection before that connection is
				// closed.
				m_VideoConnection.setSink(null);
				m_VideoConnection.disconnect(); // 视频连接断开
				m_VideoConnection = null;
			}
			
			m_VideoConnection = WCP.createWCPConnection();
			m_VideoConnection.setSink(m_VideoRecvSink);
			// Counted per attempt, whether or not it succeeds.
			m_VideoReconnectTimes++;
			VPLog.logI("Video Connect");
			m_VideoConnection.connect(m_dwProxyServerIPAddr, m_wProxyServerIPPort[0], (byte)('5'));
			
		}
		
		m_VideoRecvSink.waitFor(5000);
		
		if (m_VideoRecvSink.m_Reason != 0) {
			VPLog.logI("Video Connect Failed " + m_VideoRecvSink.m_Reason);
			
			synchronized (m_VideoRecvSink) 
			{
				if (m_VideoConnection != null)
				{
					m_VideoConnection.disconnect();
					m_VideoConnection = null;
				}
			}
		}
		else
		{
			VPLog.logI("Video Connect Sucess");
		}

	}
	
	/**
	 * Works like connectVideo for audio on channel '4', with the same locking, 5 s wait,
	 * per-attempt count and cleanup on failure.
	 */
	public void connectAudio()
    {
        synchronized (m_AudioRecvSink)
        {
        	if (m_AudioConnection != null)
        	{
        		m_AudioConnection.setSink(null);
        		m_AudioConnection.disconnect();
        		m_AudioConnection = null;
        	}

        	m_AudioConnection = WCP.createWCPConnection();
        	m_AudioConnection.setSink(m_AudioRecvSink);
        	m_AudioReconnectTimes++;
        	VPLog.logI("Audio Connect");
        	m_AudioConnection.connect(m_dwProxyServerIPAddr, m_wProxyServerIPPort[0], (byte) ('4'));
        }

        m_AudioRecvSink.waitFor(5000);

        if (m_AudioRecvSink.m_Reason != 0)
        {
        	synchronized (m_AudioRecvSink)
        	{
        		VPLog.logI("Audio Connect Failed " + m_AudioRecvSink.m_Reason);

        		if (m_AudioConnection != null)
        		{
        			m_AudioConnection.disconnect(); // 音频连接断开
        			m_AudioConnection = null;
        		}
        	}
        }
        else
        {
        	VPLog.logI("Audio Connect Sucess");
        }
    }
	
	/**
	 * Returns false only when there is no command connection; otherwise true, without checking the
	 * send itself.
	 */
	public boolean sendPDU(ByteBuffer BB) 
	{
		if (m_CommandConnection == null) 
		{
			VPLog.logW("m_CommandConnection == null");
			
			return false;
		}
		
		m_CommandConnection.send(BB);

		return true;
	}
	
	public boolean sendPDU2(IPDU InPDU)
	{
		// Encodes into a fresh 2000-byte buffer; a larger PDU makes ByteBuffer throw
		// BufferOverflowException.
		ByteBuffer BB = ByteBuffer.allocate(2000);
		InPDU.encode(BB);
		BB.flip();
		return sendPDU(BB);
	}
	
	public boolean sendByAudio(ByteBuffer BB)
	{
		// Holding the sink lock keeps connectAudio and leaveMeeting from swapping the connection
		// mid-send; false means the frame is dropped.
		synchronized (m_AudioRecvSink)
		{
		if (m_AudioConnection == null) {
			VPLog.logW("m_AudioConnection == null");
			
			return false;
		}
		
		m_AudioConnection.send(BB);
		}

		return true;
	}
	
	public boolean sendByVideo(ByteBuffer BB)
	{
		synchronized (m_VideoRecvSink)
		{
		if (m_VideoConnection == null) {
			VPLog.logW("m_VideoConnection == null");
			
			return false;
		}
		
		m_VideoConnection.send(BB);
		}

		return true;
	}

	
	/**
	 * Prepends a forwarding header chosen by the command and sends the result on the command
	 * connection.
	 */
	public boolean forwardByCommand(IPDU PDU, int dwDestUserID, boolean bNeedAck) {
		return sendPDU(addForwardHead(PDU, dwDestUserID, bNeedAck));
		
	}
	
	protected ByteBuffer addForwardHead(IPDU PDU, int dwDestUserID, boolean bNeedAck)
	{
		ByteBuffer BB = ByteBuffer.allocate(2000);
		// Header fields are little-endian; 0x8401 and 0x8402 get the command and the own user ID,
		// 6 bytes.
		BB.order(ByteOrder.LITTLE_ENDIAN);
		
		if (PDU.m_Cmd == (short)(0x8401) || PDU.m_Cmd == (short)(0x8402))
		{
			BB.putShort(PDU.m_Cmd);
			BB.putInt(m_dwUserID);
		}
		else if (PDU.m_Cmd > (short)(0x8500))
		{
			// The test compares signed shorts, so 0x8501–0xFFFF and 0x0000–0x7FFF land here. They
			// get 0x8501, an ack byte, own and destination IDs, 11 bytes: user 5 to 9 with ack
			// gives 01 85 01 05 00 00 00 09 00 00 00.
			BB.putShort((short)(0x8501));
			BB.put(bNeedAck ? (byte)1 : (byte)0);
			BB.putInt(m_dwUserID);

			BB.putInt(dwDestUserID);
			
    	}
		
		// Commands matching neither branch are encoded with no header.
		PDU.encode(BB);
		BB.flip();
		
		return BB;
    }
	
	/**
	 * Runs only while in a meeting. It reopens a media connection that is missing, or one whose
	 * sink last received data 10 s or more ago: last receive at 50000 and now 60000 triggers a
	 * reconnect. A timestamp of 0 is never treated as stale.
	 */
	public void avConnCheck()
	{
		if (m_RoomState != IRoom.RoomState.RS_IN_MEETING)
		{
			return; // 不在会议中
		}
		
		int dwNow = VPUtils.timeGetTime();
		
		if (m_AudioConnection == null) // 音频连接为空
		{
			VPLog.logI("AVConnCheck ConnectAudio");
			connectAudio();
		}
		else if (dwNow - m_AudioRecvSink.m_dwLastRecvTimeStamp >= 10000 && m_AudioRecvSink.m_dwLastRecvTimeStamp != 0) // 10秒未收到数据
		{
			VPLog.logI("AVConnCheck Audio No Data");
			connectAudio();
		}
		
		if (m_VideoConnection == null) {
			VPLog.logI("AVConnCheck ConnectVideo");
			connectVideo();
		}
		else if (dwNow - m_VideoRecvSink.m_dwLastRecvTimeStamp >= 10000 && m_VideoRecvSink.m_dwLastRecvTimeStamp != 0) {
			VPLog.logI("AVConnCheck Video No Data");
			connectVideo();
		}

	}
	
	public RoomState getRoomState() {
		return m_RoomState;
	}
	
	public boolean sendBulkData(int dwChannelID, ByteBuffer Data)
	{
		// Sends all remaining bytes of Data as 0x8401 chunks of at most 1448 bytes, each with a
		// BULKCONTROLDATA block giving channel, total size and start offset. 3000 bytes go as 1448
		// at 0, 1448 at 1448 and 104 at 2896. Empty data sends nothing and returns true.
		int dwBufLen = Data.remaining();
		
		BULKCONTROLDATA BulkData = new BULKCONTROLDATA();
		
		BulkData.dwChannelID = dwChannelID;
		BulkData.dwStartPos = 0;
		BulkData.dwTotalBytes = dwBufLen;
		
		ByteBuffer InBulkDataBuffer = ByteBuffer.allocate(m_dwBulkDataPacketSize + 100);
		InBulkDataBuffer.order(ByteOrder.LITTLE_ENDIAN);

		while (dwBufLen != 0)
		{
			int dwSendBulkDataLen = m_dwBulkDataPacketSize;
			if (dwBufLen <= m_dwBulkDataPacketSize)
			{
				dwSendBulkDataLen = dwBufLen;
			}
			
			
			// encode runs again for each chunk so it carries the updated dwStartPos, and
			// createBulkDataBuffer takes the chunk's bytes out of Data.
			boolean b = createBulkDataBuffer(InBulkDataBuffer, (short)0x8401, BulkData.encode(), Data, dwSendBulkDataLen);
			
			if (b)
			{
				b = sendPDU(InBulkDataBuffer);
			}
			
			// The first failed chunk returns false, and the later chunks are never sent.
			if (!b)
			{
				VPLog.logE("SendByCommand failed dwChannelID=%d dwBufLen=%d", dwChannelID, dwBufLen);
				return false;
			}

			dwBufLen -= dwSendBulkDataLen;
			
			BulkData.dwStartPos += dwSendBulkDataLen;

		}
		
		return true;
	}

	/**
	 * Returns false with both buffers untouched when InBufData holds fewer than dwBufLen bytes.
	 * Otherwise it overwrites InBulkDataBuffer with command, own user ID, the head and dwBufLen
	 * bytes from InBufData, then flips it; byte order comes from the caller's buffer.
	 */
	public boolean createBulkDataBuffer(ByteBuffer InBulkDataBuffer, short wCmd, ByteBuffer InBulkDataHead, ByteBuffer InBufData, int dwBufLen) {
		int dwUserID = m_dwUserID;
		
		if(InBufData.remaining() < dwBufLen)
		{
			return false;
		}
		InBulkDataBuffer.clear();
		InBulkDataBuffer.putShort(wCmd);
        InBulkDataBuffer.putInt(dwUserID);
		
		InBulkDataBuffer.put(InBulkDataHead);
		byte[] temp = new byte[dwBufLen];
		InBufData.get(temp);
		InBulkDataBuffer.put(temp);
		
		InBulkDataBuffer.flip();
		
		return true;
	}
	
	/**
	 * Stops capture and rendering. A first join then runs initAVEngine; a relogin restores meeting
	 * info, audio render and transmit from the stored join reply. Exceptions from engine or UI
	 * calls are logged and swallowed, so work thread message 2 is still posted; false comes only
	 * from a missing join reply on relogin.
	 */
	@Override
	public boolean joinMeetingComplete(boolean bRelogin) {
		VPLog.logI("> JoinMeetingComplete prepare AVEngine. bRelogin=%b", bRelogin);

		try {
			if(m_AVEngine != null) 
			{
				release();
				
				VideoMgr.getInstance().getLocalVideoEngine().getH264Hw();
				
				if (!bRelogin) 
				{
					initAVEngine();
					
					// A remote view that is showing is hidden and shown again once the engine is
					// set up; the relogin branch does the same for the local view.
					if (iMeetingApp.getInstance().getIMainActivity()
							.getVideoViewController().isRemoteVideoViewShowed()) 
					{
						iMeetingApp.getInstance().getIMainActivity()
								.getVideoViewController().showVideoView(false);
                        
						iMeetingApp.getInstance().getIMainActivity()
								.getVideoViewController().showVideoView(true);
					}
					
					VPLog.logI("- m_AVEngine.start av end.");
				} 
				else 
				{
					if(m_CommandRecvSink.m_ResPDU == null) 
					{
						VPLog.logE("m_CommandRecvSink.m_ResPDU == null");
						return false;
					}
					
					m_AVEngine.SetMeetingInfo(IPDU.getPDUVersion(), m_CommandRecvSink.m_ResPDU.dwMeetingID, m_dwUserID, 0);
					m_AVEngine.Set169VideoFirst(iMeetingApp.getInstance().isTeacherPhoneMode());

					m_AVEngine.StartAudioRender();
					
                    m_AVEngine.SetAudioTransmit(true);
					m_AVEngine.SetVideoTransmit(true);
					
					if (iMeetingApp.getInstance().getIMainActivity()
							.getVideoViewController().isLocalVideoViewShowed()) 
					{
						iMeetingApp.getInstance().getIMainActivity()
								.getVideoViewController().showLocalVideoView(false);
                        
						iMeetingApp.getInstance().getIMainActivity()
								.getVideoViewController().showLocalVideoView(true);
					}
				}
				
				// Loss counting starts with 300 after either branch.
				m_AVEngine.StartCountAVLostPackets(300);
			}
		} catch (Exception e) {
			VPLog.logE("- m_AVEngine call exception.");
		}
		
		if (iMeetingApp.getInstance().isAssistantMode() && bRelogin) // 助教模式并且要重新登录
		{
			if(m_CommandRecvSink.m_ResPDU == null) 
			{
				VPLog.logE("m_CommandRecvSink.m_ResPDU == null");
				return false;
			}
		}
		
		m_WorkThread.postMessage(2, 0, 0, null);
		
		VPLog.logI("< JoinMeetingComplete");
		
		return true;
	}

	@Override
	public boolean setMainThreadHandler(Handler handler)
	{
		m_MainThreadMsgHandler = handler;
		
		return true;
	}

	@Override
	public boolean getServerConnInfo(ServerConnInfo scv)
	{
		int[] aIP = intToIntArray(m_dwProxyServerIPAddr);
		scv.m_nServerPort = m_wProxyServerIPPort[0];
		scv.m_strServerAddr = String.format("%d.%d.%d.%d", aIP[3], aIP[2], aIP[1], aIP[0]);

		return true;
	}


	/**
	 * Stops capture and all rendering; m_AVEngine must be set.
	 */
	public void release() {
		m_AVEngine.StopAudioCapture(); // 停止音频捕获
		m_AVEngine.StopVideoCapture(); // 停止视频捕获
		m_AVEngine.StopAudioRender(); // 停止音频渲染
		m_AVEngine.StopAllVideoRender(); // 停止所有视频渲染
	}
	
	@Override
	public void allowSpeak(int dwUserID) 
	{
		// Acts only on the own user ID; the PDU goes out before capture starts and transmit is
		// enabled.
		if (dwUserID != m_dwUserID)
		{
			return;
		}
		
		AllowSpeakPDU SpeakPDU = new AllowSpeakPDU();
		SpeakPDU.dwUserID = dwUserID;
		SpeakPDU.dwSourceId = MeetingMgr.myUserID();
		sendPDU2(SpeakPDU);
		
		m_AVEngine.StartAudioCapture();
		m_AVEngine.SetAudioTransmit(true); // 启用音频数据发送

	}

	@Override
	public void denySpeak(int dwUserID) 
	{
		// Acts only on the own user ID, mirroring allowSpeak by stopping capture and transmit.
		if (dwUserID != m_dwUserID) 
		{
			return;

		}

		DenySpeakPDU SpeakPDU = new DenySpeakPDU();
		SpeakPDU.dwUserID = dwUserID;
		
		SpeakPDU.dwSourceId = MeetingMgr.myUserID();
		sendPDU2(SpeakPDU);

		m_AVEngine.StopAudioCapture();
		m_AVEngine.SetAudioTransmit(false);

	}


	@Override
	public int getVideoRTT() 
	{
		if (m_VideoRecvSink == null)
		{
			return -1;
		}
		
		int nRTT = m_VideoRecvSink.m_VideoRTT.getRealRTT();
		
		return nRTT;
	}

	@Override
	public void displayVideo(int dwUserID) 
	{
		displayVideoInView(dwUserID, m_rendererView);
	}

	/**
	 * Requests another user's channel-1 video from the server; for the own ID it only renders
	 * locally. Rendering uses the local engine's H.264 hardware flag.
	 */
	@Override
	public void displayVideoInView(int dwUserID, SurfaceView rendererView)
	{
		AllowVideoPDU InVideoInfo = new AllowVideoPDU();
		InVideoInfo.dwSourceId = m_dwUserID;
		InVideoInfo.dwUserID = dwUserID; // 请求用户ID
		InVideoInfo.nVideoChannel = 1; // 视频通道
		
		if (InVideoInfo.dwSourceId != InVideoInfo.dwUserID) 
		{
			sendPDU2(InVideoInfo);
		}
		
		if (m_AVEngine != null) 
		{
			boolean isHw = VideoMgr.getInstance().getLocalVideoEngine()
					.getH264Hw();
			
			m_AVEngine.StartVideoRenderExt(isHw, dwUserID, rendererView); // 启动视频扩展渲染
		}
	}
	
	@Override
	public void closeVideo(int dwUserID) 
	{
		// Unlike displayVideoInView, the DenyVideoPDU is sent even for the own user ID.
		DenyVideoPDU DenyPDU = new DenyVideoPDU();
		DenyPDU.dwSourceId = m_dwUserID;
		DenyPDU.dwUserID = dwUserID;
		
		sendPDU2(DenyPDU); // 拒绝视频

		if (m_AVEngine != null) 
		{
			m_AVEngine.StopVideoRenderExt(dwUserID);
		}
	}
	
	/**
	 * Closes only the command connection. With reason 0 it also calls the sink's onDisconnect with
	 * code 2 directly, so its disconnect handling runs; forceReconnect uses this path.
	 */
	@Override
	public void cleanConn(byte reason)
	{
		VPLog.logI("> CleanConn()");
		
		if (m_CommandConnection != null) {
			m_CommandConnection.disconnect();
			
			if (m_CommandRecvSink != null && reason == 0) {
				VPLog.logI("- cmd OnDisconnect()");
				m_CommandRecvSink.onDisconnect(m_CommandConnection, 2);
			}
			
			m_CommandConnection = null;
		}
		
		VPLog.logI("< CleanConn()");
        
	}

	@Override
	public boolean isConnCleaned() {
		// True once the command connection is gone, after cleanConn, leaveMeeting or a failed
		// join.
		return (m_CommandConnection == null) ? true : false;

	}
	
	@Override
	public void postRelogin() {
		// Posts message 101 to the work thread; does nothing when there is none.
		if (m_WorkThread != null) {
			m_WorkThread.postMessage(101, 0, 0, null);

		}
	}
	
	@Override
	public void forceReconnect() {
		cleanConn((byte)0);
	}
	
	/**
	 * Returns to RS_FREE and closes the command connection, then audio and video under their
	 * sinks' locks. Afterwards it stops the engine's delayed delete and clears context and views,
	 * so a later initAVEngine gets nulls unless setContext runs again.
	 */
	@Override
	public void leaveMeeting()
	{
		m_bRoleStatus = true;
		m_RoomState = RoomState.RS_FREE;

		if(m_CommandConnection != null)
		{
			m_CommandConnection.disconnect();
			m_CommandConnection = null;
		}
		
		synchronized (m_AudioRecvSink)
		{

			if(m_AudioConnection != null)
			{
				m_AudioConnection.disconnect();
				m_AudioConnection = null;

			}
		}
		
		synchronized (m_VideoRecvSink)
		{

			if(m_VideoConnection != null)
			{
				m_VideoConnection.disconnect();
				m_VideoConnection = null;

			}
        }
		
		if(m_AVEngine != null)
		{
			m_AVEngine.StopDelayDelete(); // 停止延迟删除
		}
		
		setContext(null, null, null);
	}
	
	@Override
	public void setRoleStatus(boolean bOn) {
		m_bRoleStatus = bOn;
	}
	
	@Override
	public void setClientStatus( short wStatus) {
		// Adds bit 0x2000 while role status is on: 0x0003 becomes 0x2003.
		if (m_bRoleStatus)
		{
			wStatus |= 0x2000;
		}
		m_WorkThread.setClientStatus(wStatus);
	}
	
	/**
	 * Reconnects to the login server recorded by the last loginToLoginServer and asks for a data
	 * server, excluding the IDs in m_vDenyedID; on success the answer is in info.strParam. Codes
	 * match the login path: 4 for no connection or no recorded server, 8 for no reply.
	 * m_strLoginServerIP is null until a login has been attempted, so an earlier call throws
	 * NullPointerException.
	 */
	@Override
	public boolean getWebDAVServer(Set<Integer> m_vDenyedID, RetInfo info)
	{
		if (m_LoginConnection != null)
		{
			m_LoginConnection.disconnect();
			m_LoginConnection = null;
		}
		
		if (!m_strLoginServerIP.isEmpty())
		{
			m_LoginConnection = WCP.createWCPConnection();
			m_LoginConnection.setSink(m_GetWebDAVServerSink); // 设置获取WebDAV服务器的接收器
			
			String szVer = VPUtils.getPDUVersionString(IPDU.getPDUVersion());
			VPLog.logI("GetWebDAVServer LoginToLoginServer Connect ip=%s port=%d local_ver=%s", m_strLoginServerIP, m_nLoginPort, szVer);
			m_LoginConnection.connect(m_strLoginServerIP, m_nLoginPort, (byte)('A'));
			m_GetWebDAVServerSink.waitFor(5000);
			
			if (m_GetWebDAVServerSink.m_Reason != 0)
			{
				VPLog.logW("GetWebDAVServer connect LoginServer timeout");
				info.response = 4;
				
				if (m_LoginConnection != null)
				{
					m_LoginConnection.disconnect();
					
				}
				
				m_LoginConnection = null; // 登录连接
				return false;
			}
			
			GetWebDAVServerPDU GetPDU = new GetWebDAVServerPDU();
			GetPDU.dwVersion = IPDU.getPDUVersion();
			GetPDU.m_vDenyedID = m_vDenyedID;
			GetPDU.m_Info = new TreeMap<String,String>();
			
			ByteBuffer BB = ByteBuffer.allocate(1000);
			GetPDU.encode(BB);
			BB.flip();

			m_LoginConnection.send(BB);
			m_GetWebDAVServerSink.waitFor(5000);
			
			if (m_GetWebDAVServerSink.m_ResPDU == null)
			{
				VPLog.logW("GetWebDAVServer m_ResPDU=null");
				
				info.response = 8;
				m_LoginConnection.disconnect();
				m_LoginConnection = null;
				return false;
			}
			
			info.strParam = m_GetWebDAVServerSink.m_ResPDU.strDataSvrInfo;
			info.response = 0;
			m_LoginConnection.disconnect();
			m_LoginConnection = null;
			// The reply is cleared after use.
			m_GetWebDAVServerSink.m_ResPDU = null;
			
			return true;
			
		}
		
		info.response = 4;
		
		return false;
		
	}
	
	/**
	 * Returns the local provider, then '/' and the server provider when that is set: "A" and "B"
	 * give "A/B", and only "B" gives "/B".
	 */
	@Override
	public String getNetProvider()
	{
		String szRet = new String();
		
		if (!m_szLocalInternetProvider.isEmpty())
		{
			szRet = m_szLocalInternetProvider;
		}
		
		if (!m_szServerInternetProvider.isEmpty())
		{
			szRet += "/";
			szRet += m_szServerInternetProvider;
		}
		
		return szRet;
	}
	
	// 获取输入流量
	@Override
	public long getInTraffic()
	{
		// Sums getOpt(260) over each open connection; every value must be a decimal string, or
		// Long.valueOf throws NumberFormatException.
		long lIn = 0;
		
		if (m_CommandConnection != null)
		{
			String R = m_CommandConnection.getOpt(260);
			lIn += Long.valueOf(R);
		}
		
		if (m_AudioConnection != null)
		{
			String R = m_AudioConnection.getOpt(260);
			lIn += Long.valueOf(R);
		}
		
		if (m_VideoConnection != null)
		{
			String R = m_VideoConnection.getOpt(260);
			lIn += Long.valueOf(R);
		}
		
		return lIn;
	}
	
	// 获取输出流量
	@Override
	public long getOutTraffic()
	{
		// Same sum as getInTraffic, using getOpt(259).
		long lOut = 0;
		
		if (m_CommandConnection != null)
		{
			String R = m_CommandConnection.getOpt(259);
			lOut += Long.valueOf(R);
		}
		
		if (m_AudioConnection != null)
		{
			String R = m_AudioConnection.getOpt(259);
			lOut += Long.valueOf(R);
		}
		
		if (m_VideoConnection != null)
		{
			String R = m_VideoConnection.getOpt(259);
			lOut += Long.valueOf(R);
		}
		
		return lOut;
	}
	
	@Override
	public int getAVReconnectTimes()
	{
		// The first connect of each channel counts 1 + 1 − 2 = 0, and one audio reconnect after
		// that gives 3 − 2 = 1; the result never goes below 0.
		int iTimes = m_AudioReconnectTimes + m_VideoReconnectTimes - 2;
		
		if (iTimes < 0)
		{
			iTimes = 0;
		}
		
		return iTimes; 
	}
	
	@Override
	public double getAVLostPacketsRate()
	{
		// Negative rates are reported as 0; m_AVEngine must be set.
		double dRet = m_AVEngine.GetAVLostPacketsRate();
		if(dRet < 0)
		{
			dRet = 0;
		}
		return dRet;
	}
	
	@Override
	public Date getServerTime()
	{
		Date D;

		// Extrapolates from the join reply on the monotonic clock: server time 100 s received at
		// 5000 ms gives 103000 ms at 8000 ms. Without a reply it falls back to the device clock.
		if (m_ServerTimeResponseTime == 0 || m_dwServerTime == 0)
		{
			D = new Date(System.currentTimeMillis());
		}
		else
		{
			long lNow = (System.nanoTime() / 1000) / 1000;
			lNow += (long)m_dwServerTime * 1000;
			lNow -= m_ServerTimeResponseTime;

			D = new Date(lNow);
		}
		
		return D;
	}
	
	public void setNeedRestartCameraFlag()
	{
		m_bNeedRestartCameraFlag = true; // 设置需要重启摄像头标志
	}
	
	@Override
	public boolean getNeedRestartCameraFlag()
	{
		// Read and cleared in one step, so several camera errors before a read yield a single
		// true.
		boolean bT = m_bNeedRestartCameraFlag;
		m_bNeedRestartCameraFlag = false; // 需要重启摄像头标志
	
		return bT;
	}

	public void enableClassSwitch(boolean bEnable)
    {
            VPLog.log("enableClassSwitch bEnable=%b", bEnable);
            m_bEnableClassSwitch = bEnable;
    }

	/**
	 * Initialises the engine with the stored context and views and starts delayed delete. Without
	 * a join reply it stops there; otherwise it sets meeting info with the own user ID and starts
	 * audio render.
	 */
	@Override
	public void initAVEngine()
	{
		VPLog.logI("- m_AVEngine.Init begin.");
		m_bRoleStatus = true;
		m_AVEngine.Init(m_Context, m_captureView, m_rendererView);
		m_AVEngine.SetVideoVerifyInterval(GlobalSetting.getInstance().m_dwVideoVerifyInterval);
		m_AVEngine.StartDelayDelete();
		VideoMgr.getInstance().setAVEngineLowFlowBitmap();
		VPLog.logI("- m_AVEngine.Init end.");
		
		if (m_CommandRecvSink.m_ResPDU == null)
		{
			VPLog.logE("m_CommandRecvSink.m_ResPDU == null");
			return;
		}
		
		VPLog.logI("- m_AVEngine.start av begin.");
		m_AVEngine.SetMeetingInfo(IPDU.getPDUVersion(), m_CommandRecvSink.m_ResPDU.dwMeetingID, m_dwUserID, 0);
		m_AVEngine.Set169VideoFirst(iMeetingApp.getInstance().isTeacherPhoneMode());
		m_AVEngine.StartAudioRender();
		m_AVEngine.GetAVLostPacketsRate();
	}

	/**
	 * Engine callback. Each encoded frame is copied into a new little-endian buffer and sent on
	 * the audio or video connection, and dropped when that connection is absent. Volume and size
	 * events go to the room sink as onUserCall codes 1 to 4 and are skipped when no sink is set.
	 */
	public class AVSender implements AVEngineCallback
    {
            @Override
            public void OnAudioDataSend(byte[] data, int length)
            {
                    ByteBuffer BB = ByteBuffer.allocate(length);
                    BB.order(ByteOrder.LITTLE_ENDIAN);
                    BB.put(data, 0, length);
                    BB.flip();
                    
                    sendByAudio(BB);
            }
            
            @Override
            public void OnVideoDataSend(byte[] data, int length)
            {
                    ByteBuffer BB = ByteBuffer.allocate(length);
                    BB.order(ByteOrder.LITTLE_ENDIAN);
                    BB.put(data, 0, length);
                    BB.flip();
                    
                    sendByVideo(BB);
            }

            @Override
            public void OnAudioDataRecVolume(int nVolume)
            {
            	if (m_RoomSink == null)
            	{
            		return;
            	}
            	
            	m_RoomSink.onUserCall(1, nVolume, null); // 音频接收音量
            }

            @Override
            public void OnAudioDataPlayVolume(int nVolume)
            {
            	if (m_RoomSink == null)
            	{
            		return;
            	}
            	
            	m_RoomSink.onUserCall(2, nVolume, null); // 音频播放音量
            }

            @Override
            public void OnVideoSize(int nVideoChannel, int nWidth, int nHeight)
            {
            	if (m_RoomSink == null)
            	{
            		return;
            	}
            	
            	Integer dwDestUserID = new Integer(nVideoChannel);
            	
            	// Width and height are packed as width × 65535 + height, so 640 × 480 gives
            	// 41,942,880; the channel goes along as the object argument.
            	m_RoomSink.onUserCall(3, nWidth * 65535 + nHeight, dwDestUserID); // 视频大小
            }
    		
    		@Override
    		public void OnCameraSize(int anVideoWidth, int anVideoHeight) {
    			if (m_RoomSink == null)
            	{
            		return;
            	}

            	// Packs camera width and height the same way as OnVideoSize, under code 4 with no
            	// object argument.
            	m_RoomSink.onUserCall(4, anVideoWidth * 65535 + anVideoHeight, null); // 摄像头大小
    		}
            
    		@Override
    		public void OnCameraError(int iError) {
    			// Camera errors only set the restart flag that getNeedRestartCameraFlag reports.
    			VPLog.logW("OnCameraError iError=%d", iError);
    			setNeedRestartCameraFlag();
    		}
    }
}

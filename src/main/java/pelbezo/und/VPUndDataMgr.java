/*
 * Opens und documents from a local path or an http/https address and reports the result to a
 * registered VPUndDataCallBack. Addresses are first downloaded to a cached local file. Parsing
 * runs on a worker thread in doOpenFile: it checks a header of magic value, version and attribute
 * bits, then walks length-prefixed objects, decoding the document and writing background images
 * into the bkimg directory. Results go back through m_ResultHandler to the thread that first
 * called openFile, and m_bOpenFailed keeps a success from being posted after a failure.
 * startInital must run first so the downloader and AV engine exist.
 */
package pelbezo.und;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import pelbezo.av.AVEngine;
import pelbezo.av.AVEngineCallback;
import pelbezo.common.BaseActivity;
import pelbezo.common.HTTPDown;
import pelbezo.common.MD5;
import pelbezo.common.VPFile;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.common.ZipUtils;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;

// 作为und数据的管理者
public class VPUndDataMgr {
	public static final int VP_UND_FLAG = 0x56505544;		// 标识VPUD
	public static final int VP_UND_NEW_FORMAT_START_VERID = 1500;
	/**
	 * Works out to 1503, so doOpenFile accepts versions 1500 through 1503 inclusive.
	 */
	public static final int VP_UND_VERID = (VP_UND_NEW_FORMAT_START_VERID + 3);

	// attrib定义：
	public static final int VP_UND_ATTRIB_VPPT	= 0x00000001;
	public static final int VP_UND_ATTRIB_IMGPEN = 0x00000002;
	/**
	 * doOpenFile tests only this attribute bit; a file without it is rejected as an old version.
	 */
	public static final int VP_UND_ATTRIB_MOBILE = 0x00000004;

	// 单例实现
	private static VPUndDataMgr _instance = new VPUndDataMgr();

	// 接口实现
	private VPUndDataCallBack m_pCallBack = null;
	
	private HTTPDown m_pHTTPDown = null;				// 下载器
	private Handler m_ResultHandler = null;			// 用于把打开结果从打开线程传回主线程
	/**
	 * Reset at the start of each doOpenFile and set by postFailedMessage; volatile because it is
	 * written on the worker thread.
	 */
	private volatile boolean m_bOpenFailed = false;	// 本次打开是否已通知失败
	
	/// 要打开的und文件路径
	public String m_strUndFilePath = "";
	public String m_strUndFinishURL = "";
	public String m_strUndFrom = ""; // 来源
	
	/**************************************************************************
	 *   文件打开失败的错误定义：
	 **************************************************************************/
	public static final int UND_ERR_NONE	= 0; // 操作成功，无错误要说明的
	public static final int UND_ERR_FILE_OPEN	= 1; // 描述：打开文件失败
	public static final int UND_ERR_FILE_INVALID	= 2; // 描述：文件不存在；或从网络上下载文件时，失败了
	public static final int UND_ERR_FILE_FORMAT	= 3; // 描述：打开的不是und文件(也没有其他支持的格式)
	public static final int UND_ERR_FILE_OLDVERSION	= 4; // 描述：und的版本太旧
	public static final int UND_ERR_FILE_NEWVERSION	= 5; // 描述：und太新（可能以后版本）
	public static final int UND_ERR_CONNECT	= 6; // 描述：服务器连不上
	

	// 操作码
 	public static final int OP_OPEN_UND_RESULT = 1;	// 打开UND结果
	
	/**
	 * Returns the single instance, which is created eagerly when the class loads.
	 */
	public static VPUndDataMgr getInstance(){
		return _instance;
	}
	
	// 初始化
	public void startInital(){
		VPLog.log("startInital");
	      // The engine and its sender are created only on the first call; later calls only re-run
	      // Init and StartDelayDelete on the same engine.
	      if (m_AVEngine == null)
	      {
	        m_AVEngine = new AVEngine(null);
	        
	        m_AVSender = new AVSender();
	        m_AVEngine.SetAVEngineCallback(m_AVSender);
	      }
	      if (m_AVEngine != null)
	      {
	        m_AVEngine.Init(iMeetingApp.getInstance().getMainActivity(), m_CaptureView, m_RenderView);
	        m_AVEngine.StartDelayDelete();
	      }
	      // openFile needs the downloader for addresses; if startInital has not run, an http or
	      // https path is skipped with no callback.
	      if (m_pHTTPDown == null) {
	    	  m_pHTTPDown = new HTTPDown();
	    	  m_pHTTPDown.init("VPUndDataMgr");
	      }
	}
	public void setUndDataCallBack(VPUndDataCallBack cb){
		m_pCallBack = cb;
	}
	
	// 离开会议时，需要释放一些内容
	public void leaveMeeting(){
	    if (m_AVEngine != null) {
	        m_AVEngine.StopAudioRender();
	        m_AVEngine.StopAllVideoRender();
	        m_AVEngine.StopDelayDelete();
	    }
	    
	    // With the callback cleared, a result that arrives later is dropped by the handler, and a
	    // decoded document is then not pushed to NetObjClientImpl.
	    m_pCallBack = null;
	    VPLog.log("leaveMeeting");
	}
	
	// 更新背景图
	public void bkImgRefreshByID(String strImgID){
		// Forwards only while a callback is registered; otherwise the refresh is dropped.
		if (m_pCallBack != null) {
			m_pCallBack.bkImgRefreshByID(strImgID);
		}
	}
	
	// 打开und文件（本地路径或网址），结果通过回调通知
	public void openFile(final String strFilePath){
		// The handler is created once, bound to the Looper of the thread making the first openFile
		// call, so that thread must have a Looper, such as the main thread; every later result is
		// delivered there.
		if (m_ResultHandler == null){
			m_ResultHandler = new Handler(){
				@Override
	            public void handleMessage(final Message msg)
	            {
	                if (msg.what==OP_OPEN_UND_RESULT){
	                    // On success msg.obj holds the document; on failure it is null and arg2
	                    // holds the error code set by postFailedMessage.
	                    if (msg.obj!=null) {
	    	                // 打开成功，保存对象到 NetObjClientImpl 中
	    	                RemoteDocument pUndObj = (RemoteDocument)msg.obj;	
	    	                if (m_pCallBack != null) {
	    		                NetObjClientImpl.getInstance().pushNetObj(pUndObj);
	    	                	m_pCallBack.onUndDataOK(pUndObj);
	    	                }
	                    }else{
	                    	// 不成功，则通知回调
	                    	if (m_pCallBack != null) {
	                    		m_pCallBack.onUndDataFailed(msg.arg2);
	                    	}
	                    }
	                }
	                
	            }
			};
		}

		
		// 网址需要先下载und文件
	    boolean bURL = false;
	    if (strFilePath.length() >= 7){	    	
	      if (strFilePath.substring(0, 7).equalsIgnoreCase("http://")){
	          bURL = true;
	      }
	    }
	      if (strFilePath.length() >= 8){	      
	          if (strFilePath.substring(0, 8).equalsIgnoreCase("https://")){
	              bURL = true;
	          }
	      }

		if (bURL) {
			if (m_pHTTPDown != null) {
				// The cache name is the lowercase MD5 of the full address plus ".und", so the same
				// address always downloads to the same local file.
				String md5name = MD5.stringMD5(strFilePath);
				md5name = md5name.toLowerCase();
				final String localpath = String.format("%s%s.und", VPUtils.getVPLocalDir("und"), md5name);
				final VPUndDataMgr pMgr = this;
				m_pHTTPDown.downloadURL(strFilePath, localpath, new HTTPDown.HTTPDownCallBack(){
					
					public void onDownloadURL(boolean bOK, String strURL, final String strSavedPath, ByteArrayOutputStream bytes, int size){
						if (bOK){
							 // Parsing reads and decodes the whole file, so it runs on a new
							 // thread rather than inside the download callback.
							 Thread t = new Thread(){
								@Override
								public void run(){ 
									doOpenFile(strSavedPath);
		            			}
							 };
							 t.start();
						}else{
		                    // A download failure is sent straight to the callback as
		                    // UND_ERR_CONNECT, not through m_ResultHandler.
		                    if (pMgr.m_pCallBack != null) {
		                    	pMgr.m_pCallBack.onUndDataFailed(UND_ERR_CONNECT);
		                    }					
						}
					}
				});
			}
		}else{
			Thread t = new Thread(){
				@Override
				public void run(){ 
					doOpenFile(strFilePath);
        		}
			 };
			 t.start();			
		}
		 
	}
	
	private void doOpenFile(String strFilePath){
		VPLog.log("doOpenFile> file=%s", strFilePath);
		// Cleared so that a failure from an earlier open does not suppress this open's result.
		m_bOpenFailed = false;
		
		VPFile pacFile = new VPFile();
		// One-element out-parameter that readInt sets to report whether the read succeeded.
		boolean[] pRC = new boolean[1];
		if (!pacFile.open(strFilePath)) {
			// error to open file
			VPLog.logE("doOpenFile open error file=%s",strFilePath);
			postFailedMessage(UND_ERR_FILE_OPEN);
			
		}else{
			int magic = pacFile.readInt(pRC);
			// A short read or a wrong leading int both count as a wrong format.
			if (!pRC[0] || (magic != VP_UND_FLAG)) {
				VPLog.logE("doOpenFile file format invalid. file=%s",strFilePath);
				postFailedMessage(UND_ERR_FILE_FORMAT); // invalid format of file
				
			}else{
				// 检查版本
				int verid = pacFile.readInt(pRC);
				// Versions below 1500 are reported as too old and versions above 1503 as too new.
				if (verid < VP_UND_NEW_FORMAT_START_VERID) {
					VPLog.logE("doOpenFile file format old. file=%s",strFilePath);
					postFailedMessage(UND_ERR_FILE_OLDVERSION);
					
				}else if (verid > VP_UND_VERID) {
					VPLog.logE("doOpenFile file format too new. file=%s",strFilePath);
					postFailedMessage(UND_ERR_FILE_NEWVERSION);
					
				}else {
				// 检查是否为新格式
				int pptattrib = pacFile.readInt(pRC); // pptattrib
				if ((pptattrib & VP_UND_ATTRIB_MOBILE) == 0) {
					VPLog.logE("doOpenFile file format old2. file=%s",strFilePath);
					postFailedMessage(UND_ERR_FILE_OLDVERSION);
					
				}else{
			    // succ to open, read remotedocument object
					
					int fileLength = pacFile.getLength();
					// Bytes consumed so far; the three 4-byte header ints (magic, version,
					// attributes) account for 12.
					int nlength = 12;
					RemoteDocument pUndObj = null;
					// Walks the objects until the counted bytes reach the file length, e.g. a
					// 112-byte file holding one 96-byte object gives 12 + 96 + 4 = 112 and stops.
					// The body runs at least once, and an exception inside one object is caught so
					// the walk goes on to the next.
					do{
					// 读取对象的真实长度
					int blobSize = pacFile.readInt(pRC);
						String strClassID = "";
						
					try{		
						byte[] blob = new byte[blobSize];
						 pacFile.read(blob, blobSize);
						 // VPByteStreamImpl 内部使用 byte[] Buffer的方式，而非从外面，通过read循环传进去。
						 VPByteStream stm = (VPByteStream)new  VPByteStreamImpl(blob);
						 // 读取类的ID
						 strClassID = stm.readVPString();
						 // Both class IDs decode into a RemoteDocument, and the whiteboard one
						 // also sets m_bWhiteBoard; a later document object replaces an earlier
						 // one.
						 if (strClassID.equals("CRemoteDocument") || (strClassID.equals("CWhiteBoardDocument")) ) {
							 pUndObj = new RemoteDocument();
							 try {
								 if (strClassID.equals("CWhiteBoardDocument")) {
									 pUndObj.m_bWhiteBoard = 1;
								 }
								 pUndObj.decode(stm);
								 // Called inside the try, so an exception it throws also counts as
								 // a decode failure.
								 pUndObj.getPageCount();
							 } catch (Exception e) {
								 VPLog.logE("doOpenFile decode error. file=%s", strFilePath);
								 postFailedMessage(UND_ERR_FILE_FORMAT);
								 
							 }
							 
						 } else if(strClassID.equals("BKImg_M")) {
							 saveBKImgM(stm);
						 } else if(strClassID.equals("CBKImgNetObj")) {
						     // A background image is saved only when the document's fit or VPPT
						     // mode marks its pages as images, or when the blob's own format tag
						     // is EMFZ; getBKImgFormat re-parses the untouched blob to find that
						     // tag.
						     if ((pUndObj.m_bFitVPPT == RemoteDocument.VPPT_FIT_JPG_PPT) || (pUndObj.m_bFitVPPT == RemoteDocument.VPPT_FIT_JPG_ZIP) || pUndObj.m_bVPPT == RemoteDocument.VPPT_IE_JPG_H5DOP || (getBKImgFormat(blob)).equalsIgnoreCase("EMFZ") ) {			             
				             saveBKImg(stm);
					          }
						 } else if (strClassID.equals("CPenImgNetObj")) {
				             // Pen images are saved whatever the document mode.
				             saveBKImg(stm);
						 }
					} catch(Exception e) {

					}
					// 每个对象前有4字节的长度
					nlength += blobSize + 4;
					}while(fileLength > nlength);
				
				// The document is posted only when one was decoded and nothing failed along the
				// way; a file with no document object is reported as a wrong format.
				if (pUndObj != null && !m_bOpenFailed) {
					postOkMessage(pUndObj);
					} else if (!m_bOpenFailed) {
						postFailedMessage(UND_ERR_FILE_FORMAT);
					}
				}
			}
		}
		}
		pacFile.close();
		
		
		VPLog.log("doOpenFile< file=%s",strFilePath);
	}
	
	/**
	 * Reads the 4-byte format tag from a raw background-image blob by skipping the same header
	 * fields that saveBKImg reads, and returns "" if any read throws.
	 */
	private String getBKImgFormat(byte[] blob) {
		String strFormat = "";

		try {
			VPByteStreamImpl stm = new VPByteStreamImpl(blob);
			// Skips the class ID, which doOpenFile read through its own stream.
			stm.readVPString();
			Byte ht = stm.readByte();
			WGuid file_id = stm.readVPGuid();
			long file_size = stm.readLong();
			int file_block_size = stm.readInt();
			ht = stm.readByte();
			WGuid img_id = stm.readVPGuid();
			int img_size = stm.readInt();
			byte[] bf = new byte[4];                           
			stm.readFully(bf, 0, 4);// 读取4个字节
			// The tag is four single-byte characters such as "JPGZ" or "EMFZ", decoded as GBK.
			strFormat = new String(bf, "GBK");
		} catch (Exception e) {
			strFormat = "";
		}		
		return strFormat;
	}

	/**
	 * Reads a background-image object that follows its class ID and writes the image bytes to the
	 * bkimg directory, named by the file GUID.
	 */
	private void saveBKImg(VPByteStream stm) {
		try {
			Byte type = stm.readByte();
			WGuid file_id = stm.readVPGuid();
			long file_size = stm.readLong();
			int file_block_size = stm.readInt();
			type = stm.readByte();
			WGuid img_id = stm.readVPGuid();
			int img_size = stm.readInt();
			String strType = "";
			byte[] bf = new byte[4];                           
			stm.readFully(bf, 0, 4);// 读取4个字节
			strType = new String(bf, "GBK");
			int biscompress = 0, isEmf = 0;
			// JPGZ and H5JZ are stored compressed, EMFZ is compressed and also unpacked, and JPEG
			// and WPNG are stored as is; any other tag fails the whole open as a wrong format.
			if(strType.compareToIgnoreCase("JPGZ") == 0 || strType.compareToIgnoreCase("H5JZ") == 0){
				biscompress = 1;
			} else if(strType.compareToIgnoreCase("EMFZ") == 0){
				biscompress = 1;
				isEmf = 1;
			} else if(strType.compareToIgnoreCase("JPEG") == 0 || strType.compareToIgnoreCase("WPNG") == 0){// 高清位图白板
				biscompress = 0;
			} else {
		         VPLog.logW("saveBKImg format invalid. file_id=%s",file_id.toString());
		         postFailedMessage(UND_ERR_FILE_FORMAT);
		         return;
			}
			int w = stm.readInt();
			int h = stm.readInt();
  
			    int nBufferSize = stm.readInt();
			    byte[] buffer = new byte[nBufferSize];
			    stm.readFully(buffer);// 读取buffer
			    
			    // Compressed data gets ".imgz" and plain data ".img", so a GUID can have both
			    // files.
			    String filePath = VPUtils.getBKImgDir() + file_id.toString();
			    if (biscompress != 0) {
			    	filePath += ".imgz"; // 压缩
			    } else {
			    	filePath += ".img"; // 未压缩
			    }
			    VPUtils.saveBufferToFile(buffer, filePath);
			    // An EMFZ archive is unzipped into a per-GUID folder, its page.jpg is copied to
			    // the GUID's ".img" file, and the folder is removed; errors here are only logged.
			    if (isEmf != 0) {	// upzip emf
			    	String unzipPath = VPUtils.getVPLocalDir("bkimg/" + file_id.toString());
					try {
						ZipUtils.DoUpZipFile(new File(filePath), unzipPath, false);
						
						String uncompressedFile = unzipPath + "page.jpg"; // 解压后的固定文件名
						String finalJpgFilePath = VPUtils.getBKImgDir() + file_id.toString() + ".img";
						// 复制到bkimg目录。压缩文件依然保存在 .imgz
						VPUtils.copyfile(new File(uncompressedFile), new File(finalJpgFilePath), true);
						
						// 删除解压缩文件
						VPUtils.deleteFolderFile(unzipPath, true);
						
					} catch (SecurityException e) {
						// "No Permission to write file!"
						String err = e.getMessage();
						VPLog.logE("- saveBKImg error SecurityException. msg=%s file_id=%s", (err==null?"":err), file_id.toString());
					} catch (IOException e) {
						// IO Error
						String err = e.getMessage();
						VPLog.logE("- saveBKImg error IOException. msg=%s file_id=%s", (err==null?"":err), file_id.toString());
					} catch (Exception e) {
						// Other Error
						String err = e.getMessage();
						VPLog.logE("- saveBKImg error Exception. msg=%s file_id=%s", (err==null?"":err), file_id.toString());
					} 
			    }
			    VPLog.log("saveBKImg OK. file_id=%s",file_id.toString());			

		} catch (Exception e) {
			VPLog.logE("saveBKImg error. msg=%s", (e.getMessage()==null?"":e.getMessage()));
		}; 
	}
	
/**
 * Reads a mobile whiteboard background object and writes its buffer to the bkimg directory, using
 * a name taken from the stream.
 */
private void saveBKImgM(VPByteStream stm) {
		
		try {
			// 为手机白板
			 File file1 = new File(VPUtils.getBKImgDir());
			   if (file1.exists()) {
			    
			   } else {
			    file1.mkdirs();
			    
			   }
			 
			 int bkMobile = stm.readInt();
			 // A different leading int fails the whole open as a wrong format.
			 if (bkMobile == WrfRecordFileHeader.WRF_MOBILEIMG_FLAG){
				 Byte type = stm.readByte();
				 String str = stm.readVPString();
				 String strType = stm.readVPString();
				 
				 int x = stm.readInt();
				 int y = stm.readInt();
	  
				    int nBufferSize = stm.readInt();
				    byte[] buf = new byte[nBufferSize];
				    stm.readFully(buf);// 读取buffer
				    boolean biscompress = false;
					// Unlike saveBKImg, this tag comparison is case-sensitive.
					if(strType.equals("H5JZ") || strType.equals("ZIP")){
						biscompress = true;
					}
				    
				    String filePath = VPUtils.getBKImgDir() + str;
				    if (biscompress == true) {
				    	filePath += ".imgz"; // 压缩
				    } else {
				    	filePath += ".img"; // 未压缩
				    }
				    // The name comes from the file, so the resolved path must stay under the bkimg
				    // directory; otherwise nothing is written and the open goes on.
				    if (!isPathInsideDir(VPUtils.getBKImgDir(), filePath)) {
				    	VPLog.logW("saveBKImgM invalid file_id=%s", str);
				    	return;
				    }
				    VPUtils.saveBufferToFile(buf, filePath);		
					VPLog.log("saveBKImgM OK. file_id=%s",str);	
			 } else {
				 VPLog.logW("saveBKImgM error format.");
			     postFailedMessage(UND_ERR_FILE_FORMAT); // invalid format of file
			      return;
			 }					

		} catch (Exception e) {
			VPLog.logE("saveBKImgM error. msg=%s", (e.getMessage()==null?"":e.getMessage()));
		}; 
	}

	/**
	 * Compares canonical paths against the base plus a trailing separator, so with base "/x/bkimg"
	 * the path "/x/bkimg2/a" is rejected even though its text starts with the base. A name such as
	 * "../a" resolves outside the base and is rejected too.
	 */
	private static boolean isPathInsideDir(String baseDir, String path) throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * arg2 is 0 and obj carries the document, which the handler reads as success.
	 */
	private void postOkMessage(final RemoteDocument obj)
	{
		if (m_ResultHandler != null)
		{
			Message msg = m_ResultHandler.obtainMessage(OP_OPEN_UND_RESULT, 0, 0, obj);
			m_ResultHandler.sendMessage(msg);
		}
	}

	private void postFailedMessage(final int errCode)
	{
		// Set before sending so the worker's final check sees the failure, even when no handler
		// exists.
		m_bOpenFailed = true;
		if (m_ResultHandler != null)
		{
			Message msg = m_ResultHandler.obtainMessage(OP_OPEN_UND_RESULT, 0, errCode, null);
			m_ResultHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Initializes, then opens a fixed test address, which takes the download path.
	 */
	public void openFileTest(){
		startInital();
		openFile("http://192.168.11.9:8088/test.und");
	}
	
	 /**************************************************************************
		 *   以下为的音视频传输处理
		 **************************************************************************/
	    public AVEngine m_AVEngine = null;
	    public AVSender m_AVSender = null;
	    private SurfaceView m_RenderView = null;
	    private SurfaceView m_CaptureView = null;
	    
	    /**
	     * Receives the engine's callbacks and ignores each of them.
	     */
	    public class AVSender implements AVEngineCallback{
	      
	      public void OnCameraError(int nError){
	      }

	      public void OnAudioDataPlayVolume(int volume){
	      }

	      public void OnAudioDataRecVolume(int volume){
	      }

	      public void OnAudioDataSend(byte[] b, int length){
	      }

	      public void OnCameraSize(int w, int h)
	      {
	      }

	      public void OnVideoDataSend(byte[] b, int length){
	      }

	      public void OnVideoSize(int remoteID, int w, int h)
	      {
	      }
	   }
	   public void updateProcessBar()
	   {
		   BaseActivity mainAct = iMeetingApp.getInstance().getMainActivity();
		   if (mainAct != null)
		   {
			   // The cast assumes the main activity is a VPUndMainActivity; any other activity
			   // type throws ClassCastException.
			   VPUndMainActivity curApp = (VPUndMainActivity)mainAct;
			   curApp.updateProcessBar();
		   }
	   }

	  public String getUndErrorText(int errCode) {
		  // The default text covers UND_ERR_NONE and any unknown code.
		  String strError = "抱歉，Und文档打开失败～";
		  if (errCode == UND_ERR_FILE_INVALID) { // 文件不存在
			  strError = "打开失败，可能文件不存在或网络问题！";
		  } else if (errCode == UND_ERR_FILE_OPEN) { // 打开失败
			  strError = "打开失败，在打开文件时出现异常！";
		  } else if (errCode == UND_ERR_FILE_FORMAT) { // 文件格式不对
			  strError = "打开失败，不支持当前文件作为Und文档打开！";
		  } else if (errCode == UND_ERR_FILE_OLDVERSION) { // 旧版本文件
			  strError = "打开失败，旧版课件请使用电脑查看！";
		  } else if (errCode == UND_ERR_FILE_NEWVERSION) { // 新版本文件
			  strError = "打开失败，不支持当前版本的文件！";
		  } else if (errCode == UND_ERR_CONNECT) { // 连接失败
			  strError = "哦，网络似乎开小差了～";
		  }
		  return strError;
	  }
	  
	  /**
	   * Reads the und path from the third line of urllogin.txt in the local directory; the first
	   * two lines are skipped.
	   */
	  public void loadUndLoginInfoFromSDFile(){
			    GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile = false;
			    
		    	// Cleared first, so a missing file or a short file leaves the path empty.
		    	m_strUndFilePath = "";
		    	String dir = VPUtils.getVPLocalDir("")+"urllogin.txt";
		    	
		    	File SDFile = new File(dir);
		    	if (SDFile.isFile() && SDFile.exists()) {
		    		try {
		    			InputStreamReader read = new InputStreamReader(new FileInputStream(SDFile), "UTF-8");
			        		BufferedReader inputBuffer = new BufferedReader(read);
			        		
						try
						{
			        		String line = "";
				        	// 跳过前两行
				        	String str = inputBuffer.readLine();
				        	if(str == null)	
				        	{
				        		return;
				        	}
			
				        	str = inputBuffer.readLine();
				        	if(str == null)	
				        	{
				        		return;
				        	}
			
				        	// 第三行为und文件路径
							line = inputBuffer.readLine();
				        	if(line == null)	
				        	{
				        		return;
				        	}
				        	// Surrounding whitespace is trimmed from the path line.
				        	m_strUndFilePath = line.trim();
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							inputBuffer.close();
						}
						
						// Reached only when no line was missing; an early return leaves the flag
						// false, although the finally still closes the reader.
						GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile = true;
	    		}catch (Exception e)
	    		{
	    				e.printStackTrace();
	    		}
		}
		  
	}
	  
	  
	// 接口的实现回调用。用来告诉外界，打开Und结果成功或失败。
	public interface VPUndDataCallBack{
		void onUndDataOK(RemoteDocument obj);
		/**
		 * Receives one of the UND_ERR_ codes, which getUndErrorText turns into display text.
		 */
		void onUndDataFailed(int error);
		void bkImgRefreshByID(String strImgID);
	}
}

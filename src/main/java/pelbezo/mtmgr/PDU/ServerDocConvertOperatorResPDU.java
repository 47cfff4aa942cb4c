/*
 * Reply to a document-conversion request, and only ever read: decode takes m_dwResponse (a DOC_*
 * status) and the document's DB ID and GUID strings, while encode returns false.
 * getResultDetailString turns the status into a short text for display.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ServerDocConvertOperatorResPDU extends IPDU
{
	public static final int DOC_CONVERT_ADD_OK       	= 1;		//转换任务已经加入, UI不用处理
	public static final int DOC_CONVERT_CANCEL_OK		= 2;		//转换任务已经取消，UI不用处理
	public static final int DOC_CONVERT_OK      		= 3;		//转换成功, 发送新URL到消费端
	public static final int DOC_CONVERT_NOSERVER		= 4;		//无法选择正常Server,转换失败,UI发送当前页显示,分发端提示主持人，转换失败
	public static final int DOC_DOWNLOAD_FAILED			= 5;		//下载失败,UI显示当前页面
	public static final int DOC_CONVERT_FAILED			= 6;		//转换失败,UI显示当前页面
	public static final int DOC_CONVERT_UNKNOWN			= 7;		//未知错误,UI显示当前页面
	public static final int DOC_CONVERT_START       	= 8;		//转换中, 发送新URL到消费端
	/**
	 * Only the ADD_OK status and the four failure statuses are mapped to text below; every other
	 * value, including this one and DOC_STATUS_UNDEF, gives an empty string.
	 */
	public static final int DOC_STATUS_UNKNOWN        	= 9;		//如果转换返回状态不在上述表明状态的直接忽略
	public static final int DOC_STATUS_UNDEF			= 0;
	
	public int		m_dwResponse;
	public String	m_strDocDBID;
	public String	m_strDocGUID;
	
	public ServerDocConvertOperatorResPDU()
	{
		m_dwResponse 	= 	0;
		m_strDocDBID	= 	new String();
		m_strDocGUID	= 	new String();
	}
	
	public void init()
	{
		m_Cmd = -32174;
	}

	public boolean encode(ByteBuffer Buf)
	{
		return false;
	}

	public boolean decode(ByteBuffer Buf)
	{
  		if( !BaseDecode(Buf) ) return false;
  		m_dwResponse = Buf.getInt();
		m_strDocDBID = ReadString( Buf );
  		m_strDocGUID = ReadString( Buf );
  		return true;
	}

	/**
	 * Returns the success text for DOC_CONVERT_ADD_OK, the failure text for NOSERVER,
	 * DOWNLOAD_FAILED, CONVERT_FAILED and CONVERT_UNKNOWN, and "" for anything else, so
	 * DOC_CONVERT_OK (3) or DOC_CONVERT_START (8) give an empty string.
	 */
	public String getResultDetailString()
	{
		String strDetail = "";
		switch (m_dwResponse)
		{
		case DOC_CONVERT_ADD_OK:
			strDetail = "文档发送成功";
			break;
		case DOC_CONVERT_NOSERVER:
		case DOC_DOWNLOAD_FAILED:
		case DOC_CONVERT_FAILED:
		case DOC_CONVERT_UNKNOWN:
			strDetail = "文档发送失败";
			break;
		default:
			break;
		}
		return strDetail;
	}		

}

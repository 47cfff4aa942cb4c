/*
 * Carries a quick test create or close command, and one user's answer to it. encode writes, after
 * the base header, the web user id, the packed type/option byte, the answer, a relative time, the
 * clicked answer value and an extension map; decode reads them back in that order. Older, shorter
 * messages stop after the answer byte. bType packs two values: the test type in its low four bits
 * and the option count in its high four bits, which the accessor methods pack and unpack.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

/**
 * function: 用于客户端创建快速测验
 */
public class FastTestCreateClosePDU extends IPDU{

    //字段
    public long  ullWebUserID =  0; //web用户id
    public byte  bType =0;	//低4位为类型，高4位为选项
    public byte  bClientAnswer =0; //用户的答案
    public int	dwTime	 =	0; // 该时间为相对的时间
    public byte  bClientAnswerValue = 0; //用户的客户端发过来的点击的答案

    public Map<String, String> ExterInfo = new TreeMap<String, String>(); //扩展信息

    public byte getType(){
        return (byte) (bType & 0x0F);
    };
    
    /**
     * For example setTypeAndOption(1, 5) stores 0x51; options from 0 to 7 read back unchanged
     * through getOptions().
     */
    public void setTypeAndOption(int nType, int nOption){
        bType = (byte)((nType & 0xF) | (nOption << 4));
    }
    
    //  option
    public int getOptions(){
        int option = bType >> 4;

        // 类型为1且未设置选项时，选项默认为4
        if ((option == 0) && (getType() == 1)){
            option = 4;
        }

        return (option);
    }

    //  重置
    public void reset(){
        ullWebUserID		 = 0;
        bType					 =	0;
        bClientAnswer			 =  0;
        dwTime				 =0;
        bClientAnswerValue	 =  0;

        ExterInfo.clear() ;
    }
    
    /**
     * Only types 1 through 4 count; type 0 and types 5 to 15 do not.
     */
    public boolean isNewFastTest() {
    	return getType() == 1 || getType() == 2 || getType() == 3 || getType() == 4;
    }

    // 固定id
    public
    static String FASTTEST_IDENTIFY_GUID = "IDF";
    // 标准答案不发布
    public
    static String FASTTEST_STANDARD_ANSWER_NO_PUBLISH = "SA";

    @Override
    public void init() {
        m_Cmd = CMD_PDU_Value.CMD_FASTTEST_CREATE_CLOSE;  
    }

    @Override
    public boolean encode(ByteBuffer buffer) {
        boolean bResult = super.BaseEncode(buffer);
        if (!bResult) {
            return false;
        }

        //encode self 
        {
            buffer.putLong(this.ullWebUserID);
            buffer.put(this.bType);
            buffer.put(this.bClientAnswer);
            buffer.putInt(this.dwTime);
            buffer.put(this.bClientAnswerValue);
            WriteMap(buffer, ExterInfo, String.class, String.class );
        }        
        return true;
    }

    @Override
    public boolean decode(ByteBuffer buffer) {
        boolean bResult = super.BaseDecode(buffer);
        if ( !bResult ){
            return false;
        }

        this.ullWebUserID = buffer.getLong();
        this.bType = buffer.get();
        this.bClientAnswer = buffer.get();
        // The time, clicked value and map are read only when more than one byte of capacity
        // remains; otherwise they keep their earlier values, so shorter messages still decode.
        if (buffer.capacity() > buffer.position()+1) {
            this.dwTime = buffer.getInt();
            this.bClientAnswerValue = buffer.get();

            ReadMap(buffer,ExterInfo,String.class, String.class );
        }

        return true;
    }
    
}

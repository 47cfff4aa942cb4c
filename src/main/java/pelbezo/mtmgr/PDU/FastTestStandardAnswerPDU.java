/*
 * Carries the standard answer to a quick test. encode writes, after the base header, the web user
 * id as a long, the answer as one byte and the string extension map, and decode reads them back in
 * that same order; init() sets m_Cmd to CMD_FASTTEST_STANDARD_ANSWER.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class FastTestStandardAnswerPDU  extends IPDU {
    //标准答案

    public long ullWebUserID		=0; //web用户id
    public byte  bStandardAnswerValue =0;//标准答案的答案

    public Map<String, String> ExterInfo = new TreeMap<String, String>();

    // 标准答案发布时间
    public static String FASTTEST_STANDARD_ANSWER_PUBLISH_TIME = "pt";

    @Override
    public void init() {
        m_Cmd = CMD_PDU_Value.CMD_FASTTEST_STANDARD_ANSWER;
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
            buffer.put(this.bStandardAnswerValue);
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
        //decode self 
        {
            // These three reads must stay in the order encode wrote them, or every later field
            // would be misread.
            this.ullWebUserID = buffer.getLong();
            this.bStandardAnswerValue = buffer.get();
            ReadMap(buffer,ExterInfo,String.class, String.class );
        }        
        return true;
    }
}

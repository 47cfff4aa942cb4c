/*
 * Builds a server information request for joining a meeting. init() sets the command code, caches
 * the PDU version and starts with an empty nickname. encode then writes, after the base header,
 * the version, the proxy id set, the meeting id, the nickname, the web and internal user ids, the
 * language, server type, client type, user role, and a one-byte count followed by key/value string
 * pairs taken from m_Info.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GetServerInfoPDU extends IPDU {

    /**
     * A HashSet gives no fixed iteration order, so the proxy ids may be written in any order.
     */
    public Set<Integer> m_vProxyID = new HashSet<Integer>();
    public int dwMeetingID = 0;
    
    public long ullWebUserID = 0;

    public int dwUserID = 0;

    public byte LanguageID = 0;
    public byte bClientUseServerType = 0;

    public int dwClientType = 0;

    public short wUserRole = 0;

    /**
     * Keyed by the INFOMAP_* constants; as a TreeMap, its pairs are written sorted by key.
     */
    public Map<String, String> m_Info = new TreeMap<String, String>();

    public static final String INFOMAP_ISP 		= "ISP";
    public static final String INFOMAP_XPP 		= "XPP";
    public static final String INFOMAP_KSM 		= "KSM";

    public static final String INFOMAP_CODE2 		= "CODE2";
    public static final String INFOMAP_PROXYALLOCTYPE 	= "PAT";

    public static final String INFOMAP_SERVERIP 	= "SIP";
    public static final String INFOMAP_CLIENTIP 	= "CIP";
    public static final String INFOMAP_CLIENTLOCALIP 	= "LIP";

    public static final String INFOMAP_SERVERTYPE 	= "ST";
    public static final String INFOMAP_CLIENTMAC 	= "MAC";
    public static final String INFOMAP_SEQUENCE 	= "SEQ";

    public static final String INFOMAP_CONNECTTYPE 	= "CT";

    public String szNickName;
    public int dwVersion;

    @Override
    public void init() {
        m_Cmd = CMD_PDU_Value.CMD_GETSERVERINFOEX2_PDU; 
        dwVersion = this.getPDUVersion();
        szNickName = new String();
    }

    @Override
    public boolean encode(ByteBuffer buffer) {
        if (!super.BaseEncode(buffer)) {
            return false;
        }

        // The version is read again on every encode, so any value assigned to dwVersion beforehand
        // is overwritten.
        dwVersion = this.getPDUVersion();

        buffer.putInt(dwVersion);

        WriteSet(buffer, m_vProxyID, Integer.class);

        buffer.putInt(dwMeetingID);
        WriteString(buffer, szNickName);
        
        buffer.putLong(this.ullWebUserID);

        buffer.putInt(dwUserID);

        buffer.put(LanguageID);
        buffer.put(bClientUseServerType);
        buffer.putInt(dwClientType);

        buffer.putShort(wUserRole);

        // The count is a single byte, so m_Info must stay within 255 entries; with 256 entries the
        // count byte holds 0 while all 256 pairs are still written.
        byte size = (byte) m_Info.size();

        buffer.put(size);
        for (Map.Entry<String, String> entry : m_Info.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            WriteString(buffer, key);
            WriteString(buffer, value);
        }
        return true;
    }

    @Override
    public boolean decode(ByteBuffer pBuffer) {
        return false;
    }

}

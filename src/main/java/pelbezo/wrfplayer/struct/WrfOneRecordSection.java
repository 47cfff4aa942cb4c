/*
 * Holds one section of a recording. A section is either a page record, with its document, page and
 * raw object bytes, or a playback mark built from a JSON object. The JSON constructor does several
 * things: it sets m_bMark, turns the mark's creation time into a display time through
 * WrfPlayerCtrlMgr, and builds a local picture path. isInsideDir checks that path against the
 * section image directory. The copy constructor and copy duplicate the page fields, and compareTo
 * sorts sections by display time.
 */
package pelbezo.wrfplayer.struct;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class WrfOneRecordSection implements Comparable<WrfOneRecordSection> {

    public int m_uIndex = 0;// 排序

    public long m_uTime = 0;// 时间戳

    public String m_strDesc = "";// 描述

    public int m_dwDocAttribute; // 文件属性

    public String m_strDocGUID = "";

    public String m_strPageGUID = "";

    public String m_strDocName = "";

    public int m_uPageNo = 0; // 文件页码

    public int m_uPageStayTime = 0;

    public long m_uDisplayTime = 0;

    public byte[] m_PageObjData; // 文件对象数据

    public long m_PageObjDataLength = 0;// 文件对象数据的长度

    public String m_strMarkID=""; //标记ID

    public String m_strMarkType=""; //标记类型 2:没听懂 3：很重要

    public String m_strMarkText=""; //标记内容

    public String m_strPicURL=""; //标记图片地址

    public String m_strSavePicPath=""; //图片保存路径

    public String m_strPicType = ""; //图片格式

    public boolean m_bDownloadFailed=false; // 记录是否下载失败

    public boolean m_bMark=false; // 是否为标记

    public WrfOneRecordSection() {
    }

    //填充标记内容
    public WrfOneRecordSection(JSONObject jMarkInfo){
        // A JSONException stops parsing at the failing key. Fields set before it keep their
        // values, and m_bMark is already true because it is set first.
        try
        {
            m_bMark = true;
            m_strMarkID = jMarkInfo.getString("markID");
            long gmtTime = Long.parseLong(jMarkInfo.getString("createTime"));
            m_uDisplayTime = WrfPlayerCtrlMgr.getInstance().changeGMTTimeToDisplayTime(gmtTime);
            m_strMarkType = jMarkInfo.getString("markType");
            if(jMarkInfo.has("markText"))
                m_strMarkText = jMarkInfo.getString("markText");
            // Types 2 and 3 replace any markText with a fixed label, so the JSON text is kept only
            // for other mark types.
            if(m_strMarkType.equals("2"))
                m_strMarkText = "没听懂";
            if(m_strMarkType.equals("3"))
                m_strMarkText = "很重要";

            m_strPicURL = jMarkInfo.getString("picURL");

            m_strPicType = jMarkInfo.getString("picType");

            String strPicDir = VPUtils.getVPLocalDir("sectionImg");
            // For example, markID a1 and picType png give a1.png. The same dir-plus-name
            // concatenation is used both for the check and for the saved path.
            String strPicName = m_strMarkID + "." + m_strPicType;
            // When the name resolves outside the directory, m_strSavePicPath stays empty.
            if (isInsideDir(strPicDir, strPicName))
                m_strSavePicPath = strPicDir + strPicName;
            else
                VPLog.logW("invalid mark picture name=%s", strPicName);

        } catch (JSONException e)
        {
            VPLog.logW("parse mark item failed msg=%s", e.getMessage());
        }

    }

    public WrfOneRecordSection(WrfOneRecordSection _another){
        copy(_another);
    }

    /**
     * Both paths are resolved canonically, so a name such as ../x.png that climbs out of the
     * directory fails the prefix test. Appending the separator to the base keeps a sibling
     * directory such as sectionImg2 from matching. Any IOException counts as outside.
     */
    private static boolean isInsideDir(String strDir, String strName) {
        try {
            File base = new File(strDir).getCanonicalFile();
            File target = new File(strDir + strName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the page-record fields only; m_uIndex and the mark fields of this object keep their
     * values. The object data gets a new array sized by m_PageObjDataLength, so later writes to
     * one section's bytes don't reach the other.
     */
    public void copy(WrfOneRecordSection _another){

        m_uTime = _another.m_uTime;
        m_strDesc = _another.m_strDesc;
        m_dwDocAttribute = _another.m_dwDocAttribute;
        m_strDocGUID = _another.m_strDocGUID;
        m_strPageGUID = _another.m_strPageGUID;
        m_strDocName = _another.m_strDocName;
        m_uPageNo = _another.m_uPageNo;
        m_uPageStayTime = _another.m_uPageStayTime;
        m_uDisplayTime = _another.m_uDisplayTime;
        m_PageObjDataLength = _another.m_PageObjDataLength;
        m_PageObjData = new byte[(int)m_PageObjDataLength];
        System.arraycopy(_another.m_PageObjData,0,m_PageObjData,0,(int)m_PageObjDataLength);
    }

    @Override
    public int compareTo(WrfOneRecordSection b) {
        // Orders by display time using the difference cast to int. For example, 5000 against 2000
        // gives 3000, so the later section sorts after the earlier one.
        return (int) (this.m_uDisplayTime - b.m_uDisplayTime);
    }

}

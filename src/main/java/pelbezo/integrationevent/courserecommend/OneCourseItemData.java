/*
 * Holds one recommended course that was parsed from a JSON object, and draws it into a list-item
 * RelativeLayout. RecommendMgr builds the instances from the server's array. It then hands out
 * copies made with the copy constructor, changing m_bInTipLayout and m_nCourseIndex on each copy
 * before fillLayout sets the text, visibility, margins and click handlers. An m_nCourseIndex of -1
 * after parsing marks an entry whose required fields were missing, and RecommendMgr drops such
 * entries.
 */
package pelbezo.integrationevent.courserecommend;

import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

public class OneCourseItemData {
    public boolean m_bInTipLayout = true;   //是否在提示框布局里使用此数据
    /**
     * 0 means no index badge is drawn. RecommendMgr numbers parsed items from 1, and the JSON
     * constructor sets -1 when parsing fails.
     */
    public int m_nCourseIndex = 0;  //系列课中的课程索引

    public String m_strCourseName = "";
    public String m_strPresenterName = "";
    public String m_strTag = "";
    /**
     * Put in front of both prices when they are displayed. The copy constructor does not copy it,
     * so copies keep this default.
     */
    public String m_strPriceUnit = "￥";
    public String m_strOriginalPrice = "";
    public String m_strCurrentPrice = "";
    public String m_strURI = "";

    public OneCourseItemData() {
        m_bInTipLayout = true;   //是否在提示框布局里使用此数据
        m_nCourseIndex = 0;  //系列课中的课程索引
        m_strCourseName = "";
        m_strPresenterName = "";
        m_strTag = "";
        m_strOriginalPrice = "";
        m_strCurrentPrice = "";
        m_strURI = "";
    }
    /**
     * courseName, currentPrice and androidURI are required: getString throws if any of them is
     * absent, and the catch then sets m_nCourseIndex to -1. Fields read before the failure keep
     * their values.
     */
    public OneCourseItemData(JSONObject jsonOneData) {
        // parse json
        try {
            m_strCourseName = jsonOneData.getString(RecommendMgr.VPCR_COURSENAME);
            m_strCurrentPrice = jsonOneData.getString(RecommendMgr.VPCR_CURRENTPRICE);
            m_strURI = jsonOneData.getString(RecommendMgr.VPCR_ANDROIDURI);
            // The other keys are optional, and their fields keep the empty defaults when a key is
            // absent.
            if (jsonOneData.has(RecommendMgr.VPCR_PRESENTERNAME))
                m_strPresenterName = jsonOneData.getString(RecommendMgr.VPCR_PRESENTERNAME);
            if (jsonOneData.has(RecommendMgr.VPCR_TAGS))
                m_strTag = jsonOneData.getString(RecommendMgr.VPCR_TAGS);
            if (jsonOneData.has(RecommendMgr.VPCR_ORIGINALPRICE))
                m_strOriginalPrice = jsonOneData.getString(RecommendMgr.VPCR_ORIGINALPRICE);
        } catch (JSONException jsException) {
            jsException.printStackTrace();
            VPLog.logW("JSONException=%s", jsException.toString());
            m_nCourseIndex = -1;
        }
    }

    /**
     * Copies every field except m_strPriceUnit, so callers can change the layout flag and index on
     * the copy without touching the stored item.
     */
    public OneCourseItemData(OneCourseItemData another) {
        this.m_bInTipLayout = another.m_bInTipLayout;   //是否在提示框布局里使用此数据
        this.m_nCourseIndex = another.m_nCourseIndex;  //系列课中的课程索引

        this.m_strCourseName = another.m_strCourseName;
        this.m_strPresenterName = another.m_strPresenterName;
        this.m_strTag = another.m_strTag;
        this.m_strOriginalPrice = another.m_strOriginalPrice;
        this.m_strCurrentPrice = another.m_strCurrentPrice;
        this.m_strURI = another.m_strURI;
    }

    /**
     * Binds this item to a layout that must contain the ids looked up below. Views are looked up
     * again on each call, and every optional view gets its visibility set in both branches, so a
     * recycled layout is fully reset.
     */
    public void fillLayout(RelativeLayout layout)
    {
        String strCourseName = m_strCourseName;
        String strPresenterName = m_strPresenterName;
        //讲师字符串超出，截取
        if (strPresenterName.length() > 6) {
            strPresenterName = strPresenterName.substring(0, 5);
            strPresenterName += "...";
        }
        String strPrice = m_strPriceUnit + m_strOriginalPrice;
        String strPriceNew = strPrice;

        // With no original price, the label text becomes empty, which hides it further down. The
        // current price is always shown with the unit.
        if (m_strOriginalPrice.isEmpty()) {
            strPrice = "";
        }
        strPriceNew = m_strPriceUnit + m_strCurrentPrice;

        //标签字符串截取，有的是有逗号分隔的
        String strTagsDeAndroid = m_strTag;
        // Only the first comma-separated tag is shown, e.g. "live,math" gives "live".
        if (m_strTag.contains(",")) {
            int nCommaIndex = m_strTag.indexOf(",");
            strTagsDeAndroid = m_strTag.substring(0, nCommaIndex);
        }
        //有课程索引数字，要留出空间
        if (m_nCourseIndex == 0) {
            layout.findViewById(R.id.index_layout).setVisibility(View.GONE);
        }
        else {
            View indexLayout = layout.findViewById(R.id.index_layout);
            indexLayout.setVisibility(View.VISIBLE);
            ((TextView) indexLayout.findViewById(R.id.index_num)).setText(String.valueOf(m_nCourseIndex));

            String strIndexPlaceholder = "     ";
            strCourseName = strIndexPlaceholder + strCourseName;
        }
        View courseNameLayout = layout.findViewById(R.id.course_name);
        // The tip layout keeps a 10dp right margin on the name, and list rows use none. The params
        // object is changed in place on the view.
        if (m_bInTipLayout) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) (courseNameLayout.getLayoutParams());
            p.rightMargin = (int)VPUtils.dip2px(10);
        }
        else {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) (courseNameLayout.getLayoutParams());
            p.rightMargin = (int)VPUtils.dip2px(0);
        }

        TextView textView = ((TextView) layout.findViewById(R.id.original_price));
        // The strike-through flag is ORed into the existing flags, so other paint flags survive.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) layout.findViewById(R.id.course_name)).setText(strCourseName);
        ((TextView) layout.findViewById(R.id.presenter_name)).setText(strPresenterName);
        ((TextView) layout.findViewById(R.id.course_tag)).setText(strTagsDeAndroid);
        ((TextView) layout.findViewById(R.id.current_price)).setText(strPriceNew);
        ((TextView) layout.findViewById(R.id.original_price)).setText(strPrice);
        // INVISIBLE rather than GONE keeps each empty view's space in the layout.
        if (strPresenterName.isEmpty())
            layout.findViewById(R.id.presenter_name).setVisibility(View.INVISIBLE);
        else
            layout.findViewById(R.id.presenter_name).setVisibility(View.VISIBLE);
        if (strTagsDeAndroid.isEmpty())
            layout.findViewById(R.id.course_tag).setVisibility(View.INVISIBLE);
        else
            layout.findViewById(R.id.course_tag).setVisibility(View.VISIBLE);
        if (strPrice.isEmpty())
            layout.findViewById(R.id.original_price).setVisibility(View.INVISIBLE);
        else
            layout.findViewById(R.id.original_price).setVisibility(View.VISIBLE);
        // Both the whole row and the buy button go through RecommendMgr.clickBuyBtn, which closes
        // the tip, hides the list and opens m_strURI.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecommendMgr.getInstance().clickBuyBtn(m_strURI);
            }
        });
        layout.findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecommendMgr.getInstance().clickBuyBtn(m_strURI);
            }
        });
    }

}

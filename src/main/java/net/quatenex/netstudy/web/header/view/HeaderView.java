/*
 * A RelativeLayout navigation bar shown above a web page. The constructor adds a bottom line;
 * callers set the fields, then build the back or close button, the centred title and the
 * right-aligned link row with the create methods, which read those fields. Padding and font sizes
 * are computed once from a 44 dp bar height into static fields shared by every instance. A back
 * click hides the soft keyboard, then goes to an IHeaderBackListener if one is set; otherwise it
 * decrements a shared action counter and finishes the activity. Link taps open pages through the
 * bound IWebView or run the link target as JavaScript in the bound WebView.
 */
package net.quatenex.netstudy.web.header.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import net.quatenex.netstudy.tool.net.util.JsonUtil;
import net.quatenex.netstudy.tool.singleclick.SingleClick;
import net.quatenex.netstudy.tool.uitls.ContextUtil;
import net.quatenex.netstudy.tool.uitls.UiUtil;
import net.quatenex.netstudy.tool.uitls.ValidateUtil;
import net.quatenex.netstudy.tool.uitls.WebViewUtil;
import net.quatenex.netstudy.web.R;
import net.quatenex.netstudy.web.header.interfaces.IHeaderBackListener;
import net.quatenex.netstudy.web.header.interfaces.IHeaderView;
import net.quatenex.netstudy.web.interfaces.IWebView;
import net.quatenex.netstudy.web.nav.bean.NavStyleEnum;
import net.quatenex.netstudy.web.utils.FontUtil;

import org.json.JSONArray;

public class HeaderView extends RelativeLayout implements View.OnClickListener, IHeaderView {

    //导航条标题
    protected String navTitle;

    /**
     * Background resource id, also reused as the background of each link view; onLayout replaces
     * it with the white nav colour if it is still zero or negative.
     */
    protected int backgroundId;

    protected NavStyleEnum navStyle;

    /**
     * Passed unchanged to the back listener when the back button is pressed.
     */
    protected long navType;

    //返回的URL
    protected String backUrl;

    protected String url;

    /**
     * 返回类型 0:返回 1:关闭
     */
    private int backType;

    /**
     * Holds whichever of the back or close button was created last; onClick compares the clicked
     * view against this reference.
     */
    public ImageButton backBtn;

    //底部那条线
    protected View lineView;

    protected TextView titleView;

    /**
     * Link labels; a label found in linkResourceIdMap shows as an icon, and a blank label gets no
     * button.
     */
    protected String[] linkName;

    /**
     * Link targets matched to linkName by index; a target containing ".htm" opens as a page, and
     * any other target runs as JavaScript.
     */
    protected String[] linkUrl;

    /**
     * Badge counts by link index; it starts empty, so a link with no count shows no badge.
     */
    protected String[] linkNums = new String[0];

    /**
     * Buttons by link index, null where the label was blank; while it is non-empty, createLink
     * does not build a second row.
     */
    private View[] linkBtns;

    protected Activity activity;

    private WebView webView;

    /**
     * A colour resource id, not a colour value; -1 selects the default black nav colour.
     */
    public int backBtnColor = -1;

    public int textColor = -1;

    /**
     * Lets onLayout apply the background only on the first layout pass.
     */
    private boolean initialized = false;

    /**
     * Static sizes shared by all instances and filled by the first initSize call; -1 marks a size
     * not yet computed.
     */
    protected static int padding = -1;
    /**
     * Left padding of the back button, fixed at 20 dp when the class loads.
     */
    protected static int paddingLeft = UiUtil.dp2px(20);
    protected static int headerHeight = -1;
    /**
     * Maps a link label to a drawable id, and labels absent from it render as text buttons;
     * because it is static, its entries apply to every header.
     */
    public static HashMap<String, Integer> linkResourceIdMap = new HashMap<String, Integer>();
    /**
     * Scratch value that createLink resets for each link before passing it on.
     */
    private String linknum;

    /**
     * Font sizes as fractions of the bar height, converted by FontUtil; only vFontSmallSize and
     * largeFontLargeSize are read in this class.
     */
    protected static int vFontSmallSize = -1;
    protected static int lFontSmallSize = -1;
    protected static int fontSmallSize = -1;
    protected static int largeFontLargeSize = -1;
    protected static int fontLargeSize = -1;


    //按导航条高度计算内边距和字号，只算一次
    private void initSize() {
        // headerHeight doubles as the computed flag, so the first header constructed fills every
        // size. Example: if dp2px(44) gives 132 px, padding is 21 and the title font comes from 68
        // px (132 × 0.52 = 68.64, truncated).
        if (headerHeight <= 0) {
            headerHeight = UiUtil.dp2px(44);
            padding = (int) (headerHeight * 0.16);
            vFontSmallSize = FontUtil.getFontSize((int) (headerHeight * 0.4));
            fontSmallSize = FontUtil.getFontSize((int) (headerHeight * 0.47));
            lFontSmallSize = FontUtil.getFontSize((int) (headerHeight * 0.50));

            largeFontLargeSize = FontUtil.getFontSize((int) (headerHeight * 0.52));
            fontLargeSize = FontUtil.getFontSize((int) (headerHeight * 0.55));
        }
    }

    /**
     * Set by bindWithWebView; link taps that open pages and getWebView dereference it.
     */
    private IWebView iWebView;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    /**
     * The context must be an Activity, because it is cast here and later used for colours, the
     * keyboard and finish.
     */
    public HeaderView(Context context, AttributeSet set, int tag) {
        super(context, set, tag);
        activity = (Activity) context;
        initSize();
        createBottomLine();
    }

    public void initUI() {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout applies the background, so relayouts do not reapply it.
        if (initialized) {
            return;
        } else {
            initialized = true;
        }

        // An unset background falls back to the white nav colour; the overridden
        // setBackgroundResource also records the id in backgroundId, which link buttons then
        // reuse.
        if (backgroundId <= 0) {
            backgroundId = R.color.ns_web_nav_color_white;
        }
        setBackgroundResource(backgroundId);
    }

    public void refreshHeader() {
    }

    /**
     * A 1 dp line pinned to the parent's bottom, added in the constructor before any other child.
     */
    private void createBottomLine() {
        lineView = new View(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtil.dp2px(1));
        params.addRule(ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(params);
        lineView.setBackgroundResource(R.color.ns_web_nav_line);
        addView(lineView);
    }

    /**
     * Builds the back button as a square 85% of the bar height, vertically centred, with its icon
     * chosen by backType; set backType and the button colour before calling, since later changes
     * need changeBackType.
     */
    public void createBack() {

        int imageSize = (int) (headerHeight * 0.85);
        backBtn = new ImageButton(getContext());
        backBtn.setId(R.id.ns_web_header_back);

        LayoutParams params = new LayoutParams(imageSize, imageSize);
        params.addRule(CENTER_VERTICAL);
        params.setMargins(0, 0, 0, 0);
        // The padding shrinks the drawable inside the square: 20 dp on the left and padding (16%
        // of the bar height) on the other sides.
        backBtn.setPadding(paddingLeft, padding, padding, padding);
        backBtn.setLayoutParams(params);
        if (backType == 0) {
            backBtn.setImageResource(R.drawable.ns_web_left_black);
        } else if (backType == 1) {
            backBtn.setImageResource(R.drawable.ns_web_icon_close);
        }
        backBtn.setColorFilter(getBackBtnColor());
        backBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backBtn.setBackgroundResource(0);
        backBtn.setOnClickListener(this);
        addView(backBtn);
    }

    /**
     * 根据type切换backBtn样式
     *
     * @param backType type==0 返回  type==1 关闭
     */
    public void changeBackType(int backType) {
        // Does nothing unless createBack or createCloseBtn has already added a view with the back
        // id.
        ImageButton backBtn = (ImageButton) findViewById(R.id.ns_web_header_back);
        if (backBtn == null) return;
        if (backType == 0) {
            backBtn.setImageResource(R.drawable.ns_web_left_black);
        } else if (backType == 1) {
            backBtn.setImageResource(R.drawable.ns_web_icon_close);
        }
        this.backBtn.setColorFilter(getBackBtnColor());
    }

    /**
     * Works like createBack but always shows a close icon, in a square 75% of the bar height; it
     * also replaces backBtn, so onClick treats it as the back button.
     */
    public void createCloseBtn() {
        int height = (int) (headerHeight * 0.75);
        backBtn = new ImageButton(getContext());
        backBtn.setId(R.id.ns_web_header_back);
        LayoutParams params = new LayoutParams(height, height);
        params.addRule(CENTER_VERTICAL);
        params.setMargins(0, 0, 0, 0);
        backBtn.setPadding(paddingLeft, padding, padding, padding);
        backBtn.setLayoutParams(params);
        backBtn.setImageResource(R.drawable.ns_web_icon_close);
        backBtn.setColorFilter(getBackBtnColor());
        backBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backBtn.setBackgroundResource(0);
        backBtn.setOnClickListener(this);
        addView(backBtn);
    }

    /**
     * Centred single-line title, cut with an ellipsis past 12 ems; setNavTitle updates its text
     * later.
     */
    public void createTitle() {
        titleView = new TextView(getContext());
        titleView.setMaxLines(1);
        titleView.setMaxEms(12);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(navTitle);
        titleView.setTextColor(getTextColor());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeFontLargeSize);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        titleView.setLayoutParams(params);
        addView(titleView);
    }

    public void createLink() {
        // Builds the row only while no buttons exist and only if there are labels; changeLinkName
        // clears linkBtns so the row can be rebuilt.
        if (!ValidateUtil.isEmpty(linkBtns) || ValidateUtil.isEmpty(linkName))
            return;

        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The 1 dp bottom margin keeps the row clear of the bottom line.
        params.setMargins(0, 2, 0, UiUtil.dp2px(1));
        params.addRule(ALIGN_PARENT_RIGHT);
        linearLayout.setLayoutParams(params);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        addView(linearLayout);
        linkBtns = new View[linkName.length];
        int linkIconPadding;
        // When there are two or more links and the second label is not blank, each button gets 8
        // dp of side padding; otherwise each gets 15 dp.
        if (linkName.length >= 2 && !ValidateUtil.isBlank(linkName[1])) {
            linkIconPadding = UiUtil.dp2px(8);
        } else {
            linkIconPadding = UiUtil.dp2px(15);
        }
        for (int i = 0; i < linkName.length; i++) {
            // Copied into an effectively final local so the click listener captures this link's
            // index instead of the loop variable.
            int index = i;
            if (!ValidateUtil.isBlank(linkName[i])) {

                linknum = "";
                // Counts are matched by index; a missing count leaves linknum empty, which hides
                // the badge.
                if (!ValidateUtil.isEmpty(linkNums) && i < linkNums.length) {
                    linknum = linkNums[i];
                }

                View linkBtn = createLinkButton(linkName[i], linkIconPadding, linknum);
                linkBtn.setOnClickListener(new OnClickListener() {


                    @Override
                    @SingleClick
                    public void onClick(View v) {
                        // linkUrl is read at click time, so changeLinkUrl takes effect without
                        // rebuilding the buttons; a link with no target does nothing.
                        if (ValidateUtil.isEmpty(linkUrl) || linkUrl.length <= index) {
                            return;
                        }
                        // Example: "list.html" opens as a page through the IWebView, while
                        // "doRefresh()" runs as script in the WebView.
                        if (linkUrl[index].contains(".htm")) {
                            iWebView.changePage(webView, linkUrl[index]);
                        } else {
                            WebViewUtil.runJavascript(webView, linkUrl[index]);
                        }
                    }
                });

                linkBtns[i] = linkBtn;
                linearLayout.addView(linkBtn);
            }
        }
    }

    //有图标的链接显示图标和红色数字角标，否则显示文字
    private View createLinkButton(String linkname, int padding, String linknum) {

        // The label itself is the map key, so an icon link needs an entry under the exact text the
        // page sends.
        Integer linkResourceId = linkResourceIdMap.get(linkname);

        if (linkResourceId == null) {
            // Text links use the small bar font and black text over the header's background.
            TextView linkBtn = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            linkBtn.setLayoutParams(params);
            linkBtn.setPadding(padding, 0, padding, 0);
            linkBtn.setBackgroundResource(backgroundId);
            linkBtn.setGravity(Gravity.CENTER);
            linkBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, vFontSmallSize);
            linkBtn.setText(linkname);
            linkBtn.setTextColor(getResources().getColor(R.color.ns_web_nav_color_black));
            return linkBtn;
        } else {
            // Icon links stack the icon and a badge in a RelativeLayout; the badge sits 11 dp to
            // the right of the icon's side padding and 3 dp down.
            RelativeLayout linkBtn = new RelativeLayout(getContext());
            linkBtn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                    .MATCH_PARENT));
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                    .MATCH_PARENT));
            imageView.setPadding(padding, 0, padding, 0);
            imageView.setBackgroundResource(backgroundId);

            imageView.setImageDrawable(getResources().getDrawable(linkResourceId));
            linkBtn.addView(imageView);
            TextView textView = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            params.setMargins(padding + UiUtil.dp2px(11), UiUtil.dp2px(3), 0, 0);
            textView.setLayoutParams(params);
            ViewGroup.LayoutParams params1 = textView.getLayoutParams();
            // Blank or non-integer counts hide the badge. The badge widens with the value: 5 gives
            // 14 dp, 42 gives 20 dp, and 150 gives 26 dp, shown as "99+".
            if (ValidateUtil.isBlank(linknum) || !isInteger(linknum)) {
                textView.setVisibility(View.GONE);
            } else {
                if (Integer.parseInt(linknum) < 9) {
                    params1.width = UiUtil.dp2px(14);
                } else if (Integer.parseInt(linknum) <= 99) {
                    params1.width = UiUtil.dp2px(20);
                } else {
                    params1.width = UiUtil.dp2px(26);
                    // Reassigning the parameter changes only the text set below.
                    linknum = "99+";
                }
            }

            textView.setGravity(Gravity.CENTER);
            textView.setText(linknum);
            textView.setTextColor(0xffffffff);
            textView.setTextSize(10);
            textView.setBackgroundResource(R.drawable.ns_web_red_round_bg);

            linkBtn.addView(textView);
            return linkBtn;
        }
    }

    /**
     * A failed parse decides the result, so values beyond the int range also count as
     * non-integers.
     */
    private static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only the back button uses this listener, because link buttons get their own.
     */
    @Override
    @SingleClick
    public void onClick(View v) {
        if (v == backBtn) {
            back();
        }

    }

    /**
     * 关闭键盘，并按导航返回
     */

    private void back() {
        // Hides the soft keyboard first, but only when one is active and a view has focus.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
        // Passes null as the back URL, not the backUrl field.
        backNav(navType, null);
    }

    /**
     * Routes a programmatic back through the button when it exists, so the same click handler
     * runs; with no button, it calls back directly.
     */
    public void backPage() {
        if (backBtn != null) {
            backBtn.performClick();
        } else {
            back();
        }
    }

    public void backNav(long navType, String backUrl) {
        //如果自己设置了返回处理器，则调用处理器返回
        if (backListener != null) {
            backListener.headerBack(getContext(), navType, webView, backUrl);
        }
        //直接返回上一级
        else {
            // With no listener, the shared actionNum counter drops by one for each page closed
            // here, and canBack reads that counter.
            ContextUtil.getContext().actionNum--;
            activity.finish();
        }
    }

    //调用前端java script
    public void backRunJavascript(String js) {
        if (backListener != null) {
            backListener.runJavascript(webView, js);
        } else {
            WebViewUtil.runJavascript(webView, js);
        }
    }

    /**
     * Depends only on the shared actionNum counter, not on this header or its web view.
     */
    public boolean canBack() {
        if (ContextUtil.getContext().actionNum > 0) {
            return true;
        }
        return false;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNavType(long navType) {
        this.navType = navType;
    }

    public void setNavStyle(NavStyleEnum navStyle) {
        this.navStyle = navStyle;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public void setBackType(int backType) {
        this.backType = backType;
    }

    public void setLinkName(String[] linkName) {
        this.linkName = linkName;
    }

    public void setLinkUrl(String[] linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public void changeLinkNum(JSONArray linkNums) {
        // Only stores the counts; they appear the next time createLink runs, for example through
        // changeLinkName.
        this.linkNums = JsonUtil.jsonArr2StringArr(linkNums);
    }

    @Override
    public void changeLinkName(JSONArray linkName) {
        this.linkName = JsonUtil.jsonArr2StringArr(linkName);
        // The old link row must go before rebuilding, since createLink skips while linkBtns is
        // non-empty; the row is found through the first non-null button's parent.
        if (!ValidateUtil.isEmpty(linkBtns)) {
            for (View linkBtn : linkBtns) {
                if (linkBtn != null) {
                    View linearLayout = (View) linkBtn.getParent();
                    this.removeView(linearLayout);
                    break;
                }
            }
            linkBtns = null;
        }
        createLink();
    }

    @Override
    public void changeLinkUrl(JSONArray linkUrl) {
        this.linkUrl = JsonUtil.jsonArr2StringArr(linkUrl);
    }

    @Override
    public void changeVisible(boolean visible) {
        // Uses GONE, so a hidden header also gives up its layout space.
        this.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Works before or after createTitle: the text is kept for creation and also pushed to an
     * existing title view.
     */
    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
        if (titleView != null) {
            titleView.setText(navTitle);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        this.backgroundId = resid;
        super.setBackgroundResource(backgroundId);
    }

    public void setBackBtnColor(int color) {
        backBtnColor = color;
    }

    /**
     * Resolves a resource id to a colour, so setBackBtnColor expects a colour resource id; the
     * colour reaches only buttons created or re-typed afterwards.
     */
    public int getBackBtnColor() {
        return activity.getResources().getColor(backBtnColor == -1 ? R.color.ns_web_nav_color_black
                : backBtnColor);
    }

    public int getTextColor() {
        return activity.getResources().getColor(textColor == -1 ?
                R.color.ns_web_nav_color_black : textColor);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    private IHeaderBackListener backListener;

    /**
     * With no listener set, back finishes the activity, scripts run directly in the WebView, and
     * changePage returns false.
     */
    public void setBackListener(IHeaderBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Requires bindWithWebView first; it reads the web view again from the IWebView, not from the
     * cached field.
     */
    public WebView getWebView() {
        return this.iWebView.getWebView();
    }

    @Override
    public void bindWithWebView(IWebView iWebView) {
        // The WebView is cached here for link scripts and listener calls.
        this.iWebView = iWebView;
        this.webView = iWebView.getWebView();
    }

    @Override
    public void changeTitle(String title) {
        setNavTitle(title);
    }

    @Override
    public boolean changePage(String page) {
        if (this.backListener != null) {
            return this.backListener.changePage(this.activity, this.webView, page);
        }
        return false;
    }
}

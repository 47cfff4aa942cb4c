/*
 * Drives a pen-options panel with buttons for three stroke widths, a dashed stroke and six colour
 * swatches, and sends each choice to DocUtil. One shared instance is bound to a root view by
 * initCreate, which attaches a click listener to each button it finds. Size, dash and colour
 * clicks go through onSwitchPenSize, onSwitchPenType and onSwitchPenColor, which push values to
 * DocUtil and then mark the chosen button. showPenChoosePanel runs initPenChoose once after each
 * initCreate, guarded by bNeedInit, and then places the panel above the document toolbar.
 * closePenChoosePanel hides it without resetting any choice.
 */
package pelbezo.imeeting.viewcontroller;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pelbezo.docview.DocManger;
import pelbezo.docview.DocUtil;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class PenChooseController {

    /**
     * setPenSize turns these into the widths 1, 2 and 4.
     */
    enum PenSize{
        SAMLL,MEDIUM,LARGE;
    }
    /**
     * DEFAULT has no swatch of its own. refreshAllPenUI and getPenBtnBkg turn it into WHITE on a
     * black background and RED otherwise, while setPenColor gives it the red colour.
     */
    public enum PenColor{
        DEFAULT,RED,YELLOW,GREEN,BLUE,BLACK,WHITE;
    }
    /**
     * SOLID and DASH_LINE only switch DocUtil.setSolid; choosing DASH_LINE also forces the medium
     * width.
     */
    enum PenType{
        SOLID,DASH_LINE;
    }

    private View m_View;

    /**
     * The constructor stores 14 here without sending it to DocUtil; setPenSize is the only place
     * that sends a width.
     */
    private int m_PenSize;

    /**
     * Holds a colour int read from the app's colour resources, not a PenColor value.
     */
    private int m_PenColor;

    /**
     * initCreate sets this and the first showPenChoosePanel clears it, so initPenChoose runs once
     * for each bound view.
     */
    private boolean bNeedInit = true;

    private static PenChooseController m_Instance = null;
    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static PenChooseController getInstance(){
        if(null == m_Instance){
            synchronized(PenChooseController.class){
                if(null == m_Instance){
                    m_Instance = new PenChooseController();
                }
            }
        }
        return m_Instance;
    }



    /**
     * Reads a colour resource through the app singleton, so iMeetingApp must exist before the
     * first getInstance call.
     */
    private PenChooseController(){
        m_PenSize = 14;
        m_PenColor= iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_red);
    }


    /**
     * Calling this again with a new root view rebinds the controller and re-arms the one-time
     * initialisation for the next show.
     */
    public void initCreate(View view)
    {
        m_View = view;
        initListeners();
        setNeedInit(true);
    }


    /**
     * Example: MEDIUM stores 2 and passes 2 to DocUtil.setPenSize.
     */
    protected void setPenSize(PenSize size)
    {
        switch (size){
            case SAMLL:
                m_PenSize = 1;
                break;
            case MEDIUM:
                m_PenSize = 2;
                break;
            case LARGE:
                m_PenSize = 4;
                break;
            default:
                m_PenSize = 2;
                break;
        }
        DocUtil.setPenSize(m_PenSize);
    }

    /**
     * Each case looks up a colour resource; DEFAULT lands in the default branch and gets the same
     * red as RED.
     */
    protected void setPenColor(PenColor color){
        switch(color)
        {
            case RED:
                m_PenColor= iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_red);
                break;
            case YELLOW:
                m_PenColor= iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_yellow);
                break;
            case GREEN:
                m_PenColor= iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_green);
                break;
            case BLUE:
                m_PenColor= iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_blue);
                break;
            case BLACK:
                m_PenColor= iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_black);
                break;
            case WHITE:
                m_PenColor= iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_white);
                break;
            default:
                m_PenColor= iMeetingApp.getInstance().getColor(R.color.vp_color_doc_pen_red);
                break;

        }
        DocUtil.setPenColor(m_PenColor);
    }

    /**
     * Returns false until initCreate has supplied a view.
     */
    public boolean isPenChoosePanelShow() {
        if (m_View == null) {
            return false;
        }
        return m_View.findViewById(R.id.topmenu_penchoose_view).getVisibility() == View.VISIBLE;
    }

    /**
     * Showing recomputes the panel position each time. Hiding uses INVISIBLE, so the panel keeps
     * its place in the layout and its last margins.
     */
    private void showOrHidePenChooseView(boolean bVisibel){
        if(m_View != null)
        {
            View viewParent = m_View.findViewById(R.id.topmenu_penchoose_view);
            if(viewParent != null)
            {
                if(bVisibel)
                {
                    View anoView =  m_View.findViewById(R.id.doc_toolbar_layout);
                    // The toolbar height is read fresh on every show, so the panel follows the
                    // toolbar's current size.
                    int nDocToolbarHeight = iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().getDocToolBarHeight();


                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)anoView.getLayoutParams();

                    View viewPenParent = m_View.findViewById(R.id.penchoose_view);
                    RelativeLayout.LayoutParams lpPen = (RelativeLayout.LayoutParams)viewPenParent.getLayoutParams();
                    // getLeft is the toolbar's laid-out x within its parent, so the panel's left
                    // edge lines up with the toolbar.
                    lpPen.leftMargin = lp1.leftMargin + anoView.getLeft();

                    // place the panel just above the doc toolbar
                    int iLPbottomMargin;

                    iLPbottomMargin = nDocToolbarHeight + 2;
                    // Example: a toolbar bottomMargin of 10 and a height of 48 give the panel a
                    // bottomMargin of 10 + 48 + 2 = 60.
                    lpPen.bottomMargin = lp1.bottomMargin + iLPbottomMargin;
                    if (viewPenParent != null) {
                        viewPenParent.setLayoutParams(lpPen);
                    }

                    // The new layout params are set before the panel is made visible, so it first
                    // appears at the updated position.
                    viewParent.setVisibility(View.VISIBLE);

                }
                else{
                    viewParent.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Outside teacher-pad mode this does nothing and earlier selections stay. Inside it, the
     * colour is synced from DocUtil and the pen is reset to a medium solid stroke.
     */
    public void initPenChoose()
    {
        if(iMeetingApp.getInstance().isTeacherPadMode()) {
            refreshAllPenUI();
            onSwitchPenSize(PenSize.MEDIUM);
            setPenTypeSelected(R.id.doc_pen_medium_btn);
        }
    }

    public void setNeedInit(boolean flag)
    {
        bNeedInit = flag;
    }
    public void showPenChoosePanel()
    {
        if(bNeedInit)
        {
            initPenChoose();
            setNeedInit(false);
        }
        showOrHidePenChooseView(true);
    }



    /**
     * The soft keyboard is hidden as well as the panel.
     */
    public void closePenChoosePanel()
    {
        iMeetingApp.getInstance().hideSoftInput();
        showOrHidePenChooseView(false);
    }



    /**
     * All ten buttons get the same kind of listener, which tells them apart by view id.
     */
    protected void initListeners(){

        setClickListener(R.id.doc_pen_small_btn);
        setClickListener(R.id.doc_pen_medium_btn);
        setClickListener(R.id.doc_pen_large_btn);
        setClickListener(R.id.doc_pen_dashline_btn);

        setClickListener(R.id.doc_pen_red_btn);
        setClickListener(R.id.doc_pen_yellow_btn);
        setClickListener(R.id.doc_pen_green_btn);
        setClickListener(R.id.doc_pen_blue_btn);
        setClickListener(R.id.doc_pen_black_btn);
        setClickListener(R.id.doc_pen_white_btn);
    }

    /**
     * Returns quietly when there is no view or the button is missing, so a layout without some of
     * these buttons still works.
     */
    protected void setClickListener(int id)
    {
        if(m_View == null)
            return;
        ImageButton btn = (ImageButton)m_View.findViewById(id);
        if(btn == null)
            return;

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A size button goes through onSwitchPenSize, so picking a size after the dashed
                // stroke switches back to solid.
                if(view.getId() == R.id.doc_pen_small_btn){
                    onSwitchPenSize(PenSize.SAMLL);
                    setPenTypeSelected(R.id.doc_pen_small_btn);
                }
                else if(view.getId() == R.id.doc_pen_medium_btn){
                    onSwitchPenSize(PenSize.MEDIUM);
                    setPenTypeSelected(R.id.doc_pen_medium_btn);
                }
                else if(view.getId() == R.id.doc_pen_large_btn){
                    onSwitchPenSize(PenSize.LARGE);
                    setPenTypeSelected(R.id.doc_pen_large_btn);
                }
                else if(view.getId() == R.id.doc_pen_dashline_btn){
                    // The dashed button joins the size buttons in one selection group, so choosing
                    // it clears the size highlight.
                    onSwitchPenType(PenType.DASH_LINE);
                    setPenTypeSelected(R.id.doc_pen_dashline_btn);
                }

                else if(view.getId() == R.id.doc_pen_red_btn)
                {
                    // Each colour button marks its swatch background first and then applies the
                    // colour.
                    setChoosedBtnBkg(R.id.doc_pen_red_btn_bg);
                    onSwitchPenColor(PenColor.RED);
                }

                else if(view.getId() == R.id.doc_pen_yellow_btn)
                {
                    setChoosedBtnBkg(R.id.doc_pen_yellow_btn_bg);
                    onSwitchPenColor(PenColor.YELLOW);
                }

                else if(view.getId() == R.id.doc_pen_green_btn)
                {
                    setChoosedBtnBkg(R.id.doc_pen_green_btn_bg);
                    onSwitchPenColor(PenColor.GREEN);
                }

                else if(view.getId() == R.id.doc_pen_blue_btn)
                {
                    setChoosedBtnBkg(R.id.doc_pen_blue_btn_bg);
                    onSwitchPenColor(PenColor.BLUE);
                }

                else if(view.getId() == R.id.doc_pen_black_btn)
                {
                    setChoosedBtnBkg(R.id.doc_pen_black_btn_bg);
                    onSwitchPenColor(PenColor.BLACK);
                }

                else if(view.getId() == R.id.doc_pen_white_btn)
                {
                    setChoosedBtnBkg(R.id.doc_pen_white_btn_bg);
                    onSwitchPenColor(PenColor.WHITE);
                }
            }
        });

    }

    /**
     * The stroke is set back to solid before the width is applied.
     */
    private void onSwitchPenSize(PenSize size){
        onSwitchPenType(PenType.SOLID);
        setPenSize(size);
    }

    /**
     * The colour is copied to the document toolbar only when the main activity, its doc view
     * controller and the toolbar all exist; otherwise only DocUtil gets it.
     */
    private void onSwitchPenColor(PenColor color)
    {
        setPenColor(color);
        if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getDocViewController() != null && iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar() != null) {
            iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().setPenColor(color);
            iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().updateDocBtnStatus();
        }
    }

    /**
     * Reads the current paint colour from DocUtil and re-applies it, so DocUtil, the toolbar and
     * the swatch highlight all match.
     */
    public void refreshAllPenUI()
    {
        PenColor color = DocUtil.getPaintColor2();
        // DEFAULT is resolved the same way as its swatch so pen and highlight agree.
        if (color == PenColor.DEFAULT) {
            color = DocManger.getInstance().isBlackBG() ? PenColor.WHITE : PenColor.RED;
        }
        onSwitchPenColor(color);
        setChoosedBtnBkg(getPenBtnBkg(color));
    }

    /**
     * DASH_LINE overwrites the width with MEDIUM (2), whatever size was chosen before.
     */
    private void onSwitchPenType(PenType type)
    {
        switch(type){
            case SOLID:
                DocUtil.setSolid(true);
                break;

            case DASH_LINE:
                DocUtil.setSolid(false);
                setPenSize(PenSize.MEDIUM);
                break;

            default:
                DocUtil.setSolid(true);
                break;
        }
    }

    /**
     * Starts from the red swatch, and anything that is not a named colour falls through to the
     * same background-based choice that refreshAllPenUI makes.
     */
    private int getPenBtnBkg(PenColor color)
    {
        int nID = R.id.doc_pen_red_btn_bg;
        if (color == PenColor.RED) {
            nID = R.id.doc_pen_red_btn_bg;
        }
        else if (color == PenColor.YELLOW) {
            nID = R.id.doc_pen_yellow_btn_bg;
        }
        else if (color == PenColor.GREEN) {
            nID = R.id.doc_pen_green_btn_bg;
        }
        else if (color == PenColor.BLUE) {
            nID = R.id.doc_pen_blue_btn_bg;
        }
        else if (color == PenColor.BLACK) {
            nID = R.id.doc_pen_black_btn_bg;
        }
        else if (color == PenColor.WHITE) {
            nID = R.id.doc_pen_white_btn_bg;
        }
        else{
            nID = DocManger.getInstance().isBlackBG()?R.id.doc_pen_white_btn_bg:R.id.doc_pen_red_btn_bg;
        }
        return nID;
    }
    /**
     * Makes the swatch background with this id visible and hides the other five. An id outside the
     * list hides all six, and missing views are skipped.
     */
    protected void setChoosedBtnBkg(int id)
    {
        int[] ids = new int[]{
                R.id.doc_pen_red_btn_bg,
                R.id.doc_pen_yellow_btn_bg,
                R.id.doc_pen_green_btn_bg,
                R.id.doc_pen_blue_btn_bg,
                R.id.doc_pen_black_btn_bg,
                R.id.doc_pen_white_btn_bg
        };
        for(int i =0;i<ids.length;i++)
        {
            ImageView view = (ImageView)m_View.findViewById(ids[i]);
            if(view != null)
            {
                if(id == ids[i])
                {
                    view.setVisibility(View.VISIBLE);
                }
                else
                {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Sets the selected state on the one matching button among the four stroke buttons and clears
     * it on the rest.
     */
    protected void setPenTypeSelected(int id)
    {
        int[] ids = new int[]{
                R.id.doc_pen_small_btn,
                R.id.doc_pen_medium_btn,
                R.id.doc_pen_large_btn,
                R.id.doc_pen_dashline_btn,
        };

        for(int i = 0 ; i < ids.length ; i++)
        {
            ImageButton btn = (ImageButton)m_View.findViewById(ids[i]);
            if(btn != null)
            {
                if(ids[i] == id)
                {
                    btn.setSelected(true);
                }
                else
                {
                    btn.setSelected(false);
                }
            }
        }
    }

}

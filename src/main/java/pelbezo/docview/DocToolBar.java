/*
 * Runs a document toolbar. It tracks which drawing tool is selected, passes the matching work mode
 * to the doc view controller, and repaints the tool buttons. initOnCreate must run first: it
 * stores the root view that every other method searches with findViewById, attaches the listeners
 * and, for the presenter only, subscribes to page-sync events that enable or disable the page
 * arrows until unRegister. Touch listeners change the tool selection, while click listeners turn
 * pages or start one of four activities (ce, dong, qiang, xuan). Those four share an event number
 * kept in MainActivityTeacherHD.EventStatusMgr and one click debounce.
 */
package pelbezo.docview;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import java.util.Observable;
import java.util.Observer;

import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.QExamActivityTheacherHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SelectAttendeeMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.PenChooseController;
import pelbezo.imeeting.viewcontroller.PenChooseController.PenColor;
import pelbezo.imeeting.viewcontroller.QUnderstandTeacherViewController;

/**
 * Each instance works on the view last passed to initOnCreate, which also resets the tool
 * selection and the activity event.
 */
public class DocToolBar {

    private View m_view = null;
    /**
     * View id of the selected tool button (pen, rubber, kuanx or move), or 0 for none; it is
     * compared with touched view ids and with the id lists in updateDocBtnStatus.
     */
    private int m_curDocBtnSelID = 0;
    private int m_oldDocBtnSelID = 0;
    /**
     * Debounce window for the four activity buttons, in the units returned by
     * VPUtils.getTickCount; it is static, so every instance shares it.
     */
    private static int ClickTick = 1000;
    /**
     * Tick of the last accepted activity click. It starts at 0, so the first click passes once the
     * tick count has reached ClickTick.
     */
    private int m_lastClickTick = 0;

    /**
     * While false, the touch listeners swallow ACTION_DOWN on the tool buttons, so neither the
     * selection nor the work mode changes.
     */
    private boolean m_bAnnotationButtonsAvailable = true;

    /**
     * Non-null only between registerObserver, which acts only for the presenter, and unRegister.
     */
    private Observer m_docObserver = null;

    /**
     * Set through setPenColor; it only decides which icon the selected pen button shows.
     */
    private PenColor m_PenColor = PenColor.DEFAULT;

    /**
     * Set by setActivity but cleared by initOnCreate, so setActivity must be called after
     * initOnCreate for the value to stay.
     */
    private IMainActivity mBaseActivity = null;

    public DocToolBar() {
    }

    public void setActivity(IMainActivity activity) {
        mBaseActivity = activity;
    }


    /**
     * Records the event, then restyles the four activity buttons. Event 0 enables and deselects
     * all four; events 1 to 4 select ce, dong, qiang or xuan and disable the other three; any
     * other value is only recorded. Needs m_view from initOnCreate, and the layout must contain
     * all four ids, because the buttons are used without null checks.
     */
    public void refreshDocToolBarUI(int event) {
        MainActivityTeacherHD.EventStatusMgr.getInstance().setCurrentEvent(event);

        ImageButton imgceBtn = (ImageButton) m_view.findViewById(R.id.ce_btn);
        ImageButton imgdongBtn = (ImageButton) m_view.findViewById(R.id.dong_btn);
        ImageButton imgqiangBtn = (ImageButton) m_view.findViewById(R.id.qiang_btn);
        ImageButton imgxuanBtn = (ImageButton) m_view.findViewById(R.id.xuan_btn);

        // Event 0 means no activity is running, so every activity button becomes clickable again.
        if (0 == event) {
            imgceBtn.setEnabled(true);
            imgdongBtn.setEnabled(true);
            imgqiangBtn.setEnabled(true);
            imgxuanBtn.setEnabled(true);

            imgceBtn.setSelected(false);
            imgdongBtn.setSelected(false);
            imgqiangBtn.setSelected(false);
            imgxuanBtn.setSelected(false);

        } else if (1 == event) {
            imgceBtn.setSelected(true);
            imgdongBtn.setSelected(false);
            imgqiangBtn.setSelected(false);
            imgxuanBtn.setSelected(false);

            imgdongBtn.setEnabled(false);
            imgqiangBtn.setEnabled(false);
            imgxuanBtn.setEnabled(false);

        } else if (2 == event) {
            imgceBtn.setSelected(false);
            imgdongBtn.setSelected(true);
            imgqiangBtn.setSelected(false);
            imgxuanBtn.setSelected(false);

            imgceBtn.setEnabled(false);
            imgqiangBtn.setEnabled(false);
            imgxuanBtn.setEnabled(false);

        } else if (3 == event) {
            imgceBtn.setEnabled(false);
            imgdongBtn.setEnabled(false);
            imgxuanBtn.setEnabled(false);

            imgceBtn.setSelected(false);
            imgdongBtn.setSelected(false);
            imgqiangBtn.setSelected(true);
            imgxuanBtn.setSelected(false);

        } else if (4 == event) {
            imgceBtn.setEnabled(false);
            imgdongBtn.setEnabled(false);
            imgqiangBtn.setEnabled(false);

            imgceBtn.setSelected(false);
            imgdongBtn.setSelected(false);
            imgqiangBtn.setSelected(false);
            imgxuanBtn.setSelected(true);

        }
    }

    /**
     * The tool selection is set before updateDocBtnStatus paints it. Pad mode starts with the move
     * tool selected and every other mode starts with none, matching work mode 0 set at the top.
     * getIMainActivity must already return a controller here, because its result is used directly.
     */
    public void initOnCreate(View view) {
        iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(0);
        m_view = view;
        mBaseActivity = null;
        m_curDocBtnSelID = 0;
        if (iMeetingApp.getInstance().isTeacherPadMode())
            m_curDocBtnSelID = R.id.doc_move_btn;

        updateDocBtnStatus();
        initListener();
        registerObserver();

        // The event is reset last, so every activity button passes its canClick check after this
        // call; their enabled and selected states are not restyled here.
        MainActivityTeacherHD.EventStatusMgr.getInstance().setCurrentEvent(0);
    }

    /**
     * Tool buttons get touch listeners and the arrow and activity buttons get click listeners.
     * Every id passed must exist in m_view, because both helpers call methods on the found button
     * without a null check. Pad mode adds the move and kuanx tools and the four activity buttons.
     */
    private void initListener() {
        setTouchListener(R.id.doc_pen_btn);
        setTouchListener(R.id.doc_rubber_btn);
        setClickListener(R.id.doc_left_btn);
        setClickListener(R.id.doc_right_btn);
        if (iMeetingApp.getInstance().isTeacherPadMode()) {
            setTouchListener(R.id.doc_move_btn);


            // 增加平板版四个按钮
            setClickListener(R.id.ce_btn);
            setClickListener(R.id.dong_btn);
            setClickListener(R.id.qiang_btn);
            setClickListener(R.id.xuan_btn);

            setTouchListener(R.id.doc_kuanx_btn);
        }

        // In one-to-one mode the four activity buttons and the line1 divider are hidden. Views set
        // to GONE receive no touches, so any listeners attached above cannot fire.
        if (GlobalSetting.getInstance().isOneToOneMode()) {
            View view = m_view.findViewById(R.id.ce_btn);
            if (view != null)
                view.setVisibility(View.GONE);
            view = m_view.findViewById(R.id.dong_btn);
            if (view != null)
                view.setVisibility(View.GONE);
            view = m_view.findViewById(R.id.qiang_btn);
            if (view != null)
                view.setVisibility(View.GONE);
            view = m_view.findViewById(R.id.xuan_btn);
            if (view != null)
                view.setVisibility(View.GONE);
            view = m_view.findViewById(R.id.line1);
            if (view != null)
                view.setVisibility(View.GONE);
        }
        // A clickable layout consumes taps that land between buttons, so those taps do not reach
        // views behind the toolbar.
        m_view.findViewById(R.id.doc_toolbar_layout).setClickable(true);
    }

    /**
     * Shows pen and rubber only with DocManger.canNoteDoc, and the page arrows only with
     * canOptDocViewPage; any view that is absent is skipped. Because visibility is set in both
     * directions, the method can be called again whenever rights change.
     */
    public void checkButtons() {
        // 批注权限
        boolean bNoteRight = DocManger.getInstance().canNoteDoc();
        View view = m_view.findViewById(R.id.doc_pen_btn);
        if (view != null) {
            if (bNoteRight) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        view = m_view.findViewById(R.id.doc_rubber_btn);
        if (view != null) {
            if (bNoteRight) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        // 翻页权限
        boolean bDocControl = DocManger.getInstance().canOptDocViewPage();
        view = m_view.findViewById(R.id.doc_left_btn);
        if (view != null) {
            if (bDocControl) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            // The left arrow gets a left margin only while the annotation buttons are visible: 15
            // dp on a pad and 12 dp otherwise, converted with dip2px. Otherwise the margin is
            // reset to 0.
            if (bNoteRight) {
                VPUtils.setViewMarge(view,
                        VPUtils.dip2px(VPUtils.isPadDevice() ? 15 : 12), 0, 0, 0);
            } else {
                VPUtils.setViewMarge(view, 0, 0, 0, 0);
            }
        }
        view = m_view.findViewById(R.id.doc_right_btn);
        if (view != null) {
            if (bDocControl) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        // The line2 divider is visible only when both the annotation group and the page group are
        // allowed; if either right is missing, it is hidden.
        view = m_view.findViewById(R.id.line2);
        if (view != null) {
            if (!bNoteRight || !bDocControl) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN and consumes it. For every other action it returns false and leaves
     * the event to the button itself.
     */
    private void setTouchListener(int resID) {
        ImageButton button = (ImageButton) m_view
                .findViewById(resID);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!m_bAnnotationButtonsAvailable)
                        return true; // consume the touch without acting on it
                    // 判断是否再次点击了当前选中的按钮
                    if (m_curDocBtnSelID == touchedView.getId()) {
                        if (iMeetingApp.getInstance().isTeacherPadMode()) {
                            if (m_curDocBtnSelID == R.id.doc_pen_btn) {
                                // 显示笔画颜色选择面板
                                PenChooseController.getInstance().showPenChoosePanel();
                            } else {
                                m_curDocBtnSelID = R.id.doc_move_btn;
                                iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(0);
                            }
                        } else {
                            m_curDocBtnSelID = 0;
                            iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(0);
                        }
                    } else {
                        // 单击画笔
                        if (touchedView.getId() == R.id.doc_pen_btn) {
                            // For a new tool the work modes are 0 for move, 2 for pen, 3 for
                            // rubber and 4 for kuanx; on a pad, choosing the pen also opens the
                            // colour panel at once.
                            m_curDocBtnSelID = touchedView.getId();
                            iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(2);
                            if (iMeetingApp.getInstance().isTeacherPadMode())
                                PenChooseController.getInstance().showPenChoosePanel();
                        }
                        // 单击橡皮
                        else if (touchedView.getId() == R.id.doc_rubber_btn) {
                            m_curDocBtnSelID = touchedView.getId();
                            iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(3);
                        }
                        // 单击框选
                        else if (touchedView.getId() == R.id.doc_kuanx_btn) {
                            m_curDocBtnSelID = touchedView.getId();
                            iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(4);
                        }
                        // 单击移动
                        else if (touchedView.getId() == R.id.doc_move_btn) {
                            m_curDocBtnSelID = touchedView.getId();
                            iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(0);
                        }
                    }

                    // Repaints on every accepted ACTION_DOWN, even when the selection did not
                    // change.
                    updateDocBtnStatus();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * One listener per button, dispatching on the clicked view id. Each activity branch first asks
     * its canClick method, which checks the shared event number, and only then its onClick method,
     * which applies the debounce.
     */
    private void setClickListener(int resID) {
        ImageButton button = (ImageButton) m_view
                .findViewById(resID);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (clickedView.getId() == R.id.doc_left_btn) {
                    //上一页

                    QUnderstandTeacherViewController view = iMeetingApp.getInstance().getIMainActivity().getUnderstandTeacherViewController();
                    if (view != null)
                        view.checkShowOrHideDongView();

                    iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocView().doPreAction();

                } else if (clickedView.getId() == R.id.doc_right_btn) {
                    //下一页

                    QUnderstandTeacherViewController view = iMeetingApp.getInstance().getIMainActivity().getUnderstandTeacherViewController();
                    if (view != null)
                        view.checkShowOrHideDongView();

                    iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocView().doNextAction();
                } else if (clickedView.getId() == R.id.ce_btn) {
                    //测
                    if (!canClickCeButton())
                        return;

                    onClickCeButton();
                } else if (clickedView.getId() == R.id.dong_btn) {
                    //懂
                    if (!canClickDongButton())
                        return;

                    onClickDongButton();
                } else if (clickedView.getId() == R.id.qiang_btn) {
                    //抢
                    if (!canClickQiangButton())
                        return;

                    onClickQiangButton();
                } else if (clickedView.getId() == R.id.xuan_btn) {
                    //选
                    if (!canClickXuanButton())
                        return;
                    onClickXuanButton();
                }
            }
        });
    }

    /**
     * Debounce shared by all four activity buttons. Example: with the last accepted tick at 5000,
     * a click at 5600 gives 600 < 1000 and is rejected without moving the mark; a click at 6000
     * gives 1000, is accepted and becomes the new mark. A rejected click therefore never extends
     * the window.
     */
    private boolean allowBtnClickAgain() {
        int nowTick = VPUtils.getTickCount();
        if (nowTick - m_lastClickTick < ClickTick) {
            return false;
        }

        m_lastClickTick = nowTick;
        return true;
    }

    public void setPenColor(PenColor penColor) {
        m_PenColor = penColor;
    }

    /**
     * Maps m_PenColor to the selected-pen drawable; DEFAULT, and any colour not listed, keeps
     * icon_pen_sel.
     */
    private int getSelecPenIconId() {
        int id = R.drawable.icon_pen_sel;
        if (m_PenColor == PenColor.DEFAULT) {
            id = R.drawable.icon_pen_sel;
        } else if (m_PenColor == PenColor.RED) {
            id = R.drawable.icon_pen_sel_red;
        } else if (m_PenColor == PenColor.YELLOW) {
            id = R.drawable.icon_pen_sel_yellow;
        } else if (m_PenColor == PenColor.GREEN) {
            id = R.drawable.icon_pen_sel_green;
        } else if (m_PenColor == PenColor.BLUE) {
            id = R.drawable.icon_pen_sel_blue;
        } else if (m_PenColor == PenColor.BLACK) {
            id = R.drawable.icon_pen_sel_black;
        } else if (m_PenColor == PenColor.WHITE) {
            id = R.drawable.icon_pen_sel_white;
        }
        return id;
    }

    /**
     * Repaints the tool buttons from m_curDocBtnSelID. iBtnFlag is 1 for the selected id and 0
     * otherwise, and it indexes both the background pair and the icon pair. A selection of 0, or
     * any id not listed, leaves every button looking unselected.
     */
    public void updateDocBtnStatus() {
        if (iMeetingApp.getInstance().isTeacherPadMode()) {
            int[] btnIds = new int[]{
                    R.id.doc_pen_btn,
                    R.id.doc_rubber_btn,
                    R.id.doc_kuanx_btn,
                    R.id.doc_move_btn,
            };
            int[][] btnIcons = new int[][]{
                    {R.drawable.icon_pen, R.drawable.icon_pen_sel},
                    {R.drawable.icon_rubber, R.drawable.icon_rubber_sel},
                    {R.drawable.icon_kuanx, R.drawable.icon_kuanx_sel},
                    {R.drawable.icon_movepage, R.drawable.icon_movepage_sel},
            };
            int[] btnBgs = new int[]{
                    R.color.vp_bg3_00,
                    R.drawable.bg_icon_sel,
            };
            // Example: with doc_rubber_btn selected, i=1 gets flag 1, so background bg_icon_sel
            // and icon icon_rubber_sel; the other three buttons get flag 0 and their plain icons.
            for (int i = 0; i < btnIds.length; i++) {
                int iBtnFlag = 0;
                if (m_curDocBtnSelID == btnIds[i])
                    iBtnFlag = 1;

                ImageButton button = (ImageButton) m_view
                        .findViewById(btnIds[i]);
                button.setBackgroundResource(btnBgs[iBtnFlag]);
                // The selected pen shows the colour icon from getSelecPenIconId instead of its
                // fixed pair entry, so a new colour from setPenColor appears only after this
                // method runs again.
                if (btnIds[i] == R.id.doc_pen_btn) {
                    if (iBtnFlag == 1) {
                        button.setImageResource(getSelecPenIconId());
                    } else {
                        button.setImageResource(btnIcons[i][iBtnFlag]);
                    }
                } else {
                    button.setImageResource(btnIcons[i][iBtnFlag]);
                }
            }
        } else {
            // Outside pad mode both icons in each pair are the same drawable, so selection shows
            // only through the background.
            int[] btnIds = new int[]{
                    R.id.doc_pen_btn,
                    R.id.doc_rubber_btn,
                    R.id.doc_kuanx_btn,
            };
            int[][] btnIcons = new int[][]{
                    {R.drawable.icon_pen_t, R.drawable.icon_pen_t},
                    {R.drawable.icon_rubber_t, R.drawable.icon_rubber_t},
            };
            int[] btnBgs = new int[]{
                    R.color.vp_bg3_00,
                    R.drawable.bg_icon_t_sel,
            };
            // The bound is length - 1, so only pen and rubber are painted. This keeps i within the
            // two rows of btnIcons, and doc_kuanx_btn is never looked up in this branch.
            for (int i = 0, size = btnIds.length - 1; i < size; i++) {
                int iBtnFlag = 0;
                if (m_curDocBtnSelID == btnIds[i])
                    iBtnFlag = 1;

                ImageButton button = (ImageButton) m_view
                        .findViewById(btnIds[i]);
                button.setBackgroundResource(btnBgs[iBtnFlag]);
                button.setImageResource(btnIcons[i][iBtnFlag]);
            }
        }
    }

    /**
     * Only the presenter subscribes. The payload is cast to VPObservable.VPEvent, and only the
     * onDocSyncPageInfo name is handled; other names are ignored.
     */
    private void registerObserver() {
        if (UserMgr.getInstance().isPresenter()) {
            m_docObserver = new Observer() {
                @Override
                public void update(Observable observable, Object data) {
                    VPObservable.VPEvent vpEvent = (VPObservable.VPEvent) data;
                    String eventName = vpEvent.strEventName;
                    if (eventName.equals("onDocSyncPageInfo")) {
                        onDocSyncPageInfo();
                    }
                }
            };
            DocManger.getInstance().addDocOperationObserver(m_docObserver);
        }
    }

    /**
     * Enables each page arrow from DocManger.canDoNextAction and canDoPreAction, and swaps in the
     * matching _no icon when an arrow is disabled. Teacher phone and teacher pad modes use
     * separate icon sets; in any other mode nothing changes.
     */
    public void onDocSyncPageInfo() {
        ImageButton leftBtn = (ImageButton) m_view.findViewById(R.id.doc_left_btn);
        ImageButton rightBtn = (ImageButton) m_view.findViewById(R.id.doc_right_btn);
        if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
            if (DocManger.getInstance().canDoNextAction()) {
                rightBtn.setEnabled(true);
                rightBtn.setImageResource(R.drawable.icon_gjt_right_t);
            } else {
                rightBtn.setEnabled(false);
                rightBtn.setImageResource(R.drawable.icon_gjt_right_t_no);
            }
            if (DocManger.getInstance().canDoPreAction()) {
                leftBtn.setEnabled(true);
                leftBtn.setImageResource(R.drawable.icon_gjt_left_t);
            } else {
                leftBtn.setEnabled(false);
                leftBtn.setImageResource(R.drawable.icon_gjt_left_t_no);
            }
        } else if (iMeetingApp.getInstance().isTeacherPadMode()) {
            if (DocManger.getInstance().canDoNextAction()) {
                rightBtn.setEnabled(true);
                rightBtn.setImageResource(R.drawable.icon_gjt_right);
            } else {
                rightBtn.setEnabled(false);
                rightBtn.setImageResource(R.drawable.icon_gjt_right_no);
            }
            if (DocManger.getInstance().canDoPreAction()) {
                leftBtn.setEnabled(true);
                leftBtn.setImageResource(R.drawable.icon_gjt_left);
            } else {
                leftBtn.setEnabled(false);
                leftBtn.setImageResource(R.drawable.icon_gjt_left_no);
            }
        }
    }

    /**
     * Sets the selection from outside and repaints. Unlike the touch handler, it does not change
     * the doc view work mode.
     */
    public void setDocBtnSel(int docBtnID) {
        m_curDocBtnSelID = docBtnID;
        updateDocBtnStatus();
    }

    /**
     * True only while the pen tool is selected.
     */
    public boolean IsDocOpenBtnSelected() {
        return (R.id.doc_pen_btn == m_curDocBtnSelID);
    }

    /**
     * Detaches the page-sync observer and clears the field, so a second call does nothing.
     */
    public void unRegister() {
        if (m_docObserver != null) {
            DocManger.getInstance().deleteDocOperationObserver(m_docObserver);
            m_docObserver = null;
        }
    }

    public void setAnnotationButtonsAvailable(boolean bAvailable) {
    }

    /**
     * Allowed when no activity is running (event 0) or when ce's own event (1) is current. The
     * dong, qiang and xuan checks follow the same pattern with 2, 3 and 4, so once one activity
     * holds the event, the others stay blocked until it returns to 0.
     */
    private boolean canClickCeButton() {
        int nCurrentEvent = MainActivityTeacherHD.EventStatusMgr.getInstance().getCurentEvent();
        if (nCurrentEvent == 1 || nCurrentEvent == 0)
            return true;
        return false;
    }

    /**
     * Debounce first, then record event 1 through the toolbar held by the doc view controller, and
     * hide the soft keyboard. QExamActivityTheacherHD is started 100 ms later through a Handler
     * bound to the calling thread's looper.
     */
    private void onClickCeButton() {
        if (!allowBtnClickAgain())
            return;

        iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().refreshDocToolBarUI(1);
        // 点击测显示测面板
        iMeetingApp.getInstance().hideSoftInput();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mIntent = new Intent(iMeetingApp.getInstance().getMainActivity(), QExamActivityTheacherHD.class);
                iMeetingApp.getInstance().getMainActivity().startActivity(mIntent);
            }
        }, 100);
    }

    private boolean canClickDongButton() {
        int nCurrentEvent = MainActivityTeacherHD.EventStatusMgr.getInstance().getCurentEvent();
        if (nCurrentEvent == 2 || nCurrentEvent == 0)
            return true;
        return false;
    }

    /**
     * Same order as the ce path: debounce, record event 2, hide the keyboard, then show the dong
     * view if its controller exists.
     */
    private void onClickDongButton() {
        if (!allowBtnClickAgain())
            return;

        iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocToolBar().refreshDocToolBarUI(2);
        // 点击懂显示懂面板
        iMeetingApp.getInstance().hideSoftInput();
        QUnderstandTeacherViewController view = iMeetingApp.getInstance().getIMainActivity().getUnderstandTeacherViewController();
        if (view != null) {
            view.showOrHideDongView(true);
        }
    }

    private boolean canClickQiangButton() {
        int nCurrentEvent = MainActivityTeacherHD.EventStatusMgr.getInstance().getCurentEvent();
        if (nCurrentEvent == 3 || nCurrentEvent == 0)
            return true;
        return false;
    }

    /**
     * The debounce runs before the attendee check, so a click stopped by that check still opens a
     * new 1000-tick window. In normal meeting mode, getAttendeeCountWithStatus(64) must return at
     * least 1; otherwise a tip is shown and nothing starts. This path does not change the toolbar
     * event: confirming the dialog only calls beginRace, and cancelling closes it.
     */
    private void onClickQiangButton() {
        if (!allowBtnClickAgain())
            return;

        // 判断是否有学员有麦克风
        if (MeetingMgr.getInstance().isNormalMeetingMode()) {
            int nMicAttendee = UserMgr.getInstance().getAttendeeCountWithStatus(64);
            if (nMicAttendee < 1) {
                iMeetingApp.getInstance().showAppTips("课堂中学员均无麦克风设备，无法进行抢答和随机选人活动");
                return;
            }
        }
        iMeetingApp
                .getInstance()
                .dialogBox(
                        "确定要发起抢答吗？",
                        null,
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 抢答
                                SelectAttendeeMgr.getInstance().beginRace();
                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }, null, null);

    }

    private boolean canClickXuanButton() {
        int nCurrentEvent = MainActivityTeacherHD.EventStatusMgr.getInstance().getCurentEvent();
        if (nCurrentEvent == 4 || nCurrentEvent == 0)
            return true;
        return false;
    }

    /**
     * Mirrors the qiang path, including the debounce before the attendee check and the unchanged
     * toolbar event; confirming calls beginRandomSelect(false).
     */
    private void onClickXuanButton() {
        if (!allowBtnClickAgain())
            return;

        // 判断是否有学员有麦克风
        if (MeetingMgr.getInstance().isNormalMeetingMode()) {
            int nMicAttendee = UserMgr.getInstance().getAttendeeCountWithStatus(64);
            if (nMicAttendee < 1) {
                iMeetingApp.getInstance().showAppTips("课堂中学员均无麦克风设备，无法进行抢答和随机选人活动");
                return;
            }
        }
        iMeetingApp
                .getInstance()
                .dialogBox(
                        "确定要发起随机选人吗？",
                        null,
                        "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 发起随机选人
                                SelectAttendeeMgr.getInstance().beginRandomSelect(false);
                            }
                        },
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }, null, null);
    }

    /**
     * Returns 0 before initOnCreate or if doc_toolbar_layout is absent; getHeight is also 0 until
     * the view has been laid out.
     */
    public int getDocToolBarHeight() {
        if (m_view != null) {
            View view = m_view.findViewById(R.id.doc_toolbar_layout);
            if (view != null)
                return view.getHeight();
        }
        return 0;
    }
}

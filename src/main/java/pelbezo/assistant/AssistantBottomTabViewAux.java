/*
 * Adds a collapsible tab header to a container and fills two page areas of the activity's layout
 * with the fast test and understand views. The constructor inflates the header, then
 * initBodyContent creates both view controllers once, registers them with FastTestMgr, inflates
 * one page into each FrameLayout and hands it to initOnCreate. switchToPage then sets the header
 * title, may call a controller's switchOperatorResultLayout depending on FastTestMgr state, and
 * shows one FrameLayout while hiding the other. The header button's click goes to
 * afterClickTabDownBtn on the activity.
 */
package pelbezo.assistant;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.exam.FastTestMgr;
import pelbezo.imeeting.AssistantActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.viewcontroller.QExamTeacherViewController;
import pelbezo.imeeting.viewcontroller.QUnderstandAssistantViewController;

/**
 *
 * bottom tab view holding the fast test and understand pages.
 *
 */
public class AssistantBottomTabViewAux {

    /**
     * Page ids compared in switchToPage; any other id is stored as TAB_PAGE_EMPTY.
     */
    public static final int TAB_PAGE_EMPTY = 0;
    public static final int TAB_PAGE_FAST_TEST = 1;
    public static final int TAB_PAGE_UNDERSTAND = 16;

    private AssistantActivity mActivity = null;
    private int mContainerID = 0;
    private View mBottomTabView = null;

    private FrameLayout mCurrentTabAssistantContainerView = null;
    private FrameLayout mUnderAssistContainerView = null;

    View mPagerExamTeacherView = null;
    private QExamTeacherViewController mQExamTeacherViewController = null;
    View mPagerUnderstandTeacherView = null;
    private QUnderstandAssistantViewController mQUndAssistantViewController = null;

    /**
     * Last page requested; set even when switchToPage returns early for a missing title.
     */
    private int mCurrentTabPageId = TAB_PAGE_EMPTY;

    public AssistantBottomTabViewAux(AssistantActivity act, int containerID) {
        this.mActivity = act;
        this.mContainerID = containerID;
        mCurrentTabPageId = TAB_PAGE_EMPTY;
        //header
        initBottomTabHead();
        //body content
        initBodyContent();
    }

    private boolean initBottomTabHead(){
        LayoutInflater mInflater = mActivity.getLayoutInflater();
        RelativeLayout container = (RelativeLayout)mActivity.findViewById(mContainerID);
        // The header is inflated without attaching, then added below before initListener looks up
        // its button through the activity.
        mBottomTabView = mInflater.inflate(R.layout.assistanttabview, container, false);
        if ( container == null || mBottomTabView == null )
            return false;
        container.addView(mBottomTabView);
        initListener();
        return true;
    }

    public boolean initBodyContent(){
        if (mActivity == null) {
            return false;
        }

        LayoutInflater mInflater = mActivity.getLayoutInflater();
        // fast test page
        mCurrentTabAssistantContainerView = (FrameLayout)mActivity.findViewById(R.id.assistant_main_downview);
        // Controllers are created and registered with FastTestMgr only once, but each call
        // inflates and adds a fresh page view and runs initOnCreate on it.
        if (mQExamTeacherViewController == null) {
            mQExamTeacherViewController = new QExamTeacherViewController( );
            FastTestMgr.getInstance().setQExamAssistantViewController(mQExamTeacherViewController);
        }
        // The activity reference is written to the controller's field on every call.
        mQExamTeacherViewController.m_pExzmActivityTeacher = mActivity;
        mPagerExamTeacherView = mInflater.inflate(R.layout.exampagerview, mCurrentTabAssistantContainerView, false);
        mCurrentTabAssistantContainerView.addView(mPagerExamTeacherView);
        mQExamTeacherViewController.initOnCreate(mPagerExamTeacherView);

        // understand page
        mUnderAssistContainerView = (FrameLayout)mActivity.findViewById(R.id.assistant_main_downview2);
        if (mQUndAssistantViewController == null) {
            mQUndAssistantViewController = new QUnderstandAssistantViewController(mActivity);
            FastTestMgr.getInstance().setQUnderstandAssistantViewController(mQUndAssistantViewController);
        }
        mPagerUnderstandTeacherView = mInflater.inflate(R.layout.assistant_understand_view, mUnderAssistContainerView, false);
        mUnderAssistContainerView.addView(mPagerUnderstandTeacherView);
        mQUndAssistantViewController.initOnCreate(mPagerUnderstandTeacherView);

        return true;
    }

    /**
     * switch tab page
     * @param pageId TAB_PAGE_FAST_TEST or TAB_PAGE_UNDERSTAND, anything else resets to TAB_PAGE_EMPTY
     */
    public void switchToPage(int pageId){
        // Stored before the null check, so the id changes even if nothing is shown.
        mCurrentTabPageId = pageId;
        if (mActivity == null) {
            return;
        }

        if (mCurrentTabPageId == TAB_PAGE_FAST_TEST){
            TextView title = (TextView)mActivity.findViewById(R.id.assistant_tab_head_title);
            // Without the title view the method returns before touching visibility.
            if (title==null)
                return;
            title.setText(R.string.assistant_test);
            // Outside exam mode the fast test controller's switchOperatorResultLayout runs before
            // the page is shown.
            if ( !FastTestMgr.getInstance().isExamMode() ) {
                mQExamTeacherViewController.switchOperatorResultLayout();
            }
            mCurrentTabAssistantContainerView.setVisibility(View.VISIBLE);
            mUnderAssistContainerView.setVisibility(View.GONE);
        } else if (mCurrentTabPageId == TAB_PAGE_UNDERSTAND){
            TextView title = (TextView)mActivity.findViewById(R.id.assistant_tab_head_title);
            if (title==null)
                return;
            title.setText(R.string.assistant_understand);
            if ( FastTestMgr.getInstance().isTesting() ) {
                // While FastTestMgr is testing and its m_emCurrentType is not 4, the understand
                // controller's static page id is set to 1 before its layout is switched; type 4
                // leaves the page as it was.
                if (FastTestMgr.getInstance().m_emCurrentType != 4) {
                    //切换
                    QUnderstandAssistantViewController.mCurrentPageId = 1;
                    mQUndAssistantViewController.switchOperatorResultLayout();
                }
            }
            // Exactly one of the two FrameLayouts is visible after a successful switch.
            mCurrentTabAssistantContainerView.setVisibility(View.GONE);
            mUnderAssistContainerView.setVisibility(View.VISIBLE);
        } else {
            // Unknown ids reset the stored page but leave the title and visibility unchanged.
            mCurrentTabPageId = TAB_PAGE_EMPTY;
        }
    }

    private void initListener(){
        setListener(R.id.assistant_btn_updown);
    }

    private void setListener(int resID){
        if (mActivity==null) {
            return;
        }
        View view = mActivity.findViewById(resID);
        // The clicked view is not inspected; any click goes to afterClickTabDownBtn.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity==null) {
                    return;
                }
                mActivity.afterClickTabDownBtn();
            }
        });
    }
}

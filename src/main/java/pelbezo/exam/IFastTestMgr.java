/*
 * Contract for a quick-test manager covering exam and understand-or-not modes. An implementation
 * holds view controllers for both, moves through QuickTestStatus values, reports the client's and
 * the standard answer, accepts submissions and reacts to timer ticks; the QTT constants name the
 * test types that getTestType returns.
 */
package pelbezo.exam;

import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;

public interface IFastTestMgr
{
    /**
     * Status values passed to setStatus and returned by getTestStatus.
     */
    public enum QuickTestStatus {QTS_NONE,QTS_PREPARE,QTS_TESTING,QTS_CLOSE};
    public enum ResultType
    {
        RESULTTYPE_ALL,
        RESULTTYPE_VOTEDEV,
        RESULTTYPE_CLIENT,
        RESULTTYPE_OTHER
    };
    
    public static final int QTT_NONE             = 0; //无作用
    public static final int QTT_SINGLE_CHOISE    = 1;  //单选
    public static final int QTT_MULTIPLE_CHOISE  = 2;  //多选
    public static final int QTT_TRUE_OR_FALSE    = 3;  //判断
    /**
     * Type for the understand-or-not question, which pairs with setUnderstandVC and
     * isUnderstandMode.
     */
    public static final int QTT_UNDERSTAND_OR_NOT= 4;  //我听懂了吗？
    
    public void setVC(QExamViewController pVC);
    public void setUnderstandVC(UnderstandAnswerViewController pVC);
    public void leaveMeeting();
    public boolean isExamMode();
    public boolean isUnderstandMode();
    public QuickTestStatus getTestStatus();
    public void setStatus(QuickTestStatus newVal);
    public int getClientAnswer(); // 得到客户机上次交卷时的答案
    public int getStandardAnswer();
    public int getTestType();//返回值要么是QTT_SINGLE_CHOISE，要么QTT_MULTIPLE_CHOISE,QTT_TRUE_OR_FALSE
    //for submitTest tell if it was the QE_CLOSED status,and now is the QE_OPENED status
    public boolean isCloseFastTest();
    public boolean isTesting(); //点击 开始答：判断
    public void onEndTest(Boolean closePrepare);
    
    /**
     * Submits the answer as an int, the same form getClientAnswer and getStandardAnswer return.
     */
    public void submitTest(int ans);
    /**
     * Called with a timer ID chosen by the implementation.
     */
    public void onTimer(int nTimerID);
    
    public void startInital();
    
}

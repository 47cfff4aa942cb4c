/*
 * Keeps the list of users whose hand is raised and tells the view when it changes. A single
 * eagerly created instance registers with SyncMgr when built and receives broadcast messages.
 * Status-change, join and leave messages update the list through handsStatChanged and the delete
 * helper. Each update is followed by notifyNeedsRefresh, which asks the registered
 * HandsUpViewController to redraw and to show or clear the hands-up tip. Reconnect clears the
 * list, leaving a meeting replaces it with a fresh one, and allHandsDown asks UserStatusMgr to
 * lower every listed hand.
 */
package pelbezo.imeeting.handsup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.viewcontroller.HandsUpViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;

public class HandsUpMgr implements SyncMgr.IMsgStation {
    /**
     * Created when the class loads, so construction and the SyncMgr registration happen on first
     * use of HandsUpMgr.
     */
    private static HandsUpMgr _instance = new HandsUpMgr();              //单例
    /**
     * May be null; notifyNeedsRefresh then updates nothing on screen, while the list itself still
     * changes.
     */
    private HandsUpViewController m_pVC = null;                          //视图控制器 
    private MTabTeacherViewController m_MTabTeacherViewController = null; //视图控制器
    /**
     * Replaced with a new list by myInit, so a reference handed out earlier by getHandsUpUsersList
     * stops tracking changes after leaveMeeting.
     */
    private List<Integer> m_HandsUpUsers = null;                         //举手人列表
    
    private HandsUpMgr() {
        /*------------------------------------------------------------------------------------------
         *ClassName:HandsUpMgr
         *Description:私有构造函数
         *------------------------------------------------------------------------------------------*/
        myInit();
        // Registering after myInit means the list already exists when the first broadcast arrives.
        SyncMgr.getInstance().registerMsgStation(this);
    }
    
    public static HandsUpMgr getInstance() {
        /*------------------------------------------------------------------------------------------
         * FunctionName:getInstance
         * Description:单例
         * Parameter:NA 
         * Return: HandsUpMgr对象
         *-----------------------------------------------------------------------------------------*/
        return _instance;
    }

    public void setVC(HandsUpViewController vc) {
        /*------------------------------------------------------------------------------------------
         * FunctionName:setVC
         * Description:设置视图控制器
         * Parameter:HandsUpViewController vc
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        m_pVC = vc;
    }

    public void setMTabTeacherViewController(MTabTeacherViewController mTabTeacherViewController) {
        /*------------------------------------------------------------------------------------------
         * FunctionName:setMTabTeacherViewController
         * Description:设置视图控制器
         * Parameter:MTabTeacherViewController mTabTeacherViewController
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        m_MTabTeacherViewController = mTabTeacherViewController;
    }
    
    /**
     * Allocates a new empty list rather than clearing the old one; called from the constructor and
     * from leaveMeeting.
     */
    public void myInit() {
        /*-------------------------------------------------------------------------------------------
         * FunctionName: myInit
         * Description:初始化
         * Parameter: NA
         * Return: void
        ------------------------------------------------------------------------------------------*/
        m_HandsUpUsers = new ArrayList<Integer>();
    }

    public void onReconnect() {
        /*------------------------------------------------------------------------------------------
         * FunctionName:onReconnect
         * Description:断线重连后数据处理
         * Parameter:NA 
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        m_HandsUpUsers.clear();
        // true makes notifyNeedsRefresh update the tip, and since the list is now empty that
        // clears it.
        notifyNeedsRefresh(true);
    }

    public void startInital() {
        /*-------------------------------------------------------------------------------------------
         * FunctionName: startInital
         * Description:空实现
         * Parameter: NA
         * Return: void
        ------------------------------------------------------------------------------------------*/
    }

    public void leaveMeeting() {
        /*------------------------------------------------------------------------------------------
         * FunctionName: leaveMeeting
         * Description:离开会议处理
         * Parameter:NA 
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        myInit();
        // The list is reset without notifyNeedsRefresh; the controller is told about leaving
        // directly.
        if (m_pVC != null) {
            m_pVC.leaveMeeting();
        }
    }

    @Override
    public void onBroadMessage(int msgID, int userID, long wParam, Object lParam) {
        /*------------------------------------------------------------------------------------------
         * FunctionName:onBroadMessage
         * Description:广播消息响应
         * Parameter:int msgID 消息ID
         *           int userID 用户ID
         *           long wParam 参数1
         *			 Object lParam 参数2
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        if (UserMgr.getInstance().isAttendee()) {
            // Attendees return before any message is read, so their list never changes from
            // broadcasts.
            return;
        }
        if (msgID == SyncMgr.BWM_USER_STATUS) {
            // lParam is cast without a check, so a status message must carry a UserStatusChange.
            UserStatusMgr.UserStatusChange pData = (UserStatusMgr.UserStatusChange) lParam;
            //0x20 为举手状态位
            int newHands = ((pData.dwStatus & 0x20) == 32) ? 1 : 0;
            int oldHands = ((pData.dwOldStatus & 0x20) == 32) ? 1 : 0;
            // The bits 0x40, 1, 4 and 2 are compared the same way, but a change in them only
            // triggers a redraw, not a list change.
            int newFlag40 = ((pData.dwStatus & 0x40) == 64) ? 1 : 0;
            int oldFlag40 = ((pData.dwOldStatus & 0x40) == 64) ? 1 : 0;
            int newFlag1 = ((pData.dwStatus & 1) == 1) ? 1 : 0;
            int oldFlag1 = ((pData.dwOldStatus & 1) == 1) ? 1 : 0;
            int newFlag4 = ((pData.dwStatus & 4) == 4) ? 1 : 0;
            int oldFlag4 = ((pData.dwOldStatus & 4) == 4) ? 1 : 0;
            int newFlag2 = ((pData.dwStatus & 2) == 2) ? 1 : 0;
            int oldFlag2 = ((pData.dwOldStatus & 2) == 2) ? 1 : 0;
            // handsStatChanged reads the current status from UserStatusMgr rather than from pData.
            // Example: dwOldStatus 0x01 and dwStatus 0x21 give oldHands 0 and newHands 1, so it
            // runs, while bit 1 is set in both and adds no extra refresh.
            if (newHands != oldHands) {
                handsStatChanged(userID);
            }          
            if (newFlag40 != oldFlag40 || newFlag1 != oldFlag1 || newFlag4 != oldFlag4 || newFlag2 != oldFlag2) {
                // false redraws the view without touching the hands-up tip.
                notifyNeedsRefresh(false);
            }
        } else if (msgID == SyncMgr.BWM_ADDUSER) {
            // For a join, wParam carries the new user's status, narrowed to int.
            onUserJoin(userID, (int) wParam);
        } else if (msgID == SyncMgr.BWM_AFTERDELETEUSER) {
            onUserLeave(userID);
        }
    }

    private void onUserJoin(int userID, int status) {
        /*------------------------------------------------------------------------------------------
         * FunctionName:onUserJoin
         * Description:有用户进入处理，举手状态时调用handsStatChanged
         * Parameter:int userID 用户ID 
         *           int status 用户状态
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        if ((status & 0x20) != 0) {
            // The user is added only if UserStatusMgr also reports status 32 for them.
            handsStatChanged(userID);
        }
    }

    private void onUserLeave(int userID) {
        /*------------------------------------------------------------------------------------------
         * FunctionName:onUserLeave
         * Description:用户离开处理
         * Parameter:int userID 用户ID
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        if (m_HandsUpUsers.contains(userID)) {
            // contains is checked first so that notifyNeedsRefresh runs only when someone was
            // actually removed.
            deleteUserIDFromArrayList(userID, m_HandsUpUsers);
            notifyNeedsRefresh(true);
        }
    }

    public void handsStatChanged(int userID) {
        /*------------------------------------------------------------------------------------------
         * FunctionName:handsStatChanged
         * Description:更新举手用户列表，userID为0时重建整个列表
         * Parameter:int userID 用户ID
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        int i = m_HandsUpUsers.size();
        // 0 is a rebuild request: the list is refilled from every user that UserMgr reports with
        // status 32.
        if (userID != 0) {
            if (UserStatusMgr.getInstance().hasUserStatus(userID, 32)) {
                // Adds without checking for an existing entry, so a second call for a user already
                // listed leaves the ID in the list twice.
                addUserIDToArrayList(userID, m_HandsUpUsers);
            } else {
                deleteUserIDFromArrayList(userID, m_HandsUpUsers);
            }
        } else {
            m_HandsUpUsers.clear();
            m_HandsUpUsers.addAll(UserMgr.getInstance().getUsersWithStatus(32));
            sortUserIDToArrayList(m_HandsUpUsers);
        }
        // Example: with list [5, 7], user 9 raises a hand and the size goes from 2 to 3, so true
        // is passed and the tip is set; a rebuild that swaps members but keeps the count passes
        // false.
        notifyNeedsRefresh((m_HandsUpUsers.size() != i) ? true : false);

    }

    private void addUserIDToArrayList(int userID, List<Integer> list) {
        /*------------------------------------------------------------------------------------------
         * FunctionName:addUserIDToArrayList
         * Description:增加用户
         * Parameter:int userID 用户ID
         *           List<Integer> list 用户列表
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        list.add(userID);
        sortUserIDToArrayList(list);
    }

    /**
     * Uses Integer.valueOf so List.remove(Object) is chosen instead of remove(int index); only the
     * first matching entry is removed, and an absent ID changes nothing.
     */
    private void deleteUserIDFromArrayList(int userID, List<Integer> list) {
        /*------------------------------------------------------------------------------------------
         * FunctionName:deleteUserIDFromArrayList
         * Description:删除用户
         * Parameter:int userID 用户ID
         *           List<Integer> list 用户列表
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        list.remove(Integer.valueOf(userID));
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<Integer> getHandsUpUsersList() {
        /*------------------------------------------------------------------------------------------
         * FunctionName:getHandsUpUsersList
         * Description:获得举手用户列表
         * Parameter:NA
         * Return: List<Integer> 举手用户列表
         *-----------------------------------------------------------------------------------------*/
        return m_HandsUpUsers;
    }

    /**
     * Hands the live list to UserStatusMgr for status bit 32; this method does not change
     * m_HandsUpUsers itself.
     */
    public void allHandsDown() {
        /*------------------------------------------------------------------------------------------
         * FunctionName:allHandsDown
         * Description:全部举手成员放下
         * Parameter:NA
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        UserStatusMgr.getInstance().disableUserStatusMass(m_HandsUpUsers, 32);
    }

    public void notifyNeedsRefresh(boolean adapterDataChanged) {
        /*------------------------------------------------------------------------------------------
         * FunctionName:notifyNeedsRefresh
         * Description:通知刷新
         * Parameter:boolean adapterDataChanged 参数
         * Return: void
         *-----------------------------------------------------------------------------------------*/
        if (m_pVC == null) {
            return;
        }
        // The controller is always asked to redraw once it is set; the tip is touched only when
        // adapterDataChanged is true.
        m_pVC.notifyNeedsRefresh();
        if (adapterDataChanged) {
            // An empty list clears the tip; any entry sets it.
            if (m_HandsUpUsers.isEmpty()) {
                m_pVC.clearHandsUpTip();
            } else {
                m_pVC.setHandsUpTip();
            }
        }
    }

    private void sortUserIDToArrayList(List<Integer> list) {
    }

    /**
     * Orders user IDs by the nicknames UserMgr holds for them.
     */
    class SortComparator implements Comparator {
        /*------------------------------------------------------------------------------------------
         * ClassName:SortComparator
         * Description:举手用户比较
         *-----------------------------------------------------------------------------------------*/

       /*------------------------------------------------------------------------------------------
        * FunctionName:compare
        * Description:比较函数
        * Parameter:Object id1用户id1
        *           Object id2用户id2
        * Return: 用户名字符串序列化比较（u1.m_NickName.compareTo(u2.m_NickName))或者0
        *-----------------------------------------------------------------------------------------*/
        @Override
        public int compare(Object id1, Object id2) {
            // Raw Comparator, so arguments are cast, and anything other than an Integer throws
            // ClassCastException.
            Integer userId1 = (Integer) id1;
            Integer userId2 = (Integer) id2;
            UserMgr.UserInfoData u1 = UserMgr.getInstance().getUserDataByID(userId1);
            UserMgr.UserInfoData u2 = UserMgr.getInstance().getUserDataByID(userId2);
            if (u1 != null && u2 != null) {
                return u1.m_NickName.compareTo(u2.m_NickName);
            }
            // If either user is unknown to UserMgr, the pair counts as equal.
            return 0;
        }
    }
}

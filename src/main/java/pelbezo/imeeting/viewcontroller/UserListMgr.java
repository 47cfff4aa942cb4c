/*
 * Keeps the user IDs shown in the user list and pushes changes to two optional views, a
 * UserListViewController and a UserListTeacherActivity. As a SyncMgr message station it reacts to
 * status, join, leave, role and meeting-mode broadcasts: users with role 2, 64 or 128 who join go
 * into a name-sorted set, leaves and role changes take users out, and each change sets a dirty
 * flag. A 100 ms timer started by startTimer ticks on the handler's thread, and every tenth tick
 * copies the set into the array the adapter reads, refreshes the host and presenter IDs and
 * updates counts and titles. startInital registers with SyncMgr; leaveMeeting unregisters, stops
 * the timer and tells both views.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserListTeacherActivity;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;

public class UserListMgr implements SyncMgr.IMsgStation {

    /**
     * Eagerly created single instance; the constructor runs myInit once, and startInital,
     * onReconnect and leaveMeeting each run it again.
     */
    private static UserListMgr _instance = new UserListMgr();

    /**
     * Array the adapter shows; it is cleared and refilled in place, so any holder of the reference
     * sees the new content.
     */
    private List<Integer> m_UserListUsersArray = new ArrayList<Integer>();
    /**
     * Working set ordered by SortComparator, updated as messages arrive and copied into the array
     * only on the timer.
     */
    private SortedSet<Integer> m_UserListUsersSetDelayShow = null;
    private SortComparator m_SortedSetComparator = new SortComparator();
    /**
     * Set by every add or delete on the sorted set and cleared by doRefreshChangedUserList once it
     * rebuilds the array.
     */
    private boolean m_bUserListSetChanged = false;
    private Timer m_flashTimer = null;
    private TimerTask m_timerTask = null;
    private Handler m_timerHandler = null;
    /**
     * Counts 100 ms ticks; every tenth one triggers the once-a-second work.
     */
    private int m_nTimerCounter = 0;
    /**
     * Host and presenter IDs stay 0 until updateTeacherIDs first runs.
     */
    private int m_dwPresenterUserID = 0;
    private int m_dwHostUserID = 0;
    /**
     * Copied from MeetingMgr on each meeting-mode change; while true the shown array is kept
     * empty.
     */
    private boolean m_bLastMeetingModeHideUserList = false;

    private UserListViewController m_pVC = null;
    private UserListTeacherActivity m_Act = null;

    private UserListMgr() {
        myInit();
    }

    public static UserListMgr getInstance() {
        return _instance;
    }

    public void startInital() {
        myInit();

        SyncMgr.getInstance().registerMsgStation(this);
    }

    public void onReconnect() {
        myInit();
    }

    public void leaveMeeting() {
        myInit();

        SyncMgr.getInstance().unRegisterMsgStation(this);

        stopTimer();

        if (m_pVC != null) m_pVC.leaveMeeting();
        if (m_Act != null) m_Act.leaveMeeting();
    }

    public void setVC(UserListViewController vc) {
        m_pVC = vc;
    }

    public void setAct(UserListTeacherActivity act) {
        m_Act = act;
    }

    /**
     * Replaces the set with a new empty one and clears the host and presenter IDs; the array and
     * dirty flag are untouched, so the views keep their rows until something marks the set changed
     * again.
     */
    private void myInit() {
        m_UserListUsersSetDelayShow = new TreeSet<Integer>(m_SortedSetComparator);
        m_dwPresenterUserID = 0;
        m_dwHostUserID = 0;
    }

    @Override
    public void onBroadMessage(int nMsgType, int wParam, long lParam, Object pUsrObj) {
        if (nMsgType == SyncMgr.BWM_USER_STATUS) {
            UserStatusMgr.UserStatusChange usc = (UserStatusMgr.UserStatusChange) pUsrObj;

            // Each pair reads the same bit (0x40, 1, 4, 2, and below 0x20) from the new and old
            // status words, so a change is a mismatch within a pair.
            boolean bStatusLeaderChanged = ((usc.dwStatus & 0x40)
                    == 0x40) ? true : false;
            boolean bOldStatusLeaderChanged = ((usc.dwOldStatus & 0x40)
                    == 0x40) ? true : false;

            boolean bStatusActiveChanged = ((usc.dwStatus & 1)
                    == 1) ? true : false;
            boolean bOldStatusActiveChanged = ((usc.dwOldStatus & 1)
                    == 1) ? true : false;

            boolean bStatusAudioOnler = ((usc.dwStatus & 4) ==
                    4) ? true : false;
            boolean bOldStatusAudioOnler = ((usc.dwOldStatus & 4) ==
                    4) ? true : false;

            boolean bStatusVideoChanged = ((usc.dwStatus & 2) ==
                    2) ? true : false;
            boolean bOldStatusVideoChanged = ((usc.dwOldStatus & 2) ==
                    2) ? true : false;

            /*
			 * 以下的情况，简单地更新用户列表UI而不用从用户列表中移动
			 * */
            if ((bStatusLeaderChanged != bOldStatusLeaderChanged) ||
                    (bStatusAudioOnler != bOldStatusAudioOnler) ||
                    (bStatusVideoChanged != bOldStatusVideoChanged) ||
                    (bStatusActiveChanged != bOldStatusActiveChanged)) {
                // Only redraws rows; membership and order are untouched.
                notifyNeedsRefresh();
            }

            boolean bStatusSwfShare = ((usc.dwStatus & 0x20)
                    == 0x20) ? true : false;
            boolean bOldStatusSwfShare = ((usc.dwOldStatus & 0x20)
                    == 0x20) ? true : false;

            // A change in the 0x20 bit refreshes only the activity, not the view controller.
            if (bStatusSwfShare != bOldStatusSwfShare) {
                if (m_Act != null) m_Act.notifyNeedsRefresh();
            }

            // A status change of the host or presenter redraws the top block and re-notifies the
            // activity, keeping the scroll place unless the list is hidden.
            if (wParam == m_dwHostUserID || wParam == m_dwPresenterUserID) {
                if (m_pVC != null) m_pVC.setTopBlock();
                if (m_Act != null) m_Act.notifyDataSetChanged(!m_bLastMeetingModeHideUserList);
            }
        } else if (nMsgType == SyncMgr.BWM_ADDUSER) {//用户上线
            onUserJoin(wParam);
        } else if (nMsgType == SyncMgr.BWM_AFTERDELETEUSER) {//用户下线
            onUserLeave(wParam);
        } else if (nMsgType == SyncMgr.BWM_USER_ROLE_CHANGE) {//用户角色发生变化
            boolean bMyRoleChanged = (wParam == MeetingMgr.myUserID()) ? true : false;

            boolean bOfTeacher = false;
            // A user counts as teacher when currently host or presenter, or when their role is
            // anything other than 2, 64 or 128, the only roles onUserJoin admits.
            if (wParam == m_dwPresenterUserID || wParam == m_dwHostUserID) {
                bOfTeacher = true;
            } else {
                Short nUserRole = UserMgr.getInstance().getUserRole(wParam);
                if (nUserRole != 2 &&
                        nUserRole != 64 &&
                        nUserRole != 128
                        ) {
                    bOfTeacher = true;
                }
            }

            if (bOfTeacher || bMyRoleChanged) {
                if (m_pVC != null) m_pVC.setTopBlock();
                if (m_Act != null) m_Act.notifyDataSetChanged(!m_bLastMeetingModeHideUserList);

                // A teacher is taken out of the set on a role change; updateTeacherIDs can put
                // them back through onUserJoin once they stop being host or presenter.
                if (bOfTeacher && containsUserID(wParam, m_UserListUsersSetDelayShow)) {
                    deleteUserIDFromSortedSet(wParam, m_UserListUsersSetDelayShow);
                }
            }
        } else if (nMsgType == SyncMgr.BWM_Meeting_Mode_Change) {
            // The new mode is read only for the log line; onMeetingModeNotify reads the hide flag
            // itself.
            int nNewMode = MeetingMgr.getInstance().m_MeetingMode;
            VPLog.logI(" BWM_Meeting_Mode_Change %d->%d", wParam, nNewMode);
            onMeetingModeNotify();
        }
    }

    private void onMeetingModeNotify() {
        m_bLastMeetingModeHideUserList = MeetingMgr.getInstance().isMeetingModeHideUserList();
        if (m_pVC != null) m_pVC.onMeetingModeNotify();
        if (m_Act != null) m_Act.onMeetingModeNotify();
    }

    /**
     * Only roles 2, 64 and 128 enter the set, and a repeated join is ignored by the containment
     * check.
     */
    private void onUserJoin(int userID) {
        if (!containsUserID(userID, m_UserListUsersSetDelayShow)) {
            Short nUserRole = UserMgr.getInstance().getUserRole(userID);
            if (nUserRole == 2 ||
                    nUserRole == 64 ||
                    nUserRole == 128
                    ) {
                addUserIDToSortedSet(userID, m_UserListUsersSetDelayShow);
            }
        }
    }

    /**
     * Leaving removes the user from the set; if they were host or presenter the top block and
     * activity are refreshed too.
     */
    private void onUserLeave(int userID) {
        if (containsUserID(userID, m_UserListUsersSetDelayShow)) {
            deleteUserIDFromSortedSet(userID, m_UserListUsersSetDelayShow);
        }
        if (m_dwHostUserID == userID || m_dwPresenterUserID == userID) {
            if (m_pVC != null) m_pVC.setTopBlock();
            if (m_Act != null) m_Act.notifyDataSetChanged(!m_bLastMeetingModeHideUserList);
        }
    }

    /**
     * The set is marked changed even if add finds the ID already present.
     */
    private void addUserIDToSortedSet(int userID, SortedSet<Integer> sortedSet) {
        m_bUserListSetChanged = true;

        sortedSet.add(userID);
    }

    /**
     * Removal walks the set comparing IDs rather than going through the comparator, and stops at
     * the first match.
     */
    private void deleteUserIDFromSortedSet(int userID, SortedSet<Integer> sortedSet) {
        m_bUserListSetChanged = true;

        for (Iterator<Integer> it = sortedSet.iterator(); it.hasNext(); ) {
            if (it.next() == userID) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Linear scan by ID, so lookup does not depend on the comparator's name ordering.
     */
    private boolean containsUserID(int userID, SortedSet<Integer> sortedSet) {
        for (Integer id : sortedSet) {
            if (id == userID) return true;
        }
        return false;
    }

    public List<Integer> getUserListArray() {
        return m_UserListUsersArray;
    }

    /**
     * Any running timer is cancelled first, so repeated calls leave one timer. The Handler binds
     * to the calling thread's looper, so this must run on a thread with a looper, and onTimer runs
     * there; the timer thread only posts message 1000, first after 100 ms and then every 100 ms.
     */
    public void startTimer() {
        if (m_flashTimer != null) {
            m_flashTimer.cancel();
            m_flashTimer = null;
        }

        if (m_flashTimer == null) {
            m_flashTimer = new Timer();
        }

        m_timerHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1000) {
                    // 以下是需要主线程做的事情
                    onTimer(msg.what);
                }
            }
        };

        m_timerTask = new TimerTask() {

            @Override
            public void run() {
                // 需要做的事:发送消息
                Message message = new Message();
                message.what = 1000;
                m_timerHandler.sendMessage(message);
            }
        };

        if (m_flashTimer != null && m_timerTask != null) {
            m_flashTimer.schedule(m_timerTask, 100, 100);
        }
    }

    /**
     * Stops the ticks; the handler and task objects are left in place and replaced by the next
     * startTimer.
     */
    private void stopTimer() {
        if (m_flashTimer != null) {
            m_flashTimer.cancel();
            m_flashTimer = null;
        }
    }

    /**
     * Example: ticks 10, 20 and 30 call onTimer1sec, about once a second at the 100 ms period,
     * while the view controller's onTimer runs on every tick.
     */
    private void onTimer(int timerID) {
        ++m_nTimerCounter;
        if (m_nTimerCounter % 10 == 0) {
            onTimer1sec();
        }

        if (m_pVC != null) m_pVC.onTimer();
    }

    /*
     * 用于实时更新老师身份
     * */
    public void updateTeacherIDs() {
        // The previous IDs are kept so a change of host or presenter can be detected.
        int dwPresenterUserID = m_dwPresenterUserID;
        int dwHostUserID = m_dwHostUserID;

        m_dwPresenterUserID = UserMgr.getInstance().getPresenterUserID();
        m_dwHostUserID = UserMgr.getInstance().getHostUserID();

        // Example: if the presenter moves from user 5 to user 8 and 5 is still online,
        // onUserJoin(5) re-adds 5 when its role is now 2, 64 or 128, undoing the removal made when
        // 5 became a teacher.
        if (dwPresenterUserID != m_dwPresenterUserID && UserMgr.getInstance().isUserOnline(dwPresenterUserID))
            onUserJoin(dwPresenterUserID);

        if (dwHostUserID != m_dwHostUserID && UserMgr.getInstance().isUserOnline(dwHostUserID))
            onUserJoin(dwHostUserID);
    }

    /**
     * The array is rebuilt before the teacher IDs refresh, so a re-add made by updateTeacherIDs
     * shows on the next second's rebuild.
     */
    private void onTimer1sec() {
        doRefreshChangedUserList();

        updateTeacherIDs();

        if (m_pVC != null) m_pVC.updateOnlineCount();
        if (m_Act != null) m_Act.updateTitle();
    }

    /**
     * Row redraw fanned out to whichever views are set.
     */
    private void notifyNeedsRefresh() {
        if (m_pVC != null) m_pVC.notifyNeedsRefresh();
        if (m_Act != null) m_Act.notifyNeedsRefresh();
    }

    /**
     * Data-change notice fanned out to whichever views are set.
     */
    private void notifyDataSetChanged(boolean bKeepPosition) {
        if (m_pVC != null) m_pVC.notifyDataSetChanged(bKeepPosition);
        if (m_Act != null) m_Act.notifyDataSetChanged(bKeepPosition);
    }

    /**
     * Both views record their visible rows before the array is refilled.
     */
    private void saveItemPositions() {
        if (m_pVC != null) m_pVC.saveItemPositions();
        if (m_Act != null) m_Act.saveItemPositions();
    }

    /**
     * Rebuilds the shown array from the sorted set, but only when the set has changed since the
     * last rebuild.
     */
    private void doRefreshChangedUserList() {
        if (!m_bUserListSetChanged) {
            return;
        }

        // While the list is hidden the dirty flag stays set, so the full rebuild happens on the
        // first tick after the mode stops hiding the list.
        if (m_bLastMeetingModeHideUserList) {
            m_UserListUsersArray.clear();
            notifyDataSetChanged(false);
            return;
        }

        m_bUserListSetChanged = false;

        // Visible IDs are saved before the array is cleared, so each adapter can find its anchor
        // in the refilled array.
        saveItemPositions();

        m_UserListUsersArray.clear();

        // toArray with an empty array allocates one of the right size, filled in the set's sorted
        // order.
        Integer[] tmpInt = new Integer[0];
        tmpInt = m_UserListUsersSetDelayShow.toArray(tmpInt);
        Collections.addAll(m_UserListUsersArray, tmpInt);

        m_SortedSetComparator.m_nCompareTimes = 0;
        notifyDataSetChanged(true);
    }

    /**
     * Orders IDs so that equal IDs compare equal, the local user comes first, then others by
     * nickname (from UserInfoData, or the nickname lookup when there is none), and ties are broken
     * by numeric ID. Example: with local ID 3 and users 9 "Ann", 4 "Bob", 7 "Ann", the order is 3,
     * 7, 9, 4.
     */
    class SortComparator implements Comparator {

        /**
         * Counts compare calls; doRefreshChangedUserList resets it at each rebuild.
         */
        public int m_nCompareTimes = 0;

        @Override
        public int compare(Object a, Object b) {
            ++m_nCompareTimes;
            Integer ua = (Integer) a;
            Integer ub = (Integer) b;

            UserMgr.UserInfoData aa = UserMgr.getInstance().getUserDataByID(ua);
            UserMgr.UserInfoData bb = UserMgr.getInstance().getUserDataByID(ub);
            String aaName;
            String bbName;

            if (aa == null) {
                aaName = UserMgr.getInstance().getUserNickNameByUserID(ua);
            } else {
                aaName = aa.m_NickName;
            }

            if (bb == null) {
                bbName = UserMgr.getInstance().getUserNickNameByUserID(ub);
            } else {
                bbName = bb.m_NickName;
            }

            // Equal IDs are settled first, so the local user is never placed before itself.
            if (ua.compareTo(ub) == 0) {
                return 0;
            }

            if (ua == MeetingMgr.myUserID()) {
                return -1;
            }

            if (ub == MeetingMgr.myUserID()) {
                return 1;
            }

            int compareByNickName = aaName.compareTo(bbName);
            if (0 != compareByNickName) {
                return compareByNickName;
            }

            if (ua > ub) {
                return 1;
            } else if (ua < ub) {
                return -1;
            }

            return compareByNickName;
        }
    }

}

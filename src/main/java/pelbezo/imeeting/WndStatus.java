package pelbezo.imeeting;

/**
 * Global window-status holder of the meeting (MeetingMgr.g_WndStatus).
 */
public class WndStatus
{
}

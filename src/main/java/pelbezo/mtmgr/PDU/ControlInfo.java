package pelbezo.mtmgr.PDU;

/**
 * One synchronised control (window) of SyncMgr: its name, two status values and a string.
 */
public class ControlInfo
{
	public String Name = "";
	public int dwUserData1 = 0;
	public int dwUserData2 = 0;
	public String StringData = "";
}

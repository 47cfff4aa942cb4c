/*
 * Plain holder of CPU fields with no encoding of its own; its strings start empty and its numbers
 * start at zero.
 */
package pelbezo.mtmgr.PDU;

/**
 * CPU description reported in GetUserInfoResPDU.
 */
public class CCpuInfo
{
	public String VendorIdentifier = "";
	public String Identifier = "";
	public String ProcessorNameString = "";
	public int ProcesserNum = 0;
	public int Frequency = 0;
	public int TotalUsage = 0;
	public int VPUsage = 0;
}

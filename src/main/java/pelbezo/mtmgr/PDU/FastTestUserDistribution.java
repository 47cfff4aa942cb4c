package pelbezo.mtmgr.PDU;

/**
 * How many users chose one answer of a quick test, from clients and from voting devices.
 */
public class FastTestUserDistribution
{
	public int dwClientUserNum = 0;
	public int dwVoteDevUserNum = 0;

	public int getUserNum()
	{
		return dwClientUserNum + dwVoteDevUserNum;
	}
}

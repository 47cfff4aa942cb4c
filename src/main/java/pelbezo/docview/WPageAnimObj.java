package pelbezo.docview;

/** Animation state of one VPPT page: the current step of m_nAnimCount. */
public class WPageAnimObj
{
	public int m_nCurrAnim = 0;

	public int m_nAnimCount = 0;
}

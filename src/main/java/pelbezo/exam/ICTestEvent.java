package pelbezo.exam;

/**
 * Changes of the class test object (CTestObj), reported to CTestMgr.
 */
public interface ICTestEvent
{
	void onCTestSetStatus(byte bStatus);

	void onCTestClean();

	void onCTestCleanAns();

	void onCTestAddUserAnswer(CUserAnswer pAnswer);

	void onCTestAddQuestion();

	void onCTestChangeStdAnswer();

	void onCTestSetChangeAnsTimes(int iChanaingTimes);
}

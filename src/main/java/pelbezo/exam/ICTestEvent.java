package pelbezo.exam;

/**
 * Fired after each local CTestObj change; CTestObj swallows exceptions thrown here.
 */
public interface ICTestEvent{

	//---- local call back
	void onCTestSetStatus(byte bStatus);
	void onCTestSetChangeAnsTimes(int dwChangeAnsTimes);
	void onCTestAddQuestion();
	void onCTestChangeStdAnswer();
	void onCTestAddUserAnswer(CUserAnswer userAns);
	void onCTestClean();
	void onCTestCleanAns();
	//---- local call back end
}

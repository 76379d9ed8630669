/*
 * Runs the quick-test flow of a meeting through one shared instance: the starting client sends a
 * create PDU with a type and option count, answering clients send a one-byte answer, and a PDU
 * with type and options 0 closes the test. Incoming PDUs reach one Handler registered for three
 * codes, which updates the testing flag, calls the two registered view controllers and posts
 * numbered messages to an optional activity Handler. Answer distributions are keyed by a byte
 * whose bits are the chosen options. They become per-option or per-combination rows, stored in the
 * whole-class lists or, when a result names a user, in the parallel subscribe lists. getResult
 * picks among those lists by the current result type, and clearChoseData refills them with zero
 * rows between tests; all of this state sits in plain fields with no locking.
 */
package pelbezo.exam;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.QExamTeacherViewController;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;
import pelbezo.mtmgr.PDU.FastTestAnswerPDU;
import pelbezo.mtmgr.PDU.FastTestCreateClosePDU;
import pelbezo.mtmgr.PDU.FastTestNotifyResult;
import pelbezo.mtmgr.PDU.FastTestSubscribSomeOne;
import pelbezo.mtmgr.PDU.FastTestUserDistribution;
import pelbezo.mtmgr.PDU.FasttestVotedevInfo;

/**
 * A single eager instance is built when the class loads, and its constructor registers the PDU
 * handler. Loading the class therefore needs MeetingMgr's room sink to be ready, and, because the
 * Handler is built without an explicit Looper, it needs a thread that has a Looper.
 */
public class FastTestMgr {

    /**
     * Test type codes, compared with the type byte decoded from create/close PDUs; a decoded
     * QTT_NONE means the test was closed.
     */
    public static final int QTT_NONE = 0;
    public static final int QTT_SINGLE_CHOISE = 1;
    public static final int QTT_MULTIPLE_CHOISE = 2;
    public static final int QTT_TRUE_OR_FALSE = 3;
    public static final int QTT_UNDERSTAND_OR_NOT = 4;

    /**
     * Type of the current test: it chooses which result lists calcTestResult writes and how
     * calcResultVector reads the keys, and clearData resets it to QTT_SINGLE_CHOISE.
     */
    public int m_emCurrentType;
    /**
     * Last option counts for single and multiple choice are kept apart so each type keeps its own
     * setting; both reset to 4.
     */
    public int m_singleChoiseNum;
    public int m_mulChoiseNum;
    /**
     * Becomes true on a start PDU (non-zero type with bClientAnswer 0) and false on any close
     * path; isTesting reports it.
     */
    private boolean m_bTesting;
    /**
     * Optional activity Handler: leaveMeeting posts 5 and then drops it, and other paths post 2, 3
     * or 4 while it is set.
     */
    private Handler m_activityHandle = null;
    QExamViewController m_pVC = null;
    UnderstandAnswerViewController m_pUnderstandVC = null;
    /**
     * Only QTS_TESTING lets recvAnswer fold incoming results into the lists; this field changes
     * only through setStatus and endTest.
     */
    private QuickTestStatus m_emTestStatus;
    private static FastTestMgr _instance = new FastTestMgr();
    private int m_uLastRecvLogoutTime;// milliseconds, tick count of the last logged result, used to limit logging
    /**
     * Web user ID of the last result processed while testing; 0 means the whole-class result.
     */
    private long m_subscribeWebUserID;//用户关注了哪个用户的结果
    private boolean m_bHaveVoteDeviceResult;//是否有投票器的结果
    private List<TestResultItemInfo> m_testResultVector_SingleChoise;//单选的测试结果
    private List<TestResultItemInfo> m_testResultVector_MultipleChoise;//多选的测验结果
    private List<TestResultItemInfo> m_testResultVector_TrueOrFlase;//判断的测验结果
    public List<QExamTeacherViewController.SelBtn> m_CombinBtnSelect = new ArrayList<QExamTeacherViewController.SelBtn>();;//组合按钮的选择状态
    private List<TestResultItemInfo> m_subscribeVector_SingleChoise;//订阅某个用户的单选结果
    private List<TestResultItemInfo> m_subscribeVector_MultipleChoise;//订阅某个用户的多选结果
    private List<TestResultItemInfo> m_subscribeVector_TrueOrFlase;//订阅某个用户的判断结果
    /**
     * Distribution behind the latest computed rows; refreshCombinResult needs it non-null to
     * rebuild the combination row.
     */
    private Map<Byte, FastTestUserDistribution> m_lastResultMap;//最后一次测验的结果
    /**
     * Option count of the current test: it limits how many single-choice rows exist and how many
     * key bits are turned into letters.
     */
    private int m_iOption;
    /**
     * The constructor never sets it, so it starts null, and getNum treats null like
     * RESULTTYPE_ALL.
     */
    private ResultType m_resultType;//当前显示哪一种测验结果
    /**
     * Public so it can be handed to the room sink; one Handler serves all three PDU codes.
     */
    public Handler m_ReceivePDUHandler;

    /**
     * The controllers are only held here, never created; every call site checks for null, so
     * either may stay unset.
     */
    public void setVC(QExamViewController vc) {
        this.m_pVC = vc;
    }

    public void setUnderstandVC(UnderstandAnswerViewController vc){
        m_pUnderstandVC = vc;
    }

    /**
     * Defaults match clearData, except that the result lists start empty instead of holding zero
     * rows; the last step registers this instance's handler with the room sink.
     */
    public FastTestMgr() {
        m_emCurrentType = QTT_SINGLE_CHOISE;
        m_singleChoiseNum = 4;
        m_mulChoiseNum = 4;
        m_subscribeWebUserID = 0;
        m_lastResultMap = null;
        m_iOption = 4;
        m_bTesting = false;
        m_emTestStatus = QuickTestStatus.QTS_NONE;
        m_uLastRecvLogoutTime = 0;
        m_bHaveVoteDeviceResult = false;
        m_testResultVector_SingleChoise = new ArrayList<TestResultItemInfo>();;
        m_testResultVector_MultipleChoise = new ArrayList<TestResultItemInfo>();
        m_testResultVector_TrueOrFlase = new ArrayList<TestResultItemInfo>();
        m_subscribeVector_SingleChoise = new ArrayList<TestResultItemInfo>();;
        m_subscribeVector_MultipleChoise = new ArrayList<TestResultItemInfo>();
        m_subscribeVector_TrueOrFlase = new ArrayList<TestResultItemInfo>();

        this.registerPDUReceiver();
    }

    /**
     * Returns the eagerly built instance; it is never created lazily or replaced.
     */
    public static FastTestMgr getInstance() {
        return _instance;
    }

    /**
     * Clears the testing flag and restores the default type, option counts and zero rows; status,
     * result type, view controllers and the activity Handler stay as they are.
     */
    public void myInit() {
        m_bTesting = false;
        clearData();
    }

    public void startInital() {
        VPLog.log("startInital");
    }

    /**
     * Resets state first, then posts message 5 once and drops the activity Handler, so later
     * events post nothing until setActivityHandler is called again.
     */
    public void leaveMeeting() {
        myInit();
        if (m_activityHandle != null) {
            Message msg = m_activityHandle.obtainMessage(5);
            m_activityHandle.sendMessage(msg);
            m_activityHandle = null;
        }
    }

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so PDU messages
     * are handled on the thread that built this instance.
     */
    private void registerPDUReceiver() {
        m_ReceivePDUHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The body is cast before the mode check, so every message delivered here must
                // carry a ByteBuffer or null.
                ByteBuffer buff_byte = (ByteBuffer) msg.obj;
                // In one-to-one mode all three PDU kinds are dropped without decoding, so neither
                // state nor UI changes.
                if (GlobalSetting.getInstance().isOneToOneMode()) return;

                switch (msg.what) {
                    case -32189:
                        onFastTestCreateClose(buff_byte);
                        break;

                    case -32187:
                        recvAnswer(buff_byte);
                        break;

                    case -32177:
                        recvVotedevInfo(buff_byte);
                        break;
                    default:
                        break;
                }
            }
        };

        // All codes share one handler, which dispatches on msg.what.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32189, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32187, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32177, m_ReceivePDUHandler);
    }

    /**
     * Starts a test from this client: it resets rows, records type and option count, then sends a
     * create PDU with bClientAnswer 0, the value onFastTestCreateClose requires before it opens
     * the test UI. The rows are rebuilt before m_iOption changes, so the single-choice rows follow
     * the previous option count; going from 4 to 6 options leaves A to D zero rows until results
     * arrive.
     */
    public void beginTest(int type, int options) {
        clearChoseData();
        m_emCurrentType = type;
        m_iOption = options;
        if (m_emCurrentType == QTT_SINGLE_CHOISE)
            m_singleChoiseNum = options;
        else if (m_emCurrentType == QTT_MULTIPLE_CHOISE)
            m_mulChoiseNum = options;

        FastTestCreateClosePDU pdu = new FastTestCreateClosePDU();
        pdu.ullWebUserID = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID()).m_ullWebUserID;
        pdu.setTypeAndOption(type, options);
        pdu.bClientAnswer = (byte) 0;
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        MeetingMgr.getInstance().addVPActionData("vpqts", 0);
        VPLog.logI("Type=%d, options=%d", m_emCurrentType, m_iOption);
    }

    /**
     * Ends the test from this client: rows reset, status becomes QTS_CLOSE so recvAnswer stops
     * counting, and a PDU with type and options 0 is sent, which the receiving code reads as
     * QTT_NONE. The testing flag and the views are left to onFastTestCreateClose or
     * closeTestLocal.
     */
    public void endTest() {
        clearChoseData();
        setStatus(QuickTestStatus.QTS_CLOSE);
        FastTestCreateClosePDU pdu = new FastTestCreateClosePDU();
        pdu.ullWebUserID = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID()).m_ullWebUserID;
        pdu.setTypeAndOption(0, 0);
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        VPLog.logI("Done");
    }

    /**
     * Closes the test on this client only and sends no PDU; each view controller and the activity
     * Handler is told independently of the others.
     */
    public void closeTestLocal() {
        m_bTesting = false;
        if (m_pVC != null)
            m_pVC.onFinishEndTest();
        if (m_pUnderstandVC != null){
            m_pUnderstandVC.onEndTest();
        }
        if (m_activityHandle != null) {
            Message msg = m_activityHandle.obtainMessage(4);
            m_activityHandle.sendMessage(msg);
        }

        VPLog.logI("Done");
    }

    /**
     * Unlike closeTestLocal, this does nothing unless the choice view controller is set, and it
     * never tells the understand controller.
     */
    public void onEndTest() {
        if (m_pVC != null) {
            m_bTesting = false;
            m_pVC.onFinishEndTest();
            if (m_activityHandle != null) {
                Message msg = m_activityHandle.obtainMessage(4);
                m_activityHandle.sendMessage(msg);
            }
        }
    }

    public void setStatus(QuickTestStatus status) {
        m_emTestStatus = status;
    }

    /**
     * Changes later reads: getResult switches to the subscribed lists for RESULTTYPE_OTHER and
     * getNum picks its count field, but rows already computed are not recomputed, except the
     * combination row through refreshCombinResult.
     */
    public void setResultType(ResultType type) {
        m_resultType = type;
    }

    public ResultType getResultType() {
        return m_resultType;
    }

    public long getSubscribeWebUserID() {
        return m_subscribeWebUserID;
    }

    public void setActivityHandler(Handler handler) {
        this.m_activityHandle = handler;
    }

    public QuickTestStatus getTestStatus() {
        return m_emTestStatus;
    }

    /**
     * Type 0 closes the test locally. Any other type is stored as the current type and opens the
     * matching view only when bClientAnswer is 0, so a non-zero bClientAnswer updates the type
     * without touching the testing flag. Activity message 4 is posted in every case.
     */
    private void onFastTestCreateClose(ByteBuffer buffer) {
        FastTestCreateClosePDU pdu = new FastTestCreateClosePDU();
        pdu.decode(buffer);
        byte type = pdu.getType();
        // On close the type is kept, so later result reads still use the last test's layout.
        if (type != QTT_NONE) m_emCurrentType = type;
        if (type == QTT_NONE) {
            //测验关闭，回到等待考试开始状态
            m_bTesting = false;
            if (m_pVC != null)
                m_pVC.onFinishEndTest();
            if (m_pUnderstandVC != null){
                m_pUnderstandVC.onEndTest();
            }
        } else if (type != QTT_NONE) {
            if (pdu.bClientAnswer == 0) {
                m_bTesting = true;
                // Both choice types and true/false share one controller, which gets the type and
                // option count; the understand type uses its own controller after the soft
                // keyboard and open dialogs are dismissed.
                if (type == QTT_SINGLE_CHOISE || type == QTT_MULTIPLE_CHOISE || type == QTT_TRUE_OR_FALSE) {
                    if (m_pVC != null)
                        m_pVC.onFinishStartTest(pdu.getType(), pdu.getOptions());
                }else if (type == QTT_UNDERSTAND_OR_NOT) {
                    iMeetingApp.getInstance().hideSoftInput();
                    iMeetingApp.getInstance().endAllDialogs();
                    if (m_pUnderstandVC != null){
                        m_pUnderstandVC.onStartTest();
                    }
                }
            }
        }

        if (m_activityHandle != null) {
            Message msg = m_activityHandle.obtainMessage(4);
            m_activityHandle.sendMessage(msg);
        }
    }

    /**
     * Sends this user's answer. The int is cast to byte, so only its low 8 bits go out; the tip
     * text depends on the current type set by beginTest or onFastTestCreateClose.
     */
    public void submitTest(int answer) {
        FastTestAnswerPDU pdu = new FastTestAnswerPDU();
        pdu.ullWebUserID = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID()).m_ullWebUserID;
        pdu.bAnswer = (byte) answer;
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        MeetingMgr.getInstance().addVPActionData("vpqtsr", 0);
        if (m_emCurrentType == QTT_UNDERSTAND_OR_NOT)
            iMeetingApp.getInstance().showAppTips("老师已收到你的反馈");
        else
            iMeetingApp.getInstance().showAppTips("快速测验已提交");
    }

    /**
     * Decodes a result notice and folds it into the lists only while status is QTS_TESTING;
     * activity message 2 is posted for every notice, counted or not.
     */
    private void recvAnswer(ByteBuffer buffer) {
        FastTestNotifyResult result = new FastTestNotifyResult();
        result.decode(buffer);
        switch (m_emTestStatus) {
            case QTS_TESTING:
                calcTestResult(result.bType, result.ullWebUserID, result.ResultMap);
                break;
            default:
                break;
        }

        if (m_activityHandle != null) {
            Message msg = m_activityHandle.obtainMessage(2);
            m_activityHandle.sendMessage(msg);
        }

        // Log throttle with millisecond ticks: a notice 4 000 ms after the last log stays silent,
        // and one at 10 000 ms or later logs and restarts the window.
        if (VPUtils.getTickCount() - m_uLastRecvLogoutTime >= 10 * 1000)// set 10s for log verbose
        {
            m_uLastRecvLogoutTime = VPUtils.getTickCount();
            VPLog.logI("type=%d", result.bType);
        }
    }

    /**
     * Forwards the decoded list of Long values to the activity as message 3 without storing it; it
     * works whether or not a test is running.
     */
    private void recvVotedevInfo(ByteBuffer buffer) {
        FasttestVotedevInfo info = new FasttestVotedevInfo();
        info.decode(buffer);
        List<Long> votedevInfos = info.InfoVector;
        if (m_activityHandle != null) {
            Message msg = m_activityHandle.obtainMessage(3, votedevInfos);
            m_activityHandle.sendMessage(msg);
        }
        VPLog.logI("InfoVector size is %d.", votedevInfos.size());
    }

    /**
     * Uses the own web user ID as requester. Result notices that carry a non-zero user ID are
     * stored in the subscribe lists by calcTestResult.
     */
    public void subscribeResult(boolean bAction, long ullSubscribeWebUserID) {
        FastTestSubscribSomeOne pdu = new FastTestSubscribSomeOne();
        // 1: subscribe, 2: unsubscribe
        if (bAction) {
            pdu.bAction = 1;
        } else {
            pdu.bAction = 2;
        }
        pdu.ullRequestWebUserID = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID()).m_ullWebUserID;
        pdu.ullSubscribWebUserID = ullSubscribeWebUserID;
        MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
        VPLog.logI("bAction=%b, ullWebUserID=%d", bAction, ullSubscribeWebUserID);
    }

    /**
     * Set by calcResultVector when any entry of the last distribution has a vote-device user count
     * above 0; cleared at each recomputation and by clearChoseData.
     */
    public boolean isHaveVoteDeviceResult() {
        return m_bHaveVoteDeviceResult;
    }

    /**
     * Needs both remote-education mode and the manager role.
     */
    public boolean canBeginTest() {
        return (GlobalSetting.getInstance().isRemoteEducationMode() &&
                UserMgr.getInstance().isManager());
    }

    /**
     * With RESULTTYPE_OTHER the subscribed lists are returned, which gives null for a type without
     * one. Otherwise an unknown type such as QTT_UNDERSTAND_OR_NOT gets a new empty list. The
     * returned list is the live field; calcTestResult empties it before putting a new one in
     * place, so a caller holding an earlier list sees it empty after the next update.
     */
    public List<TestResultItemInfo> getResult(int type) {
        if (m_resultType == ResultType.RESULTTYPE_OTHER) {
            return getSubscribeResult(type);
        }

        if (type == QTT_SINGLE_CHOISE)
            return m_testResultVector_SingleChoise;
        else if (type == QTT_MULTIPLE_CHOISE)
            return m_testResultVector_MultipleChoise;
        else if (type == QTT_TRUE_OR_FALSE)
            return m_testResultVector_TrueOrFlase;

        return new ArrayList<TestResultItemInfo>();
    }

    /**
     * Returns the live subscribe list for the type, or null for types without one.
     */
    public List<TestResultItemInfo> getSubscribeResult(int type) {
        if (type == QTT_SINGLE_CHOISE)
            return m_subscribeVector_SingleChoise;
        else if (type == QTT_MULTIPLE_CHOISE)
            return m_subscribeVector_MultipleChoise;
        else if (type == QTT_TRUE_OR_FALSE)
            return m_subscribeVector_TrueOrFlase;
        else
            return null;
    }

    public boolean isTesting() {
        return m_bTesting;
    }

    /**
     * Full reset used by myInit: zero rows first, then type and option defaults. The rows are
     * built before m_iOption returns to 4, so the single-choice row count follows the option count
     * in force before the call.
     */
    private void clearData() {
        clearChoseData();
        m_emCurrentType = QTT_SINGLE_CHOISE;
        m_singleChoiseNum = 4;
        m_mulChoiseNum = 4;
        m_iOption = 4;
    }

    /**
     * Resets per-test state and rebuilds zero-count rows: single choice gets A to D, plus E, F and
     * G when the option count is at least 5, 6 and 7; multiple choice gets five unnamed rows;
     * true/false gets two. The combination button list is emptied too, so getOtherCombinations
     * returns 0 until it is filled again.
     */
    public void clearChoseData() {
        m_bHaveVoteDeviceResult = false;
        m_subscribeWebUserID = 0;
        m_lastResultMap = null;
        int iOption = m_iOption;

        m_CombinBtnSelect.clear();
        m_testResultVector_SingleChoise.clear();
        m_testResultVector_MultipleChoise.clear();
        m_testResultVector_TrueOrFlase.clear();
        m_subscribeVector_SingleChoise.clear();
        m_subscribeVector_MultipleChoise.clear();
        m_subscribeVector_TrueOrFlase.clear();

        //单选
        TestResultItemInfo itemInfo = new TestResultItemInfo();
        itemInfo.dwTotal = 0;
        itemInfo.Color = 0;
        itemInfo.dwValue = 0;
        itemInfo.strName = "A";
        m_testResultVector_SingleChoise.add(itemInfo);
        // Subscribe rows are copies, so editing an item in one list never changes an item in the
        // other; the lists themselves were cleared in place, so references handed out earlier stay
        // linked.
        TestResultItemInfo subscribeItemInfo = new TestResultItemInfo(itemInfo);
        m_subscribeVector_SingleChoise.add(subscribeItemInfo);
        TestResultItemInfo itemInfo2 = new TestResultItemInfo();
        itemInfo2.dwTotal = 0;
        itemInfo2.Color = 0;
        itemInfo2.dwValue = 0;
        itemInfo2.strName = "B";
        m_testResultVector_SingleChoise.add(itemInfo2);
        TestResultItemInfo subscribeItemInfo2 = new TestResultItemInfo(itemInfo2);
        m_subscribeVector_SingleChoise.add(subscribeItemInfo2);
        TestResultItemInfo itemInfo3 = new TestResultItemInfo();
        itemInfo3.dwTotal = 0;
        itemInfo3.Color = 0;
        itemInfo3.dwValue = 0;
        itemInfo3.strName = "C";
        m_testResultVector_SingleChoise.add(itemInfo3);
        TestResultItemInfo subscribeItemInfo3 = new TestResultItemInfo(itemInfo3);
        m_subscribeVector_SingleChoise.add(subscribeItemInfo3);
        TestResultItemInfo itemInfo4 = new TestResultItemInfo();
        itemInfo4.dwTotal = 0;
        itemInfo4.Color = 0;
        itemInfo4.dwValue = 0;
        itemInfo4.strName = "D";
        m_testResultVector_SingleChoise.add(itemInfo4);
        TestResultItemInfo subscribeItemInfo4 = new TestResultItemInfo(itemInfo4);
        m_subscribeVector_SingleChoise.add(subscribeItemInfo4);
        // With m_iOption 6, this block and the next add rows, giving A to F; the G block needs 7.
        if (iOption >= 5) {
            TestResultItemInfo itemInfo5 = new TestResultItemInfo();
            itemInfo5.dwTotal = 0;
            itemInfo5.Color = 0;
            itemInfo5.dwValue = 0;
            itemInfo5.strName = "E";
            m_testResultVector_SingleChoise.add(itemInfo5);
            TestResultItemInfo subscribeItemInfo5 = new TestResultItemInfo(itemInfo5);
            m_subscribeVector_SingleChoise.add(subscribeItemInfo5);
        }
        if (iOption >= 6) {
            TestResultItemInfo itemInfo6 = new TestResultItemInfo();
            itemInfo6.dwTotal = 0;
            itemInfo6.Color = 0;
            itemInfo6.dwValue = 0;
            itemInfo6.strName = "F";
            m_testResultVector_SingleChoise.add(itemInfo6);
            TestResultItemInfo subscribeItemInfo6 = new TestResultItemInfo(itemInfo6);
            m_subscribeVector_SingleChoise.add(subscribeItemInfo6);
        }
        if (iOption >= 7) {
            TestResultItemInfo itemInfo6 = new TestResultItemInfo();
            itemInfo6.dwTotal = 0;
            itemInfo6.Color = 0;
            itemInfo6.dwValue = 0;
            itemInfo6.strName = "G";
            m_testResultVector_SingleChoise.add(itemInfo6);
            TestResultItemInfo subscribeItemInfo6 = new TestResultItemInfo(itemInfo6);
            m_subscribeVector_SingleChoise.add(subscribeItemInfo6);
        }

        //多选
        TestResultItemInfo itemInfo7 = new TestResultItemInfo();
        // Five rows match the multiple-choice layout that calcResultVector builds, four ranked
        // combinations and one selected combination, but refreshCombinResult still skips them
        // because the saved distribution was just set to null.
        itemInfo7.dwTotal = 0;
        itemInfo7.Color = 0;
        itemInfo7.dwValue = 0;
        itemInfo7.strName = "";
        m_testResultVector_MultipleChoise.add(itemInfo7);
        TestResultItemInfo subscribeItemInfo7 = new TestResultItemInfo(itemInfo7);
        m_subscribeVector_MultipleChoise.add(subscribeItemInfo7);
        TestResultItemInfo itemInfo8 = new TestResultItemInfo();
        itemInfo8.dwTotal = 0;
        itemInfo8.Color = 0;
        itemInfo8.dwValue = 0;
        itemInfo8.strName = "";
        m_testResultVector_MultipleChoise.add(itemInfo8);
        TestResultItemInfo subscribeItemInfo8 = new TestResultItemInfo(itemInfo8);
        m_subscribeVector_MultipleChoise.add(subscribeItemInfo8);
        TestResultItemInfo itemInfo9 = new TestResultItemInfo();
        itemInfo9.dwTotal = 0;
        itemInfo9.Color = 0;
        itemInfo9.dwValue = 0;
        itemInfo9.strName = "";
        m_testResultVector_MultipleChoise.add(itemInfo9);
        TestResultItemInfo subscribeItemInfo9 = new TestResultItemInfo(itemInfo9);
        m_subscribeVector_MultipleChoise.add(subscribeItemInfo9);
        TestResultItemInfo itemInfo10 = new TestResultItemInfo();
        itemInfo10.dwTotal = 0;
        itemInfo10.Color = 0;
        itemInfo10.dwValue = 0;
        itemInfo10.strName = "";
        m_testResultVector_MultipleChoise.add(itemInfo10);
        TestResultItemInfo subscribeItemInfo10 = new TestResultItemInfo(itemInfo10);
        m_subscribeVector_MultipleChoise.add(subscribeItemInfo10);
        TestResultItemInfo itemInfo11 = new TestResultItemInfo();
        itemInfo11.dwTotal = 0;
        itemInfo11.Color = 0;
        itemInfo11.dwValue = 0;
        itemInfo11.strName = "";
        m_testResultVector_MultipleChoise.add(itemInfo11);
        TestResultItemInfo subscribeItemInfo11 = new TestResultItemInfo(itemInfo11);
        m_subscribeVector_MultipleChoise.add(subscribeItemInfo11);

        //判断
        TestResultItemInfo itemInfo12 = new TestResultItemInfo();
        itemInfo12.dwTotal = 0;
        itemInfo12.Color = 0;
        itemInfo12.dwValue = 0;
        itemInfo12.strName = "对";
        m_testResultVector_TrueOrFlase.add(itemInfo12);
        TestResultItemInfo subscribeItemInfo12 = new TestResultItemInfo(itemInfo12);
        m_subscribeVector_TrueOrFlase.add(subscribeItemInfo12);
        TestResultItemInfo itemInfo13 = new TestResultItemInfo();
        itemInfo13.dwTotal = 0;
        itemInfo13.Color = 0;
        itemInfo13.dwValue = 0;
        itemInfo13.strName = "错";
        m_testResultVector_TrueOrFlase.add(itemInfo13);
        TestResultItemInfo subscribeItemInfo13 = new TestResultItemInfo(itemInfo13);
        m_subscribeVector_TrueOrFlase.add(subscribeItemInfo13);
    }

    /**
     * A zero user ID means the whole class, any other means a subscribed user, and the current
     * test type, not the notice's type byte, picks the list. The old list is emptied and then
     * replaced by a newly built one. For QTT_UNDERSTAND_OR_NOT nothing is stored, though
     * m_subscribeWebUserID is still updated.
     */
    private void calcTestResult(byte type, long ullSubscribeWebUserID, Map<Byte, FastTestUserDistribution> resultMap) {
        int type2 = m_emCurrentType;
        m_subscribeWebUserID = ullSubscribeWebUserID;
        if (ullSubscribeWebUserID == 0) {
            if (type2 == QTT_SINGLE_CHOISE) {
                m_testResultVector_SingleChoise.clear();
                m_testResultVector_SingleChoise = calcResultVector(resultMap);
            } else if (type2 == QTT_MULTIPLE_CHOISE) {
                m_testResultVector_MultipleChoise.clear();
                m_testResultVector_MultipleChoise = calcResultVector(resultMap);
            } else if (type2 == QTT_TRUE_OR_FALSE) {
                m_testResultVector_TrueOrFlase.clear();
                m_testResultVector_TrueOrFlase = calcResultVector(resultMap);
            }
        } else {
            if (type2 == QTT_SINGLE_CHOISE) {
                m_subscribeVector_SingleChoise.clear();
                m_subscribeVector_SingleChoise = calcResultVector(resultMap);
            } else if (type2 == QTT_MULTIPLE_CHOISE) {
                m_subscribeVector_MultipleChoise.clear();
                m_subscribeVector_MultipleChoise = calcResultVector(resultMap);
            } else if (type2 == QTT_TRUE_OR_FALSE) {
                m_subscribeVector_TrueOrFlase.clear();
                m_subscribeVector_TrueOrFlase = calcResultVector(resultMap);
            }
        }
    }

    /**
     * Builds display rows from a distribution whose byte key marks the chosen options by bit and
     * whose value holds user counts, read through getNum under the current result type. It also
     * saves the map for refreshCombinResult and recomputes the vote-device flag. Every row carries
     * the same dwTotal, the sum over all entries; any other type returns an empty list.
     */
    private List<TestResultItemInfo> calcResultVector(Map<Byte, FastTestUserDistribution> resultMap) {
        List<TestResultItemInfo> temp = new ArrayList<TestResultItemInfo>();
        m_lastResultMap = resultMap;
        int type = m_emCurrentType;
        int iOption = m_iOption;
        int total = 0;
        if (type == QTT_SINGLE_CHOISE) {
            m_bHaveVoteDeviceResult = false;
            temp.clear();
            int aNum = 0;
            int bNum = 0;
            int cNum = 0;
            int dNum = 0;
            int eNum = 0;
            int fNum = 0;
            int gNum = 0;
            // each answer option is one bit of the key: A = 0x01 ... G = 0x40
            for (Map.Entry<Byte, FastTestUserDistribution> entry : resultMap.entrySet()) {
                Byte key = entry.getKey();
                if (entry.getValue().dwVoteDevUserNum > 0)
                    m_bHaveVoteDeviceResult = true;
                // The tests form an else-if chain, so a key with several bits counts only toward
                // its lowest option: key 0x01 with 3 users and key 0x05 with 2 give A = 5, C = 0
                // and total 5.
                if ((key & 0x01) == 0x01) {
                    aNum += getNum(key, resultMap);
                } else if ((key & 0x02) == 0x02) {
                    bNum += getNum(key, resultMap);
                } else if ((key & 0x04) == 0x04) {
                    cNum += getNum(key, resultMap);
                } else if ((key & 0x08) == 0x08) {
                    dNum += getNum(key, resultMap);
                } else if ((key & 0x10) == 0x10) {
                    eNum += getNum(key, resultMap);
                } else if ((key & 0x20) == 0x20) {
                    fNum += getNum(key, resultMap);
                } else if ((key & 0x40) == 0x40) {
                    gNum += getNum(key, resultMap);
                }
                // The total adds every entry, even one whose key matched none of the tests above,
                // so the row counts can sum to less than dwTotal.
                total += getNum(key, resultMap);
            }
            TestResultItemInfo itemInfoA = new TestResultItemInfo();
            itemInfoA.dwTotal = total;
            itemInfoA.Color = 0;
            itemInfoA.dwValue = aNum;
            itemInfoA.strName = "A";
            temp.add(itemInfoA);
            TestResultItemInfo itemInfoB = new TestResultItemInfo();
            itemInfoB.dwTotal = total;
            itemInfoB.Color = 0;
            itemInfoB.dwValue = bNum;
            itemInfoB.strName = "B";
            temp.add(itemInfoB);
            TestResultItemInfo itemInfoC = new TestResultItemInfo();
            itemInfoC.dwTotal = total;
            itemInfoC.Color = 0;
            itemInfoC.dwValue = cNum;
            itemInfoC.strName = "C";
            temp.add(itemInfoC);
            TestResultItemInfo itemInfoD = new TestResultItemInfo();
            itemInfoD.dwTotal = total;
            itemInfoD.Color = 0;
            itemInfoD.dwValue = dNum;
            itemInfoD.strName = "D";
            temp.add(itemInfoD);
            // Rows beyond D follow the option count, so counts gathered for E are not shown when
            // m_iOption is 4.
            if (iOption >= 5) {
                TestResultItemInfo itemInfoE = new TestResultItemInfo();
                itemInfoE.dwTotal = total;
                itemInfoE.Color = 0;
                itemInfoE.dwValue = eNum;
                itemInfoE.strName = "E";
                temp.add(itemInfoE);
            }
            if (iOption >= 6) {
                TestResultItemInfo itemInfo = new TestResultItemInfo();
                itemInfo.dwTotal = total;
                itemInfo.Color = 0;
                itemInfo.dwValue = fNum;
                itemInfo.strName = "F";
                temp.add(itemInfo);
            }
            if (iOption >= 7) {
                TestResultItemInfo itemInfo = new TestResultItemInfo();
                itemInfo.dwTotal = total;
                itemInfo.Color = 0;
                itemInfo.dwValue = gNum;
                itemInfo.strName = "G";
                temp.add(itemInfo);
            }
        } else if (type == QTT_MULTIPLE_CHOISE) {
            m_bHaveVoteDeviceResult = false;
            temp.clear();
            String str1 = "";
            String str2 = "";
            String str3 = "";
            String str4 = "";
            String str5 = ""; //其他组合
            int number1 = 0;
            int number2 = 0;
            int number3 = 0;
            int number4 = 0;
            int temp_number = 0;
            // keep the four most chosen combinations, highest first
            for (Map.Entry<Byte, FastTestUserDistribution> entry : resultMap.entrySet()) {
                Byte key = entry.getKey();
                if (entry.getValue().dwVoteDevUserNum > 0)
                    m_bHaveVoteDeviceResult = true;
                int n = getNum(key, resultMap);
                String value = "";
                String[] chooseOption = {"A", "B", "C", "D", "E", "F", "G", "H"};
                // Turns the key into letters, checking only the first m_iOption bits; with 4
                // options key 0x0B becomes ABD.
                for (int j = 0; j < iOption; j++) {
                    if (((key >> j) & 1) == 1)
                        value += chooseOption[j];
                }
                // Inserting into the four-slot ranking shifts the lower slots down, a count equal
                // to a slot does not displace it, and entries with 0 users are never ranked. Taken
                // in the order AB=5, AC=2, ABC=7, the slots end as ABC 7, AB 5, AC 2 and an empty
                // name with 0; ties depend on map iteration order.
                if (n > number1) {
                    number4 = number3;
                    str4 = str3;
                    number3 = number2;
                    str3 = str2;
                    number2 = number1;
                    str2 = str1;
                    number1 = n;
                    str1 = value;
                } else if (n > number2) {
                    number4 = number3;
                    str4 = str3;
                    number3 = number2;
                    str3 = str2;
                    number2 = n;
                    str2 = value;
                } else if (n > number3) {
                    number4 = number3;
                    str4 = str3;
                    number3 = n;
                    str3 = value;
                } else if (n > number4) {
                    number4 = n;
                    str4 = value;
                }
                // The fifth row counts only the key exactly equal to the selected-button mask:
                // buttons A and C selected give mask 5, which matches key 0x05 but not 0x07.
                int combine = getOtherCombinations();
                if (key == combine)
                    temp_number += getNum(key, resultMap);
                total = total + getNum(key, resultMap);
            }
            //多选的其他组合名称，未选择组合时为空
            int combine = getOtherCombinations();
            // The fifth row's name comes from the view controller's titles array. With no button
            // selected the name is empty, and the count is whatever key 0 holds, if present.
            if (combine != 0) {
                String value = "";
                for (int j = 0; j < iOption; j++) {
                    if (((combine >> j) & 1) == 1)
                        value += QExamTeacherViewController.titles[j];
                }
                str5 = value;
            } else
                str5 = "";

            // Four ranked rows are added first and then the combination row; refreshCombinResult
            // expects exactly five rows in this order.
            TestResultItemInfo combine1 = new TestResultItemInfo();
            combine1.dwTotal = total;
            combine1.Color = 0;
            combine1.dwValue = number1;
            combine1.strName = str1;
            temp.add(combine1);
            TestResultItemInfo combine2 = new TestResultItemInfo();
            combine2.dwTotal = total;
            combine2.Color = 0;
            combine2.dwValue = number2;
            combine2.strName = str2;
            temp.add(combine2);
            TestResultItemInfo combine3 = new TestResultItemInfo();
            combine3.dwTotal = total;
            combine3.Color = 0;
            combine3.dwValue = number3;
            combine3.strName = str3;
            temp.add(combine3);
            TestResultItemInfo combine4 = new TestResultItemInfo();
            combine4.dwTotal = total;
            combine4.Color = 0;
            combine4.dwValue = number4;
            combine4.strName = str4;
            temp.add(combine4);
            TestResultItemInfo combine5 = new TestResultItemInfo();
            combine5.dwTotal = total;
            combine5.Color = 0;
            combine5.dwValue = temp_number;
            combine5.strName = str5;
            temp.add(combine5);
        } else if (type == QTT_TRUE_OR_FALSE) {
            m_bHaveVoteDeviceResult = false;
            temp.clear();
            int trueNum1 = 0;
            int trueNum2 = 0;
            for (Map.Entry<Byte, FastTestUserDistribution> entry : resultMap.entrySet()) {
                Byte key = entry.getKey();
                if (entry.getValue().dwVoteDevUserNum > 0)
                    m_bHaveVoteDeviceResult = true;
                // Both bits are tested independently, so a key with both set counts toward both
                // rows but adds to the total once: keys 1, 2 and 3 with 4, 3 and 1 users give true
                // 5, false 4, total 8.
                if ((key & 1) == 1) {
                    trueNum1 += getNum(key, resultMap);
                }
                if ((key & 2) == 2) {
                    trueNum2 += getNum(key, resultMap);
                }
                total = total + getNum(key, resultMap);
            }
            TestResultItemInfo itemInfoTrue = new TestResultItemInfo();
            itemInfoTrue.dwTotal = total;
            itemInfoTrue.Color = 0;
            itemInfoTrue.dwValue = trueNum1;
            itemInfoTrue.strName = "对";
            temp.add(itemInfoTrue);
            TestResultItemInfo itemInfoFalse = new TestResultItemInfo();
            itemInfoFalse.dwTotal = total;
            itemInfoFalse.Color = 0;
            itemInfoFalse.dwValue = trueNum2;
            itemInfoFalse.strName = "错";
            temp.add(itemInfoFalse);
        }

        return temp;
    }

    /**
     * Returns one entry's count for the current result type: all users, vote-device users or
     * client users. RESULTTYPE_OTHER and a null type use the all-user count, and a key absent from
     * the map counts 0.
     */
    private int getNum(Byte key, Map<Byte, FastTestUserDistribution> resultMap) {
        int number = 0;
        ResultType resultType = m_resultType;
        FastTestUserDistribution ftInfo = resultMap.get(key);
        if (ftInfo != null) {
            if (resultType == ResultType.RESULTTYPE_ALL)
                number = ftInfo.getUserNum();
            else if (resultType == ResultType.RESULTTYPE_VOTEDEV)
                number = ftInfo.dwVoteDevUserNum;
            else if (resultType == ResultType.RESULTTYPE_CLIENT)
                number = ftInfo.dwClientUserNum;
            else
                number = ftInfo.getUserNum();
        }
        return number;
    }

    /**
     * Builds a bit mask from the combination buttons, bit i for button i, stopping at the option
     * count or the list size, whichever is smaller. With buttons 0 and 2 selected the mask is 1 +
     * 4 = 5, and an empty list gives 0.
     */
    private int getOtherCombinations() {
        int combine = 0;
        for (int i = 0; i < m_iOption && i < m_CombinBtnSelect.size(); i++) {
                if (!m_CombinBtnSelect.isEmpty() && m_CombinBtnSelect.get(i).isSel())
                    combine += 1 << i;
        }
        return combine;
    }

    //组合按钮在测验中，老师修改后刷新组合值
    public void refreshCombinResult() {
        // Runs only for multiple choice, and only when the list has exactly five rows and a
        // distribution is saved, so after clearChoseData nothing happens until a result has been
        // computed.
        if (m_emCurrentType == QTT_MULTIPLE_CHOISE) {
            if (m_testResultVector_MultipleChoise.size() != 5 || m_lastResultMap == null) return;

            // Drops only the old combination row at index 4; the four ranked rows and their shared
            // total stay.
            m_testResultVector_MultipleChoise.remove(4);
            Map<Byte, FastTestUserDistribution> resultMap = m_lastResultMap;
            int itemNum = m_iOption;
            String str5 = ""; //其他组合
            int temp_number = 0;
            for (Map.Entry<Byte, FastTestUserDistribution> entry : resultMap.entrySet()) {
                Byte key = entry.getKey();
                FastTestUserDistribution ftInfo = entry.getValue();
                int num = getNum(key, resultMap);
                String value = "";
                String[] chooseOption = {"A", "B", "C", "D", "E", "F", "G", "H"};
                for (int j = 0; j < itemNum; j++) {
                    if (((key >> j) & 1) == 1)
                        value += chooseOption[j];
                }

                // Uses the same exact-match count as calcResultVector, but under the result type
                // now in force, so a result-type change between calls alters this row and not the
                // ranked rows.
                int combine = getOtherCombinations();
                if (key == combine)
                    temp_number += getNum(key, resultMap);
            }

            //多选的其他组合名称，未选择组合时为空
            int total = m_testResultVector_MultipleChoise.get(0).dwTotal;
            int combine = getOtherCombinations();
            if (combine != 0) {
                String value = "";
                for (int j = 0; j < itemNum; j++) {
                    if (((combine >> j) & 1) == 1)
                        value += QExamTeacherViewController.titles[j];
                }
                str5 = value;
            } else
                str5 = "";

            TestResultItemInfo combine5 = new TestResultItemInfo();
            combine5.dwTotal = total;
            combine5.Color = 0;
            combine5.dwValue = temp_number;
            combine5.strName = str5;
            // Appending puts the row back at index 4, so the list keeps five rows for the next
            // refresh.
            m_testResultVector_MultipleChoise.add(combine5);
        }
    }

    /**
     * Chooses the count getNum reads; RESULTTYPE_OTHER switches getResult to the subscribed lists
     * while counting the same way as RESULTTYPE_ALL.
     */
    public enum ResultType {
        RESULTTYPE_ALL, //全部答题
        RESULTTYPE_VOTEDEV, //投票器答题
        RESULTTYPE_CLIENT, //客户端答题
        RESULTTYPE_OTHER
    }

    /**
     * Within this class only QTS_TESTING is checked, by recvAnswer, to decide whether results are
     * counted.
     */
    public enum QuickTestStatus {
        QTS_NONE, //快速测验关闭或者未启动
        QTS_PREPARE, //快速测验中，等待考试开始状态
        QTS_TESTING, //测验答题中
        QTS_CLOSE, //关闭快速测验
    }

    //根据人数分布计算得来的每一个答题项
    public static class TestResultItemInfo {
        public int dwValue; //选择该项的人数
        public int Color; //答案颜色
        public String strName; //答案项名称
        public int dwTotal;//总人数

        public TestResultItemInfo() {
        }

        /**
         * Copies all four fields, so later count changes on the copy leave the source item
         * untouched.
         */
        public TestResultItemInfo(TestResultItemInfo l) {
            dwValue = l.dwValue;
            Color = l.Color;
            strName = l.strName;
            dwTotal = l.dwTotal;
        }
    }
}

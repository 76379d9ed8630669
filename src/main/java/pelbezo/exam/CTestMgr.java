/*
 * Singleton that tracks the classroom test object for the local user and relays its events to a
 * TestViewController. startInital registers it as the net object service callback, onLoginOK
 * requests test objects, and onNObjRecvObj stores the received CTestObj and subscribes to its
 * events; drop and resource callbacks clear it again. canTest, submitAnswer and isFinish decide
 * from the object's status, end time and the user's own answer. After a test ends, getOrdertimer
 * polls the server for ranking results until onDealTestResultPdu delivers them or the attempt
 * limit is reached.
 */
package pelbezo.exam;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.mtmgr.PDU.ClassTestGetTestResultPDU;
import pelbezo.mtmgr.PDU.ClassTestNotifyTestResultPDU;
import pelbezo.netobj.INetObjCallback;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjInfo;
import pelbezo.netobj.NetObject;

@SuppressLint("HandlerLeak")
public class CTestMgr implements INetObjCallback, ICTestEvent {
  private static CTestMgr _instance = new CTestMgr();
  private TestViewController m_pVC;

  private boolean m_bInitialized;     // 是否已经进行初始化

  private INetObjClient m_NetObjService;  // 网络对象服务指针
  private CTestObj m_pClassTestObj;  // 课堂练习对象指针
  private int m_testTimes;
  /**
   * Time of the last handled onLoginOK from VPUtils.timeGetTime64; calls within 1000 of it are
   * ignored.
   */
  private long m_dwLastInitialTickcount;
  private Timer m_Rankingtimer;
  public Handler m_ReceivePDUHandler;
  /**
   * Set once a ranking PDU with data arrives; it ends the polling in getOrdertimer.
   */
  private boolean m_bHasGetRank;
  /**
   * Counts polling ticks that passed the deadline and finish checks, compared against
   * TOTAL_GETTESTRESULT.
   */
  private int m_bGetOrdertimers;
  /**
   * Limit on ranking requests per polling run: 5 after construction, 3 after myInit.
   */
  private int TOTAL_GETTESTRESULT;

  /**
   * Start time of the last test seen, used to tell a redelivered test from a new one.
   */
  private int m_dwStartTestTime;
  /**
   * Server time at which the test was seen in status 2, or 0; the deadline base for nType 1
   * polling when no end time is set.
   */
  private int m_dwLastCloseTime;

  public CTestMgr() {
    m_pVC = null;
    m_bInitialized = false;

    m_NetObjService = null;
    m_pClassTestObj = null;
    m_testTimes = 0;
    m_dwLastInitialTickcount = 0;
    m_Rankingtimer = null;
    m_bHasGetRank = false;
    m_bGetOrdertimers = 0;
    TOTAL_GETTESTRESULT = 5;

    m_dwStartTestTime = 0;
    m_dwLastCloseTime = 0;

    registerPDUReceiver();
  }

  /**
   * Only one view controller is kept; a replaced one is told to leave the meeting first.
   */
  public void setVC(TestViewController pVC) {
    if (m_pVC != null) {
      m_pVC.leaveMeeting();
      m_pVC = null;
    }
    m_pVC = pVC;
  }

  public CTestObj getObj() {
    return m_pClassTestObj;
  }

  /**
   * The Handler is built with no Looper argument, so it is bound to the looper of the thread
   * constructing the singleton; only PDU code -32190 is dispatched, to the ranking handler.
   */
  private void registerPDUReceiver() {
    m_ReceivePDUHandler = new Handler() {
      public void handleMessage(Message msg) {
        ByteBuffer pdudata = (ByteBuffer) msg.obj;
        switch (msg.what) {
          case -32190:
            onDealTestResultPdu(pdudata);
            break;
        }
      }
    };
    MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
        (short) -32190,
        m_ReceivePDUHandler);
  }

  // 收到排名信息pdu
  private void onDealTestResultPdu(ByteBuffer pdudata) {
    // Ranking PDUs are ignored while no test object is held.
    if (m_pClassTestObj == null) {
      return;
    }
    ClassTestNotifyTestResultPDU pPDU = new ClassTestNotifyTestResultPDU();
    pPDU.decode(pdudata);

    int dwTotal = pPDU.wLowNum + pPDU.wSameNum + pPDU.wHighNum;
    int dwListLen = pPDU.UserInfo_Vector.size();

    // A PDU with zero counts and no user entries counts as no result, so polling keeps running.
    if (dwTotal == 0 && dwListLen == 0) {
      return;
    }
    // A real result ends polling: the timer is cancelled and m_bHasGetRank is set, so a tick still
    // queued also stops.
    if (m_Rankingtimer != null) {
      m_Rankingtimer.cancel();
      m_Rankingtimer = null;
    }
    m_bHasGetRank = true;
    if (m_pVC != null) {
      m_pVC.onDealTestResultPdu(pPDU);
    }
  }

  @Override
  public boolean onNObjNewEvent(String wsNObjClassName,
                                String wsNObjId,
                                int uID,
                                String wsCreatorID,
                                String wsCreatorNickName) {
    // Gives false for CCTestObj objects when the local user is a manager or assistant, and true in
    // every other case.
    if (wsNObjClassName.compareTo("CCTestObj") == 0) {
      if (UserMgr.getInstance().isManagerOrAssister()) {
        return false;
      }
    }
    return true;
  }

  @Override
  public void onNObjRecvObj(NetObject newObj,
                            boolean bIgnoreCreator) {
    // A newly received test resets the rank flag, the close time and any running poll before it is
    // evaluated.
    if (newObj.getNetClassName().compareTo("CTestObj") == 0) {
      m_pClassTestObj = (CTestObj) newObj;
      m_pClassTestObj.setEventCallback(this);  // 注册课堂测试事件回调
      m_bInitialized = true;
      m_bHasGetRank = false;
      m_dwLastCloseTime = 0;

      if (m_Rankingtimer != null) {
        m_Rankingtimer.cancel();
        m_Rankingtimer = null;
      }

      // An object that arrives already in status 2 takes the current server time as its close
      // time.
      if (m_pClassTestObj.getStatus() == 2) {
        m_dwLastCloseTime = MeetingMgr.getInstance().getServerTime2();
      }
      // While answering is allowed, a start time equal to the recorded one marks a redelivered
      // test: it plays sound 2 and returns without notifying the view controller. Any other start
      // time is recorded first.
      if (canTest()) {
        if (getCurTestTime() == 0) {
          setCurTestTime(m_pClassTestObj.m_Question.m_dwStartTime);
        } else if (m_pClassTestObj.m_Question.m_dwStartTime == getCurTestTime()) {
          VPSoundEffectPlayerMgr.getInstance().playSound(2);
          return;
        } else {
          setCurTestTime(m_pClassTestObj.m_Question.m_dwStartTime);
        }
      }
      if (m_pVC != null) {
        m_pVC.onCheckStartTest();
      }
    }
  }

  @Override
  public void onNObjPublished(NetObject p) {

  }

  @Override
  public void onNObjRecvList(boolean bResult,
                             String wsClassName,
                             List<NetObjInfo> lst) {
  }

  @Override
  public void onNObjFunCall(byte[] data) {

  }

  @Override
  public void onNObjDroped(String wsNObjId,
                           int nCode) {
    // Without a net object service no object can be looked up, so drops are ignored.
    if (m_NetObjService == null) {
      return;
    }
    NetObject p = m_NetObjService.getNetObj(wsNObjId);
    // Dropping the test object clears it, stops polling and tells the view controller to stop the
    // test.
    if (p.getNetClassName().compareTo("CTestObj") == 0) {
      m_pClassTestObj = null;
      if (m_Rankingtimer != null) {
        m_Rankingtimer.cancel();
        m_Rankingtimer = null;
      }
      if (m_pVC != null) {
        m_pVC.onCheckStopTest();
      }
    }
  }

  @Override
  public void onNObjTokenStatus(byte nCode,
                                int sn1,
                                int sn2) {
  }

  @Override
  public void onNObjRecvImg(String imgId,
                            boolean bSmall) {
  }

  @Override
  public void onNObjRecvRes(boolean bNew,
                            String newId,
                            int nUserData) {
    // A new resource named CCTestObj with nonzero user data clears the held test object but leaves
    // the manager initialized, so canTest stays false until another CTestObj arrives.
    if (bNew && nUserData != 0) {
      if (newId.compareTo("CCTestObj") == 0) {
        m_pClassTestObj = null;
        m_bInitialized = true;

        if (m_Rankingtimer != null) {
          m_Rankingtimer.cancel();
          m_Rankingtimer = null;
        }

        if (m_pVC != null) {
          m_pVC.onCheckStopTest();
        }
      }
    }
  }

  @Override
  public void onCTestSetStatus(byte bStatus) {
    // The close time is cleared on every status change and set to the server time only for status
    // 2, which also makes isFinish true.
    m_dwLastCloseTime = 0;
    VPLog.log("onCTestSetStatus bStatus=%d", bStatus);
    if (bStatus == 2) {
      m_dwLastCloseTime = MeetingMgr.getInstance().getServerTime2();
      if (m_pVC != null) {
        m_pVC.onCheckStopTest2();
      }
    }
  }

  @Override
  public void onCTestClean() {
    VPLog.log("onCTestClean");
  }

  @Override
  public void onCTestCleanAns() {
    VPLog.log("onCTestCleanAns");
  }

  @Override
  public void onCTestAddUserAnswer(CUserAnswer answer) {
    VPLog.log("onCTestAddUserAnswer");
  }

  @Override
  public void onCTestAddQuestion() {
    VPLog.log("onCTestAddQuestion");
  }

  @Override
  //修正练习答案时会通知
  public void onCTestChangeStdAnswer() {
    VPLog.log("onCTestChangeStdAnswer");
    // Only attendees who have already submitted an answer are refreshed and told to recheck their
    // report.
    if (UserMgr.getInstance().isAttendee() && hasMyAnswer()) {
      if (m_pVC != null) {
        m_pVC.refreshResult();
      }
      iMeetingApp.getInstance().showAppTips("练习答案有调整，您可以重新查看练习报告");
    }
  }

  @Override
  public void onCTestSetChangeAnsTimes(int nTimes) {
    VPLog.log("onCTestSetChangeAnsTimes time=%d", nTimes);
  }

  /**
   * Resets the per-meeting state but keeps m_pVC and m_dwLastCloseTime, and lowers the ranking
   * request limit from 5 to 3.
   */
  public void myInit() {
    m_bInitialized = false;
    m_NetObjService = null;
    m_pClassTestObj = null;
    m_testTimes = 0;
    m_dwLastInitialTickcount = 0;
    m_Rankingtimer = null;
    m_bHasGetRank = false;
    m_bGetOrdertimers = 0;
    TOTAL_GETTESTRESULT = 3;

    m_dwStartTestTime = 0;
  }

  /**
   * Must run before onLoginOK can request objects, since that call needs m_NetObjService; a null
   * service leaves the previous one in place.
   */
  public void startInital(INetObjClient pS) {
    VPLog.log("startInital");
    if (pS == null) {
      return;
    }
    m_NetObjService = pS;
    m_NetObjService.setCallback(this);
  }

  public void onLoginOK() {
    VPLog.log("onLoginOK");
    long tick = VPUtils.timeGetTime64();
    // Login notices within 1000 of the last handled one are dropped. For example, a tick of 5500
    // after 5000 returns early.
    if ((tick - m_dwLastInitialTickcount) <= 1000) {
      return;
    } else {
      m_dwLastInitialTickcount = VPUtils.timeGetTime64();
      // Only users in iMeeting mode who are neither manager nor assistant fetch CCTestObj objects.
      if (iMeetingApp.getInstance().isIMeetingMode() && !UserMgr.getInstance().isManagerOrAssister()) {
        if (m_NetObjService != null) {
          m_NetObjService.getObjsFromNet("CCTestObj", true);
        }
      }
    }
  }

  /**
   * Cancels polling and detaches the view controller before resetting, so the next meeting starts
   * with no timer or controller.
   */
  public void leaveMeeting() {
    if (m_Rankingtimer != null) {
      m_Rankingtimer.cancel();
      m_Rankingtimer = null;
    }
    if (m_pVC != null) {
      m_pVC.leaveMeeting();
      m_pVC = null;
    }
    myInit();
  }

  public static CTestMgr getInstance() {
    return _instance;
  }

  /**
   * True when the test object holds an answer under the local user's web user id.
   */
  public boolean hasMyAnswer() {
    if (m_pClassTestObj == null) {
      return false;
    }
    CUserAnswer ans = m_pClassTestObj.getUserAnswer(MeetingMgr.myWebUserID());
    return (ans != null);
  }

  /**
   * Answering is allowed only while a test in status 1 is held after initialization, any nonzero
   * end time has not passed, and the user's answer is missing or partial.
   */
  public boolean canTest() {
    if (m_pClassTestObj == null) {
      return false;
    }
    if (m_pClassTestObj.getStatus() == 2) {
      return false;
    }
    if (!m_bInitialized) {
      return false;
    }
    if (m_pClassTestObj.getStatus() != 1) {
      return false;
    }
    if (m_pClassTestObj.m_Question.m_dwEndTime != 0) { // 设置了时间限制
      if (MeetingMgr.getInstance().getServerTime2() > m_pClassTestObj.m_Question.m_dwEndTime) {
        return false;
      }
    }

    CUserAnswer userAnswer = m_pClassTestObj.getUserAnswer(MeetingMgr.myWebUserID());
    if (userAnswer == null) { // 未答题
      return true;
    } else {
      // An answer whose item count differs from the question count counts as unfinished. For
      // example, 3 answered items for 5 questions still allows answering.
      if (userAnswer.m_ItemList.size() != m_pClassTestObj.m_Question.m_ItemList.size()) {
        return true; // 暂态
      }
    }
    return false;
  }

  public void submitAnswer(CUserAnswer answer, boolean bByClick) {
    if (answer == null) {
      return;
    }
    // Only clicks are checked with canTest; callers passing false must make sure a test object is
    // held, because it is used below.
    if (bByClick && !canTest()) {
      iMeetingApp.getInstance().showAppTips("抱歉，您已答题或主讲已关闭课堂练习，不能进行课堂练习答题！");
      return;
    }

    // The answer is stamped with the local user's web id, nickname and current server time before
    // it is added to the test object.
    UserMgr.UserInfoData ui = UserMgr.getInstance().getUserDataByID(MeetingMgr.myUserID());
    answer.m_WebUserID = ui.m_ullWebUserID;
    answer.m_wsNickName = ui.m_NickName;
    answer.m_dwAnswerTime = MeetingMgr.getInstance().getServerTime2();

    m_pClassTestObj.addUserAnswer(answer, true, 0);
    VPLog.log("testid=%s bByClick=%b", m_pClassTestObj.getNetClassID().toString(), bByClick);
  }

  //7秒获取排名信息
  public void getOrdertimer(int nType) {
    // Any earlier poll is cancelled so only one timer runs; a test object must be held, because
    // getQuestion is called on it.
    if (m_Rankingtimer != null) {
      m_Rankingtimer.cancel();
      m_Rankingtimer = null;
    }

    CCQuestion qst = m_pClassTestObj.getQuestion();
    if (qst == null) {
      return;
    }

    int endTime;
    // For nType 1 with an end time, the deadline is 7 after the earlier of end time and now; for
    // example, end 1000 at now 990 gives 997. Without an end time it is 7 after the recorded close
    // time, and for other types it is now.
    if (nType == 1) {
      if (qst.m_dwEndTime > 0) {
        endTime = Math.min(qst.m_dwEndTime + 7,
            MeetingMgr.getInstance().getServerTime2() + 7);
      } else {
        endTime = m_dwLastCloseTime + 7;
      }
    } else {
      endTime = MeetingMgr.getInstance().getServerTime2();
    }
    m_bGetOrdertimers = 0;
    m_Rankingtimer = new Timer();

    final int finalEndTime = endTime;
    // On each tick it waits until the deadline has passed and isFinish is true. It then sends one
    // ranking request per tick until a result arrives or the count reaches TOTAL_GETTESTRESULT,
    // and then cancels the timer.
    final Handler myHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        if (msg.what == 0x6f) {
          if (MeetingMgr.getInstance().getServerTime2() <= finalEndTime) {  // 未到时限，等待
            return;
          }
          if (!CTestMgr.getInstance().isFinish()) {  // 答题未结束，等待
            return;
          }
          // With a limit of 5, passing ticks 0 to 4 send requests, and the sixth passing tick
          // cancels the timer.
          if (m_bHasGetRank || (m_bGetOrdertimers >= TOTAL_GETTESTRESULT)) {
            if (m_Rankingtimer != null) {
              m_Rankingtimer.cancel();
              m_Rankingtimer = null;
            }
          } else {
            ClassTestGetTestResultPDU msg1 = new ClassTestGetTestResultPDU();
            msg1.ullWebUserID = MeetingMgr.myWebUserID();
            MeetingMgr.getInstance().m_Room.sendPDU2(msg1);
          }
          m_bGetOrdertimers++;
        }
      }
    };
    // The TimerTask runs on the Timer's own thread, so it only posts message 0x6f to the Handler;
    // the first post is immediate, then one follows every 2000 ms.
    m_Rankingtimer.schedule(new TimerTask() {
      @Override
      public void run() {
        Message message = new Message();
        message.what = 0x6f;
        myHandler.sendMessage(message);
      }
    }, 0, 2000);
  }

  public int getCurTestTime() {
    return m_dwStartTestTime;
  }

  void setCurTestTime(int time) {
    m_dwStartTestTime = time;
  }

  // 答题结束
  public boolean isFinish() {
    // With no test object the test counts as finished, so polling is not held back.
    if (m_pClassTestObj == null) {
      return true;
    }
    //检查课堂练习的是否已经结束
    int endTime = 0;
    CCQuestion qst = m_pClassTestObj.getQuestion();
    if (qst != null) {
      endTime = qst.m_dwEndTime;
    }

    // For example, end time 1000 at server time 1001 is finished, while end time 0 never finishes
    // by time, only by status 2.
    return (m_pClassTestObj.getStatus() == 2
        || (endTime > 0 && MeetingMgr.getInstance().getServerTime2() > endTime));
  }
}

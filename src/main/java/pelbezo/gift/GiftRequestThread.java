/*
 * Runs gift network requests on a dedicated looper thread and hands their results back through a
 * second Handler bound to the thread that built the object. Callers queue work with queryGift,
 * balanceQuery, sendGift or sendGiftComboEnd. pushTask resolves the URL and appends the task to a
 * locked list, and the worker drains that list in order inside execute, fetching over HTTP with up
 * to three tries and parsing the JSON reply. Each result is packed into a Message for
 * m_GiftHandler, which forwards it to GiftMgr together with the view controller. Callers must call
 * start, then startGiftThread, before queued tasks run, and exit to stop; the last successful send
 * waits in m_lastSendData until it is pushed to chat.
 */
package pelbezo.gift;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.chat.ChatMgr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.gift.GiftMgr.BalanceData;
import pelbezo.gift.GiftMgr.BalanceQueryData;
import pelbezo.gift.GiftMgr.GiftAttri;
import pelbezo.gift.GiftMgr.GiftData;
import pelbezo.gift.GiftMgr.GiftQueryData;
import pelbezo.gift.GiftMgr.GiftSendData;
import pelbezo.gift.GiftMgr.SendData;
import pelbezo.imeeting.MeetingMgr;

/**
 * Extends Thread so that run can own a Looper: m_Handler posts into that worker looper, while
 * m_GiftHandler posts back to the creator's looper.
 */
public class GiftRequestThread extends Thread {

    // 下面是状态
    private static final int SGIFT_TARTTHREAD = 1;

    // 下面是常量定义
    private static final int m_MaxTryTimes = 3;

    /**
     * Non-null only between run creating it and exit clearing it; startGiftThread treats a
     * non-null value as the sign that the worker is live.
     */
    private volatile Handler m_Handler = null; // volatile 确保所有线程看到这个变量的值是一致的
    private Looper m_Looper = null; // 消息循环队列
    /**
     * Set by startGiftThread and cleared by exit; both loops in execute and m_GiftHandler check
     * it, so once it is false every pending result except chat notices (what 6) is dropped.
     */
    private volatile boolean m_isRunning = false;

    /**
     * FIFO queue guarded by synchronizing on the list itself: pushTask appends, and popTask
     * removes from index 0.
     */
    private List<GiftTask> m_GiftTaskList = new ArrayList<GiftTask>();

    /**
     * Most recent successful send, kept for combo merging; an empty GiftGUID means no chat notice
     * is pending. Every access synchronizes on this object.
     */
    private SendData m_lastSendData = new SendData();

    private GiftViewController m_pVC = null;
    /**
     * One monitor carries two signals: run tells start that m_Handler exists, and pushTask and
     * exit wake the worker waiting in execute.
     */
    public Object m_NotifyEvent = new Object();

    /**
     * The controller is handed to every GiftMgr callback; the worker only checks it for null
     * before delivering a result.
     */
    public GiftRequestThread(GiftViewController pVC) {
        m_pVC = pVC;
    }

    @Override
    public void run() {
        // prepare must run on this thread before the Handler is built, because the Handler
        // attaches to m_Looper.
        Looper.prepare();
        m_Looper = Looper.myLooper();
        try {
            m_Handler = new Handler(m_Looper) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == SGIFT_TARTTHREAD)
                        execute();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 通知start()中等待的线程，Handler已创建
        VPUtils.doNotify(m_NotifyEvent);
        // Blocks until exit calls quit. execute itself runs inside this loop, so it holds the
        // looper for as long as it runs.
        Looper.loop();
    }

    @Override
    public synchronized void start() {
        // The caller blocks after super.start until run has signalled, so a startGiftThread call
        // right after start finds a handler; the null check skips the wait if run got there first.
        super.start();
        // 等待工作线程创建好Handler
        if (m_Handler == null)
            VPUtils.doWaitFor(m_NotifyEvent);
    }

    /**
     * Does nothing if run never prepared a looper. quit cannot interrupt the execute call already
     * in progress, so that call only returns once it sees m_isRunning false after the final
     * notify.
     */
    public void exit() {
        if (m_Looper != null) {
            m_Handler = null;
            m_Looper.quit();

            clearTask();

            // Order matters: the handler is cleared first so startGiftThread cannot post again.
            // Queued tasks are dropped, the pending gift notice is flushed, and m_isRunning is
            // cleared before the waiting worker is woken.
            sendGiftInfoToChat2();

            m_isRunning = false;
            VPUtils.doNotify(m_NotifyEvent);
        }
    }

    /**
     * Only the first call after start posts a message; later calls return early, so at most one
     * execute loop exists. After exit m_Handler is null and the call is a no-op.
     */
    public void startGiftThread() {
        if (m_Handler != null) {
            if (m_isRunning)
                return;
            m_isRunning = true;
            Message msg = m_Handler.obtainMessage(SGIFT_TARTTHREAD, 0, 0, null);
            m_Handler.sendMessage(msg);
        }
    }

    /**
     * The inner loop drains the queue until popTask returns null; the outer loop then waits on
     * m_NotifyEvent. Tasks run one at a time, so a slow HTTP fetch delays every task behind it.
     */
    private void execute() {
        while (m_isRunning) {
            while (m_isRunning) {
                GiftTask task = popTask();
                if (task == null)
                    break;
                doTask(task);
            }
            VPUtils.doWaitFor(m_NotifyEvent);

        }
    }

    private void pushTask(GiftTask task) {
        if (task == null)
            return;

        // The URL is computed on the caller's thread at push time, from the action type and
        // attributes.
        task.strURL = GiftMgr.getInstance().getGiftURL(task.iActionType, task.stGiftAttri);

        synchronized (m_GiftTaskList) {
            m_GiftTaskList.add(task);
        }
        // Wakes the worker if it is waiting after emptying the queue.
        VPUtils.doNotify(m_NotifyEvent);
    }

    /**
     * A null return on an empty list is what ends the inner drain loop in execute.
     */
    private GiftTask popTask() {
        synchronized (m_GiftTaskList) {
            GiftTask result = null;
            if (m_GiftTaskList.size() > 0) {
                result = m_GiftTaskList.get(0);
                m_GiftTaskList.remove(0);
            }
            return result;
        }
    }

    private void clearTask() {
        synchronized (m_GiftTaskList) {
            m_GiftTaskList.clear();
        }
    }

    private void doTask(GiftTask task) {
        if (task == null)
            return;

        // Type 5 does no HTTP request. It posts the pending notice to m_GiftHandler as what 6 with
        // arg1 0.
        if (task.iActionType == 5) {
            sendGiftInfoToChat(false);
            return;
        }

        Message msg = null;
        // Type 1 fetches the gift list, 2 the balance and 4 sends a gift; any other type yields no
        // message. The balance result uses what 3, not 2.
        if (task.iActionType == 1) {
            msg = doGiftQuery(task);
        } else if (task.iActionType == 2) {
            msg = doBalanceQuery(task);
        } else if (task.iActionType == 4) {
            SendData sendData = new SendData();
            msg = doSendGift(task);
        }

        if (msg != null) {
            // Results are delivered only while running and with a controller; a request that
            // finishes after exit is discarded here.
            if (m_isRunning && m_pVC != null)
                m_GiftHandler.sendMessage(msg);
        }
    }

    /**
     * The task uses freshly initialised attributes with nothing else set.
     */
    public void balanceQuery() {
        GiftAttri attri = new GiftAttri();
        attri.init();
        pushTask(new GiftTask(2, attri));
    }

    /**
     * Copies the GUID and counts from data; the combo values are merged with m_lastSendData only
     * when the server answers OK.
     */
    public void sendGift(SendData data) {
        GiftAttri attri = new GiftAttri();
        attri.init();
        attri.strGiftGUID = data.GiftGUID;
        attri.dwComboNum = data.ComboNum;
        attri.dwSendNum = data.GiftNum;
        attri.dwComboTime = data.FirstComboTime;
        pushTask(new GiftTask(4, attri));
    }

    public void queryGift() {
        GiftAttri attri = new GiftAttri();
        attri.init();
        pushTask(new GiftTask(1, attri));
    }

    // 在创建本对象的线程上分发请求结果
    private Handler m_GiftHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // After exit only chat notices pass, so a notice already posted as what 6 still
            // reaches GiftMgr while late query results are ignored.
            if (!m_isRunning && msg.what != 6) {
                return;
            }
            // Each case casts msg.obj to the type its producer posted: 1 from doGiftQuery, 3 from
            // doBalanceQuery, 4 from doSendGift, 5 from loadGiftQueryJson for each animated gift,
            // and 6 from sendGiftInfoToChat.
            switch (msg.what) {
                case 1: {
                    GiftQueryData data = (GiftQueryData) msg.obj;
                    GiftMgr.getInstance().checkGiftQuery(m_pVC, data);
                }
                break;
                case 3: {
                    BalanceQueryData data = (BalanceQueryData) msg.obj;
                    GiftMgr.getInstance().checkBalanceQuery(m_pVC, data);
                }
                break;
                case 4: {
                    GiftSendData data = (GiftSendData) msg.obj;
                    GiftMgr.getInstance().checkSendGift(m_pVC, data);
                }
                break;
                case 5: {
                    GiftData data = (GiftData) msg.obj;
                    GiftMgr.getInstance().addDownload(m_pVC, data);
                }
                break;
                case 6: {
                    SendData data = (SendData) msg.obj;
                    GiftMgr.getInstance().sendChatInfo(m_pVC, data, msg.arg1 == 1 ? true : false);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    public Handler getHandler() {
        return m_GiftHandler;
    }

    /**
     * Posts a copy, so the handler sees the values as they were at post time even though
     * m_lastSendData is reused. Clearing the GUID under the lock means each pending notice goes
     * out once. arg1 is 1 when bComboEnd is true.
     */
    public void sendGiftInfoToChat(boolean bComboEnd) {
        synchronized (m_lastSendData) {
            if (!m_lastSendData.GiftGUID.isEmpty()) {
                SendData data = new SendData();
                data.clone(m_lastSendData);
                Message msg = getHandler().obtainMessage(6, (bComboEnd == true) ? 1 : 0, 0,
                        data);
                getHandler().sendMessage(msg);
                m_lastSendData.GiftGUID = "";
            }

        }
    }

    /**
     * Unlike sendGiftInfoToChat, hands m_lastSendData itself to ChatMgr on the calling thread,
     * without a copy or a Handler hop.
     */
    public void sendGiftInfoToChat2() {
        synchronized (m_lastSendData) {
            if (!m_lastSendData.GiftGUID.isEmpty()) {
                ChatMgr.getInstance().sendGift(m_lastSendData);
                m_lastSendData.GiftGUID = "";
            }

        }
    }

    /**
     * The attributes are not initialised; doTask never reads them, or the URL pushTask sets, for
     * type 5.
     */
    public void sendGiftComboEnd() {
        GiftAttri attri = new GiftAttri();
        pushTask(new GiftTask(5, attri));
    }

    /**
     * Retries the fetch and parse up to m_MaxTryTimes. Any failure, including a reply for another
     * user or meeting, counts as one try.
     */
    private Message doGiftQuery(GiftTask task) {
        if (task == null)
            return null;
        GiftAttri stGiftAttri = task.stGiftAttri;
        String strURL = task.strURL;
        if (strURL.isEmpty()) {
            VPLog.logI("strURL.empty so STA_NULL");
            return null;
        }
        VPLog.logI("strURL=%s", strURL);

        Message msg = null;
        Integer[] code = {0};
        ByteBuffer[] data = new ByteBuffer[1];
        int tryTimes = m_MaxTryTimes;
        GiftQueryData giftQueryData = new GiftQueryData();
        // Example: two failed fetches and then a good parse leave tryTimes at 2 with msg set;
        // three failures leave it at 3.
        for (tryTimes = 0; tryTimes < m_MaxTryTimes; tryTimes++) {
            if (!VPUtils.getHTTPContent(strURL, code, data)) {
                VPLog.logI("STA_DOGIFTQUERY http TryTimes=%d", tryTimes);
                continue;
            }
            // Decodes the buffer's whole backing array with the platform default charset.
            String strData = new String(data[0].array());
            if (!loadGiftQueryJson(strData, giftQueryData)) {
                VPLog.logI("STA_DOGIFTQUERY loadGiftQueryJson TryTimes=%d", tryTimes);
                continue;
            }

            msg = getHandler().obtainMessage(1, giftQueryData);

            break;
        }
        // Only the exhausted case reaches 3 here, and it reports the fixed result "NetErr" instead
        // of leaving msg null.
        if (tryTimes >= m_MaxTryTimes) {
            giftQueryData.m_strResult = "NetErr";
            msg = getHandler().obtainMessage(1, giftQueryData);
        }
        return msg;
    }

    /**
     * Same retry shape as doGiftQuery, but it also returns null when the task has no attributes,
     * and it posts its result as what 3.
     */
    private Message doBalanceQuery(GiftTask task) {
        if (task == null)
            return null;
        if (task.stGiftAttri == null)
            return null;
        String strURL = task.strURL;
        if (strURL.isEmpty()) {
            VPLog.logI("strURL.empty so STA_NULL");
            return null;
        }

        VPLog.logI("strURL=%s", strURL);

        Message msg = null;
        Integer[] code = {0};
        ByteBuffer[] data = new ByteBuffer[1];
        int tryTimes = m_MaxTryTimes;
        BalanceQueryData balanceQueryData = new BalanceQueryData();
        for (tryTimes = 0; tryTimes < m_MaxTryTimes; tryTimes++) {
            if (!VPUtils.getHTTPContent(strURL, code, data)) {
                VPLog.logI("STA_doBalanceQuery http TryTimes=%d", tryTimes);
                continue;
            }
            String strData = new String(data[0].array());
            if (!loadBalanceQueryJson(strData, balanceQueryData)) {
                VPLog.logI("STA_doBalanceQuery loadBalanceQueryJson TryTimes=%d", tryTimes);
                continue;
            }
            msg = getHandler().obtainMessage(3, balanceQueryData);

            break;
        }
        if (tryTimes >= m_MaxTryTimes) {
            balanceQueryData.m_strResult = "NetErr";
            msg = getHandler().obtainMessage(3, balanceQueryData);
        }
        return msg;
    }

    /**
     * Same retry shape, but a parsed reply with Result OK also updates the pending chat notice
     * before the result is posted as what 4.
     */
    public Message doSendGift(GiftTask task) {
        if (task == null)
            return null;
        GiftAttri stGiftAttri = task.stGiftAttri;
        if (stGiftAttri == null)
            return null;
        String strURL = task.strURL;
        if (strURL.isEmpty())
            return null;

        Message msg = null;
        Integer[] code = {0};
        ByteBuffer[] data = new ByteBuffer[1];
        int tryTimes = m_MaxTryTimes;
        GiftSendData giftSendData = new GiftSendData();
        for (tryTimes = 0; tryTimes < m_MaxTryTimes; tryTimes++) {
            if (!VPUtils.getHTTPContent(strURL, code, data)) {
                VPLog.logI("STA_doSendGift http tryTimes=%d", tryTimes);
                continue;
            }
            String strData = new String(data[0].array());
            if (!loadGiftSendJson(strData, giftSendData)) {
                VPLog.logI("STA_doSendGift loadGiftSendJson tryTimes=%d", tryTimes);
                continue;
            }
            // The comparison ignores case; only this branch touches m_lastSendData.
            if (giftSendData.m_strResult.compareToIgnoreCase("OK") == 0) {
                SendData data2 = new SendData();
                data2.GiftGUID = stGiftAttri.strGiftGUID;
                data2.FromUserID = stGiftAttri.iUserID;
                data2.FromUserName = stGiftAttri.strNickName;
                data2.GiftNum = stGiftAttri.dwSendNum;
                data2.ComboNum = stGiftAttri.dwComboNum;
                data2.FirstComboTime = stGiftAttri.dwComboTime;

                synchronized (m_lastSendData) {
                    // When an earlier send is still pending, updateCombo folds it into data2
                    // before data2 replaces it as the pending notice.
                    if (m_lastSendData != null && !m_lastSendData.GiftGUID.isEmpty()) {
                        data2.updateCombo(m_lastSendData);
                        VPLog.logI("GiftGUID=%s, Combo=%d", data2.GiftGUID, data2.ComboNum);
                    }
                    m_lastSendData.clone(data2);
                }

                // Copies the merged combo values into the result so GiftMgr.checkSendGift receives
                // them.
                giftSendData.m_GiftCombo = data2.ComboNum;
                giftSendData.m_GiftComboTime = data2.FirstComboTime;
            }
            // A reply whose Result is not OK still counts as a valid answer and ends the retries.
            msg = getHandler().obtainMessage(4, giftSendData);

            break;
        }

        if (tryTimes >= m_MaxTryTimes) {
            giftSendData.m_strResult = "NetErr";
            msg = getHandler().obtainMessage(4, giftSendData);
        }
        return msg;
    }

    /**
     * Returns false, which makes the caller retry, on empty text, malformed JSON, an identity
     * mismatch, or a missing GiftInfo or Gifts. Once those checks pass it returns true, storing
     * Result even when it is not OK.
     */
    private boolean loadGiftQueryJson(String strData, GiftQueryData giftQueryData) {
        if (strData.isEmpty()) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(strData);
            String strAction = json.optString("Action");
            String strResult = json.optString("Result");
            long ullWebUserID = json.optLong("UserID");
            int meetingID = json.optInt("MeetingID");
            int timesID = json.optInt("TimesID");

            // TimesID is compared with the 16-bit truncation of the local value. Example: a local
            // 70000 becomes 4464, so the reply must carry 4464 to match.
            if (ullWebUserID != MeetingMgr.myWebUserID() || meetingID != MeetingMgr.meetingID()
                    || timesID != MeetingMgr.timesID().shortValue()) {
                VPLog.logI("ullWebUserID=%d, meetingID=%d, timesID=%d, myWebUserID=%d, myMeetingID=%d, myTimesID=%d",
                        ullWebUserID, meetingID, timesID, MeetingMgr.myWebUserID(), MeetingMgr.meetingID(),
                        MeetingMgr.timesID());
                return false;
            }

            JSONObject jsonGiftInfo = json.optJSONObject("GiftInfo");
            if (jsonGiftInfo == null) {
                VPLog.logI("jsonGiftInfo = null");
                return false;
            }

            int GiftNum = jsonGiftInfo.optInt("GiftNum");
            JSONArray GiftArray = jsonGiftInfo.optJSONArray("Gifts");
            if (GiftArray == null) {
                VPLog.logI("GiftArray = null");
                return false;
            }

            giftQueryData.m_strResult = strResult;
            // The list is filled only for OK, compared without case; array entries that are not
            // objects are logged and skipped.
            if (strResult.compareToIgnoreCase("OK") == 0) {
                for (int i = 0; i < GiftArray.length(); i++) {
                    GiftData giftData = new GiftData();
                    JSONObject json_gift = GiftArray.optJSONObject(i);
                    if (json_gift != null) {
                        giftData.m_strGiftName = json_gift.optString("Name");
                        giftData.m_strGiftGUID = json_gift.optString("GiftGUID");
                        giftData.m_strGiftImgURL = json_gift.optString("Img");
                        giftData.m_strGiftAnimateURL = json_gift.optString("Animate");
                        giftData.m_ullGiftPrice = json_gift.optLong("Price");
                        giftData.m_ullGiftBalance = json_gift.optLong("Balance");
                        giftData.m_strUnit = json_gift.optString("Unit");
                        giftData.m_bValuable = json_gift.optInt("Valuable") == 0 ? false : true;
                        giftData.m_bShowInStudent = json_gift.optInt("ShowInStudent") == 0 ? false : true;
                        giftData.m_bShowInTeacher = json_gift.optInt("ShowInTeacher") == 0 ? false : true;
                        giftQueryData.m_giftList.add(giftData);
                        // 有动画的礼物需要下载动画
                        if (!giftData.m_strGiftAnimateURL.isEmpty()) {
                            GiftData giftData2 = new GiftData();
                            giftData2.clone(giftData);
                            Message msg = getHandler().obtainMessage(5, giftData2);
                            getHandler().sendMessage(msg);
                        }
                    } else {
                        VPLog.logI("json = null, i=%d", i);
                    }
                }
            } else {
                VPLog.logI("strResult=%s", strResult);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Unlike loadGiftQueryJson, BalanceInfo and Balances are required only when Result is exactly
     * "OK", and this comparison is case-sensitive.
     */
    private boolean loadBalanceQueryJson(String strData, BalanceQueryData balanceQueryData) {

        if (strData.isEmpty()) {
            return false;
        }

        try {
            JSONObject rootJson = new JSONObject(strData);
            String strAction = rootJson.optString("Action");
            String strResult = rootJson.optString("Result");
            long ullWebUserID = rootJson.optLong("UserID");
            int meetingID = rootJson.optInt("MeetingID");
            int timesID = rootJson.optInt("TimesID");

            if (ullWebUserID != MeetingMgr.myWebUserID() || meetingID != MeetingMgr.meetingID()
                    || timesID != MeetingMgr.timesID().shortValue()) {
                VPLog.logI("ullWebUserID=%d, meetingID=%d, timesID=%d, myWebUserID=%d, myMeetingID=%d, myTimesID=%d",
                        ullWebUserID, meetingID, timesID, MeetingMgr.myWebUserID(), MeetingMgr.meetingID(),
                        MeetingMgr.timesID());
                return false;
            }

            // A non-OK result is stored and returned as true, so the caller posts it without
            // retrying.
            balanceQueryData.m_strResult = strResult;
            if (strResult.equals("OK")) {
                JSONObject jsonBanlanceInfo = rootJson.optJSONObject("BalanceInfo");
                if (jsonBanlanceInfo == null) {
                    VPLog.logI("jsonBanlanceInfo = null");
                    return false;
                }
                JSONArray BalanceArray = jsonBanlanceInfo.optJSONArray("Balances");
                if (BalanceArray == null) {
                    VPLog.logI("BalanceArray = null");
                    return false;
                }
                int arraySize = BalanceArray.length();
                for (int i = 0; i < arraySize; i++) {
                    BalanceData balanceData = new BalanceData();
                    JSONObject json = BalanceArray.optJSONObject(i);
                    if (json != null) {
                        balanceData.m_Unit = json.optString("Unit");
                        balanceData.m_Text = json.optString("Text");
                        balanceData.m_ullBalance = json.optLong("Balance");
                        balanceData.m_GiftGUID = json.optString("GiftGUID");
                        balanceQueryData.m_BalanceList.add(balanceData);
                    } else {
                        VPLog.logI("json = null, i=%d", i);
                    }
                }
            } else {
                VPLog.logI("errcode=%s", strResult);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Checks only UserID, not meeting or times. Absent fields default to an empty unit, free, an
     * empty GUID, a count of 0 and a balance of 0.
     */
    private boolean loadGiftSendJson(String strData, GiftSendData giftSendData) {

        if (strData.isEmpty()) {
            return false;
        }

        try {
            JSONObject rootJson = new JSONObject(strData);
            String strAction = rootJson.optString("Action");

            String unit = "";
            boolean bFree = true;

            String strResult = rootJson.optString("Result");
            long ullWebUserID = rootJson.optLong("UserID");
            if (ullWebUserID != MeetingMgr.myWebUserID()) {
                VPLog.logI("ullWebUserID=%d, myWebUserID=%d", ullWebUserID, MeetingMgr.myWebUserID());
                return false;
            }

            // 带有Unit字段即视为非免费礼物
            if (rootJson.has("Unit")) {
                unit = rootJson.optString("Unit");
                bFree = false;
            }

            String strGiftGuid = "";
            if (rootJson.has("GiftGUID")) {
                strGiftGuid = rootJson.optString("GiftGUID");
            }

            int sendNum = 0;
            if (rootJson.has("GiftNum")) {
                sendNum = rootJson.optInt("GiftNum");
            }

            long balance = 0;
            // Balance is read only for OK, compared without case; any other result reports 0.
            if (strResult.compareToIgnoreCase("OK") == 0) {
                balance = rootJson.optLong("Balance");
            }

            giftSendData.m_strResult = strResult;
            giftSendData.m_giftGUID = strGiftGuid;
            giftSendData.m_ullWebUserID = ullWebUserID;
            giftSendData.m_iGiftNum = sendNum;
            giftSendData.m_UnitType = unit;
            giftSendData.m_ullBalance = balance;
            giftSendData.m_bFree = bFree;

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * iActionType selects the branch in doTask; pushTask fills strURL before the task is queued.
     */
    public static class GiftTask {
        int iActionType = 0;
        GiftAttri stGiftAttri;
        String strURL;
        boolean bResult; // 结果
        String strReturnData;

        GiftTask(int type, GiftAttri attri) {
            iActionType = type;
            bResult = false;
            strReturnData = "";
            stGiftAttri = attri;
        }

        /**
         * Copies into this task's existing stGiftAttri, so that field must already be non-null;
         * strURL is not copied.
         */
        void clone(GiftTask val) {
            iActionType = val.iActionType; // 请求类型
            stGiftAttri.clone(val.stGiftAttri);
            bResult = val.bResult;
            strReturnData = val.strReturnData;
        }
    }
}

/*
 * Runs a Looper thread for a WrfRecordReader's document reading, plus a separate locked message
 * list. startReadDocWork posts ON_READDOCWORK, which runs doReadDocWork on this thread.
 * sendReadMsg adds an ON_TODO_GETOBJECT request carrying an object ID to m_MessageArray instead of
 * the Looper; peekMessage removes requests in FIFO order for whichever thread polls.
 * docReadWndProc loads the matching background images for such a request and then signals
 * m_NotiyReadEvent, which waitRead blocks on. start() waits for the Handler as in the other loop
 * threads.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

class WrfDoDocReadThread extends Thread {

  private static final int ON_READDOCWORK = 0x01;
  public static final int ON_TODO_GETOBJECT = 0x2;

  private Looper m_Looper = null;
  private volatile Handler m_ThreadHandler = null;
  public Object m_NotifyEvent = new Object();
  /**
   * Signalled by docReadWndProc once a request is handled, including when there is no reader.
   */
  public Object m_NotiyReadEvent = new Object();
  private WrfRecordReader m_pRecordReader = null;


  //同步消息队列
  private volatile List<Message> m_MessageArray = new ArrayList<Message>();

  public WrfDoDocReadThread(WrfRecordReader pRecordReader) {
    m_pRecordReader = pRecordReader;
  }

  public void run() {
    Looper.prepare();
    m_Looper = Looper.myLooper();
    try {
      m_ThreadHandler = new Handler(m_Looper) {
        @Override
        public void handleMessage(Message msg) {
          if (msg.what == ON_READDOCWORK) {
            m_pRecordReader.doReadDocWork();
          }
        }
      };
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Signalled after the try block, so start() is released even if Handler creation threw.
    VPUtils.doNotify(m_NotifyEvent);
    Looper.loop();
  }

  public synchronized void start() {
    super.start();
    if (m_ThreadHandler == null) {// 等待线程启动
      VPUtils.doWaitFor(m_NotifyEvent);
    }
  }

  public void exit() {
    // Pending read requests are discarded before the loop quits.
    clearMessage();
    if (m_Looper != null) {
      m_ThreadHandler = null;
      m_Looper.quit();
    }
  }

  public void startReadDocWork() {
    if (m_ThreadHandler != null) {
      Message msg = m_ThreadHandler.obtainMessage(ON_READDOCWORK, 0, 0, null);
      m_ThreadHandler.sendMessage(msg);
    }
  }

  public void sendReadMsg(String thestr) {
    if (m_ThreadHandler != null) {
      // The Handler is checked only as a sign the thread is running; the request goes to
      // m_MessageArray, not to the Looper.
      sendMessage(ON_TODO_GETOBJECT, 0, 0, thestr);
    }
  }

  public void waitRead() {
    VPUtils.doWaitFor(m_NotiyReadEvent);
  }

  // 线程处理过程
  public void docReadWndProc(Message msg) {
    if (m_pRecordReader == null) {
      // Still signals, so a thread in waitRead is released when there is no reader to search.
      VPUtils.doNotify(m_NotiyReadEvent);
      return;
    }

    String thestr = (String) msg.obj;
    // Every index entry whose ID matches is loaded, not only the first; no match loads nothing but
    // still signals.
    for (int i = 0; i < m_pRecordReader.m_DocImgIndexesArray.size(); i++) {
      WrfRecordReaderDef.DocIndexObject obj = m_pRecordReader.m_DocImgIndexesArray.get(i);
      String tempStr = new String(obj.m_ObjectID);
      if (thestr.compareTo(tempStr) == 0) {
        m_pRecordReader.loadBKImg(obj);
      }
    }
    VPUtils.doNotify(m_NotiyReadEvent);
  }

  // 把消息放入队列
  public void sendMessage(int _theWhat, int _theArg1, int _theArg2, Object _theObj) {
    // All access to the list locks on it, so senders and pollers on different threads see a
    // consistent queue.
    synchronized (m_MessageArray) {
      Message newmsg = new Message();
      newmsg.what = _theWhat;
      newmsg.arg1 = _theArg1;
      newmsg.arg2 = _theArg2;
      newmsg.obj = _theObj;
      m_MessageArray.add(newmsg);
    }
  }

  //取得head。
  public boolean peekMessage(Message pMessage) {
    // Copies the head's fields into the caller's Message and removes it; on an empty list returns
    // false and leaves pMessage unchanged.
    synchronized (m_MessageArray) {
      int msgLength = m_MessageArray.size();
      if (msgLength == 0) {
        return false;
      } else {
        Message msg = m_MessageArray.get(0);
        pMessage.what = msg.what;
        pMessage.arg1 = msg.arg1;
        pMessage.arg2 = msg.arg2;
        pMessage.obj = msg.obj;
        m_MessageArray.remove(0);
        return true;
      }
    }
  }

  //清除缓存
  private void clearMessage() {
    // Called by exit() so no stale request survives a restart of reading.
    synchronized (m_MessageArray) {
      m_MessageArray.clear();
    }
  }
}

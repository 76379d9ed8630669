/*
 * Runs a Looper thread for a WrfRecordReader's main work, alongside a locked message list used as
 * a request queue. startMainWork posts ON_MAINWORK, which runs doMainWork on this thread.
 * sendMessage appends to m_MessageArray and peekMessage removes from its head, so requests such as
 * WM_SEEKPOS are handled first in, first out by whichever thread polls. start() blocks until run()
 * has built the Handler and signalled m_NotifyEvent; exit() clears queued requests and quits the
 * loop.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPUtils;

//主线程。
class WrfDoMainThread extends Thread {

  private static final int ON_MAINWORK = 0x01;
  public static final int WM_SEEKPOS = 0x2;

  private Looper m_Looper = null;
  private volatile Handler m_Handler = null;// 接收线程Handler
  public Object m_NotifyEvent = new Object();
  /**
   * Set once by the constructor; ON_MAINWORK calls into it on this thread.
   */
  public WrfRecordReader m_pRecordReader = null;

  //同步消息队列
  private volatile List<Message> m_MessageArray = new ArrayList<Message>();

  public WrfDoMainThread(WrfRecordReader pRecordReader) {
    m_pRecordReader = pRecordReader;
  }

  public void exit() {
    // Pending requests are discarded before the loop quits.
    clearMessage();
    if (m_Looper != null) {
      m_Handler = null;
      m_Looper.quit();
    }
  }

  public void run() {
    Looper.prepare();
    m_Looper = Looper.myLooper();
    try {
      m_Handler = new Handler(m_Looper) {
        @Override
        public void handleMessage(Message msg) {
          if (msg.what == ON_MAINWORK) {
            m_pRecordReader.doMainWork();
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
    if (m_Handler == null) {// 等待线程启动
      VPUtils.doWaitFor(m_NotifyEvent);
    }
  }

  public void startMainWork() {
    // Posting before start() finished or after exit() does nothing.
    if (m_Handler != null) {
      Message msg = m_Handler.obtainMessage(ON_MAINWORK, 0, 0, null);
      m_Handler.sendMessage(msg);
    }
  }

  //添加
  public void sendMessage(int _theWhat, int _theArg1, int _theArg2, Object _theObj) {
    // The Message is filled outside the lock; only the append to the shared list needs it.
    Message newmsg = new Message();
    newmsg.what = _theWhat;
    newmsg.arg1 = _theArg1;
    newmsg.arg2 = _theArg2;
    newmsg.obj = _theObj;

    synchronized (m_MessageArray) {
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
    synchronized (m_MessageArray) {
      m_MessageArray.clear();
    }
  }
}

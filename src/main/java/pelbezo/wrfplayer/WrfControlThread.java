/*
 * Runs a dedicated Looper thread on which the player's timer ticks are handled. start() blocks
 * until run() has built the Handler and signalled m_NotifyEvent; each sendTimerMsg() then queues
 * an ON_TIMER message that calls onMyMSTimer on this thread, so ticks run one at a time in posting
 * order. After exit() the Handler is null and further ticks are dropped.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import pelbezo.common.VPUtils;

// 播放器定时器控制thread
class WrfControlThread extends Thread {

  private final int ON_TIMER = 0x01;
  private volatile Handler m_Handler = null;// 接收线程Handler
  private Looper m_Looper = null;
  public Object m_NotifyEvent = null;

  WrfControlThread() {
    m_NotifyEvent = new Object();
  }

  public void run() {
    Looper.prepare();
    m_Looper = Looper.myLooper();
    try {
      m_Handler = new Handler(m_Looper) {
        @Override
        public void handleMessage(Message msg) {
          if (msg.what == ON_TIMER) {
            WrfPlayerCtrlMgr.getInstance().onMyMSTimer();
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

  public void exit() {
    if (m_Looper != null) {
      m_Handler = null;
      m_Looper.quit();
    }
  }

  public void sendTimerMsg() {
    // Ticks sent before start() finished or after exit() are silently ignored.
    if (m_Handler != null) {
      Message msg = m_Handler.obtainMessage(ON_TIMER, 0, 0, null);
      m_Handler.sendMessage(msg);
    }
  }
}

/*
 * Runs a dedicated Looper thread that performs the player's data preparation away from the caller.
 * start() blocks until run() has built the Handler and signalled m_NotifyEvent, so startRun() can
 * be called right after it; each ON_START message runs doPrepareData(true) on this thread. After
 * exit() the Handler is null and startRun() does nothing.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import pelbezo.common.VPUtils;

//异步文件加载job
class WrfAsyncFileReaderJob extends Thread {

  private final int ON_START = 0x01;
  private volatile Handler m_Handler = null;// 接收线程Handler
  private Looper m_Looper = null;
  public Object m_NotifyEvent = null;

  WrfAsyncFileReaderJob() {
    m_NotifyEvent = new Object();
  }

  public void run() {
    Looper.prepare();
    m_Looper = Looper.myLooper();
    try {
      m_Handler = new Handler(m_Looper) {
        @Override
        public void handleMessage(Message msg) {
          if (msg.what == ON_START) {
            execute();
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
    // If run() has already built the Handler, no wait is needed.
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

  public void startRun() {
    if (m_Handler != null) {
      Message msg = m_Handler.obtainMessage(ON_START, 0, 0, null);
      m_Handler.sendMessage(msg);
    }
  }

  /**
   * Delegates to the player manager directly, on the calling thread rather than through the
   * Looper.
   */
  public void stopPrepare() {
    WrfPlayerCtrlMgr.getInstance().stopPrepare();
  }

  private void execute() {
    WrfPlayerCtrlMgr.getInstance().doPrepareData(true);
  }
}

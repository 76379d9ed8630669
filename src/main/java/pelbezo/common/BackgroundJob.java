/*
 * Runs queued Runnables one at a time on a dedicated looper thread. init starts the thread and
 * blocks until run has built the handler, after which doJob wraps each Runnable in a node and
 * posts it. An idle handler posts OP_IDLE each time the queue empties, and handling it sleeps 20
 * ms, so an idle thread wakes roughly every 20 ms and logs a heartbeat at most once a minute.
 * OP_EXIT quits the looper, which ends the thread.
 */
package pelbezo.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

public class BackgroundJob implements Runnable
{
	// 线程与消息管理
	private boolean m_bThreadCreated = false; // 读写线程已成功创建相关信号量与消息管道
	private EHandler m_Handler = null; // 处理消息的地方，主要用于线程切换
	private Handler m_ResultHandler = null;
	public class BackgroundJobNode
	{
		Runnable	m_pRunnable = null;
		int		m_nUserData = 0;
	}
	/**
	 * Always returns 0; if the waiting thread is interrupted it returns before the handler exists,
	 * and doJob then only logs a warning.
	 */
	public int init(String pThreadName)
	{
        // Create Thread
        Thread t = new Thread(this);
        t.start();
        // The name is set after start, so the thread runs briefly under its default name.
        t.setName(pThreadName);
        // Wait for Thread is ready
        synchronized (this)
        {
            try
            {
                while (!m_bThreadCreated)
                {
                    wait();
                }
            }
            catch (InterruptedException e)
            {
            }
        }
        VPLog.logI("- BackgroundJob init this=%s.", this);
		return 0;
	}
	// 重写Handler,用于收发异步线程消息
    public class EHandler extends Handler 
    {
    	public static final int OP_IDLE = 99;
    	public static final int OP_EXIT = 100;
    	public static final int OP_DO_JOB = 1;
    	public EHandler(Looper loop)
    	{
    		super(loop);
    	}
    	
    	@Override
    	public void handleMessage(Message msg)
    	{
    		switch(msg.what)
    		{
    		// Quitting the looper makes Looper.loop in run return, which ends the worker thread;
    		// jobs still queued are not run.
    		case OP_EXIT:
    			{
    				VPLog.logI("- BackgroundJob OP_EXIT this=%s.", this);
    				Looper loop = this.getLooper();
    				loop.quit();
    			}
    			break;
			case OP_DO_JOB:
				{
					onDoJob(msg);
				}
				break;
			// Each OP_IDLE empties the queue again once handled, which fires the idle handler
			// again, so this case repeats for as long as no job arrives.
			case OP_IDLE:
				{
					onIdle();
					try 
					{
						Thread.sleep(20);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
				break;
    		}
    	}    	
    }
    // 重写Run，初始化异步线程，消息管道，消息处理方法
 	public void run()
 	{
         Looper.prepare();
         Looper myLooper = Looper.myLooper();
         m_Handler = new EHandler(myLooper);
        
         // Get IdlerHandler when blocked( MessageQueue.IdleHandler() ), 
         // This method will be called only when there is no more available msg in msg list
         MessageQueue.IdleHandler idle = new MessageQueue.IdleHandler()
         {
             @Override
             public boolean queueIdle()
             {
                 Message msg = m_Handler.obtainMessage(EHandler.OP_IDLE, 0, 0, null);
                 m_Handler.sendMessage(msg);
                 // Returning true keeps the idle handler registered after every call instead of
                 // removing it after the first.
                 return true;
             }
         };
         Looper.myQueue().addIdleHandler(idle);
        synchronized (this)
        {
            // Set and signalled only after the handler and idle handler exist, so init never
            // returns with a half-built thread.
            m_bThreadCreated = true;
            this.notify();
        }
         Looper.loop();
     }
	
	public void doJob(Runnable pRunnable)
	{
		BackgroundJobNode pNode = new BackgroundJobNode();
		pNode.m_nUserData = 0;
		pNode.m_pRunnable = pRunnable;
		if(m_Handler != null)
		{
			Message msg = m_Handler.obtainMessage(EHandler.OP_DO_JOB, 0, 0, pNode);
			m_Handler.sendMessage(msg);
		}
		else
		{
			VPLog.logW("- BackgroundJob doJob m_Handler == null this=%s.", this);
		}
	}
	private long m_nLastLog = 0;
	public void onIdle()
	{
		long nCurrent = SystemClock.uptimeMillis();
		// At most one log line per 60000 ms of uptime; since m_nLastLog starts at 0, the first
		// line appears on the first idle pass once uptime reaches 60 s.
		if((nCurrent - m_nLastLog) >= (60 * 1000))
		{
			m_nLastLog = nCurrent;
			VPLog.logI("- BackgroundJob onIdle this=%s.", this);
		}
	}

	public void onDoJob(Message msg)
	{
		BackgroundJobNode pNode = (BackgroundJobNode)msg.obj;
		if(pNode == null)
		{
			VPLog.logE("- BackgroundJob pNode == null this=%s.", this);
			return;
		}
        // Exceptions thrown by a job are caught and logged so the looper keeps serving later jobs;
        // Errors are not caught.
        try
        {
        	if(pNode.m_pRunnable != null)
        	{
        		pNode.m_pRunnable.run();
        	}
        }
        catch (Exception e)
        {
        	String pMsg = e.getMessage();
         	// getMessage can be null, so an empty string is logged instead.
         	if(pMsg == null)
        	{
        		pMsg = "";
        	}
        	VPLog.logW("- BackgroundJob Exception msg=%s this=%s.", pMsg, this);
        }
		
	}
}

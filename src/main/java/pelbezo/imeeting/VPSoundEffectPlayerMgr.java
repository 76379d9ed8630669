/*
 * Plays short meeting sound effects one at a time from a FIFO queue. init loads the player and
 * five sounds, then starts a timer that calls checkPlay every 100 ms. playSound only appends a
 * task to the queue. checkPlay starts the head task, counts down its fixed length and then removes
 * it, so the next task starts on a later tick. Callers and the timer thread share the queue, so
 * every queue access goes through methods synchronized on the singleton.
 */
package pelbezo.imeeting;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.av.VPSoundEffectPlayer;

// 音效播放管理
public class VPSoundEffectPlayerMgr {

    public final static int SoundTypeVote = 1; 			// 打开投票列表
    public final static int SoundTypeTest = 2; 			// 打开问卷列表
    public final static int SoundTypeWarning = 3; 		// 聊天区飞出图标
    public final static int SoundTypeConnect = 4; 		// 进入房间
    public final static int SoundTypePraise = 5; 		// 点赞
    
    /**
     * Durations in milliseconds that set how long each sound holds the head of the queue;
     * checkPlay subtracts 100 per tick, so a sound lasts length/100 ticks after it starts.
     */
    public final static int SoundLengthVote = 4000;			// 投票音效的长度
    public final static int SoundLengthTest = 5000;			// 问卷音效的长度
    public final static int SoundLengthWarning = 6000;			// 警告音效的长度
    public final static int SonudLengthConnect = 1000;			// 连接音效的长度
    public final static int SoundLengthPraise = 3000;			// 点赞音效的长度
        
	private static VPSoundEffectPlayerMgr _instance = new VPSoundEffectPlayerMgr();
	
	private VPSoundEffectPlayer m_player = new VPSoundEffectPlayer();
	private boolean m_bInit = false;
	private List<VPSoundEffectPlayTask> m_PlayTaskList = new ArrayList<VPSoundEffectPlayTask>();
	private Timer m_pTimer = null;
	private TimerTask m_pTimerTask = null;
	
	public static VPSoundEffectPlayerMgr getInstance()
	{
		return _instance;
	}
	
	/**
	 * Must run before playSound, which returns false until m_bInit is set here. Calling it again
	 * cancels the old timer first, so only one timer drives checkPlay.
	 */
	public void init(Context context)
	{		
        m_player.init(context);
        
        // 预加载音效
        m_player.preLoad(R.raw.vote_c);
        m_player.preLoad(R.raw.test_c);
        m_player.preLoad(R.raw.warning_c);
        m_player.preLoad(R.raw.connect);
        m_player.preLoad(R.raw.praise);
        
        m_bInit = true;
        
        // 开启定时器
        if( m_pTimer != null )
        {
        	m_pTimer.cancel();
        	m_pTimer = null;
        }
        
        // First run is immediate (delay 0), then every 100 ms; this period has to match the 100
        // that checkPlay subtracts per tick.
        m_pTimerTask = new TimerTask() {
			@Override
			public void run() {
				
				VPSoundEffectPlayerMgr.this.checkPlay();
			}
		};
		
		m_pTimer = new Timer();
		m_pTimer.schedule(m_pTimerTask,0, 100);
	}

	/**
	 * Queues a sound and returns true, or returns false for an unknown type or before init; the
	 * sound plays later on the timer thread. Repeated calls queue duplicates that play back to
	 * back.
	 */
	public synchronized boolean playSound(int iSoundType)
    {
        if( m_bInit == false )
        	return false;
 
        int iResID = 0;
        int iSoundLength = 0;
        
        switch (iSoundType)
        {
            case SoundTypeVote:   // 1 SoundTypeVote 打开投票列表
                iResID = R.raw.vote_c;
                iSoundLength = SoundLengthVote;
                break;
                
            case SoundTypeTest:   // 2 SoundTypeTest 打开问卷列表
                iResID = R.raw.test_c;
                iSoundLength = SoundLengthTest;
                break;
                
            case SoundTypeWarning:   // 3 SoundTypeWarning 聊天区飞出图标
                iResID = R.raw.warning_c;
                iSoundLength = SoundLengthWarning;
                break;
                
            case SoundTypeConnect:   // 4 SoundTypeConnect 进入房间
                iResID = R.raw.connect;
                iSoundLength = SonudLengthConnect;
                break;
                
            case SoundTypePraise:   // 5 SoundTypePraise 点赞
                iResID = R.raw.praise;
                iSoundLength = SoundLengthPraise;
                break;
                
            default:
                return false;
        }
        
        VPSoundEffectPlayTask task = new VPSoundEffectPlayTask();
        task.iResID = iResID;
        task.iSoundLength = iSoundLength;
        task.bPlaying = false;
        m_PlayTaskList.add(task);        
        
      return true;
    }
	
	/**
	 * Runs on the timer thread and handles only the head task. A task that is not yet playing is
	 * started; if startPlay returns false, bPlaying stays false and the start is tried again next
	 * tick. Example: a vote sound starts on one tick, loses 100 on each later tick, reaches 0
	 * after 40 more ticks, and is stopped and removed; the following task starts on the next tick.
	 */
	private synchronized void checkPlay()
	{
		if( m_PlayTaskList == null
				|| m_PlayTaskList.size() < 1 )
			return;
		
		VPSoundEffectPlayTask task = m_PlayTaskList.get(0);
		
		if( task.bPlaying)	
		{
			task.iSoundLength -= 100;
			if( task.iSoundLength <= 0 )
			{
				// 关闭
				if( m_player != null )
				{
					m_player.stopPlay(task.iResID);
				}
				
				// 播放完之后，进入下一个播放任务
				m_PlayTaskList.remove(0);
			}
		}
		else
		{
			// 没有播放，开启播放 
			if( m_player != null )
			{
				task.bPlaying = m_player.startPlay(task.iResID, false);
			}			
		}
		
	}
	
	/**
	 * Only the head task can be playing, so only it is stopped before the whole queue is dropped.
	 */
	public synchronized void stopAllPlaySound()
	 {       
		 if( m_PlayTaskList == null
				 || m_PlayTaskList.size() <= 0)
			return;
		 
		VPSoundEffectPlayTask task = m_PlayTaskList.get(0);
		
		// 停止当前音效
		if( task.bPlaying == true
				&&  m_player != null )
		{
			m_player.stopPlay(task.iResID);
		}
		
		m_PlayTaskList.clear();			
	}
	
	/**
	 * m_bInit stays true, so playSound still queues tasks after this, but none play until init
	 * starts a new timer.
	 */
	public void leaveMeeting()
	{
		// 停止定时器
		if( m_pTimer != null )
        {
        	m_pTimer.cancel();
        	m_pTimer = null;
        }
		
		// 停止当前播放的音效
		stopAllPlaySound();
	}
	
	
	/**
	 * Per-request state: iSoundLength is the remaining time in ms and is counted down only while
	 * bPlaying is true.
	 */
	private class VPSoundEffectPlayTask
	{
		int iResID = 0;
		int iSoundLength = 0;
		boolean bPlaying = false;
	}
}

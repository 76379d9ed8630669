/*
 * Converts between file time, the recording timeline that still contains paused spans, and display
 * time, which leaves pauses out and starts after a cut header. Pause and resume pairs are added in
 * time order with setPauseResumeInfo. setStartStopTime and then setHeaderTailTime must follow,
 * because the header and tail conversions read the pauses and the start and stop times at that
 * moment. The two time-mapping methods walk the pauses in order, skipping each paused span.
 */
package pelbezo.wrfplayer.struct;

import java.util.ArrayList;
import java.util.List;

public class WrfPauseTimeCalc {
	private List<PauseResumeInfo> m_Info = new ArrayList<PauseResumeInfo>();
	
	private int m_LastInfoPos = 0;
	private long m_nStartTime;
	private long m_nStopTime;
	
	private long m_nOriginalDeletedHeader;
	private long m_nOriginalDeletedTail;
	private long m_nDeletedHeader;
	private long m_nDeletedTail;

	
	public WrfPauseTimeCalc() {
		clear();
	}
	
	class PauseResumeInfo
	{
		int nPauseTime;
		int nResumeTime;
		int nTotalPausedTime;
	}
	
	/**
	 * Each entry stores the pause time accumulated before it; pauses (1000,1500) then (3000,3200)
	 * get totals 0 and 500.
	 */
	public void setPauseResumeInfo(int nPauseTime, int nResumeTime)
	{
		
		PauseResumeInfo info = new PauseResumeInfo();
		info.nPauseTime = nPauseTime;
		info.nResumeTime = nResumeTime;
		info.nTotalPausedTime = 0;
		
		if ( m_Info.size() > 0 )
		{
			info.nTotalPausedTime = m_Info.get(m_Info.size()-1).nTotalPausedTime + (m_Info.get(m_Info.size()-1).nResumeTime - m_Info.get(m_Info.size()-1).nPauseTime);
		}
		
		m_Info.add(info);
	}
	
	/**
	 * Returns the pause time elapsed before nTimeStamp, counting the part of any pause it falls
	 * inside. With the pauses above, 500 gives 0, 1200 gives 200, 2000 gives 500 and 5000 gives
	 * 700.
	 */
	public int getPausedTime(int nTimeStamp)
	{		
		for ( int i = 0 ; i <= m_Info.size(); ++ i )
		{
			if ( isInItem(i, nTimeStamp ) )
			{
				if ( i == 0 )
				{
					return 0;
				}
				else
				{				
					if ( nTimeStamp>=m_Info.get(i-1).nPauseTime && nTimeStamp < m_Info.get(i-1).nResumeTime )
					{
						return m_Info.get(i-1).nTotalPausedTime + (nTimeStamp - m_Info.get(i-1).nPauseTime);
					}
					else
					{
						return m_Info.get(i-1).nTotalPausedTime + (m_Info.get(i-1).nResumeTime - m_Info.get(i-1).nPauseTime);
					}
				}
			}
		}
		
		return 0;
	}
	
	public void clear()
	{
		m_Info.clear();
		m_LastInfoPos = 0;
		m_nStartTime = 0;
		m_nStopTime = 0;
		m_nOriginalDeletedHeader = 0;
		m_nOriginalDeletedTail = 0;
		m_nDeletedHeader = 0;
		m_nDeletedTail = 0;
	}
	
	public int getTotalPausedTime()
	{
		if ( m_Info.isEmpty() )
		{
			return 0;
		}
		else
		{
			PauseResumeInfo info = m_Info.get(m_Info.size()-1);
			
			return info.nTotalPausedTime + (info.nResumeTime-info.nPauseTime);
		}
	}
	
	/**
	 * Item 0 covers times before the first pause, or all times when there are none; item i covers
	 * pause i-1 up to the next pause, or onward without end for the last item.
	 */
	private boolean isInItem( int nItem, int nTimeStamp )
	{
		if ( nItem == 0 && m_Info.size() == 0 )
		{
			return true;
		}
		
		if ( nItem > m_Info.size() )
		{
			return false;
		}
		
		if ( nItem == 0 )
		{
			if ( nTimeStamp < m_Info.get(nItem).nPauseTime )
			{
				return true;
			}
			return false;
		}
		
		int nIndex = nItem - 1;
		
		PauseResumeInfo pri = m_Info.get(nIndex);
		
		if ( nTimeStamp>=pri.nPauseTime && nTimeStamp< pri.nResumeTime )
		{
			return true;
		}
		
		if ( nIndex + 1 >= m_Info.size() )
		{
			if ( nTimeStamp >= pri.nResumeTime )
			{
				return true;
			}			
		}
		else if ( nIndex + 1 < m_Info.size() )
		{
			pri = m_Info.get(nIndex+1);
			
			if ( nTimeStamp>=m_Info.get(nIndex).nResumeTime && nTimeStamp< pri.nPauseTime )
			{
				return true;
			}
		}
		
		return false;
		
	}

	public void setStartStopTime(int nStartTime, int nStopTime) {
		m_nStartTime = nStartTime;
		m_nStopTime = nStopTime;
	}

	public void setHeaderTailTime(long nDeleteHeader, long nDeleteTail) {
		m_nOriginalDeletedHeader = nDeleteHeader;
		m_nOriginalDeletedTail = nDeleteTail;
		
		m_nDeletedHeader = convertDeletedHeader(m_nOriginalDeletedHeader);
		m_nDeletedTail = convertDeletedTail(m_nOriginalDeletedTail);
	}
	
	/**
	 * Turns a cut length measured in display time into file time by adding every pause it spans.
	 * With start 0, the pauses above and a cut of 2000, it uses 1000 before the first pause and
	 * 1000 after it, giving 2500.
	 */
	public long convertDeletedHeader(long nDeletedHeader)
	{
		long nAccountedPausedTime = 0;
		long nCutDiff = nDeletedHeader; //要cut的长度
		
		
		long nTmpStartTimeCursor = m_nStartTime;		
		
		for ( int i = 0; i < m_Info.size(); ++ i )
		{
			if ( (m_Info.get(i).nPauseTime - nTmpStartTimeCursor) >= nCutDiff )
			{
				break;
			}
			
			nCutDiff -= (m_Info.get(i).nPauseTime - nTmpStartTimeCursor); //(应cut的长度-当前cut的长度)
			nTmpStartTimeCursor = m_Info.get(i).nResumeTime; //开始时间跳过pause状态
			
			long nPausedTimeThisTime = ( m_Info.get(i).nResumeTime - m_Info.get(i).nPauseTime );
			
			nAccountedPausedTime += nPausedTimeThisTime;	
		}
		
		return nDeletedHeader + nAccountedPausedTime;
	}
	
	/**
	 * Same walk, backward from the stop time: stop 5000 and a cut of 2000 use 1800 after the last
	 * pause, then 200 more, giving 2200.
	 */
	public long convertDeletedTail(long nDeletedTail)
	{
		long nAccountedPausedTime = 0;
		long nCutDiff = nDeletedTail; //要cut的长度
		
		long nTmpEndTimeCursor = m_nStopTime;
		
		for ( int i = m_Info.size()-1; i >= 0; -- i )
		{
			if ( ( nTmpEndTimeCursor - m_Info.get(i).nResumeTime) >= nCutDiff )
			{
				break;
			}
			
			nCutDiff -= (nTmpEndTimeCursor - m_Info.get(i).nResumeTime);
			nTmpEndTimeCursor = m_Info.get(i).nPauseTime;
			
			long nPausedTimeThisTime = ( m_Info.get(i).nResumeTime - m_Info.get(i).nPauseTime );
			nAccountedPausedTime += nPausedTimeThisTime;
		}
		
		return nDeletedTail + nAccountedPausedTime;
	}

	/**
	 * The cut header is added back and the active spans are consumed in order; with start 0 and no
	 * cut, display 2000 gives 2500.
	 */
	public long getFileTimeFromDisplayTime(long nDisplayTime) {
		long nTmpStartTime = m_nStartTime;
		
		long nFileTime = nDisplayTime + nTmpStartTime + m_nOriginalDeletedHeader;
		long nDisplayTimeAndCutTime = nDisplayTime + m_nOriginalDeletedHeader;  
		
		if ( m_Info.isEmpty() )
		{
			return nFileTime;			
		}
		else
		{
			
			for ( int i = 0; i < m_Info.size(); ++ i )
			{
				if ( (m_Info.get(i).nPauseTime - nTmpStartTime) >= nDisplayTimeAndCutTime )
				{				
					return  nTmpStartTime + nDisplayTimeAndCutTime;
				}
				
				nDisplayTimeAndCutTime -= (m_Info.get(i).nPauseTime - nTmpStartTime);
				nTmpStartTime = m_Info.get(i).nResumeTime;			
			}
			
			return nTmpStartTime + nDisplayTimeAndCutTime;
		}	
	}

	/**
	 * Walks forward, adding each active span to nPausedTime; a file time inside a pause maps to
	 * that pause's start. With start 0, stop 5000 and no cuts, file time 2500 gives 2000.
	 */
	public long getDisplayTimeFromFileTime(long nFileTime) {
		long nTmpStartTime = m_nStartTime;
		long nPausedTime = 0;
		
		long nDisplayTime = -1;
		
		for ( int i = 0; i < m_Info.size(); ++ i )
		{
			if ( nFileTime < m_Info.get(i).nPauseTime )
			{
				nDisplayTime = ( nFileTime - nTmpStartTime ) + nPausedTime;
				break;
			}
			else if ( nFileTime >= m_Info.get(i).nPauseTime && nFileTime < m_Info.get(i).nResumeTime )
			{
				nDisplayTime = ( m_Info.get(i).nPauseTime - nTmpStartTime ) + nPausedTime;
				break;
			}
			
			if ( nFileTime >= m_Info.get(i).nResumeTime )
			{
				nPausedTime += m_Info.get(i).nPauseTime - nTmpStartTime;
				nTmpStartTime = m_Info.get(i).nResumeTime;
				continue;
			}
		}	
		
		if ( nDisplayTime == -1 )
		{
			nDisplayTime = nFileTime - nTmpStartTime + nPausedTime;
		}
		
		// Times inside the cut header, or at or past the cut tail, give -1. The tail limit is the
		// active length (stop minus start minus all pauses) less the cut tail.
		if ( nDisplayTime < m_nOriginalDeletedHeader )
		{
			return -1;
		}
		else if ( nDisplayTime >= (m_nStopTime - m_nStartTime) - getTotalPausedTime() - m_nOriginalDeletedTail )
		{
			return -1;
		}
		else
		{
			return (nDisplayTime - m_nOriginalDeletedHeader);
		}
	}
}

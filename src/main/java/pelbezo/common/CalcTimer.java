/*
 * Measures elapsed time from construction and logs it in milliseconds under a caller's tag.
 */
package pelbezo.common;

// 用于计算区间运行时间并打印日志
public class CalcTimer 
{
	private long		m_longStartTimeNanoSec;
	
	public CalcTimer()
	{
		m_longStartTimeNanoSec = System.nanoTime();
	}
	// output interval
	public int OutputInterval(String szTag)
	{
		long _nanoend = System.nanoTime() - m_longStartTimeNanoSec;
		long _us = _nanoend / 1000;
		VPLog.logI("%s cost=%.3f",szTag, (float)_us / 1000.0f);
		// Returns nanoseconds cast to int, which wraps past about 2.147 s; 1,234,567 ns logs as
		// "1.234".
		return (int) _nanoend;
	}
}

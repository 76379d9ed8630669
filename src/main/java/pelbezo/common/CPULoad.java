package pelbezo.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Whole-device CPU load from /proc/stat: each getUsage() gives the busy share, in percent
 * (0..100), of the CPU time that passed since the previous call (since boot on the first call).
 * Returns 0 when /proc/stat cannot be read.
 */
public class CPULoad
{
	private long m_lastTotal = 0;
	private long m_lastIdle = 0;

	public synchronized float getUsage()
	{
		long[] times = readTimes();
		if (times == null)
			return 0;
		long total = times[0];
		long idle = times[1];
		long dTotal = total - m_lastTotal;
		long dIdle = idle - m_lastIdle;
		m_lastTotal = total;
		m_lastIdle = idle;
		if (dTotal <= 0)
			return 0;
		float usage = (dTotal - dIdle) * 100.0f / dTotal;
		return Math.max(0, Math.min(100, usage));
	}

	/** {total, idle} jiffies from the "cpu" line, idle including iowait. */
	private static long[] readTimes()
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader("/proc/stat"));
			String line = reader.readLine();
			if (line == null || !line.startsWith("cpu"))
				return null;
			String[] parts = line.trim().split("\\s+");
			long total = 0;
			for (int i = 1; i < parts.length; i++)
			{
				total += Long.parseLong(parts[i]);
			}
			long idle = Long.parseLong(parts[4]);
			if (parts.length > 5)
				idle += Long.parseLong(parts[5]);
			return new long[] { total, idle };
		}
		catch (IOException e)
		{
			return null;
		}
		catch (RuntimeException e)
		{
			return null;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}
}

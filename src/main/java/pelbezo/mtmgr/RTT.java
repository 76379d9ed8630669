/*
 * Estimates round-trip time from samples. Each sample updates a smoothed value, a mean deviation
 * and a timeout. Every 20 samples, the link is marked bad if at least 15 smoothed values were 1000
 * ms or more. Every method except isGoodQuality is synchronized.
 */
package pelbezo.mtmgr;

public class RTT {
    public RTT() {
		m_M = 0;
		m_R = 0;
		m_RTO = 5;
		m_D = 0;
		
		m_dwTotalSetCounts = 0;
		m_dwMaxValueCounts = 0;
		m_bGoodQuality = true;
    }
    
    public synchronized void setRTT(double ms) {
		// The first sample seeds the smoothed value. A sample of 0 leaves it at 0, so the next
		// sample seeds it again.
		if (m_R == 0) {
		    m_M = ms;
		    m_R = ms;
		} else {
		    m_M = ms;
		    // Example: a smoothed value of 100 and a sample of 200 give 100*0.9 + 200*0.1 = 110,
		    // truncated to a whole number by the long cast.
		    m_R = (long)(m_R * 0.9 + m_M * (1 - 0.9));
		}
		calacNetQuality(m_R);
		
		double Dv = Math.abs(m_R - m_M);
		m_D = (m_D + Dv) / 2;
		// Continuing the example: Dv = 90 and D goes from 0 to 45, so RTO = 110 - 90*0.125 + 4*(45
		// + 45*0.25) = 323.75, stored as 323.
		m_RTO = (long)(m_R + (m_R - m_M) * 0.125 + 4 * (m_D + (Math.abs(Dv - m_D) * 0.25)));
    }
    
    synchronized double getRTO(long now) {
		// The timeout grows by 30% of its base per unit of the argument. For example, an argument
		// of 2 gives 1.6 times the stored timeout.
		double r = m_RTO * (1 + now * 0.3);
		return r;
    }
    
    synchronized double getRealRTT() {
    	return m_R;
    }
    
    boolean isGoodQuality() {
    	return m_bGoodQuality;
    }
    
    protected void calacNetQuality(double dValue) {
		m_dwTotalSetCounts++;
		if (dValue >= MAX_RTT_VALUE) {
			m_dwMaxValueCounts++;
		}
		
		// The counters reset after each 20-sample window, so quality reflects only the latest
		// window.
		if (m_dwTotalSetCounts >= UPDATE_DURTATION) {
			// update quality
			if (m_dwMaxValueCounts >= STATE_CHANGE_INTERVAL) {
				m_bGoodQuality = false;
			} else {
				m_bGoodQuality = true;
			}
			
			// reset
			m_dwTotalSetCounts = 0;
			m_dwMaxValueCounts = 0;
		}
    }

    private double m_M;
    private double m_R;
    private double m_RTO;
    private double m_D;
    
    protected int m_dwTotalSetCounts;
    protected int m_dwMaxValueCounts;
    protected boolean m_bGoodQuality;
    
    static final int UPDATE_DURTATION = 20;
    static final int STATE_CHANGE_INTERVAL = 15;
    static final int MAX_RTT_VALUE = 1000; // higher max delay network

}

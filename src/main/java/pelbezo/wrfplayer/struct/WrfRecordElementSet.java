/*
 * Keeps record elements in insertion order and looks them up by index.
 */
package pelbezo.wrfplayer.struct;

import java.util.ArrayList;
import java.util.List;

public class WrfRecordElementSet {
	protected List<WrfRecordElement> m_arrRecordElement;

	public WrfRecordElementSet() {
		super();
		m_arrRecordElement = new ArrayList<WrfRecordElement>();
	}

	public void addRecordElement(WrfRecordElement ele)
	{
		if ( ele == null )
		{
			return;
		}
		m_arrRecordElement.add(ele);
	}

	/**
	 * The list is set to null, so later calls that use it throw NullPointerException.
	 */
	public void release()
	{
		m_arrRecordElement.clear();
		m_arrRecordElement = null;
	}

	public int getCount()
	{
		return m_arrRecordElement.size();
	}

	/**
	 * Indexes past the end give null, which getRecordElementTime turns into 0; a negative index
	 * reaches List.get and throws.
	 */
	public WrfRecordElement getRecordElement(int idx)
	{
		if ( idx >= m_arrRecordElement.size() )
		{
			return null;
		}

		return m_arrRecordElement.get(idx);
	}
	
	public long getRecordElementTime(int idx)
	{
		WrfRecordElement rec = getRecordElement(idx);
		if ( rec == null )
		{
			return 0;
		}
		
		return rec.getRecordTime();
	}
}

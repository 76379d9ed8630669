/*
 * Fixed-layout record that describes one network object by its ID, parent, owner and data size, as
 * delivered in the lists passed to INetObjCallback.onNObjRecvList.
 */
package pelbezo.netobj;

import java.io.IOException;

public class NetObjInfo extends ArchiveObj
{	 		 	 		 			 
	public WGuid	m_wgObjID;
	public WGuid	m_wgParentID;
	public WGuid    m_wgOwnerID;
	public int      m_dwDataSize;
	
	public NetObjInfo()
	{
		m_wgObjID = new WGuid();
		m_wgParentID = new WGuid();
		m_wgOwnerID = new WGuid();
		m_dwDataSize = 0;
	}

	@Override
	public final void decode(VPByteStream ism) throws IOException
	{
		m_wgObjID.decode(ism);
		// The wire order is ID, size, parent, owner, giving 16 + 4 + 16 + 16 = 52 bytes; encode
		// must write the fields in the same order.
		m_dwDataSize = ism.readInt();
		m_wgParentID.decode(ism);
		m_wgOwnerID.decode(ism);
	}

	@Override
	public final void encode(VPByteStream osm) throws IOException
	{
		m_wgObjID.encode(osm);
		osm.writeInt(m_dwDataSize);
		m_wgParentID.encode(osm);
		m_wgOwnerID.encode(osm);
	}
}

/*
 * Archive object holding a document's shared view state: current page, display ratio, figure data
 * and one animation entry per page. encode writes these in that order after a version byte, and
 * decode must read them back in the same order.
 */
package pelbezo.docview;

import java.io.IOException;
import java.util.ArrayList;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

//文档启用数据同步
public class WDocSyncInfo extends ArchiveObj {  
	public byte m_InfoVersion; // 文件版本
	public int m_iCurrPage; // 当前显示页
	public short m_wShowRatio; // 缩放比例
	public WSymbol m_hFigureSym; // 图形数据
	public ArrayList<WPageAnimObj> m_PageAnimList; // 动画数据
	
	public WDocSyncInfo()
	{
		this.m_hFigureSym = new WSymbol();
		this.m_PageAnimList = new ArrayList<WPageAnimObj>();
		reset();
	}
	
	/**
	 * Restores defaults in place, keeping the same symbol and list objects.
	 */
	public void reset()
	{
		this.m_InfoVersion = 1;
		this.m_iCurrPage = 0;
		this.m_wShowRatio = 0;
		this.m_hFigureSym.reset();
		this.m_PageAnimList.clear();
	}


    @Override
    public void decode(VPByteStream hByteStream) throws IOException {
        // The version byte is read and discarded; m_InfoVersion is not updated.
        hByteStream.readByte();
        this.m_iCurrPage    = hByteStream.readInt();
        this.m_wShowRatio   = hByteStream.readShort();
        this.m_hFigureSym.decode(hByteStream);

        // Replaces the list reference with the decoded list instead of filling the existing one.
        ArrayList<WPageAnimObj> ar = (ArrayList<WPageAnimObj>) hByteStream.readVPObjList(WPageAnimObj.class);
        this.m_PageAnimList = ar;
    }

    @Override
    public void encode(VPByteStream hByteStream) throws IOException {
        hByteStream.writeByte(m_InfoVersion);
        hByteStream.writeInt(m_iCurrPage);
        hByteStream.writeShort(m_wShowRatio);
        this.m_hFigureSym.encode(hByteStream);
        hByteStream.writeVPObjList(this.m_PageAnimList);
    }
}

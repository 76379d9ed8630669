/*
 * Archives a list of pen objects as an int count, then for each object its short type code
 * followed by its own encoding. decode maps each code to a class name, creates the object through
 * RemoteDocument.CREATE_OBJECT, and uses the returned flag to choose the decode method.
 */
package pelbezo.docview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPLog;
import pelbezo.docview.penobj.PenObj;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class WPenObjList extends ArchiveObj{
	public List<PenObj> m_PenObjList = new ArrayList<PenObj>();

	@Override
	public void decode(VPByteStream bis) throws IOException {
		int nCount = bis.readInt();
		for(int i = 0; i < nCount; i++)
		{
			String className;
			short wPenObjType = bis.readShort();
			boolean[] isNew = new boolean[1];
			switch(wPenObjType)
			{
			case 114:
				className = "CWtclrObj";
				break;
			case 104:
				className = "CLineObj";
				break;
			case 101:
				className = "CBrushObj";
				break;
			case 105:
				className = "CRectObj";
				break;
			case 102:
				className = "CCircleObj";
				break;
			case 106:
				className = "CArrowObj";
				break;
			case 113:
				className = "CSmartObj";
				break;
			case 108:
				className = "CTextObj";
				break;
			case 109:
				className = "CITextObj";
				break;
			case 103:
				className = "CCrossObj";
				break;
			case 107:
				className = "CTickObj";
				break;
			case 111:
				className = "CImgObj";
				break;
			case 112:
				className = "CSLineObj";
				break;
			case 110:
				className = "CDxfRectObj";
				break;
			// An unknown code logs and stops decoding. Objects already read stay in the list, and
			// the rest of the stream is left unread.
			default:
				VPLog.logE("error wPenObjType=%d", wPenObjType);
				return;
			}
			
			// isNew[0] 指示按新格式还是旧格式解码
			PenObj penobj = (PenObj)RemoteDocument.CREATE_OBJECT(className, isNew);
			if(penobj != null)
			{
				if(isNew[0])penobj.decode(bis);
				else penobj.decodeOldData(bis);
				m_PenObjList.add(penobj);
			}
		}
	}

	@Override
	public void encode(VPByteStream bos) throws IOException {
		bos.writeInt(m_PenObjList.size());
		for(int i = 0; i < m_PenObjList.size(); i++)
		{
			PenObj penobj = m_PenObjList.get(i);
			// The type code goes first so decode can choose the class before reading the object's
			// bytes.
			bos.writeShort(penobj.m_wPenObjType);
			penobj.encode(bos);
		}
		
	}
	
}

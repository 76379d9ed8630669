/*
 * Records one pen operation of type m_bOpType. Added objects are kept by ID only, while deleted
 * ones are kept as whole PenObj references.
 */
package pelbezo.docview;

import java.util.ArrayList;

import pelbezo.docview.penobj.PenObj;
import pelbezo.netobj.WGuid;

public class OpObj
{
	public byte m_bOpType;
	public ArrayList<WGuid> m_OAddPenObjIDs = new ArrayList<WGuid>();
	public ArrayList<PenObj> m_ODeletePenObjs = new ArrayList<PenObj>();

	public void addOPAdd(PenObj penObj)
	{
		m_OAddPenObjIDs.add(penObj.m_PenObjID);
	}

	public void addOPDelete(PenObj penObj)
	{
		m_ODeletePenObjs.add(penObj);
	}
}

package pelbezo.docview.penobj;

/**
 * Text typed through an input method; it is kept, drawn and sent like a text object.
 */
public class ITextObject extends TextObject
{
	public ITextObject(String strText)
	{
		super(strText);
		m_wPenObjType = POBJ_ITEXT;
	}

	@Override
	public String className()
	{
		return "CITextObj";
	}
}

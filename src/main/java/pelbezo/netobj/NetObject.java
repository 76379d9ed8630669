/*
 * Base class for shared objects that carry a GUID, a creation ID and an attribute word, and that
 * receive remote procedure calls. onCallProcedure(VPByteStream) reads a function name and then
 * type-tagged arguments, converts each one with parseProperty, and passes the list to the
 * subclass's onCallProcedure(String, List). Types that parseProperty does not know are built
 * through the client that setNetObjClient attached.
 */
package pelbezo.netobj;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPLog;

public abstract class NetObject extends ArchiveObj
{
	protected byte m_bVersion;
	public boolean m_bIncludeVersion;
	
	protected WGuid m_wgObjID;
	public long m_uCreateID;
	public int  m_dwAttrib;
	
	protected INetObjClient m_pNetObjClient;
	
	public WGuid getNetClassID()
	{
		WGuid ret = new WGuid();
		return m_wgObjID;
	}
	
	/**
	 * Each new object gets a freshly generated GUID, which decode later overwrites.
	 */
	public NetObject()
	{
		m_bVersion = NetObjDefine.NOBJ_CURR_VERSION;
		m_pNetObjClient = null;
		m_wgObjID = new WGuid();
		m_wgObjID.generateGuID();
		m_uCreateID = 0;
		m_dwAttrib = 0;
	}
	
	public void setNetObjClient(INetObjClient pClient)
	{
		m_pNetObjClient = pClient;
	}

	public INetObjClient getNetObjClient()
	{
		return m_pNetObjClient;
	}
	
	/**
	 * Returns null on a read error, or when the type is unknown and no client can create it, so
	 * callers treat null as failure. Names match case-insensitively, except that exactly "BOOL"
	 * reads a 4-byte int while "bool" or "Bool" reads a boolean.
	 */
	public Object parseProperty(String type, VPByteStream lBuf)
	{
		try
		{
			if(type.equalsIgnoreCase("int"))
			{
				return new Integer(lBuf.readInt());
			}
			else if(type.equalsIgnoreCase("bool") && !type.equals("BOOL"))
			{
				return new Boolean(lBuf.readBoolean());
			}
			else if(type.equalsIgnoreCase("BOOL"))
			{
				return new Integer(lBuf.readInt());
			}
			else if(type.equalsIgnoreCase("char"))
			{
				return new Byte(lBuf.readByte());
			}
			else if(type.equalsIgnoreCase("unsigned char"))
			{
				return new Integer(lBuf.readUnsignedByte());
			}
			else if(type.equalsIgnoreCase("unsigned int"))
			{
				// Each of these 32-bit names is read as a signed int, so an unsigned value above
				// 2147483647 comes back negative.
				return new Integer(lBuf.readInt());
			}
			else if(type.equalsIgnoreCase("DWORD"))
			{
				return new Integer(lBuf.readInt());
			}
			else if(type.equalsIgnoreCase("long"))
			{
				return new Integer(lBuf.readInt());
			}
			else if(type.equalsIgnoreCase("unsigned long"))
			{
				return new Integer(lBuf.readInt());
			}
			else if(type.equalsIgnoreCase("double"))
			{
				return new Double(lBuf.readDouble());
			}
			else if(type.equalsIgnoreCase("float"))
			{
				return new Float(lBuf.readFloat());
			}
			else if(type.equalsIgnoreCase("WString"))
			{
				return new String(lBuf.readVPString());
			}
			else if(type.equalsIgnoreCase("BYTE"))
			{
				return new Integer(lBuf.readUnsignedByte());
			}
			else if(type.equalsIgnoreCase("ULONGLONG"))
			{
				return new Long(lBuf.readLong());
			}
			else if(type.equalsIgnoreCase("LONGLONG"))
			{
				return new Long(lBuf.readLong());
			}
			else if(type.equalsIgnoreCase("WORD"))
			{
				return new Integer(lBuf.readUnsignedShort());
			}
			else if(type.equalsIgnoreCase("WGUID"))
			{
				WGuid wgGuid = new WGuid();
				wgGuid.decode(lBuf);
				return wgGuid;
			}
			else if(type.equalsIgnoreCase("WGUIDArray"))
			{
				List<WGuid> arrGuid = new ArrayList<WGuid>();
				arrGuid = (List<WGuid>) lBuf.readVPObjList(WGuid.class);
				return arrGuid;
			}
			else if(m_pNetObjClient != null)
			{
				// The type string is used as a class name, and the new object decodes its fields
				// from the current stream position.
				NetObject lNObj = m_pNetObjClient.createNetObj(type);
				if(lNObj != null)
				{
					lNObj.decode(lBuf);
				}
				return lNObj;
			}
		}
		catch(IOException e)
		{
		}

		return null;
	}

	public void onCallProcedure(VPByteStream lBuf)
	{
		String funcName = "";
		try
		{
			funcName = lBuf.readVPString();
		}
		catch (IOException e)
		{
			return;
		}
		List<Object> lParam = new ArrayList<Object>();
		try
		{
			// Arguments are read as type-name/value pairs until the stream is empty; for example,
			// the name "move" followed by "int" 3 and "double" 1.5 yields the list [3, 1.5].
			while ( lBuf.available() > 0 )
			{
				String type = lBuf.readVPString();
				Object param = parseProperty(type, lBuf);
				// One unparsable argument abandons the whole call, because later pairs would start
				// at an unknown stream position.
				if(param != null)
				{
					lParam.add(param);
				}
				else
				{
					VPLog.logE("- onCallProcedure ParseProperty error obj_id=%s fun_name=%s", this.getNetClassID().toString(), funcName );
					return;
				}
				
			}
		}
		catch(IOException e)
		{
			return;
		}
		
		onCallProcedure(funcName, lParam);
	}
	
	public void recycle()
	{
		
	}
	
	//return object child class name
	abstract public String getNetClassName();
	
	// Object's property changed:
	abstract public void onCallProcedure(String procName, List<Object> lParam);
	
	abstract public int getChildObjID(List<String> childList, boolean bRecursive);
	
	@Override
	public void decode(VPByteStream istream) throws IOException
	{
		// The common header is a version byte, a 16-byte GUID, an 8-byte creation ID and a 4-byte
		// attribute word, 29 bytes in all; subclasses append their fields after it.
		m_bVersion = istream.readByte();
		m_wgObjID.decode(istream);
		m_uCreateID = istream.readLong();
		m_dwAttrib = istream.readInt();
	}

	@Override
	public void encode(VPByteStream ostream) throws IOException
	{
		ostream.writeByte(m_bVersion);
		m_wgObjID.encode(ostream);
		ostream.writeLong(m_uCreateID);
		ostream.writeInt(m_dwAttrib);
	}	
	
}

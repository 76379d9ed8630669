/*
 * Parses INI-style text from an app asset, a file path or a byte array into named sections of
 * key/value Properties, then answers lookups with caller-supplied defaults. Each constructor wraps
 * its source in a BufferedReader and hands it to read, which feeds parseLine one line at a time.
 * parseLine keeps the current section in shared fields, so each later line lands in it. The line
 * count and byte size are recorded for callers.
 */
package pelbezo.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class IniReader
{
	private Map<String, Properties> sections = new HashMap<String, Properties>();
	private String section;
	private Properties properties;
	private int m_nFileLineNum = 0;
	private int m_nFileSize = 0;
	/**
	 * Reads from the app's assets. Any failure is only printed, leaving an empty or partial map,
	 * and the file size stays 0.
	 */
	public IniReader(Context pContext, String strFilePath) 
	{
		try 
		{
			sections = new HashMap<String, Properties>();
            InputStream ims = pContext.getResources().getAssets().open(strFilePath);
            BufferedReader pReader = new BufferedReader(new InputStreamReader(ims));
            read(pReader);
            pReader.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		} 
	}
	public IniReader(String strFilePath) throws IOException 
	{
		sections = new HashMap<String, Properties>();
		File pFile = new File(strFilePath);
		BufferedReader pReader = new BufferedReader(new FileReader(pFile));
		if (pFile.exists()) 
		{
			m_nFileSize = (int)pFile.length();
		}
		else
		{
			m_nFileSize = 0;
		}
		read(pReader);
		pReader.close();
	}
	public IniReader(byte[] szBuffer) throws IOException 
	{
		sections = new HashMap<String, Properties>();
		ByteArrayInputStream pByteStream = new ByteArrayInputStream(szBuffer);
		BufferedReader pReader = new BufferedReader(new InputStreamReader(pByteStream));
		m_nFileSize = szBuffer.length;
		read(pReader);
		pReader.close();
	}
	private void read(BufferedReader reader) throws IOException 
	{
		String szLine;
		m_nFileLineNum = 0;
		while ((szLine = reader.readLine()) != null) 
		{
			m_nFileLineNum++;
			parseLine(szLine);
		}
	}
	private void parseLine(String line) 
	{
		line = line.trim();
		// A whole trimmed line in brackets starts a section. The text inside is kept untrimmed, so
		// "[ net ]" is named " net ", and repeating a header replaces the earlier section's
		// entries.
		if (line.matches("\\[.*\\]")) 
		{
			section = line.replaceFirst("\\[(.*)\\]", "$1");
			properties = new Properties();
			sections.put(section, properties);
		} 
		else if (properties != null)
		{
			// Lines before the first header are ignored because properties is still null. Here ';'
			// comments and blank lines are skipped.
			if (line.startsWith(";"))
			{
				return;
			}
			if(line.isEmpty())
				return;
			
			int i = line.indexOf('=');
			// Lines with no '=', or starting with it, are dropped. Otherwise the first '=' splits
			// the line, so "url = a=b" stores url -> "a=b", and a repeated key keeps the last
			// value.
			if (i > 0) 
			{
				String name = line.substring(0, i).trim();
				String value = line.substring(i + 1).trim();
				properties.setProperty(name, value);
			}
		}
	}
	public String getValue(String section, String name, String strDefaultValue) 
	{
		Properties properties = sections.get(section);
		if (properties == null)
		{
			return strDefaultValue;
		}
		String strValue = properties.getProperty(name);
		if (strValue == null)
		{
			return strDefaultValue;
		}
		return strValue;
	}
	
	public int getIntValue(String section, String name, int defaultInt) 
	{
		Properties properties = sections.get(section);
		if (properties == null)
		{
			return defaultInt;
		}
		String strValue = properties.getProperty(name);
		if (strValue == null)
		{
			return defaultInt;
		}
		// A missing section or key yields the default, but a present non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(strValue);
	}

	public Properties getSection(String section) 
	{
		return sections.get(section);
	}

	public int getFileSize() 
	{
		return m_nFileSize;
	}
	
	public int getFileLine()
	{
		return m_nFileLineNum;
	}
}

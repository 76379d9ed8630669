package pelbezo.imeeting;

/**
 * The class settings of the current session: what the start parameters (or Login.txt /
 * urllogin.txt in debug mode) say about the class, the student and the class's web services.
 * myInit() puts every value back to its default before a new login fills it.
 */
public class GlobalSetting
{
	/** Client type 1: a remote-education class. */
	public static final int CLIENT_TYPE_REMOTE_EDUCATION = 1;
	/** Client type 3: a one-to-one class. */
	public static final int CLIENT_TYPE_ONE_TO_ONE = 3;

	private static GlobalSetting _instance = new GlobalSetting();

	public int m_clientType;
	public String m_strMeetingName;
	public String m_strProjectName;

	// the student's own details, sent with the login
	public String m_strUnitInfo;
	public String m_strClassInfo;
	public String m_strContactInfo;

	// web services of the class; empty when the class has none
	public String m_strEvaluateURL;
	public String m_strGiftURL;
	public String m_strGiftToken;
	public String m_strDocURL;
	public String m_strSensitiveWordsURL;
	public String m_strSnapUploadURL;
	public String m_strSMSTempletURL;
	public String m_strUserRosterURL;

	public boolean m_bUseMultiServer;
	/** ShowUserCount start parameter as given. */
	public int m_bShowUserCount;
	/** 0: hidden from students, 2: shown only to roles 8 and 1024, otherwise shown. */
	public int m_dwShowUserCount;
	public int m_dwStudentNumber;
	/** -1: not given, members get the default member privilege. */
	public int m_dwMemberPrivilege;
	/** 1: the class locks itself automatically. */
	public int m_dwClassAutoLock;
	public int m_nProxyAllocType;

	/** Set when the debug login files Login.txt / urllogin.txt were found. */
	public boolean m_bHasLoginDotTXTFile;
	public boolean m_bHasUrlLoginDotTXTFile;

	private GlobalSetting()
	{
		myInit();
		m_bHasLoginDotTXTFile = false;
		m_bHasUrlLoginDotTXTFile = false;
	}

	public static GlobalSetting getInstance()
	{
		return _instance;
	}

	/** Resets the class settings; the debug-file flags are left as they are. */
	public void myInit()
	{
		m_clientType = CLIENT_TYPE_REMOTE_EDUCATION;
		m_strMeetingName = "";
		m_strProjectName = "";
		m_strUnitInfo = "";
		m_strClassInfo = "";
		m_strContactInfo = "";
		m_strEvaluateURL = "";
		m_strGiftURL = "";
		m_strGiftToken = "";
		m_strDocURL = "";
		m_strSensitiveWordsURL = "";
		m_strSnapUploadURL = "";
		m_strSMSTempletURL = "";
		m_strUserRosterURL = "";
		m_bUseMultiServer = false;
		m_bShowUserCount = 1;
		m_dwShowUserCount = 1;
		m_dwStudentNumber = 0;
		m_dwMemberPrivilege = -1;
		m_dwClassAutoLock = 0;
		m_nProxyAllocType = 0;
	}

	public boolean isOneToOneMode()
	{
		return m_clientType == CLIENT_TYPE_ONE_TO_ONE;
	}

	public boolean isRemoteEducationMode()
	{
		return m_clientType == CLIENT_TYPE_REMOTE_EDUCATION;
	}
}

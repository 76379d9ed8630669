/*
 * Row model that keeps a shown switch value apart from the stored value that subclasses read and
 * write. setShownPrivilege marks the item modified and, when m_bSetPrivilegeImmediately is true,
 * saves at once. The modified flag is never cleared, so every later savePrivilege call rewrites
 * the shown value.
 */
package pelbezo.imeeting.viewcontroller;

/* 权限管理--权限条目 */
abstract class PrivilegeInfoItem {
  int m_nType = 0;				//权限类型
  String m_strPrivilegeName = ""; //权限名称
  
  boolean m_bSetPrivilegeImmediately = true; //开关状态改变一次即时保存状态
  boolean m_bShownPrivilege = false;
  boolean m_bPrivilegeModified = false;

  PrivilegeInfoItem(int nType, String strPrivilegeName) {
    m_nType = nType;
    m_strPrivilegeName = strPrivilegeName;

    m_bShownPrivilege = getPrivilege();
  }
  
  abstract boolean getPrivilege();
  abstract void setPrivilege(boolean bEnable);
  
  void savePrivilege() { //保存状态
	    if (m_bPrivilegeModified)
	      setPrivilege(m_bShownPrivilege);
	  }
  
  boolean getShownPrivilege() 
  {
	    return m_bShownPrivilege;
	  }
	  
  void setShownPrivilege(boolean bEnable)
	  {
	    m_bPrivilegeModified = true;
	    m_bShownPrivilege = bEnable;

	    if (m_bSetPrivilegeImmediately)
	    	savePrivilege();
	  }
  
}

/*
 * Row backed by the PrivilegeMgr attendee default privilege given in m_nPrivilege. Reading asks
 * hasAttendeeDefaultPriv; writing true assigns the flag and writing false removes it.
 */
package pelbezo.imeeting.viewcontroller;

import pelbezo.imeeting.PrivilegeMgr;

class PrivilegeInfoItemByDefaultPrivilege extends PrivilegeInfoItem {
  
  int m_nPrivilege = 0;
  
  PrivilegeInfoItemByDefaultPrivilege(int nType, String strPrivilegeName, int nPrivilege) 
  {
    super(nType, strPrivilegeName);
    m_nPrivilege = nPrivilege;
  }

  boolean getPrivilege() 	//获取状态
  {
	 boolean result_ret=PrivilegeMgr.getInstance().hasAttendeeDefaultPriv(m_nPrivilege);
	 return result_ret;
  }

  @Override
  void setPrivilege(boolean bEnable)  //设置状态
  {
	  if(bEnable)
		  PrivilegeMgr.getInstance().assignAttendeeDefaultPriv(m_nPrivilege);
	  else
		  PrivilegeMgr.getInstance().deAssignAttendeeDefaultPriv(m_nPrivilege);
  }

}

/*
 * Row backed by a named SyncMgr window status.
 */
package pelbezo.imeeting.viewcontroller;

import pelbezo.imeeting.SyncMgr;

class PrivilegeInfoItemByWindowStatus extends PrivilegeInfoItem {
  String m_strWindowStatusName = "";

  PrivilegeInfoItemByWindowStatus(int nType, String strPrivilegeName, String strWindowStatusName) {
    super(nType, strPrivilegeName);
    m_strWindowStatusName = strWindowStatusName;
  }

  /**
   * A status that does not exist reads as off. Otherwise any value above zero reads as on, so 2
   * counts as on and 0 or a negative value as off.
   */
  boolean getPrivilege() {
    boolean[] bExisted = new boolean[1];
    int nValue = SyncMgr.getInstance().getWindowStatus(m_strWindowStatusName, bExisted);
    if (!bExisted[0])
      return false;

    return (nValue > 0);
  }

  /**
   * Stores 1 or 0 first and then fires the change under the same name, so listeners see the status
   * already stored.
   */
  @Override
  void setPrivilege(boolean bEnable) {
    SyncMgr.getInstance().setWindowStatus(m_strWindowStatusName, bEnable ? 1 : 0);
    SyncMgr.getInstance().fireOnSetWindowStatus(m_strWindowStatusName, bEnable ? 1 : 0);
  }

}

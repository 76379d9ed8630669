/*
 * Spacer row of type 0 that always reads as off and ignores writes.
 */
package pelbezo.imeeting.viewcontroller;

class PrivilegeInfoItemBlank extends PrivilegeInfoItem { //空白条目，占位符
  PrivilegeInfoItemBlank() 
  {
    super(0, "");
  }

  boolean getPrivilege() 
  {
    return false;
  }

  void setPrivilege(boolean bEnable) //设置权限状态
  {
  }
}

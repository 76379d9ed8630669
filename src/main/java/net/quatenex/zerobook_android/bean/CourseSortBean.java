/*
 * Holds one course category entry: its ids, name and sort code, a course count, a display order,
 * an icon path and two flags, each reached through a plain getter and setter with no logic.
 */
package net.quatenex.zerobook_android.bean;

public class CourseSortBean {
	private long id;
	private long corpId;
    private String sortName;
    private String sortNo;
    private int courses;
    private int displayOrder;
    private String iconPath;
    /**
     * Starts false. The accessors drop the "is" prefix (isCheck() and setCheck), so
     * JavaBeans-style tools see a property named check; isProductModdule follows the same pattern.
     */
    private boolean isCheck;
    private boolean isProductModdule;
    
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getCorpId() {
		return corpId;
	}
	public void setCorpId(long corpId) {
		this.corpId = corpId;
	}
	public String getSortName() {
		return sortName;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	public String getSortNo() {
		return sortNo;
	}
	public void setSortNo(String sortNo) {
		this.sortNo = sortNo;
	}
	public int getCourses() {
		return courses;
	}
	public void setCourses(int courses) {
		this.courses = courses;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public boolean isProductModdule() {
		return isProductModdule;
	}
	public void setProductModdule(boolean isProductModdule) {
		this.isProductModdule = isProductModdule;
	}
}

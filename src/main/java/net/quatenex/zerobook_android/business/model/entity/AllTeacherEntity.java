/*
 * Holds one page of teacher records with its page counters, plus a second list of the same record
 * type. Getters return the stored field itself. Lists are not copied and stay null until set, and
 * edits made through a returned list are seen by every holder.
 */
package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

public class AllTeacherEntity {

    /**
     * Nothing here checks that currentPage stays at or below totalPage; both default to 0.
     */
    private int currentPage;
    private int totalPage;

    private List<TeasBean> teas;

    /**
     * Uses the same TeasBean type as teas, so one record class serves both lists. Each record
     * stores its own isCollect flag; the flag is not derived from whether the record sits in this
     * list.
     */
    private List<TeasBean> userCollects;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<TeasBean> getTeas() {
        return teas;
    }

    public void setTeas(List<TeasBean> teas) {
        this.teas = teas;
    }

    public List<TeasBean> getUserCollects() {
        return userCollects;
    }

    public void setUserCollects(List<TeasBean> userCollects) {
        this.userCollects = userCollects;
    }

    /**
     * One teacher record; every primitive field defaults to 0 or false, so an unset count reads
     * the same as a real zero.
     */
    public static class TeasBean {
        private String smallPhotoFile;
        private String realname;
        private String teacherRank;
        private int courseNum;
        private int fansNum;
        private String tagShow;
        private int starNum;
        private long id;
        /**
         * Read through isCollect() and written through setCollect(boolean), so bean-style tools
         * that go by method names see a property called collect, not isCollect.
         */
        private boolean isCollect;
        private int itemType;

        public String getSmallPhotoFile() {
            return smallPhotoFile;
        }

        public void setSmallPhotoFile(String smallPhotoFile) {
            this.smallPhotoFile = smallPhotoFile;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getTeacherRank() {
            return teacherRank;
        }

        public void setTeacherRank(String teacherRank) {
            this.teacherRank = teacherRank;
        }

        public int getCourseNum() {
            return courseNum;
        }

        public void setCourseNum(int courseNum) {
            this.courseNum = courseNum;
        }

        public int getFansNum() {
            return fansNum;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public String getTagShow() {
            return tagShow;
        }

        public void setTagShow(String tagShow) {
            this.tagShow = tagShow;
        }

        public int getStarNum() {
            return starNum;
        }

        public void setStarNum(int starNum) {
            this.starNum = starNum;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public boolean isCollect() {
            return isCollect;
        }

        public void setCollect(boolean collect) {
            isCollect = collect;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }

}

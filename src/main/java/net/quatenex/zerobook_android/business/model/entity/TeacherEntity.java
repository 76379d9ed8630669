/*
 * Plain holder for a teacher's photo file reference and rank text; both are Strings that stay null
 * until set, with no validation.
 */
package net.quatenex.zerobook_android.business.model.entity;

/***
 * 老师头像数据
 * ****/

public  class  TeacherEntity {

    private String photoFile;

    private String teacherRank;

    public String getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(String photoFile) {
        this.photoFile = photoFile;
    }

    public String getTeacherRank() {
        return teacherRank;
    }

    public void setTeacherRank(String teacherRank) {
        this.teacherRank = teacherRank;
    }
}

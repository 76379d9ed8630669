package net.quatenex.zerobook_android.business.ui.activity.personal.material;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of the user's course files, with the file extensions of each kind.
 */
public class MaterialEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<CourseFilesBean> courseFiles;
        /**
         * Extensions shown as pictures, e.g. "jpg,png".
         */
        private String img;
        private String rar;
        private String video;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<CourseFilesBean> getCourseFiles() {
            return courseFiles;
        }

        public String getImg() {
            return img;
        }

        public String getRar() {
            return rar;
        }

        public String getVideo() {
            return video;
        }

        public static class CourseFilesBean {

            private long id;
            private long courseId;
            private String courseName;
            private String fileName;
            private String fileExt;
            private long fileSize;
            private String authorName;
            private long createTime;

            public long getId() {
                return id;
            }

            public long getCourseId() {
                return courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getFileName() {
                return fileName;
            }

            public String getFileExt() {
                return fileExt;
            }

            public long getFileSize() {
                return fileSize;
            }

            public String getAuthorName() {
                return authorName;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}

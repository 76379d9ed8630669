/*
 * Holds a paged list of video courses as plain fields with getters and setters. The top-level type
 * extends BaseEntity and adds one DataBean. DataBean holds the paging numbers, two text fields and
 * the list of VideoItemBean rows. Each VideoItemBean describes one course with progress counters,
 * type strings and an optional VideoBean, whose file fields decide how VideoClassAdapter plays it.
 * No class here checks or derives values: every getter returns the stored field as it is.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass;

import java.util.List;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

/**
 * Adds a single data payload on top of BaseEntity.
 */
public class VideoClassEntity extends BaseEntity {

    /**
     * Stays null until setData is called, so readers must check it before reaching the course
     * list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Page payload: holds the paging counters next to the list of course rows.
     */
    public static class DataBean {

        /**
         * The int counters read 0 when never set.
         */
        private int currentPage;
        private int totalPage;
        /**
         * Both of these values are kept as text, whereas VideoClassAdapter keeps its own interval
         * as a long set through updataInterval.
         */
        private String validBackPlayTime;
        private String timeInterval;
        /**
         * Read and written through getCourses and setCourses, whose names differ from this field's
         * name.
         */
        private List<VideoItemBean> userVodList;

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

        public String getValidBackPlayTime() {
            return validBackPlayTime;
        }

        public void setValidBackPlayTime(String validBackPlayTime) {
            this.validBackPlayTime = validBackPlayTime;
        }

        public String getTimeInterval() {
            return timeInterval;
        }

        public void setTimeInterval(String timeInterval) {
            this.timeInterval = timeInterval;
        }

        public List<VideoItemBean> getCourses() {
            return userVodList;
        }

        /**
         * Stores the given reference directly; a null list is accepted and returned later by
         * getCourses.
         */
        public void setCourses(List<VideoItemBean> userVodList) {
            this.userVodList = userVodList;
        }

        /**
         * One course row as VideoClassAdapter uses it. vodType picks the detail page and the cover
         * fallback, vodId goes into the detail link, and finishNum, learnNum and finishMsg drive
         * the progress display. studyType controls the required badge, and video feeds playback.
         */
        public static class VideoItemBean {
            /**
             * The adapter compares this only with REQUIRED; every other value, including null,
             * hides the badge.
             */
            private String studyType;
            /**
             * These ids are long here, while VideoBean stores its own id and vodId as int.
             */
            private long id;
            private long vodId;
            /**
             * The progress bar compares finishNum with learnNum, not with videoNum.
             */
            private int finishNum;
            private int videoNum;
            /**
             * The adapter reads 0, 1 and 2 when choosing the button label; any other value is
             * displayed the same way as 0.
             */
            private int finishMsg;

            /**
             * Shown as the row title with no check, so a null name shows an empty title.
             */
            private String vodName;
            private String sourceType;
            private String realName;
            /**
             * A stored file reference that ZerobookUtil.getUploadFileUrl turns into the cover URL.
             */
            private String pictureFile;
            /**
             * Shown as the total in the progress label and used as the bar's max whenever it
             * exceeds finishNum.
             */
            private int learnNum;
            /**
             * OPEN and CORP are the only values the adapter navigates for; anything else shows the
             * maintenance toast on a row tap.
             */
            private String vodType;

            /**
             * May be null, in which case tapping the enter button shows the maintenance toast
             * instead of verifying.
             */
            private VideoBean video;

            public String getStudyType() {
                return studyType;
            }

            public void setStudyType(String studyType) {
                this.studyType = studyType;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public long getVodId() {
                return vodId;
            }

            public void setVodId(long vodId) {
                this.vodId = vodId;
            }

            public int getFinishNum() {
                return finishNum;
            }

            public void setFinishNum(int finishNum) {
                this.finishNum = finishNum;
            }

            public int getVideoNum() {
                return videoNum;
            }

            public void setVideoNum(int videoNum) {
                this.videoNum = videoNum;
            }

            public int getFinishMsg() {
                return finishMsg;
            }

            public void setFinishMsg(int finishMsg) {
                this.finishMsg = finishMsg;
            }

            public String getVodName() {
                return vodName;
            }

            public void setVodName(String vodName) {
                this.vodName = vodName;
            }

            public String getSourceType() {
                return sourceType;
            }

            public void setSourceType(String sourceType) {
                this.sourceType = sourceType;
            }

            public String getRealName() {
                return realName;
            }

            public void setRealName(String realName) {
                this.realName = realName;
            }

            public String getPictureFile() {
                return pictureFile;
            }

            public void setPictureFile(String pictureFile) {
                this.pictureFile = pictureFile;
            }

            public int getLearnNum() {
                return learnNum;
            }

            public void setLearnNum(int learnNum) {
                this.learnNum = learnNum;
            }

            public String getVodType() {
                return vodType;
            }

            public void setVodType(String vodType) {
                this.vodType = vodType;
            }

            public VideoBean getVideo() {
                return video;
            }

            public void setVideo(VideoBean video) {
                this.video = video;
            }

            /**
             * File and playback details of a course's video. The adapter reads id, vodId, fileExt,
             * filePathStr and videoName from it.
             */
            public static class VideoBean {

                /**
                 * Sent to verifyVod together with vodId, and sent as a string to the wrf player
                 * parameter request.
                 */
                private int id;
                /**
                 * Passed as the title to PageUtil.startLearningVideo for mp4 playback.
                 */
                private String videoName;
                private int videoDuration;
                private String videoDurationStr;
                private int playDuration;
                private String playDurationStr;
                private int lastPlayPos;
                private int minVideoDuration;
                private int reportNum;
                /**
                 * Sent with id to verifyVod and passed to the mp4 player. It is an int, unlike
                 * VideoItemBean's long vodId.
                 */
                private int vodId;
                private int corpId;
                private int disPlayOrder;
                /**
                 * Only filePathStr, not filePath, is turned into the playback URL by the adapter.
                 */
                private String filePath;
                private String filePathStr;
                private String fileName;
                /**
                 * Matched by substring in startVideo: a value containing wrf goes to enterWXB, one
                 * containing mp4 goes to the learning video screen, and anything else shows the
                 * maintenance toast. It must be non-null whenever the enter button is tapped.
                 */
                private String fileExt;
                private int fileSize;
                private int createUserId;
                private String createUserName;
                /**
                 * The only long among these fields; every other numeric field in this class is an
                 * int.
                 */
                private long createTime;

                public int getCorpId() {
                    return corpId;
                }

                public void setCorpId(int corpId) {
                    this.corpId = corpId;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public int getCreateUserId() {
                    return createUserId;
                }

                public void setCreateUserId(int createUserId) {
                    this.createUserId = createUserId;
                }

                public String getCreateUserName() {
                    return createUserName;
                }

                public void setCreateUserName(String createUserName) {
                    this.createUserName = createUserName;
                }

                public int getDisPlayOrder() {
                    return disPlayOrder;
                }

                public void setDisPlayOrder(int disPlayOrder) {
                    this.disPlayOrder = disPlayOrder;
                }

                public String getFileExt() {
                    return fileExt;
                }

                /**
                 * Stores the value as given; startVideo later matches it with contains, so case
                 * and extra characters affect the match.
                 */
                public void setFileExt(String fileExt) {
                    this.fileExt = fileExt;
                }

                public String getFileName() {
                    return fileName;
                }

                public void setFileName(String fileName) {
                    this.fileName = fileName;
                }

                public String getFilePath() {
                    return filePath;
                }

                public void setFilePath(String filePath) {
                    this.filePath = filePath;
                }

                public int getFileSize() {
                    return fileSize;
                }

                public void setFileSize(int fileSize) {
                    this.fileSize = fileSize;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getLastPlayPos() {
                    return lastPlayPos;
                }

                public void setLastPlayPos(int lastPlayPos) {
                    this.lastPlayPos = lastPlayPos;
                }

                public int getMinVideoDuration() {
                    return minVideoDuration;
                }

                public void setMinVideoDuration(int minVideoDuration) {
                    this.minVideoDuration = minVideoDuration;
                }

                public int getPlayDuration() {
                    return playDuration;
                }

                public void setPlayDuration(int playDuration) {
                    this.playDuration = playDuration;
                }

                public String getPlayDurationStr() {
                    return playDurationStr;
                }

                public void setPlayDurationStr(String playDurationStr) {
                    this.playDurationStr = playDurationStr;
                }

                public int getReportNum() {
                    return reportNum;
                }

                public void setReportNum(int reportNum) {
                    this.reportNum = reportNum;
                }

                public int getVideoDuration() {
                    return videoDuration;
                }

                public void setVideoDuration(int videoDuration) {
                    this.videoDuration = videoDuration;
                }

                public String getVideoDurationStr() {
                    return videoDurationStr;
                }

                public void setVideoDurationStr(String videoDurationStr) {
                    this.videoDurationStr = videoDurationStr;
                }

                public String getVideoName() {
                    return videoName;
                }

                public void setVideoName(String videoName) {
                    this.videoName = videoName;
                }

                public int getVodId() {
                    return vodId;
                }

                public void setVodId(int vodId) {
                    this.vodId = vodId;
                }

                public String getFilePathStr() {
                    return filePathStr;
                }

                /**
                 * Stores the relative path exactly as given; the adapter turns it into a full URL
                 * only at playback time.
                 */
                public void setFilePathStr(String filePathStr) {
                    this.filePathStr = filePathStr;
                }
            }
        }
    }
}

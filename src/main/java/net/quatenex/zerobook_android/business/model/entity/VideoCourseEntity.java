/*
 * Data holder for a paged list of video courses: VideoCourseEntity extends BaseEntity and adds one
 * DataBean. That DataBean carries page counters, two string fields and a list of VideoItemBean
 * entries, and each entry can hold one nested VideoBean. Every member is a plain field with a
 * getter and setter, so nothing is checked or computed. Values stay at Java defaults (0 for
 * numbers, null for strings, lists and objects) until a setter or a field-based mapper fills them.
 * Callers walk getData(), then getCourses(), then each item's getVideo(), and must handle null at
 * each step because no field is initialised.
 */
package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

public class VideoCourseEntity extends BaseEntity {

    /**
     * Stays null until setData is called or a mapper fills it, so getData() can return null and
     * callers must check before reading page data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole DataBean reference; passing null clears it.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created and filled without an enclosing VideoCourseEntity;
     * it holds the page of results itself.
     */
    public static class DataBean {

        /**
         * currentPage and totalPage are plain ints with no range check, so nothing here keeps
         * currentPage within 1..totalPage or stops either from being 0.
         */
        private int currentPage;
        private int totalPage;
        /**
         * Kept as strings, so any parsing or formatting of these two values is left to the caller.
         */
        private String validBackPlayTime;
        private String timeInterval;
        /**
         * Reflection over fields sees the name userVodList, while the bean accessors are
         * getCourses/setCourses. A field-based mapper therefore matches userVodList, and a
         * property-based one matches courses.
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

        // Courses are stored in the userVodList field
        public List<VideoItemBean> getCourses() {
            return userVodList;
        }

        /**
         * Stores the passed list reference itself, not a copy, so later changes to that list show
         * through getCourses().
         */
        public void setCourses(List<VideoItemBean> userVodList) {
            this.userVodList = userVodList;
        }

        /**
         * One course entry in the list; its ids are long here, and its nested VideoBean is null
         * unless set.
         */
        public static class VideoItemBean {

            /**
             * id and vodId are separate long fields with separate accessors; nothing here links
             * them to each other or to VideoBean's own id and vodId.
             */
            private long id;
            /**
             * These counters are independent ints; no rule here keeps finishNum at or below
             * videoNum.
             */
            private int finishNum;
            private int videoNum;
            private int finishMsg;
            private String vodName;
            private String realName;
            private int learnNum;
            /**
             * expireTime is a long and validityDays an int; neither is derived from the other
             * here, and this class fixes no unit for either.
             */
            private long expireTime;
            private int validityDays;
            private VideoBean video;
            private long vodId;
            /**
             * sourceType and vodType are free strings; no set of allowed values is enforced.
             */
            private String sourceType;
            private String vodType;
            private String pictureFile;

            public String getVodType() {
                return vodType;
            }

            public void setVodType(String vodType) {
                this.vodType = vodType;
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

            public long getExpireTime() {
                return expireTime;
            }

            public void setExpireTime(long expireTime) {
                this.expireTime = expireTime;
            }

            public int getValidityDays() {
                return validityDays;
            }

            public void setValidityDays(int validityDays) {
                this.validityDays = validityDays;
            }

            public VideoBean getVideo() {
                return video;
            }

            public void setVideo(VideoBean video) {
                this.video = video;
            }

            /**
             * Nested video details for a course entry. Its vodId is an int while
             * VideoItemBean.vodId is a long, so copying from the item into this object needs a
             * narrowing cast, and values above Integer.MAX_VALUE do not fit.
             */
            public static class VideoBean {

                private long id;
                private int vodId;
                private int fileSize;
                /**
                 * Both numeric and string forms of the durations are kept. The Str fields are not
                 * computed from the ints here, so the two can disagree if only one is set.
                 */
                private int playDuration;
                private String playDurationStr;
                private int reportNum;
                private int videoDuration;
                private int minVideoDuration;
                private int disPlayOrder;
                private String fileName;
                private String videoDurationStr;
                /**
                 * filePath and filePathStr are two independent strings; neither is built here from
                 * the other or from fileName and fileExt.
                 */
                private String filePath;
                private String filePathStr;
                /**
                 * corpId, createUserId and createTime are longs in this class, while VideoEntity
                 * keeps corpId and createUserId as ints.
                 */
                private long corpId;
                /**
                 * lastPlayPos is an int set only through setLastPlayPos; no bound against
                 * videoDuration or playDuration is applied.
                 */
                private int lastPlayPos;
                private long createUserId;
                private String fileExt;
                private String createUserName;
                private long createTime;
                private String videoName;

                public long getCorpId() {
                    return corpId;
                }

                public void setCorpId(long corpId) {
                    this.corpId = corpId;
                }

                public long getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(long createTime) {
                    this.createTime = createTime;
                }

                public long getCreateUserId() {
                    return createUserId;
                }

                public void setCreateUserId(long createUserId) {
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

                public long getId() {
                    return id;
                }

                public void setId(long id) {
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

                public void setFilePathStr(String filePathStr) {
                    this.filePathStr = filePathStr;
                }
            }
        }
    }
}

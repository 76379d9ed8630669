package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * The video being played and the other videos of its course. Code 3001 carries data with a message.
 */
public class VideoPlayListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private VideoEntity video;
        private List<VideoEntity> userVodList;

        public VideoEntity getVideo() {
            return video;
        }

        public List<VideoEntity> getUserVodList() {
            return userVodList;
        }
    }
}

/*
 * Wraps a playback check result in a nested DataBean reached through getData(), which is null
 * until set. The bean holds two text values and a play duration.
 */
package net.quatenex.zerobook_android.business.model.entity;

public class VerifyPlaybackEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * DATE and RETURN are uppercase field names kept as is by getDATE and getRETURN, so
         * bean-style tools see the properties DATE and RETURN. videoPlayDuration reads 0 when
         * unset.
         */
        private String DATE;
        private String RETURN;
        private int videoPlayDuration;

        public String getRETURN() {
            return RETURN;
        }

        public void setRETURN(String RETURN) {
            this.RETURN = RETURN;
        }

        public String getDATE() {
            return DATE;
        }

        public void setDATE(String DATE) {
            this.DATE = DATE;
        }

        public int getVideoPlayDuration() {
            return videoPlayDuration;
        }

        public void setVideoPlayDuration(int videoPlayDuration) {
            this.videoPlayDuration = videoPlayDuration;
        }
    }
}

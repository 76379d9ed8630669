/*
 * Holds a statistics response for videos, with the same nesting as the live entity: data, then
 * seqStudyRecord, then four long counters with plain getters and setters. The counters read 0
 * until set, while data and seqStudyRecord stay null until set. Readers must check both references
 * before reading a count.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

public class VideoPieChartEntity extends BaseEntity{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private SeqStudyRecordBean seqStudyRecord;

        public SeqStudyRecordBean getSeqStudyRecord() {
            return seqStudyRecord;
        }

        public void setSeqStudyRecord(SeqStudyRecordBean seqStudyRecord) {
            this.seqStudyRecord = seqStudyRecord;
        }

        /**
         * Four independent counters. Nothing here ties totalVideoNum to the others, for example as
         * the sum of studied and finished videos.
         */
        public static class SeqStudyRecordBean {

            private long totalVideoNum;
            private long studyVideoNum;
            private long finishedVideoNum;
            private long studyingVideoNum;

            public long getTotalVideoNum() {
                return totalVideoNum;
            }

            public void setTotalVideoNum(long totalVideoNum) {
                this.totalVideoNum = totalVideoNum;
            }

            public long getStudyVideoNum() {
                return studyVideoNum;
            }

            public void setStudyVideoNum(long studyVideoNum) {
                this.studyVideoNum = studyVideoNum;
            }

            public long getFinishedVideoNum() {
                return finishedVideoNum;
            }

            public void setFinishedVideoNum(long finishedVideoNum) {
                this.finishedVideoNum = finishedVideoNum;
            }

            public long getStudyingVideoNum() {
                return studyingVideoNum;
            }

            public void setStudyingVideoNum(long studyingVideoNum) {
                this.studyingVideoNum = studyingVideoNum;
            }
        }
    }
}

/*
 * Holds a statistics response for live sessions. The shape is data, then seqStudyRecord, then six
 * long counters, each with a plain getter and setter and no logic. The counters are primitives and
 * read 0 until set, but data and seqStudyRecord are null until set. Readers must therefore check
 * both before reaching a counter.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics;

import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

public class LivePieChartEntity extends BaseEntity{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Only wraps the nested record. The extra level mirrors the response's nesting.
     */
    public static class DataBean {

        private SeqStudyRecordBean seqStudyRecord;

        public SeqStudyRecordBean getSeqStudyRecord() {
            return seqStudyRecord;
        }

        public void setSeqStudyRecord(SeqStudyRecordBean seqStudyRecord) {
            this.seqStudyRecord = seqStudyRecord;
        }

        /**
         * Six independent counters. Nothing here derives one from another, so, for example,
         * totalSeqNum is not checked against the sum of the others.
         */
        public static class SeqStudyRecordBean {

            private long totalSeqNum;
            private long studySeqNum;
            private long finishedSeqNum;
            private long noSeriousSeqNum;
            private long onLineFinishedSeqNum;
            private long faildSeqNum;


            public long getOnLineFinishedSeqNum() {
                return onLineFinishedSeqNum;
            }

            public void setOnLineFinishedSeqNum(long onLineFinishedSeqNum) {
                this.onLineFinishedSeqNum = onLineFinishedSeqNum;
            }

            public long getTotalSeqNum() {
                return totalSeqNum;
            }

            public void setTotalSeqNum(long totalSeqNum) {
                this.totalSeqNum = totalSeqNum;
            }

            public long getStudySeqNum() {
                return studySeqNum;
            }

            public void setStudySeqNum(long studySeqNum) {
                this.studySeqNum = studySeqNum;
            }

            public long getFinishedSeqNum() {
                return finishedSeqNum;
            }

            public void setFinishedSeqNum(long finishedSeqNum) {
                this.finishedSeqNum = finishedSeqNum;
            }

            public long getNoSeriousSeqNum() {
                return noSeriousSeqNum;
            }

            public void setNoSeriousSeqNum(long noSeriousSeqNum) {
                this.noSeriousSeqNum = noSeriousSeqNum;
            }

            public long getFaildSeqNum() {
                return faildSeqNum;
            }

            public void setFaildSeqNum(long faildSeqNum) {
                this.faildSeqNum = faildSeqNum;
            }
        }
    }
}

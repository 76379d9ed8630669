/*
 * Stores two deadlines as long values: the last time submission is allowed and the last time
 * answering is allowed. It holds no logic beyond getters and setters.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.bean;

public class ValidatePracticeBean {

    private long subDeadLine; //允许提交的最后时间
    private long deadLine;  //允许答题的最后时间

    public long getSubDeadLine() {
        return subDeadLine;
    }

    public void setSubDeadLine(long subDeadLine) {
        this.subDeadLine = subDeadLine;
    }

    public long getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(long deadLine) {
        this.deadLine = deadLine;
    }
}

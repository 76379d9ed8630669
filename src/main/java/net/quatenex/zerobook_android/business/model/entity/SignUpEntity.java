package net.quatenex.zerobook_android.business.model.entity;

/**
 * Answer to enrolling in a course or switching version.
 */
public class SignUpEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * "success" when the enrolment went through.
         */
        private String status;
        private String msg;

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}

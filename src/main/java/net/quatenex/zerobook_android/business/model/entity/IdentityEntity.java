/*
 * Carries four yes/no flags inside the nested DataBean reached through getData(), and both levels
 * implement Serializable. getData() stays null until setData runs, so callers check it before
 * reading a flag.
 */
package net.quatenex.zerobook_android.business.model.entity;

import java.io.Serializable;

public class IdentityEntity extends BaseEntity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private boolean corpHasBuy; // 是否购买过机构课程
        private boolean corpUser; // 是否机构用户
        /**
         * The field keeps the is prefix, but its accessors are isCorpCollege and setCorpCollege.
         * Bean-style tools therefore see the property corpCollege, while field-based mapping sees
         * isCorpCollege. Any flag left unset reads false.
         */
        private boolean isCorpCollege; // 是否机构学院

        /**
         * 是否是培训师，true 是 false 否
         */
        private boolean corpTrainer;

        public boolean isCorpHasBuy() {
            return corpHasBuy;
        }

        public void setCorpHasBuy(boolean corpHasBuy) {
            this.corpHasBuy = corpHasBuy;
        }

        public boolean isCorpUser() {
            return corpUser;
        }

        public void setCorpUser(boolean corpUser) {
            this.corpUser = corpUser;
        }

        public boolean isCorpCollege() {
            return isCorpCollege;
        }

        public void setCorpCollege(boolean corpCollege) {
            isCorpCollege = corpCollege;
        }

        public boolean isCorpTrainer() {
            return corpTrainer;
        }

        public void setCorpTrainer(boolean corpTrainer) {
            this.corpTrainer = corpTrainer;
        }
    }
}

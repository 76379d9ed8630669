package net.quatenex.zerobook_android.business.ui.activity.personal.learningpoint;

import java.util.List;

/**
 * The user's learning points and one page of their changes. code is text here, unlike BaseEntity.
 */
public class LearningPointEntity {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private FundsBean funds;
        private List<CoinListBean> coinList;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public FundsBean getFunds() {
            return funds;
        }

        public List<CoinListBean> getCoinList() {
            return coinList;
        }

        public static class FundsBean {

            private double fundsCoin;

            public double getFundsCoin() {
                return fundsCoin;
            }
        }

        public static class CoinListBean {

            private double changeCoin;
            private long recordDate;
            private String detailType;
            private String remark;

            public double getChangeCoin() {
                return changeCoin;
            }

            public long getRecordDate() {
                return recordDate;
            }

            public String getDetailType() {
                return detailType;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}

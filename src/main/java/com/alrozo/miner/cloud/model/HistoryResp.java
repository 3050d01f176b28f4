/*
 * Gson model of the withdrawal history reply: a status plus a list of entries.
 */
package com.alrozo.miner.cloud.model;

import java.util.List;

/**
 * Reply of bt_withdraw_history.php: one entry per withdrawal request.
 */
public class HistoryResp {
    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The amount is kept as a string, so it shows exactly as the server sent it, for example
     * "0.01".
     */
    public static class DataBean {
        private String amount;
        private String address;
        /**
         * This is the server's code as text: HistoryAdapter shows "0" as Pending, "2" as Failed
         * and "1" as blank.
         */
        private String status;

        public String getAmount() {
            return amount;
        }

        public String getAddress() {
            return address;
        }

        public String getStatus() {
            return status;
        }
    }
}

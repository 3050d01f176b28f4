/*
 * Gson model of the login reply: status and msg, plus a DataBean with the account and its balance
 * as the server stores it.
 */
package com.alrozo.miner.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of bt_login.php.
 */
public class LoginResp {
    private String status;
    private String msg;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("user_id")
        private String userId;
        private String name;
        private String email;
        private String image;
        /**
         * The balance arrives as text. The string that addCoins sent comes back unchanged here,
         * for example "0.00012345".
         */
        private String balance;
        @SerializedName("is_signup")
        private String isSignup;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getEmail() {
            return email;
        }

        public String getImage() {
            return image;
        }

        public String getBalance() {
            return balance;
        }

        public String getIsSignup() {
            return isSignup;
        }
    }
}

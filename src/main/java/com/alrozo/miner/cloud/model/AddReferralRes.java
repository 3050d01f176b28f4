/*
 * Gson fills status and msg from the server's reply. The class has no setters, only getters.
 */
package com.alrozo.miner.cloud.model;

/**
 * Reply of bt_add_referral.php.
 */
public class AddReferralRes {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

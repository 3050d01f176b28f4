/*
 * Gson model of the price reply. Only the three rates under bpi are read.
 */
package com.alrozo.miner.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the price service: {"bpi":{"USD":{"rate_float":…},"GBP":{…},"EUR":{…}}}.
 */
public class PriceAPIResp {
    private BpiBean bpi;

    public BpiBean getBpi() {
        return bpi;
    }

    public static class BpiBean {
        /**
         * These field names are the JSON keys themselves, so they keep their upper-case spelling.
         */
        private RateBean USD;
        private RateBean GBP;
        private RateBean EUR;

        public RateBean getUSD() {
            return USD;
        }

        public RateBean getGBP() {
            return GBP;
        }

        public RateBean getEUR() {
            return EUR;
        }
    }

    public static class RateBean {
        @SerializedName("rate_float")
        private double rateFloat;

        public double getRateFloat() {
            return rateFloat;
        }
    }
}

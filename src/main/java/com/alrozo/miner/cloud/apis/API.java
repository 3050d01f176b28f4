/*
 * Retrofit interface for the backend: each POST sends form-encoded fields, and most take the
 * script name as a path parameter so the caller picks the endpoint, as FragmentHistory does with
 * "bt_withdraw_history.php". addReferral and getCurrentBalance post to a fixed script, and
 * getCurrentPrice is a plain GET parsed into PriceAPIResp.
 */
package com.alrozo.miner.cloud.apis;

import com.alrozo.miner.cloud.model.AddReferralRes;
import com.alrozo.miner.cloud.model.HistoryResp;
import com.alrozo.miner.cloud.model.LoginResp;
import com.alrozo.miner.cloud.model.PriceAPIResp;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface API {

    /**
     * The method string becomes the relative URL, and each field is sent as a form-encoded
     * parameter.
     */
    @FormUrlEncoded
    @POST("{method}")
    Call<LoginResp> login(@Path("method") String method,
                          @Field("name") String name,
                          @Field("email") String email,
                          @Field("social_id") String social_id,
                          @Field("type") String type,
                          @Field("image") String image);

    @FormUrlEncoded
    @POST("{method}")
    Call<HistoryResp> withdrawHistory(@Path("method") String method,
                                      @Field("user_id") String userid);

    /**
     * Returns the raw ResponseBody, so the caller must read and close it.
     */
    @FormUrlEncoded
    @POST("{method}")
    Call<ResponseBody> withdrawBitcoin(@Path("method") String method,
                                       @Field("user_id") String userid,
                                       @Field("address") String address);

    @FormUrlEncoded
    @POST("{method}")
    Call<ResponseBody> addBitcoin(@Path("method") String method,
                                  @Field("user_id") String userid,
                                  @Field("amount") String amount,
                                  @Field("tnx_id") String tnxId,
                                  @Field("sig") String sig);

    @FormUrlEncoded
    @POST("bt_add_referral.php")
    Call<AddReferralRes> addReferral(@Field("user_id") String userid,
                                     @Field("code")String code);

    /**
     * Posts to the same script with the same fields as addReferral.
     */
    @FormUrlEncoded
    @POST("bt_add_referral.php")
    Call<AddReferralRes> getCurrentBalance(@Field("user_id") String userid,
                                           @Field("code")String code);

    /**
     * The GET has no parameters; TransactionActivity reads the USD, GBP and EUR rates from its
     * response.
     */
    @GET("currentprice.json")
    Call<PriceAPIResp> getCurrentPrice();
}

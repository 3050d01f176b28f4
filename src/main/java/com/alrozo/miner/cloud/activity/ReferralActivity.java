/*
 * Lets a newly signed-up user submit a referral code or skip straight to MainActivity, and shows a
 * Facebook banner ad. Submitting posts the stored user id and the entered code. When the server
 * returns status "1", its message is shown as a toast and the skip link is clicked from code, so
 * success and skipping share the same navigation. Any other status shows the server message in an
 * error dialog and keeps the user here.
 */
package com.alrozo.miner.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.apis.API;
import com.alrozo.miner.cloud.model.AddReferralRes;
import com.alrozo.miner.cloud.retrofit.ServiceGenerator;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralActivity extends AppCompatActivity implements View.OnClickListener {
    Button btn_submit;
    EditText edt_referral_code;
    SpotsDialog dialog;
    TextView txt_click_here;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        btn_submit = findViewById(R.id.btn_submit);
        edt_referral_code = findViewById(R.id.edt_referral_code);
        txt_click_here = findViewById(R.id.txt_click_here);
        btn_submit.setOnClickListener(this);
        dialog = new SpotsDialog(ReferralActivity.this);

        txt_click_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing keeps Back on the main screen from returning to this referral screen.
                startActivity(new Intent(ReferralActivity.this,MainActivity.class));
                finish();
            }
        });

        fbbanner();
    }

    public void fbbanner(){
        LinearLayout adContainer = findViewById(R.id.adView);
        // The banner's placement id comes from resources; the view is added to the layout
        // container before loading, at a height of 50 dp.
        AdView adView = new AdView(this, getResources().getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // Only a completely empty field is rejected; a code made only of spaces is still sent.
            if (!edt_referral_code.getText().toString().isEmpty()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                try {
                    API api = ServiceGenerator.createService(API.class, false);
                    // Uses the user id LoginActivity stored after a successful login; if that key
                    // were missing, an empty string would be sent.
                    Call<AddReferralRes> register = api.addReferral(StoreUserData.getString(ReferralActivity.this,"userid"),edt_referral_code.getText().toString());
                    register.enqueue(new Callback<AddReferralRes>() {
                        @Override
                        public void onResponse(Call<AddReferralRes> call, Response<AddReferralRes> response) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // A null body, as for a non-success HTTP code, gets a generic toast
                            // and the user stays on this screen.
                            if (response.body() == null) {
                                Toast.makeText(ReferralActivity.this, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if(response.body().getStatus().equals("1")){
                                Toast.makeText(ReferralActivity.this,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                                // Clicking the skip link from code reuses its navigation to
                                // MainActivity and its finish() call.
                                txt_click_here.performClick();
                            }else {
                                new LovelyStandardDialog(ReferralActivity.this)
                                        .setTopColorRes(R.color.colorPrimary)
                                        .setTopTitle("Error")
                                        .setTopTitleColor(R.color.white)
                                        .setButtonsColorRes(R.color.colorPrimary)
                                        .setMessage(response.body().getMsg())
                                        .setNegativeButton("Ok", null)
                                        .show();
                            }
                        }

                        @Override
                        public void onFailure(Call<AddReferralRes> call, Throwable t) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(ReferralActivity.this, "Something went wrong please try again.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception ex) {
                    // Exceptions thrown while building or queuing the call are only printed; the
                    // user sees no message.
                    ex.printStackTrace();
                }
            } else {
                // The error appears on the field itself and no request is made.
                edt_referral_code.setError("Referral Code is Empty");
            }
        }
    }

    public void setResponce(int RequeastCode, String Responce) {
        // Only logs the value it receives.
        Log.e("Response", "Response : " + Responce);
    }

    public void setFailure(String Responce) {
        Log.e("Response", "Failure Response : " + Responce);
    }
}

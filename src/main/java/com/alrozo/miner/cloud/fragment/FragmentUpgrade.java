/*
 * Lets the user pick one of three plans, marks the current one and charges the stored BTC balance
 * for it. init reads "usera_plan" and setPlan shows only the matching offer image. Plan 1 goes
 * straight to the confirm dialog at a price of 0.0; plans 2 and 3 first check the balance against
 * 0.001 or 0.002, show a spinner and an interstitial, and proceed() then maps the id to a plan
 * name and price. Confirming writes the plan, subtracts the price from "balance" and refreshes the
 * marker.
 */
package com.alrozo.miner.cloud.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.model.CustomTextView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dmax.dialog.SpotsDialog;

import java.util.Objects;

public class FragmentUpgrade extends Fragment implements View.OnClickListener{
    CustomTextView tvPlan1,tvplan2,tvPlan3;
    ImageView ivBack;
    ImageView iv_offer_1,iv_offer_2,iv_offer_3;
    LinearLayout layout;
    private SpotsDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ugradeplans, container, false);
        init(v);
        // The spinner only has to exist before a plan tap reaches onClick, so creating it after
        // init is enough.
        dialog=new SpotsDialog(getActivity());
        return v;
    }

    void init(View v) {
        ivBack = v.findViewById(R.id.ivBack);
        tvPlan1 = v.findViewById(R.id.tvPlan1);
        tvplan2= v.findViewById(R.id.tvplan2);
        tvPlan3=v.findViewById(R.id.tvPlan3);
        iv_offer_1=v.findViewById(R.id.iv_offer_1);
        iv_offer_2=v.findViewById(R.id.iv_offer_2);
        iv_offer_3=v.findViewById(R.id.iv_offer_3);
        layout=v.findViewById(R.id.adView);
        ivBack.setOnClickListener(this);
        tvPlan1.setOnClickListener(this);
        tvplan2.setOnClickListener(this);
        tvPlan3.setOnClickListener(this);


        // A stored value that is none of the three plan names leaves all offer images with the
        // visibility set in the layout.
        setPlan(StoreUserData.getString(getActivity(), "usera_plan"));
        fbbanner();



    }

    public void fbbanner(){
        AdView adView = new AdView(getActivity(), getResources().getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);
        adView.loadAd();

    }


    private void setPlan(String plan_status) {
        // Exactly one of the three offer images ends up visible for a known plan; other strings
        // change nothing.
        switch (plan_status) {

            case "free":

                iv_offer_1.setVisibility(View.VISIBLE);
                iv_offer_2.setVisibility(View.INVISIBLE);
                iv_offer_3.setVisibility(View.INVISIBLE);
                break;
            case "first_plan":

                iv_offer_1.setVisibility(View.INVISIBLE);
                iv_offer_2.setVisibility(View.VISIBLE);
                iv_offer_3.setVisibility(View.INVISIBLE);
                break;
            case "second_plan":

                iv_offer_1.setVisibility(View.INVISIBLE);
                iv_offer_2.setVisibility(View.INVISIBLE);
                iv_offer_3.setVisibility(View.VISIBLE);
                break;


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                Objects.requireNonNull(getActivity()).onBackPressed();
                break;
            case R.id.tvPlan1:

                // The free plan skips the balance check and the ad; with a price of 0.0 confirming
                // leaves the balance unchanged.
                showdialog("free",0.0);
                break;
            case R.id.tvplan2:

                // The threshold equals the price that proceed(0) passes on, so the later
                // subtraction starts from at least 0.001 at the time of the check.
                if (StoreUserData.getDouble(getActivity(),"balance") >=0.001){
                    dialog.show();
                    // Id 0 leads to first_plan at 0.001 once the ad is done.
                    fbinteristrial(0);
                }
                else {
                    Toast.makeText(getActivity(), "No enough BTC for buy this plan", Toast.LENGTH_SHORT).show();
                }
               break;
            case R.id.tvPlan3:
                if (StoreUserData.getDouble(getActivity(),"balance") >=0.002){
                dialog.show();
                // Id 1 leads to second_plan at 0.002 once the ad is done.
                fbinteristrial(1);
            }
            else {
                Toast.makeText(getActivity(), "No enough BTC for buy this plan", Toast.LENGTH_SHORT).show();
            }

                break;


        }
    }
    private void showdialog(final String type, final Double planValue) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Buy Plan");
        builder.setMessage("Are you sure want to buy this plan?");
        builder.setCancelable(false);
        // The positive listener here is a placeholder; the real one is set on the button after
        // show().
        builder.setPositiveButton("BUY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Cancel closes the dialog without touching the plan or balance.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // getButton returns the dialog's buttons only after show(), so the override below must
        // follow these two calls.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Replaces the default positive handler so the purchase is applied before dismissing
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    StoreUserData.setString(getActivity(), "usera_plan", type);
                    Double oldValue = StoreUserData.getDouble(getActivity(), "balance");
                    // With a balance of 0.0025, confirming second_plan stores 0.0005.
                    StoreUserData.setDouble(getActivity(), "balance", (oldValue - planValue));
                    setPlan(type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertDialog.dismiss();
            }
        });


    }

    private void fbinteristrial(final int id) {

        // Each tap builds its own local ad; nothing keeps or destroys it after use.
        final InterstitialAd interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fbfullscreen));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                dialog.dismiss();
                // When the ad fails the spinner is closed and the confirm dialog opens at once.
                proceed(id);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The spinner stays up while the ad is shown and is closed only when the ad is
                // dismissed.
                interstitialAd.show();

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                dialog.dismiss();
                proceed(id);
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Ids other than 0 and 1 open no dialog.
     */
    public void proceed(final int viewid){
        if (viewid==1){
            showdialog("second_plan",0.002);
        }
        else if (viewid==0){
            showdialog("first_plan",0.001);
        }

    }

}

/*
 * Builds the settings screen. It fills name, email and profile picture from StoreUserData, adds a
 * banner ad, and wires rows for rate-us, update check, feedback mail, withdraw history,
 * transactions and sign-out. Withdraw history opens at once, while transactions first shows a
 * full-screen ad and navigates in proceed() once that ad is closed or fails to load. Both screens
 * replace fullcontainer with a slide animation and are added to the back stack. Sign-out clears
 * stored user data and moves to the login activity.
 */
package com.alrozo.miner.cloud.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.Constants;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.activity.LoginActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import java.util.List;

import dmax.dialog.SpotsDialog;

public class FragmentSetting extends Fragment implements View.OnClickListener {


    /**
     * Fully qualified because FragmentTransaction in this package is an app fragment class.
     * proceed() begins a fresh one on each call.
     */
    android.support.v4.app.FragmentTransaction fragmentTransaction;

    private TextView tvUserName, tvUserEmail;
    private ImageView ivImage, btnSignout;
    private LinearLayout layRateUs;
    private LinearLayout ll_transaction;
    LinearLayout layout;
    private LinearLayout withdrawe_history;
    private LinearLayout ll_feedback;
    private LinearLayout ll_check_update;
    SpotsDialog dialog;
    /**
     * Holds the current ad so that the next tap and onDestroy can release it.
     */
    InterstitialAd interstitialAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        init(view);
        withdrawe_history  = view.findViewById(R.id.ll_withdraw_history);
        ll_check_update=view.findViewById(R.id.ll_check_update);
        ll_feedback=view.findViewById(R.id.ll_feedback);
        ll_transaction = view.findViewById(R.id.ll_transaction);
        ll_transaction.setOnClickListener(this);
        dialog = new SpotsDialog(getActivity());
        // The update-check row calls the same RateUs helper as the rate-us row.
        ll_check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.RateUs(getActivity(),null);
            }
        });
        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans the activities that accept a text/html send for the package
                // com.google.android.gm. When one matches, the intent targets that activity
                // directly. Otherwise the system resolves the intent among any matching apps.
                String googleGmail = null;

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");

                final PackageManager packageManager = getActivity().getPackageManager();
                final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                for(final ResolveInfo resolveInfo : list) {
                    final String packageName = resolveInfo.activityInfo.packageName;

                    /** retrieve the class name that related to Gmail and store it into googleGmail */

                    if(packageName.equals("com.google.android.gm")) {
                        googleGmail = resolveInfo.activityInfo.name;
                        // Stops at the first match that has a non-empty activity name.
                        if (googleGmail != null && !googleGmail.isEmpty()) {
                            break;
                        }
                    }
                }
                if(googleGmail != null/** if we find the googleGmail, set classname as it */){
                    intent.setClassName("com.google.android.gm", googleGmail);
                }

                // Recipient and subject are filled in, and the body is left for the user to write.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, "Cloud Bitcoin Miner - Earn Free BTC FeedBack");
                startActivity(intent);
            }
        });
        withdrawe_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local transaction, separate from the field, because it is begun and committed
                // within this one tap.
                android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                FragmentHistory fragmentHistory = new FragmentHistory();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
                fragmentTransaction.replace(R.id.fullcontainer, fragmentHistory, fragmentHistory.getClass().getName());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        return view;

    }
    /**
     * Reads the stored profile each time the view is created. tvUserName is first set from
     * "username" and then overwritten from "name", so "name" is what shows.
     */
    public void init(View view) {
        String name = StoreUserData.getString(getActivity(), "name");
        String email = StoreUserData.getString(getActivity(), "email");
        String profileImage = StoreUserData.getString(getActivity(), "profile_image");
        layout = view.findViewById(R.id.adView);

        ivImage = view.findViewById(R.id.ivImage);
        btnSignout = view.findViewById(R.id.btnSignout);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvUserEmail = view.findViewById(R.id.tvUserEmail);
        layRateUs = view.findViewById(R.id.layRateUs);

        tvUserName.setText(StoreUserData.getString(getActivity(), "username"));
        btnSignout.setOnClickListener(this);
        layRateUs.setOnClickListener(this);

        fbbanner();
        tvUserName.setText(name);
        tvUserEmail.setText(email);

        // Picasso loads the image off the UI thread and shows the placeholder until it arrives. An
        // exception while building the request is only printed, and the view keeps its layout
        // default.
        try {
            Picasso.with(getActivity()).load(profileImage).placeholder(R.drawable.ic_default_profile).into(ivImage);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void fbbanner() {
        // Instantiate an AdView object.
        AdView adView = new AdView(getActivity(), getResources().getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);

        // Request an ad
        adView.loadAd();
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnSignout:
                // Stored user data is cleared before LoginActivity starts, and finish() removes
                // this activity so back cannot return to the signed-out screen.
                StoreUserData.clearData(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
            case R.id.layRateUs:
                Constants.RateUs(getActivity(), null);
                break;
            case R.id.ll_transaction:
                // The dialog covers the wait for the ad and is dismissed on load or error.
                // proceed() then runs after the ad is closed or fails.
                dialog.show();
                fbInteristrial();
                break;

        }

    }

    @Override
    public void onDestroy() {
        // A pending ad callback would otherwise open a screen on a fragment that is gone.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Requests a full-screen ad and sends both outcomes to proceed(): after the ad is shown and
     * closed, or after a load error. If the ad loads but is never closed, no navigation happens.
     */
    public void fbInteristrial() {

        // A new ad object is created on every tap, and the one before it is released.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fbfullscreen));
        // Set a listener to get notified on changes or when the user complete the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                dialog.dismiss();
               proceed();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                dialog.dismiss();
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
                proceed();
            }
        });
        // Load the interstitial ad
        interstitialAd.loadAd();

    }

    /**
     * commitAllowingStateLoss lets the ad callback navigate even after the activity saved its
     * state. In that case the change is not kept in the saved state.
     */
    public void proceed() {
         fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        FragmentTransaction fragmentTransaction1 = new FragmentTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
        fragmentTransaction.replace(R.id.fullcontainer, fragmentTransaction1, fragmentTransaction1.getClass().getName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
}

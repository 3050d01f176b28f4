/*
 * Shows the stored BTC balance with its USD, GBP and EUR values and leads on to the withdraw or
 * history screen after an interstitial ad. init wires the views, starts a runnable that re-reads
 * "balance" from StoreUserData every second, adds a banner and requests current prices once. The
 * price callback fills valUSD, valGBP and valEUR, and the runnable multiplies the balance by them
 * once valGBP is non-zero. A button tap shows a spinner and loads an interstitial, and proceed()
 * swaps fullcontainer to the chosen fragment once the ad fails or is dismissed. onDestroyView
 * stops the refresh loop and onDestroy releases the ad.
 */
package com.alrozo.miner.cloud.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.apis.API;
import com.alrozo.miner.cloud.model.PriceAPIResp;
import com.alrozo.miner.cloud.retrofit.ServiceGenerator;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTransaction extends Fragment implements View.OnClickListener{

    ImageView ivBack;
    LinearLayout layout;
    TextView tvTransactionHistory,tvUSD, tvGBP, tvEUR, tvCurrentBalance;
    LinearLayout btntvwithdraw, btntvTransactionHistory;
    TextView tvWithdraw;
    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment, so
     * the runnable and its view updates run on that thread.
     */
    Handler handler = new Handler();
    /**
     * The rates stay 0.0 until a price response arrives; the runnable treats a non-zero valGBP as
     * the sign that all three are set.
     */
    double valUSD = 0.0, valGBP = 0.0, valEUR = 0.0;
    /**
     * Shows at most ten fraction digits and drops trailing zeros, e.g. 1.2345678912345 shows as
     * 1.2345678912.
     */
    DecimalFormat format = new DecimalFormat("#.##########");
    /**
     * Six fraction digits for the converted values, e.g. a balance of 0.001 at a rate of 50000.5
     * shows as 50.0005.
     */
    DecimalFormat formatecurrency = new DecimalFormat("#.######");
    SpotsDialog dialog;
    InterstitialAd interstitialAd;
    // Refreshes the balance and its currency values every second
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Once the fragment is detached nothing is posted again, so the loop ends by itself.
            if (getActivity()!=null) {
                tvCurrentBalance.setText(format.format(StoreUserData.getDouble(getActivity(),
                        "balance")) + " BTC");
                // The next tick is queued before the currency lines are updated, so the loop keeps
                // running even while no rates are known.
                handler.postDelayed(runnable, 1000);
                // With a balance of 0.002 and valGBP of 30000 the pound line reads 60 £.
                if (valGBP != 0) {
                    tvGBP.setText(formatecurrency.format(StoreUserData.getDouble(getActivity(),
                            "balance") * valGBP) + " £");
                    tvUSD.setText(formatecurrency.format(StoreUserData.getDouble(getActivity(),
                            "balance") * valUSD) + " $");
                    tvEUR.setText(formatecurrency.format(StoreUserData.getDouble(getActivity(),
                            "balance") * valEUR) + " €");
                }
            }
        }
    };



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_withdraw, container, false);
        dialog=new SpotsDialog(getActivity());
        init(v);
        return v;
    }

    void init(View v) {
        tvTransactionHistory = v.findViewById(R.id.tvTransactionHistory);
        tvUSD=v.findViewById(R.id.tvUSD);
        tvGBP=v.findViewById(R.id.tvINR);
        tvEUR=v.findViewById(R.id.tvEUR);
        btntvwithdraw=v.findViewById(R.id.btntvWithdrawss);
        btntvTransactionHistory=v.findViewById(R.id.btntvTransactionHistoryss);
        tvWithdraw=v.findViewById(R.id.tvWithdraw);
        tvCurrentBalance = v.findViewById(R.id.tvCurrentBalance);
        ivBack = v.findViewById(R.id.ivBack);
        layout=v.findViewById(R.id.adView);
        ivBack.setOnClickListener(this);
        btntvTransactionHistory.setOnClickListener(this);
        btntvwithdraw.setOnClickListener(this);
        // Posting rather than calling run() directly makes the first tick wait until the handler's
        // queue reaches it.
        handler.post(runnable);
        fbbanner();
        // Prices are fetched once per created view; until the reply arrives only the BTC line is
        // filled in.
        callPriceAPI();
    }

    @Override
    public void onDestroyView() {
        // init() posts the refresh again when the view is created anew.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }

    public void fbbanner(){
        // The banner goes into the adView LinearLayout and starts loading at once.
        AdView adView = new AdView(getActivity(), getResources().getString(R.string.fbbanner), AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);
        adView.loadAd();

    }


    void callPriceAPI() {
        ServiceGenerator.createService(API.class, true)
                .getCurrentPrice()
                .enqueue(new Callback<PriceAPIResp>() {
                    @Override
                    public void onResponse(Call<PriceAPIResp> call, Response<PriceAPIResp> response) {
                        PriceAPIResp res = response.body();
                        // A response without a body leaves the rates as they were, so the currency
                        // lines keep their old text or stay unset.
                        if (res == null) {
                            return;
                        }
                        valUSD = res.getBpi().getUSD().getRateFloat();
                        valGBP = res.getBpi().getGBP().getRateFloat();
                        valEUR=res.getBpi().getEUR().getRateFloat();
                    }

                    @Override
                    public void onFailure(Call<PriceAPIResp> call, Throwable t) {

                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBack:
                getActivity().onBackPressed();
                break;

            case R.id.btntvWithdrawss:

                // The spinner covers the wait for the ad and is dismissed in the ad callbacks.
                dialog.show();
                // The tag string passed on must match one of the two strings that proceed()
                // compares against.
                fbInteristrial("btntvWithdrawss");
                break;

            case R.id.btntvTransactionHistoryss:

                dialog.show();
                fbInteristrial("btntvTransactionHistoryss");
                break;
        }
    }
    private void showWithDraweDialog() {

        // Opens WithdrawFragment in fullcontainer with slide animations for both entry and pop,
        // and adds it to the back stack so Back returns here. commitAllowingStateLoss lets the
        // commit go through even if an ad callback arrives after the activity has saved its state,
        // where commit() would throw.
        android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new WithdrawFragment();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
        fragmentTransaction.replace(R.id.fullcontainer, fragment, fragment.getClass().getName());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // A pending ad callback would otherwise open a screen on a fragment that is gone.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    public void fbInteristrial(final String data){
        // Only one interstitial and listener are kept; a new tap destroys the previous ad so its
        // callbacks cannot also call proceed().
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fbfullscreen));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // When no ad can be loaded the spinner is closed and navigation goes on at once,
                // so a missing ad never blocks the button.
                dialog.dismiss();
                proceed(data);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                // Navigation waits for onInterstitialDismissed, which calls proceed() after the
                // user closes the ad.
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
                proceed(data);
            }
        });
        interstitialAd.loadAd();

    }

    public void proceed(String data){
        // Any tag other than the two button tags is ignored.
        if (data.equals("btntvTransactionHistoryss")) {
            android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment fragment = new FragmentHistory();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
            fragmentTransaction.replace(R.id.fullcontainer, fragment, fragment.getClass().getName());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }

        else if (data.equals("btntvWithdrawss")){
        showWithDraweDialog();
        }

    }


    }

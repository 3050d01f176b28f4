/*
 * Shows the stored BTC balance, refreshed every second, and its value in GBP, USD and EUR once a
 * price request has succeeded; two buttons open the history or withdraw screen after an
 * interstitial ad. onCreate runs init, which wires the views, starts the repeating runnable, loads
 * a banner and enqueues the price call. The price callback writes valUSD, valGBP and valEUR, which
 * the runnable reads on each tick. A click shows a progress dialog and loads an interstitial, and
 * proceed(tag) then replaces fullcontainer with a fragment when the ad is dismissed or fails.
 * onDestroy stops the runnable and destroys the ad.
 */
package com.alrozo.miner.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.apis.API;
import com.alrozo.miner.cloud.fragment.FragmentHistory;
import com.alrozo.miner.cloud.fragment.WithdrawFragment;
import com.alrozo.miner.cloud.model.PriceAPIResp;
import com.alrozo.miner.cloud.retrofit.ServiceGenerator;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransactionActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout btntvTransactionHistory, btntvwithdraw;
    TextView tvTransactionHistory, tvWithdraw, tvCurrentBalance, tvGBP, tvUSD, tvEUR;
    ImageView ivBack;
    InterstitialAd interstitialAd;
    LinearLayout layout;
    SpotsDialog dialog;
    /**
     * Drives the one-second refresh: the runnable reposts itself through this handler until
     * onDestroy removes it.
     */
    Handler handler = new Handler();
    /**
     * Zero means no price has arrived yet. The runnable skips the fiat lines until valGBP becomes
     * non-zero.
     */
    double valUSD = 0.0, valGBP = 0.0, valEUR = 0.0;
    /**
     * Up to ten fraction digits with trailing zeros dropped, so a balance of 0.00012300 prints as
     * "0.000123".
     */
    DecimalFormat format = new DecimalFormat("#.##########");
    /**
     * Fiat values keep at most six fraction digits, e.g. 12.3456789 prints as "12.345679".
     */
    DecimalFormat formatecurrency = new DecimalFormat("#.######");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        // Created before init because the button clicks wired there show this dialog.
        dialog = new SpotsDialog(this);
        init();
    }

    public void init() {
        tvTransactionHistory = findViewById(R.id.tvTransactionHistory);
        tvUSD = findViewById(R.id.tvUSD);
        tvGBP = findViewById(R.id.tvINR);
        tvEUR = findViewById(R.id.tvEUR);
        btntvwithdraw = findViewById(R.id.btntvWithdrawss);
        btntvTransactionHistory = findViewById(R.id.btntvTransactionHistoryss);
        tvWithdraw = findViewById(R.id.tvWithdraw);
        tvCurrentBalance = findViewById(R.id.tvCurrentBalance);
        ivBack = findViewById(R.id.ivBack);
        layout = findViewById(R.id.adView);
        ivBack.setOnClickListener(this);
        btntvTransactionHistory.setOnClickListener(this);
        btntvwithdraw.setOnClickListener(this);
        // The first tick runs on a later pass of the message loop, after init returns, and shows
        // only the BTC line until a price arrives.
        handler.post(runnable);
        fbbanner();
        // The result comes back asynchronously; until it does, the zero rates keep the fiat lines
        // from being written.
        callPriceAPI();
    }

    public void fbbanner() {
        com.facebook.ads.AdView adView =
                new com.facebook.ads.AdView(TransactionActivity.this, getResources().getString(R.string.fbbanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);
        adView.loadAd();
    }

    void callPriceAPI() {
        ServiceGenerator.createService(API.class, true)
                .getCurrentPrice()
                .enqueue(new Callback<PriceAPIResp>() {
                    @Override
                    public void onResponse(Call<PriceAPIResp> call, Response<PriceAPIResp> response) {
                        // Retrofit gives a null body for a non-2xx response, so the rates stay
                        // zero in that case.
                        PriceAPIResp res = response.body();
                        if (res == null) {
                            return;
                        }
                        valUSD = res.getBpi().getUSD().getRateFloat();
                        // valGBP is the value the runnable tests, so once it turns non-zero the
                        // next tick writes all three fiat lines.
                        valGBP = res.getBpi().getGBP().getRateFloat();
                        valEUR = res.getBpi().getEUR().getRateFloat();

                    }

                    // A failed request leaves every rate at zero, so only the BTC line is ever
                    // updated.
                    @Override
                    public void onFailure(Call<PriceAPIResp> call, Throwable t) {
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.btntvTransactionHistoryss:
                // The dialog stays up until the ad loads or fails, and is dismissed in those
                // listener callbacks.
                dialog.show();
                // The tag is the button's id name, and proceed compares against it to pick the
                // screen.
                fbInteristrial("btntvTransactionHistoryss");
                break;
            case R.id.btntvWithdrawss:
                dialog.show();
                fbInteristrial("btntvWithdrawss");
                break;
        }
    }

    /**
     * Replaces the fullcontainer content with WithdrawFragment and adds the change to the back
     * stack so Back removes it again; commitAllowingStateLoss lets the commit go through even when
     * it comes from an ad callback after the state has been saved.
     */
    private void showWithDraweDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        WithdrawFragment fragment = new WithdrawFragment();
        ft.setCustomAnimations(R.anim.slide_in,
                R.anim.slide_out,
                R.anim.slide_in,
                R.anim.slide_out);
        ft.replace(R.id.fullcontainer, fragment, fragment.getClass().getName());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * A new interstitial is built on every click. The tag must be one of the two button id names
     * for proceed to open anything.
     */
    public void fbInteristrial(final String tag) {

        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.fbfullscreen));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                proceed(tag);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On an ad error the screen still opens, just without an ad.
                dialog.dismiss();

                proceed(tag);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                // The ad is shown only once loaded, and proceed runs when the user dismisses it.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    public void proceed(String tag) {
        // Any tag other than the two button id names falls through both branches and opens
        // nothing.
        if (tag.equals("btntvTransactionHistoryss")) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FragmentHistory fragment = new FragmentHistory();
            ft.setCustomAnimations(R.anim.slide_in,
                    R.anim.slide_out,
                    R.anim.slide_in,
                    R.anim.slide_out);
            ft.replace(R.id.fullcontainer, fragment, fragment.getClass().getName());
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } else if (tag.equals("btntvWithdrawss")) {
            showWithDraweDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks stops the runnable from writing to this activity's views after it
        // is destroyed.
        handler.removeCallbacks(runnable);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    Runnable runnable = new Runnable() {
        public void run() {
            if (TransactionActivity.this != null) {
                // The balance is read from StoreUserData on every tick, so a change stored
                // elsewhere shows up within about a second.
                tvCurrentBalance.setText(format.format(StoreUserData.getDouble(getApplicationContext(), "balance")) + " BTC");
                handler.postDelayed(runnable, 1000);

                if (valGBP != 0.0) {
                    // Each fiat line is balance times rate; a balance of 0.002 with a GBP rate of
                    // 30000 gives 60, shown as "60 £".
                    tvGBP.setText(formatecurrency.format(StoreUserData.getDouble(getApplicationContext(), "balance") * valGBP) + " \u00A3");
                    tvUSD.setText(formatecurrency.format(StoreUserData.getDouble(getApplicationContext(), "balance") * valUSD) + " $");
                    tvEUR.setText(formatecurrency.format(StoreUserData.getDouble(getApplicationContext(), "balance") * valEUR) + " \u20AC");
                }
            }
        }
    };

}

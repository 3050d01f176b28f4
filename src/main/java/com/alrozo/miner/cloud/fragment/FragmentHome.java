/*
 * Runs the home screen's play/pause earning loop over a BTC balance kept in StoreUserData. While
 * playing, two Handler loops run: one adds the stored per-plan amount to the balance every second,
 * and one calls the host activity's addCoins every minute. Balance, plan, per-tick amount and the
 * play flag all live in StoreUserData, so other screens share them and they outlast the fragment.
 * Taps on upgrade and on play first load a full-screen ad, and proceed(id) carries on only after
 * that ad closes or fails to load. Each onStart brings the screen back in the stopped state, so
 * mining never restarts without a tap.
 */
package com.alrozo.miner.cloud.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.Constants;
import com.alrozo.miner.cloud.Utils.NetworkUtil;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.activity.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;

public class FragmentHome extends Fragment implements View.OnClickListener {


    private View view;

    private TextView plan_btc_mhs, plan_btc_per_min;
    boolean isRunning = false;
    private TextView tvUpgrade, tvBalance, tvTransaction;
    private CardView card_offer_1, card_offer_2;
    /**
     * Formats with at most ten fraction digits and drops trailing zeros, so 1.25 prints as "1.25"
     * and 1.0 prints as "1".
     */
    private DecimalFormat format = new DecimalFormat("#.##########");
    /**
     * Created in init on the UI thread. Both loops post to it, and onPause removes them.
     */
    private Handler handler;
    private SpotsDialog dialog;
    /**
     * Fully qualified because FragmentTransaction in this package is an app fragment class. It is
     * begun on every click and committed by proceed(0) or proceed(1), and a transaction can be
     * committed only once.
     */
    android.support.v4.app.FragmentTransaction fragmentTransaction;
    boolean isClicked;
    LinearLayout layout;
    ImageView btnplaypause;
    public CountDownTimer remainCountDownTimer;
    /**
     * The one-second tick adds the stored add_btc to the stored balance, saves the sum as a number
     * under "balance" and as formatted text under "datas", and shows it. With no network the sum
     * is skipped but the tick still reposts itself, so the loop runs until onPause removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A post can still be pending after the fragment has left its activity. With no
            // activity there is no context for storage, so the loop ends here without reposting.
            if (getActivity() == null) {
                return;
            }
            if (NetworkUtil.isNetworkAvailable(getActivity())) {
                // For example, a balance of 1.0 with add_btc 0.25 stores 1.25 and shows "1.25
                // BTC".
                double amount = StoreUserData.getDouble(getActivity(), "balance") + StoreUserData.getDouble(getActivity(), "add_btc");

                StoreUserData.setDouble(getActivity(), "balance", amount);

                StoreUserData.setString(getActivity(), "datas", format.format(amount));

                tvBalance.setText(format.format(amount) + " BTC");


            }
            handler.postDelayed(this, 1000);

            Log.d("addCoins", "addCoins :- " + StoreUserData.getDouble(getActivity(), "balance"));
        }
    };

/**
 * Each fbinteristrial call replaces it. It is kept in a field so onDestroy can release the current
 * ad.
 */
public InterstitialAd interstitialAd;

    /**
     * The minute loop calls the host's addCoins and reposts itself every 60000 ms. The cast
     * requires the host to be MainActivity.
     */
    Runnable addCoins = new Runnable() {
        @Override
        public void run() {

            if (getActivity() == null) {
                return;
            }

            ((MainActivity) getActivity()).addCoins();

            handler.postDelayed(addCoins, 60000);
            Log.d("addCoins API", "addCoins API:- " + StoreUserData.getDouble(getActivity(), "balance"));

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        init(view);

        // When a FragmentUpgrade detaches from the activity's fragment manager, for example on
        // back from the upgrade screen, the stored plan is read again so add_btc and the rate
        // labels match it. The false argument limits this to that manager and leaves out child
        // fragments.
        getActivity().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {

                if (f instanceof FragmentUpgrade) {
                    super.onFragmentDetached(fm, f);
                    setPlan(StoreUserData.getString(getActivity(), "usera_plan"));
                } else {
                    super.onFragmentDetached(fm, f);
                }
            }
        }, false);

        // Applies the stored plan each time the view is created. A plan name not in the switch
        // leaves add_btc and the labels unchanged.
        setPlan(StoreUserData.getString(getActivity(), "usera_plan"));

        dialog = new SpotsDialog(getActivity());

        return view;
    }

    /**
     * Maps a plan name to the per-second amount saved as add_btc (1, 2 or 4 times
     * Constants.FIX_AMOUNT) and to the two labels. The tick reads add_btc on every run, so a new
     * plan changes the rate from the next second. For example, "second_plan" stores 4 *
     * FIX_AMOUNT.
     */
    private void setPlan(String plan) {
        switch (plan) {
            case "free":
                StoreUserData.setDouble(getActivity(), "add_btc", Constants.FIX_AMOUNT);
                plan_btc_mhs.setText("128 MH/S (FREE)");
                plan_btc_per_min.setText("0.00000010 BTC/MIN");
                break;
            case "first_plan":
                StoreUserData.setDouble(getActivity(), "add_btc", Constants.FIX_AMOUNT * 2);
                plan_btc_mhs.setText("256 MH/S ");
                plan_btc_per_min.setText("0.00000020 BTC/MIN");
                break;
            case "second_plan":
                StoreUserData.setDouble(getActivity(), "add_btc", Constants.FIX_AMOUNT * 4);
                plan_btc_mhs.setText("512 MH/S ");
                plan_btc_per_min.setText("0.00000040 BTC/MIN");
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * onStart and proceed(3) also call this as the stop action. It refreshes the balance text,
     * calls the host's addCoins once more, then removes both loops. Removing a callback that is
     * not posted has no effect.
     */
    @Override
    public void onPause() {
        tvBalance.setText(format.format(StoreUserData.getDouble(getActivity(), "balance")) + " BTC");
        ((MainActivity) getActivity()).addCoins();
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler.removeCallbacks(addCoins);
        }
        super.onPause();
    }

    /**
     * Posts both loops and cancels them at once through onPause, then stores play=false and shows
     * the play icon. The screen therefore always returns stopped, after one addCoins call to the
     * host.
     */
    @Override
    public void onStart() {
        super.onStart();
        resumedata();
        onPause();
        btnplaypause.setImageResource(R.drawable.play);
        StoreUserData.setBoolean(getActivity(), "play", false);
        tvBalance.setText(format.format(StoreUserData.getDouble(getActivity(), "balance")) + " BTC");
    }

    /**
     * Schedules the first tick one second away and the first addCoins one minute away. Apart from
     * onStart's immediate stop, it runs only when the play flag is true.
     */
    public void resumedata() {
        if (handler != null) {
            handler.postDelayed(runnable, 1000);
            handler.postDelayed(addCoins, 60000);
        }
    }

    @Override
    public void onResume() {
        tvBalance.setText(format.format(StoreUserData.getDouble(getActivity(), "balance")) + " BTC");
        super.onResume();
    }

    /**
     * Must run before setPlan and before any loop starts, because it creates the handler and binds
     * the views they use.
     */
    void init(View view) {
        handler = new Handler();

        plan_btc_per_min = view.findViewById(R.id.plan_btc_per_min);
        plan_btc_mhs = view.findViewById(R.id.plan_btc_mhs);
        tvBalance = view.findViewById(R.id.tvBalance);
        tvUpgrade = view.findViewById(R.id.tvUpgrade);
        card_offer_1 = view.findViewById(R.id.card_offer_1);
        card_offer_2 = view.findViewById(R.id.card_offer_2);
        layout = view.findViewById(R.id.adView);
        btnplaypause = view.findViewById(R.id.btnplaypause);

        tvUpgrade.setOnClickListener(this);
        card_offer_1.setOnClickListener(this);
        card_offer_2.setOnClickListener(this);
        btnplaypause.setOnClickListener(this);

        fbbanner();

        // A stored add_btc of zero is replaced with the free-plan rate, so ticks still add an
        // amount before any plan is applied.
        if (StoreUserData.getDouble(getActivity(), "add_btc") == 0) {
            StoreUserData.setDouble(getActivity(), "add_btc", Constants.FIX_AMOUNT);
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
        fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            // After the ad, proceed(0) opens FragmentUpgrade. When that screen detaches, the
            // callback set in onCreateView reloads the plan.
            case R.id.tvUpgrade:
                dialog.show();
                fbinteristrial(0);
                break;
            case R.id.card_offer_1:
                // The offer cards skip the ad and open the store listing at once.
                openPlayStore("com.litecoin.miner.ltc");

                break;
            case R.id.card_offer_2:
                openPlayStore("com.ethereum.miner.eth");

                break;
            case R.id.btnplaypause:
                // Stopping shows no ad: the flag is cleared and proceed(3) pauses straight away.
                if (StoreUserData.getBoolean(getActivity(), "play")) {
                    StoreUserData.setBoolean(getActivity(), "play", false);
                    dialog.show();
                    proceed(3);

                } else {
                    dialog.show();
                    // The flag is set before the ad so that proceed(3), run when the ad closes or
                    // fails, sees true and starts both loops. If the ad loads but is never closed,
                    // mining stays off.
                    StoreUserData.setBoolean(getActivity(), "play", true);
                    fbinteristrial(3);
                }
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
     * id is passed on to proceed only after the ad closes or fails. The spinner dialog stays up
     * until then.
     */
    private void fbinteristrial(final int id) {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fbfullscreen));

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                proceed(id);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                proceed(id);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Uses the market: scheme when the Play Store package is installed. Otherwise getPackageInfo
     * throws NameNotFoundException and the web listing URL is used instead.
     */
    private void openPlayStore(String packageName) {

        // launch the intent for play store
        String url = "";
        try {
            getActivity().getPackageManager().getPackageInfo("com.android.vending", 0);
            url = "market://details?id=" + packageName;
        } catch (Exception e) {
            e.printStackTrace();
            url = "https://play.google.com/store/apps/details?id=" + packageName;

        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK with NEW_DOCUMENT opens the store in its own task, not on top of this app's
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(intent);

    }

    /**
     * Runs the step chosen before the ad: 0 opens FragmentUpgrade, 1 opens the app's
     * FragmentTransaction screen, and 3 applies the play flag. Each branch dismisses the spinner.
     * Branches 0 and 1 commit the transaction begun by the last click: they slide the new screen
     * into fullcontainer and add it to the back stack. commitAllowingStateLoss lets that run even
     * when the ad callback arrives after the activity saved its state.
     */
    public void proceed(int id) {
        if(id == 1){
            dialog.dismiss();
            FragmentTransaction fragmentTransaction1 = new FragmentTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
            fragmentTransaction.replace(R.id.fullcontainer, fragmentTransaction1, fragmentTransaction1.getClass().getName());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();

        }else if (id == 0){
            dialog.dismiss();
            FragmentUpgrade fragmentUpgrade = new FragmentUpgrade();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out);
            fragmentTransaction.replace(R.id.fullcontainer, fragmentUpgrade, fragmentUpgrade.getClass().getName());
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();

        }else if(id == 3){
            dialog.dismiss();
            // onClick already flipped the flag, so true here means start (pause icon, both loops
            // posted) and false means stop through onPause.
            if (StoreUserData.getBoolean(getActivity(), "play")) {
                btnplaypause.setImageResource(R.drawable.pause);
                resumedata();
            } else if (!StoreUserData.getBoolean(getActivity(), "play")) {
                btnplaypause.setImageResource(R.drawable.play);
                onPause();
            }

        }


    }
}

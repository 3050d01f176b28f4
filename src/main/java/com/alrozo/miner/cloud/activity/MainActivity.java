/*
 * Hosts the main screen: a ViewPager with home, invite and settings fragments tied to a TabLayout
 * with custom tab views. It also handles a rating prompt, an exit interstitial ad and a balance
 * upload. The rating logic uses two counters, "ratings" and "rate", kept in StoreUserData and
 * checked in onCreate and onStart. Pressing Back at the root shows a spinner and loads a Facebook
 * interstitial; whether the ad is dismissed or fails to load, control reaches proceed(), which
 * asks the user to confirm exit. addCoins signs the stored user id and balance with Constants
 * helpers, posts them, and ignores the reply.
 */
package com.alrozo.miner.cloud.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrozo.miner.cloud.R;
import com.alrozo.miner.cloud.Utils.Constants;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.apis.API;
import com.alrozo.miner.cloud.fragment.FragmentHome;
import com.alrozo.miner.cloud.fragment.FragmentInvite;
import com.alrozo.miner.cloud.fragment.FragmentSetting;
import com.alrozo.miner.cloud.retrofit.ServiceGenerator;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.fernandodev.easyratingdialog.library.EasyRatingDialog;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private EasyRatingDialog easyRatingDialog;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    SpotsDialog dialog;
    /**
     * Formats with at most ten fraction digits and no trailing zeros, using the default locale's
     * decimal separator: 1.0 becomes "1" and 0.000123456789 becomes "0.0001234568".
     */
    private DecimalFormat format = new DecimalFormat("#.##########");
    InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        easyRatingDialog = new EasyRatingDialog(this);

        viewPager = findViewById(R.id.viewPager);
        createViewPager(viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        createTabIcons();
        // The limit equals the tab count (3), so all three fragments stay alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(tabLayout.getTabCount());

        // getString returns "" for a missing key, so a first run gets the "free" plan by default.
        if (StoreUserData.getString(MainActivity.this, "usera_plan").equals("")) {
            StoreUserData.setString(MainActivity.this, "usera_plan", "free");
        }

        // getInt returns -1 for a missing key, so this branch runs only when "ratings" holds
        // exactly 0; setting it to 1 at once keeps it from running again.
        if (StoreUserData.getInt(MainActivity.this, "ratings") == 0) {
            StoreUserData.setInt(MainActivity.this, "ratings", 1);
            // Each pass through here adds one to "rate"; when it reads 5, the counter resets to 0
            // and the prompt opens after 2000 ms. A missing "rate" reads -1, so the first
            // increment stores 0.
            if (StoreUserData.getInt(MainActivity.this, "rate") == 5) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StoreUserData.setInt(MainActivity.this, "rate", 0);
                        showRatingDialog();
                    }
                }, 2000);
            } else {
                StoreUserData.setInt(MainActivity.this, "rate", StoreUserData.getInt(MainActivity.this, "rate") + 1);
            }
        }
        dialog = new SpotsDialog(MainActivity.this);
    }

    public void fbInteristrial(){
        // Any earlier ad is destroyed first so repeated Back presses don't keep several ads alive.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fbfullscreen));

        // Set listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After the ad closes, the exit confirmation appears.
                proceed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On a load failure, the spinner shown by onBackPressed is hidden and the exit
                // confirmation still appears, so the user can leave without seeing an ad.
                dialog.dismiss();
                proceed();
                // Interstitial ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The spinner is hidden before the ad is shown, as soon as the ad finishes
                // loading.
                dialog.dismiss();
                interstitialAd.show();
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();
    }


    @Override
    protected void onDestroy() {
        // Releases the ad when the activity goes away, since fbInteristrial only destroys the
        // previous ad on the next Back press.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    private void showRatingDialog() {
        easyRatingDialog.onStart(); //call on start of the activity to keep track of time
        easyRatingDialog.showAnyway();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // onCreate runs before onStart and already sets "ratings" to 1 when it was 0, so both
            // can't show the prompt for the same launch; exceptions from the dialog are only
            // printed.
            if (StoreUserData.getInt(MainActivity.this, "ratings") == 0) {
                StoreUserData.setInt(MainActivity.this, "ratings", 1);
                showRatingDialog();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads the whole stored balance as the bonus amount, using the user id LoginActivity saved.
     */
    public void addCoins() {
        String uid = StoreUserData.getString(MainActivity.this, "userid");
        String txnId = Constants.getTXNID(uid);
        double balance = StoreUserData.getDouble(MainActivity.this, "balance");
        // The amount is formatted once and that same string is both signed and sent, so signature
        // and request always match; a balance of 0.000123456789 is sent as "0.0001234568".
        String bitcoin_bonus = format.format(balance);
        String signature = Constants.getSignature(uid, bitcoin_bonus, txnId);

        API api = ServiceGenerator.createService(API.class, false);
        Call<ResponseBody> register = api.addBitcoin("bt_add_bitcoin.php", uid, bitcoin_bonus, txnId, signature);
        // Both callbacks are empty: neither the server's reply nor a failure changes the stored
        // balance or the UI.
        register.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void createTabIcons() {
        View tabOne = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_tab, null);
        TextView tv1 = tabOne.findViewById(R.id.tvTab);
        ImageView iv1 = tabOne.findViewById(R.id.ivTab);
        tv1.setText(R.string.home);
        iv1.setImageResource(R.drawable.ic_home);
        // getTabAt(0..2) relies on three tabs already existing, which needs createViewPager and
        // setupWithViewPager to have run first, as onCreate does.
        tabLayout.getTabAt(0).setCustomView(tabOne);
        View tabTwo = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_tab, null);
        TextView tv2 = tabTwo.findViewById(R.id.tvTab);
        ImageView iv2 = tabTwo.findViewById(R.id.ivTab);
        tv2.setText(getString(R.string.invite));
        iv2.setImageResource(R.drawable.ic_invite);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
        View tabThree = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_tab, null);
        TextView tv3 = tabThree.findViewById(R.id.tvTab);
        ImageView iv3 = tabThree.findViewById(R.id.ivTab);
        // The custom view's text is what the tab displays, so this third tab shows the profile
        // string while the adapter's page title is the setting string.
        tv3.setText(getString(R.string.profile));
        iv3.setImageResource(R.drawable.ic_setting);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    private void createViewPager(ViewPager viewPager) {
        // The order of addFrag calls fixes each fragment's tab position, and createTabIcons
        // assumes this order.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new FragmentHome(), getString(R.string.home));
        adapter.addFrag(new FragmentInvite(), getString(R.string.invite));
        adapter.addFrag(new FragmentSetting(), getString(R.string.setting));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onBackPressed() {
        // With no fragment on the back stack, Back starts the ad and confirmation flow instead of
        // closing the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            dialog.show();
            fbInteristrial();
        } else {
            super.onBackPressed();
        }
    }

    public void proceed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage("Are you sure you want to exit?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends to both so the same index
     * refers to a matching pair.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();


        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment for a position isn't already
            // in the FragmentManager.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

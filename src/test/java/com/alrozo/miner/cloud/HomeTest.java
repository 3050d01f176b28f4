/*
 * Drives the Home tab of MainActivity: the balance growing each second while running and stopping
 * on pause, buying a plan against the stored balance, and the two offer cards that open store
 * pages. Balances are read back from StoreUserData, and looper time is advanced with idle, so the
 * one-second ticks can be counted exactly.
 */
package com.alrozo.miner.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alrozo.miner.cloud.Utils.Constants;
import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    private static double balance() {
        return StoreUserData.getDouble(app(), "balance");
    }

    @Test
    public void miningAddsThePlansIncrementEachSecondUntilPaused() {
        MainActivity activity = main();
        click(activity, R.id.btnplaypause);
        // 3.5 s of looper time holds three whole ticks: 3 × 0.00000010/60 ≈ 5.0e-9 BTC, checked to
        // within 1e-15.
        idle(3500);
        assertEquals(3 * Constants.FIX_AMOUNT, balance(), 1e-15);
        assertEquals("0.00000010 BTC/MIN", text(activity, R.id.plan_btc_per_min));
        click(activity, R.id.btnplaypause);
        // After the second tap the balance must not move at all. A tolerance of 0 allows not even
        // one more tick.
        double paused = balance();
        idle(3000);
        assertEquals(paused, balance(), 0);
    }

    @Test
    public void upgradeNeedsTheBalanceThenDeductsItAndRaisesTheRate() {
        // 0.0005 is below this plan's price, so the purchase is refused and the stored plan stays
        // "free".
        StoreUserData.setDouble(app(), "balance", 0.0005);
        MainActivity activity = main();
        click(activity, R.id.tvUpgrade);
        click(activity, R.id.tvplan2);
        assertEquals("No enough BTC for buy this plan", ShadowToast.getTextOfLatestToast());
        assertEquals("free", StoreUserData.getString(app(), "usera_plan"));

        // With 0.0015 the purchase goes through once confirmed, and 0.001 is taken, leaving
        // 0.0005.
        StoreUserData.setDouble(app(), "balance", 0.0015);
        click(activity, R.id.tvplan2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0.0005, balance(), 1e-12);
        assertEquals("first_plan", StoreUserData.getString(app(), "usera_plan"));

        activity.onBackPressed();
        // Frames must run so the upgrade screen leaves. Home then uses first_plan, whose increment
        // is 2 × FIX_AMOUNT, shown as 0.00000020 BTC/MIN.
        runFrames(1000);
        assertEquals(2 * Constants.FIX_AMOUNT, StoreUserData.getDouble(app(), "add_btc"), 1e-15);
        assertEquals("0.00000020 BTC/MIN", text(activity, R.id.plan_btc_per_min));
    }

    @Test
    public void offersOpenTheirStorePages() throws Exception {
        MainActivity activity = main();
        String[] packages = {"com.litecoin.miner.ltc", "com.ethereum.miner.eth"};
        int[] cards = {R.id.card_offer_1, R.id.card_offer_2};
        for (int i = 0; i < 2; i++) {
            click(activity, cards[i]);
            Intent intent = started(activity);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // endsWith accepts either the store-app link or the web link, since RateUs picks one
            // by whether the store app is installed.
            assertTrue(intent.getDataString().endsWith("details?id=" + packages[i]));
        }
    }
}

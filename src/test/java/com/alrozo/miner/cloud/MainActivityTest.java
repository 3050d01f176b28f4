/*
 * Checks MainActivity's three tab labels, the sync of the stored balance to the stub server, and
 * the exit confirmation on back.
 */
package com.alrozo.miner.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

public class MainActivityTest extends AppTestBase {

    @Test
    public void threeTabsFromCustomTab() {
        TabLayout tabs = main().findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        String[] labels = {"Home", "Invite", "Profile"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tvTab)).getText());
        }
    }

    /** Each sync carries a new transaction id, so the server keeps every balance sent. */
    @Test
    public void addCoinsSendsTheBalanceThatTheNextSignInReturns() throws Exception {
        // Signing in again with this fixed socialId returns the same account, which lets the test
        // read back what the server stored.
        String socialId = UUID.randomUUID().toString();
        StoreUserData.setString(app(), "userid", signIn(socialId).getUserId());
        MainActivity activity = main();
        // Two values in turn show that a second sync, carrying its own transaction id, replaces
        // the first on the server.
        for (String balance : new String[]{"0.00012345", "0.0002"}) {
            StoreUserData.setString(app(), "balance", balance);
            activity.addCoins();
            // The sync runs asynchronously, so the test polls a fresh sign-in until the server
            // returns exactly the stored string, for example "0.0002" and not a reformatted
            // number.
            waitFor(() -> balance.equals(signIn(socialId).getBalance()));
        }
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        MainActivity activity = main();
        activity.onBackPressed();
        idle(100);
        assertEquals("Are you sure you want to exit?", latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler run; isFinishing then shows the activity has begun to
        // close.
        idle(100);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Covers the Invite and Profile tabs and the screens behind them. The Invite tab shows the user
 * id, copies it and shares it. The Profile tab handles rating, feedback and sign-out. The wallet
 * screen shows the balance in three currencies, and its refresh and pending ad must stop once it
 * is gone. The withdrawal history lists the server's entries and labels each status. A withdrawal
 * request is checked for a sufficient balance and an address first. The history helper asks the
 * stub server directly, so several tests compare what the app shows or sends with what the server
 * holds.
 */
package com.alrozo.miner.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.activity.LoginActivity;
import com.alrozo.miner.cloud.activity.MainActivity;
import com.alrozo.miner.cloud.activity.TransactionActivity;
import com.alrozo.miner.cloud.adapter.HistoryAdapter;
import com.alrozo.miner.cloud.apis.API;
import com.alrozo.miner.cloud.model.HistoryResp;
import com.alrozo.miner.cloud.retrofit.ServiceGenerator;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** The Invite and Profile tabs and the screens they open. */
public class ProfileTest extends AppTestBase {

    /**
     * Reads the server's withdrawals for a user over a synchronous call, without any screen.
     */
    private static List<HistoryResp.DataBean> history(String userId) throws Exception {
        return ServiceGenerator.createService(API.class, false)
                .withdrawHistory("bt_withdraw_history.php", userId).execute().body().getData();
    }

    private static String row(RecyclerView rows, int position, int id) {
        // The RecyclerView must be laid out first; a position with no bound row gives a null
        // holder here.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void inviteShowsCopiesAndSharesTheUserId() throws Exception {
        String userId = signedInUser();
        MainActivity activity = main();
        assertEquals(userId, text(activity, R.id.tvInviteCode));
        click(activity, R.id.ivCopy);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(userId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        idle(1000);
        click(activity, R.id.ivShare);
        // Sharing goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT,
        // not the started intent itself.
        Intent send = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(userId, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void profileRatesSendsFeedbackAndSignsOut() throws Exception {
        StoreUserData.setString(app(), "name", "Ann");
        StoreUserData.setString(app(), "email", "ann@mail.example");
        MainActivity activity = main();
        assertEquals("Ann", text(activity, R.id.tvUserName));
        assertEquals("ann@mail.example", text(activity, R.id.tvUserEmail));
        click(activity, R.id.layRateUs);
        // The store page opened is this app's own package.
        assertTrue(started(activity).getDataString().endsWith("details?id=com.alrozo.miner.cloud"));
        click(activity, R.id.ll_feedback);
        assertEquals(Intent.ACTION_SEND, started(activity).getAction());
        click(activity, R.id.btnSignout);
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        // Sign-out clears the stored e-mail, opens LoginActivity and finishes MainActivity.
        assertEquals("", StoreUserData.getString(app(), "email"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void walletShowsTheBalanceAtTheServersRates() throws Exception {
        Properties prices = new Properties();
        // The rates come from the same file the stub server answers from, so the expected values
        // follow any change to it.
        prices.load(new FileReader("stubs/server/prices.properties"));
        StoreUserData.setDouble(app(), "balance", 0.5);
        MainActivity activity = main();
        click(activity, R.id.ll_transaction);
        waitFor(() -> text(activity, R.id.tvUSD).length() > 0);
        // "#.######" keeps up to six decimals and drops trailing zeros, so 0.5 prints as "0.5",
        // not "0.500000".
        DecimalFormat format = new DecimalFormat("#.######");
        assertEquals("0.5 BTC", text(activity, R.id.tvCurrentBalance));
        assertEquals(format.format(0.5 * Double.parseDouble(prices.getProperty("USD"))) + " $", text(activity, R.id.tvUSD));
        // The GBP value appears in the view with id tvINR, followed by the pound sign.
        assertEquals(format.format(0.5 * Double.parseDouble(prices.getProperty("GBP"))) + " \u00A3", text(activity, R.id.tvINR));
        assertEquals(format.format(0.5 * Double.parseDouble(prices.getProperty("EUR"))) + " \u20AC", text(activity, R.id.tvEUR));
    }

    @Test
    public void walletStopsItsRefreshAndItsAdWhenItsScreenGoes() throws Exception {
        StoreUserData.setDouble(app(), "balance", 0.5);
        MainActivity activity = main();
        click(activity, R.id.ll_transaction);
        TextView shown = activity.findViewById(R.id.tvCurrentBalance);
        // The history screen replaces the wallet. A balance changed meanwhile must not reach the
        // hidden view, which keeps 0.5 after two seconds of ticks.
        click(activity, R.id.btntvTransactionHistoryss);
        StoreUserData.setDouble(app(), "balance", 0.25);
        idle(2000);
        assertEquals("0.5 BTC", shown.getText().toString());
        // After popping back, the view looked up anew shows 0.25, so the refresh runs again once
        // the wallet returns.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle(1000);
        assertEquals("0.25 BTC", text(activity, R.id.tvCurrentBalance));

        // Leaving before the full-screen ad answers opens nothing on the screen that is gone.
        ActivityController<MainActivity> profile = mainController();
        ActivityController<MainActivity> wallet = mainController();
        click(wallet.get(), R.id.ll_transaction);
        // Both activities start an ad request and are destroyed before it answers. Idling
        // afterwards must not fail or open anything.
        profile.get().findViewById(R.id.ll_transaction).performClick();
        wallet.get().findViewById(R.id.btntvWithdrawss).performClick();
        profile.pause().stop().destroy();
        wallet.pause().stop().destroy();
        idle(100);

        // A standalone TransactionActivity destroyed after a withdraw tap must also stop its
        // refresh. The 0.125 set afterwards never shows, and the old view keeps 0.25.
        ActivityController<TransactionActivity> screen = Robolectric.buildActivity(TransactionActivity.class).setup();
        shown = screen.get().findViewById(R.id.tvCurrentBalance);
        screen.get().findViewById(R.id.btntvWithdrawss).performClick();
        screen.pause().stop().destroy();
        StoreUserData.setDouble(app(), "balance", 0.125);
        idle(2000);
        assertEquals("0.25 BTC", shown.getText().toString());
    }

    @Test
    public void historyListsTheServersWithdrawals() throws Exception {
        String userId = signedInUser();
        // Creates one pending withdrawal on the server before the history screen opens, so exactly
        // one row is expected.
        ServiceGenerator.createService(API.class, false).withdrawBitcoin("bt_makerequest.php", userId, "wallet-1").execute();
        MainActivity activity = main();
        click(activity, R.id.ll_withdraw_history);
        RecyclerView rows = activity.findViewById(R.id.rvHistory);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Rows are only created by a layout pass, and with the Choreographer paused that pass has
        // to be forced here.
        laidOut(rows);
        assertEquals("0.01", row(rows, 0, R.id.tv_amount));
        // The row shows the wallet address in the view named tv_date.
        assertEquals("wallet-1", row(rows, 0, R.id.tv_date));
        assertEquals("Pending", row(rows, 0, R.id.txt_status));
    }

    private static HistoryResp.DataBean entry(String status) {
        // DataBean has no setters, so the test builds entries through Gson, the way the app
        // receives them.
        return new Gson().fromJson("{\"amount\":\"0.01\",\"address\":\"a\",\"status\":\"" + status + "\"}",
                HistoryResp.DataBean.class);
    }

    @Test
    public void historyRowsTellPendingFromFailed() {
        // The status codes are 0, 2 and 1 in that order. A single holder is bound to each in turn,
        // which checks that each bind resets the status text.
        HistoryAdapter adapter = new HistoryAdapter(app(), Arrays.asList(entry("0"), entry("2"), entry("1")));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app()), 0);
        TextView status = holder.itemView.findViewById(R.id.txt_status);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Pending", status.getText().toString());
        adapter.onBindViewHolder(holder, 1);
        assertEquals("Failed", status.getText().toString());
        // The same row shown again for a paid withdrawal keeps no earlier status.
        adapter.onBindViewHolder(holder, 2);
        assertEquals("", status.getText().toString());
    }

    @Test
    public void withdrawNeedsTheBalanceAndAnAddressThenRequestsIt() throws Exception {
        String userId = signedInUser();
        StoreUserData.setDouble(app(), "balance", 0.005);
        MainActivity activity = main();
        click(activity, R.id.ll_transaction);
        click(activity, R.id.btntvWithdrawss);
        // 0.005 is below the 0.01 minimum that the toast names, so the request is refused before
        // the address is looked at.
        click(activity, R.id.button_withdraw_submit);
        assertEquals("You Don't have enough BTC balance to withdraw required 0.01 BTC.", ShadowToast.getTextOfLatestToast());

        StoreUserData.setDouble(app(), "balance", 0.015);
        // With 0.015 the balance check passes, but the empty address is flagged on its field and
        // nothing reaches the server.
        click(activity, R.id.button_withdraw_submit);
        EditText address = activity.findViewById(R.id.editText_withdraw_wallet_address);
        assertEquals("Please enter your payment detail.", address.getError());
        assertEquals(0, history(userId).size());

        address.setText("wallet-2");
        click(activity, R.id.button_withdraw_submit);
        waitFor(() -> "Withdrawal request submitted".equals(ShadowToast.getTextOfLatestToast()));
        // 0.015 − 0.01 leaves 0.005 stored locally once the server has accepted the request.
        assertEquals(0.005, StoreUserData.getDouble(app(), "balance"), 1e-12);
        assertEquals("wallet-2", history(userId).get(0).getAddress());
    }
}

/*
 * Drives the referral-code screen under Robolectric. Each test builds a fresh ReferralActivity
 * through submit, types a code and taps submit. It then checks the screen started next, the toast
 * or dialog text, or the field's error.
 */
package com.alrozo.miner.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.alrozo.miner.cloud.activity.MainActivity;
import com.alrozo.miner.cloud.activity.ReferralActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReferralTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * code is typed; the activity is returned for later checks.
     */
    private static ReferralActivity submit(String code) {
        ReferralActivity activity = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_referral_code)).setText(code);
        click(activity, R.id.btn_submit);
        return activity;
    }

    @Test
    public void friendsCodeOpensMainScreen() throws Exception {
        String friend = signedInUser();
        signedInUser();
        ReferralActivity activity = submit(friend);
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals("Referral code applied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCodeShowsTheServersMessage() throws Exception {
        signedInUser();
        submit("no-such-code");
        assertEquals("Invalid referral code", latestDialogMessage());
    }

    @Test
    public void serverErrorShowsAMessage() throws Exception {
        signedInUser();
        // The submit runs against "gone/" under the configured miner.api.url. The toast is polled
        // with waitFor because it appears only once the reply is handled.
        withApi(System.getProperty("miner.api.url") + "gone/", () -> submit("any-code"));
        waitFor(() -> "Something went wrong please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyCodeIsAFieldErrorAndSkipOpensMainScreen() throws Exception {
        ReferralActivity activity = submit("");
        assertEquals("Referral Code is Empty", ((EditText) activity.findViewById(R.id.edt_referral_code)).getError());
        // Null shows that the empty code was stopped on the form before any dialog opened.
        assertNull(ShadowDialog.getLatestDialog());
        click(activity, R.id.txt_click_here);
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}

/*
 * Plays the sign-in provider for both buttons under Robolectric. signIn taps a button, takes the
 * request started for result, and hands back a chosen result code and account Intent. Tests then
 * check the next screen (referral for a new id, main for a known one), the stored user data,
 * dialogs and toasts. Random ids make each run sign up a fresh account.
 */
package com.alrozo.miner.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alrozo.miner.cloud.Utils.StoreUserData;
import com.alrozo.miner.cloud.activity.LoginActivity;
import com.alrozo.miner.cloud.activity.MainActivity;
import com.alrozo.miner.cloud.activity.ReferralActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

public class SignInTest extends AppTestBase {

    /** Taps the sign-in button and hands the service's answer back to the activity. */
    private static Activity signIn(int button, int resultCode, Intent account) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // Also pops the same start from the plain started list, so the later started() and
        // peekNextStartedActivity checks see what the activity starts after the result rather than
        // the sign-in request.
        shadow.getNextStartedActivity();
        if (button == R.id.ivGoogle) {
            assertEquals(9001, request.requestCode);
        }
        // The answer reaches onActivityResult under the request's own code. idle(100) follows so
        // that posted work, such as GraphRequest's callback, can run before the caller checks
        // anything.
        shadow.receiveResult(request.intent, resultCode, account);
        idle(100);
        return activity;
    }

    /**
     * Sets "picture" for Facebook's GraphRequest and "photo" for Google's GoogleSignInApi, so one
     * Intent serves both buttons. An empty id still passes both stubs, which reject only a missing
     * id.
     */
    private static Intent account(String id) {
        return new Intent().putExtra("id", id).putExtra("name", "Ann").putExtra("email", "ann@mail.example")
                .putExtra("picture", "http://127.0.0.1/ann.png").putExtra("photo", "http://127.0.0.1/ann.png");
    }

    private static void opens(Activity activity, Class<?> screen) throws Exception {
        assertEquals(screen.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void facebookSignsUpThenSignsIn() throws Exception {
        String id = UUID.randomUUID().toString();
        opens(signIn(R.id.ivFacebook, Activity.RESULT_OK, account(id)), ReferralActivity.class);
        assertEquals("Ann", StoreUserData.getString(app(), "username"));
        opens(signIn(R.id.ivFacebook, Activity.RESULT_OK, account(id)), MainActivity.class);
    }

    @Test
    public void googleSignsUpThenSignsIn() throws Exception {
        String id = UUID.randomUUID().toString();
        opens(signIn(R.id.ivGoogle, Activity.RESULT_OK, account(id)), ReferralActivity.class);
        opens(signIn(R.id.ivGoogle, Activity.RESULT_OK, account(id)), MainActivity.class);
    }

    @Test
    public void cancelledSignInCallsNoServer() {
        Activity facebook = signIn(R.id.ivFacebook, Activity.RESULT_CANCELED, null);
        Activity google = signIn(R.id.ivGoogle, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(facebook).peekNextStartedActivity());
        assertNull(shadowOf(google).peekNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", StoreUserData.getString(app(), "email"));
    }

    @Test
    public void refusedSignInShowsTheServersMessage() throws Exception {
        // The empty id gets past the stubs, so the refusal comes back from the server and is shown
        // in a dialog.
        signIn(R.id.ivGoogle, Activity.RESULT_OK, account(""));
        assertEquals("social_id is missing", latestDialogMessage());
    }

    @Test
    public void serverErrorOrNoServerEndsTheWaitWithAMessage() throws Exception {
        String api = System.getProperty("miner.api.url");
        for (String url : new String[] {api + "gone/", "http://127.0.0.1:1/"}) {
            // Without this reset, the first pass's toast would satisfy the second pass's waitFor
            // at once.
            ShadowToast.reset();
            withApi(url, () -> signIn(R.id.ivGoogle, Activity.RESULT_OK, account(UUID.randomUUID().toString())));
            waitFor(() -> "Something went wrong please try again.".equals(ShadowToast.getTextOfLatestToast()));
            // The dialog opened while waiting must have been dismissed on failure, not just left
            // behind the toast.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}

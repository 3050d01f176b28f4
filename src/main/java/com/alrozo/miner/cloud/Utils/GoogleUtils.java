/*
 * Builds one GoogleSignInClient with the default sign-in options and starts sign-in or sign-out
 * through it. signIn only launches the client's intent, so the result reaches the activity's
 * onActivityResult under RC_SIGN_IN. Nothing here reads that result or calls the stored
 * GoogleListener.
 */
package com.alrozo.miner.cloud.Utils;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;

/**
 * Google sign-in: the result comes back to the activity's onActivityResult with RC_SIGN_IN.
 */
public class GoogleUtils {
    /**
     * The activity uses this request code to tell the sign-in result apart from its other results.
     */
    public static final int RC_SIGN_IN = 9001;
    private final Activity activity;
    private final GoogleSignInClient client;
    private GoogleListener googleListener;

    public interface GoogleListener {
        void onLoginSuccess(GoogleSignInAccount googleSignInAccount);

        void onFailed(Status status);

        void onConnectionFailed(int code, String msg);
    }

    public GoogleUtils(Activity activity) {
        this.activity = activity;
        // The client is built once per instance and is reused by both signIn and signOut.
        client = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN);
    }

    public void setGoogleListener(GoogleListener googleListener) {
        this.googleListener = googleListener;
    }

    public void signIn() {
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public void signOut() {
        // The task this call returns is not observed, so completion and failure go unreported.
        client.signOut();
    }
}

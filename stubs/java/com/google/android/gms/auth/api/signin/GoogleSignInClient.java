// Stand-in for Google sign-in (sign-in services are not rebuilt here): only what the app calls.
// The sign-in request is an Intent started for result; the account (extras "id", "name",
// "email", "photo") comes back in the result Intent that the person or a test hands back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * The stand-in keeps no session on the phone, so there is nothing to end.
     */
    public void signOut() {
    }
}

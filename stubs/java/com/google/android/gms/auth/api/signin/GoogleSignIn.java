// Stand-in for Google sign-in (sign-in services are not rebuilt here): only what the app calls.
// The sign-in request is an Intent started for result; the account (extras "id", "name",
// "email", "photo") comes back in the result Intent that the person or a test hands back.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {

    /**
     * Ignores both arguments, unlike Play services' configured client.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}

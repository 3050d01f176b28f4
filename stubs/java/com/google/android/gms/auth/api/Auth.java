// Stand-in for Google sign-in (sign-in services are not rebuilt here): only what the app calls.
// The sign-in request is an Intent started for result; the account (extras "id", "name",
// "email", "photo") comes back in the result Intent that the person or a test hands back.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}

// Stand-in for Google sign-in (sign-in services are not rebuilt here): only what the app calls.
// The sign-in request is an Intent started for result; the account (extras "id", "name",
// "email", "photo") comes back in the result Intent that the person or a test hands back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    /**
     * A result without an account (cancelled: no data) is a failed one.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null, new Status(12501, "Sign-in cancelled"));
        }
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name"),
                data.getStringExtra("email"), data.getStringExtra("photo")), new Status(0, "Success"));
    }
}

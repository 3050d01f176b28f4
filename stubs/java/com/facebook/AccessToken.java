// Stand-in for the Facebook login SDK (sign-in services are not rebuilt here): only what the
// app calls. The sign-in screen is the service's: here its request is an Intent started for
// result, and the account comes back in the result Intent that the person or a test hands back.
package com.facebook;

import android.os.Bundle;

/**
 * The token of a signed-in account; it carries the account's details, which GraphRequest answers.
 */
public class AccessToken {
    final Bundle account;

    public AccessToken(Bundle account) {
        this.account = account;
    }
}

// Stand-in for the Facebook login SDK (sign-in services are not rebuilt here): only what the
// app calls. The sign-in screen is the service's: here its request is an Intent started for
// result, and the account comes back in the result Intent that the person or a test hands back.
package com.facebook;

/**
 * Empty, unlike the SDK's GraphResponse, which holds the reply's JSON and any error.
 */
public class GraphResponse {
}

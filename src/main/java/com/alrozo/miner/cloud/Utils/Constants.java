/*
 * Static helpers for syncing the balance and for opening other apps. getTXNID and getSignature are
 * used as a pair: the transaction id is part of the signed message, so the txnId passed to
 * getSignature must be the same string sent with the signature. shareIntent and RateUs only build
 * an intent and start it from the given activity.
 */
package com.alrozo.miner.cloud.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Constants {
    /**
     * The free plan's increment per one-second tick: 0.00000010 BTC a minute.
     */
    public static final double FIX_AMOUNT = 0.00000010 / 60;

    /**
     * Key of the balance signature; the server checks it with the same key.
     */
    private static final String SIGN_KEY = "BTCMinerSyncKey";

    /**
     * A new transaction id on every call, so the server can refuse a repeated one.
     */
    public static String getTXNID(String uid) {
        // The uid prefix keeps ids of different users apart, and the random UUID makes two calls
        // for the same user differ.
        return uid + "-" + UUID.randomUUID();
    }

    /**
     * HMAC-SHA256 of "uid|amount|txnId" in lower-case hex.
     */
    public static String getSignature(String uid, String amount, String txnId) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The "|" separators keep the fields apart. Without them, uid "a1" with amount "2" and
            // uid "a" with amount "12" would sign the same text.
            byte[] digest = mac.doFinal((uid + "|" + amount + "|" + txnId).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte prints as two hex digits, with a negative byte read as unsigned (-1
                // prints as ff), so the 32-byte digest always gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure here, such as a missing algorithm, becomes an unchecked exception, so a
            // caller never gets a partial signature.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the system share sheet with the text; title is the sheet's title, or none when null.
     */
    public static void shareIntent(Activity activity, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Going through the chooser makes the system offer a picker of apps, not send straight to
        // a default handler.
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Opens the store page of packageName, or of this app when it is null: the store app when it
     * is installed, else the web page.
     */
    public static void RateUs(Activity activity, String packageName) {
        if (packageName == null) {
            packageName = activity.getPackageName();
        }
        String url;
        try {
            // The package lookup only serves as a probe: it throws when the store app is absent,
            // and that throw selects the web page below.
            activity.getPackageManager().getPackageInfo("com.android.vending", 0);
            url = "market://details?id=" + packageName;
        } catch (Exception e) {
            url = "https://play.google.com/store/apps/details?id=" + packageName;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // FLAG_ACTIVITY_NEW_TASK opens the store page in its own task, not on top of this app's
        // back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}

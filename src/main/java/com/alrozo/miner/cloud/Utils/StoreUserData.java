/*
 * Keeps user data in one private SharedPreferences file named by APP_KEY, with typed getters and
 * setters by key plus existence checks and clearing. Every call reopens the same file by name, so
 * all screens share one key space. Writes use apply(), which updates memory at once and writes to
 * disk in the background. Doubles are stored as text and parsed back when read.
 */
package com.alrozo.miner.cloud.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreUserData {
    /**
     * Public, static and not final, so changing it sends every later read and write to a different
     * preferences file.
     */
    public static String APP_KEY = "BTCMinerAppData";
    private Context context;


    public static void setString(Context context, String Key, String data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(Key, data);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        // A missing key returns the empty string, which callers compare against "" to detect first
        // use.
        return prefs.getString(key, "");
    }

    public static void setDouble(Context context, String Key, double data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE).edit();
        // Stored by string concatenation, so 0.5 is saved as "0.5"; a key written here can only be
        // read back through getDouble or getString, never getFloat.
        editor.putString(Key, data + "");
        editor.apply();
    }

    public static Double getDouble(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        // A missing or empty value yields 0.0; text that isn't a number would make parseDouble
        // throw NumberFormatException.
        if (prefs.getString(key, "").length() > 0)
            return Double.parseDouble(prefs.getString(key, ""));
        else
            return 0.0;
    }

    public static void setBoolean(Context context, String Key, boolean data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Key, data);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static void setInt(Context context, String Key, int data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE).edit();
        editor.putInt(Key, data);
        editor.apply();
    }


    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        // -1 is returned for a missing key, so callers can tell an unset key apart from a stored
        // 0.
        return prefs.getInt(key, -1);
    }


    public static boolean is_exist(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        return prefs.contains(key);
    }

    public static void clearData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        // Removes every key in the file, including the login flag and user fields that
        // LoginActivity writes.
        prefs.edit().clear().apply();
    }
}

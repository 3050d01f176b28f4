package com.alrozo.miner.cloud.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class StoreUserData {
    public static String APP_KEY = "BTCMinerAppData";
    private Context context;


    public static void setString(Context context, String Key, String data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(Key, data);
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        String result;
        result = prefs.getString(key, "");
        return result;
    }

    public static void setDouble(Context context, String Key, double data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE).edit();
        editor.putString(Key, data + "");
        editor.apply();
    }

    public static Double getDouble(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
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
        boolean result;
        result = prefs.getBoolean(key, false);
        return result;
    }

    public static void setInt(Context context, String Key, int data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE).edit();
        editor.putInt(Key, data);
        editor.apply();
    }


    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        int result;
        result = prefs.getInt(key, -1);
        return result;
    }


    public static boolean is_exist(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        boolean result = prefs.contains(key);
        return result;
    }

    public static void clearData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(APP_KEY, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();
    }
}

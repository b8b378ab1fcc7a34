/*
 * Reads and writes simple values in one private SharedPreferences file named by package_name,
 * which every method here opens; clearPrefs wipes that file but keeps the ip_ec entry.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlario.TApplication;

public class PrefHelper {

    /**
     * Changing this name points every method at a different file, so values stored earlier would
     * no longer be found.
     */
    private static final String package_name = "com.tianan.community";

    public static void clearPrefs(Context context) {
        // ip_ec is read before the clear and written back after it, so the server address
        // survives; when it was absent, the default value is what gets stored.
        String ip = getString(TApplication.getInstance(), "ip_ec", "www.community.example/ec");

        SharedPreferences preferences = context.getSharedPreferences(package_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // apply writes in the background, while putInt uses commit, which writes synchronously and
        // returns a success flag that is ignored.
        editor.apply();

        putString(TApplication.getInstance(), "ip_ec", ip);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences preferences = context.getSharedPreferences(package_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(package_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void setHasCompany(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(package_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The key "has_Company" must match the one hasCompany reads.
        editor.putBoolean("has_Company", value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defVal) {
        SharedPreferences preferences = context.getSharedPreferences(package_name, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defVal);
    }

    public static int getInt(Context context, String key, int defVal) {
        SharedPreferences preferences = context.getSharedPreferences(package_name, Context.MODE_PRIVATE);
        return preferences.getInt(key, defVal);
    }

    public static String getString(Context context, String key, String defVal) {
        SharedPreferences preferences = context.getSharedPreferences(package_name, Context.MODE_PRIVATE);
        return preferences.getString(key, defVal);
    }

    public static boolean hasCompany(Context context) {
        // A null context falls back to the application instance, and the flag defaults to false
        // when it was never set.
        if (context == null) {
            context = TApplication.getInstance();
        }
        SharedPreferences preferences = context.getSharedPreferences(package_name, Context.MODE_PRIVATE);
        return preferences.getBoolean("has_Company", false);
    }
}

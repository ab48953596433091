package com.calridor.shipcargo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the app keeps between starts (the signed-in user, counts, flags), in SharedPreferences.
 * getString answers null for a key never stored.
 */
public class CacheUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("shipcargo", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        setString(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return preferences(context).getInt(key, defValue);
    }
}

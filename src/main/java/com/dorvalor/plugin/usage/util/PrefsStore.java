package com.dorvalor.plugin.usage.util;

import android.content.Context;

/**
 * String values in a named SharedPreferences file.
 */
public class PrefsStore {
    public static String getString(Context context, String name, String key, String defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}

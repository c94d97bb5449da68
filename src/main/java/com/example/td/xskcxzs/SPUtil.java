package com.example.td.xskcxzs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences helper. Without a file name it uses the app's default preferences; with one
 * it uses that file (MemberRight names it after the user id). It keeps the two types its callers
 * pass, Boolean and String; get returns the stored value as the type of the default passed in.
 */
public class SPUtil {

    public static void put(Context context, String key, Object value) {
        put(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return get(PreferenceManager.getDefaultSharedPreferences(context), key, defaultValue);
    }

    public static void put(Context context, String name, String key, Object value) {
        put(context.getSharedPreferences(name, Context.MODE_PRIVATE), key, value);
    }

    public static Object get(Context context, String name, String key, Object defaultValue) {
        return get(context.getSharedPreferences(name, Context.MODE_PRIVATE), key, defaultValue);
    }

    private static void put(SharedPreferences sp, String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    private static Object get(SharedPreferences sp, String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}

package com.utils;

import android.util.Log;

/**
 * Logging that is written only while isDebug is on.
 */
public class Debug {

    public static boolean isDebug = false;

    public static void showLogWithCustomTag(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void showLogWithCustomTag(String tag, String msg, float value) {
        showLogWithCustomTag(tag, msg + value);
    }
}

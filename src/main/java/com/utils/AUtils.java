/*
 * Opens this app's store page, or offers a plain-text share of the app name and that page's link.
 * Both go through startActivity on the given activity, and the link ends with the activity's
 * package name.
 */
package com.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.calbetia.invert.photomaker.R;

/**
 * Rating and sharing of the app itself.
 */
public class AUtils {

    private static String getStoreLink(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    public static void rate(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getStoreLink(activity))));
    }

    public static void share(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The shared text is the app name, a colon and the store link.
        intent.putExtra(Intent.EXTRA_TEXT, appName + ": " + getStoreLink(activity));
        activity.startActivity(intent);
    }
}

package com.jpm.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size in px, set from the activity's display.
 */
public class GlUtils {

    public static int screenWidth, screenHeight;

    public static void setScreenDimensions(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}

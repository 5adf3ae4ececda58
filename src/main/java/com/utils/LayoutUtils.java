package com.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes and positions taken from the window of the activity given to setContext.
 */
public class LayoutUtils {

    private static Activity activity;

    public static void setContext(Activity activity) {
        LayoutUtils.activity = activity;
    }

    private static DisplayMetrics getWindowMetrics() {
        return activity.getResources().getDisplayMetrics();
    }

    public static int getWindowWidth() {
        return getWindowMetrics().widthPixels;
    }

    /**
     * That share of the window height in px, e.g. 13 of a 1920 px window gives 249.
     */
    public static int getPercentageHeight(int percentage) {
        return getWindowMetrics().heightPixels * percentage / 100;
    }

    /**
     * Places the view at (x, y) of its parent through its margins.
     */
    public static void setXY(View view, int x, int y) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
    }
}

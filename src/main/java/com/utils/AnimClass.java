/*
 * Builds translate and scale animations and starts them on a view, each through start with its own
 * direction and visibility. Show animations begin with the view visible, and hide animations leave
 * it invisible. Slides measure distance in fractions of the parent's size, so 1 is a full parent
 * width or height. Scales grow or shrink about the view's own centre.
 */
package com.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Show and hide animations. The visibility is set when the animation starts; a hidden view keeps
 * drawing until its animation ends and stays hidden after it.
 */
public class AnimClass {

    /**
     * Visibility is set before the animation starts, so a hide takes effect at once for layout and
     * input while the animation still draws the view moving away.
     */
    private static void start(View view, Animation animation, long duration, int visibility) {
        animation.setDuration(duration);
        view.setVisibility(visibility);
        view.startAnimation(animation);
    }

    /**
     * Moves by shares of the parent's size, from (fromX, fromY) to (toX, toY).
     */
    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
    }

    private static Animation scale(float from, float to) {
        // The pivot is half of the view's own width and height, so scale(0, 1) grows the view
        // outward from its centre.
        return new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    public static void scaleAnimationHide(View view, long duration) {
        start(view, scale(1, 0), duration, View.INVISIBLE);
    }

    public static void scaleAnimationVisible(View view, long duration) {
        start(view, scale(0, 1), duration, View.VISIBLE);
    }

    public static void slideAnimationPositionToBottom(View view, long duration) {
        start(view, slide(0, 0, 0, 1), duration, View.INVISIBLE);
    }

    public static void slideAnimationPositionToRight(View view, long duration) {
        start(view, slide(0, 1, 0, 0), duration, View.INVISIBLE);
    }

    public static void slideAnimationPositionToLeft(View view, long duration) {
        start(view, slide(0, -1, 0, 0), duration, View.INVISIBLE);
    }

    public static void slideAnimationLeftToPosition(View view, long duration) {
        start(view, slide(-1, 0, 0, 0), duration, View.VISIBLE);
    }

    public static void slideAnimationRightToPosition(View view, long duration) {
        start(view, slide(1, 0, 0, 0), duration, View.VISIBLE);
    }

    public static void slideAnimationBottomToPosition(View view, long duration) {
        start(view, slide(0, 0, 1, 0), duration, View.VISIBLE);
    }
}

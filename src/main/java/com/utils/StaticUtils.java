package com.utils;

/**
 * Request codes of the activities started for a result.
 */
public class StaticUtils {

    public static final int FROM_CAMERA = 1;
    public static final int FROM_GALLERY = 2;
}

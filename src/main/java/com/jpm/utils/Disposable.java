package com.jpm.utils;

/**
 * Something that holds resources to release.
 */
public interface Disposable {

    void dispose();
}

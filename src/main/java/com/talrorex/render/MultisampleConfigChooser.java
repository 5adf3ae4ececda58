/*
 * Picks an RGBA config with 8 bits per channel that can render OpenGL ES 2.0. It first asks for 4
 * samples and, if nothing matches, asks again with no multisampling. The second result is returned
 * as it is, so it can be null.
 */
package com.talrorex.render;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an RGBA config for OpenGL ES 2.0, multisampled where the device has one.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * EGL10 has no constant for this renderable-type bit, so it is declared here for the
     * EGL_RENDERABLE_TYPE attribute.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig config = choose(egl, display, 4);
        return config != null ? config : choose(egl, display, 0);
    }

    private EGLConfig choose(EGL10 egl, EGLDisplay display, int samples) {
        int[] attributes = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SAMPLE_BUFFERS, samples > 0 ? 1 : 0,
                EGL10.EGL_SAMPLES, samples,
                EGL10.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // eglChooseConfig can succeed yet match nothing, so a zero count is treated like failure.
        // Only one slot is passed, so the first listed match is taken.
        if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
            return null;
        }
        return configs[0];
    }
}

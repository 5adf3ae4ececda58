package com.jpm.utils;

import android.opengl.GLES20;

/**
 * An offscreen target of its own size whose colours land in a texture.
 */
public class FrameBuffer {

    public enum Format {RGBA}

    private final int id;
    private final int width, height;
    private final OrthoTexture colorTexture;

    public FrameBuffer(Format format, int width, int height, boolean hasDepth) {
        this.width = width;
        this.height = height;
        colorTexture = new OrthoTexture(width, height, null);
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        id = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, colorTexture.getId(), 0);
        if (hasDepth) {
            GLES20.glGenRenderbuffers(1, ids, 0);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, ids[0]);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, ids[0]);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws into this buffer from here on, over its whole size.
     */
    public void begin() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
        GLES20.glViewport(0, 0, width, height);
    }

    /**
     * Draws to the screen again, in the given viewport.
     */
    public void end(int x, int y, int width, int height) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(x, y, width, height);
    }

    public OrthoTexture getColorBufferTexture() {
        return colorTexture;
    }
}

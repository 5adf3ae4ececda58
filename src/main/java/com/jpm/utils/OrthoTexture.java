package com.jpm.utils;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * A GL texture, uploaded from a bitmap or left empty for a framebuffer to draw into.
 */
public class OrthoTexture {

    private final int id;
    private final int width, height;

    /**
     * With recycle the bitmap is released once it is uploaded.
     */
    public OrthoTexture(Bitmap bitmap, boolean recycle) {
        this(bitmap.getWidth(), bitmap.getHeight(), pixels(bitmap));
        if (recycle) {
            bitmap.recycle();
        }
    }

    OrthoTexture(int width, int height, ByteBuffer pixels) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        id = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
    }

    /**
     * An ARGB_8888 bitmap's pixels lie in memory as R, G, B, A bytes, as GL_RGBA reads them.
     */
    private static ByteBuffer pixels(Bitmap bitmap) {
        Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocateDirect(rgba.getByteCount());
        rgba.copyPixelsToBuffer(buffer);
        buffer.position(0);
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    int getId() {
        return id;
    }

    /**
     * Binds to unit 0, which samplers read unless set otherwise.
     */
    public void bind() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
    }

    /**
     * Binds to the unit (GL_TEXTURE0, GL_TEXTURE1, ...) and points the sampler at location to it.
     */
    public void bind(int location, int unit) {
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glUniform1i(location, unit - GLES20.GL_TEXTURE0);
    }

    /**
     * Binds to unit 0 and points the sampler at location to it.
     */
    public void bind(int location) {
        bind(location, GLES20.GL_TEXTURE0);
    }
}

/*
 * Reads back a width by height region of the current OpenGL framebuffer, starting at (0,0), with
 * glReadPixels and turns it into an ARGB_8888 Bitmap. The result is either returned or saved as a
 * temporary JPEG and shared through SaveImage. Both capture paths must run where the GL context is
 * current, as they do inside OrthoImageRender.draw. getFormat separately reads an int from the
 * default shared preferences.
 */
package com.talrorex.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import com.calbetia.invert.photomaker.InvertActivity;
import com.calbetia.invert.photomaker.R;
import com.utils.SaveImage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GLScreenImage {



    public static Bitmap getBitmap(InvertActivity activity, int width, int height) {

        int screenshotSize = width * height;
        ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 16);
        bb.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
        int pixelsBuffer[] = new int[screenshotSize];
        // Each int holds one RGBA pixel in native byte order.
        bb.asIntBuffer().get(pixelsBuffer);

        // For example, 0xFF0000FF becomes 0xFFFF0000: alpha and green stay in place, the low byte
        // moves to bits 16 to 23, and bits 16 to 23 move to the low byte.
        for (int i = 0; i < screenshotSize; ++i) {
            // The alpha and green channels' positions are preserved while the red and blue are swapped
            pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16));
        }
        Bitmap shottedImgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // GL rows start at the bottom, so the start offset is the last row and the stride is
        // negative, which flips the image; with width 4 and height 3 the rows are read from
        // indices 8, 4 and 0.
        shottedImgBitmap.setPixels(pixelsBuffer, (screenshotSize - width), -width, 0, 0, width, height);


        return shottedImgBitmap;
    }


    /// -----share image---////
    public static void shareBitmap(InvertActivity activity, int width, int height) {

        int screenshotSize = width * height;
        ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 16);
        bb.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
        int pixelsBuffer[] = new int[screenshotSize];
        bb.asIntBuffer().get(pixelsBuffer);

        for (int i = 0; i < screenshotSize; ++i) {
            // The alpha and green channels' positions are preserved while the red and blue are swapped
            pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16));
        }
        Bitmap shottedImgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        shottedImgBitmap.setPixels(pixelsBuffer, (screenshotSize - width), -width, 0, 0, width, height);

        if (shottedImgBitmap != null) {
            try {

                // On an IOException from the save or the share, the stack trace is printed and
                // nothing is shared.
                SaveImage.saveTemporaryImage(activity, shottedImgBitmap, activity.getString(R.string.file_name), "temp", "jpg", Bitmap.CompressFormat.JPEG, 100, true);
                SaveImage.shareImage(activity,SaveImage.imagePath,activity.getString(R.string.mail_subject) + "'" + activity.getString(R.string.app_name) + "'");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the stored int for key, or value when the key is absent.
     */
    public static int getFormat(Context ctx, String key, int value){
       return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key,value);
    }


}

/*
 * Robolectric tests of the crop screen, which is opened by sending MainActivity a shared-in PNG.
 * Each test drags the crop shape with touch events mapped from image pixels to view coordinates,
 * then presses done. It reads back the crop.bin file the screen writes and compares it pixel by
 * pixel with originalBmp. done also checks that InvertActivity was started and that origin.bin
 * holds originalBmp unchanged. After a shape button is clicked, the main looper is idled before
 * dragging so the chosen view is in place.
 */
package com.calbetia.invert.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.briravan.fragment.MainFragment;
import com.utils.SaveImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {

    MainActivity activity;

    /**
     * Opens the crop screen as a shared-in image does, with an opaque gradient.
     */
    @Before
    public void openCropScreen() throws IOException {
        // The colour changes with x and y (red 2x, green 3y), so a shifted or scaled crop fails
        // the pixel checks. At 100 x 80 the largest values are 198 and 237, which stay under 256.
        Bitmap image = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 80; y++) {
                image.setPixel(x, y, Color.rgb(x * 2, y * 3, 128));
            }
        }
        // The image goes through a real file because the SEND intent carries it as a file Uri in
        // EXTRA_STREAM.
        File file = new File(System.getProperty("java.io.tmpdir"), "crop-test.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        // Idling runs the work the activity posted while starting, so the crop views exist before
        // any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags on the view between two points of the image's pixels.
     */
    void drag(View view, float fromX, float fromY, float toX, float toY, Matrix imageMatrix) {
        float[] points = {fromX, fromY, toX, toY};
        // The image matrix maps bitmap pixels to view coordinates, so drags can be given in image
        // pixels whatever scale the view shows the image at.
        imageMatrix.mapPoints(points);
        long time = SystemClock.uptimeMillis();
        // All three events share one timestamp and a single move, so each drag jumps straight from
        // start to end.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, points[2], points[3], 0));
    }

    /**
     * Presses done and reads back the crop that it wrote for InvertActivity.
     */
    Bitmap done() {
        activity.findViewById(R.id.done_btn).performClick();
        assertEquals(InvertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String folder = activity.getString(R.string.temp_folder_name);
        // origin.bin must match the original exactly, so only crop.bin carries the shape.
        assertTrue(BitmapFactory.decodeFile(SaveImage.getFilePath(activity, "origin", "bin", folder)).sameAs(activity.originalBmp));
        return BitmapFactory.decodeFile(SaveImage.getFilePath(activity, "crop", "bin", folder));
    }

    @Test
    public void rectangleCropFollowsTheDragsAndIsTransparentOutside() {
        View view = activity.findViewById(R.id.CropImageView);
        Bitmap original = activity.originalBmp;
        int w = original.getWidth(), h = original.getHeight();
        Matrix matrix = ((android.widget.ImageView) view).getImageMatrix();
        // The rectangle starts over 10..90 % of the image; it is moved 5 % up and left, then its
        // bottom right corner is dragged to 60 % of the image.
        drag(view, w / 2f, h / 2f, w * 0.45f, h * 0.45f, matrix);
        drag(view, w * 0.85f, h * 0.85f, w * 0.6f, h * 0.6f, matrix);

        Bitmap crop = done();
        // The move puts the left and top at 10 - 5 = 5 %. The second drag takes the corner from 90
        // - 5 = 85 % to 60 %. For w = 100 that keeps columns 5 to 59, because Rect.contains leaves
        // out the right and bottom edges.
        Rect inside = new Rect(Math.round(w * 0.05f), Math.round(h * 0.05f), Math.round(w * 0.6f), Math.round(h * 0.6f));
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Inside pixels must equal the original exactly, and outside pixels must be fully
                // transparent with no blending.
                int expected = inside.contains(x, y) ? original.getPixel(x, y) : Color.TRANSPARENT;
                assertEquals("pixel " + x + "," + y, expected, crop.getPixel(x, y));
            }
        }
    }

    @Test
    public void ovalCropFollowsTheDragAndIsSoftAtItsEdge() {
        activity.findViewById(R.id.oval_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.findViewById(R.id.face_detect);
        Bitmap original = activity.originalBmp;
        int w = original.getWidth(), h = original.getHeight();
        // The oval starts over 20..80 % of the image and is moved 10 % to the left.
        drag(view, w / 2f, h / 2f, w * 0.4f, h / 2f, ((android.widget.ImageView) view).getImageMatrix());

        Bitmap crop = done();
        // Moved 10 % left, the oval spans 10..70 % of the width. So 40 % is its centre and stays
        // opaque, 80 % is outside, and 10 % lies on its edge.
        assertEquals(original.getPixel(w * 4 / 10, h / 2), crop.getPixel(w * 4 / 10, h / 2));
        assertEquals(Color.TRANSPARENT, crop.getPixel(w * 8 / 10, h / 2));
        int edgeAlpha = Color.alpha(crop.getPixel(w / 10, h / 2));
        // A partial alpha at the edge shows the oval's border is blended rather than cut hard.
        assertTrue("alpha " + edgeAlpha, edgeAlpha > 0 && edgeAlpha < 255);
    }

    @Test
    public void wholeImageCropIsTheOriginal() {
        activity.findViewById(R.id.normal_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The normal shape covers the whole image, so the crop must be identical to originalBmp.
        assertTrue(done().sameAs(activity.originalBmp));
    }

    @Test
    public void backReturnsToTheHomeScreen() {
        // Back from the crop screen is expected to put MainFragment back in the container.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
    }
}

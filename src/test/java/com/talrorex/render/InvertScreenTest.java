/*
 * Robolectric tests of InvertActivity: opening, saving, sharing and removing its temp files. Setup
 * writes the two temp images the crop screen leaves and reports OpenGL ES 2.0 support. It then
 * drives the fragment's renderer by hand with null GL objects. Each save or share click is
 * followed by onDrawFrame before its result is checked. The images are 200 x 100, so each scaled
 * size keeps a 2:1 ratio.
 */
package com.talrorex.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.briravan.fragment.InvertFragment;
import com.calbetia.invert.photomaker.InvertActivity;
import com.calbetia.invert.photomaker.R;
import com.utils.SaveImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class InvertScreenTest {

    /**
     * The controller is kept so leavingDeletesTheTempFiles can drive pause, stop and destroy.
     */
    ActivityController<InvertActivity> controller;
    InvertActivity activity;
    OrthoImageRender render;
    String cropPath, originPath;

    /**
     * Writes crop.bin and origin.bin as the crop screen does, then opens InvertActivity on a device
     * with OpenGL ES 2.0 and gives its renderer a 480 x 800 surface.
     */
    @Before
    public void openInvertScreen() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        String folder = context.getString(R.string.temp_folder_name);
        cropPath = SaveImage.getFilePath(context, "crop", "bin", folder);
        originPath = SaveImage.getFilePath(context, "origin", "bin", folder);
        // Both paths get the same blank 200 x 100 PNG; the .bin extension does not matter when
        // decoding.
        for (String path : new String[]{cropPath, originPath}) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor version in the
        // lower 16, so 0x20000 means 2.0.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);

        controller = Robolectric.buildActivity(InvertActivity.class).setup();
        activity = controller.get();
        render = ((InvertFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).render;
        render.onSurfaceCreated(null, null);
        // The surface is 480 x 800, which differs from the image size, so sizes taken from the
        // surface can be told apart from sizes taken from the image.
        render.onSurfaceChanged(null, 480, 800);
        render.onDrawFrame(null);
    }

    @Test
    public void opensWithTheImagesScaledAndBuildsTheRendererAtTheirSize() {
        // On a 480 px wide window the images are 456 wide and 228 high, and the mesh is expected
        // to match.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 95 / 100;
        assertEquals(width, activity.originalBmp.getWidth());
        assertEquals(width / 2, activity.originalBmp.getHeight());
        assertEquals(width, activity.croppedBmp.getWidth());
        assertEquals(width, render.meshWidth);
        assertEquals(width / 2, render.meshHeight);
        // The camera viewport follows the surface width given to onSurfaceChanged, not the image
        // width.
        assertEquals(480, render.camera.viewportWidth, 0);
    }

    @Test
    public void saveWritesJpegsOfTheImageSizeBesideEachOther() {
        // Two saves, each followed by a frame. The second file gets the number 1, because the
        // first name is already taken.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.save_btn).performClick();
            render.onDrawFrame(null);
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Invert Photo Maker");
        for (String name : new String[]{"InvertPhoto.jpg", "InvertPhoto1.jpg"}) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header, which is enough for the mime type and size
            // and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(folder, name).getPath(), options);
            assertEquals("image/jpeg", options.outMimeType);
            // Saved files must have the image's mesh size, not the 480 x 800 surface size.
            assertEquals(render.meshWidth, options.outWidth);
            assertEquals(render.meshHeight, options.outHeight);
        }
    }

    String share() {
        activity.findViewById(R.id.share_btn).performClick();
        render.onDrawFrame(null);
        // This is where the shared JPEG is expected: external storage/temp/InvertPhoto.jpg, from
        // the same getFilePath call.
        return SaveImage.getFilePath(activity, "InvertPhoto", "jpg", "temp");
    }

    @Test
    public void shareSendsTheTempJpeg() {
        String path = share();
        assertTrue(new File(path).exists());
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream must be the file Uri of that temp JPEG.
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Made with 'Invert Photo Maker'", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void leavingDeletesTheTempFiles() {
        String sharedPath = share();
        // After a full teardown the crop, origin and shared temp files must all be gone.
        controller.pause().stop().destroy();
        assertFalse(new File(cropPath).exists());
        assertFalse(new File(originPath).exists());
        assertFalse(new File(sharedPath).exists());
    }
}

/*
 * Robolectric tests of picking a photo from the home screen: from the camera, from the gallery as
 * a file or content Uri, or from a shared-in intent. They also cover cancelled picks and a
 * permission that is denied for good. pick grants the permission, clicks, takes the activity
 * started for a result and answers it, idling the main looper after each step so the result is
 * fully handled. Each successful path is expected to show CropFragment with originalBmp 95 % of
 * the window wide and its height kept to the photo's aspect ratio.
 */
package com.calbetia.invert.photomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.briravan.fragment.CropFragment;
import com.briravan.fragment.MainFragment;
import com.karumi.dexter.DexterActivity;
import com.utils.SaveImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    MainActivity activity;
    /**
     * This is the expected width of originalBmp, truncated: a 480 px wide window gives 456.
     */
    int bitmapWidth;

    /**
     * Android's media provider, which a capture intent's file Uri goes through for an app that
     * targets an API below 30: here it answers the file's own Uri.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * The other provider operations store nothing and return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void launch() {
        // The provider is registered under the MediaStore authority before the activity is built,
        // so it answers once the camera flow runs.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bitmapWidth = activity.getResources().getDisplayMetrics().widthPixels * 95 / 100;
    }

    static void writeImage(String path, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // The bitmap is blank because the tests check only the decoded sizes.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Clicks the button with the permission granted and answers the started activity.
     */
    Intent pick(int button, String permission, int resultCode, Intent data) {
        // With the permission already granted, the click goes straight to the picker. The denied
        // test shows that without it a permission request activity is started instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult matches the started intent to its request code and delivers the result to
        // the activity as onActivityResult.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    void assertCropScreenWithPhoto(int width, int height) {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CropFragment);
        assertEquals(bitmapWidth, activity.originalBmp.getWidth());
        // The height uses integer division: with bitmapWidth 456, a 20 x 40 photo expects 456 * 40
        // / 20 = 912.
        assertEquals(bitmapWidth * height / width, activity.originalBmp.getHeight());
    }

    @Test
    public void cameraPhotoIsTurnedByItsExifAndCropped() throws IOException {
        // The file is written before the click, so it is already in place when the camera's result
        // comes back.
        String path = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
        writeImage(path, 40, 20);
        ExifInterface exif = new ExifInterface(path);
        // EXIF orientation 6 marks a 90 degree turn, so the stored 40 x 20 picture is expected to
        // come out 20 x 40.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();

        Intent capture = pick(R.id.camera_btn, Manifest.permission.CAMERA, Activity.RESULT_OK, new Intent());

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent must name this same file as its output.
        assertEquals(Uri.fromFile(new File(path)), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertCropScreenWithPhoto(20, 40);
    }

    @Test
    public void cameraThumbnailStandsInForAnUnreadableFile() {
        // The result intent carries a 30 x 10 bitmap under "data", and the crop screen is expected
        // to open with that bitmap's size.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888));
        pick(R.id.camera_btn, Manifest.permission.CAMERA, Activity.RESULT_OK, data);
        assertCropScreenWithPhoto(30, 10);
    }

    @Test
    public void galleryPhotoIsReadFromItsFile() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeImage(file.getPath(), 20, 10);
        // The gallery button asks for WRITE_EXTERNAL_STORAGE, and the chosen photo comes back as a
        // file Uri in the result's data.
        Intent pickIntent = pick(R.id.gallery_btn, Manifest.permission.WRITE_EXTERNAL_STORAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));

        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        assertCropScreenWithPhoto(20, 10);
    }

    @Test
    public void galleryPhotoWithoutAFileIsReadFromTheContentResolver() {
        // This content Uri has no file behind it. The shadow content resolver serves the PNG bytes
        // for it, so the photo can only be read through the resolver.
        Uri uri = Uri.parse("content://com.example.photos/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(10, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        pick(R.id.gallery_btn, Manifest.permission.WRITE_EXTERNAL_STORAGE, Activity.RESULT_OK, new Intent().setData(uri));
        assertCropScreenWithPhoto(10, 30);
    }

    @Test
    public void cancelledOrEmptyPickLeavesTheHomeScreen() {
        // A cancel with no data, then a camera OK with no result intent: the home screen must stay
        // and no originalBmp may be set.
        pick(R.id.gallery_btn, Manifest.permission.WRITE_EXTERNAL_STORAGE, Activity.RESULT_CANCELED, null);
        // a camera that wrote no readable file and returned no result intent
        pick(R.id.camera_btn, Manifest.permission.CAMERA, Activity.RESULT_OK, null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment);
        assertNull(activity.originalBmp);
    }

    @Test
    public void permanentlyDeniedPermissionLeadsToTheAppSettings() {
        // No permission is granted here, so the click starts Dexter's request activity. That
        // activity is built by hand and answered with a denial of CAMERA.
        activity.findViewById(R.id.camera_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dexterIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, dexterIntent).setup().get();
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Activities started so far are cleared, so the next one read is the one the dialog's
        // button opens.
        shadowOf(activity).clearNextStartedActivities();

        // The positive button of the dialog shown after the denial must open this package's app
        // details settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.calbetia.invert.photomaker", settings.getDataString());
    }

    @Test
    public void sharedInImageOpensTheCropScreen() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg");
        writeImage(file.getPath(), 30, 60);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        // A fresh activity built with the SEND intent replaces the one from launch and must open
        // the crop screen with the shared 30 x 60 photo.
        activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        assertCropScreenWithPhoto(30, 60);
    }
}

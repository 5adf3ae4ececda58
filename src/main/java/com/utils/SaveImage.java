package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files on external storage: the temp files that the screens hand on, the gallery copies and
 * the shared image.
 */
public class SaveImage {

    /**
     * The path written by the last saveTemporaryImage.
     */
    public static String imagePath;

    /**
     * Gives external storage/folder/name.ext, creating the folder.
     */
    public static String getFilePath(Context context, String name, String ext, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        return new File(dir, name + "." + ext).getPath();
    }

    private static void write(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality, boolean recycle) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        }
        if (recycle) {
            bitmap.recycle();
        }
    }

    /**
     * Writes the image into the public pictures folder and makes it known to the gallery. A name
     * that is taken gets a number, so a later save stands beside an earlier one. With recycle the
     * bitmap is released once written.
     */
    public static void saveInGalleryImage(Context context, Bitmap bitmap, String name, String folder, String ext,
                                          Bitmap.CompressFormat format, int quality, boolean recycle) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File file = new File(dir, name + "." + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + i + "." + ext);
        }
        write(bitmap, file, format, quality, recycle);
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
    }

    /**
     * Writes the image to getFilePath(activity, name, ext, folder), over any earlier one, and keeps
     * that path in imagePath. With recycle the bitmap is released once written.
     */
    public static void saveTemporaryImage(Activity activity, Bitmap bitmap, String name, String folder, String ext,
                                           Bitmap.CompressFormat format, int quality, boolean recycle) throws IOException {
        imagePath = getFilePath(activity, name, ext, folder);
        write(bitmap, new File(imagePath), format, quality, recycle);
    }

    public static void shareImage(Activity activity, String path, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(intent);
    }
}

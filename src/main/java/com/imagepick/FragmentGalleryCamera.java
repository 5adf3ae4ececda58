package com.imagepick;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.utils.SaveImage;

import java.io.File;

/**
 * Starts the gallery and the camera for the fragment's result.
 */
public class FragmentGalleryCamera {

    public static void pickFromGallery(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The camera writes the photo to the temp file, except on the LG-P970, whose camera returns
     * its Uri in the result.
     */
    public static void clickCameraAccept(Fragment fragment, String manufacturer, String model, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!(manufacturer.equals("LGE") && model.equals("LG-P970"))) {
            String path = SaveImage.getFilePath(fragment.getActivity(), "temp", "jpg", "temp");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}

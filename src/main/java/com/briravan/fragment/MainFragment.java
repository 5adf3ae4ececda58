/*
 * Drives the start screen: it registers itself as click listener on six buttons, places layout
 * blocks by screen-height percentages, and animates the play button away to reveal the camera and
 * gallery buttons. A camera or gallery tap first asks for a runtime permission through Dexter and
 * only then starts the picker with a request code. onActivityResult decodes the returned image
 * into the activity's shared originalBmp, and chanegFragment rotates it by EXIF, scales it and
 * swaps in CropFragment. All views are looked up on the hosting MainActivity, not on this
 * fragment's own view, so the fragment must be attached to that activity.
 */
package com.briravan.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.imagepick.BitmapUtils;
import com.imagepick.FragmentGalleryCamera;
import com.imagepick.GetUriPath;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.calbetia.invert.photomaker.MainActivity;
import com.calbetia.invert.photomaker.R;
import com.utils.AUtils;
import com.utils.AnimClass;
import com.utils.Debug;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * One instance serves as the click listener for every id in btnIds, and onClick tells the buttons
 * apart by view id.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    String TAG = "MainFragment";
    MainActivity activity;
    /**
     * Holds this fragment so the anonymous permission listeners can hand it to the picker helpers.
     */
    Fragment fragment;
    /**
     * Each id must exist in the activity layout, because the findViewById result is dereferenced
     * with no null check.
     */
    int[] btnIds = {R.id.play_button, R.id.camera_btn, R.id.gallery_btn, R.id.share_app_btn, R.id.more_btn, R.id.rate_btn};
    /**
     * Read once in onViewCreated; used to choose how the camera result is read and passed to the
     * camera helper.
     */
    String manufacturer, model;
    View logoLayout, rateBtnLayout;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be MainActivity, which owns the shared originalBmp and
        // isBack fields used below.
        this.activity = (MainActivity) getActivity();
        this.fragment = this;

        // A new ad request is built and loaded every time the view is created.
        AdView mAdView = activity.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;

        for (int btnId : btnIds) {
            activity.findViewById(btnId).setOnClickListener(this);
        }

        logoLayout = activity.findViewById(R.id.logo_layout);
        rateBtnLayout = activity.findViewById(R.id.rate_btn_layout);
        // Vertical positions come from LayoutUtils.getPercentageHeight with 13, 40, 81 and 48, so
        // they follow the screen height rather than fixed pixels.
        LayoutUtils.setXY(logoLayout, 0, LayoutUtils.getPercentageHeight(13));
        LayoutUtils.setXY(rateBtnLayout, 0, LayoutUtils.getPercentageHeight(40));
        LayoutUtils.setXY(activity.findViewById(R.id.more_btn_layout), 0, LayoutUtils.getPercentageHeight(81));
        LayoutUtils.setXY(activity.findViewById(R.id.image_pick_layout), 0, LayoutUtils.getPercentageHeight(48));

        // The camera and gallery blocks each get half the window width so they sit side by side;
        // for example, a 1080 px window gives 540 px each, and integer division drops the odd
        // pixel of a 1081 px window.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) activity.findViewById(R.id.camera_layout).getLayoutParams();
        param.width = LayoutUtils.getWindowWidth() / 2;
        activity.findViewById(R.id.camera_layout).setLayoutParams(param);


        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) activity.findViewById(R.id.gallery_btn_layout).getLayoutParams();
        param1.width = LayoutUtils.getWindowWidth() / 2;
        activity.findViewById(R.id.gallery_btn_layout).setLayoutParams(param1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_button: {
                // Clears the activity's isBack flag before the reveal animation starts.
                activity.isBack = false;
                AnimClass.scaleAnimationHide(activity.findViewById(R.id.play_button), 300);
                AnimClass.slideAnimationPositionToBottom(activity.findViewById(R.id.more_btn_layout), 300);
                AnimClass.slideAnimationPositionToRight(activity.findViewById(R.id.begin_here_text), 300);

                // The second phase waits 300 ms, the length of the outgoing animations, so the
                // camera, gallery and app blocks slide in only after the play button and the texts
                // have left.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnimClass.slideAnimationLeftToPosition(activity.findViewById(R.id.camera_btn), 300);
                        AnimClass.slideAnimationRightToPosition(activity.findViewById(R.id.gallery_btn), 300);
                        AnimClass.slideAnimationBottomToPosition(activity.findViewById(R.id.app_layout), 300);
                        AnimClass.slideAnimationBottomToPosition(activity.findViewById(R.id.featuredText), 300);
                    }
                }, 300);
                break;
            }

            case R.id.camera_btn: {
                // The camera picker opens only from the permission-granted callback, never
                // directly from the tap.
                requestCameraPermission();
                break;
            }

            case R.id.gallery_btn:
                // The gallery path asks for WRITE_EXTERNAL_STORAGE before the picker opens.
                requeststoragePermission();
                break;

            case R.id.rate_btn: {
                AUtils.rate(activity);
                break;
            }

            case R.id.share_app_btn: {
                AUtils.share(activity);
                break;
            }
        }
    }

    /**
     * Set in onActivityResult and read later by the runnable that chanegFragment posts, which uses
     * it for EXIF. If the gallery path lookup throws, it keeps whatever value it had before.
     */
    String imagePath = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancelled picker, is ignored and leaves originalBmp
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == StaticUtils.FROM_CAMERA) {
                // For this one manufacturer and model pair, the camera result is read as a content
                // URI in the intent and resolved to a file path.
                if (manufacturer.equals("LGE") && model.equals("LG-P970")) {
                    Uri uri = data.getData();
                    imagePath = GetUriPath.getRealPathFromURI(activity, uri);
                    activity.originalBmp = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);
                } else {
                    // Other devices decode the file at the path that SaveImage.getFilePath builds
                    // from these arguments, with a requested size of 400 by 400.
                    imagePath = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
                    activity.originalBmp = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);
                    Debug.showLogWithCustomTag(TAG, "called");
                    // The file could not be decoded, so the thumbnail extra is used instead, if
                    // the result intent carries "data".
                    if (activity.originalBmp == null && data != null && data.hasExtra("data")) {
                        // fall back to the thumbnail returned with the result
                        Debug.showLogWithCustomTag(TAG, "called in null");
                        activity.originalBmp = (Bitmap) data.getExtras().get("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        activity.originalBmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    }

                }
                // Runs whether or not decoding worked; chanegFragment does nothing when
                // originalBmp is null, so the user stays on this screen.
                chanegFragment();
            } else if (requestCode == StaticUtils.FROM_GALLERY) {
                Uri uri = data.getData();

                try {
                    // Tries a file path and a sampled decode first; any exception sends it to the
                    // content-resolver fallback.
                    imagePath = GetUriPath.getRealPathFromURI(activity, uri);
                    activity.originalBmp = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 400, 400);
                } catch (Exception exception) {
                    // no usable file path, read the image straight from the content resolver
                    try {
                        // Default options, so the fallback decodes the stream at full size with no
                        // 400 by 400 sampling.
                        BitmapFactory.Options bounds = new BitmapFactory.Options();

                        InputStream is = activity.getContentResolver().openInputStream(uri);
                        activity.originalBmp = BitmapFactory.decodeStream(is, null, bounds);
                        is.close();
                    } catch (Exception e) {
                        // A failed fallback leaves originalBmp null, which stops the screen
                        // change.
                        activity.originalBmp = null;
                        e.printStackTrace();
                    }
                }
                chanegFragment();
            }


        }
    }

    /**
     * Works only on a non-null originalBmp, and does the rotation, scaling and transaction in that
     * order.
     */
    private void chanegFragment() {

        if (activity.originalBmp != null) {

            // The work runs on a later message of the main looper, after onActivityResult has
            // returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // If the path is null or unreadable, the exception is only logged and ei stays
                    // null, so orientation is null and no rotation happens.
                    ExifInterface ei = null;
                    try {
                        ei = new ExifInterface(imagePath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // EXIF orientation 6 and 8 mean the picture is stored rotated by 90 degrees
                    String orientation = ei != null ? ei.getAttribute(ExifInterface.TAG_ORIENTATION) : null;
                    if ("6".equalsIgnoreCase(orientation)) {
                        activity.originalBmp = BitmapUtils.rotateBitmap(activity.originalBmp, 90);
                    }
                    if ("8".equalsIgnoreCase(orientation)) {
                        activity.originalBmp = BitmapUtils.rotateBitmap(activity.originalBmp, -90);
                    }
                    // Scales the bitmap width to 95% of the window width; for a 1080 px window
                    // that is 95*1080/100 = 1026 px. Multiplying before dividing keeps the integer
                    // result exact.
                    int widthScale = 95 * LayoutUtils.getWindowWidth() / 100;
                    activity.originalBmp = BitmapUtils.scaleBitmapWidth(activity.originalBmp, widthScale);
                    // The new CropFragment gets the image only through the activity's shared
                    // originalBmp.
                    CropFragment cropFragment = new CropFragment();
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    activity.changeScreen(cropFragment, transaction, "mainFragment");
                }
            });
        }
    }

    /**
     * Acts only while the camera button is visible, that is, after the reveal; otherwise it does
     * nothing.
     */
    public void onBack() {

        if (activity.findViewById(R.id.camera_btn).getVisibility() == View.VISIBLE) {
            AnimClass.slideAnimationPositionToLeft(activity.findViewById(R.id.camera_btn), 300);
            AnimClass.slideAnimationPositionToRight(activity.findViewById(R.id.gallery_btn), 300);
            AnimClass.slideAnimationPositionToBottom(activity.findViewById(R.id.app_layout), 300);

            // The same 300 ms gap as in onClick, so the play button and the texts come back after
            // the pickers have slid away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimClass.scaleAnimationVisible(activity.findViewById(R.id.play_button), 300);
                    AnimClass.slideAnimationBottomToPosition(activity.findViewById(R.id.more_btn_layout), 300);
                    AnimClass.slideAnimationRightToPosition(activity.findViewById(R.id.begin_here_text), 300);

                }
            }, 300);
        }
    }

    private void requeststoragePermission() {
        // check() starts the request. On grant, the gallery opens with FROM_GALLERY, the code that
        // onActivityResult matches.
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        FragmentGalleryCamera.pickFromGallery(fragment, StaticUtils.FROM_GALLERY);
                    }

                    // A plain denial does nothing, so a later tap asks again.
                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            // navigate user to app settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Goes on with the system prompt without showing a rationale of its own.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void requestCameraPermission() {
        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        // Replaces the VM policy with one that has no detections, so VM-policy
                        // checks such as file-URI exposure do not fire when the camera intent is
                        // sent.
                        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                        // Passes the device identity and FROM_CAMERA, the code that
                        // onActivityResult checks.
                        FragmentGalleryCamera.clickCameraAccept(fragment, manufacturer, model, StaticUtils.FROM_CAMERA);
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // check for permanent denial of permission
                        if (response.isPermanentlyDenied()) {
                            // navigate user to app settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Shown only after a permanent denial; the positive button closes the dialog and then opens
     * the app's settings page.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // navigating user to app settings
    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Coming back from settings does not retry the permission request; the user has to tap the
        // button again.
        startActivityForResult(intent, 101);
    }
}

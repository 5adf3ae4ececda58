/*
 * Hosts the invert screen: on creation it loads the crop and original images that were written as
 * "bin" files to the temp folder, scales both to 95% of the window width, and shows an
 * InvertFragment, which reads the public croppedBmp and originalBmp fields. An interstitial ad is
 * loaded at start, shown on back if it is ready, and reloaded whenever it is closed. On destroy it
 * deletes the two temp bins and the temporary shared JPEG.
 */
package com.calbetia.invert.photomaker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.imagepick.BitmapUtils;
import com.briravan.fragment.InvertFragment;
import com.utils.LayoutUtils;
import com.utils.SaveImage;

import java.io.File;

public class InvertActivity extends FragmentActivity {

    Fragment currentFragment;
    InterstitialAd mInterstitialAd;



    /**
     * Shows the interstitial only if a load has finished; otherwise the call does nothing.
     */
    public void showFullpage() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    public void initAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.fullpage_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

        // Requests a fresh ad each time one is closed, so a later showFullpage call can find one
        // loaded.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder()
                        .build());
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initAd();




        LayoutUtils.setContext(this);
        // The activity field must be set here because onDestroy passes it to
        // SaveImage.getFilePath.
        activity = this;

        String folderName = getString(R.string.temp_folder_name);

        // The target width is 95% of the window width in integer math, so a 1080-pixel window
        // gives 1080 * 95 / 100 = 1026.
        int bitmapW = LayoutUtils.getWindowWidth() * 95 / 100;


        // These use the same names, extension and folder as onDestroy, so the files read here are
        // the ones deleted there.
        String cropFilePath = SaveImage.getFilePath(activity, "crop", "bin", folderName);
        String originalFilePath = SaveImage.getFilePath(activity, "origin", "bin", folderName);

        croppedBmp = BitmapUtils.decodeSampledBitmapFromFile(cropFilePath, 800, 800);
        originalBmp = BitmapUtils.decodeSampledBitmapFromFile(originalFilePath, 800, 800);

        originalBmp = BitmapUtils.scaleBitmapWidth(originalBmp, bitmapW);
        croppedBmp = BitmapUtils.scaleBitmapWidth(croppedBmp, bitmapW);


        changeScreen(new InvertFragment(), getSupportFragmentManager().beginTransaction(), "mainFragment");

    }

    public void changeScreen(Fragment fragment, FragmentTransaction transaction, String tag) {
        // The fragment is recorded before commit, so currentFragment always names the screen last
        // requested.
        currentFragment = fragment;
        transaction.replace(R.id.container, fragment, tag).commit();
    }


    Activity activity;
    public Bitmap croppedBmp, originalBmp;

    @Override
    public void onBackPressed() {

        showFullpage();
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        String folderName = getString(R.string.temp_folder_name);


        String cropFilePath = SaveImage.getFilePath(activity, "crop", "bin", folderName);
        String originalFilePath = SaveImage.getFilePath(activity, "origin", "bin", folderName);


        File file = new File(cropFilePath);

        if (file.exists())
            file.delete();


        file = new File(originalFilePath);
        if (file.exists())
            file.delete();



        // The path is built from the same file_name string and "temp" folder that
        // GLScreenImage.shareBitmap passes to saveTemporaryImage.
        String tempFilePath = SaveImage.getFilePath(activity, getString(R.string.file_name), "jpg", "temp");
        file = new File(tempFilePath);
        if (file.exists())
            file.delete();

    }
}

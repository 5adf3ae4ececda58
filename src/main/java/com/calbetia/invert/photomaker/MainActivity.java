/*
 * Entry screen that picks the first fragment. When launched with an ACTION_SEND intent carrying
 * EXTRA_STREAM, it decodes the shared image into originalBmp, scales it to 95% of the window width
 * and opens CropFragment; in every other case it opens MainFragment. changeScreen records the
 * fragment it shows. onBackPressed uses that record to step InvertFragment back to CropFragment,
 * hand CropFragment and MainFragment their own onBack, or finish. Interstitial ads are loaded at
 * start and shown on some back presses.
 */
package com.calbetia.invert.photomaker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.imagepick.BitmapUtils;
import com.imagepick.GetUriPath;
import com.briravan.fragment.CropFragment;
import com.briravan.fragment.InvertFragment;
import com.briravan.fragment.MainFragment;
import com.utils.Debug;
import com.utils.LayoutUtils;

import java.io.InputStream;

public class MainActivity extends FragmentActivity {

    Fragment currentFragment;
    /**
     * Its value is copied into the static Debug.isDebug at the start of onCreate.
     */
    boolean isDebug = true;
    InterstitialAd mInterstitialAd;
    public void showFullpage() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    public void initAd() {
        // Uses the activity field, so initAd must run after onCreate assigns it, as it does.
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.fullpage_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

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
        Debug.isDebug = isDebug;

        LayoutUtils.setContext(this);
        activity = this;
        initAd();

        Intent receivedIntent = getIntent();

        Bundle b = receivedIntent.getExtras();
        // Only a shared stream is decoded; an EXTRA_TEXT share or any other action leaves
        // originalBmp null and falls through to MainFragment.
        if (Intent.ACTION_SEND.equals(receivedIntent.getAction())) {
            if (b.containsKey(Intent.EXTRA_STREAM)) {
                try {

                    Uri uri = b.getParcelable(Intent.EXTRA_STREAM);
                    try {
                        // First resolves the URI to a filesystem path and does a sampled decode;
                        // any exception there moves on to reading the URI through the
                        // ContentResolver.
                        String path = GetUriPath.getRealPathFromURI(activity, uri);
                        originalBmp = BitmapUtils.decodeSampledBitmapFromFile(path, 800, 800);

                    } catch (Exception ex) {
                        try {

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            ContentResolver resolver = activity.getContentResolver();
                            InputStream in = resolver.openInputStream(uri);
                            // This fallback decodes the stream with default options, without the
                            // 800 by 800 sampling the path-based decode gets.
                            originalBmp = BitmapFactory.decodeStream(in, null, options);
                            in.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception err) {
                    Log.e(getClass().getName(), err.toString());
                }

            } else if (b.containsKey(Intent.EXTRA_TEXT)) {
            }
        }
        // A null bitmap, whether from no share or from both decode attempts failing, sends the
        // user to MainFragment.
        if (originalBmp == null) {
            changeScreen(new MainFragment(), getSupportFragmentManager().beginTransaction(), "mainFragment");
        } else {
            int bitmapW = LayoutUtils.getWindowWidth() * 95 / 100;
            originalBmp = BitmapUtils.scaleBitmapWidth(originalBmp, bitmapW);
            changeScreen(new CropFragment(), getSupportFragmentManager().beginTransaction(), "mainFragment");
        }
    }


    public void setMainFragment() {
        Fragment fragment = new MainFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Unlike the start-up switch, this one plays the enter and leave animations.
        transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
        changeScreen(fragment, transaction, "mainFragment");
    }

    public void changeScreen(Fragment fragment, FragmentTransaction transaction, String tag) {
        currentFragment = fragment;
        transaction.replace(R.id.container, fragment, tag).commit();
    }

    Activity activity;
    public Bitmap croppedBmp,originalBmp;

    @Override
    public void onBackPressed() {
        // The interstitial is offered on back from CropFragment and from InvertFragment, but not
        // on the MainFragment path.
        if (currentFragment instanceof CropFragment) {
            ((CropFragment) currentFragment).onBack();
            showFullpage();
        } else if (currentFragment instanceof InvertFragment) {

            // changeScreen replaces the container without adding to a back stack, so going back
            // from InvertFragment builds a new CropFragment under the tag rectCropFragment.
            CropFragment cropFragment = new CropFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
            changeScreen(cropFragment, transaction, "rectCropFragment");
            showFullpage();

        } else {
            if (isBack)
                super.onBackPressed();
            else {
                // Any fragment other than CropFragment or InvertFragment is cast to MainFragment
                // here, so only those three kinds may be passed to changeScreen.
                MainFragment mainFragment = (MainFragment) currentFragment;
                mainFragment.onBack();
                isBack = true;
            }
        }
    }

    /**
     * It is public so other code can clear it. While it is false, one back press goes to
     * MainFragment.onBack and sets it true again, so the next press takes the default back action.
     */
    public boolean isBack = true;
}

/*
 * Rectangular crop screen: it sets up a CropImageView with a 10:10 ratio that is not enforced, no
 * guidelines and no text, and then loads originalBmp on the next main-looper message.
 * getCroppedImage puts the unfeathered crop in the activity's croppedBmp.
 */
package com.briravan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calbetia.invert.photomaker.MainActivity;
import com.calbetia.invert.photomaker.R;
import com.square.crop.CropImageView;

public class RectCropFragment extends Fragment {
    String TAG = "RectCropFragment";
    MainActivity activity;

    Fragment fragment;


    CropImageView cropImageView;
    /**
     * Both values are 10, so a 1:1 ratio is passed to the view, but with isFixed false the user
     * can still drag any shape. Both are written to saved state under the two key constants.
     */
    private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
    private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
    private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
    private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
    boolean isFixed = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = (MainActivity) getActivity();
        this.fragment = this;

        cropImageView = activity.findViewById(R.id.CropImageView);
        activity.showFullpage();
        cropImageView.setAspectRatio(mAspectRatioX, mAspectRatioY);
        cropImageView.setFixedAspectRatio(isFixed);
        cropImageView.setFixedNow(isFixed);
        cropImageView.setGuidelines(0);
        cropImageView.setDrawText(false);
        // A zero delay still defers the call until the current main-looper message has finished,
        // instead of running inside onViewCreated.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropImageView.setImageBitmap(activity.originalBmp);
            }
        }, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
        outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
    }

    public void getCroppedImage() {
        // Replaces croppedBmp with the view's crop taken without feathering; cropImageView must
        // already be set.
        activity.croppedBmp = cropImageView.getCroppedImageWithoutFeather();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rect_crop_fragment, container, false);
    }
}

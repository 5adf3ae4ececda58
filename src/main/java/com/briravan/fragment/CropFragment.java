/*
 * onViewCreated makes this fragment the listener for the four buttons and shows the rectangle
 * mode. setMode swaps the mode fragment in crop_container and keeps it in modeFragment, which
 * done() checks by type. done() then reads the activity's croppedBmp and originalBmp and writes
 * both to the temp folder. It starts InvertActivity only after both writes, so a failed write
 * leaves the user on this screen.
 */
package com.briravan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calbetia.invert.photomaker.InvertActivity;
import com.calbetia.invert.photomaker.MainActivity;
import com.calbetia.invert.photomaker.R;
import com.utils.SaveImage;

import java.io.IOException;

/**
 * Crop screen. It shows one of the modes (rectangle, oval, whole image) and, on done, writes the
 * crop and the original to the temp folder and starts InvertActivity, which reads them.
 */
public class CropFragment extends Fragment implements View.OnClickListener {

    MainActivity activity;
    Fragment modeFragment;
    int[] btnIds = {R.id.rect_btn, R.id.oval_btn, R.id.normal_btn, R.id.done_btn};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crop_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = (MainActivity) getActivity();
        for (int btnId : btnIds) {
            // Each id in btnIds reaches onClick, whose switch handles all four of them.
            activity.findViewById(btnId).setOnClickListener(this);
        }
        setMode(new RectCropFragment());
    }

    private void setMode(Fragment fragment) {
        modeFragment = fragment;
        // replace removes the previous mode fragment. commit is carried out later, so the new
        // mode's view does not exist yet when setMode returns.
        getChildFragmentManager().beginTransaction().replace(R.id.crop_container, fragment).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rect_btn:
                setMode(new RectCropFragment());
                break;
            case R.id.oval_btn:
                setMode(new OvalCropFragment());
                break;
            case R.id.normal_btn:
                setMode(new NormalFragment());
                break;
            case R.id.done_btn:
                done();
                break;
        }
    }

    /**
     * The whole-image mode crops nothing away, so the original stands as the crop.
     */
    private void done() {
        // Any mode other than the two crop views, such as NormalFragment, falls to the else
        // branch.
        if (modeFragment instanceof RectCropFragment) {
            ((RectCropFragment) modeFragment).getCroppedImage();
        } else if (modeFragment instanceof OvalCropFragment) {
            ((OvalCropFragment) modeFragment).getCroppedImage();
        } else {
            // Both fields then point at the same bitmap, so the crop file matches the origin file.
            activity.croppedBmp = activity.originalBmp;
        }
        String folder = getString(R.string.temp_folder_name);
        try {
            // PNG is lossless, so quality 100 changes nothing, and the alpha channel is kept.
            SaveImage.saveTemporaryImage(activity, activity.croppedBmp, "crop", folder, "bin", Bitmap.CompressFormat.PNG, 100, false);
            SaveImage.saveTemporaryImage(activity, activity.originalBmp, "origin", folder, "bin", Bitmap.CompressFormat.PNG, 100, false);
            // Reached only when both writes succeed; on IOException the stack trace is printed and
            // no activity starts.
            startActivity(new Intent(activity, InvertActivity.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onBack() {
        activity.setMainFragment();
    }
}

/*
 * Shows originalBmp in an OvalCropView whose layout size is the bitmap's pixel size, with a blur
 * size chosen by screen density. getCroppedImage stores the view's crop result in the activity's
 * croppedBmp. originalBmp must be non-null when the view is created, because its width and height
 * are read directly.
 */
package com.briravan.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calbetia.invert.photomaker.MainActivity;
import com.calbetia.invert.photomaker.R;
import com.oval.crop.OvalCropView;

public class OvalCropFragment extends Fragment {

    String TAG = "OvalCropFragment";
    MainActivity activity;
    Fragment fragment;


    OvalCropView faceView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = (MainActivity) getActivity();
        this.fragment = this;

        faceView = activity.findViewById(R.id.face_detect);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) faceView.getLayoutParams();
        // Edits the existing layout params in place, so the new size applies at the view's next
        // layout pass.
        layoutParams.height = activity.originalBmp.getHeight();
        layoutParams.width = activity.originalBmp.getWidth();
        faceView.setImageBitmap(activity.originalBmp);

        int density = activity.getResources().getDisplayMetrics().densityDpi;
        // Low and medium densities keep the view's default blur, xxhigh gets 1.5, and high, xhigh
        // and every other density, for example 420 or 640 dpi, get 1.4.
        switch (density) {
            case DisplayMetrics.DENSITY_HIGH:
                faceView.setBlurSize(1.4f);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                break;
            case DisplayMetrics.DENSITY_LOW:
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                faceView.setBlurSize(1.4f);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                faceView.setBlurSize(1.5f);
                break;
            default:
                faceView.setBlurSize(1.4f);
        }

    }

    /**
     * Must be called after onViewCreated has set faceView; each call overwrites croppedBmp.
     */
    public void getCroppedImage() {
        activity.croppedBmp = faceView.getCropDrawImage();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oval_crop_fragment, container, false);
    }


}

/*
 * Shows the activity's shared originalBmp in one ImageView from normal_fragment. The bitmap is
 * bound once, when the view is created, so a later change to originalBmp shows only after the view
 * is created again.
 */
package com.briravan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calbetia.invert.photomaker.MainActivity;
import com.calbetia.invert.photomaker.R;

public class NormalFragment extends Fragment {

    String TAG = "NormalFragment";
    MainActivity activity;
    Fragment fragment;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.activity = (MainActivity) getActivity();
        this.fragment = this;
        // The ImageView is found through the activity, so this fragment's layout must be attached
        // by then.
        ImageView imageView=activity.findViewById(R.id.image_view);
        imageView.setImageBitmap(activity.originalBmp);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.normal_fragment, container, false);
    }
}

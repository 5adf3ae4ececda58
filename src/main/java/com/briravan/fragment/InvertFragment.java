package com.briravan.fragment;

import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.calbetia.invert.photomaker.InvertActivity;
import com.calbetia.invert.photomaker.R;
import com.talrorex.render.OrthoImageRender;

/**
 * Shows the original with the cropped part inverted, drawn by OrthoImageRender, and saves or
 * shares that image.
 */
public class InvertFragment extends OrthoGLFragment implements View.OnClickListener {

    public OrthoImageRender render;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are read by OrthoGLFragment.onViewCreated.
        render = new OrthoImageRender(this, Build.MODEL, Build.MANUFACTURER);
        setRenderer(render);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void create() {
        InvertActivity activity = (InvertActivity) getActivity();
        render.setOriginalBmp(activity.originalBmp);
        render.setCroppedBitmap(activity.croppedBmp);
        // The textures need the GL thread and the surface size, so they are built on the next draw.
        render.runOnDraw(new Runnable() {
            @Override
            public void run() {
                render.createOriginalTexture();
            }
        });
        requestRender();

        activity.findViewById(R.id.save_btn).setOnClickListener(this);
        activity.findViewById(R.id.share_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_btn) {
            render.isSave = true;
        } else {
            render.isShare = true;
        }
        requestRender();
    }

    @Override
    public void dispose() {
        render.dispose();
    }

    /**
     * OrthoGLFragment resumes the GL view, whose EGL context is kept across the pause, so the
     * renderer's textures are still there.
     */
    @Override
    public void resume() {
    }

    /**
     * OrthoGLFragment pauses the GL view; the renderer keeps its state for resume.
     */
    @Override
    public void pause() {
    }
}

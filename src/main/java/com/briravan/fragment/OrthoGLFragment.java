/*
 * Abstract base for screens that draw with OpenGL ES 2.0 in the GLSurfaceView of invert_fragment.
 * A subclass must call setRenderer, and may call setRenderMode, before the view is created,
 * because onViewCreated reads both while it sets up the surface and then calls create(). Lifecycle
 * events reach the surface first and the subclass hooks second: onResume then resume, onPause then
 * pause, and onDestroy calls dispose.
 */
package com.briravan.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jpm.utils.GlUtils;
import com.jpm.utils.Vector3;
import com.calbetia.invert.photomaker.R;
import com.talrorex.render.MultisampleConfigChooser;
import com.talrorex.render.OrthoRender;

abstract public class OrthoGLFragment extends Fragment {

     public GLSurfaceView mGLSurfaceView;
   private OrthoRender renderer;
    private MultisampleConfigChooser mConfigChooser;

    // ============================= GESTURE ==============================================
    float mDownX, mDownY;
    Vector3 touch = new Vector3();
    Vector3 initialTouch = new Vector3();
    long downtime, timediff;
    boolean isOnClick = false;
    private final float SCROLL_THRESHOLD = 15;

    // ============================= RENDER MODE ==============================================
    private int renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    private String TAG = "OrthoGLFragment";

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }


    public void setRenderer(OrthoRender renderer) {
        this.renderer = renderer;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGLSurfaceView();
        create();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invert_fragment, container, false);
    }

    // ============================= INIT GLSURFACE VIEW ==============================================
    private void initGLSurfaceView() {
        // Reference the GLSurfaceView
        mGLSurfaceView = getActivity().findViewById(R.id.glsurfaceView);

        // Check if system supports OpenGl 2.0
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo cInfo = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means 2.0 and
        // 0x30000 also passes.
        final boolean supportEs2 = cInfo.reqGlEsVersion >= 0x20000;

        // Without ES 2.0 no renderer is attached and the surface stays unconfigured, but the
        // screen dimensions are still recorded.
        if (supportEs2) {
            // Set GLESVersion to 2.0
            mGLSurfaceView.setEGLContextClientVersion(2);
            // The client version and config chooser are set before setRenderer, because
            // GLSurfaceView accepts them only before a renderer is attached.
            mConfigChooser = new MultisampleConfigChooser();
            // Set the renderer
            mGLSurfaceView.setEGLConfigChooser(mConfigChooser);
            mGLSurfaceView.setRenderer(renderer);
            // Render mode can be set only after setRenderer. The default WHEN_DIRTY draws a frame
            // only when requestRender is called.
            mGLSurfaceView.setRenderMode(renderMode);
            // Asks GLSurfaceView to keep the EGL context across pause where the device allows it.
            preserveEGLcontext(true);
            renderer.setContext(getActivity());
        }
        // set screen options
        GlUtils.setScreenDimensions(getActivity());

    }

    private void preserveEGLcontext(boolean preserve) {
        mGLSurfaceView.setPreserveEGLContextOnPause(preserve);
    }

    public void setOnGLtouchListener(View.OnTouchListener onTouchListener) {
        mGLSurfaceView.setOnTouchListener(onTouchListener);
    }

    /**
     * In WHEN_DIRTY mode this is the only way to get a new frame drawn.
     */
    public void requestRender() {
        mGLSurfaceView.requestRender();
    }

    /**
     * create()
     * <p>
     * Callback Method
     */
    public abstract void create();

    /**
     * dispose()
     * <p>
     * Callback Method
     */
    public abstract void dispose();

    @Override
    public void onDestroy() {
        // Calls the subclass dispose hook before the framework tears the fragment down.
        dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Resumes the GL thread before the subclass resume hook runs.
        mGLSurfaceView.onResume();
        resume();
        super.onResume();
    }

    /**
     * resume()
     * <p>
     * Callback Method
     */
    public abstract void resume();

    @Override
    public void onPause() {
        // Pauses the GL thread before the subclass pause hook runs.
        mGLSurfaceView.onPause();
        pause();
        super.onPause();
    }

    /**
     * pause()
     * <p>
     * Callback Method
     */
    public abstract void pause();

    /**
     * Takes effect only if called before onViewCreated; later calls store the value but never
     * apply it to the surface.
     */
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public GLSurfaceView getGlsurfaceView() {
        return mGLSurfaceView;
    }
}

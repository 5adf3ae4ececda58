/*
 * Adapts the GL renderer callbacks onto the abstract create, resize and draw methods and keeps the
 * surface width and height for subclasses. onSurfaceCreated sets a white clear color, marks
 * isResume and calls create; onSurfaceChanged stores the size; onDrawFrame calls draw on every
 * frame.
 */
package com.talrorex.render;

import android.opengl.GLES20;

import com.briravan.fragment.InvertFragment;
import com.jpm.utils.Disposable;
import com.jpm.utils.Matrix4;
import com.jpm.utils.Vector3;
import com.utils.Debug;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class OrthoRender extends OrthoGLRenderer implements Disposable {

    public abstract void create();

    public abstract void resize(int width, int height);

    public abstract void draw();

    @Override
    public void dispose() {
    }

    InvertFragment ctx;



    String manufacture, model;

    public OrthoRender(String model, String manufacture) {

        this.manufacture = manufacture;
        this.model = model;
    }


    @Override
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        // Set the background clear color to white
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        Debug.showLogWithCustomTag(TAG, "called created");
        isResume = true;
        create();
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {

        // The size is stored on every call, even when the viewport and resize steps below are
        // skipped.
        this.width = width;
        this.height = height;
        // onSurfaceCreated sets isResume to true, so glViewport and resize run only while it is
        // still false.
        if (!isResume) {
            GLES20.glViewport(0, 0, width, height);
            Debug.showLogWithCustomTag(TAG, "called changed");
            resize(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 glUnused) {
        draw();


    }


    Matrix4 savedMatrix = new Matrix4();


    // We can be in one of these 3 states
    protected final int NONE = 0;
    protected final int DRAG = 1;
    protected final int ZOOM = 2;
    protected int mode = NONE;
    protected float oldDist = 1f;
    protected float oldAngle = 0;
    protected float newAngle = 0;
    protected float[] lastEvent = null;
    protected Vector3 start = new Vector3();


    String TAG = OrthoRender.class.getSimpleName();

    /**
     * Set in onSurfaceChanged and read by subclasses for camera, background and mesh sizes.
     */
    public int height, width;

    boolean isResume = false;

}

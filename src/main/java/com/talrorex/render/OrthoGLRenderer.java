package com.talrorex.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * A GLSurfaceView renderer that knows the context it draws for.
 */
public abstract class OrthoGLRenderer implements GLSurfaceView.Renderer {

    protected Context context;

    public void setContext(Context context) {
        this.context = context;
    }
}

package com.jpm.utils;

import android.opengl.Matrix;

/**
 * A 4x4 matrix in column-major order, as GL takes it.
 */
public class Matrix4 {

    public final float[] val = new float[16];

    public Matrix4() {
        Matrix.setIdentityM(val, 0);
    }
}

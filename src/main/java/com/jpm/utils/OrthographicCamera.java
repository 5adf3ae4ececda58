/*
 * Call update after changing the position or the viewport size, because combined is only rebuilt
 * there.
 */
package com.jpm.utils;

import android.opengl.Matrix;

/**
 * A 2D camera: combined projects the viewport centred on position to GL's clip space.
 */
public class OrthographicCamera {

    public float viewportWidth, viewportHeight;
    public final Vector3 position = new Vector3();
    public final Matrix4 combined = new Matrix4();

    public OrthographicCamera(float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    public void update() {
        float halfWidth = viewportWidth / 2, halfHeight = viewportHeight / 2;
        // With a viewport of 800 x 600 at position (400, 300), x from 0 to 800 and y from 0 to 600
        // both map to -1..1.
        Matrix.orthoM(combined.val, 0, position.x - halfWidth, position.x + halfWidth,
                position.y - halfHeight, position.y + halfHeight, -1, 1);
    }
}

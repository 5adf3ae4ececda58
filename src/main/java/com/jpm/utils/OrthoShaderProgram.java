/*
 * The constructor compiles both sources and links them. If a compile or the link fails, it throws
 * an IllegalStateException carrying GL's info log. Every call needs a current GL context on the
 * calling thread. begin makes the program current and end clears it. The uniform setters act on
 * the current program, so they belong between begin and end.
 */
package com.jpm.utils;

import android.opengl.GLES20;

/**
 * A GL program linked from a vertex and a fragment shader.
 */
public class OrthoShaderProgram {

    private final int program;

    public OrthoShaderProgram(String vertexShader, String fragmentShader) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException(GLES20.glGetProgramInfoLog(program));
        }
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            throw new IllegalStateException(GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void begin() {
        GLES20.glUseProgram(program);
    }

    public void end() {
        GLES20.glUseProgram(0);
    }

    public void enableBlending() {
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source's alpha weights the mix: with alpha 0.25 the result is a quarter of the new
        // colour and three quarters of what was already drawn.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void disableBlending() {
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public int fetchAttributeLocation(String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    public int fetchUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public void setUniformMatrix(String name, Matrix4 matrix) {
        // The location is looked up on every call. Transpose is false because Matrix4 already
        // holds column-major values.
        GLES20.glUniformMatrix4fv(fetchUniformLocation(name), 1, false, matrix.val, 0);
    }

    public void setUniformf(int location, float value) {
        GLES20.glUniform1f(location, value);
    }
}

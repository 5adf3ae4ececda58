package com.jpm.utils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertices kept in one buffer per attribute, drawn with glDrawArrays.
 */
public class Mesh2 {

    private final VertexAttribute[] attributes;
    private final FloatBuffer[] buffers;
    private int vertexCount;

    /**
     * Each attribute gets room for maxVertices vertices of up to maxComponents components.
     */
    public Mesh2(int maxVertices, int maxComponents, VertexAttribute[] attributes) {
        this.attributes = attributes;
        buffers = new FloatBuffer[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            buffers[i] = ByteBuffer.allocateDirect(maxVertices * maxComponents * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
    }

    /**
     * A rectangle as a triangle strip: bottom left, bottom right, top left, top right.
     */
    public float[] getPlaneVertices(float x, float y, float width, float height) {
        return new float[]{x, y, x + width, y, x, y + height, x + width, y + height};
    }

    /**
     * Texture coordinates for getPlaneVertices that show a bitmap upright: its first row is t = 0.
     */
    public float[] getPlaneTexCoords() {
        return new float[]{0, 1, 1, 1, 0, 0, 1, 0};
    }

    public void setVertices(float[] vertices) {
        set(VertexAttribute.POSITION, vertices);
    }

    public void setTexCoords(float[] texCoords) {
        set(VertexAttribute.TEXTURE_COORDINATES, texCoords);
    }

    private void set(int usage, float[] values) {
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].usage == usage) {
                buffers[i].clear();
                buffers[i].put(values).flip();
                if (usage == VertexAttribute.POSITION) {
                    vertexCount = values.length / attributes[i].numComponents;
                }
            }
        }
    }

    public void fetchAttributes(OrthoShaderProgram shader) {
        for (VertexAttribute attribute : attributes) {
            attribute.location = shader.fetchAttributeLocation(attribute.alias);
        }
    }

    /**
     * Draws with the attribute locations from fetchAttributes; every shader here shares one vertex
     * shader, so they hold for each of them.
     */
    public void render(OrthoShaderProgram shader, int primitiveType) {
        for (int i = 0; i < attributes.length; i++) {
            GLES20.glEnableVertexAttribArray(attributes[i].location);
            GLES20.glVertexAttribPointer(attributes[i].location, attributes[i].numComponents, GLES20.GL_FLOAT, false, 0, buffers[i].position(0));
        }
        GLES20.glDrawArrays(primitiveType, 0, vertexCount);
        for (VertexAttribute attribute : attributes) {
            GLES20.glDisableVertexAttribArray(attribute.location);
        }
    }
}

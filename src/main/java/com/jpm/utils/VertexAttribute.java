package com.jpm.utils;

/**
 * One attribute of a mesh's vertices: what it is for, its number of components and its name in
 * the shader.
 */
public class VertexAttribute {

    public static final int POSITION = 1;
    public static final int TEXTURE_COORDINATES = 4;

    public final int usage;
    public final int numComponents;
    public final String alias;
    int location;

    public VertexAttribute(int usage, int numComponents, String alias) {
        this.usage = usage;
        this.numComponents = numComponents;
        this.alias = alias;
    }
}

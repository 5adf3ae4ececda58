// Vertex shader of every program: places a_position by the camera and hands on a_texCoords.
attribute vec2 a_position;
attribute vec2 a_texCoords;
uniform mat4 combined;
varying vec2 v_texCoords;

void main() {
    v_texCoords = a_texCoords;
    gl_Position = combined * vec4(a_position, 0.0, 1.0);
}

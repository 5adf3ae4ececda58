// Draws a framebuffer's texture. Its rows run bottom-up, unlike a bitmap's, so t is turned over.
precision mediump float;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    gl_FragColor = texture2D(u_texture, vec2(v_texCoords.x, 1.0 - v_texCoords.y));
}

// The original (u_texture1) with its colours inverted where the crop (u_texture2) is opaque,
// blended by the crop's alpha.
precision mediump float;
varying vec2 v_texCoords;
uniform sampler2D u_texture1;
uniform sampler2D u_texture2;

void main() {
    vec4 original = texture2D(u_texture1, v_texCoords);
    float cropAlpha = texture2D(u_texture2, v_texCoords).a;
    gl_FragColor = vec4(mix(original.rgb, 1.0 - original.rgb, cropAlpha), original.a);
}

// The sketch (u_texture) laid on the paper (u_overlay): the paper shows through the white.
precision mediump float;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_overlay;

void main() {
    vec3 sketch = texture2D(u_texture, v_texCoords).rgb;
    vec3 paper = texture2D(u_overlay, v_texCoords).rgb;
    gl_FragColor = vec4(sketch * paper, 1.0);
}

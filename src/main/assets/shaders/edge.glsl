// Pencil edges: dark Sobel edges of the picture's brightness on white.
// imageWidthFactor and imageHeightFactor are the picture's size in pixels.
precision mediump float;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float imageWidthFactor;
uniform float imageHeightFactor;

float luma(vec2 offset) {
    return dot(texture2D(u_texture, v_texCoords + offset).rgb, vec3(0.299, 0.587, 0.114));
}

void main() {
    vec2 dx = vec2(1.0 / imageWidthFactor, 0.0);
    vec2 dy = vec2(0.0, 1.0 / imageHeightFactor);
    float gx = luma(dx + dy) + 2.0 * luma(dx) + luma(dx - dy)
            - luma(-dx + dy) - 2.0 * luma(-dx) - luma(-dx - dy);
    float gy = luma(-dx + dy) + 2.0 * luma(dy) + luma(dx + dy)
            - luma(-dx - dy) - 2.0 * luma(-dy) - luma(dx - dy);
    float pencil = 1.0 - clamp(length(vec2(gx, gy)), 0.0, 1.0);
    gl_FragColor = vec4(vec3(pencil), 1.0);
}

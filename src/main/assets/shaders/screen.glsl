// Screen blend of the picture (baseTexture) with the pencil edges (blurTexture): the edges take
// the picture's colours and the white stays white.
precision mediump float;
varying vec2 v_texCoords;
uniform sampler2D baseTexture;
uniform sampler2D blurTexture;

void main() {
    vec3 base = texture2D(baseTexture, v_texCoords).rgb;
    vec3 blend = texture2D(blurTexture, v_texCoords).rgb;
    gl_FragColor = vec4(1.0 - (1.0 - base) * (1.0 - blend), 1.0);
}

// Vertex shader of every program: a textured quad in world units, projected by the camera.
attribute vec4 a_position;
attribute vec2 a_texCoords;
uniform mat4 combined;
varying vec2 v_texCoords;

void main() {
    v_texCoords = a_texCoords;
    gl_Position = combined * a_position;
}

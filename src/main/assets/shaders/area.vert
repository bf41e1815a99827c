// Selected area: the chunks under the selection, drawn whole with no fog.
attribute vec3 a_position;
attribute vec2 a_texCoord0;
attribute float a_shade;

uniform mat4 u_projViewTrans;

varying vec2 v_texCoord;
varying float v_shade;

void main() {
    v_texCoord = a_texCoord0;
    v_shade = a_shade;
    gl_Position = u_projViewTrans * vec4(a_position, 1.0);
}

// 2D top-down map: positions are x and z only, laid on the ground plane.
attribute vec2 a_position;
attribute vec2 a_texCoord0;
attribute float a_shade;

uniform mat4 u_projViewTrans;
uniform vec4 u_cameraPosition;
uniform float u_playerRadius;

varying vec2 v_texCoord;
varying float v_shade;
varying float v_fog;

void main() {
    v_texCoord = a_texCoord0;
    v_shade = a_shade;
    float far = max(u_playerRadius, 1.0) * 512.0;
    float distance = length(a_position - u_cameraPosition.xz);
    v_fog = clamp((distance - far + 512.0) / 512.0 * u_cameraPosition.w, 0.0, 1.0);
    gl_Position = u_projViewTrans * vec4(a_position.x, 0.0, a_position.y, 1.0);
}

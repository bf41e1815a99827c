// Stand-in for the device's OpenGL ES 2.0 (test only): draws nothing, but hands out object names,
// reports shaders and programs as compiled and linked, gives every attribute and uniform name of a
// program its own location, answers the device limits libGDX asks for, and reads back the last
// clear colour as the frame's pixels.
package glstandin;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL {
    private static final String VERSION = "OpenGL ES 2.0 stand-in";

    private StandInGL() {
    }

    /** A fresh GL20 for libGDX's Gdx.gl. */
    public static GL20 create() {
        final int[] lastName = {0};
        final Map<String, Integer> locations = new HashMap<>();
        final float[] clear = {0, 0, 0, 0};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glCreateShader":
                case "glCreateProgram":
                case "glGenBuffer":
                case "glGenTexture":
                case "glGenFramebuffer":
                case "glGenRenderbuffer":
                    // One counter serves every object kind, starting at 1 and never reused, since
                    // deletes do nothing here.
                    return ++lastName[0];
                case "glGenBuffers":
                case "glGenTextures":
                case "glGenFramebuffers":
                case "glGenRenderbuffers": {
                    IntBuffer names = (IntBuffer) args[1];
                    for (int i = 0; i < (Integer) args[0]; i++) {
                        names.put(names.position() + i, ++lastName[0]);
                    }
                    return null;
                }
                case "glGetShaderiv":
                case "glGetProgramiv":
                    // compile and link status, info log length and active counts: 1 is "ok", and
                    // no attribute or uniform is listed, so libGDX asks for each by name
                    put(args[2], ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS) ? 1 : 0);
                    return null;
                case "glGetIntegerv":
                    put(args[1], (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE ? 4096 : 16);
                    return null;
                case "glGetAttribLocation":
                case "glGetUniformLocation": {
                    String key = args[0] + "/" + args[1];
                    Integer location = locations.get(key);
                    if (location == null) {
                        // Real GL gives -1 for names a program lacks; here every name gets the
                        // next free location, counted across all programs.
                        location = locations.size();
                        locations.put(key, location);
                    }
                    return location;
                }
                case "glCheckFramebufferStatus":
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
                case "glGetString":
                    return string((Integer) args[0]);
                case "glClearColor":
                    for (int i = 0; i < 4; i++) {
                        clear[i] = (Float) args[i];
                    }
                    return null;
                case "glReadPixels": {
                    // RGBA bytes, every pixel the clear colour
                    ByteBuffer pixels = (ByteBuffer) args[6];
                    int start = pixels.position();
                    int bytes = Math.min(4 * (Integer) args[2] * (Integer) args[3], pixels.limit() - start);
                    for (int i = 0; i < bytes; i++) {
                        pixels.put(start + i, (byte) Math.round(clear[i % 4] * 255));
                    }
                    return null;
                }
                case "toString":
                    return VERSION;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    return zero(method.getReturnType());
            }
        });
    }

    /** The GL10 the renderer callbacks get: only its strings are read. */
    public static GL10 gl10() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> method.getName().equals("glGetString") ? string((Integer) args[0]) : zero(method.getReturnType()));
    }

    private static String string(int name) {
        switch (name) {
            case GL20.GL_VENDOR:
                return "Robolectric";
            case GL20.GL_RENDERER:
                return "StandInGL";
            case GL20.GL_VERSION:
                return VERSION;
            case GL20.GL_SHADING_LANGUAGE_VERSION:
                return "OpenGL ES GLSL ES 1.00";
            default:
                // GL_EXTENSIONS ends up here, so no extension is reported.
                return "";
        }
    }

    private static void put(Object buffer, int value) {
        IntBuffer ints = (IntBuffer) buffer;
        ints.put(ints.position(), value);
    }

    private static Object zero(Class<?> type) {
        if (type == int.class) {
            return 0;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == String.class) {
            return "";
        }
        return null;
    }
}

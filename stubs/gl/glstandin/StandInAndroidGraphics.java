// Stand-in for the device GL under libGDX's Android graphics (test only, registered in
// robolectric.properties).
package glstandin;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric never instruments javax.microedition.khronos.egl, so the real EGL calls would reach
 * missing natives; this keeps AndroidGraphics off EGL:
 * - the device is taken to have GLES 2.0;
 * - a new surface gets StandInGL as Gdx.gl, then libGDX's own GL setup;
 * - destroy runs the last frame at once, since the main looper is the GL thread here.
 * Registering it also has Robolectric instrument AndroidGraphics, so frame times follow its clock.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class StandInAndroidGraphics {
    @RealObject
    private AndroidGraphics graphics;

    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (graphics.getGL20() == null) {
            graphics.setGL20(StandInGL.create());
        }
        ReflectionHelpers.callInstanceMethod(graphics, "setupGL", ClassParameter.from(GL10.class, gl));
        ReflectionHelpers.setField(graphics, "lastFrameTime", System.nanoTime());
    }

    @Implementation
    protected void destroy() {
        Object synch = ReflectionHelpers.getField(graphics, "synch");
        synchronized (synch) {
            ReflectionHelpers.setField(graphics, "running", false);
            ReflectionHelpers.setField(graphics, "destroy", true);
        }
        // libGDX waits on synch for the GL thread to draw this last frame; here the caller draws
        // it.
        graphics.onDrawFrame(null);
    }
}

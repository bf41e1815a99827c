// Stand-in for the device GL behind GLSurfaceView (test only, registered in
// robolectric.properties): no GL thread and no EGL.
package glstandin;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The main looper is the GL thread. Once the view is laid out the renderer gets its surface, then
 * one frame every FRAME_MS of Robolectric time while resumed (or after requestRender when not
 * continuous). Queued events run at once on the main thread, as libGDX's pause waits for them there.
 */
@Implements(value = GLSurfaceView.class, isInAndroidSdk = false)
public class StandInGLSurfaceView extends ShadowGLSurfaceView {
    public static final long FRAME_MS = 16;

    @RealObject
    private GLSurfaceView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final GL10 gl = StandInGL.gl10();
    private final Runnable frame = this::drawFrame;
    private GLSurfaceView.Renderer renderer;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private int width;
    private int height;
    private boolean surface;
    private boolean paused;
    private boolean frameQueued;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left > 0 && bottom - top > 0) {
                main.post(() -> surfaceChanged(right - left, bottom - top));
            }
        });
    }

    private void surfaceChanged(int newWidth, int newHeight) {
        if (newWidth == width && newHeight == height) {
            return;
        }
        if (!surface) {
            surface = true;
            renderer.onSurfaceCreated(gl, null);
        }
        width = newWidth;
        height = newHeight;
        renderer.onSurfaceChanged(gl, width, height);
        queueFrame();
    }

    private void drawFrame() {
        frameQueued = false;
        if (surface && !paused) {
            renderer.onDrawFrame(gl);
            if (renderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
                queueFrame();
            }
        }
    }

    private void queueFrame() {
        if (surface && !paused && !frameQueued) {
            frameQueued = true;
            main.postDelayed(frame, FRAME_MS);
        }
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        queueFrame();
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void requestRender() {
        queueFrame();
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.run();
        } else {
            main.post(event);
        }
    }

    @Override
    @Implementation
    protected void onPause() {
        // The surface is kept, so resuming never calls onSurfaceCreated again, as a device
        // GLSurfaceView may after releasing its context.
        paused = true;
    }

    @Override
    @Implementation
    protected void onResume() {
        paused = false;
        queueFrame();
    }
}

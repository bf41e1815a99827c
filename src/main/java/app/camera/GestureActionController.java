/*
 * Sends touch gestures to camera motion and to a GestureHandler. Drags are ignored. Pans slide the
 * camera, and pinches zoom with the height clamp. Flings start inertia that the base update
 * decays. Taps are forwarded as points, and a long press removes the last one. A new touch stops
 * any inertia before the base class resets the pinch baseline.
 */
package app.camera;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector2;

import viewer.GestureHandler;

public class GestureActionController extends SelectionOverlay {
   private GestureHandler gestureHandler;

   public GestureActionController(PerspectiveCamera camera, GestureHandler gestureHandler) {
      super(camera);
      this.gestureHandler = gestureHandler;
   }

   @Override
   public boolean fling(float velocityX, float velocityY, int button) {
      this.inertiaActive = true;
      // The inertia velocity is half the fling velocity. applyInertia then multiplies it by 0.98
      // on each update until it drops below 0.01.
      this.velocityX = velocityX * 0.5F;
      this.velocityY = velocityY * 0.5F;
      return false;
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      // This returns false without calling super, so the base yaw and pitch on drag never run and
      // one-finger movement reaches the camera only through pan.
      return false;
   }

   @Override
   public boolean longPress(float x, float y) {
      this.gestureHandler.removeLastPoint();
      return true;
   }

   @Override
   public boolean pan(float x, float y, float deltaX, float deltaY) {
      this.panCamera(deltaX, deltaY);
      return false;
   }

   @Override
   public boolean tap(float x, float y, int count, int button) {
      this.gestureHandler.onTap(x, y);
      return super.tap(x, y, count, button);
   }

   @Override
   public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
      this.handlePinch(initialPointer1, initialPointer2, pointer1, pointer2);
      return false;
   }

   @Override
   public boolean touchDown(float x, float y, int pointer, int button) {
      this.inertiaActive = false;
      return super.touchDown(x, y, pointer, button);
   }
}

/*
 * Forwards taps and long presses to an optional GestureHandler and skips the call when none was
 * given. Other gestures keep the base behaviour, so drags still yaw and pitch the camera. A long
 * press is reported as handled even without a handler.
 */
package app.camera;

import com.badlogic.gdx.graphics.PerspectiveCamera;

import viewer.GestureHandler;

public class NullableGestureActionController extends SelectionOverlay {
   private GestureHandler gestureHandler;

   public NullableGestureActionController(PerspectiveCamera camera, GestureHandler gestureHandler) {
      super(camera);
      this.gestureHandler = gestureHandler;
   }

   @Override
   public boolean longPress(float x, float y) {
      if(this.gestureHandler != null) {
         this.gestureHandler.removeLastPoint();
      }

      return true;
   }

   @Override
   public boolean tap(float x, float y, int count, int button) {
      if(this.gestureHandler != null) {
         this.gestureHandler.onTap(x, y);
      }

      return super.tap(x, y, count, button);
   }
}

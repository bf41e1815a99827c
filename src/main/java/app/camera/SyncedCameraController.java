/*
 * Orbits one camera, and an optional second camera, around a fixed pivot. A pan along its dominant
 * axis yaws or pitches both cameras by the same angle. A pinch zooms only the main camera, without
 * the height clamp. Drags are consumed, so the base free-look never runs.
 */
package app.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class SyncedCameraController extends SelectionOverlay {
   private Vector3 pivot;
   private PerspectiveCamera secondCamera;

   public SyncedCameraController(PerspectiveCamera camera, PerspectiveCamera secondCamera, Vector3 pivot, BackKeyListener listener) {
      // This chains to the three-argument constructor for the pivot and back-key setup. When that
      // constructor is used directly, secondCamera stays null, and pan checks for it.
      this(camera, pivot, listener);
      this.secondCamera = secondCamera;
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      return false;
   }

   @Override
   public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
      float initialDistance = initialPointer1.dst(initialPointer2);
      float spread = pointer1.dst(pointer2) - initialDistance;
      float previousSpread = this.lastPinchDistance;
      this.lastPinchDistance = spread;
      float width = Gdx.graphics.getWidth();
      float shortSide = Gdx.graphics.getHeight();
      shortSide = width > shortSide?shortSide:width;
      // Passing false skips the height clamp, so zoom can take the camera to any height.
      this.zoomBy((spread - previousSpread) / shortSide, false);
      return true;
   }

   @Override
   public boolean pan(float x, float y, float deltaX, float deltaY) {
      float angle;
      // Ties go to the pitch branch.
      if(Math.abs(deltaX) > Math.abs(deltaY)) {
         // The angle depends on frame time. At 60 frames per second, a 10-pixel pan turns -2
         // degrees (10 × 1/60 × 12).
         angle = -deltaX * Gdx.graphics.getDeltaTime() * 12.0F;
         this.yawAround(this.camera, this.pivot, angle);
         if(this.secondCamera != null) {
            this.yawAround(this.secondCamera, this.pivot, angle);
         }
      } else {
         angle = -deltaY * Gdx.graphics.getDeltaTime() * 12.0F;
         this.pitchAround(this.camera, this.pivot, angle);
         if(this.secondCamera != null) {
            this.pitchAround(this.secondCamera, this.pivot, angle);
         }
      }

      return true;
   }

   public SyncedCameraController(PerspectiveCamera camera, Vector3 pivot, BackKeyListener listener) {
      super(camera, listener);
      this.pivot = pivot;
   }
}

/*
 * Lets a touch either orbit the view or drag a picked object across a grid. On touchDown a pick
 * ray from orbitCamera is tested against pickBounds. On a hit, drag motion becomes grid moves in
 * 32-unit steps through the ShowerControl. Otherwise drags fall through to the base yaw and pitch.
 * Yaw and pitch are applied to both the main camera and orbitCamera so the two stay aligned. While
 * dragging, keyboard slide and strafe offsets are mirrored to the grid, and touchUp snaps the grid
 * after a drag.
 */
package app.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.BoundingBox;

import viewer.ShowerControl;
import app.support.Logger;

public class OrbitPickController extends SelectionOverlay {
   private Vector3 pivot;
   private PerspectiveCamera orbitCamera;
   /**
    * These accumulate drag distance in world x and z that has not yet made a full step. They are
    * zeroed on touchDown and after each step.
    */
   private float accumZ;
   private float accumX;
   private BoundingBox pickBounds;
   private ShowerControl gridListener;
   private boolean dragging = false;

   public OrbitPickController(SelectionOverlay.BackKeyListener listener, ShowerControl gridListener, PerspectiveCamera camera, PerspectiveCamera orbitCamera, BoundingBox pickBounds, Vector3 pivot) {
      super(camera, listener);
      this.orbitCamera = orbitCamera;
      this.pickBounds = pickBounds;
      this.pivot = pivot;
      this.gridListener = gridListener;
   }

   @Override
   public void pitch(float angle) {
      Logger.logDebug("===aaa===", "g(float var1)");
      super.pitch(angle);
      // orbitCamera turns about its own position, as the main camera does in super.pitch.
      super.pitchCamera(this.orbitCamera, angle);
   }

   protected boolean hitsTarget(float x, float y) {
      Logger.logDebug("===aaa===", "b(float var1, float var2)");
      // The test uses orbitCamera's pick ray, so screen coordinates are interpreted through
      // orbitCamera's projection.
      return Intersector.intersectRayBoundsFast(this.orbitCamera.getPickRay(x, y), this.pickBounds);
   }

   @Override
   protected Vector3 slideBackward(float delta) {
      Logger.logDebug("===aaa===", "a(float var1)");
      // The offset is the shared static tmp, so it must be read before any other call that writes
      // tmp.
      Vector3 offset = super.slideBackward(delta);
      if(this.dragging) {
         // The base slide moves the camera by (tmp.z, -tmp.x), so the grid gets the same mapping
         // to move with the camera.
         this.gridListener.moveX(offset.z);
         this.gridListener.moveZ(-offset.x);
      }

      return offset;
   }

   @Override
   protected Vector3 slideForward(float delta) {
      Logger.logDebug("===aaa===", "b(float var1)");
      Vector3 offset = super.slideForward(delta);
      if(this.dragging) {
         this.gridListener.moveX(offset.z);
         this.gridListener.moveZ(-offset.x);
      }

      return offset;
   }

   @Override
   protected Vector3 strafeLeft(float delta) {
      Logger.logDebug("===aaa===", "c(float var1)");
      Vector3 offset = super.strafeLeft(delta);
      if(this.dragging) {
         // The base strafe adds tmp.x and tmp.z directly, so the grid mirrors them unchanged.
         this.gridListener.moveX(offset.x);
         this.gridListener.moveZ(offset.z);
      }

      return offset;
   }

   @Override
   protected Vector3 strafeRight(float delta) {
      Logger.logDebug("===aaa===", "d(float var1)");
      Vector3 offset = super.strafeRight(delta);
      if(this.dragging) {
         this.gridListener.moveX(offset.x);
         this.gridListener.moveZ(offset.z);
      }

      return offset;
   }

   @Override
   public boolean touchDown(float x, float y, int pointer, int button) {
      Logger.logDebug("===aaa===", "touchDown(float var1, float var2, int var3, int var4)");
      this.accumX = 0.0F;
      this.accumZ = 0.0F;
      // The hit test is taken only at touch start, and it decides the mode for the whole gesture
      // until touchUp.
      this.dragging = this.hitsTarget(x, y);
      return super.touchDown(x, y, pointer, button);
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      Logger.logDebug("===aaa===", "touchDragged(int var1, int var2, int var3)");
      if(this.dragging) {
         float deltaX = Gdx.input.getDeltaX(pointer);
         float deltaY = Gdx.input.getDeltaY(pointer);
         // Undo the grid rotation so the drag is measured in unrotated grid space
         this.orbitCamera.rotateAround(this.pivot, Vector3.Y, -this.gridListener.getRotation());
         // The right vector (direction cross up) is scaled by a quarter of the horizontal pixel
         // delta. The up vector is then scaled by a quarter of the vertical delta. Only x and z of
         // each are accumulated.
         tmp.set(this.orbitCamera.direction).crs(this.orbitCamera.up).nor().scl(deltaX * 0.25F);
         this.accumX += tmp.x;
         this.accumZ += tmp.z;
         tmp.set(this.orbitCamera.up).nor().scl(-deltaY * 0.25F);
         this.accumX += tmp.x;
         this.accumZ += tmp.z;
         // Math.round rounds half up. For example, accumX 20 gives round(0.625) = 1, a 32-unit
         // move. A value of 15 gives 0, so it keeps accumulating. A value of -17 gives -1, a move
         // of -32. The accumulator is zeroed rather than reduced by the step, so any remainder is
         // dropped.
         float step = Math.round(this.accumX / 32.0F) * 32;
         if(step != 0.0F) {
            this.gridListener.moveX(step);
            this.accumX = 0.0F;
         }

         step = Math.round(this.accumZ / 32.0F) * 32;
         if(step != 0.0F) {
            this.gridListener.moveZ(step);
            this.accumZ = 0.0F;
         }

         // This rotation restores the one undone at the start, so orbitCamera ends the drag where
         // it began.
         this.orbitCamera.rotateAround(this.pivot, Vector3.Y, this.gridListener.getRotation());
         // Returning without super keeps the camera from yawing or pitching while the object is
         // dragged.
         return false;
      }

      return super.touchDragged(screenX, screenY, pointer);
   }

   @Override
   public boolean touchUp(int screenX, int screenY, int pointer, int button) {
      Logger.logDebug("===aaa===", "touchUp(int var1, int var2, int var3, int var4)");
      if(this.dragging) {
         // The snap happens only when the gesture began on the target, and dragging is cleared
         // after every touch regardless.
         this.gridListener.snapToGrid();
      }

      this.dragging = false;
      return super.touchUp(screenX, screenY, pointer, button);
   }

   @Override
   public void yaw(float angle) {
      Logger.logDebug("===aaa===", "f(float var1)");
      super.yaw(angle);
      // Like pitch, this turns both cameras by the same angle about their own positions.
      super.yawCamera(this.orbitCamera, angle);
   }
}

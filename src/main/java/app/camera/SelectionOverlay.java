/*
 * Base camera controller for a PerspectiveCamera. It receives raw input as an InputAdapter and
 * gestures as a GestureListener. Here drags yaw and pitch the camera, and the gesture callbacks do
 * nothing until subclasses override them. Movement is driven by flags: start and stop methods set
 * flags and speeds. update, called once per frame, applies inertia, ramps the speeds, moves the
 * camera for each set flag and ends with camera.update(). One static tmp vector is scratch space
 * for all instances. The slide and strafe methods return it, so callers must read it before the
 * next call that writes tmp.
 */
package app.camera;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.media.StatsBuilder;
import com.galsano.maketoolisoviewer.NumberTool;

public class SelectionOverlay extends InputAdapter implements GestureDetector.GestureListener {
   /**
    * This is static and not final, so a change applies to every controller.
    */
   protected static float zoomSpeed = 2500.0F;
   protected static final Vector3 tmp = new Vector3();
   private boolean movingBackward = false;
   private boolean rising = false;
   private boolean falling = false;
   protected boolean inertiaActive = false;
   private float verticalSpeed;
   private float moveSpeed;
   protected float velocityX;
   protected float velocityY;
   /**
    * This holds the pinch spread seen at the previous pinch event. touchDown resets it, so each
    * new pinch measures from zero.
    */
   protected float lastPinchDistance;
   private final Vector3 zoomVector = new Vector3();
   private boolean movingForward = false;
   private boolean movingLeft = false;
   private boolean movingRight = false;
   protected BackKeyListener backKeyListener;
   protected PerspectiveCamera camera;

   public SelectionOverlay(PerspectiveCamera camera) {
      this.camera = camera;
      // This constructor takes no listener, so the back key is left to the system.
      Gdx.input.setCatchBackKey(false);
   }

   // Toggles keyboard movement; a key pressed while moving in another direction stops that movement instead
   private void handleMovementKey(int keycode) {
      if(keycode == Keys.W) {
         if(!this.movingForward) {
            if(!this.movingBackward && !this.movingLeft && !this.movingRight) {
               // Speed level 2 sets moveSpeed to 4000. That is above the 2000 ramp limit in
               // update, so it stays there.
               this.startForward(2);
            } else {
               this.stopBackward();
               this.stopRight();
               this.stopLeft();
            }
         } else {
            this.stopForward();
         }
      } else if(keycode == Keys.A) {
         if(!this.movingLeft) {
            if(!this.movingBackward && !this.movingRight && !this.movingForward) {
               this.startLeft(2);
            } else {
               this.stopRight();
               this.stopBackward();
               this.stopForward();
            }
         } else {
            this.stopLeft();
         }
      } else if(keycode == Keys.S) {
         if(!this.movingBackward) {
            if(!this.movingLeft && !this.movingRight && !this.movingForward) {
               this.startBackward(2);
            } else {
               this.stopRight();
               this.stopLeft();
               this.stopForward();
            }
         } else {
            this.stopBackward();
         }
      } else if(keycode == Keys.D) {
         if(!this.movingRight) {
            if(!this.movingBackward && !this.movingLeft && !this.movingForward) {
               this.startRight(2);
            } else {
               this.stopLeft();
               this.stopBackward();
               this.stopForward();
            }
         } else {
            this.stopRight();
         }
      }

   }

   public void pitch(float angle) {
      this.pitchCamera(this.camera, angle);
   }

   protected void panCamera(float deltaX, float deltaY) {
      // A horizontal drag moves along the full right vector, including any y part. A vertical drag
      // moves only along the x and z of up, so it does not change height.
      tmp.set(this.camera.direction).crs(this.camera.up).nor().scl(-deltaX);
      this.camera.position.add(tmp);
      tmp.set(this.camera.up).nor().scl(deltaY);
      Vector3 position = this.camera.position;
      position.x += tmp.x;
      position.z += tmp.z;
   }

   protected void yawCamera(PerspectiveCamera cam, float angle) {
      this.yawAround(cam, cam.position, angle);
   }

   protected void yawAround(PerspectiveCamera cam, Vector3 pivot, float angle) {
      // The rotation is about world Y through the pivot. With the camera's own position as pivot,
      // the camera turns in place.
      cam.rotateAround(pivot, Vector3.Y, angle);
   }

   protected void applyInertia() {
      if(this.inertiaActive) {
         // Decay is per call, not per second. A velocity halves in about 34 updates (0.98^34 ≈
         // 0.5), while the displacement uses frame time.
         this.velocityX *= 0.98f;
         this.velocityY *= 0.98f;
         tmp.set(this.camera.direction).crs(this.camera.up).nor().scl(-this.velocityX * Gdx.graphics.getDeltaTime());
         this.camera.position.add(tmp);
         tmp.set(this.camera.up).nor().scl(this.velocityY * Gdx.graphics.getDeltaTime());
         Vector3 position = this.camera.position;
         position.x += tmp.x;
         position.z += tmp.z;
         // Velocities snap to zero here, but inertiaActive stays true until a touch or a keyboard
         // start clears it.
         if(Math.abs(this.velocityX) < 0.01F) {
            this.velocityX = 0.0F;
         }

         if(Math.abs(this.velocityY) < 0.01F) {
            this.velocityY = 0.0F;
         }
      }

   }

   protected void handlePinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
      float initialDistance = initialPointer1.dst(initialPointer2);
      // Spread is measured against the starting finger distance. Only its change since the last
      // event drives the zoom.
      float spread = pointer1.dst(pointer2) - initialDistance;
      float previousSpread = this.lastPinchDistance;
      this.lastPinchDistance = spread;
      float width = Gdx.graphics.getWidth();
      float shortSide = Gdx.graphics.getHeight();
      shortSide = width > shortSide?shortSide:width;
      // Dividing by the shorter screen side normalises the change. On a 1080x1920 screen, a
      // 108-pixel change gives 0.1, which times zoomSpeed 2500 moves the camera 250 units along
      // its direction.
      this.zoomBy((spread - previousSpread) / shortSide, true);
   }

   protected boolean zoomBy(float amount, boolean clampHeight) {
      return this.moveAlongDirection(zoomSpeed * amount, clampHeight);
   }

   public boolean moveAlongDirection(float distance, boolean clampHeight) {
      // zoomVector is used rather than tmp, so a zoom leaves the shared scratch vector untouched.
      this.camera.translate(this.zoomVector.set(this.camera.direction).scl(distance));
      if(clampHeight) {
         Vector3 position = this.camera.position;
         // After a move, height is kept inside the range 129 to 16799. A result at or past either
         // limit is pulled one unit inside.
         if(position.y >= 16800.0F) {
            position.y = 16799.0F;
         }

         if(position.y <= 128.0F) {
            position.y = 129.0F;
         }
      }

      return true;
   }

   protected Vector3 strafeLeft(float delta) {
      // direction cross up gives the camera's right vector. Only its x and z move the camera, so
      // strafing keeps the height.
      tmp.set(this.camera.direction).crs(this.camera.up).nor().scl(-delta * this.moveSpeed);
      Vector3 position = this.camera.position;
      position.x += tmp.x;
      position.z += tmp.z;
      return tmp;
   }

   protected Vector3 strafeRight(float delta) {
      tmp.set(this.camera.direction).crs(this.camera.up).nor().scl(delta * this.moveSpeed);
      Vector3 position = this.camera.position;
      position.x += tmp.x;
      position.z += tmp.z;
      return tmp;
   }

   protected Vector3 slideBackward(float delta) {
      // direction cross world Y is (-dz, 0, dx). Adding (tmp.z, -tmp.x) therefore moves along the
      // horizontal heading, whatever the pitch. The returned vector is the cross product, not the
      // displacement. Looking straight up or down gives a zero vector, so the camera does not
      // move.
      tmp.set(this.camera.direction).crs(Vector3.Y).nor().scl(-delta * this.moveSpeed);
      Vector3 position = this.camera.position;
      position.x += tmp.z;
      position.z -= tmp.x;
      return tmp;
   }

   protected Vector3 slideForward(float delta) {
      tmp.set(this.camera.direction).crs(Vector3.Y).nor().scl(delta * this.moveSpeed);
      Vector3 position = this.camera.position;
      position.x += tmp.z;
      position.z -= tmp.x;
      return tmp;
   }

   @Override
   public boolean fling(float velocityX, float velocityY, int button) {
      return false;
   }

   @Override
   public void pinchStop() {
   }

   @Override
   public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
      return false;
   }

   @Override
   public boolean pan(float x, float y, float deltaX, float deltaY) {
      return false;
   }

   @Override
   public boolean panStop(float x, float y, int pointer, int button) {
      return false;
   }

   @Override
   public boolean zoom(float initialDistance, float distance) {
      return false;
   }

   @Override
   public boolean touchDown(float x, float y, int pointer, int button) {
      // Clearing the baseline here keeps a new pinch from zooming by the previous gesture's
      // spread.
      this.lastPinchDistance = 0.0F;
      return false;
   }

   @Override
   public boolean tap(float x, float y, int count, int button) {
      return false;
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      float deltaX = -Gdx.input.getDeltaX(pointer);
      float deltaY = -Gdx.input.getDeltaY(pointer);
      // Deltas are negated and scaled by 0.25, so a 4-pixel drag turns the camera 1 degree.
      this.yaw(deltaX * 0.25F);
      this.pitch(deltaY * 0.25F);
      return super.touchDragged(screenX, screenY, pointer);
   }

   @Override
   public boolean longPress(float x, float y) {
      return false;
   }

   public void stopBackward() {
      this.movingBackward = false;
   }

   public void startBackward(int speedLevel) {
      this.setMoveSpeed(speedLevel);
      this.movingBackward = true;
   }

   public void startForward(int speedLevel) {
      this.setMoveSpeed(speedLevel);
      this.movingForward = true;
   }

   public void stopForward() {
      this.movingForward = false;
   }

   public void stopLeft() {
      this.movingLeft = false;
   }

   public void startLeft(int speedLevel) {
      this.setMoveSpeed(speedLevel);
      this.movingLeft = true;
   }

   public void stopRight() {
      this.movingRight = false;
   }

   public void startRight(int speedLevel) {
      this.setMoveSpeed(speedLevel);
      this.movingRight = true;
   }

   public void stopFalling() {
      this.falling = false;
   }

   public void startFalling(int speedLevel) {
      this.setVerticalSpeed(speedLevel);
      this.falling = true;
   }

   public void stopRising() {
      this.rising = false;
   }

   public void startRising(int speedLevel) {
      this.setVerticalSpeed(speedLevel);
      this.rising = true;
   }

   public void yaw(float angle) {
      this.yawCamera(this.camera, angle);
   }

   private void setMoveSpeed(int speedLevel) {
      // Below level 2 the speed starts at 140. update then adds 25 per call until it reaches at
      // least 2000, which takes 75 calls.
      this.moveSpeed = speedLevel >= 2?4000.0F:140.0F;
   }

   private void setVerticalSpeed(int speedLevel) {
      // Below level 2 the vertical speed starts at 2. update adds 1 per call until it reaches 35,
      // while level 2 sets 70.
      this.verticalSpeed = speedLevel >= 2?70.0F:2.0F;
   }

   protected void pitchCamera(PerspectiveCamera cam, float angle) {
      this.pitchAround(cam, cam.position, angle);
   }

   // Rotates only while the direction stays off the vertical; otherwise pins direction.y to +/-1
   // and scales the direction back to unit length
   protected void pitchAround(PerspectiveCamera cam, Vector3 pivot, float angle) {
      // angle/360 serves as an estimate of how far direction.y will change. For example, with y at
      // 0.99 a 5-degree pitch gives 1.0039, so the rotation is skipped.
      if(!(tmp.set(cam.direction).y + angle / 360.0F > -1.0F) || !(tmp.set(cam.direction).y + angle / 360.0F < 1.0F)) {
         if(tmp.set(cam.direction).y < 0.0F) {
            cam.direction.y = -1.0F;
         } else {
            cam.direction.y = 1.0F;
         }
         cam.direction.nor();
      } else {
         // The pitch axis is the right vector (direction cross up), so the rotation tilts the view
         // up or down about the pivot.
         tmp.set(cam.direction).crs(cam.up).nor();
         cam.rotateAround(pivot, tmp, angle);
      }

   }

   public void update(float delta) {
      this.applyInertia();
      // Ramping counts update calls, not elapsed time.
      if(this.moveSpeed < 2000.0F) {
         this.moveSpeed += 25.0F;
      }

      if(this.verticalSpeed < 35.0F) {
         this.verticalSpeed += 1.0F;
      }

      if(this.movingForward) {
         this.slideForward(delta);
      }

      if(this.movingLeft) {
         this.strafeLeft(delta);
      }

      if(this.movingRight) {
         this.strafeRight(delta);
      }

      if(this.movingBackward) {
         this.slideBackward(delta);
      }

      if(this.rising) {
         // Vertical motion adds verticalSpeed directly each call and is not scaled by delta.
         this.moveVertical(this.verticalSpeed);
      }

      if(this.falling) {
         this.moveVertical(-this.verticalSpeed);
      }

      // Position logging and keyboard movement both run only while NumberTool.debugMode is
      // true.
      if(NumberTool.debugMode) {
         StatsBuilder.getInstance().appendLine("camera position X:").appendFloat(this.camera.position.x).appendString(" Y: ").appendFloat(this.camera.position.y).appendString(" Z: ").appendFloat(this.camera.position.z);
      }

      // This comes last so that every position and direction change above is applied in the same
      // frame.
      this.camera.update();
   }

   public void moveVertical(float amount) {
      this.camera.position.y += amount;
   }

   public SelectionOverlay(PerspectiveCamera camera, BackKeyListener listener) {
      this.camera = camera;
      // A non-null listener makes the app catch the back key so that keyDown receives it. With
      // null, the system keeps handling it.
      if(listener != null) {
         this.backKeyListener = listener;
         Gdx.input.setCatchBackKey(true);
      } else {
         Gdx.input.setCatchBackKey(false);
      }

   }

   @Override
   public boolean keyDown(int keycode) {
      if(this.backKeyListener != null && keycode == Keys.BACK) {
         this.backKeyListener.back();
      }

      if(NumberTool.debugMode) {
         this.handleMovementKey(keycode);
      }

      // keyDown always returns false, so the key stays unhandled for any later input processor.
      return false;
   }

   public interface BackKeyListener {
      void back();
   }
}

/*
 * Moves the camera and the grid together in whole 32-unit steps while a direction is held, instead
 * of the base class's continuous slide. Each start method sets a held flag, copies the speed level
 * into stepRate and primes stepProgress. update then calls advanceSteps before the base update,
 * which still applies inertia and refreshes the camera. The start and stop overrides do not call
 * super, so the base movement flags stay false and only stepped motion applies. Fling, pan and
 * pinch drive the same inertia, panning and zoom helpers as the base class.
 */
package app.camera;

import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.math.Vector2;

import viewer.ShowerControl;

public class GridKeyboardController extends SelectionOverlay {
   private boolean forwardHeld = false;
   private boolean leftHeld = false;
   private boolean rightHeld = false;
   private boolean backwardHeld = false;
   /**
    * One counter is shared by all four directions. With two directions held, both add to it, and
    * each step resets it to zero for the other.
    */
   private float stepProgress = 0.0F;
   private ShowerControl showerControl;
   private float stepRate;

   public GridKeyboardController(SelectionOverlay.BackKeyListener listener, ShowerControl showerControl, PerspectiveCamera camera) {
      super(camera, listener);
      this.showerControl = showerControl;
   }

   // Moves camera and grid in whole 32-unit steps while a direction is held
   private void advanceSteps() {
      if(this.leftHeld) {
         // The step rate ignores frame time and counts per update call. At speed level 2 each call
         // adds 10. After the primed first step, progress goes 10, 20, 30, 40, so a step fires
         // every fourth update.
         this.stepProgress += this.stepRate * 5.0F;
         if(this.stepProgress >= 32.0F) {
            this.stepProgress = 0.0F;
            this.camera.position.x -= 32.0F;
            // The camera and showerControl get the same offset on the same axis, so they move in
            // lockstep.
            this.showerControl.moveX(-32.0F);
         }
      }

      if(this.rightHeld) {
         this.stepProgress += this.stepRate * 5.0F;
         if(this.stepProgress >= 32.0F) {
            this.stepProgress = 0.0F;
            this.camera.position.x += 32.0F;
            this.showerControl.moveX(32.0F);
         }
      }

      if(this.forwardHeld) {
         this.stepProgress += this.stepRate * 5.0F;
         if(this.stepProgress >= 32.0F) {
            this.stepProgress = 0.0F;
            // Forward is the negative z axis, whatever way the camera faces.
            this.camera.position.z -= 32.0F;
            this.showerControl.moveZ(-32.0F);
         }
      }

      if(this.backwardHeld) {
         this.stepProgress += this.stepRate * 5.0F;
         if(this.stepProgress >= 32.0F) {
            this.stepProgress = 0.0F;
            this.camera.position.z += 32.0F;
            this.showerControl.moveZ(32.0F);
         }
      }

   }

   @Override
   public boolean fling(float velocityX, float velocityY, int button) {
      this.inertiaActive = true;
      this.velocityX = velocityX * 0.5F;
      this.velocityY = velocityY * 0.5F;
      return false;
   }

   @Override
   public void stopBackward() {
      this.backwardHeld = false;
      // Progress is cleared even if another direction is still held, so that direction restarts
      // its count from zero.
      this.stepProgress = 0.0F;
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      return false;
   }

   @Override
   public boolean pan(float x, float y, float deltaX, float deltaY) {
      this.panCamera(deltaX, deltaY);
      return false;
   }

   @Override
   public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
      this.handlePinch(initialPointer1, initialPointer2, pointer1, pointer2);
      return false;
   }

   @Override
   public void startBackward(int speedLevel) {
      this.inertiaActive = false;
      this.backwardHeld = true;
      // The raw speed level becomes the per-update increment. The base setMoveSpeed is not called,
      // so moveSpeed keeps its last value.
      this.stepRate = speedLevel;
      // Priming at 32 makes the next advanceSteps call take a step at once, so a key press moves
      // immediately.
      this.stepProgress = 32.0F;
   }

   @Override
   public void stopForward() {
      this.forwardHeld = false;
      this.stepProgress = 0.0F;
   }

   @Override
   public void startForward(int speedLevel) {
      this.inertiaActive = false;
      this.forwardHeld = true;
      this.stepRate = speedLevel;
      this.stepProgress = 32.0F;
   }

   @Override
   public void stopLeft() {
      this.leftHeld = false;
      this.stepProgress = 0.0F;
   }

   @Override
   public void update(float delta) {
      // Steps run before super.update so that the final camera.update() there picks up the moved
      // position in the same frame.
      this.advanceSteps();
      super.update(delta);
   }

   @Override
   public void startLeft(int speedLevel) {
      this.inertiaActive = false;
      this.leftHeld = true;
      this.stepRate = speedLevel;
      this.stepProgress = 32.0F;
   }

   @Override
   public void stopRight() {
      this.rightHeld = false;
      this.stepProgress = 0.0F;
   }

   @Override
   public void startRight(int speedLevel) {
      this.inertiaActive = false;
      this.rightHeld = true;
      this.stepRate = speedLevel;
      this.stepProgress = 32.0F;
   }

   @Override
   public boolean touchDown(float x, float y, int pointer, int button) {
      this.inertiaActive = false;
      return super.touchDown(x, y, pointer, button);
   }
}

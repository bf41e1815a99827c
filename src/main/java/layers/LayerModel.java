package layers;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.kotcrab.vis.ui.widget.VisTextButton;

import controls.LayerLabel;

/**
 * The HUD over a world screen: a stage of VisUI buttons that call the screen, the actions in a
 * column at the bottom right and the movement buttons at the bottom left. The screen is set as
 * the listener after the HUD is built, so buttons look it up when pressed.
 */
public abstract class LayerModel {
    /**
     * The stage is also the input processor, so buttons only get touches once it is registered.
     */
    protected final Stage stage = new Stage(new ScreenViewport());
    protected final Table menu = new Table();
    protected final Table actions = new Table();
    private final Table movement = new Table();
    /**
     * Read at press time by every button lambda, so it may be set after the buttons are built. A
     * press before setListener fails on null.
     */
    protected LayerLabel listener;

    protected LayerModel() {
        menu.setFillParent(true);
        // Both cells expand, so the two columns share the width and sit in opposite bottom
        // corners.
        menu.add(movement).expand().bottom().left().pad(4);
        menu.add(actions).expand().bottom().right().pad(4);
        stage.addActor(menu);
    }

    public void setListener(LayerLabel listener) {
        this.listener = listener;
    }

    public InputProcessor getInputProcessor() {
        return stage;
    }

    public void update(float delta) {
        // The stage acts before it draws, so this frame shows the result of this frame's input.
        stage.act(delta);
        stage.draw();
    }

    public void resize(int width, int height) {
        // true keeps the camera centred, so (0, 0) stays at the bottom left at every size.
        stage.getViewport().update(width, height, true);
    }

    public void hideMenus() {
        // Hidden buttons also stop taking touches. disable() leaves them visible.
        menu.setVisible(false);
    }

    /** The buttons stop taking touches. */
    public void disable() {
        menu.setTouchable(Touchable.disabled);
    }

    public void release() {
        // The stage and its actors are unusable after this.
        stage.dispose();
    }

    protected VisTextButton addButton(Table column, String text, final Runnable action) {
        VisTextButton button = new VisTextButton(text);
        // Runs on every click. The action runs once per change event.
        button.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                action.run();
            }
        });
        column.add(button).fillX().pad(2).row();
        return button;
    }

    /** A button that calls press when touched and release when let go. */
    protected VisTextButton addHoldButton(Table column, String text, final Runnable press, final Runnable release) {
        VisTextButton button = new VisTextButton(text);
        button.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int b) {
                press.run();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int b) {
                release.run();
            }
        });
        column.add(button).fillX().pad(2).row();
        return button;
    }

    /** Buttons that move the camera while held, at the ramping speed. */
    protected void addMovement() {
        // Every direction is started with 1 and stopped by its own stop call.
        addHoldButton(movement, "Up", () -> listener.startRising(1), () -> listener.stopRising());
        addHoldButton(movement, "Forward", () -> listener.startForward(1), () -> listener.stopForward());
        addHoldButton(movement, "Left", () -> listener.startLeft(1), () -> listener.stopLeft());
        addHoldButton(movement, "Right", () -> listener.startRight(1), () -> listener.stopRight());
        addHoldButton(movement, "Backward", () -> listener.startBackward(1), () -> listener.stopBackward());
        addHoldButton(movement, "Down", () -> listener.startFalling(1), () -> listener.stopFalling());
    }
}

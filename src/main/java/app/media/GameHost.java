package app.media;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

import model.LayerModel;

import java.io.File;

/**
 * Services the game runs against its host: playback speed and position, viewport, muting, input
 * processors, preferences, storage and exit.
 */
public interface GameHost {
    void setSpeed(int speed);
    void setViewport(int width, int height, int startX, int startY, int playX);
    void setPosition(long time);
    void reportError(Exception error);
    void setMuted(boolean muted);
    void putPreference(String key, int value);
    void resume();
    void addInputProcessor(InputProcessor processor);
    File getStorageDir();
    void removeInputProcessor(InputProcessor processor);
    long getElapsedTime();
    void setScreen(Screen screen);
    void exit();
    void setResultCallback(LayerModel layer);
}

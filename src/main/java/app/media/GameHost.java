package app.media;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;

import layers.LayerModel;

import java.io.File;

/**
 * Services a screen runs against its game: the height limit, the saved region, the result, errors, back,
 * messages, input processors, the output file, screen switches, the HUD layer and exit.
 */
public interface GameHost {
    void showHeightLimit(int worldTop);
    void setRegion(int bottomLayer, int topLayer, int chunksOnZ, int chunksOnX, int worldTop);
    void finishWithResult(long result);
    void reportError(Exception error);
    void back(boolean busy);
    void showMessage(String message, int duration);
    void dismiss();
    void addInputProcessor(InputProcessor processor);
    File getFile();
    void removeInputProcessor(InputProcessor processor);
    long getBytesLeft();
    void setShower(Screen screen);
    void exit();
    void setLayer(LayerModel layer);
}

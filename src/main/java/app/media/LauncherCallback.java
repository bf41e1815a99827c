/*
 * Callbacks a launcher reports through: selection, result, exceptions, errors, colored status
 * text, completion and cancel. It also answers queries for the array file, native heap figures,
 * activity state and bytes left.
 */
package app.media;

import java.io.File;

public interface LauncherCallback {
    void showHeightLimit(int worldTop);

    void finishWithSelection(int bottomY, int topY, int sizeX, int sizeY, int floor);

    void finishWithResult(long byteLeft);

    void onException(Exception exception);

    void onCompleted(boolean success);

    void onError(String errorMessage);

    void onStatusUpdate(String status, int color);

    void finishWithParams();

    void cancel();

    File getArrayFile();

    long getNativeHeapAllocated();

    long getNativeHeapSize();

    boolean isActivityFinished();

    long getBytesLeft();
}

package app.media;

import java.io.File;

/**
 * Sink for a running task's progress, messages and errors, which callers can also poll.
 */
public interface LauncherCallback {
    void setProgress(int progress);

    void setCropRect(int x, int y, int width, int height, int rotation);

    void setSize(long size);

    void onError(Exception exception);

    void setPaused(boolean paused);

    void setMessage(String message);

    void setMessageWithLevel(String message, int level);

    void onComplete();

    void cancel();

    File getOutputFile();

    long getBytesDone();

    long getTotalBytes();

    boolean isFinished();

    long getStartTime();
}

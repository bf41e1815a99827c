package project;

import app.media.LauncherCallback;

import com.galsano.maketoolisoviewer.tools.leveldb.DB;

/**
 * The world being viewed: its LevelDB, opened through the native library. Not ready until a world
 * opened; a failure goes to the launcher and leaves it not ready.
 */
public class ProjectStore {
    private static ProjectStore instance;

    private DB db;
    /**
     * volatile lets isReady() be read without the lock.
     */
    private volatile boolean ready;

    public static synchronized ProjectStore getInstance() {
        if (instance == null) {
            instance = new ProjectStore();
        }
        return instance;
    }

    public synchronized void open(String worldPath, LauncherCallback callback) {
        // Only one database is open at a time. The old one is closed even if the new one fails.
        close();
        DB opened = new DB();
        try {
            opened.open(worldPath);
            // db and ready are set only after a successful open. On failure both stay cleared.
            db = opened;
            ready = true;
        } catch (Exception e) {
            // The launcher gets the exception itself and a readable message.
            callback.onException(e);
            callback.onError("Can't open the world: " + e);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public long getNativeHandle() {
        // 0 when no world is open, the same value a closed NativeBase reports.
        return db != null ? db.getHandle() : 0;
    }

    public synchronized void close() {
        // Cleared before the close, so readers stop treating the world as ready before it goes.
        ready = false;
        if (db != null) {
            db.close();
            db = null;
        }
    }
}

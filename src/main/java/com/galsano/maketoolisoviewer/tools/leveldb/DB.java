/*
 * Wraps a native database handle: open stores the handle that the native open returns, and
 * releaseHandle passes a given handle to the native close.
 */
package com.galsano.maketoolisoviewer.tools.leveldb;

import app.support.Logger;

import engine.NativeBase;

import java.io.IOException;

public class DB extends NativeBase {

    public DB() {
        Logger.logDebug("=========DB========","new DB");
    }

    @Override
    protected void releaseHandle(long handle) {
        nativeClose(handle);
    }

    public void open(String path) throws IOException, DatabaseCorruptException, NotFoundException, NotSupportedException, InvalidArgumentException {
        // The native open receives the given directory with "/db/" appended, so callers pass the
        // folder that contains it.
        handle = nativeOpen(path + "/db/");
    }

    private static native void nativeClose(long handle);

    private static native byte[] nativeGetPlayerFromDB(long handle, long playerId);

    private static native long nativeOpen(String path) throws IOException, DatabaseCorruptException, NotFoundException, NotSupportedException, InvalidArgumentException;
}

package engine;

/**
 * Owns a handle to a native object. close() hands it to releaseHandle once and clears it, so a
 * second close does nothing.
 */
public abstract class NativeBase {
    /**
     * 0 means no native object, either never opened or already closed.
     */
    protected long handle;

    protected abstract void releaseHandle(long handle);

    public long getHandle() {
        return handle;
    }

    public void close() {
        if (handle != 0) {
            releaseHandle(handle);
            handle = 0;
        }
    }
}

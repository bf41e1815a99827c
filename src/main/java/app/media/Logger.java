package app.media;

import com.galsano.maketoolisoviewer.NumberTool;

/**
 * Lazily created singleton. The holder class is only initialised on the first getInstance call.
 */
public class Logger {
    private StringBuilder buffer;

    private static class Holder {
        static final Logger instance = new Logger();
    }

    public static Logger getInstance() {
        return Holder.instance;
    }

    /**
     * The buffer exists only if world loading was on when the singleton was first created.
     * Otherwise getBuffer returns null.
     */
    private Logger() {
        if (NumberTool.isWorldLoading) {
            buffer = new StringBuilder();
        }
    }

    /**
     * The value is truncated toward zero, so 2.9f appends 2 and -2.9f appends -2.
     */
    public Logger appendFloat(float value) {
        if (NumberTool.isWorldLoading) {
            buffer.append((int) value);
        }

        return this;
    }

    public Logger appendInt(int value) {
        if (NumberTool.isWorldLoading) {
            buffer.append(value);
        }

        return this;
    }

    public Logger appendLong(long value) {
        if (NumberTool.isWorldLoading) {
            buffer.append(value);
        }

        return this;
    }

    public Logger appendString(String value) {
        if (NumberTool.isWorldLoading) {
            buffer.append(value);
        }

        return this;
    }

    public void clear() {
        if (NumberTool.isWorldLoading) {
            buffer.delete(0, buffer.length());
        }
    }

    public StringBuilder getBuffer() {
        return buffer;
    }

    /**
     * The newline goes before the value, so the buffer starts with an empty line.
     */
    public Logger appendLine(String value) {
        if (NumberTool.isWorldLoading) {
            buffer.append("\n").append(value);
        }

        return this;
    }
}

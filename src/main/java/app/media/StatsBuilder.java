/*
 * Collects debug text in one shared StringBuilder, held by a lazily created singleton. Every
 * append method returns this for chaining. Each one, like clear, does nothing unless
 * NumberTool.debugMode is set.
 */
package app.media;

import com.galsano.maketoolisoviewer.NumberTool;

public class StatsBuilder {
    private StringBuilder buffer;

    /**
     * The holder class is initialized only when getInstance first runs, and class initialization
     * makes that creation thread-safe.
     */
    private static class Holder {
        static final StatsBuilder instance = new StatsBuilder();
    }

    public static StatsBuilder getInstance() {
        return Holder.instance;
    }

    private StatsBuilder() {
        // The buffer exists only if debug mode was on at construction; otherwise getBuffer returns
        // null.
        if (NumberTool.debugMode) {
            buffer = new StringBuilder();
        }
    }

    public StatsBuilder appendFloat(float value) {
        if (NumberTool.debugMode) {
            // The cast truncates toward zero, so 3.9 appends 3 and -2.7 appends -2.
            buffer.append((int) value);
        }

        return this;
    }

    public StatsBuilder appendInt(int value) {
        if (NumberTool.debugMode) {
            buffer.append(value);
        }

        return this;
    }

    public StatsBuilder appendLong(long value) {
        if (NumberTool.debugMode) {
            buffer.append(value);
        }

        return this;
    }

    public StatsBuilder appendString(String value) {
        if (NumberTool.debugMode) {
            buffer.append(value);
        }

        return this;
    }

    public void clear() {
        if (NumberTool.debugMode) {
            buffer.delete(0, buffer.length());
        }
    }

    public StringBuilder getBuffer() {
        return buffer;
    }

    public StatsBuilder appendLine(String value) {
        if (NumberTool.debugMode) {
            // The newline goes before the value, so the first appendLine on an empty buffer starts
            // the text with a newline.
            buffer.append("\n").append(value);
        }

        return this;
    }
}

package app.component;

/** Gives a one-line summary of what it holds. */
public interface Summarizable {
    /**
     * Implementations return a single line of text.
     */
    String summarize();
}

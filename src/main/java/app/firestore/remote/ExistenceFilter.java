package app.firestore.remote;

import com.google.firestore.v1.c_2;

public final class ExistenceFilter {

    private final int count;
    private c_2 unchangedNames;

    /**
     * Keeps both values exactly as passed, with no copy or check, so a null unchangedNames reaches
     * the getter.
     */
    public ExistenceFilter(int count, c_2 unchangedNames) {
        this.count = count;
        this.unchangedNames = unchangedNames;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "ExistenceFilter{" +
                "count=" + count +
                ", unchangedNames=" + unchangedNames +
                '}';
    }

    public c_2 getUnchangedNames() {
        return unchangedNames;
    }
}

/*
 * Holds a count and a protobuf BloomFilter of names. Both are set once in the constructor and read
 * back through getters, and toString prints both.
 */
package app.firestore.remote;

import com.google.firestore.v1.BloomFilter;

public final class ExistenceFilter {

    private final int count;
    private BloomFilter unchangedNames;

    public ExistenceFilter(int count, BloomFilter unchangedNames) {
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

    public BloomFilter getUnchangedNames() {
        return unchangedNames;
    }
}

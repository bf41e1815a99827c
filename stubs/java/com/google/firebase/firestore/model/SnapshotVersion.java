/* Stand-in for Firestore's snapshot version (firebase-firestore is not served): a time in microseconds. */
package com.google.firebase.firestore.model;

public final class SnapshotVersion {
    private final long micros;

    public SnapshotVersion(long micros) {
        this.micros = micros;
    }

    @Override
    public String toString() {
        return "SnapshotVersion(" + micros + ")";
    }
}

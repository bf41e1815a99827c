/* Stand-in for Firestore's document key (firebase-firestore is not served): a document's path. */
package com.google.firebase.firestore.model;

import com.google.firebase.database.collection.ImmutableSortedSet;

import java.util.Collections;

public final class DocumentKey implements Comparable<DocumentKey> {
    private final String path;

    public DocumentKey(String path) {
        this.path = path;
    }

    public static ImmutableSortedSet<DocumentKey> emptyKeySet() {
        return new ImmutableSortedSet<>(Collections.<DocumentKey>emptyList(), DocumentKey::compareTo);
    }

    @Override
    public int compareTo(DocumentKey other) {
        // Compares whole strings, not path segments as Firestore does, so some orders differ.
        return path.compareTo(other.path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentKey && path.equals(((DocumentKey) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}

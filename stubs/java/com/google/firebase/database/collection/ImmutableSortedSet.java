/*
 * Stand-in for Firebase's immutable sorted set (firebase-database-collection is not served):
 * a sorted set that cannot change, equal to another with the same elements.
 */
package com.google.firebase.database.collection;

import java.util.Collections;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public final class ImmutableSortedSet<T> {
    private final SortedSet<T> elements;

    public ImmutableSortedSet(Iterable<T> elements, Comparator<T> comparator) {
        TreeSet<T> set = new TreeSet<>(comparator);
        for (T element : elements) {
            set.add(element);
        }
        this.elements = Collections.unmodifiableSortedSet(set);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImmutableSortedSet && elements.equals(((ImmutableSortedSet<?>) o).elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }
}

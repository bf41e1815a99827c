/* Stand-in for Firebase's component dependency (firebase-components is not served). */
package com.google.firebase.components;

public final class Dependency {
    private final Class<?> type;
    private final boolean set;

    private Dependency(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    public static Dependency required(Class<?> type) {
        return new Dependency(type, false);
    }

    public static Dependency setOf(Class<?> type) {
        return new Dependency(type, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dependency && type == ((Dependency) o).type && set == ((Dependency) o).set;
    }

    @Override
    public int hashCode() {
        return type.hashCode() * 2 + (set ? 1 : 0);
    }
}

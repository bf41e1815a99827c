/*
 * Stand-in for Firebase's component model (com.google.firebase:firebase-components is not served).
 * Only the members this project calls: a component is the type it provides, the dependencies it
 * asks for, and a factory that builds its value from a container.
 */
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Component<T> {
    private final Class<T> type;
    private final List<Dependency> dependencies;
    private final ComponentFactory<T> factory;
    private final boolean setElement;

    private Component(Class<T> type, List<Dependency> dependencies, ComponentFactory<T> factory, boolean setElement) {
        this.type = type;
        this.dependencies = Collections.unmodifiableList(new ArrayList<>(dependencies));
        this.factory = factory;
        this.setElement = setElement;
    }

    public static <T> Builder<T> builder(Class<T> type) {
        return new Builder<>(type, false);
    }

    /** A component whose value joins the set of all values of its type. */
    public static <T> Builder<T> intoSetBuilder(Class<T> type) {
        return new Builder<>(type, true);
    }

    public static <T> Component<T> intoSet(T value, Class<T> type) {
        return intoSetBuilder(type).factory(container -> value).build();
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    public boolean isSetElement() {
        return setElement;
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final boolean setElement;
        private final List<Dependency> dependencies = new ArrayList<>();
        private ComponentFactory<T> factory;

        private Builder(Class<T> type, boolean setElement) {
            this.type = type;
            this.setElement = setElement;
        }

        public Builder<T> add(Dependency dependency) {
            // Here the dependency is not checked against the provided type, while Firebase throws
            // when a component depends on its own type.
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> factory(ComponentFactory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Component<T> build() {
            if (factory == null) {
                throw new IllegalStateException("Missing factory for " + type.getName());
            }
            return new Component<>(type, dependencies, factory, setElement);
        }
    }
}

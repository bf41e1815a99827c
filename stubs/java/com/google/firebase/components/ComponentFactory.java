/* Stand-in for Firebase's component factory (firebase-components is not served). */
package com.google.firebase.components;

public interface ComponentFactory<T> {
    T create(ComponentContainer container);
}

/* Stand-in for Firestore's document in the local cache (firebase-firestore is not served). */
package com.google.firebase.firestore.model;

/**
 * This is empty here, while Firestore's class holds the document's data and version.
 */
public final class MutableDocument {
}

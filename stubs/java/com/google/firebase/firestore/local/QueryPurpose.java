/* Stand-in for Firestore's query purpose (firebase-firestore is not served). */
package com.google.firebase.firestore.local;

public enum QueryPurpose {
    LISTEN,
    EXISTENCE_FILTER_MISMATCH,
    EXISTENCE_FILTER_MISMATCH_BLOOM,
    LIMBO_RESOLUTION
}

// Stand-in for Firebase Authentication: a signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String displayName;
    private final boolean anonymous;

    FirebaseUser(String uid, String displayName, boolean anonymous) {
        this.uid = uid;
        this.displayName = displayName;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}

/*
 * Takes a snapshot of the current Firebase user's uid and display name at the moment getLoginUser
 * is called. It does not follow later sign-in changes.
 */
package com.galsano.buildingsforminecraftpe.data;

import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.google.firebase.auth.FirebaseUser;

/**
 * The signed-in user. An anonymous session counts as signed out.
 */
public class Usr {
    private final String uid;
    private final String name;

    private Usr(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public static Usr getLoginUser() {
        FirebaseUser user = AppSingleton.getAuth().getCurrentUser();
        // Returns null both when no user is signed in and when the session is anonymous, so
        // callers need only one null check.
        if (user == null || user.isAnonymous()) {
            return null;
        }
        return new Usr(user.getUid(), user.getDisplayName());
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}

// Stand-in for Firebase Authentication (not served by Maven Central). The signed-in user is kept in
// <firebase.standin.dir>/auth/user.json (default <java.io.tmpdir>/firebase), so it outlives a restart
// as the real session does. Anonymous sign-in makes a random uid; a Google credential signs in the
// account named by its ID token (a JWT: "sub" becomes the uid, "name" the display name).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public final class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    private static File userFile() {
        String dir = System.getProperty("firebase.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase").getPath());
        return new File(dir, "auth/user.json");
    }

    public FirebaseUser getCurrentUser() {
        File file = userFile();
        if (!file.isFile()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return new FirebaseUser(json.getString("uid"), json.optString("name", null), json.getBoolean("anonymous"));
        } catch (Exception e) {
            return null;
        }
    }

    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user = getCurrentUser();
        if (user == null || !user.isAnonymous()) {
            user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), null, true);
        }
        // The task here is already complete on return, while Firebase completes it after a server
        // call.
        return signIn(user);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        try {
            JSONObject claims = credential.getClaims();
            user = new FirebaseUser(claims.getString("sub"), claims.optString("name", null), false);
        } catch (Exception e) {
            // Firebase fails with FirebaseAuthInvalidCredentialsException rather than
            // IllegalArgumentException.
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed", e));
        }
        return signIn(user);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", user.getUid());
            json.put("name", user.getDisplayName());
            json.put("anonymous", user.isAnonymous());
            File file = userFile();
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new AuthResult() {
        });
    }
}

/*
 * Signs an Activity in to Firebase Authentication, either anonymously or with a Google ID token,
 * and builds the Google Sign-In intent that can supply that token. Both sign-in methods follow the
 * same steps. They start the sign-in on the auth instance from AppSingleton and pass the success
 * flag to an optional AuthCallback. Then they log the outcome and show a toast on failure. Their
 * listeners are bound to the given Activity, so results arrive on the main thread and are dropped
 * once that activity has stopped.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.GoogleAuthProvider;
import com.galsano.buildingsforminecraftpe.AppSingleton;
import com.galsano.buildingsforminecraftpe.R;

public class AuthHelper {
    /**
     * Receives only whether the sign-in task succeeded; any exception goes to the log, not to the
     * callback.
     */
    public interface AuthCallback {
        void onResult(boolean result);
    }

    public static void signInAnonymously(final Activity context, final AuthCallback callback) {
        AppSingleton.getAuth().signInAnonymously().addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                // The callback may be null, and it runs before logging and the toast, so the
                // caller sees the result first.
                if (callback != null)
                    callback.onResult(task.isSuccessful());
                if (task.isSuccessful()) {
                    Logger.logDebug("Auth", "firebaseAuthWithAnonymous:success");
                } else {
                    Logger.logWarningWithThrowable("Auth", "firebaseAuthWithAnonymous:failure", task.getException());
                    // The toast uses the Activity passed in, so it appears over the screen that
                    // started the sign-in.
                    Toast.makeText(context, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void signInWithGoogle(final Activity context, String idToken, final AuthCallback callback) {
        // The access token is passed as null, so the credential rests on the ID token alone.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);
        AppSingleton.getAuth().signInWithCredential(credential)
                .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (callback != null)
                            callback.onResult(task.isSuccessful());
                        if (task.isSuccessful()) {
                            Logger.logDebug("Auth", "firebaseAuthWithGoogle:success");
                        } else {
                            Logger.logWarningWithThrowable("Auth", "firebaseAuthWithGoogle:failure", task.getException());
                            Toast.makeText(context, "signInWithCredential failed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public static Intent getGoogleSignInIntent(Context context) {
        // requestIdToken asks Google Sign-In to return an ID token for the app's web client id,
        // which is the token signInWithGoogle takes; requestEmail adds the account's email
        // address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // The caller must start this intent for a result; the returned account data is not handled
        // here.
        return GoogleSignIn.getClient(context, gso).getSignInIntent();
    }
}

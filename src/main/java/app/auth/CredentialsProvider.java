/*
 * Supplies the current user's credentials: an immutable value with an id and an email that may be
 * null, which createWithoutEmail sets by passing null to create.
 */
package app.auth;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

public interface CredentialsProvider {

    @AutoValue
    abstract class Credentials {
        static Credentials create(String id, String email) {
            return new AutoValue_CredentialsProvider_Credentials(id, email);
        }

        public static Credentials createWithoutEmail(String id) {
            return create(id, null);
        }

        public abstract String getId();
        @Nullable
        public abstract String getEmail();
    }

    Credentials getCredentials();
}

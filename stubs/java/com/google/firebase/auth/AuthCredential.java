// Stand-in for Firebase Authentication: a credential carrying a Google ID token (a JWT).
package com.google.firebase.auth;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class AuthCredential {

    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    /** The token's payload: header.payload.signature, base64url. */
    JSONObject getClaims() throws Exception {
        // The signature is not checked here, while Firebase verifies it on its servers.
        String payload = idToken.split("\\.")[1];
        return new JSONObject(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
    }
}

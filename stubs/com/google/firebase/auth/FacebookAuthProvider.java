/*
 * Stand-in for Firebase's Facebook credential factory (stubs/): the token is one that the Facebook
 * stand-in handed out.
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class FacebookAuthProvider {

    @NonNull
    public static AuthCredential getCredential(@NonNull String accessToken) {
        return new AuthCredential(null, null, accessToken);
    }
}

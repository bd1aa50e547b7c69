/*
 * Stand-in for Firebase's email credential factory (stubs/).
 */
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class EmailAuthProvider {

    @NonNull
    public static AuthCredential getCredential(@NonNull String email, @NonNull String password) {
        return new AuthCredential(email, password, null);
    }
}

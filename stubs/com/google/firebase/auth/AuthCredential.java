/*
 * Stand-in for a Firebase sign-in credential (stubs/): an email and password, or a Facebook token.
 */
package com.google.firebase.auth;

public class AuthCredential {

    final String email;
    final String password;
    final String facebookToken;

    AuthCredential(String email, String password, String facebookToken) {
        this.email = email;
        this.password = password;
        this.facebookToken = facebookToken;
    }
}

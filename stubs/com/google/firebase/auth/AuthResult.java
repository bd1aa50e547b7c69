/*
 * Stand-in for the result of a Firebase sign-in (stubs/); the app only checks that there is one.
 */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}

/*
 * Stand-in for the Facebook SDK's access token (stubs/); Facebook login is a sign-in service that
 * is not rebuilt. A token names the Facebook user it was handed out for, so that the Graph request
 * and the Firebase Auth stand-in can tell who signed in.
 */
package com.facebook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccessToken {

    private static final Map<String, AccessToken> TOKENS = new HashMap<>();

    private final String token = UUID.randomUUID().toString();
    final String userId;
    final String firstName;
    final String lastName;
    private final String email;

    public AccessToken(String userId, String firstName, String lastName, String email) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        TOKENS.put(token, this);
    }

    public static synchronized AccessToken forToken(String token) {
        return TOKENS.get(token);
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }
}

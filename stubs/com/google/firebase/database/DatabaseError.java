/*
 * Stand-in for the Realtime Database's error (stubs/), such as a read that the rules refuse.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Carries one error message string, stored unchanged at construction and read back through its
 * getter.
 */
package com.taltevo.profiler.models.events;

public class ErrorEvent {

    String error;

    public ErrorEvent(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}

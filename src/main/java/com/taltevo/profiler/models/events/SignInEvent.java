/*
 * Has no fields, so an instance carries no data and its type alone is the signal.
 */
package com.taltevo.profiler.models.events;

public class SignInEvent {

    public SignInEvent() {
    }

}

/*
 * Has no fields or state, so an instance signals something only through its type.
 */
package com.taltevo.profiler.models.events;

public class NewViewersEvent {

    public NewViewersEvent() {
    }
}

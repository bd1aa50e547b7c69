/*
 * Has no fields, so an instance carries no data and only its type tells receivers what happened.
 */
package com.taltevo.profiler.models.events;

public class NewContactsEvent {

    public NewContactsEvent() {
    }
}

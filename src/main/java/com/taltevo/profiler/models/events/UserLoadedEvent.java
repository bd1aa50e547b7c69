/*
 * Has no state, so an instance carries no data and only its type carries meaning for receivers.
 */
package com.taltevo.profiler.models.events;

public class UserLoadedEvent {

    public UserLoadedEvent() {
    }

}

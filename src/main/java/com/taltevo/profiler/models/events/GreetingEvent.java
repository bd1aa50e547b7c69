/*
 * Carries one greeting string, kept as passed to the constructor and returned as is by the getter.
 */
package com.taltevo.profiler.models.events;

public class GreetingEvent {

    String greeting;

    public GreetingEvent(String greeting) {
        this.greeting = greeting;
    }

    public String getGreeting() {
        return greeting;
    }
}

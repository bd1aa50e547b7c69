/*
 * Carries a viewer count as a plain int, with no range check, so zero or negative values are kept
 * as given.
 */
package com.taltevo.profiler.models.events;

public class NewViewersAmountEvent {

    private int amount;

    public NewViewersAmountEvent(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}

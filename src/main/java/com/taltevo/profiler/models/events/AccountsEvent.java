/*
 * Holds one owner UID string, stored exactly as the constructor receives it (null included) and
 * returned by the getter.
 */
package com.taltevo.profiler.models.events;

public class AccountsEvent {

    String ownerUID;

    public AccountsEvent(String ownerUID) {
        this.ownerUID = ownerUID;
    }

    public String getOwnerUID() {
        return ownerUID;
    }
}

/*
 * One entry of a user's contact lists: the contact's UID as key and, as value, the list it came
 * from ("public", "business" or "friends").
 */
package com.taltevo.profiler.models;

public class Contact {

    private String key;
    private String value;

    public Contact(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Carries a list of User search results from the constructor to whoever reads them through the
 * getter.
 */
package com.taltevo.profiler.models.events;

import com.taltevo.profiler.models.User;

import java.util.ArrayList;

public class SearchResultEvent {
    ArrayList<User> searchResults;

    public SearchResultEvent(ArrayList<User> searchResults) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through the getter.
        this.searchResults = searchResults;
    }

    public ArrayList<User> getSearchResults() {
        return searchResults;
    }

}

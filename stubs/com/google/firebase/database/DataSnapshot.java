/*
 * Stand-in for a Realtime Database snapshot (stubs/): the data at a location, its children in the
 * query's order, read as plain values or as beans.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    @NonNull
    public DataSnapshot child(@NonNull String path) {
        Object child = node;
        String childKey = key;
        // A leading or doubled slash makes an empty segment, which finds no child and gives null
        // here, whereas the real SDK skips empty segments.
        for (String segment : path.split("/")) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(segment) : null;
            childKey = segment;
        }
        return new DataSnapshot(childKey, child);
    }

    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    public String getKey() {
        return key;
    }

    public <T> T getValue(@NonNull Class<T> valueType) {
        return Beans.fromTree(node, valueType);
    }
}

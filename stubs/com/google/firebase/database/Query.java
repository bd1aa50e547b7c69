/*
 * Stand-in for a Realtime Database query (stubs/): ordered by key, by a child or by value; equalTo,
 * startAt and endAt on that order (a number never equals a string; numbers sort before strings);
 * limitToFirst. Children come in the query's order.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private boolean byValue;
    private String orderChild;
    private Object equal;
    private String start;
    private String end;
    private int limit = Integer.MAX_VALUE;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        database.listen(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        database.listen(this, listener, true);
    }

    @NonNull
    public Query endAt(String value) {
        return with(query -> query.end = value);
    }

    @NonNull
    public Query equalTo(double value) {
        return with(query -> query.equal = value);
    }

    @NonNull
    public Query equalTo(String value) {
        return with(query -> query.equal = value);
    }

    @NonNull
    public Query limitToFirst(int limit) {
        return with(query -> query.limit = limit);
    }

    @NonNull
    public Query orderByChild(@NonNull String path) {
        return with(query -> query.orderChild = path);
    }

    @NonNull
    public Query orderByValue() {
        return with(query -> query.byValue = true);
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        database.stopListening(path, listener);
    }

    @NonNull
    public Query startAt(String value) {
        return with(query -> query.start = value);
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        Object node = database.nodeAt(path);
        if (!(node instanceof Map)) {
            return new DataSnapshot(key, node);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        // Without orderByValue or orderByChild the children are not sorted, so they keep the map's
        // own order, and startAt and endAt compare keys as plain strings. The real SDK orders by
        // key, putting keys that read as 32-bit integers first, in numeric order.
        if (byValue || orderChild != null) {
            // Children with equal order values keep their map order in this stub, while the real
            // SDK breaks such ties by key.
            children.sort(Comparator.comparing((Map.Entry<String, Object> child) -> orderValue(child), Query::compare));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            Object value = orderValue(child);
            boolean inRange = (equal == null || compare(value, equal) == 0)
                    && (start == null || compare(value, start) >= 0)
                    && (end == null || compare(value, end) <= 0);
            if (inRange && result.size() < limit) {
                result.put(child.getKey(), child.getValue());
            }
        }
        return new DataSnapshot(key, result);
    }

    /** Firebase's order of values: none, false, true, numbers, strings, then objects. */
    private static int compare(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String || a instanceof Boolean) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }

    /** A copy of this query with one change, as each modifier gives. */
    private Query with(Consumer<Query> change) {
        Query query = new Query(database, path);
        query.byValue = byValue;
        query.orderChild = orderChild;
        query.equal = equal;
        query.start = start;
        query.end = end;
        query.limit = limit;
        change.accept(query);
        return query;
    }

    private Object orderValue(Map.Entry<String, Object> child) {
        if (byValue) {
            return child.getValue();
        }
        if (orderChild != null) {
            // The child name is looked up only one level deep here, while the real SDK follows a
            // slash-separated path.
            return child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderChild) : null;
        }
        return child.getKey();
    }
}

/*
 * Stand-in for the Firebase Realtime Database (stubs/), whose SDK and servers can't be had here: the
 * server is one tree in memory for the process. Listeners hear the data as it is, then again after
 * each write that changes what their query answers, on the main thread. Reads follow this app's rules: under
 * <env>/accounts/<owner>/, "public" is readable by anyone, "business" and "friends" by the owner and
 * the users listed under <env>/contacts/<owner>/business or /friends, "private" by the owner alone;
 * a refused read answers onCancelled with "Permission denied". Everything else is readable.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.firebase.MainThread;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer first = asInt(a);
        Integer second = asInt(b);
        if (first != null && second != null) {
            return first.compareTo(second);
        }
        if (first != null || second != null) {
            return first != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;

    private Map<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean single;

        Registration(Query query, ValueEventListener listener, boolean single) {
            this.query = query;
            this.listener = listener;
            this.single = single;
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    void listen(Query query, ValueEventListener listener, boolean single) {
        Registration registration = new Registration(query, listener, single);
        registrations.add(registration);
        MainThread.post(() -> deliver(registration));
    }

    void stopListening(List<String> path, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener && registration.query.path.equals(path));
    }

    void write(List<String> path, Object value) {
        List<Registration> touched = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Registration registration : registrations) {
            if (overlaps(path, registration.query.path)) {
                touched.add(registration);
                before.add(registration.query.snapshot().node);
            }
        }
        root = (Map<String, Object>) replace(root, path, 0, value);
        if (root == null) {
            root = new TreeMap<>(KEY_ORDER);
        }
        for (int i = 0; i < touched.size(); i++) {
            Object after = touched.get(i).query.snapshot().node;
            if (before.get(i) == null ? after != null : !before.get(i).equals(after)) {
                Registration registration = touched.get(i);
                MainThread.post(() -> deliver(registration));
            }
        }
    }

    /** The node at a path as it is now (maps are copies), or null where there is none. */
    Object nodeAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    private void deliver(Registration registration) {
        if (!registrations.contains(registration)) {
            return;
        }
        if (!canRead(registration.query.path)) {
            registrations.remove(registration);
            registration.listener.onCancelled(new DatabaseError("Permission denied"));
            return;
        }
        if (registration.single) {
            registrations.remove(registration);
        }
        registration.listener.onDataChange(registration.query.snapshot());
    }

    private boolean canRead(List<String> path) {
        if (path.size() < 4 || !path.get(1).equals("accounts")) {
            return true;
        }
        String owner = path.get(2);
        String category = path.get(3);
        String reader = FirebaseAuth.getInstance().getUid();
        if (category.equals("public") || owner.equals(reader)) {
            return true;
        }
        if (reader == null || !(category.equals("business") || category.equals("friends"))) {
            return false;
        }
        List<String> grant = new ArrayList<>();
        Collections.addAll(grant, path.get(0), "contacts", owner, category, reader);
        return nodeAt(grant) != null;
    }

    private static Integer asInt(String key) {
        try {
            return key.matches("-?[0-9]{1,10}") ? Integer.valueOf(key) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
            copy.put(entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }

    private static boolean overlaps(List<String> a, List<String> b) {
        int common = Math.min(a.size(), b.size());
        return a.subList(0, common).equals(b.subList(0, common));
    }

    /** The node with the value put at path; empty maps are dropped, as the server keeps none. */
    @SuppressWarnings("unchecked")
    private static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(KEY_ORDER);
        Object child = replace(map.get(path.get(depth)), path, depth + 1, value);
        if (child == null) {
            map.remove(path.get(depth));
        } else {
            map.put(path.get(depth), child);
        }
        return map.isEmpty() ? null : map;
    }
}

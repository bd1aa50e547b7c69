/*
 * Stand-in for a Realtime Database location (stubs/): child locations and writes. A bean is stored
 * as a tree of its properties; null removes the node.
 */
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.MainThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : Arrays.asList(pathString.split("/"))) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    @NonNull
    public Task<Void> setValue(Object value) {
        database.write(path, Beans.toTree(value));
        return MainThread.succeed(null);
    }
}

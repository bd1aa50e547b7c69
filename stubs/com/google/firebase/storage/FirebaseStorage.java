/*
 * Stand-in for Firebase Cloud Storage (stubs/), whose SDK and servers can't be had here: the bucket
 * is a folder in the system temp folder, made anew for each process.
 */
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final File bucket;

    private FirebaseStorage() {
        try {
            bucket = Files.createTempDirectory("profiler-storage").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    @NonNull
    public StorageReference getReference() {
        return new StorageReference(bucket);
    }

    @NonNull
    public StorageReference getReference(@NonNull String location) {
        return getReference().child(location);
    }
}

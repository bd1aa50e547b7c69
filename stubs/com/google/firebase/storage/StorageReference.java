/*
 * Stand-in for a Cloud Storage location (stubs/): a file under the stand-in's bucket folder. Its
 * download URL is a file: Uri of the stored bytes.
 */
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.MainThread;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        return new StorageReference(new File(file, pathString));
    }

    @NonNull
    public Task<Void> delete() {
        return file.isFile() && file.delete() ? MainThread.succeed(null) : MainThread.fail(notFound());
    }

    @NonNull
    public Task<Uri> getDownloadUrl() {
        // The URL is a local file: Uri, not the https download URL that the real service returns.
        return file.isFile() ? MainThread.succeed(Uri.fromFile(file)) : MainThread.fail(notFound());
    }

    @NonNull
    public UploadTask putBytes(@NonNull byte[] bytes) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes);
            return new UploadTask(MainThread.succeed(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(MainThread.fail(e));
        }
    }

    private Exception notFound() {
        return new FileNotFoundException("Object does not exist at location.");
    }
}

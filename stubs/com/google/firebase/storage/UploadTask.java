/*
 * Stand-in for a Cloud Storage upload (stubs/): a real Task, handing on to the one that completes
 * when the bytes are stored.
 */
package com.google.firebase.storage;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * The real UploadTask is a StorageTask with progress listeners, pause, resume and cancel. This
 * stub only forwards the listed Task calls to the task that putBytes builds after it has written
 * the bytes.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }

    private final Task<TaskSnapshot> upload;

    UploadTask(Task<TaskSnapshot> upload) {
        this.upload = upload;
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnFailureListener(@NonNull OnFailureListener listener) {
        return upload.addOnFailureListener(listener);
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnFailureListener(@NonNull Activity activity, @NonNull OnFailureListener listener) {
        return upload.addOnFailureListener(activity, listener);
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnFailureListener(@NonNull Executor executor, @NonNull OnFailureListener listener) {
        return upload.addOnFailureListener(executor, listener);
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnSuccessListener(@NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        return upload.addOnSuccessListener(listener);
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnSuccessListener(@NonNull Activity activity, @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        return upload.addOnSuccessListener(activity, listener);
    }

    @NonNull
    @Override
    public Task<TaskSnapshot> addOnSuccessListener(@NonNull Executor executor, @NonNull OnSuccessListener<? super TaskSnapshot> listener) {
        return upload.addOnSuccessListener(executor, listener);
    }

    @Override
    public Exception getException() {
        return upload.getException();
    }

    @Override
    public TaskSnapshot getResult() {
        return upload.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(@NonNull Class<X> exceptionType) throws X {
        return upload.getResult(exceptionType);
    }

    @Override
    public boolean isCanceled() {
        return upload.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return upload.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return upload.isSuccessful();
    }
}

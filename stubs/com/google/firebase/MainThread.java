/*
 * Part of the stand-ins for Firebase (stubs/): completes the answers of the stand-in services on the
 * main thread after the call that asked for them has returned, as the real services' answers arrive.
 */
package com.google.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class MainThread {

    private MainThread() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static <T> Task<T> succeed(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setResult(result));
        return source.getTask();
    }

    public static <T> Task<T> fail(Exception exception) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setException(exception));
        return source.getTask();
    }
}

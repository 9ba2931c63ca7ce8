// Stand-in for Google Play services' Task (play-services-tasks, not served here): an already
// finished task, successful or failed.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final Exception mException;

    Task(Exception exception) {
        mException = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(exception);
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    /**
     * Like the real Task, calls the listener on the main thread, also when it is already
     * complete.
     */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}

// Stand-in for Play Services' Tasks helpers.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    public static <T> Task<T> forException(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }

    /** Blocks until the task completes; a failure comes back as ExecutionException. */
    public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
        task.await();
        if (!task.isSuccessful()) throw new ExecutionException(task.getException());
        return task.getResult();
    }
}

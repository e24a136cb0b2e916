// Stand-in for Play Services' TaskCompletionSource: the producer side of a Task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<T> {
    private final Task<T> task = new Task<>();

    public Task<T> getTask() {
        return task;
    }

    public void setResult(T result) {
        if (!trySetResult(result)) throw new IllegalStateException("Task is already complete");
    }

    public boolean trySetResult(T result) {
        if (!task.complete(result, null)) return false;
        task.fire();
        return true;
    }

    public void setException(Exception e) {
        if (!trySetException(e)) throw new IllegalStateException("Task is already complete");
    }

    /**
     * Null is not refused and counts as success; Play Services throws on null.
     */
    public boolean trySetException(Exception e) {
        if (!task.complete(null, e)) return false;
        task.fire();
        return true;
    }
}

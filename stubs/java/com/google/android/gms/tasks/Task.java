// Stand-in for Play Services' Task: a result that completes once; listeners run on the completing thread.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    synchronized boolean complete(T result, Exception exception) {
        if (complete) return false;
        this.result = result;
        this.exception = exception;
        complete = true;
        notifyAll();
        return true;
    }

    void fire() {
        List<OnCompleteListener<T>> toCall;
        synchronized (this) {
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<T> l : toCall) l.onComplete(this);
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized T getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        // Play Services throws RuntimeExecutionException here.
        if (exception != null) throw new RuntimeException(exception);
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /**
     * Listeners run on the thread that adds or completes the task; Play Services runs them on the
     * main thread.
     */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            listeners.add(listener);
            if (!complete) return this;
        }
        fire();
        return this;
    }

    /**
     * The activity is ignored; Play Services removes the listener when the activity stops.
     */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnCompleteListener(t -> {
            if (t.isSuccessful()) listener.onSuccess(t.getResult());
        });
    }

    synchronized void await() throws InterruptedException {
        while (!complete) wait();
    }
}

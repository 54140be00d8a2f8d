// Stand-in for GMS Tasks (sign-in service results, not served): an already finished task.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    private final T result;
    private final Exception error;

    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    /**
     * The Activity is ignored here, while the library removes the listener when that activity
     * stops.
     */
    public Task<T> addOnCompleteListener(Activity a, OnCompleteListener<T> l) {
        new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public T getResult() {
        if (error != null) throw new RuntimeException(error);
        return result;
    }

    public <X extends Throwable> T getResult(Class<X> c) throws X {
        if (c.isInstance(error)) throw c.cast(error);
        return getResult();
    }
}

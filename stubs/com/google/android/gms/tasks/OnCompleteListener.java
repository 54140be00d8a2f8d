// Stand-in for GMS Tasks (sign-in service results, not served): completion callback.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

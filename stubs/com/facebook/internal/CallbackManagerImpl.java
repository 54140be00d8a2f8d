// Stand-in for the Facebook SDK (sign-in service, not served): routes activity results by request code.
package com.facebook.internal;

import android.content.Intent;
import android.util.SparseArray;
import com.facebook.CallbackManager;

public final class CallbackManagerImpl implements CallbackManager {
    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback c = callbacks.get(requestCode);
        return c != null && c.onActivityResult(resultCode, data);
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }
}

// Stand-in for the Facebook login SDK (sign-in services are not rebuilt here): only what the
// app calls. The sign-in screen is the service's: here its request is an Intent started for
// result, and the account comes back in the result Intent that the person or a test hands back.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Hands the activity results to the callbacks registered for their request codes.
 */
public class CallbackManager {
    private final SparseArray<ResultCallback> callbacks = new SparseArray<>();

    public interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, ResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * @return false when no callback waits for this request code
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}

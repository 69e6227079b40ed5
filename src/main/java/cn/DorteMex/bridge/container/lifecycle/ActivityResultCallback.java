/*
 * Abstract result handler: subclasses must implement onSuccess. Both onFailure forms default to
 * doing nothing, and the three-argument form hands on to the plain one.
 */
package cn.DorteMex.bridge.container.lifecycle;

import android.content.Intent;

/**
 * Receives the activity result a bridge call waits for: onSuccess for RESULT_OK, else a failure.
 */
public abstract class ActivityResultCallback {
    public abstract void onSuccess(int requestCode, Intent data);

    public void onFailure() {
    }

    /** A result other than RESULT_OK, with its codes; by default the plain onFailure(). */
    public void onFailure(int resultCode, int requestCode, Intent data) {
        // Overriding only the plain onFailure still catches failures that arrive with their codes.
        onFailure();
    }
}

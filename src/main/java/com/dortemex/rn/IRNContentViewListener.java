/*
 * One method taking the root view, for containers that place the view themselves.
 */
package com.dortemex.rn;

import android.view.View;

/**
 * Receives the React root view when the container is not an activity that can take it itself.
 */
public interface IRNContentViewListener {
    void setContentView(View view);
}

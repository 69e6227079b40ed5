/*
 * Base for placeholder views: subclasses build their view in create() using the context and intent
 * bundle passed at construction.
 */
package com.dortemex.rn.placeholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class PlaceHolder {
    protected Context context;
    protected Bundle intentBundle;

    public PlaceHolder(Context context, Bundle intentBundle) {
        this.context = context;
        this.intentBundle = intentBundle;
    }

    abstract View create();
}

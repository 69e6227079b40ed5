// Stand-in for SimpleCropView (not served): a picture was loaded into the crop view.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}

/*
 * Everything happens in onCreate: the key is resolved from the intent and dispatched, and the
 * activity finishes in the same call, before it shows any content.
 */
package com.dortemex.android.business.web.message;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * A transparent screen that only runs a message task: the key ("what", an extra or a query of the
 * opening uri, e.g. onlineService) goes to MessageDispatch, then the screen closes. The app keeps
 * it out of its activity list (BaseApplication), and the tasks host their pages on the screen
 * beneath it.
 */
public class FakeMethodRouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String what = getIntent().getStringExtra("what");
        Uri data = getIntent().getData();
        // The extra takes priority over the uri. getQueryParameter throws for opaque uris, hence
        // the isHierarchical check. what can still be null when neither source provides it.
        if (what == null && data != null && data.isHierarchical()) {
            what = data.getQueryParameter("what");
        }
        new MessageDispatch().send(what);
        finish();
    }
}
